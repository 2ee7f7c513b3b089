package candle.kjr.util;

import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.ResourceLoaderPeer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Image;
import java.net.URL;
import javax.imageio.ImageIO;

/**
 * Loads image files (GIF, PNG, JPEG, BMP): the images of a bundle, e.g. the
 * image "images/critical.gif" of candle.fw.resources.KfwImageBundle is read
 * from candle/fw/resources/images/critical.gif on the class path (or below
 * the resource base URL).
 */
public class ImageLoader implements ResourceLoaderPeer
{
    static Unit unit = new Unit("ImageLoader", "candle.kjr.util", "1.0");

    public Object load(Bundle bundle, Object name, Class returnType)
    {
        // Only a String name and a return type that accepts an Image are loaded; anything else
        // gives null. A null returnType throws NullPointerException.
        if (bundle == null || !(name instanceof String) || !returnType.isAssignableFrom(Image.class))
            return null;
        return getImage(bundle.getResourceBase(), (String)name);
    }

    /**
     * Returns the image in the file path/name, or null if there is no such
     * image.
     */
    public Image getImage(String path, String name)
    {
        Function f = unit.entry(entryOf.Public, "getImage(String,String)");
        Image image = null;
        // With a null or empty base the name is used as it stands, e.g. "images/critical.gif";
        // otherwise "path/name".
        String file = path == null || path.length() == 0 ? name : path + "/" + name;
        URL url = JR_Utility.getResource(file);
        try
        {
            // ImageIO.read gives null for a format it has no reader for, so that case also reaches
            // the "No image" trace below.
            if (url != null)
                image = ImageIO.read(url);
        }
        catch (Exception e)
        {
            if (f.isTracing(classOf.Error))
                f.print("Image " + url + " not read: " + e);
        }
        if (image == null && f.isTracing(classOf.Error))
            f.print("No image " + file);
        return f.exitFunction(image);
    }
}
