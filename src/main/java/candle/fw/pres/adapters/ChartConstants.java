/*
 * Holds shared chart settings as interface fields: numeric codes for chart kinds, axes, legend
 * positions and orientations; localized labels from the resource bundle and ResString; defaults
 * for headers, footers, legends, axes, 3D views and gauges; and padding, insets and color
 * palettes. The literal int, boolean and String fields are compile-time constants, so reading them
 * does not initialize the interface. The first read of any other field runs every remaining
 * initializer in textual order, including all bundle lookups and the FW_Utility font-list calls.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.pres.ResString;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.util.Colors;

import com.klg.jclass.swing.gauge.JCCircularGauge;
import com.klg.jclass.swing.gauge.JCIndicatorStyle;
import com.klg.jclass.swing.gauge.JCLinearScale;
import com.klg.jclass.swing.gauge.JCTickStyle;
import com.objectspace.jgl.Pair;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Every field of an interface is implicitly public, static and final, so the fields below written
 * without public are just as visible as those with it.
 */
public interface ChartConstants
{
	/**
	 * Must stay above every field that calls getString on it, because interface initializers run
	 * in textual order and a use by simple name before this declaration does not compile.
	 */
	static final Bundle bundle = KfwBundle.getBundle();

	/**
	 * Kind codes are unique from 0 through 14; DEF_CHART_TYPE defaults to 0, and the indices of
	 * barChartTypes rely on BAR_CHART and STACKBAR_CHART being 0 and 1.
	 */
	static final public int BAR_CHART = 0;
	static final public int STACKBAR_CHART = 1;
	static final public int DELTABAR_CHART = 2;
	static final public int PIE_CHART = 3;
	static final public int LINE_CHART = 4;
	static final public int AREA_CHART = 5;

	static final public int SPEEDOMETER = 6;
	static final public int GRID_TABLE = 7;
	static final public int THERMOMETER = 8;
	static final public int BARMETER = 9;
	static final public int MAP_CHART = 10;
	static final public int TEXTAREA = 11;
	static final public int NEEDLE_GAUGE = 12;
	static final public int LINEAR_GAUGE = 13;
	static final public int CIRCULAR_GAUGE = 14;

	static final public int PLAIN = Font.PLAIN;
	static final public int BOLD = Font.BOLD;
	static final public int ITALIC = Font.ITALIC;
	/**
	 * BOLD (1) and ITALIC (2) are separate bits, so their sum, 3, equals their bitwise OR, which
	 * is the combined style Font expects.
	 */
	static final public int BOLD_ITALIC = Font.BOLD + Font.ITALIC;


	/**
	 * Axis codes start at 1, unlike the chart and legend codes, which start at 0.
	 */
	static final public int X_AXIS = 1;
	static final public int Y_AXIS = 2;
	static final public int X2_AXIS = 3;
	static final public int Y2_AXIS = 4;

	/** Legend positions */

	static final int RIGHT = 0;
	static final int UPPER_RIGHT = 1;
	static final int TOP = 2;
	static final int UPPER_LEFT = 3;
	static final int LEFT = 4;
	static final int LOWER_LEFT = 5;
	static final int BOTTOM = 6;
	static final int LOWER_RIGHT = 7;

	/**
	 * Holds eight localized names, one per legend position value 0 through 7, so a constant from
	 * RIGHT to LOWER_RIGHT can index it; a new position needs an entry at its matching index.
	 */
	static final public String positions[] = {
				bundle.getString("KFWcp0121"),
				bundle.getString("KFWcp0122"),
				bundle.getString("KFWcp0127"),
				bundle.getString("KFWcp0125"),
				bundle.getString("KFWcp0124"),
				bundle.getString("KFWcp0126"),
				bundle.getString("KFWcp0128"),
				bundle.getString("KFWcp0123") };

	/**
	 * Values for a 3D flag; DEF_CHART_3D_EFFECT starts as false, the same as TWO_DIM.
	 */
	static final public boolean TWO_DIM = false;
	static final public boolean THREE_DIM = true;

	static final public int HORIZONTAL = 1;
	static final public int VERTICAL = 2;

	/**
	 * Font size range 8 to 34; every default font size below (10, 12 and 14) lies inside it.
	 */
	static final int MIN_FONT_SIZE = 8;
	static final int MAX_FONT_SIZE = 34;

	static final public Border HEADER_BORDER_TYPE = BorderFactory.createEtchedBorder ();
	static final public int HEADER_BORDER_WIDTH = 3;

	static final public Border LEGEND_BORDER_TYPE = BorderFactory.createEtchedBorder ();
	static final public int LEGEND_BORDER_WIDTH = 3;

	/**
	 * Read once from the bundle when the interface initializes; as final fields they keep that
	 * text from then on.
	 */
	static final public String INFO_STR = bundle.getString("KFWcp0101");

	static final public String HEADER_STR = bundle.getString("KFWf046");
	static final public String FOOTER_STR = bundle.getString("KFWf047");

	static final public String VALUE_STR = bundle.getString("KFWf039");

	static final public String XAXIS_STR = bundle.getString("KFWcp0111");
	static final public String YAXIS_STR = bundle.getString("KFWcp0112");

	static final public String LEGEND_STR = bundle.getString("KFWcp0115");

	static final public String LEGEND_LABEL_STR = bundle.getString("KFWcp0116");
	static final public String CATEGORY_LABEL_STR = bundle.getString("KFWcp0113");

	static final public String GAUGE_MAJOR_TICK_MARK_STR = bundle.getString("KFWcp0117");
	static final public String GAUGE_MINOR_TICK_MARK_STR = bundle.getString("KFWcp0118");

	static final public String DEFAULT_CATEGORY_LABEL = bundle.getString("KFWcp0119");
	static final public String NO_CATEGORY_LABEL = bundle.getString("KFWcp0120");

	/**
	 * Names come from ResString rather than the bundle; GRID_TABLE, BARMETER and NEEDLE_GAUGE have
	 * no name here.
	 */
	static final public String BAR_CHART_STR = ResString.getString("BAR");
	static final public String STACKBAR_CHART_STR = ResString.getString("STACKING_BAR");
	static final public String DELTABAR_CHART_STR = ResString.getString("DELTA_BAR");
	static final public String PIE_CHART_STR = ResString.getString("PIE");
	static final public String LINE_CHART_STR = ResString.getString("PLOT");
	static final public String AREA_CHART_STR = ResString.getString("AREA");

	static final public String SPEEDOMETER_STR = ResString.getString("SPEEDOMETER");
	static final public String THERMOMETER_STR = ResString.getString("THERMOMETER");
	static final public String CIRCULAR_GAUGE_STR = ResString.getString("CIRCULAR_GAUGE");
	static final public String LINEAR_GAUGE_STR = ResString.getString("LINEAR_GAUGE");

	static final public String MAP_CHART_STR = ResString.getString("MAP_CHART");
	static final public String TEXTAREA_STR = ResString.getString("TEXTAREA");

	/**
	 * Equal to Double.MAX_VALUE, the largest finite double, so it compares greater than every
	 * other finite value.
	 */
	static final public double HOLE_VALUE = Double.MAX_VALUE;
	static final int DEFAULT_REFRESH_RATE = 30;
	/**
	 * The default duration equals the minimum, 300, so it sits at the low end of the allowed 300
	 * to 3600 range.
	 */
	static final int DEFAULT_PLOT_DURATION = 300;
	static final int MIN_PLOT_DURATION = 300;
	static final int MAX_PLOT_DURATION = 3600;
	/**
	 * -999 lies outside every depth, rotation and elevation default below (10 to 40), so it cannot
	 * be confused with any of them.
	 */
	static final int INVALID_DEPTH = -999;
	static final int INVALID_ROTATION = -999;
	static final int INVALID_ELEVATION = -999;


	static final public boolean DEF_SHOW_HEADER = true;
	static final boolean DEF_SHOW_HEADER_BORDER = false;
	static final String DEF_HEADER_TEXT = "";
	static final String DEF_HEADER_FONT = "Dialog";
	static final int DEF_HEADER_FONT_STYLE = Font.BOLD;
	static final int DEF_HEADER_FONT_SIZE = 14;

	static final boolean DEF_SHOW_FOOTER = false;
	static final String DEF_FOOTER_TEXT = "";
	static final String DEF_FOOTER_FONT = "Dialog";
	static final int DEF_FOOTER_FONT_STYLE = Font.BOLD;
	static final int DEF_FOOTER_FONT_SIZE = 12;

	static final boolean DEF_SHOW_LEGEND = true;
	static final boolean DEF_SHOW_LEGEND_BORDER = true;
	/**
	 * RIGHT has value 0, so the default legend position indexes the first entry of positions.
	 */
	static final int DEF_LEGEND_POSITION = RIGHT;
	static final String DEF_LEGEND_FONT = "Dialog";
	static final int DEF_LEGEND_FONT_STYLE = Font.PLAIN;
	static final int DEF_LEGEND_FONT_SIZE = 10;

	static final boolean DEF_SHOW_XAXIS_GRID = true;
	static final boolean DEF_SHOW_XAXIS_TITLE = false;
	static final String DEF_XAXIS_TITLE_TEXT = "";
	static final String DEF_XAXIS_TITLE_FONT = "Dialog";
	static final int DEF_XAXIS_TITLE_FONT_STYLE = java.awt.Font.PLAIN;
	static final int DEF_XAXIS_TITLE_FONT_SIZE = 10;
	/**
	 * The X-axis title and tick orientations (1 and 2) appear swapped for the Y axis (2 and 1).
	 */
	static final int DEF_XAXIS_TITLE_ORIENT = 1;

	static final String DEF_XAXIS_TICK_FONT = "Dialog";
	static final int DEF_XAXIS_TICK_FONT_STYLE = java.awt.Font.PLAIN;
	static final int DEF_XAXIS_TICK_FONT_SIZE = 10;
	static final int DEF_XAXIS_TICK_ORIENT = 2;

	static final boolean DEF_SHOW_YAXIS_GRID = true;
	static final boolean DEF_SHOW_YAXIS_TITLE = false;
	static final String DEF_YAXIS_TITLE_TEXT = "";
	static final String DEF_YAXIS_TITLE_FONT = "Dialog";
	static final int DEF_YAXIS_TITLE_FONT_STYLE = java.awt.Font.PLAIN;
	static final int DEF_YAXIS_TITLE_FONT_SIZE = 10;
	static final int DEF_YAXIS_TITLE_ORIENT = 2;

	static final String DEF_YAXIS_TICK_FONT = "Dialog";
	static final int DEF_YAXIS_TICK_FONT_STYLE = java.awt.Font.PLAIN;
	static final int DEF_YAXIS_TICK_FONT_SIZE = 10;
	static final int DEF_YAXIS_TICK_ORIENT = 1;

	static final boolean DEF_INVERT_XAXIS_AND_YAXIS = false;
	static final boolean DEF_CHART_3D_EFFECT = false;

	static final int DEF_CHART_TYPE = BAR_CHART;

	static final int DEF_BAR_DEPTH = 15;
	static final int DEF_BAR_ROTATION = 15;
	static final int DEF_BAR_ELEVATION = 10;

	static final int DEF_PIE_DEPTH = 40;
	static final int DEF_PIE_ROTATION = 15;
	static final int DEF_PIE_ELEVATION = 30;

	/** Tick types for gauges */
	static final public String tickTypes[] = { "KFWz001400", "KFWz001402", "KFWz001403", "KFWz001404", "KFWz001405" };

	static final public String DEF_CIRCULAR_GAUGE_TYPE_STR = "KFWz001301";
	static final public String DEF_LINEAR_GAUGE_ORIENTATION_STR = "KFWz001309";
	static final public String DEF_GAUGE_NEEDLE_STYLE_STR = "KFWz001200";

	/**
	 * Same key as tickTypes[1], so the default tick type is the second entry of that list;
	 * DEF_GAUGE_TICK_TYPE holds the library style object the defaults use.
	 */
	static final public String DEF_GAUGE_TICK_TYPE_STR = "KFWz001402";

	static final public Color DEF_GAUGE_BAD_STATUS_COLOR = Color.gray;

	/**
	 * Each gauge color default is paired with a string built from the same Color by
	 * Colors.buildColorString, so editing the Color also changes its string form.
	 */
	static final public Color DEF_GAUGE_SCALE_COLOR = new Color(0, 102, 153);
	static final public String DEF_GAUGE_SCALE_COLOR_STR = Colors.buildColorString(DEF_GAUGE_SCALE_COLOR);

	static final public Color DEF_GAUGE_CENTER_COLOR = Color.green;
	static final public String DEF_GAUGE_CENTER_COLOR_STR = Colors.buildColorString(DEF_GAUGE_CENTER_COLOR);

	static final public Color DEF_GAUGE_NEEDLE_COLOR = Color.green;
	static final public String DEF_GAUGE_NEEDLE_COLOR_STR = Colors.buildColorString(DEF_GAUGE_NEEDLE_COLOR);

	static final public Color DEF_GAUGE_TICK_COLOR = new Color(0, 153, 255);
	static final public String DEF_GAUGE_TICK_COLOR_STR = Colors.buildColorString(DEF_GAUGE_TICK_COLOR);

	static final public String DEF_GAUGE_TICK_LABEL_ORIENTATION_STR = "KFWz001414";

	static final public Color DEF_GAUGE_TICK_LABEL_COLOR = Color.white;
	static final public String DEF_GAUGE_TICK_LABEL_COLOR_STR = Colors.buildColorString(DEF_GAUGE_TICK_LABEL_COLOR);

	static final public Font DEF_GAUGE_NEEDLE_SLIDER_FONT = new java.awt.Font("Arial", java.awt.Font.BOLD, 9);

	static final public Font DEF_GAUGE_TICK_LABEL_FONT = new java.awt.Font("Arial", java.awt.Font.BOLD, 9);

	static final public JCCircularGauge.GaugeType DEF_CIRCULAR_GAUGE_TYPE = JCCircularGauge.GaugeType.TOP_HALF_CIRCLE;

	static final public JCLinearScale.Orientation DEF_LINEAR_GAUGE_ORIENTATION = JCLinearScale.Orientation.HORIZONTAL;

	static final public boolean DEF_GAUGE_SHOW_CENTER = true;

	static final public double DEF_GAUGE_CENTER_RADIUS = .05;

	static final public JCIndicatorStyle DEF_GAUGE_NEEDLE_STYLE = JCIndicatorStyle.ARROW;

	static final public double DEF_GAUGE_NEEDLE_LENGTH = .65;

	static final public int DEF_GAUGE_NEEDLE_WIDTH = 12;


	/**
	 * Both names take the localized major-tick label, so they depend on the bundle lookup above
	 * and are not compile-time constants.
	 */
	static final public String DEF_GAUGE_TICK_NAME = GAUGE_MAJOR_TICK_MARK_STR;

	static final public boolean DEF_GAUGE_SHOW_MINOR_TICK = false;

	static final public String DEF_GAUGE_SELECTED_TICK_MARK = GAUGE_MAJOR_TICK_MARK_STR;

	static final public JCTickStyle DEF_GAUGE_TICK_TYPE = JCTickStyle.LINE;

	static final public boolean DEF_GAUGE_TICK_SHOW_LABEL = true;

	static final public boolean DEF_GAUGE_TICK_USE_DEFAULT = true;

	/**
	 * Start 0 to stop 100 by increment 10 gives (100 - 0) / 10 = 10 steps, the same count as
	 * DEF_GAUGE_TICK_MARK_NUMBER.
	 */
	static final public double DEF_GAUGE_TICK_START_VALUE = 0;
	static final public double DEF_GAUGE_TICK_STOP_VALUE = 100;
	static final public double DEF_GAUGE_TICK_INCREMENT_VALUE = 10;
	static final public int DEF_GAUGE_TICK_PRECISION_VALUE = 0;
	static final public int DEF_GAUGE_TICK_MARK_NUMBER = 10;
	static final public int DEF_GAUGE_TICK_WIDTH = 5;

	/**
	 * HPAD sizes are N wide and 1 high, and VPAD sizes are 1 wide and N high.
	 */
	static final public Dimension HPAD5 = new Dimension(5, 1);
	static final public Dimension HPAD10 = new Dimension(10, 1);
	static final public Dimension HPAD20 = new Dimension(20, 1);
	static final public Dimension HPAD25 = new Dimension(25, 1);
	static final public Dimension HPAD30 = new Dimension(30, 1);
	static final public Dimension HPAD40 = new Dimension(40, 1);
	static final public Dimension HPAD80 = new Dimension(80, 1);
	static final public Dimension VPAD5 = new Dimension(1, 5);
	static final public Dimension VPAD10 = new Dimension(1, 10);
	static final public Dimension VPAD20 = new Dimension(1, 20);
	static final public Dimension VPAD25 = new Dimension(1, 25);
	static final public Dimension VPAD30 = new Dimension(1, 30);
	static final public Dimension VPAD40 = new Dimension(1, 40);
	static final public Dimension VPAD80 = new Dimension(1, 80);
	static final int NOPAD = 0;
	static final int PAD1 = 1;
	static final int PAD2 = 2;
	static final int PAD3 = 3;
	static final int PAD4 = 4;
	static final int PAD5 = 5;
	static final int PAD6 = 6;
	static final int PAD7 = 7;
	static final int PAD8 = 8;
	static final int PAD9 = 9;
	static final int PAD10 = 10;
	static final int DEFAULTPAD = PAD7;
	static final int DEFAULTVPAD = PAD5;
	static final int DEFAULTHPAD = PAD7;

	static final Insets INSETS0 = new Insets(0, 0, 0, 0);
	static final Insets INSETS5 = new Insets(PAD5, PAD5, PAD5, PAD5);
	static final Insets INSETS10 = new Insets(PAD10, PAD10, PAD10, PAD10);
	static final Insets INSETS15 = new Insets(15, 15, 15, 15);
	static final Insets INSETS20 = new Insets(20, 20, 20, 20);
	/**
	 * Insets take top, left, bottom, right, so this is 5, 7, 5, 7; DEFAULTINSETS2 is the same with
	 * a top of 0.
	 */
	static final Insets DEFAULTINSETS = new Insets(DEFAULTVPAD, DEFAULTHPAD, DEFAULTVPAD, DEFAULTHPAD);
	static final Insets DEFAULTINSETS2 = new Insets(NOPAD, DEFAULTHPAD, DEFAULTVPAD, DEFAULTHPAD);

	/**
	 * Filled by FW_Utility when the interface initializes, together with the bundle lookups.
	 */
	static final Pair[] fontStyleList = FW_Utility.getFontStyles();
	static final String[] fontNameList = FW_Utility.getFontNames();

	/**
	 * BAR_CHART_STR and STACKBAR_CHART_STR sit at indices 0 and 1, matching the codes BAR_CHART
	 * and STACKBAR_CHART.
	 */
	static final public String barChartTypes[] = { BAR_CHART_STR, STACKBAR_CHART_STR };
	/**
	 * Forty color strings in the dash-separated form that Colors.parseColor reads in ChartSeries;
	 * from index 9 on they repeat ChartSeries.DefaultColors from its index 1 on, so entry i + 8
	 * here equals entry i there.
	 */
	static final public String[] DefaultGaugeColors = {
		"0-0-0", "255-255-255", "255-0-0", "0-255-0", "0-0-255",
		"255-255-0", "255-0-255", "0-255-255", "0-153-255", "2-149-250",
		"255-140-133", "0-205-154", "137-252-243", "255-159-0", "207-155-255",
		"0-6-255", "3-250-0", "160-5-250", "255-2-0", "121-14-5",
		"204-255-204", "255-204-255", "153-153-0", "255-0-255", "255-204-0",
		"102-153-153", "255-102-0", "0-0-153", "153-0-153", "255-255-204",
		"153-51-0", "0-102-102", "204-255-255", "102-51-0", "255-204-204",
		"0-102-153", "153-102-102", "255-153-255", "102-102-153", "0-100-48" };

}
