/*
 * Builds a scroll bar that takes over an existing bar's model and asks the scroll pane's current
 * view how far unit and block steps move, falling back to the bar's own stored increments. The
 * constructor must receive the pane, because both increment getters read its viewport on every
 * call, and setUI installs a ThresholdScrollBarUI as the bar's look.
 */
package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.plaf.ComponentUI;

public class ThresholdScrollBar extends JScrollBar
{
	static Unit unit = null;
	static { unit = new Unit("ThresholdScrollBar","candle.fw.pres.adapters","1.1"); }
	
	private JScrollPane sp;

	private boolean unitIncrementSet;

	private boolean blockIncrementSet;

	private static final long serialVersionUID = 0x40000L;
	
	public ThresholdScrollBar(JScrollBar sb, JScrollPane sI)
	{
		// The visible amount of 20 given here is replaced right after, since setModel below makes
		// this bar share the given bar's model, so a value change in either bar shows in both.
		super(sb.getOrientation(), sb.getValue(), 20, sb.getMinimum(), sb.getMaximum());
		
		final String me = "ThresholdScrollBar(JScrollBar,JScrollPane)";
		Function fc = unit.entry(entryOf.Public,me);
		
		setModel(sb.getModel());
		sp = sI;
		

		fc.exit();
	}
	
	
	/**
	 * Sets the scroll bar's UI.
	 * @param ui  the new UI
	 */
	
	public void setUI(ThresholdScrollBarUI ui) 
	{
		final String me = "setUI(ThresholdScrollBarUI)";
		Function fc = unit.entry(entryOf.Public,me);
		
		// The old delegate is uninstalled before the new one is installed, so it can take its
		// listeners and state off this bar first.
		if (this.ui != null) 
		{
			this.ui.uninstallUI(this);
		}
		
		ComponentUI oldUI = this.ui;
		this.ui = (ComponentUI)ui;
		

		if (this.ui != null) 
		{
			this.ui.installUI(this);
		}
		firePropertyChange("UI", oldUI, ui);

		revalidate();
		repaint();
		
		fc.exit();
	}
	
	public int getBlockIncrement()
	{
		return getBlockIncrement(getOrientation());
	}
	
	/**
	 * A Scrollable view picks the step from its visible rectangle; any other view scrolls by one
	 * full page, so a vertical bar over a 300-pixel-tall viewport steps 300.
	 */
	public int getBlockIncrement(int direction)
	{
		JViewport vp = sp.getViewport();
		
		if (vp == null)
		{
			return super.getBlockIncrement(direction);
		}
		
		if (vp.getView() instanceof Scrollable)
		{
			return ((Scrollable)vp.getView()).getScrollableBlockIncrement(vp.getViewRect(),
										  getOrientation(),
										  direction);
		}
		else
			if (this.getOrientation() == JScrollBar.VERTICAL)
				return vp.getExtentSize().height;
			else
				return vp.getExtentSize().width;
	}
	
	public void setBlockIncrement(int unitIncrement)
	{
		blockIncrementSet = true;
		super.setBlockIncrement(unitIncrement);
	}

	public int getUnitIncrement()
	{
		return getUnitIncrement(getOrientation());
	}
	
	/**
	 * Only a Scrollable view overrides the step; otherwise the value last set through
	 * setUnitIncrement is used.
	 */
	public int getUnitIncrement(int direction)
	{
		JViewport vp = sp.getViewport();
		if ((vp != null) &&
			(vp.getView() instanceof Scrollable))
		{
			return ((Scrollable)vp.getView()).getScrollableUnitIncrement(vp.getViewRect(),
										     getOrientation(),
										     direction);
		}
		else
			return super.getUnitIncrement(direction);
	}
	
	public void setUnitIncrement(int unitIncrement)
	{
		unitIncrementSet = true;
		super.setUnitIncrement(unitIncrement);
	}
}
