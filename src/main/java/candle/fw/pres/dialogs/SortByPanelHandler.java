/*
 * Fills a sort-by panel's three attribute combo boxes from the attribute group held in a panel
 * data pool, and preselects the stored sort attribute and direction. Only the first sort level is
 * left usable. afterPanelBuilt must run first, because it looks up the named components that
 * setData and cleanup use. setData also keeps the attribute list in a static field. The static
 * getSortingColumn searches that list to turn a shown attribute name into a qualified column
 * string.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * SortByPanelHandler generates the sort by panel to manage sorting related user
 * interaction.
 */
public class SortByPanelHandler extends CPanelBaseHandler implements KfwIds {
	static private Unit unit;

	static {
		unit = new Unit("SortByPanelHandler", "candle.fw.pres.dialogs", "1.1");
	}

	private CPanel cPanel = null;

	private Bundle bundle = KfwBundle.getBundle();

	private JPanel rootPanel;

	private PBasedPanelDataPool thePool;

	/**
	 * Static, so shared by every instance: it holds the attributes from the latest setData call of
	 * any instance, and cleanup sets it back to null.
	 */
	private static Array attrib;

	private JComboBox firstSort = null;

	private JComboBox secondSort = null;

	private JComboBox thirdSort = null;

	private JRadioButton asc1 = null;

	private JRadioButton asc2 = null;

	private JRadioButton asc3 = null;

	private JRadioButton des1 = null;

	private JRadioButton des2 = null;

	private JRadioButton des3 = null;

	private static final String YES = "YES";

	/**
	 * Read during construction; this works because bundle is declared, and so initialized, above
	 * this field.
	 */
	private final String NONE = bundle.getString("NONE_W");

	/*
	 * (non-Javadoc)
	 * 
	 * @see candle.kjr.panel.CPanelBaseHandler#beforePanelBuilt(candle.kjr.panel.CPanelDialog)
	 */
	public void beforePanelBuilt(CPanelDialog dialog) {
		super.beforePanelBuilt(dialog);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see candle.kjr.panel.CPanelBaseHandler#afterPanelBuilt()
	 */
	public void afterPanelBuilt() {
		Function function = unit.entry(entryOf.Public, "afterPanelBuilt()");
		super.afterPanelBuilt();
		// Components are found by their names in the built panel, and the casts assume each has
		// the matching Swing type; setData and cleanup rely on these fields being set here.
		cPanel = tPanel();
		rootPanel = (JPanel) cPanel.getComponent("Root");
		firstSort = (JComboBox) cPanel.getComponent("Sort_By_Attribute");
		secondSort = (JComboBox) cPanel.getComponent("Sort_By_Attribute2");
		thirdSort = (JComboBox) cPanel.getComponent("Sort_By_Attribute3");
		asc1 = (JRadioButton) cPanel.getComponent("Ascending1");
		asc2 = (JRadioButton) cPanel.getComponent("Ascending2");
		asc3 = (JRadioButton) cPanel.getComponent("Ascending3");
		des1 = (JRadioButton) cPanel.getComponent("Descending1");
		des2 = (JRadioButton) cPanel.getComponent("Descending2");
		des3 = (JRadioButton) cPanel.getComponent("Descending3");
		// Ascending is the default first-level direction. Adding NONE first makes it the initial
		// selection of each default combo box model, so a level with no matching attribute shows
		// NONE.
		asc1.setSelected(true);
		firstSort.addItem(NONE);
		firstSort.setMaximumRowCount(3);
		secondSort.addItem(NONE);
		secondSort.setMaximumRowCount(3);
		thirdSort.addItem(NONE);
		thirdSort.setMaximumRowCount(3);
		cPanel.invalidate();
		cPanel.validate();
		cPanel.repaint();
		
		function.exit();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see candle.kjr.panel.CPanelBaseHandler#setData(java.lang.Object)
	 */
	public void setData(Object theObject) {

		Function function = unit.entry(entryOf.Public, "setData(Object)");
		if (theObject instanceof PBasedPanelDataPool) {
			thePool = (PBasedPanelDataPool) theObject;
			super.setData(theObject);
		}
		// When this Array is null or empty, propname stays null and propvalue empty, so no
		// attribute is preselected below and asc1 keeps its default.
		Array t = (Array) thePool.getCurrentValue("-2550");
		String propname = null;
		String propvalue = new String();
		if (t != null) {
			Enumeration e = t.elements();
			if (e != null) {
				// The last entry wins as the current sort setting
				while (e.hasMoreElements()) {
					PropertySet p = (PropertySet) e.nextElement();

					propname = (String) p.getProperty("-16003");
					propvalue = (String) p.getProperty("-2551");
				}
			}
		}

		String firstGroup = (String) thePool.getCurrentValue("-16002");
		// Drops everything up to and including the first dot, so "A.B.C" becomes "B.C"; with no
		// dot, indexOf gives -1 and the whole string is kept.
		firstGroup = firstGroup.substring(firstGroup.indexOf(".") + 1);
		attrib = candle.fw.model.Attribute.getAttributesInGroup(
				(String) thePool.getCurrentValue("-1028"), firstGroup, true);
		if (attrib != null) {
			Enumeration e = attrib.elements();
			Attribute term2 = null;

			if (e != null) {
				while (e.hasMoreElements()) {
					term2 = (Attribute) e.nextElement();

					if (term2 != null) {
						// Attributes whose name starts with '*' are not offered
						if (!((String) term2.getProperty("-1022"))
								.startsWith("*")) {
							firstSort
									.addItem((String) term2
											.getProperty("-1022"));
							secondSort
									.addItem((String) term2
											.getProperty("-1022"));
							thirdSort
									.addItem((String) term2
											.getProperty("-1022"));
							// The match is on "-1020" while "-1022" is what gets shown. A "-2551"
							// value of exactly "YES" selects ascending; any other value, including
							// empty, selects descending. If several attributes match, the last one
							// wins.
							if (term2.getProperty("-1020").equals(
									propname)) {
								firstSort.setSelectedItem(term2
										.getProperty("-1022"));
								if (propvalue.equals(YES)) {
									asc1.setSelected(true);
								} else {
									des1.setSelected(true);
								}
							}
						}
					}

				}
			}
		}
		// Only the first sort level is available
		secondSort.setEnabled(false);
		thirdSort.setEnabled(false);

		asc2.setEnabled(false);
		des2.setEnabled(false);

		asc3.setEnabled(false);
		des3.setEnabled(false);
		function.exit();
	}

	/**
	 * This method is used to get selected sorting column from the selected
	 * items in sort by combo box.
	 * 
	 * @return the corresponding sorting column.
	 */
	public static String getSortingColumn(String atrName) {

		// Each attribute in the static list whose "-1022" equals atrName adds its "-16002" value,
		// a dot and its "-16003" value, so "G" and "C" give "G.C". No match or no list gives an
		// empty string.
		Function function = unit.entry(entryOf.Public,
				"getSortingColumn (String)");
		StringBuffer atr = new StringBuffer();
		if (attrib != null) {
			Enumeration e = attrib.elements();
			Attribute term = null;
			if (e != null) {
				while (e.hasMoreElements()) {
					term = (Attribute) e.nextElement();
					String name = "";
					if (term != null) {
						name = (String) term.getProperty("-1022");
						if (name.equals(atrName)) {
							atr
									.append((String) term
											.getProperty("-16002"))
									.append(".");
							atr.append((String) term
									.getProperty("-16003"));
						}
					}
				}
			}
		}
		return (String) function.exitFunction(atr.toString());
	}

	/*
	 *(non-Javadoc)
	 * @see candle.kjr.panel.CPanelBaseHandler#getData()
	 */
	public void getData() {
		Function function = unit.entry(entryOf.Public, "getData()");
		super.getData();
		function.exit();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see candle.kjr.panel.CPanelBaseHandler#cleanup()
	 */
	public void cleanup() {
		Function function = unit.entry(entryOf.Public, "cleanup()");
		// cPanel is set only by afterPanelBuilt, so that call must have happened before cleanup.
		cPanel.cleanup();
		cPanel = null;
		thePool = null;
		firstSort = null;
		secondSort = null;
		thirdSort = null;
		asc1 = null;
		asc2 = null;
		asc3 = null;
		des1 = null;
		des2 = null;
		des3 = null;
		attrib = null;
		bundle = null;
		super.cleanup();
		function.exit();
	}
}
