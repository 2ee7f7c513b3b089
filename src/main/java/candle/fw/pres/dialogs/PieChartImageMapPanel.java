package candle.fw.pres.dialogs;

import candle.fw.pres.ResString;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The Style tab's image map of the pie chart: a fixed 150 by 112 image with the toggle
 * regions Header, Plot, Legend, Category and Footer,
 * whose names are the keys of the view type's settings pages.
 */
public class PieChartImageMapPanel
   extends ImageMapPanel
{
   static Unit unit = null;
   static {
      unit = new Unit("PieChartImageMapPanel"
                      ,"candle.fw.pres.dialogs"
                      ,"1.1"
                      );
   }

	private static final long serialVersionUID = 262144L;

    public PieChartImageMapPanel() {
       Function localFunction=null;
       localFunction=unit.entry(entryOf.Public,"PieChartImageMapPanel");

       // The panel stays hidden while its regions are added and is shown once complete.
       setVisible(false);

       // A null layout keeps each region at the bounds that match the image.
       setLayout(null);
       // A null layout computes no size, so the preferred size is set to the image's 150 by 112.
       setPreferredSize(new Dimension(150, 112));

       setImage("PIECHART_IMAGE");
       // The rectangles are in image pixels; Header covers x 40 to 110 and y 3 to 17.
       add(new ToggleButtonImageRegion("Header", ResString.getString("HEADER_REGION_TIP"), new Rectangle(40, 3, 70, 14)));
       add(new ToggleButtonImageRegion("Plot", ResString.getString("PLOT_REGION_TIP"), new Rectangle(25, 20, 95, 58)));
       add(new ToggleButtonImageRegion("Legend", ResString.getString("LEGEND_REGION_TIP"), new Rectangle(122, 24, 25, 50)));
       // Category covers x 92 to 120, ending at the plot's right edge, and sits just below the
       // plot, which ends at y 78.
       add(new ToggleButtonImageRegion("Category", ResString.getString("CATEGORY_REGION_TIP"), new Rectangle(92, 79, 28, 13)));
       add(new ToggleButtonImageRegion("Footer", ResString.getString("FOOTER_REGION_TIP"), new Rectangle(40, 95, 70, 14)));

       setVisible(true);

       localFunction.exit();
       return;
    }
}
