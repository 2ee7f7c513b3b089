package candle.fw.pres;

import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Image;
import java.util.MissingResourceException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The texts and icons of one resource id ("-1020") of an application bundle ("-1028"). The
 * variants are selected by a suffix: "" for the text, "_S" for the short and "_L" for the long
 * text; the text of id X with suffix "_S" is the bundle string "X_S_TEXT", the icon the image
 * "X_S". Texts and icons that are set replace those of the bundle.
 */
public class ResourceGroup extends PBasedModel implements FactoryBased {
    static Unit unit = null;
    static
    {
        unit = new Unit("ResourceGroup","candle.fw.pres","1.1");
    }

    public ResourceGroup() {
    }

    public ResourceGroup(String resId) {
        this(resId, null);
    }

    public ResourceGroup(String resId, String applID) {
        // "-1020" holds the resource id and "-1028" the application bundle.
        putProperty("-1020", resId);
        // A null applID is not stored, so lookups use the one-argument getString or getImage.
        if (applID != null)
            putProperty("-1028", applID);
    }

    /**
     * Takes the resource id and application id of the definition.
     */
    public Object initialize(MutablePBased def) throws InvalidObjException {
        Function fnx = unit.entry(entryOf.Public, "initialize(MutablePBased)");
        // Takes over every property of the definition, not just the two ids.
        setProperties(def.getProperties());
        return fnx.exitFunction(this);
    }

    public String getText() {
        return getText("");
    }

    public String getText(String suffix) {
        Function fnx = unit.entry(entryOf.Public, "getText(String)");
        // A text set with setText wins. The bundle is read only when none is set for this suffix
        // and a resource id exists. Example: id "A" with suffix "_S" asks the bundle for "A_S".
        String text = (String) getProperty("TEXT" + suffix);
        String resId = (String) getProperty("-1020");
        if (text == null && resId != null) {
            String applID = (String) getProperty("-1028");
            try {
                // A missing bundle entry is not an error: it is traced, and null is returned.
                text = (applID == null) ? ResString.getString(resId + suffix)
                                        : ResString.getString(resId + suffix, applID);
            } catch (MissingResourceException e) {
                if (fnx.isTracing(classOf.Detail))
                    fnx.print("No text for resource " + resId + suffix);
            }
        }
        return (String) fnx.exitFunction(text);
    }

    public void setText(String text) {
        setText("", text);
    }

    public void setText(String suffix, String text) {
        if (text == null)
            removeProperty("TEXT" + suffix);
        else
            putProperty("TEXT" + suffix, text);
    }

    public ImageIcon getIcon() {
        return getIcon("");
    }

    public ImageIcon getIcon(String suffix) {
        Function fnx = unit.entry(entryOf.Public, "getIcon(String)");
        // The lookup follows getText: a set icon wins, then the bundle key resId + suffix.
        ImageIcon icon = (ImageIcon) getProperty("ICON" + suffix);
        String resId = (String) getProperty("-1020");
        if (icon == null && resId != null) {
            String applID = (String) getProperty("-1028");
            try {
                Image image = (applID == null) ? ResImage.getImage(resId + suffix)
                                               : ResImage.getImage(resId + suffix, applID);
                // A null image also leaves the icon null, just as a missing entry does.
                if (image != null)
                    icon = new ImageIcon(image);
            } catch (MissingResourceException e) {
                if (fnx.isTracing(classOf.Detail))
                    fnx.print("No icon for resource " + resId + suffix);
            }
        }
        return fnx.exitFunction(icon);
    }

    public void setIcon(Icon icon) {
        // Only the plain variant is stored here; suffixed icons still come from the bundle.
        if (icon == null)
            removeProperty("ICON");
        else
            putProperty("ICON", icon);
    }
}
