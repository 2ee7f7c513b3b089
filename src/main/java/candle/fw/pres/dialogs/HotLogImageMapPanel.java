package candle.fw.pres.dialogs;

import candle.fw.pres.ResString;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The Style tab's image map of the message log: a fixed 150 by 112 image with the toggle
 * regions Header and Footer,
 * whose names are the keys of the view type's settings pages.
 */
public class HotLogImageMapPanel
   extends ImageMapPanel
{
   static Unit unit = null;
   static {
      unit = new Unit("HotLogImageMapPanel"
                      ,"candle.fw.pres.dialogs"
                      ,"1.1"
                      );
   }

	private static final long serialVersionUID = 262144L;

    public HotLogImageMapPanel() {
       Function localFunction=null;
       localFunction=unit.entry(entryOf.Public,"HotLogImageMapPanel");

       // Hidden while the regions are added, and shown again once both are in place.
       setVisible(false);

       // A null layout keeps each region at the bounds that match the image.
       setLayout(null);
       setPreferredSize(new Dimension(150, 112));

       setImage("HOTLOG_IMAGE");
       add(new ToggleButtonImageRegion("Header", ResString.getString("HEADER_REGION_TIP"), new Rectangle(40, 3, 70, 14)));
       // Footer mirrors Header at the bottom of the 112 high image: y 95 to 109 against 3 to 17.
       add(new ToggleButtonImageRegion("Footer", ResString.getString("FOOTER_REGION_TIP"), new Rectangle(40, 95, 70, 14)));

       setVisible(true);

       localFunction.exit();
       return;
    }
}
