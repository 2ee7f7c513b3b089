/*
 * Stand-in for com.klg.jclass.util.swing.JCSpinNumberBox (JClass): a spinner of whole numbers
 * within a value range, whose text may be made read-only.
 */
package com.klg.jclass.util.swing;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class JCSpinNumberBox extends JSpinner
{
	private boolean continuousScroll = false;

	public JCSpinNumberBox()
	{
		super(new SpinnerNumberModel(0, null, null, 1));
	}

	private SpinnerNumberModel numbers()
	{
		return (SpinnerNumberModel) getModel();
	}

	private JFormattedTextField field()
	{
		return ((JSpinner.DefaultEditor) getEditor()).getTextField();
	}

	/** The value as a number. */
	public Number getValue()
	{
		return (Number) super.getValue();
	}

	/** Sets the value, kept within the value range. */
	public void setValue(Number value)
	{
		Comparable lo = numbers().getMinimum(), hi = numbers().getMaximum();
		Integer v = new Integer(value.intValue());
		if (lo != null && lo.compareTo(v) > 0)
			v = (Integer) lo;
		if (hi != null && hi.compareTo(v) < 0)
			v = (Integer) hi;
		super.setValue(v);
	}

	public void setValueRange(Integer min, Integer max)
	{
		numbers().setMinimum(min);
		numbers().setMaximum(max);
		setValue(getValue());
	}

	public void setEditable(boolean editable)
	{
		field().setEditable(editable);
	}

	/** Whether holding an arrow keeps spinning (the spinner's arrows repeat while held). */
	public void setContinuousScroll(boolean continuous)
	{
		continuousScroll = continuous;
	}
}
