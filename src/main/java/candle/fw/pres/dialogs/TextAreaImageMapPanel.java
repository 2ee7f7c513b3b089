package candle.fw.pres.dialogs;

import candle.fw.pres.ResString;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The Style tab's image map of the notepad: a fixed 150 by 112 image with the toggle
 * regions Header and Plot,
 * whose names are the keys of the view type's settings pages.
 */
public class TextAreaImageMapPanel
   extends ImageMapPanel
{
   static Unit unit = null;
   static {
      unit = new Unit("TextAreaImageMapPanel"
                      ,"candle.fw.pres.dialogs"
                      ,"1.1"
                      );
   }

	private static final long serialVersionUID = 262144L;

    public TextAreaImageMapPanel() {
       Function localFunction=null;
       localFunction=unit.entry(entryOf.Public,"TextAreaImageMapPanel");

       // Hidden while the image and regions are set up, and shown again at the end.
       setVisible(false);

       // A null layout keeps each region at the bounds that match the image.
       setLayout(null);
       setPreferredSize(new Dimension(150, 112));

       setImage("TEXTAREA_IMAGE");
       // Covers x 40 to 109 and y 3 to 16. It ends above Plot, which starts at y 20.
       add(new ToggleButtonImageRegion("Header", ResString.getString("HEADER_REGION_TIP"), new Rectangle(40, 3, 70, 14)));
       // Covers x 25 to 119 and y 20 to 77. Region names are settings page keys, so they must not
       // change.
       add(new ToggleButtonImageRegion("Plot", ResString.getString("PLOT_REGION_TIP"), new Rectangle(25, 20, 95, 58)));

       setVisible(true);

       localFunction.exit();
       return;
    }
}
