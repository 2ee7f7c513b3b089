/*
 * Builds the Swing label that a JClass gauge shows at each tick. The setters store color, font,
 * orientation and precision in instance fields, and makeLabel reads those fields on every call.
 * makeLabel formats the tick value to a fixed number of decimals and reads the rounded number
 * back. It compares that number with the scale maximum so that a full-circle gauge gets a blank
 * label at its top value. Orientation strings are matched against two bundle entries that are
 * loaded once in the static initializer.
 */
package candle.fw.pres.adapters;

import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.swing.gauge.GaugeConstraint;
import com.klg.jclass.swing.gauge.JCAbstractScale;
import com.klg.jclass.swing.gauge.JCCircularGauge;
import com.klg.jclass.swing.gauge.JCGauge;
import com.klg.jclass.swing.gauge.JCLabelGenerator;
import com.klg.jclass.swing.gauge.JCTick;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Label generator for gauges with a customizable label color, font,
 * orientation and precision.  By calling setLabelOrientation(), users can
 * control the rotation of the generated labels.
 */

public class JCGaugeLabelGenerator implements JCLabelGenerator
{
  /**
   * Trace unit shared by all instances; each public method opens a Function from it and must close
   * it with exit or exitFunction.
   */
  static Unit unit = new Unit("JCGaugeLabelGenerator", "candle.fw.pres.adapters", "1.2");

  static {
    bundle = KfwBundle.getBundle();
  } 

  /**************************************************************************/

  public void setLabelColor(Color c)
  {
    Function fn = unit.entry(entryOf.Public, "setLabelColor");
    this.color = c;
    fn.exit();
  }

  public void setLabelFont(Font f)
  {
    Function fn = unit.entry(entryOf.Public, "setLabelFont");
    this.font = f;
    fn.exit();
  }

  /**
   * The argument must not be null, because equals is called on it. A string matching neither
   * bundle entry leaves the previous orientation unchanged.
   */
  public void setLabelOrientation(String orientation)
  {
    Function fn = unit.entry(entryOf.Public, "setLabelOrientation");
    // 0 = no rotation, 3 = rotated label
    if (orientation.equals(bundle.getString("KFWz001414")))
      iOrientation = 0;
    else if (orientation.equals(bundle.getString("KFWz001415")))
      iOrientation = 3;
    fn.exit();
  }

  public void setPrecision(int decimal)
  {
    Function fn = unit.entry(entryOf.Public, "setPrecision");
    this.precision = decimal;
    fn.exit();
  }

  public JComponent makeLabel(JCTick tick, double value, GaugeConstraint gc)
  {
    Function fn = unit.entry(entryOf.Public, "makeLabel");
    JLabel label = null;
    JCCircularGauge.GaugeType gtype = null;

    // get the max value of the scale and the gauge type
    String text = "";
    double x = 0;
    double max = 0.0;
    try
    {
      JCGauge gauge = gc.getGauge();
      max = ((JCAbstractScale) gauge.getScale()).getMax();
      if (gauge instanceof JCCircularGauge)
        gtype = ((JCCircularGauge) gauge).getGaugeType();

      // Setting both the minimum and maximum fraction digits pins the decimals: with precision 2,
      // 3.14159 becomes "3.14" and 5 becomes "5.00". With grouping off, 1234 stays "1234" rather
      // than "1,234".
      DecimalFormat mask = new DecimalFormat();
      mask.setMaximumFractionDigits(precision);
      mask.setMinimumFractionDigits(precision);
      mask.setGroupingUsed(false);
      text = mask.format(value);
      // The rounded value, not the raw one, is compared with max below. With precision 0 and max
      // 100, a value of 99.6 formats as "100", so x is 100 and a full-circle gauge hides the
      // label.
      x = mask.parse(text).doubleValue();
    }
    catch(Exception e)
    {
      if (fn.isTracing(classOf.Error))
        fn.print("EXCEPTION: Could not get formatted value or gauge, scale, or max from the gauge constraint");
      // Any failure here yields an empty label instead of propagating, so the gauge still gets a
      // component for this tick.
      return (JComponent) fn.exitFunction(new JLabel(""));
    }

    // if show full circle and the value is equal to or greater than the maximum value of the scale
    // then hide the label by returning an empty label
    if (x >= max && gtype != null && gtype == JCCircularGauge.GaugeType.FULL_CIRCLE)
      label = new JLabel("");
    else
    {
      label = new JLabel(text);

      if (color != null)
        label.setForeground(color);

      if (font != null)
        label.setFont(new Font(font.getFontName(), font.getStyle(), font.getSize()));

      // Any non-zero orientation installs the rotated UI; setLabelOrientation only ever stores 0
      // or 3.
      if (iOrientation != 0)
        label.setUI(new RotatedLabelUI(iOrientation));
    }

    if (fn.isTracing(classOf.Detail))
    {
      fn.print("input value: " + value);
      fn.print("formatted text: " + text);
      fn.print("formatted value: " + x);
      fn.print("max value of scale: " + max);
      fn.print("label: " + label);

      fn.print("foreground color: " + color);
      fn.print("orientation: " + iOrientation);
    }

    return (JComponent) fn.exitFunction(label);
  }
  
  /**************************************************************************/

  private Color color = null;
  private Font font = null;
  private int iOrientation = 0;

  /**
   * Number of fraction digits; the default of 0 shows whole numbers.
   */
  private int precision = 0;

  /**
   * Assigned once in the static block and shared by every instance.
   */
  private static Bundle bundle;

}
