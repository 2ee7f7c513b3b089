package candle.fw.pres.dialogs;

import candle.fw.pres.ResString;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The Style tab's image map of the circular gauge: a fixed 150 by 112 image with the toggle
 * regions Header, Plot, Legend and Value,
 * whose names are the keys of the view type's settings pages.
 */
public class GaugeChartImageMapPanel
   extends ImageMapPanel
{
   static Unit unit = null;
   static {
      unit = new Unit("GaugeChartImageMapPanel"
                      ,"candle.fw.pres.dialogs"
                      ,"1.1"
                      );
   }

	private static final long serialVersionUID = 262144L;

    public GaugeChartImageMapPanel() {
       Function localFunction=null;
       localFunction=unit.entry(entryOf.Public,"GaugeChartImageMapPanel");

       // Hidden while the regions are added, and shown again once all four are in place.
       setVisible(false);

       // A null layout keeps each region at the bounds that match the image.
       setLayout(null);
       setPreferredSize(new Dimension(150, 112));

       setImage("GAUGECHART_IMAGE");
       add(new ToggleButtonImageRegion("Header", ResString.getString("HEADER_REGION_TIP"), new Rectangle(40, 3, 70, 14)));
       add(new ToggleButtonImageRegion("Plot", ResString.getString("PLOT_REGION_TIP"), new Rectangle(25, 20, 95, 58)));
       add(new ToggleButtonImageRegion("Legend", ResString.getString("LEGEND_REGION_TIP"), new Rectangle(122, 24, 25, 50)));
       // The Value region is centred under the plot: x 45 to 105 in the 150 wide image, y 79 to
       // 92.
       add(new ToggleButtonImageRegion("Value", ResString.getString("VALUE_REGION_TIP"), new Rectangle(45, 79, 60, 13)));

       setVisible(true);

       localFunction.exit();
       return;
    }
}
