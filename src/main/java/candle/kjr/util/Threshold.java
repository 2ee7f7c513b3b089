package candle.kjr.util;

import java.awt.Color;
import java.awt.Image;

/**
 * A state of a situation or of a table cell: an id, a shown name, colors, a
 * severity level and an image. Thresholds with a higher severity level are
 * more severe.
 */
public class Threshold
{
    private final String id;
    private final String name;
    private final Color background;
    private final Color foreground;
    /**
     * The level is boxed once, so severityLevel returns the same Integer on every call.
     */
    private final Integer level;
    private final Image image;

    /**
     * @param id the id of the threshold, e.g. "Critical"
     * @param name the shown name
     * @param background the background color
     * @param foreground the text color, or null
     * @param level the severity level
     * @param image the image that marks the state, or null
     * @param largeImage an image of the state in another size; not used here
     */
    public Threshold(String id, String name, Color background, Color foreground, int level,
                     Image image, Image largeImage)
    {
        this.id = id;
        this.name = name;
        this.background = background;
        this.foreground = foreground;
        this.level = Integer.valueOf(level);
        this.image = image;
    }

    public Threshold(String id, String name, Color background, int level, Image image, Image largeImage)
    {
        this(id, name, background, null, level, image, largeImage);
    }

    public Threshold(String id, String name, Color background, int level)
    {
        this(id, name, background, null, level, null, null);
    }

    /**
     * A threshold whose id is its name.
     */
    public Threshold(String name, Color background, Color foreground, int level, Image image)
    {
        // Here the name doubles as the id. Two such thresholds with the same name and level are
        // therefore equal even if their colors differ.
        this(name, name, background, foreground, level, image, null);
    }

    public Threshold(String name, Color background, int level)
    {
        this(name, name, background, null, level, null, null);
    }

    public String id()
    {
        return id;
    }

    public String name()
    {
        return name;
    }

    public Color backgroundColor()
    {
        return background;
    }

    public Color foregroundColor()
    {
        return foreground;
    }

    public Integer severityLevel()
    {
        return level;
    }

    public Image image()
    {
        return image;
    }

    /** The id a color combo box stores for this threshold. */
    public String getIdForColorCombo()
    {
        return id;
    }

    /** The name a color combo box shows for this threshold. */
    public String getNameForColorCombo()
    {
        return name;
    }

    /** The color a color combo box shows for this threshold. */
    public Color getColorForColorCombo()
    {
        return background;
    }

    /**
     * Thresholds are equal when their ids and severity levels are.
     */
    public boolean equals(Object other)
    {
        if (!(other instanceof Threshold))
            return false;
        Threshold t = (Threshold)other;
        // Name, colors and image are ignored. A null id equals only a null id.
        return level.equals(t.level) && (id == null ? t.id == null : id.equals(t.id));
    }

    public int hashCode()
    {
        // This uses the same fields as equals, so equal thresholds hash alike.
        return level.intValue() ^ (id == null ? 0 : id.hashCode());
    }

    public String toString()
    {
        // This is the shown name, not the id, so two equal thresholds can print differently. It is
        // null if the name was.
        return name;
    }
}
