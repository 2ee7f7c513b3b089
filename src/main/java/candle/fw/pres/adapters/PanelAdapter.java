/*
 * Wraps a JPanel as a presentation adapter that offers no popup menu. The default constructor
 * makes an empty BorderLayout panel, while the other constructor adopts a caller's panel as it is.
 * addComponent always uses the CENTER constraint, so under a BorderLayout a later component takes
 * the slot of the earlier one; removeComponent takes a component out. cleanup drops the panel
 * reference, after which getComponent returns null and the add and remove methods throw
 * NullPointerException.
 */
package candle.fw.pres.adapters;

import candle.fw.pres.PresentationAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PanelAdapter extends PresentationAdapter {
	static Unit unit = null;
	private JPanel panel;

	static {
		unit = new Unit("PanelAdapter", "candle.fw.pres.adapters", "1.1");
	}

	public PanelAdapter() {
		Function f = null;
		f = unit.entry(entryOf.Public, "PanelAdapter()");
		panel = new JPanel(new BorderLayout());
		f.exit();
	}

	public PanelAdapter(JPanel panel) {
		Function f = null;
		f = unit.entry(entryOf.Public, "PanelAdapter(JPanel)");
		this.panel = panel;
		f.exit();
	}

	public Object getComponent() {
		Function f = null;
		f = unit.entry(entryOf.Public, "getComponent()");
		return f.exitFunction(panel);
	}

	public void addComponent(JComponent comp) {
		Function f = null;
		f = unit.entry(entryOf.Public, "addComponent(JComponent)");
		// With a caller-supplied panel, the CENTER constraint has to suit that panel's layout
		// manager.
		panel.add(comp, BorderLayout.CENTER);
		f.exit();
	}

	public void removeComponent(JComponent comp) {
		Function f = null;
		f = unit.entry(entryOf.Public, "removeComponent(JComponent)");
		panel.remove(comp);
		f.exit();
	}

	public boolean isPopupEnabled() {
		return false;
	}

	public void cleanup() {
		Function f = null;
		f = unit.entry(entryOf.Public, "cleanup()");
		panel = null;
		super.cleanup();
		f.exit();
	}

}
