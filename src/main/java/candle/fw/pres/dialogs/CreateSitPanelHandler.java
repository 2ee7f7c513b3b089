/*
 * Drives a situation-creation panel: after the panel is built it looks up and configures its
 * widgets, then setData fills them from a PBasedPanelDataPool and getData writes the edited values
 * back into that same pool. setData fills the application combo box from the pool's "ALLOWED_APPS"
 * list, which may be narrowed by the current user's allowed applications and the pool's "-1032"
 * value. Toggling the correlated checkbox swaps the global application in and out of the combo
 * box. Typing in the name field re-validates it and enables or disables the OK button.
 * afterPanelBuilt must run before setData, and setData before the checkbox handler or getData,
 * because those rely on the widgets, thePool and appNormal.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.UserManager;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Colors;
import candle.kjr.util.Latin1DocumentFilter;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

public class CreateSitPanelHandler extends CPanelBaseHandler implements KfwIds, DocumentListener, KeyListener, ActionListener {
	private static final String IBMCopyright = 
		"\nLicensed Materials - Property of Example Corp\n" +
		  "5724-C04\n" +
		  "Copyright Example Corp. 2005 All Rights Reserved\n" +
		  "US Government Users Restricted Rights - Use, duplication or\n" +
		  "disclosure restricted by GSA ADP Schedule Contract with\n" +
		  "Example Corp.\n";
	
	/**
	 * Shared global affinity: its application name is the combo entry added when the correlated
	 * box is ticked, and its string form is what getData stores for "-1032" in the correlated
	 * fallback.
	 */
	private static final Affinity global = Affinity.globalAffinity();
	private static final String globalName = global.getApplicationName();


	/**
	 * Trace unit that every method here uses to log its entry and exit.
	 */
	private static Unit unit = null;
	
	static {
		unit = new Unit("CreateSitPanelHandler", "candle.fw.pres.dialogs", "1.4");
	}



	private CPanel cPanel = null;

	private Bundle bundle;
	private ResourceBundle msgBundle;

	private JPanel basePane;
	private FixedLengthTextField sitName;
	private FixedLengthTextField sitDescription;
	private JComboBox sitApplications;
	private PBasedPanelDataPool thePool;
	private JButton okButton;
	private JButton cancelButton;
	private JCheckBox correlateChk;
	private JTextArea msgArea;
	/**
	 * Set from "DIALOG_STANDALONE" only when the pool holds that key; it picks which branch of
	 * setData fills the combo box.
	 */
	private boolean standalone = false;
	/**
	 * Enabled state of the combo box as setData left it; unticking the correlated box restores
	 * this state.
	 */
	private boolean appNormal = true;
	/**
	 * Index of the combo item to preselect, or -1 while none has been chosen; set by the filtering
	 * loop on an exact match or by setCompoundApps on its first match.
	 */
	private int selectIndex = -1;
	
	
	/**
	 * Combo entry pairing a display name (first) with an affinity string (second). equals compares
	 * names only, so removeItem and selection match by name, and toString supplies the combo
	 * label.
	 */
	private static class AppItem extends Pair
	{
		private final CreateSitPanelHandler outer;
		
		public AppItem(CreateSitPanelHandler outer, Pair tc)
		{
			super(tc.first, tc.second);
			this.outer = outer;
		}
		
		public AppItem(CreateSitPanelHandler outer, Object name, Object sym)
		{
			super(name, sym);
			this.outer = outer;
		}
		
		public boolean equals(Object other)
		{
			if(other == this)
					return true;
			else if(other instanceof AppItem)
			{
				Object name = ((AppItem)other).first;
				return first.equals(name);
			}	
			else
				return false;
		}
		
		public String toString()
		{
			// first must be a String, or this cast throws ClassCastException when the combo
			// renders the item.
			return (String)first;
		}
	}

	public CreateSitPanelHandler() {
		super();
		Function function = unit.entry(entryOf.Public, "CreateSitPanelHandler");
		bundle = KfwBundle.getBundle();
		msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
		function.exit();
	}

	/**
	 * Looks up each widget by its component name in the built panel and wires this handler as
	 * their listener.
	 */
	public void afterPanelBuilt() {
		Function function = unit.entry(entryOf.Public, "afterPanelBuilt");

		super.afterPanelBuilt();
		cPanel = tPanel();

		basePane = (JPanel) cPanel.getComponent("BASE_PANE");

		sitName = (FixedLengthTextField) cPanel.getComponent("SIT_NAME");
		// Name is capped at 31 characters and limited to Latin-1 input; every text change re-runs
		// validateSituationName through the document listener.
		sitName.setMaxLength(31);
		sitName.getDocument().addDocumentListener(this);
		sitName.addKeyListener(this);
		((AbstractDocument)sitName.getDocument()).setDocumentFilter(new Latin1DocumentFilter());

		sitDescription = (FixedLengthTextField) cPanel.getComponent("SIT_DESCRIPTION");
		sitDescription.setMaxLength(64);
		sitDescription.addKeyListener(this);

		correlateChk = (JCheckBox) cPanel.getComponent("SIT_CORRELATED");
		correlateChk.setText(bundle.getString("KFWz003050a"));
		correlateChk.addActionListener(this);

		sitApplications = (JComboBox) cPanel.getComponent("SIT_APPLICATIONS");

		msgArea = (JTextArea) cPanel.getComponent("MSG_AREA");
		msgArea.setBackground(Colors.dialogBackground());
		msgArea.setEditable(false);
		msgArea.setText(bundle.getString("KFW0061c"));
		
		function.exit();
	}

	public Component getInitialFocusComponent() {
		return sitName;
	}
	
	/**
	 * Data that is not a PBasedPanelDataPool is ignored, so the widgets keep their previous
	 * contents.
	 */
	public void setData(Object data) {
		Function function = unit.entry(entryOf.Public, "setData(Object)");

		if(data instanceof PBasedPanelDataPool) {
			thePool = (PBasedPanelDataPool) data;
			super.setData(data);  		
			okButton = (JButton) thePool.getInitialValue("OK_BUTTON");
			cancelButton = (JButton) thePool.getInitialValue("CANCEL_BUTTON");

			Object standaloneValue = thePool.getInitialValue("DIALOG_STANDALONE");
			if(standaloneValue != null)
					standalone = ((Boolean)standaloneValue).booleanValue();
			
			// The name starts empty, and the OK button is disabled further down, so nothing can be
			// submitted until a typed name passes validation.
			sitName.setText("");
			String desc = (String)thePool.getInitialValue("SIT_DESCRIPTION");
			// A missing description becomes a single space; otherwise its text is resolved through
			// NamedAttributeHelper before display.
			if(desc == null)
					desc = " ";
			else
					desc = NamedAttributeHelper.resolveText(desc);
			sitDescription.setText(desc);
			boolean correlated = false;
			boolean createAnother = false; // SIT drill down !!!
			Boolean b1 = (Boolean)thePool.getInitialValue("SIT_CORRELATED");
			Boolean b2 = (Boolean) thePool.getInitialValue("CreateAnother"); 

			if(b1 != null)
					correlated = b1.booleanValue();
			if(b2 != null)
					createAnother = b2.booleanValue();				

			// When "CreateAnother" is true the checkbox keeps the pool's value and is disabled so
			// the user cannot change it.
			correlateChk.setSelected(correlated);
			// cannnot unselect if this drill down
			correlateChk.setEnabled(!createAnother);
			
			if(okButton != null)
					okButton.setEnabled(false);
// The conditions:
// standalone -> add all allowed apps
// not standalone -> intersect with maximums (-1032)
// and with the current user's allowed applications

			String maximums = (String)thePool.getInitialValue("-1032");
			Array apps = (Array)thePool.getInitialValue("ALLOWED_APPS");

			Affinity allowed = null;
			try
			{
				// If the current user cannot be resolved, allowed stays null and the per-user
				// filter in the loop below is skipped.
				allowed = new Affinity(UserManager.getCurrentUser().getAllowedApplications());
			}
			catch(Exception e)
			{}
			
			Affinity maxAffinity = null;
			String maxName = "";

			
			// A "-1032" value that cannot be parsed sets maxName to null, so the maximums-only
			// branch adds no entry.
			if(maximums != null)
			{
				try
				{
					maxAffinity = new Affinity(maximums);
					maxName = maxAffinity.getApplicationName();
				}
				catch(Exception e)
				{
					maxName = null;
					maxAffinity = null;
				}
			}
				

			boolean drillDown = false;	
			Boolean b3 = (Boolean) thePool.getInitialValue("CreateAnother"); 
			if(b3 != null)
					drillDown = b3.booleanValue();
			
			// Four cases: standalone without "-1032" lists every allowed app unfiltered;
			// standalone with "-1032", or a drill-down, shows only the maximums; otherwise the
			// allowed apps are filtered; with no app list the combo is disabled.
			if(standalone && maximums == null)
			{
					// add all allowed apps
					Enumeration en = apps.elements();
					while(en.hasMoreElements())
					{
						AppItem app = new AppItem(this, (Pair)en.nextElement());
						sitApplications.addItem(app);
					}
			}
			else if((standalone && maximums != null) || drillDown)
			{
				// just maximums -1032
				if(maxName != null && maxName.startsWith("?"))
				{
						setCompoundApps(apps, maxAffinity);
				}
				else if(maxName != null)
				{
						if(maxAffinity != null)
						{
								// A plain String is added and the combo disabled, so getData never
								// casts it to AppItem and instead takes its fallback path.
								sitApplications.addItem(maxAffinity.getApplicationName());
								sitApplications.setEnabled(false);
						}
						else
						{
								sitApplications.addItem(maximums);
								sitApplications.setEnabled(false);
						}
				}
				
				
			}
			else if(apps != null)
			{
			// intersect(allApps in ALLOWED_APPS, userAllowedApps, maximums)


				Enumeration en = apps.elements();
				// Each pair is dropped if its affinity is all set or all clear at index 0, or
				// misses the user's allowed set. It is kept only if "-1032" is present and
				// intersects it, so without "-1032" this loop adds nothing. Unparsable values
				// leave aff null and are dropped too.
				while(en.hasMoreElements())
				{
					Pair pair = (Pair)en.nextElement();
					Affinity aff = null;
					String value = (String)pair.second;
					try
					{
						aff = new Affinity(value);
						
						// eliminate all set and all clear afinitities
						if(aff.allSet(0) || aff.allClear(0))
								continue;
					}
					catch(Exception e){}
				
					if(aff != null && allowed != null &&
							!aff.intersectsWith(allowed))
								continue;

				// must intersect with maximums (drilldown)

					if(aff != null && maximums != null &&
							aff.intersectsWith(maxAffinity))
					{
							AppItem app = new AppItem(this, pair);
							sitApplications.addItem(app);
							if(maxAffinity != null &&
										maxAffinity.toString().equals(value))
							{
									// Preselects the entry whose affinity string equals the
									// maximums' string form.
									selectIndex = sitApplications.getItemCount() - 1;
									sitApplications.setSelectedIndex(selectIndex);
							}
					}
				
				}
			
			}
			else
			{
					// no allowed apps
					sitApplications.setEnabled(false);
			}
			
		
			// Captured after all branches so that actionPerformed can restore exactly this state.
			appNormal = sitApplications.isEnabled();
		
		}
		
		
		function.exit();
	}

  /**
   * Ticking appends the global name, selects it and locks the combo. Unticking removes it by
   * equality and restores appNormal. getData then follows the same enabled state.
   */
  public void actionPerformed(ActionEvent evt)
  {
  		Function function = unit.entry(entryOf.Public, "actionPerformedf(ActionEvent)");
  		
  		if(correlateChk.isSelected())
  		{
  				sitApplications.addItem(globalName);
  				sitApplications.setSelectedIndex(sitApplications.getItemCount() - 1);
  				sitApplications.setEnabled(false);
  		}
  		else
  		{
  				// shouldn't need to unselect
  				sitApplications.removeItem(globalName);
  				sitApplications.setEnabled(appNormal);
  		}
  		
  		function.exit();
  }
  
	/**
	 * Adds each app that intersects maxAffinity at index 0, skipping all-set, all-clear and
	 * unparsable values. The first match becomes the selection unless selectIndex was already set.
	 */
	private void setCompoundApps(Array apps, Affinity maxAffinity)
	{
			Function function = unit.entry(entryOf.Public, "setCompoundAPps(Affinity)");

			if(apps != null)
			{
					Enumeration en = apps.elements();
					while(en.hasMoreElements())
					{
						Pair pair = (Pair)en.nextElement();
						String value = (String)pair.second;
						try
						{
							Affinity a2 = new Affinity(value);
					
							// eliminate all set and all clear afinitities
							if(a2.allSet(0) || a2.allClear(0))
									continue;
							
							if(a2.intersectsWith(maxAffinity, 0))
							{
									sitApplications.addItem(new AppItem(this, pair));
									if(selectIndex == -1)
											selectIndex = sitApplications.getItemCount() - 1;
							}	

						}
						catch(Exception e){}
					
					}
			}
			// Falls back to index 0. An empty list is left without a selection.
			if(sitApplications.getItemCount() > 0)
				sitApplications.setSelectedIndex(selectIndex >= 0 ? selectIndex : 0);
			
			function.exit();
	}

	/**
	 * Stores name, description and the checkbox state. "-1032" takes the selected AppItem's value
	 * when the combo is enabled, the global affinity when correlated, and otherwise the pool's
	 * initial "-1032". A null result leaves "-1032" untouched. For example, a ticked box disables
	 * the combo, so the global affinity string is stored.
	 */
	public void getData() {
		Function function = unit.entry(entryOf.Public, "getData");

		thePool.setCurrentValue("SIT_NAME", sitName.getText());
		thePool.setCurrentValue("SIT_DESCRIPTION", sitDescription.getText());
		boolean correlateCheckBox = correlateChk.isSelected();
		Object retObject = null;

		if(sitApplications.isEnabled() && sitApplications.getSelectedItem() != null)
			retObject = ((AppItem) sitApplications.getSelectedItem()).second;
		else if(correlateCheckBox) //select global app
		{
			retObject = global.toString();  
		}
		else // get it from -1032; that is the only allowed app
		{
			retObject = thePool.getInitialValue("-1032");
		}
		
		thePool.setCurrentValue("SIT_CORRELATED", new Boolean(correlateCheckBox));

		if(retObject != null)
			{
				thePool.setCurrentValue("-1032", retObject);
			}

		function.exit();
	}

	/**
	 * Each insertion or removal in the name field re-validates it.
	 */
	public void insertUpdate(DocumentEvent e) {
		validateSituationName();
	}

	public void removeUpdate(DocumentEvent e) {
		validateSituationName();
	}

	/**
	 * Attribute-only changes do not alter the text, so they need no validation.
	 */
	public void changedUpdate(DocumentEvent e) {}

	public void keyTyped(KeyEvent e) {}
	
	public void keyPressed(KeyEvent e) {}

	/**
	 * Both text fields report here, so pressing Enter in either clicks OK, but only while OK is
	 * enabled.
	 */
	public void keyReleased(KeyEvent e) {
		if( e.getKeyCode() == KeyEvent.VK_ENTER && okButton != null && okButton.isEnabled()) {
			okButton.doClick();
		}
	}

	/**
	 * OK is enabled exactly when FW_Utility.validateObjectName accepts the current name; without
	 * an OK button this does nothing.
	 */
	private void validateSituationName() {
		unit.entry(entryOf.Public, "validateSituationName()");
		boolean valid = FW_Utility.validateObjectName( sitName.getText());
		if(okButton != null)
			okButton.setEnabled(valid);
	}

	/** 
	 * Perform pre-destroy cleanup of this object.
	 */
	public void cleanup() {
		// Calls the base cleanup first, then detaches the listeners added in afterPanelBuilt and
		// drops references so the panel's widgets can be reclaimed.
		Function function = unit.entry(entryOf.Public, "cleanup()");

		super.cleanup();
		if(basePane != null) {
			basePane.removeAll();
			basePane = null;
		}

		if(cPanel != null) {
			cPanel.cleanup();
			cPanel = null;
		}

		if(correlateChk != null) {
			correlateChk.removeActionListener(this);
			correlateChk = null;
		}

		if(sitName != null) {
			sitName.getDocument().removeDocumentListener(this);
			sitName.removeKeyListener(this);
			sitName = null;
		}
		
		if(sitDescription != null) {
			sitDescription.removeKeyListener(this);
			sitDescription = null;
		}

		bundle = null;
		msgBundle = null;
		thePool = null;
		sitApplications = null;
		okButton = null;
		cancelButton = null;
		function.exit();
	}
}
