/*
 * Converts points and sizes between screen pixels and a fixed 1000 by 1000 world space. A static
 * initializer reads the screen size once, at class load, and derives four scale factors. Each
 * conversion multiplies by those factors and truncates to int. The factors are public and
 * non-final, so conversions use whatever values they hold at call time. Every conversion except
 * scale logs its entry and exit through the trace Unit.
 */
package candle.fw.pres;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

//=============================================================================
// Maps between device (screen) coordinates and world coordinates.
//=============================================================================

public class DeviceMap
{
    /*------------------------------------------------------------*/
    /* Documentation Unit                                         */
    /*------------------------------------------------------------*/


    static Unit unit = null;
    static                                           // Initialize the Unit for documentation
    {
        unit = new Unit("DeviceMap", "candle.fw.pres", "1.1");
    };

    /*------------------------------------------------------------*/
    /* Constants                                                  */
    /*------------------------------------------------------------*/


    public interface WorldDim // defines the world .width, .height,
    {                         // of a size of square.

       /**
        * The world extent on each axis is 1000 units whatever the screen resolution, so world
        * coordinates keep the same meaning on any display.
        */
       static final float x = 1000;
       static final float y = 1000;
    }

    /*------------------------------------------------------------*/
    /* Public variables                                           */
    /*------------------------------------------------------------*/


    static public Dimension deviceDim;           
    /**
     * For example, on a 1920-pixel-wide screen scaleToWorld_x is 1000/1920, about 0.5208, so
     * device x 960 maps to world x 500.
     */
    static public float scaleToWorld_x, scaleToWorld_y;  // multiply device coords by to get world coords
    static public float scaleToDev_x,   scaleToDev_y;    // multiply world coords by to get device coords

    static {

      // set the device dimensions

      deviceDim = Toolkit.getDefaultToolkit().getScreenSize();

      // now set the scale factors

      scaleToWorld_x =  WorldDim.x / (float)deviceDim.width;
      scaleToWorld_y =  WorldDim.y / (float)deviceDim.height;
      scaleToDev_x =  (float)deviceDim.width / WorldDim.x;
      // Each pair of factors are reciprocals, but conversions truncate, so a round trip can lose a
      // unit: world x 1 becomes device x (int)1.92 = 1, which maps back to world x (int)0.52 = 0.
      scaleToDev_y =  (float)deviceDim.height / WorldDim.y;
    }

    /*------------------------------------------------------------*/
    /* Conversions between device and world coordinates.          */
    /*------------------------------------------------------------*/

    static public Point deviceToWorld (Point devPt)
    { Function function = unit.entry
                       (entryOf.Restricted, "deviceToWorld(Point)");

      // The int cast truncates toward zero rather than rounding, so -0.5 and 0.9 both become 0.
      Point worldPt = new Point ((int)(devPt.x * scaleToWorld_x),
                                   (int)(devPt.y * scaleToWorld_y));

      return (Point) function.exitFunction(worldPt);
    }
    static public Point worldToDevice (Point worldPt)
    { Function function = unit.entry
                       (entryOf.Restricted, "worldToDevice(Point)");

       Point devPt = new Point ((int)(worldPt.x * scaleToDev_x),
                                  (int)(worldPt.y * scaleToDev_y));

       return (Point) function.exitFunction(devPt);
    }
    static public Dimension deviceToWorld (Dimension devDim)
    {
       Function function = unit.entry
                        (entryOf.Restricted, "deviceToWorld(Dimension)");

       // Sizes use the same factors as points, so the full screen size maps to about 1000 by 1000
       // world units, give or take truncation.
       Dimension worldDim = new Dimension ((int)(devDim.width * scaleToWorld_x),
                                           (int)(devDim.height * scaleToWorld_y));

       return (Dimension) function.exitFunction(worldDim);
    }
    static public Dimension worldToDevice (Dimension worldDim)
    { 
       Function function = unit.entry
                        (entryOf.Restricted, "worldToDevice(Dimension)");

       Dimension devDim = new Dimension ((int)(worldDim.width * scaleToDev_x),
                                         (int)(worldDim.height * scaleToDev_y));

       return (Dimension) function.exitFunction(devDim);
    }

    /**
     * Applies any factor, such as one of the fields above, with the same truncation as the
     * conversions but without tracing.
     */
    public static int scale (int value, float scaleFactor)
    { 
      return (int)(value * scaleFactor);
    }
}
