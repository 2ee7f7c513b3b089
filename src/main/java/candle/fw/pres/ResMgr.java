package candle.fw.pres;

import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;

import com.objectspace.jgl.Pair;

import java.awt.Image;
import java.util.MissingResourceException;

/**
 *  The ResourceMgr class provides access to bundle based resources, essentially <em>String</em> and
 *  <em>Image</em> resource information.
 */
public class ResMgr {
	 /**
	  * Default bundle used when an image id names no bundle of its own; also the bundle used for
	  * application id "FW".
	  */
	 static final String imageBundleId = "kfwi";
 
    /**
     * getString takes a ResID that contains a resource identifier that should be 
     * used to retrieve the message.
     * @param rId the ResID (resource Identifier)
     * @return a string containing the message.
     */
    public static String getString(ResID rId) {
        // String resources are stored under the id with "_TEXT" appended, e.g. "LabelShow" becomes
        // "LabelShow_TEXT".
        return BundleManager.getString(rId.getResId()+"_TEXT");
    }
    /**
     * getString takes a resource identifier that should be 
     * used to retrieve the message, e.g. "LabelShow".
     * @param resId the resource identifier
     * @return a string containing the message.
     */

    public static String getString(String resId) {
        return BundleManager.getString(resId+"_TEXT");
    }

    /**
     * getString takes a resource identifier and an application id that should be 
     * used to retrieve the message. A two character application id is prefixed with "k".
     * @param resId the resource identifier
     * @param applId the Application Id for this lookup
     * @return a string containing the message.
     */

    public static String getString(String resId, String applId) {

        // Two-character ids get a "k" prefix and the result is lowercased, e.g. "FW" becomes
        // "kfw", giving the key "kfw:LabelShow_TEXT". A null applId throws NullPointerException.
        if (applId.length() == 2)
            applId = "k"+applId;
        String bundleIdentifier = applId.toLowerCase();
        return BundleManager.getString(bundleIdentifier+":"+resId+"_TEXT");
    }
    /**
     *   getImage takes a ResID that contains a resource identifier that should be 
     * used to retrieve the image, e.g. "FW.OK1".
     * @param resID the ResID (Resource Indentifier)
     * @return the image.  A Image of null is returned if the identifier cannot be split into bundle and key.
     * @exception MissingResourceException
     */

    public static Image getImage(ResID resID)
                    throws MissingResourceException {

        Image image = null;
        // lookup String resource identitifier
        String imageId = resID.getResId();

        // Splits a qualified id into bundle and key, falling back to the default image bundle; a
        // null pair makes this return null instead of throwing.
        Pair resolvedBundle = BundleManager.splitId(imageId, imageBundleId);

        if (resolvedBundle != null) {
             Bundle bundle = (Bundle) resolvedBundle.first;

            // Checks the key through getObject first, so a missing bundle or key throws
            // MissingResourceException rather than returning null from getImage.
            if (bundle == null || bundle.getObject((String) resolvedBundle.second) == null) {
                throw new MissingResourceException("identifier missing from resource bundle",
                                                   bundle != null ? bundle.getClass().getName() : null,
                                                   imageId);
            }
            image = bundle.getImage((String) resolvedBundle.second);
        }
        return image;
    }

    /**
     *   getImage takes a resource identifier that should be 
     * used to retrieve the image, e.g. "OK1".
     * @param imageId the resource identifier
     * @return the image.  A Image of null is returned if the identifier cannot be split into bundle and key.
     * @exception MissingResourceException
     */

    public static Image getImage(String imageId)
                    throws MissingResourceException {

        Image image = null;

        Pair resolvedBundle = BundleManager.splitId(imageId, imageBundleId);

        if (resolvedBundle != null) {

            Bundle bundle = (Bundle) resolvedBundle.first;

            if (bundle == null || bundle.getObject((String) resolvedBundle.second) == null) {
                throw new MissingResourceException("identifier missing from resource bundle",
                                                   bundle != null ? bundle.getClass().getName() : null,
                                                   imageId);
            }
            image = bundle.getImage((String) resolvedBundle.second);
        }
        return image;
    }

    /**
     * getImage takes two input parameters, the resource identifier and application id and used 
     * to retrieve the image in the application bundle, e.g. "OK1".
     * @param resId the resource identifier
     * @param applId the application id (ApplID)
     * @return a image object containing the image.
     * @exception MissingResourceException to indicate a missing resource.
     */

    public static Image getImage(String resId, String applId) throws MissingResourceException {

        // Images for "FW" come from the "kfwi" bundle, not "kfw" as for strings; other
        // two-character ids get the "k" prefix. The id is lowercased after mapping.
        if (applId.length() == 2) {
            if (applId.equals("FW")) {
                applId = "kfwi";
            } else {
                applId = "k"+applId;
            }
        }
        Bundle bundle = BundleManager.getBundle(applId.toLowerCase());

        // Unlike the single-id overloads, this never returns null for an unresolved bundle: a
        // missing bundle or key always throws.
        if (bundle == null || bundle.getObject(resId) == null) {
            throw new MissingResourceException("identifier missing from resource bundle",
                                               bundle != null ? bundle.getClass().getName() : null,
                                               resId);
        }

        return bundle.getImage(resId);
    }
}
