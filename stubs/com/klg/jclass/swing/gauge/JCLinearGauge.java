/*
 * Stand-in for com.klg.jclass.swing.gauge.JCLinearGauge (JClass Gauge): a gauge with a bar scale.
 */
package com.klg.jclass.swing.gauge;

public class JCLinearGauge extends JCGauge
{

	/** An opaque gauge fills its background before its parts are drawn. */
	public JCLinearGauge(boolean opaque)
	{
		setOpaque(opaque);
	}

	public void setScale(JCLinearScale scale)
	{
		setGaugeScale(scale);
	}

	protected void paintComponent(java.awt.Graphics g)
	{
		if (isOpaque())
		{
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}
}
