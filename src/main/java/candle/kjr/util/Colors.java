package candle.kjr.util;

import java.awt.Color;
import javax.swing.UIManager;

/**
 * The colors of the user interface, and the string form of colors that the
 * presentation state stores: "red-green-blue" with decimal components, e.g.
 * "255-0-0", or the name of a color of the color list, e.g. "red".
 */
public class Colors
{
    /** The color list: string form and name of each color. */
    private static final String[][] COLOR_LIST = {
        { "0-0-0", "black" },
        { "255-255-255", "white" },
        { "255-0-0", "red" },
        { "0-255-0", "green" },
        { "0-0-255", "blue" },
        { "255-255-0", "yellow" },
        { "255-0-255", "magenta" },
        { "0-255-255", "cyan" },
        { "255-200-0", "orange" },
        { "255-175-175", "pink" },
        { "128-128-128", "gray" },
        { "192-192-192", "lightGray" },
        { "64-64-64", "darkGray" },
    };

    /**
     * Returns the string form of a color, e.g. "255-0-0".
     */
    public static String buildColorString(Color color)
    {
        // Alpha is dropped, so parseColor of this string gives back an opaque color with the same
        // red, green and blue.
        return color.getRed() + "-" + color.getGreen() + "-" + color.getBlue();
    }

    /**
     * Returns the color of a string form ("255-0-0" or a name of the color
     * list, without case), or null if the string is neither.
     */
    public static Color parseColor(String colorString)
    {
        if (colorString == null)
            return null;
        // Names are mapped before the split, so "red" becomes "255-0-0". Any other string passes
        // through and must hold three parts itself.
        String s = mapColor(colorString.trim());
        // A leading minus adds an empty part, so "-1-0-0" splits into four parts and gives null.
        // "1-2-" gives two parts, since split drops trailing empty strings.
        String[] parts = s.split("-");
        if (parts.length != 3)
            return null;
        // IllegalArgumentException covers both a part that is not a number and a component outside
        // 0 to 255, e.g. "256-0-0", so each gives null.
        try
        {
            return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                             Integer.parseInt(parts[2].trim()));
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }

    /**
     * Maps the name of a color of the color list to its string form, e.g.
     * "red" to "255-0-0". Any other string is returned unchanged.
     */
    public static String mapColor(String colorString)
    {
        // The case of the name does not matter, so "LightGray" and "lightgray" both map to
        // "192-192-192".
        for (int i = 0; i < COLOR_LIST.length; i++)
            if (COLOR_LIST[i][1].equalsIgnoreCase(colorString))
                return COLOR_LIST[i][0];
        return colorString;
    }

    /**
     * Returns the number of colors in the color list.
     */
    public static int getColorListLength()
    {
        return COLOR_LIST.length;
    }

    /**
     * Returns an entry of the color list: column 0 is the string form of the
     * color, column 1 its name.
     */
    public static String getColor(int index, int column)
    {
        // index must be below getColorListLength() and column must be 0 or 1; any other value
        // throws ArrayIndexOutOfBoundsException.
        return COLOR_LIST[index][column];
    }

    /**
     * UIManager gives null when the current look and feel has no such key, so the fallback keeps
     * every accessor from returning null.
     */
    private static Color ui(String key, Color fallback)
    {
        Color c = UIManager.getColor(key);
        return c != null ? c : fallback;
    }

    public static Color borderTextForeground()
    {
        return ui("TitledBorder.titleColor", Color.black);
    }

    public static Color dialogBackground()
    {
        return ui("Panel.background", Color.lightGray);
    }

    public static Color tableBackground()
    {
        return ui("Table.background", Color.white);
    }

    public static Color tableText()
    {
        return ui("Table.foreground", Color.black);
    }

    public static Color tableSelectedBackground()
    {
        return ui("Table.selectionBackground", new Color(184, 207, 229));
    }

    public static Color tableSelectedText()
    {
        return ui("Table.selectionForeground", Color.black);
    }

    public static Color tableGrid()
    {
        return ui("Table.gridColor", Color.gray);
    }

    public static Color treeInactiveText()
    {
        return ui("Label.disabledForeground", Color.gray);
    }

    /**
     * The chart colors are fixed and do not follow the look and feel.
     */
    public static Color chartGrid()
    {
        return Color.lightGray;
    }

    public static Color chartMarker()
    {
        return Color.black;
    }
}
