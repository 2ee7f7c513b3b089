package candle.fw.pres.dialogs;

import candle.fw.pres.ResString;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The Style tab's image map of the terminal view: a fixed 150 by 112 image with the toggle
 * region Plot, whose name is the key of the view type's settings page.
 */
public class TerminalImageMapPanel
   extends ImageMapPanel
{
   static Unit unit = null;
   static {
      unit = new Unit("TerminalImageMapPanel"
                      ,"candle.fw.pres.dialogs"
                      ,"1.1"
                      );
   }

	private static final long serialVersionUID = 262144L;

    public TerminalImageMapPanel() {
       Function localFunction=null;
       localFunction=unit.entry(entryOf.Public,"TerminalImageMapPanel");

       // Hidden while the image and region are set up, and shown again at the end.
       setVisible(false);

       // A null layout keeps each region at the bounds that match the image.
       setLayout(null);
       setPreferredSize(new Dimension(150, 112));

       setImage("TERMINAL_IMAGE");
       // Covers x 25 to 119 and y 20 to 77 of the 150 by 112 image. The name "Plot" is the
       // settings page key, so it must not change.
       add(new ToggleButtonImageRegion("Plot", ResString.getString("PLOT_REGION_TIP"), new Rectangle(25, 20, 95, 58)));

       setVisible(true);

       localFunction.exit();
       return;
    }
}
