package candle.fw.pres;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Image;
import java.util.MissingResourceException;

/**
 *        ResImage is an image resource object identified by a ResID.
 */
public class ResImage extends Resource {
        // Trace Support
        static Unit unit = null;   

        static {
                unit = new Unit("ResImage","candle.fw.pres","1.1");       
        }
        /**
         * Looked up once when the object is built; MissingResourceException from the lookup leaves
         * no object.
         */
        private Image image;
        
        /**
         * Constructor that accepts a resource id and looks up the Image for it.
         * @param resID the ResID (Resource Identifier)
         * @exception MissingResourceException
         */

        public ResImage(ResID resID)
                        throws MissingResourceException {
                super(resID);

                Object fnxObject = null;

                // Every public entry opens a trace function and must call exit or exitFunction on
                // the normal path.
                Function fnx = unit.entry(entryOf.Public, "ResImage(ResID)");

                this.image = ResMgr.getImage(resID);

                fnx.exit();
        }

        /**
         * Constructor that accepts a resource id string and looks up the Image for it.
         * @param resID the resource identifier
         * @exception MissingResourceException
         */

        public ResImage(String resID)
                        throws MissingResourceException {
                Object fnxObject = null;

                Function fnx = unit.entry(entryOf.Public, "ResImage(String)");

                // The string form is wrapped in a ResID of type "Image", so it resolves the same
                // way as the ResID constructor.
                ResID res = new ResID("Image", resID);

                this.setResID(res);
                this.image = ResMgr.getImage(res);

                fnx.exit();
        }

        /**
         * Constructor that accepts a resource id plus an application id and looks up the Image for them.
         * @param resID the resource identifier
         * @param applID the Application Id
         * @exception MissingResourceException
         */

        public ResImage(String resID,
                        String applID)
                        throws MissingResourceException {
                Object fnxObject = null;

                Function fnx = unit.entry(entryOf.Public, "ResImage(String,String)");

                // The application id is kept in the ResID, and the lookup uses it to pick the
                // application's image bundle.
                ResID res = new ResID("Image", resID, applID);
                this.setResID(res);
                this.image = ResMgr.getImage(resID, applID);
                fnx.exit();
        }

        /**
         * gets the image contained in this object
         * @return the Image
         */
        public Image getImage() {
                return image;
        }

        /**
         * Returns an image using a resource id
         * @param resID the ResID (Resource Identifier)
         * @return an Image
         */

        public static Image getImage(ResID resID)
                        throws MissingResourceException {
                Object fnxObject = null;

                Function fnx = unit.entry(entryOf.Public, "getImage(ResID)");
                // exitFunction returns its argument, so the image is traced and handed back
                // unchanged.
                return (Image) fnx.exitFunction(ResMgr.getImage(resID));
        }

        /**
         * Returns an image using a string identifier
         * @param resID the string containing the identifier
         * @return an image
         */

        public static Image getImage(String resID)
                        throws MissingResourceException {
                Object fnxObject = null;

                Function fnx = unit.entry(entryOf.Public, "getImage(String)");

                return (Image) fnx.exitFunction(ResMgr.getImage(resID));
        }

        /**
         * Returns an image using two input paramaters
         * @param resID the resource id
         * @param applID the application identifier
         * @return an image
         */

        public static Image getImage(String resID,
                                     String applID)
                        throws MissingResourceException {
                Object fnxObject = null;

                Function fnx = unit.entry(entryOf.Public, "getImage(String,String)");

                // This overload maps the application id to a bundle itself, like the instance
                // constructor with an application id.
                return (Image) fnx.exitFunction(ResMgr.getImage(resID, applID));
        }

}
