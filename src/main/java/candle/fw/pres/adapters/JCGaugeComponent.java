package candle.fw.pres.adapters;

import candle.kjr.trace.Unit;

import com.klg.jclass.swing.gauge.JCCircularScale;
import com.klg.jclass.swing.gauge.JCGauge;
import com.klg.jclass.swing.gauge.JCLinearScale;
import com.klg.jclass.swing.gauge.JCNeedle;
import com.klg.jclass.swing.gauge.JCRange;
import com.klg.jclass.swing.gauge.JCScale;
import com.klg.jclass.swing.gauge.JCTick;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 *  A base ( abstract ) class that simplifies the implementation of the GaugeComponent interface 
 *  for JClass based adapters.
 * 
 */

public abstract class JCGaugeComponent implements GaugeComponent {

    /******************************************************************************"
     Data Members:
    ******************************************************************************/

    static Unit unit = null;

    protected JCGauge baseGauge;

    static {
        unit = new Unit("JCGaugeComponent", "candle.fw.pres.adapters", "1.1");
    }


	// --------------------------------- GAUGE COMPONENT METHODS --------------------------------------//

	public void setHeader(JComponent header) {

		// The header and footer checks look only at isValid, not at a null baseGauge, so a
		// subclass that never sets baseGauge gets a NullPointerException here.
		if (this.isValid()) {

			baseGauge.setHeader(header);
		}
	}

	public JComponent getHeader() {

		if (this.isValid()) {

			return baseGauge.getHeader();
		}

		// When disposed, a fresh empty label is returned so callers never get null.
		return (new JLabel());
	}

	public void setFooter(JComponent footer) {

		if (this.isValid()) {

			baseGauge.setFooter(footer);

		}
	}

	public JComponent getFooter() {

		if (this.isValid()) {

			return baseGauge.getFooter();
		}

		return (new JLabel());
	}

	/**
	 *
	 *  extra method for setting minimum value of the guage scale, already concrete
	 */
	public void setMinimum(double minimum) {

		if (baseGauge != null) {
			JCScale scale = baseGauge.getScale();

			if (scale != null) {
				scale.setMin(minimum);
			}
		}
	}

	/**
	 *
	 *  extra method for setting maximum value of the guage scale, already concrete
	 */
	public void setMaximum(double maximum) {

		if (baseGauge != null) {
			JCScale scale = baseGauge.getScale();

			if (scale != null) {
				scale.setMax(maximum);
			}
		}
	}

	/**
	 *
	 * returns the scale object of the circular gauge, already concrete
	 */
	public JCCircularScale getCircularScale() {
		JCScale scale = null;

		if (baseGauge != null) {
			scale = baseGauge.getScale();

		}

		// The cast fails with ClassCastException if this gauge's scale is not circular; with no
		// gauge it returns null.
		return (JCCircularScale) scale;
	}

	/**
	 *
	 * returns the scale object of the linear gauge, already concrete
	 */
	public JCLinearScale getLinearScale() {
		JCScale scale = null;

		if (baseGauge != null) {
			scale = baseGauge.getScale();

		}

		return (JCLinearScale) scale;
	}



	//*********************************** GuageComponent properties Default Methods ***********************************

	/**
	 *
	 * Default implementation ( only one scale per gauge )
	 */
	public void addSubRange(JCRange theRange, int index) {

		if (baseGauge != null) {
			JCScale scale = baseGauge.getScale();

			if (scale != null) {
				scale.addRange(theRange, index);
			}
		}
	}

	/**
	 *
	 * Default implementation ( only one scale per gauge )
	 */
	public void removeSubRange(JCRange theRange) {

		if (baseGauge != null) {
			JCScale scale = baseGauge.getScale();

			if (scale != null) {
				scale.removeRange(theRange);
			}
		}
	}

	/**
	 *
	 * Default implementation ( only one scale per gauge )
	 */
	public Vector getSubRanges() {

		Vector subRanges = null;

		if (baseGauge != null) {
			JCScale scale = baseGauge.getScale();

			if (scale != null) {
				subRanges = scale.getRanges();
			}
		}

		return subRanges;
	}

	/**
	 *  not implemented - GuageComponent
	 */
	public void setThreshold(int threshold) {
	}

	/**
	 *
	 * Default implementation for a gauge with one scale and multiple needles:
	 * the value is set on the first needle that is encountered.
	 */
	public void setValue(double value) {

		if (baseGauge != null) {

			Vector needles = baseGauge.getNeedles();

			if (needles != null) {
				int size = needles.size();

				for (int i = 0; i < size; i++) {
					Object anObject = needles.elementAt(i);

					// Only the first JCNeedle gets the value; any other needles are left
					// unchanged.
					if (anObject instanceof JCNeedle) {
						((JCNeedle)anObject).setValue(value);
						break;
					}
				}
			}
		}
	}

	/**
	 *
	 * Default implementation for a gauge with one scale:
	 * returns the minimum of the scale.
	 * Non valid value returns -1 
	 */
	public double getMinimum() {

		if ( (baseGauge != null) && (isValid)) {

			JCScale scale = baseGauge.getScale();

			if (scale != null) {
				return scale.getMin();
			} else {
				// -1 stands for "no value" but is also a real scale value, so callers cannot tell
				// the two apart for scales that include -1.
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 *
	 * Default implementation for a gauge with one scale:
	 * returns the maximum of the scale.
	 * Non valid value returns -1 
	 */
	public double getMaximum() {

		if ( (baseGauge != null) && (isValid)) {
			JCScale scale = baseGauge.getScale();

			if (scale != null) {

				return scale.getMax();
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 *
	 * Default implementation for a gauge with one scale and multiple needles:
	 * the value is read from the first needle that is encountered.
	 * Non valid value returns -1 
	 */
	public double getValue() {

		if ( (baseGauge != null) && (isValid) ) {

			Vector needles = baseGauge.getNeedles();

			if (needles != null) {
				int size = needles.size();

				for (int i = 0; i < size; i++) {
					Object anObject = needles.elementAt(i);

					if (anObject instanceof JCNeedle) {
						JCNeedle needle = (JCNeedle) anObject;
						return needle.getValue();
					}
				}
			}

			return -1;
		} else {
			return -1;
		}
	}

	/**
	 *
	 * Default implementation for a gauge with one scale:
	 * the increment is set on every tick of the scale.
	 */
	public void setIncrement(double increment) {

        if (baseGauge != null) {
            JCScale scale = baseGauge.getScale();

            if (scale != null) {
                // Assumes getTicks is not null; all ticks get the same increment.
                Vector ticks = scale.getTicks();
                int size = ticks.size();

                for (int i = 0; i < size; i++) {
                    ( (JCTick) ticks.elementAt(i)).setIncrementValue(increment);
                }
            }
        }
    }

    /**
     *
     * Default implementation for a gauge with one scale:
     * the increment is read from the first tick of the scale.
     * Non valid value returns -1
     */
	public double getIncrement() {
		double increment = -1;

		if (baseGauge != null) {
			JCScale scale = baseGauge.getScale();

			if (scale != null) {
				Vector ticks = scale.getTicks();
				int size = ticks.size();

				// The loop runs at most once: it reads the first tick, or stays -1 when there are
				// no ticks.
				for (int i = 0; i < size; i++) {

					increment = ( (JCTick) ticks.elementAt(i)).getIncrementValue();

					break;
				}
			}
		}
		return increment;
	}

	/**
	 *
	 * Default implementation, thresholds are not supported.
	 * Always returns 0
	 */
	public int getThreshold() {
		return 0;
	}

	/**
	 *
	 * disposal for the guage component marks it as no longer valid
	 */
	public void dispose() {
		// Dispose only clears the flag; baseGauge is kept, and the setters that test only for null
		// still change it.
		isValid = false;
	}

	/**
	 *
	 * return the component class type
	 * Non Valid component returns null
	 */
	public Component getComponent() {

		if (isValid) {
			return baseGauge;
		} else {
			return null;
		}
	}

	/**
	 *
	 * return if this component is valid
	 */
	public boolean isValid() {
		return isValid;
	}

	/**
	 *  member variable to keep track of the componets validity
	 */
	private boolean isValid = true;
}
