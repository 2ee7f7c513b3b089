/*
 * Sets up an image map panel with absolute positioning, a 150 by 112 preferred size, the event
 * console image, and two toggle regions for header and footer with localized tips. The panel stays
 * hidden while the image and regions are installed and is shown at the end.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.ResString;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;
import java.awt.Rectangle;

public class EventConsoleImageMapPanel
   extends ImageMapPanel
{
   static Unit unit = null;
   static {
      unit = new Unit("EventConsoleImageMapPanel"
                      ,"candle.fw.pres.dialogs"
                      ,"1.1"
                      );
   }

	private static final long serialVersionUID = 262144L;

	public static final String IMAGE_MAP_NAME = "EventConsoleImageMap";

    public EventConsoleImageMapPanel() {
       Function localFunction=null;
       localFunction=unit.entry(entryOf.Public,"EventConsoleImageMapPanel");

       setVisible(false);

       setName(IMAGE_MAP_NAME);

       setLayout(null);
       setPreferredSize(new Dimension(150, 112));

       setImage("EVENTCONSOLE_IMAGE");
       // The rectangles are in panel pixels and fit within the 150 by 112 size: the header covers
       // x 49 to 93 and y 3 to 22, and the footer covers x 53 to 91 and y 88 to 110.
       add(new ToggleButtonImageRegion("Header", ResString.getString("HEADER_REGION_TIP"), new Rectangle(49, 3, 44, 19)));
       add(new ToggleButtonImageRegion("Footer", ResString.getString("FOOTER_REGION_TIP"), new Rectangle(53, 88, 38, 22)));

       setVisible(true);

       localFunction.exit();
       return;
    }
}
