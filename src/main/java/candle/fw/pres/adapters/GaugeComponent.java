/*
 * Gauge operations shared by circular and linear gauges. They set and read header and footer
 * components, the minimum/maximum range, the current value and threshold, and numbered sub-ranges.
 * They also give access to either scale type, the underlying Component, disposal and a validity
 * flag.
 */
package candle.fw.pres.adapters;

import com.klg.jclass.swing.gauge.JCCircularScale;
import com.klg.jclass.swing.gauge.JCLinearScale;
import com.klg.jclass.swing.gauge.JCRange;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;

/*
Common interface for both Circular and Linear Gauge components, implemented
by the GaugeAdapter classes and reused in the respective view classes.
*/

public interface GaugeComponent
{
	public void setHeader(JComponent targetComponent);
	public void setFooter(JComponent targetComponent);
	public void setMinimum(double doubleValue);
	public void setMaximum(double doubleValue);
	/**
	 * Both scale getters are declared, so code holding only this type can reach either scale kind;
	 * which one is supplied is left to each implementation.
	 */
	public JCCircularScale getCircularScale();
	public JCLinearScale getLinearScale();
	public void addSubRange(JCRange targetRange, int intervalNo);
	public void removeSubRange(JCRange targetRange);
	public Vector getSubRanges();
	public void setValue(double doubleValue);
	public void setThreshold(int intValue);
	public JComponent getHeader();
	public JComponent getFooter();
	public double getMinimum();
	public double getMaximum();
	public double getValue();
	public int getThreshold();
	public void dispose();
	public Component getComponent();

	public boolean isValid();
	/**
	 * Paired with isValid. The flag passed in sets the invalid-gauge background state.
	 */
	public void setInvalidGaugeBackground(boolean isValid);

}
