/*
 * Adapts a JLabel to the presentation-adapter contract so a view can show a text label. The
 * constructor creates the label with placeholder text, and updateComponentFromState later replaces
 * that text with the string held under property "-1022" when it is non-null. The model hooks and
 * updateStateFromComponent only record trace entry and exit, so nothing is ever written back from
 * the label. After cleanup the label reference is null, so getComponent returns null from then on.
 */
package candle.fw.pres.adapters;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.PresentationAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import javax.swing.JLabel;

public class LabelAdapter extends PresentationAdapter {
	static Unit unit = null;
	private JLabel label;

	static {
		unit = new Unit("LabelAdapter", "candle.fw.pres.adapters", "1.1");
	}

	public LabelAdapter() {
		Function f = null;
		f = unit.entry(entryOf.Public, "LabelAdapter()");
		// The placeholder text stays visible until a state update supplies a non-null label
		// property.
		label = new JLabel("Default Label");
		f.exit();
	}

	public Object initialize(MutablePBased dataObj)
			throws InvalidObjException {
		Function f = null;
		f = unit.entry(entryOf.Public, "initialize(MutablePBased)");

		// A null data object skips superclass initialization entirely; the adapter itself is
		// returned either way.
		if (dataObj != null)
			super.initialize(dataObj);
		return f.exitFunction(this);
	}

	public Object getComponent() {
		Function f = null;
		f = unit.entry(entryOf.Public, "getComponent()");
		return f.exitFunction(label);
	}

	public Object getLayoutComponent() {
		return super.getLayoutComponent();
	}

	public void registerComponentListeners() {
		super.registerComponentListeners();
	}

	public void deregisterComponentListeners() {
		super.deregisterComponentListeners();
	}

	/**
	 * <code>updateComponentFromState</code> sets the label text.
	 */
	public void updateComponentFromState() {
		Function f = null;
		f = unit.entry(entryOf.Public, "updateComponentFromState()");

		// The property value must be a String or the cast throws; a null value leaves the current
		// text unchanged.
		String labelText = (String) getProperty("-1022");
		if (labelText != null) {
			label.setText(labelText);
		}
		f.exit();
	}

	public void updateComponentFromModel(PBasedModel model) {
		Function f = null;
		f = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)");
		f.exit();
	}

	public void updateStateFromComponent() {
		Function f = null;
		f = unit.entry(entryOf.Public, "updateStateFromComponent()");
		f.exit();
	}

	public void updateModelFromComponent() {
		Function f = null;
		f = unit.entry(entryOf.Public, "updateModelFromComponent()");
		f.exit();
	}

	public void cleanup() {
		Function f = null;
		f = unit.entry(entryOf.Public, "cleanup()");
		super.cleanup();
		// The label is cleared after super.cleanup has run, so any later getComponent call returns
		// null.
		label = null;
		f.exit();
	}
}
