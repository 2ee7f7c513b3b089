package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * Panel handler for the launch-arguments panel; it looks up the panel's named components once the
 * panel is built and releases them again in cleanup.
 */
public class LaunchApplicationArgumentsPanelHandler extends CPanelBaseHandler implements KfwIds {
	static {
		// The unit is created in this static block, so every traced method can rely on it being
		// non-null before any instance exists.
		unit = new Unit(
			"LaunchApplicationArgumentsPanelHandler", //$NON-NLS-1$
			"candle.fw.pres", //$NON-NLS-1$
			"1.1" //$NON-NLS-1$
		);
	}

	static Unit unit;
	private Bundle bundle;

	// panel handler components
	private CPanel panel = null;
	private JPanel panelRoot = null;
	private JTextArea areaArguments = null;
	private JTable tablePrompts = null;
	private JLabel labelUserInputRequest = null;
	private JLabel labelAttributeSubInvalid = null;
	private JLabel labelAttributeSubValid = null;

	// our data pool
	private PBasedPanelDataPool dataPool;

	/**
	 * LaunchApplicationArgumentsPanelHandler - Constructor
	 */
	public LaunchApplicationArgumentsPanelHandler() {
		// The bundle is fetched here rather than at build time so it is available before
		// beforePanelBuilt runs.
		this.bundle = KfwBundle.getBundle();
	}

	/**
	 * beforePanelBuilt - called before the CPanel is built
	 * 
	 * @param theDialog
	 */
	public void beforePanelBuilt(CPanelDialog theDialog) {
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"beforePanelBuilt(theDialog)" //$NON-NLS-1$
		);

		super.beforePanelBuilt(theDialog);

		function.exit();
	}

	/**
	 * afterPanelBuilt - called after the CPanel is built
	 */
	public void afterPanelBuilt() {
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"afterPanelBuilt()" //$NON-NLS-1$
		);

		super.afterPanelBuilt();

		// Save a reference to the panel.
		panel = tPanel();

		// obtain references to the JComponents that we will need to work with
		panelRoot = (JPanel) panel.getComponent("Root"); //$NON-NLS-1$
		// Component lookups are by name and cast directly; a panel whose names or types differ
		// fails here with a ClassCastException or a later NullPointerException.
		areaArguments = (JTextArea) panel.getComponent("AREA_ARGUMENTS"); //$NON-NLS-1$
		tablePrompts = (JTable) panel.getComponent("TABLE_PROMPTS"); //$NON-NLS-1$

		labelUserInputRequest =
			(JLabel) panel.getComponent("LABEL_USER_INPUT_REQUEST"); //$NON-NLS-1$
		// Colours are set after lookup because the serialized panel supplies the components with
		// their own defaults.
		labelUserInputRequest.setForeground(Color.blue);

		labelAttributeSubInvalid =
			(JLabel) panel.getComponent("LABEL_ATTR_SUB_INVALID"); //$NON-NLS-1$
		// A JLabel paints its background only when opaque, so without this the yellow would not
		// show.
		labelAttributeSubInvalid.setOpaque(true);
		labelAttributeSubInvalid.setForeground(Color.black);
		labelAttributeSubInvalid.setBackground(Color.yellow);

		labelAttributeSubValid =
			(JLabel) panel.getComponent("LABEL_ATTR_SUB_VALID"); //$NON-NLS-1$
		// Opaque for the same reason as the invalid label, so the green background is painted.
		labelAttributeSubValid.setOpaque(true);
		labelAttributeSubValid.setForeground(Color.black);
		labelAttributeSubValid.setBackground(Color.green);

		function.exit();
	}

	/**
	 * setData - set the data
	 * 
	 * @param theData
	 */
	public void setData(Object theData) {
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"setData(Object)" //$NON-NLS-1$
		);

		// Any other data type is ignored silently, leaving dataPool and the superclass data
		// unchanged, including on null.
		if (theData instanceof PBasedPanelDataPool) {
			this.dataPool = (PBasedPanelDataPool) theData;
			// set the data ONLY if it is a PBasedPanelDataPool
			super.setData(theData);
		}

		function.exit();
	}

	/**
	 * getData - called to request the panel handler to fetch data
	 */
	public void getData() {
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"setData(Object)" //$NON-NLS-1$
		);

		// just forward to the superclass for now
		super.getData();

		function.exit();
	}

	/**
	 * cleanup - called to notify panel handler to clean up prior to closing
	 */
	public void cleanup() {
		// cleanup the panel
		panel.cleanup();
		// cleanup assumes afterPanelBuilt has run; if it has not, panel is null and the call above
		// throws.
		panel = null;

		// release our references to the panel components
		panelRoot = null;
		areaArguments = null;
		tablePrompts = null;
		labelUserInputRequest = null;
		labelAttributeSubInvalid = null;
		labelAttributeSubValid = null;

		// release the bundle
		this.bundle = null;

		// cleanup the superclass
		super.cleanup();
	}
} // end class LaunchApplicationArgumentsPanelHandler
