/*
 * Builds and runs a Swing editor for a situation's condition. It holds a description, a predicate
 * grid with an attribute help browser, a formula-capacity bar, an interval spinner, sound
 * settings, a state combo and an auto-start box. updateFromEditState loads the controls from the
 * edit model, and activate registers listeners once and recomputes the affinity string under
 * -1032. updateStateFromComponent writes the controls back, and cleanup detaches listeners and
 * drops the components. Table and model callbacks keep the pure-event count, the interval control,
 * the add button and the capacity bar in step as columns and properties change. Most state is
 * shared through string-keyed properties of the edit model, plus fields such as pureEventCount,
 * oldDuration, protect and thePool.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.InvalidObjException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.SituationAttribute;
import candle.fw.model.SituationHelper;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.AttributeSelectionEvent;
import candle.fw.pres.adapters.AttributeSelectionListener;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.pres.adapters.GridCellComposite;
import candle.fw.pres.adapters.PredicateTableAdapter;
import candle.fw.pres.adapters.TableModelAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.SituationFormula;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.ColorComboBox;
import candle.kjr.swing.DurationSpinner;
import candle.kjr.swing.FixedLengthTextArea;
import candle.kjr.swing.ui.TivoliSplitPane;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Colors;
import candle.kjr.util.SoundManager;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Editor adapter for the condition page, listening to attribute selection in the grid, the state
 * combo, both toolbar buttons, table column changes and edit-model property changes.
 */
public class SituationConditionPanel extends EditAdapter
  implements AttributeSelectionListener, ItemListener, ActionListener,
             PBasedTable.Listener, PBasedModel.Listener
{
   private static final String IBMCopyright = "\n" + //$NON-NLS-1$
      "Licensed Materials - Property of Example Corp." + "\n" + //$NON-NLS-2$ //$NON-NLS-1$
      "5724-C04" + "\n" + //$NON-NLS-2$ //$NON-NLS-1$
      "Copyright Example Corp. 2005 All Rights Reserved" + "\n" + //$NON-NLS-2$ //$NON-NLS-1$
      "US Government Users Restricted Rights - Use, duplication or" + "\n" + //$NON-NLS-2$ //$NON-NLS-1$
      "disclosure restricted by GSA ADP Schedule Contract with" + "\n" + //$NON-NLS-2$ //$NON-NLS-1$
      "Example Corp." + "\n"; //$NON-NLS-2$ //$NON-NLS-1$

   /**
    * Trace unit shared by all instances; each traced method opens a Function with unit.entry and
    * closes it with exit or exitFunction before returning.
    */
   static Unit unit = null;
   static {
      unit = new Unit("SituationConditionPanel",  //$NON-NLS-1$
                      "candle.fw.pres.dialogs",  //$NON-NLS-1$
                      "1.22"); //$NON-NLS-1$
   }

   /** The minimum Situation duration. */
   private static final int MIN_DURATION            =     30;
   /**
    * Cap applied by DescriptionKeyListener while the user types into the description.
    */
   private static final int MAX_DESCRIPTION         =     64;
   /**
    * Initial maximum length of the description area, restored in updateStateFromComponent after a
    * typed description has been saved.
    */
   private static final int INIT_DESCRIPTION        =    256;
   /**
    * Shared label bundle, used for the sound group texts, the default sound name and the too-large
    * capacity text.
    */
   private static final Bundle bundle                =  KfwBundle.getBundle();
   /**
    * Loaded once at class initialisation; it supplies the text of the empty-column warning in
    * removeEmptyColumns.
    */
   private static final ResourceBundle msgBundle     =  ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

   public SituationConditionPanel()
   {
      // The constructor only builds the component tree; no model data is read until
      // updateFromEditState runs.
      final Function entry = unit.entry(entryOf.Public, "SituationConditionPanel()");  //$NON-NLS-1$
         // Creates every control the other methods use, so none of them may run before this
         // completes.
         layoutEditor();
      entry.exit();
   }

   /**
    * Sets up the listeners on first activation and computes the
    * situation affinity from the conditions, the distribution and the
    * selected versions and features.
    */
   public void activate() {
      // Sets up listeners once, then rebuilds the situation affinity from the predicate features,
      // the distribution and the checklist selections on every call.
      final Function entry = unit.entry(entryOf.Public, "activate()");  //$NON-NLS-1$
      // The activated flag keeps super.activate and listener registration to the first call; later
      // calls go straight to the recalculation below.
      if (!activated) {
         activated = true;
         super.activate();
         // addSyncListeners reads properties of the edit model without a null check on it, so an
         // edit model must be present by now.
         addSyncListeners();
      }

      final PBasedModel editModel = getEditModel();
      // Stores this panel under -17050; handlePropertyChange in a panel reacts only when that key
      // holds some other object, so this put does not trigger a pass here.
      editModel.putProperty("-17050", this);
      
      String theAffinityString = (String)editModel.getProperty("-1032");
      Affinity theSituationAffinity;
      try {
        // A null or unparsable affinity string falls into the catch and leaves a
        // default-constructed Affinity instead.
        theSituationAffinity = new Affinity(theAffinityString);
      } catch (Exception e) {
        theSituationAffinity = new Affinity();
      }

      editModel.putProperty("-17051", "");

      // These two checklist affinities and the distribution affinity may each be null; the merge
      // below tests each one before use.
      Affinity situationChecklistVersonAfinnity = (Affinity) editModel.getProperty("-17055");
      Affinity situationChecklistFeaturesAfinnity = (Affinity) editModel.getProperty("-17056");
      Affinity distributionAffinity = (Affinity) editModel.getProperty("-17053");
      
      // Must run before -17054 is read on the next lines, so that the feature affinity reflects
      // the current predicate columns rather than an older result.
      calculateVersionsAndFeatures();

      // Start from the calculated features and add the systems of the situation affinity.
      Affinity featureAffinity = (Affinity)editModel.getProperty("-17054");
      // With no calculated features, the systems of the stored situation affinity become the
      // starting value; otherwise those systems are ORed into the calculated features.
      if (null == featureAffinity)
      {
        featureAffinity = theSituationAffinity.systems();
      } else {
        featureAffinity.or(theSituationAffinity.systems());
      }
      
      if (distributionAffinity == null)
      {
        // Derive the distribution affinity from the distribution system list.
        Array systemlist = (Array) editModel.getProperty("-17005");
        
        // The distribution affinity is derived only when none was stored and the system list has
        // entries; an empty or missing list leaves it null.
        if (systemlist != null && systemlist.size() > 0 )
        {
          String theInputStr = featureAffinity.toString();
          try {
            // The input is the feature affinity built so far, as a string; any exception from the
            // helper leaves distributionAffinity null, which skips the merge below.
            distributionAffinity = SituationHelper.CalculateDistributionAffinity(theInputStr, systemlist);
            } catch (Exception e) 
            {  
              distributionAffinity = null ;
            }
        }
      }

      // merge the distribution affinity into the versions and features
      if (distributionAffinity != null)
      {
        
        // If the distribution has anything that allClear(2) tests, the existing feature bits are
        // cleared first, so the OR below replaces them instead of adding to them.
        if ( !distributionAffinity.allClear (2) )
        {
          featureAffinity.clearAllFeatures();
        }
        // Same replacement rule for the part tested by allClear(1): it is cleared in
        // featureAffinity before the distribution is ORed in.
        if ( !distributionAffinity.allClear (1) ) {
          featureAffinity.clearAll( 1 );
        }
        featureAffinity.or(distributionAffinity);
      
        // When allSet(1) does not hold for the distribution, its versions() are ORed in as well.
        if ( distributionAffinity.allSet (1) == false )
        {
          featureAffinity.or(distributionAffinity.versions());
        }
      }
      
      // The checklist selections are ORed in after the distribution step, so versions and features
      // picked there stay set even when the distribution cleared others.
      if (null != situationChecklistVersonAfinnity)
      {
        featureAffinity.or(situationChecklistVersonAfinnity);
      }
      if (null != situationChecklistFeaturesAfinnity)
      {
        featureAffinity.or(situationChecklistFeaturesAfinnity);
      }

      // without a distribution and without any feature, select all features
      if (distributionAffinity == null && featureAffinity.allClear(2))
      {
        featureAffinity.setAllFeatures();
      }
      
      // The merged result goes back to -1032 as a string; updateStateFromComponent and editSound
      // read it from there for the sound records.
      editModel.putProperty("-1032", featureAffinity.toString());
      
      // -1036 must hold a Boolean; it is unboxed below without a null check.
      final Boolean isEditModel = (Boolean)editModel.getProperty("-1036");
      // A missing permission property counts as modify allowed.
      final Boolean modifyAllowedBool = (Boolean)editModel.getProperty("SituationPropertiesDialog.situationModifyAllowed");
      if (modifyAllowedBool != null) {
        modifyAllowed = modifyAllowedBool.booleanValue();
      } else {
        modifyAllowed = true;
      }
      
      // Read-only case, either not in edit mode or not allowed to modify: the whole base pane is
      // disabled first and a few controls are switched back on afterwards.
      if (!isEditModel.booleanValue() || !modifyAllowed) {
         JR_Utility.setEnabled(basePane, false);
         // The state and sound controls come back only when modifying is allowed and the launch
         // state is neither standalone nor unknown, the same test that decides whether those
         // groups are shown at all.
         if (modifyAllowed && !launchStateStandAlone && !launchStateUnknown) {
           stateCombo.setEnabled(true);
           // The sound controls are null only after cleanup, hence the check.
           if (enableSound != null) {
             enableSound.setEnabled(true);
             editSound.setEnabled(true);
             playSound.setEnabled(true);
           }
         }
         // The predicate grid is re-enabled after the blanket disable of the base pane.
         if (predicateGrid != null) {
            JR_Utility.setEnabled(predicateGrid, true);
         }
      }
      entry.exit();
   }

   /**
    * Creates the resource group of this editor.
    */
   public ResourceGroup createResourceGroup()
   {
      final Function entry = unit.entry(entryOf.Public, "createResourceGroup()");  //$NON-NLS-1$
      // The group is named after the page and is also stored on this adapter under -1031.
      final ResourceGroup rg = new ResourceGroup("SITCONDITION");
      putProperty("-1031",rg);
      return (ResourceGroup) entry.exitFunction(rg);
   }

   public void cleanup() {
      // Detaches in a fixed order: listeners first, while pta and the edit model are still
      // reachable, then components, and super.cleanup last.
      final Function entry = unit.entry(entryOf.Public, "cleanup()");  //$NON-NLS-1$
      // Must run before pta is nulled below, because it removes the attribute selection listener
      // from pta.
      removeSyncListeners();
      setClientAdapter(null);
      if (splitPane != null) {
         splitPane.removeAll();
         splitPane = null;
      }
      
      // Undoes the cross references made in addSyncListeners: -1001 on the table model, the table
      // listener added in updateFromEditState, and the edit model's -17023 reference to pta.
      if (pta != null) {
         final PBasedModel model = pta.getModel();
         if (model != null) {
            model.removeProperty("-1001");
            if (model instanceof PBasedTable) {
               ((PBasedTable)model).removePBasedTableListener(this);
            }
         }
         pta.cleanup();
         pta = null;
         final PBasedModel editModel = getEditModel();
         if (editModel != null) {
            editModel.removeProperty("-17023");
         }
      }
      
      if (predicateGrid != null) {
         predicateGrid.cleanup();
         predicateGrid = null;
      }
      
      if (attrDesc != null) {
         attrDesc.cleanup();
         attrDesc = null;
      }
      
      if (basePane != null) {
         basePane.removeAll();
         basePane = null;
      }
      
      if (dataPane != null) {
         dataPane.removeAll();
         dataPane = null;
      }
      
      if (addAttr != null) {
         addAttr.removeActionListener(this);
         addAttr = null;
      }
      
      if (advanced != null) {
         advanced.removeActionListener(this);
         advanced = null;
      }
      
      // The key listener is removed from the description before the description field itself is
      // nulled further down.
      if (keyListener != null) {
         description.removeKeyListener(keyListener);
         keyListener = null;
      }
      
      stateCombo = null;
      dur = null;
      description = null;
      enableSound = null;
      soundName = null;
      editSound = null;
      playSound = null;
      soundGroup = null;
      // With thePool null, a later updateStateFromComponent takes the sound list from the edit
      // model instead of the pool.
      thePool    = null;
      // Call this at the end
      super.cleanup();
      entry.exit();
   }

   /**
    * Builds the tree: basePane holds dataPane, whose three GridBag rows are the description, the
    * selection panel (split grid and browser over a toolbar) and the control panel.
    */
   private void layoutEditor() {
      final Function entry = unit.entry(entryOf.Private, "layoutEditor()");  //$NON-NLS-1$
      basePane = new JPanel(new BorderLayout());
      // The outer five-pixel empty border is repeated on dataPane, giving ten pixels in all around
      // the content.
      basePane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      
      final Font theFont = new Font("Dialog", Font.PLAIN, 12);  //$NON-NLS-1$
      
      // Use GridBagConstraints to lay out the panel rows
      dataPane = new JPanel(new GridBagLayout());
      dataPane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      dataPane.setMinimumSize(new Dimension(0,0));

      // Description Spot
      keyListener = new DescriptionKeyListener();
      JScrollPane descPane;
      JPanel descWrap = new JPanel(new BorderLayout());
      descWrap.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                                                          ResString.getString("DESCRIPTION"), 
                                                          TitledBorder.LEFT, TitledBorder.DEFAULT_JUSTIFICATION,
                                                          theFont, Colors.borderTextForeground())); 
      // The area starts capped at INIT_DESCRIPTION; the key listener lowers the cap to
      // MAX_DESCRIPTION on a keystroke.
      description = new FixedLengthTextArea(INIT_DESCRIPTION);
      description.setBorder(BorderFactory.createLineBorder(Color.gray));
      description.setLineWrap(true);
      description.setWrapStyleWord(true);
      description.addKeyListener(keyListener);
      descPane = new JScrollPane(description);
      descWrap.add(descPane, BorderLayout.CENTER);
      
      // Selector Panel
      final JPanel selPanel = new JPanel (new GridBagLayout());
      selPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                                                          ResString.getString("SITCONDITION"), 
                                                          TitledBorder.LEFT, TitledBorder.DEFAULT_JUSTIFICATION,
                                                          theFont, Colors.borderTextForeground())); 
      pta = new PredicateTableAdapter();
      // Reordering lets the user drag predicate columns into another order.
      pta.setReorderingAllowed (true);
      
      // The grid wraps pta; its two-column row header is only set in addSyncListeners, on first
      // activation.
      predicateGrid = new GridCellComposite(pta, "SITCONDITION", theFont, false);
      Dimension d = predicateGrid.getPreferredSize();

      // keep the minimum height of the grid small
      d.height = (int) (d.height * 0.1);
      predicateGrid.setMinimumSize(d);
      
      // the attribute description, an instance of the Help Browser Adapter
      final JPanel browserPanel = new JPanel(new BorderLayout());
      String fakeURL = HelpManager.idToURL("kfw.dialog.attributedefault");

      // The browser starts on the default attribute help page; attributeSelected later moves it to
      // the selected attribute's page.
      attrDesc = new BrowserAdapter(fakeURL);
      try {
         // Exceptions from initialize are swallowed so the panel is still built when the browser
         // cannot initialise.
         attrDesc.initialize(null);
      } catch (Exception e) {}

      attrDesc.registerComponentListeners();
      attrDesc.updateComponentFromState();
      attrDesc.setPopupEnabled(false);
      
      // add the help browser component to the browserPanel
      browserPanel.add((Component)attrDesc.getComponent(), BorderLayout.CENTER);
      JComponent tmpComp = (JComponent) attrDesc.getComponent();
      Dimension d1 = tmpComp.getPreferredSize();
      // The preferred height drops to 70 percent, and the minimum is then a tenth of that reduced
      // value: 400 gives 280, then 28.
      d1.height = (int) (d1.height * 0.7);  
      tmpComp.setPreferredSize(d1);
      
      d1.height = (int) (d1.height * 0.1);  
      tmpComp.setMinimumSize(d1);
      
      // Add here the toolbar - contains pred capacity indicator also
      final JPanel toolBarPanel = new JPanel();
      final BoxLayout tboxLayout = new BoxLayout(toolBarPanel, BoxLayout.X_AXIS);
      toolBarPanel.setLayout(tboxLayout);
      advanced = new JButton(ResString.getString("ADVANCED"));  //$NON-NLS-1$
      addAttr = new JButton (ResString.getString ("ADDCOND"));  //$NON-NLS-1$
      // Label and bar go in first; the glue added next pushes both buttons to the right edge.
      createPredicateCountIndicator(toolBarPanel);  // adds the capacity label and bar
      toolBarPanel.add(Box.createHorizontalGlue());
      toolBarPanel.add(addAttr);
      toolBarPanel.add(Box.createHorizontalStrut(4));
      toolBarPanel.add(advanced);
      // Both buttons share this panel as listener; actionPerformed tells them apart by event
      // source.
      addAttr.addActionListener (this);
      advanced.addActionListener (this);
      
      // Control Panel at bottom
      JPanel controlPanel = new JPanel(new GridBagLayout());
      
      JPanel dWrap = new JPanel(new BorderLayout());
      dWrap.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                                                          ResString.getString("SITINTERVAL"), 
                                                          TitledBorder.LEFT, TitledBorder.DEFAULT_JUSTIFICATION,
                                                          theFont, Colors.borderTextForeground())); 
      dur = new DurationSpinner();
      // Lower bound of 30 for a sampled situation; resetIntervalControl drops it to 0 while every
      // column is a pure event and restores it later.
      dur.setMinDuration(MIN_DURATION);
      dWrap.add(dur, BorderLayout.CENTER);

      autoStart = new JCheckBox(ResString.getString("SITAUTOSTART"));  //$NON-NLS-1$
      
      // sound checkbox
      soundGroup = new JPanel(new BorderLayout(0, 10));
      // Sound group: the enable box and sound name on one row, play and edit buttons on a second
      // row.
      soundGroup.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
      bundle.getString("KFWz002001"),  
      TitledBorder.LEFT, TitledBorder.DEFAULT_JUSTIFICATION,
      theFont, Colors.borderTextForeground())); 
      soundGroup.setLayout(new BoxLayout(soundGroup, BoxLayout.Y_AXIS));
      JPanel pane = new JPanel();
      pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));
      JPanel pane2 = new JPanel();
      pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));
      enableSound = new JCheckBox(bundle.getString("KFWz002006"));  //$NON-NLS-1$
      editSound = new JButton(bundle.getString("KFWz002007"));  //$NON-NLS-1$
      playSound = new JButton(bundle.getString("KFWz002008"));  //$NON-NLS-1$
      soundName = new JLabel();
      soundName.setPreferredSize(new Dimension(30, 10));
      pane.add(enableSound);
      pane.add(Box.createHorizontalStrut(4));
      pane.add(soundName);
      pane2.add(playSound);
      pane2.add(Box.createHorizontalStrut(4));
      pane2.add(editSound);

      soundGroup.add(pane);
      soundGroup.add(Box.createVerticalStrut(4));
      soundGroup.add(pane2);

      // situation state selection
      stateGroup = new JPanel();
      
      stateGroup.setLayout (new BorderLayout(10,0));
      stateGroup.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                                                          ResString.getString("SITSTATE"), 
                                                          TitledBorder.LEFT, TitledBorder.DEFAULT_JUSTIFICATION,
                                                          theFont, Colors.borderTextForeground())); 
      stateCombo = new ColorComboBox();
      // Selecting a state calls itemStateChanged, which passes the state to pta and refreshes the
      // sound controls.
      stateCombo.addItemListener(this);
      stateGroup.add (stateCombo, BorderLayout.CENTER);

      // Control panel grid: interval at column 0 and sound at column 1, both spanning two rows,
      // then the state and the auto-start box stacked in column 2.
      final GridBagConstraints cc = new GridBagConstraints();
      cc.gridx = 0;
      cc.gridy = 0;
      cc.gridheight = 2;
      cc.fill = GridBagConstraints.HORIZONTAL;
      // cc is reused, so fill and weightx 1.0 carry over to every cell and the columns share extra
      // width equally.
      cc.weightx = 1.0;
      cc.anchor = GridBagConstraints.WEST;
      cc.insets = new Insets (0, 0, 0, 5);  // Top, Left, Bottom Right
      controlPanel.add (dWrap, cc);
      
      cc.gridx++;
      cc.anchor = GridBagConstraints.NORTHWEST;
      cc.insets = new Insets (0, 0, 0, 5);  // Top, Left, Bottom Right
      controlPanel.add(soundGroup, cc);
      
      cc.gridx++;
      // From here cells span one row, so the state group takes row 0 and auto-start row 1 of
      // column 2.
      cc.gridheight = 1;
      cc.insets = new Insets (0, 0, 0, 0);  // Top, Left, Bottom Right
      cc.anchor = GridBagConstraints.EAST;
      controlPanel.add (stateGroup, cc);
      
      cc.gridy++;
      cc.insets = new Insets (0, 4, 0, 0);
      controlPanel.add (autoStart, cc);

      // place them into the new panel, along with the toolBarPanel
      GridBagConstraints c  = new GridBagConstraints();
      c.gridx = 0;
      // RELATIVE stacks each added component in the next row of column 0, in the order of the add
      // calls.
      c.gridy = GridBagConstraints.RELATIVE;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets(5,0,0,0);  /* Top,left,bottom,right */
      c.weightx = 1.0;
      c.weighty = 1.5;
      
      // In a vertical split the left component sits on top, so the predicate grid is above the
      // help browser.
      splitPane = new TivoliSplitPane(JSplitPane.VERTICAL_SPLIT, true);
      // add the predicate grid and the browser panel
      splitPane.setRightComponent(browserPanel);
      splitPane.setLeftComponent(predicateGrid);
      
      // The divider starts at 35 percent of the grid's preferred height; a preferred height of 400
      // puts it at 140 pixels.
      int defaultDivLoc = (int)(predicateGrid.getPreferredSize().height * 0.35);
      splitPane.setDividerLocation(defaultDivLoc);
      selPanel.add (splitPane, c);

      // the toolbar goes below the split pane
      c.weighty = 0.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      selPanel.add (toolBarPanel, c);
      
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = GridBagConstraints.RELATIVE;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.weightx = 1.0;
      c.fill = GridBagConstraints.BOTH;
      // Row weights 0.2, 1.0 and 0.2 give the selection panel 1.0 of 1.4, about 71 percent, of any
      // extra height.
      c.weighty = 0.2;
      
      dataPane.add (descWrap, c);

      c.weighty = 1.0;
      dataPane.add (selPanel, c);

      c.weighty = 0.2;
      dataPane.add (controlPanel,c);
      basePane.add(dataPane, BorderLayout.CENTER);
      entry.exit();
   }

   private void createPredicateCountIndicator(JPanel ctrlPanel)
   {
      // Range 0 to 100 matches the percentage passed to setPB; string painting shows the percent
      // or the too-large text.
      pbFormula = new JProgressBar(0, 100);
      pbFormula.setValue(0);
      pbFormula.setStringPainted(true);
      // The custom UI lets setPB change the text colours drawn over and beside the filled part.
      pbUI = new MyProgressBarUI(this);
      pbFormula.setUI (pbUI);
      final JLabel label = new JLabel(ResString.getString("SITFORMULACAPACITY"));  //$NON-NLS-1$
      label.setLabelFor(pbFormula);
      label.setBorder (BorderFactory.createEmptyBorder(0,5,0,5));
      ctrlPanel.add (label);
      ctrlPanel.add (pbFormula);
   }
   
   
   public void actionPerformed (final ActionEvent evt)
   {
      // Only two buttons register this listener, so any other source is the Advanced button.
      if (evt.getSource() == addAttr) {
         addAttribute();
      } else {
         // everything else is the Advanced button
         showAdvancedDialog();
      }
   }

   private void addAttribute()
   {
      // Disabled during the insert and turned back on only while the table has fewer than 50
      // columns, for example insertion that reaches 50 leaves it off.
      addAttr.setEnabled(false);
      // Pending cell edits are committed before the new column shifts the table.
      pta.stopCellEditing();

      pta.insertTableCol(false);
      
      int cc = pta.getMainTable().getColumnCount();
      addAttr.setEnabled(cc < 50);  // limit of predCount
   }

   private AdvancedSituationPredicatesDialog advancedPredicatesDialog = null;
   
   private void showAdvancedDialog()
   {
      // The button stays disabled while run executes and is enabled again when it returns; an
      // exception from the dialog would leave it disabled.
      advanced.setEnabled(false);
      // Clear up any cell editors
      pta.stopCellEditing();
      advancedPredicatesDialog = new AdvancedSituationPredicatesDialog(WindowAdapter.getFrame(basePane), pta, getEditModel());
      advancedPredicatesDialog.run();
      advanced.setEnabled(true);
   }

   protected void removeSyncListeners()
   {
      final Function entry = unit.entry(entryOf.Private, "removeSyncListeners()");  //$NON-NLS-1$
      
      // listenersSet makes removal happen only once and only after addSyncListeners has run.
      if (listenersSet)
      {
         if (pta != null) {
            pta.removeAttributeSelectionListener(this);
         }
         
         final PBasedModel editModel = getEditModel();
         if (editModel != null) {
            editModel.removePBasedListener(this);
         }
         listenersSet = false;
      }
      
      entry.exit();
   }

   protected void addSyncListeners()
   {
      final Function entry = unit.entry(entryOf.Private, "addSyncListeners()");  //$NON-NLS-1$
      // Guarded by listenersSet, so repeated activation does not register twice.
      if (!listenersSet)
      {
         final PBasedModel editModel = getEditModel();
         // we also need to make sure the the row header spans multiple columns
         predicateGrid.setGridRowHeader (2, true);
         pta.enableColumnSelection ();
         pta.addAttributeSelectionListener (this);
         final int cc = pta.getMainTable().getColumnCount();
         // The limit uses the formula's unique predicate count when -17007b holds a formula, else
         // the column count; 52 columns with 30 unique predicates leave the button enabled.
         int pc = cc;
         final SituationFormula symbolicFormula = (SituationFormula)editModel.getProperty("-17007b");
         if (symbolicFormula != null) {
           pc = symbolicFormula.uniquePredicateCount();
         }
         addAttr.setEnabled(pc < 50);  // limit this based of unique predicate
                                       // predCount
         editModel.putProperty("-17023", pta);
         final PBasedModel model = pta.getModel();
         if (model != null) {
            model.putProperty("-1001", editModel);
         }
         // Copies the name of the first usable attribute column into -16000 and -16002 of the edit
         // model, then stops scanning.
         final Enumeration en = ((TableModelAdapter)((JTable)pta.getComponent()).getModel()).getColumnElements();
         final Affinity flatEnterprise = Affinity.globalAffinity();
         if (en != null) {
             while (en.hasMoreElements()) {
                final Object element = en.nextElement();
                if (!(element instanceof Attribute)) {
                   continue;
                }
                final Attribute attr = (Attribute)element;
                // the first attribute with an affinity other than the global one names the model
                final String affie = (String)attr.getProperty("-16004");
                // Columns without an affinity string are skipped.
                if (affie == null || affie.length() <= 0) {
                    continue;
                }
                Affinity affinity = null;
                try {
                    affinity = new Affinity(affie);
                }
                catch (final Exception e) {
                    // ignore
                }
                // A column whose affinity, ANDed with the global one, equals the global affinity
                // is skipped; an unparsable string leaves affinity null and the column is not
                // skipped here.
                if(affinity != null && Affinity.globalAffinity().and(affinity).equals(flatEnterprise)) {
                    continue;
                }
                final String attrName = (String)attr.getProperty("-16000");
                // An attribute with no -16000 name is passed over, so the scan moves on to the
                // next column.
                if (attrName == null || attrName.length() <= 0) {
                    continue;
                }
                if (editModel != null) {
                   editModel.putProperty("-16000", attrName);
                   editModel.putProperty("-16002",attrName);
                }
                break;
            }
         }
         // The model listener is added last, after the properties above are set.
         editModel.addPBasedListener(this);
         listenersSet = true;
      }
      entry.exit();
   }

   public void attributeSelected (final AttributeSelectionEvent evt)
   {
      final Function entry = unit.entry(entryOf.Public, "attributeSelected()");  //$NON-NLS-1$
      
      // A plain attribute moves the help browser to its page, built from its -16004 affinity and
      // -1020 table name; a null or SituationAttribute selection shows the default page.
      final Attribute attribute = evt.getAttribute();
      if (attribute != null && !(attribute instanceof SituationAttribute)) {
         final String tableName = (String)attribute.getProperty("-1020");
         final String affiliate = (String)attribute.getProperty("-16004");
         attrDesc.gotoLocation(HelpManager.attributeURL (affiliate, tableName));
         // The detail dump is built only when detail tracing is on, so the property reads below
         // cost nothing otherwise.
         if (entry.isTracing(classOf.Detail)) {
            final StringBuffer attrProps = new StringBuffer("\nTable: ");  //$NON-NLS-1$
            attrProps.append(tableName);
            final int typ = ((Number)attribute.getProperty("-16005")).intValue();
            final int justification = ((Number)attribute.getProperty("-16011")).intValue();
            // The switch maps the -16005 type code to the label appended to the trace; codes other
            // than 1, 2, 4 and 8 print as Unknown.
            switch (typ) {
            case 2:
               final double min = ((Number)attribute.getProperty("-16013")).doubleValue();
               final double max = ((Number)attribute.getProperty("-16014")).doubleValue();
               final int scale = ((Number)attribute.getProperty("-16016")).intValue();
               final int radix = ((Number)attribute.getProperty("-16010")).intValue();
               final int precis = ((Number)attribute.getProperty("-16012")).intValue();
               
               attrProps.append(", Type: Integer, Radix:" + radix + ", Scale: " + scale + "\n");
               attrProps.append("Minimum: " + min + ", Maximum: " + max + "\n");
               attrProps.append("Precision: " + precis);
               break;

            case 4:
               final int strLen = ((Number)attribute.getProperty("-16006")).intValue();
               attrProps.append(", type: String, Length: " + strLen);
               break;

            case 8:
               attrProps.append(", type: Timestamp");
               break;
               
            case 1:
               attrProps.append(", type: Default");
               break;

            default:
               attrProps.append(", type: Unknown");
               break;
            }
            
            attrProps.append("\nJustification: ");  //$NON-NLS-1$
            // Same mapping for the -16011 justification code: 0, 1 and 2 are named, anything else
            // prints as Unknown.
            switch (justification) {
            case 0:
               attrProps.append("Left");  //$NON-NLS-1$
               break;
            case 1:
               attrProps.append("Right");  //$NON-NLS-1$
               break;
            case 2:
               attrProps.append("Center");  //$NON-NLS-1$
               break;
            default:
               attrProps.append("Unknown");  //$NON-NLS-1$
               break;
            }
            
            attrProps.append("\nAffinity: " + affiliate);
            
            entry.print("Attribute column selected, info:" + attrProps.toString()); //$NON-NLS-1$
         }
      } else {
         // no plain attribute selected
         attrDesc.goHome();  // show the default page
      }
      
      entry.exit();
   }

   /**
    * Returns the base panel of this editor.
    */
   public Object getComponent()
   {
      // Returned for the dialog to place; it is null after cleanup.
      return basePane;
   }

   /**
    * Writes the panel's values back into the edit model, including the
    * sound record of the selected state.
    */
   public void updateStateFromComponent()
   {
      // Copies the controls back into the edit model, then records the sound choice for the
      // selected state in the sound list.
      final Function entry = unit.entry(entryOf.Public, "updateStateFromComponent()");  //$NON-NLS-1$
      // A panel never activated first loads the model into its controls, so defaults are not
      // written back over stored values.
      if (!activated) {
         updateFromEditState();
      }
      
      final PBasedModel editModel = getEditModel();
      if (editModel != null) {
         pta.updateStateFromComponent();
         // The description is written only after a keystroke set the flag; the key listener
         // removes itself when it fires, so it is added back here together with the original
         // length cap.
         if (descriptionTouched) {
            editModel.putProperty("-1023", description.getText());
            descriptionTouched = false;
            description.setMaxLength(INIT_DESCRIPTION);
            description.addKeyListener(keyListener);
         }
            
         // Duration, auto-start and the state severity are written before the sound step, which
         // reads -17003 back.
         editModel.putProperty("-17001", new Integer(dur.getDuration()));
         editModel.putProperty("-17002", autoStart.isSelected());
         final Threshold threshVal = (Threshold)stateCombo.getSelectedItem();
         if (threshVal != null) {
            editModel.putProperty("-17003", new Integer(threshVal.severityLevel().intValue()));
         }
         PBasedArray sounds = null;
         // Once editSound has run, the pool's current list is used; otherwise the model's list.
         // Either may be a PBasedArray or an Array that gets converted; anything else gives an
         // empty list.
         if (thePool != null) { // only if the dialog was ever opened
           Object obj = thePool.getCurrentValue("-10600");
           if (obj instanceof PBasedArray) {
              sounds = (PBasedArray)obj;
           } else if (obj instanceof Array) {
             sounds = SituationPropertiesDialog.toPBasedArray((Array)obj);
          }
        } else {
           Object obj = editModel.getProperty("-10600");
           if (obj instanceof PBasedArray) {
              sounds = (PBasedArray)obj;
           } else if (obj instanceof Array) {
             sounds = SituationPropertiesDialog.toPBasedArray((Array)obj);
          }
        }
        if (sounds == null) {
          sounds = new PBasedArray();
        }

        // store the sound settings for the selected state
        final Number sVal = (Number)editModel.getProperty("-17003");
        if (sVal != null) {
           // An unknown severity falls back to the threshold for 90, the same default used when
           // loading.
           Threshold th = ThresholdMap.getThreshold(sVal.intValue());
           if (th == null) {
              th = ThresholdMap.getThreshold(90);
           }
           final String particularId = th.id();
           final String formulaId = (String)editModel.getProperty("-1022");
           final String affinity = (String)editModel.getProperty("-1032");
           // An exact match on formula, affinity and state id is changed only when name, enable or
           // protect differ; an updated record gets 1 under -10604.
           final PropertySet matchSoundRecord = SoundRecordHelper.getSoundRecordMatchingCriteria(sounds, formulaId, affinity, particularId);
           if (matchSoundRecord != null) {
              final String oldName = (String)matchSoundRecord.getProperty("-10601");
              final boolean oldEnable = ((Boolean)matchSoundRecord.getProperty("-10602")).booleanValue();
              final boolean oldProtected = ((Boolean)matchSoundRecord.getProperty("-10603")).booleanValue();
              if (!oldName.equals(soundName.getText()) || oldEnable != enableSound.isSelected() ||
                  oldProtected != protect) {  // only if something has changed!
                 matchSoundRecord.putProperty("-10601", soundName.getText());
                 matchSoundRecord.putProperty("-1032", affinity);
                 matchSoundRecord.putProperty("-10602", enableSound.isSelected());
                 matchSoundRecord.putProperty("-10603", protect);
                 matchSoundRecord.putProperty("-10604", new Integer(1));
              }
           } else {  // add the particular
              // Without an exact match, a new record is skipped only when the best-fit record
              // already has the same name and enable flag and protect is off.
              final PropertySet maxBound = SoundRecordHelper.getBestFitSoundRecord(sounds, particularId);
              boolean isAddIt = true;
              if (maxBound != null) { // nothing to add if it equals the best fit
                  final String oldName = (String)maxBound.getProperty("-10601");
                  final boolean oldEnable = ((Boolean)maxBound.getProperty("-10602")).booleanValue();
                  if (oldName.equals(soundName.getText()) && oldEnable == enableSound.isSelected() && false == protect) {
                      isAddIt = false;
                  }
              }
              if (isAddIt) {
                final PropertySet toAdd = new PropertySet();
                toAdd.putProperty("-1022", formulaId);
                toAdd.putProperty("-1032", affinity);
                // The new record stores the threshold id under -17003, while the model keeps the
                // numeric severity under the same key.
                toAdd.putProperty("-17003", particularId);
                toAdd.putProperty("-10601", soundName.getText());
                toAdd.putProperty("-10602", enableSound.isSelected());
                toAdd.putProperty("-10603", protect ? true : false);
                toAdd.putProperty("-10604", new Integer(0));
                sounds.add(toAdd);
                // The list with the added record is stored back in the model as a new PBasedArray.
                editModel.putProperty("-10600", new PBasedArray(sounds));
              }
           }
        }
      }
      entry.exit();
   }

   /**
    * Validates the predicate table and refreshes the grid.
    */
   public void validate() throws InvalidObjException
   {
      // An InvalidObjException from pta.validate propagates and skips the grid refresh.
      final Function entry = unit.entry(entryOf.Public, "validate()");  //$NON-NLS-1$
      if (pta != null) {
         pta.validate();
      }
      if (predicateGrid != null) {
         predicateGrid.refresh();
      }
      entry.exit();
   }

   private void resetIntervalControl(final int pureEvtCount)
   {
      // Switches the interval spinner between the sampled and pure-event cases, saving and
      // restoring the duration across the switch.
      final Function entry = unit.entry(entryOf.Public, "resetIntervalControl(int)");  //$NON-NLS-1$
      if (dur != null) {
         final int columnCount = ((PBasedTable)pta.getModel()).getColumnCount();
         // A table where every column is a pure event has no sampling; an empty table counts too,
         // since 0 equals 0.
         if (pureEvtCount == columnCount) { //  all columns are pure events, so there is no sampling
            // The isEnabled test saves the values only on the transition, so repeated pure-event
            // calls do not overwrite them with 0.
            if (dur.isEnabled()) {
               oldDuration = dur.getDuration();
               oldMinimumDuration = dur.getMinDuration();
               
               dur.setMinDuration(0);
               dur.setDuration(0);
               dur.setEnabled(false);
            }
         } else {
            // Restores only on the transition back; a saved duration of 0 becomes 900, and the
            // spinner is enabled only when modifying is allowed.
            if (!dur.isEnabled() ) {
               // bring back the minimum duration to its previous value
               dur.setMinDuration(oldMinimumDuration);
               
               if (0 == oldDuration)
               {
                 oldDuration = 900;
               }
               
               dur.setDuration(oldDuration);
               
               if (modifyAllowed)
               {
                 dur.setEnabled(true);
               }
            }
         }
      }
      entry.exit();
   }

    /**
     * Loads the panel's controls from the edit model.
     */
   public void updateFromEditState()
   {
     // Loads every control from the edit model, binds pta to it and counts pure-event columns,
     // then recalculates features.
     final Function oEntry = unit.entry(entryOf.Public, "updateFromEditSTate()");  //$NON-NLS-1$
     // The bar is reset before loading; the formula's percentage is shown further down.
     setPB(0);
     
     PBasedModel editModel = getEditModel();
     if (editModel != null)
     {
       PBased pbased = (PBased)editModel.getProperty("-1000");
       
       pta.setParentContainer ((JDialog)editModel.getProperty("-17022"));
       
       // The current text is kept when the helper returns null.
       String nameText =  NamedAttributeHelper.getDESCRIPTION(editModel, "");
       if (nameText != null)
       {
          description.setText (nameText);
       }
       
       // -17001 must hold a Number; it is unboxed without a null check.
       final int theDuration = ((Number)editModel.getProperty("-17001")).intValue();
       if (dur != null) {
          dur.setDuration(theDuration);
       } else {
          dur.setDuration(900);
       }
       // Seeds the value resetIntervalControl restores when the table stops being all pure events.
       oldDuration = dur.getDuration();
       
       // The sound controls take the best-fit record for the stored state; with no sound list the
       // default name is shown and sound is off.
       final Sequence sounds = (Sequence)editModel.getProperty("-10600");
       if (sounds != null) {
         final Number sVal = (Number)editModel.getProperty("-17003");
         if (sVal != null) {
            Threshold th = ThresholdMap.getThreshold(sVal.intValue());
            if (th == null) {
               th = ThresholdMap.getThreshold(90);
            }
            final PropertySet matchSoundRecord = SoundRecordHelper.getBestFitSoundRecord(sounds, th.id());
            if (matchSoundRecord != null) {
               String oldName = (String)matchSoundRecord.getProperty("-10601");
               // A record without a name shows the default sound name from the bundle.
               if (oldName == null) {
                  oldName = bundle.getString("KFWj149");
               }
               final boolean oldEnable = ((Boolean)matchSoundRecord.getProperty("-10602")).booleanValue();
               final Object obj1 = matchSoundRecord.getProperty("-1022");
               // A record whose formula id is "*" is treated as unprotected; any other record
               // supplies its own protect flag.
               if (((String)obj1).equals("*")) {
                  protect = false;
               } else {
                  final Object obj2 = matchSoundRecord.getProperty("-10603");
                  protect = ((Boolean)obj2).booleanValue();
               }
               soundName.setText(oldName);
               enableSound.setSelected(oldEnable);
            }
         }
       } else {
         soundName.setText(bundle.getString("KFWj149"));
         enableSound.setSelected(false);
       }

       // Play uses whatever name the label shows and does nothing for an empty name.
       playSound.addActionListener(new ActionListener() {
         public void actionPerformed (final ActionEvent e)
         {
           final String aName = soundName.getText();
           if (aName != null && aName.length() > 0) {
             SoundManager.playSound(aName, true);
           }
         }
       });
       
       editSound.addActionListener(new ActionListener() {
         public void actionPerformed (ActionEvent e)
         {
           SituationConditionPanel.this.editSound();
         }
       });
       
       // show the current formula capacity
       final SituationFormula sf = (SituationFormula)editModel.getProperty("-17007b");
       // -17007b must hold a formula here; its fill percentage drives the capacity bar.
       setPB (sf.getPctFull());
       
       Number sitState = (Number)editModel.getProperty("-17003");
       // A missing state defaults to severity 90.
       if (sitState == null) {
          sitState = new Integer(90);
       }
       // The standalone and unknown launch flags default to false when absent; the unknown flag is
       // read only when -1000 holds an object.
       launchStateStandAlone = ((Boolean)editModel.getProperty("-1029", new Boolean(false))).booleanValue();
       if (pbased != null) {
          launchStateUnknown = ((Boolean)pbased.getProperty("NAV_CTX_UNKNOWN", new Boolean(false))).booleanValue();
       }
       
       if (!launchStateStandAlone && !launchStateUnknown) {
          // Only thresholds with a positive severity are offered; an unknown stored severity
          // selects the Critical threshold.
          for (final Enumeration en = ThresholdMap.thresholdElements(); en.hasMoreElements(); ) {       
             final Threshold addThr = (Threshold)en.nextElement();
             if (addThr.severityLevel().intValue() > 0) {
                stateCombo.addItem(addThr);
             }
          }
          Threshold th = ThresholdMap.getThreshold(sitState.intValue());
          if (th == null) {
             th = ThresholdMap.getThresholdForID("Critical");
          }
          stateCombo.setSelectedItem(th);
       } else {
          // In a standalone or unknown launch, the state, combo and sound groups are hidden
          // entirely.
          stateCombo.setVisible(false);
          stateGroup.setVisible(false);
          soundGroup.setVisible(false);
       }

       final Boolean autoStartHasSet = (Boolean)editModel.getProperty("-17002");
       if (autoStartHasSet != null)
       {
         autoStart.setSelected (autoStartHasSet.booleanValue());
       } else {
         // Auto-start defaults to on when the model has no value.
         autoStart.setSelected (true);
       }
       if (pta != null) {
          pta.setModel(editModel);
          pta.setSitState((Threshold)stateCombo.getSelectedItem());
          final PBasedModel model = pta.getModel();
          if (model instanceof PBasedTable) {
            // The count restarts from zero and covers the bound table's columns; the table
            // listener added afterwards keeps it current through columnAdded and columnRemoved.
            pureEventCount = 0;
            for (Enumeration en = ((PBasedTable)model).getColumns().elements(); en.hasMoreElements(); ) {
              PBased obj = (PBased)en.nextElement();
              if (obj instanceof Attribute) {
                Attribute temp = (Attribute)obj;
                if (temp.isPureEvent()) {
                  pureEventCount++;
                }
              }
            }
            resetIntervalControl(pureEventCount);
            ((PBasedTable)model).addPBasedTableListener(this);
          }
       }
       // place this as the tab name during the editing phase, in any case
       String tName = (String)editModel.getProperty("-1022");
       // The formula id from -1022 is shown as the grid's editing name.
       predicateGrid.setEditingObjectName(tName);
     }

     // Recomputes features from the table just bound, updating -17054 and -1032.
     calculateVersionsAndFeatures();
     
     oEntry.exit();
   }

   /**
    * Called when the state selection changes; passes the state to the
    * predicate table and shows the sound settings of that state.
    */
   public void itemStateChanged(ItemEvent e)
   {
     // Runs for each item event the combo fires and reads the selection fresh each time.
     Threshold th = (Threshold)stateCombo.getSelectedItem();
     pta.setSitState(th);
     final Sequence sounds = (Sequence)getEditModel().getProperty("-10600");
     if (sounds != null) {
       // Name and enable flag come from the best-fit record for the new state; protect is left
       // unchanged here, and with no match the controls keep their values.
       final PropertySet matchSoundRecord = SoundRecordHelper.getBestFitSoundRecord(sounds, th.id());
       if (matchSoundRecord != null) {
         String oldName = (String)matchSoundRecord.getProperty("-10601");
         if (oldName == null) {
            oldName = bundle.getString("KFWj149");
         }
         final boolean oldEnable = ((Boolean)matchSoundRecord.getProperty("-10602")).booleanValue();
         soundName.setText(oldName);
         enableSound.setSelected(oldEnable);
       }
     }
   }
   

   public void editSound()
   {
      // Opens the sound dialog on a fresh pool seeded from the model and the controls, then copies
      // the dialog's results back to the controls.
      final Function theEntry = unit.entry(entryOf.Public, "editSound()");  //$NON-NLS-1$
      // Both controls stay disabled while the dialog runs.
      editSound.setEnabled(false);
      enableSound.setEnabled(false);
      
      // A new pool on each call; once set, updateStateFromComponent reads the sound list from the
      // pool instead of the model.
      thePool = new PBasedPanelDataPool();
      
      final String affinity = (String)getEditModel().getProperty("-1032");
      final Threshold th = (Threshold)stateCombo.getSelectedItem();
      final Sequence sounds = (Sequence)getEditModel().getProperty("-10600");
      if (sounds != null) {
         thePool.setInitialValue("-10600", sounds);
      }
      thePool.setInitialValue("-1032", affinity);
      thePool.setInitialValue("-17003", th.getIdForColorCombo());
      thePool.setInitialValue("-1022", (String)getEditModel().getProperty("-1022"));
      thePool.setInitialValue("Name", soundName.getText());
      thePool.setInitialValue("Enable", new Boolean(enableSound.isSelected()));
      thePool.setInitialValue("Protect", new Boolean(protect));
      
      // modal dialog
      final SoundOptionsDialog sod = new SoundOptionsDialog(WindowAdapter.getFrame(basePane), thePool);
      sod.run();
      if (thePool != null) {
         String newName = (String)thePool.getCurrentValue("Name");
         if (newName != null) {
            soundName.setText(newName);
            soundName.setToolTipText(newName);
         }
         if (thePool.getCurrentValue("Enable") != null) {
           enableSound.setSelected(((Boolean)thePool.getCurrentValue("Enable")).booleanValue());
         }
         if (thePool.getCurrentValue("Protect") != null) {
           protect = ((Boolean)thePool.getCurrentValue("Protect")).booleanValue();
         }
         // If the dialog left the list unset, the initial list becomes the current value, so the
         // next write-back still finds the sounds.
         if (thePool.getCurrentValue("-10600") == null) { // not modified
            thePool.setCurrentValue("-10600", thePool.getInitialValue("-10600"));
         }
      }
      editSound.setEnabled(true);
      enableSound.setEnabled(true);
      theEntry.exit();
   }
   
   /**
    * PBasedTable.Listener implementation
    */
   public void columnAdded(PBasedEvent evt)
   {
      // -15000 carries the added column; only Attribute columns change the pure-event count, the
      // interval control and the add-button limit.
      final Function theEntry = unit.entry(entryOf.Public, "columnAdded(PBasedEvent");  //$NON-NLS-1$
      Object objectProp = evt.getProperty ("-15000");
      if (objectProp instanceof Attribute)
      {
         Attribute attr = (Attribute)objectProp;
         if (attr.isPureEvent()) {
            pureEventCount++;
         }
         resetIntervalControl(pureEventCount);
         int cc = pta.getMainTable().getColumnCount();
         addAttr.setEnabled(cc < 50);  // limit of predCount
      }
      
      theEntry.exit();
   }

   public void columnRemoved(PBasedEvent evt)
   {
      // Mirror of columnAdded: removing a pure-event attribute lowers the count, then the interval
      // control and the 50-column limit are rechecked.
      final Function theEntry = unit.entry(entryOf.Public, "columnRemoved(PBasedEvent)");  //$NON-NLS-1$
      final Object objectProp = evt.getProperty ("-15000");
      if (objectProp instanceof PBased) {
         if (objectProp instanceof Attribute) {
            Attribute attr = (Attribute)objectProp;
            if (attr.isPureEvent()) {
               pureEventCount--;
            }
            resetIntervalControl(pureEventCount);
            int cc = pta.getMainTable().getColumnCount();
            addAttr.setEnabled(cc < 50);  // limit of predCount
         }
      }
      theEntry.exit();
   }
   
   /**
    * PBasedModel.Listener implementation
    */
   public void propertyAdded(PBasedEvent evt)
   {
      // Added and changed properties are handled the same way.
      handlePropertyChange(evt);
   }

   /**
    * Removals are ignored, so removing -17038 does not reset the bar.
    */
   public void propertyRemoved(final PBasedEvent evt) {
      // do nothing, keep this here for completeness only
   }

   public void propertyChanged(final PBasedEvent evt) {
      handlePropertyChange(evt);
   }
   
   private void handlePropertyChange(final PBasedEvent evt) {
      // -15030 names the property that changed; only -17038 and -17050 are acted on.
      final Function entry = unit.entry(entryOf.Public, "handlePropertyChange(PBasedEvent)");  //$NON-NLS-1$
      final String key = (String)evt.getProperty("-15030");
      final PBasedModel editModel = getEditModel();
      if (true == key.equals("-17038")) {
         // -17038 holds the capacity percentage; a missing value shows 0.
         final Integer percentage = (Integer)editModel.getProperty("-17038");
         if (percentage != null) {
            setPB(percentage.intValue());
         } else {
            setPB(0);
         }
      }
      // another panel took over: drop empty columns and recalculate
      if (true == key.equals("-17050") && editModel.getProperty("-17050") != this) {
         // When -17050 now holds another object, edits are committed, empty columns are removed
         // after a warning, and features are recalculated.
         if (pta != null) {
            pta.stopCellEditing();
         }
         removeEmptyColumns();
         calculateVersionsAndFeatures();
      }
      entry.exit();
   }
   
   /**
    * Set on first activate and never cleared; updateStateFromComponent checks it.
    */
   private transient boolean activated = false;
   /**
    * True between addSyncListeners and removeSyncListeners.
    */
   private transient boolean listenersSet = false;
   /**
    * Counted once in updateFromEditState, then adjusted by columnAdded and columnRemoved. It is
    * reset to zero before each count in updateFromEditState.
    */
   private transient int pureEventCount = 0;  // number of pure event columns
   /**
    * Duration saved when the spinner is disabled for pure events, and seeded by
    * updateFromEditState.
    */
   private transient int oldDuration = 0;
   /**
    * Minimum duration saved alongside oldDuration and restored when sampling returns.
    */
   private transient int oldMinimumDuration = 0;
   /**
    * From -1029; when set, state and sound groups are hidden and not re-enabled in read-only mode.
    */
   private transient boolean launchStateStandAlone = false;
   /**
    * From the NAV_CTX_UNKNOWN property of the -1000 object, with the same effect as standalone.
    */
   private transient boolean launchStateUnknown = false;
   
   // set once the user has typed into the description
   private transient boolean descriptionTouched = false;
   /**
    * Removed by cleanup and re-added after each saved description.
    */
   private transient DescriptionKeyListener keyListener = null;
   
   private FixedLengthTextArea description;
   
   private BrowserAdapter attrDesc;
   
   private transient JPanel basePane;
   private transient JPanel dataPane;  // use GridBagLayout to lay out the component
   
   private JCheckBox autoStart;
   private JCheckBox enableSound;
   private JLabel    soundName;
   private JButton   editSound;
   private JButton   playSound;
   private ColorComboBox stateCombo;
   private JButton   addAttr;
   private JButton advanced = null;
   
   private JProgressBar pbFormula;
   private MyProgressBarUI pbUI;
   
   private DurationSpinner dur;

   private PredicateTableAdapter pta;  // table adapter behind the predicate grid
   private GridCellComposite predicateGrid;

   /**
    * Set in activate; resetIntervalControl only re-enables the spinner when it is true.
    */
   private boolean modifyAllowed;  // otherwise view
   /**
    * Protect flag for the current sound record, loaded from the record or the dialog and written
    * into records on save.
    */
   private boolean protect;
   
   private JPanel stateGroup;
   private JPanel soundGroup;
   
   private TivoliSplitPane splitPane;
   /**
    * Non-null only after editSound has run; it then owns the edited sound list.
    */
   private PBasedPanelDataPool thePool;

   
   /**
    * Caps the description at MAX_DESCRIPTION by rebuilding the text by hand on a keystroke.
    */
   private class DescriptionKeyListener implements KeyListener
   {
      public void keyTyped(KeyEvent evt)
      {
         FixedLengthTextArea t = (FixedLengthTextArea)evt.getComponent();
         // The listener removes itself first and does not add itself back;
         // updateStateFromComponent re-registers it.
         t.removeKeyListener (this);  // to prevent actual recursion : on each keystroke
         String remainText, newText;
         
         // limit the description to MAX_DESCRIPTION characters while typing
         remainText = t.getText();
         if (remainText.length() > MAX_DESCRIPTION)
           remainText = remainText.substring(0,63);
         
         final char replacing = evt.getKeyChar();
         // The area's cap is lowered to MAX_DESCRIPTION from this keystroke on.
         t.setMaxLength(MAX_DESCRIPTION);
         final int caretPos = t.getCaretPosition();
         // The caret is clamped into the range 0 to the text length before use as the insert
         // position.
         int offs = caretPos;
         if (offs < 0) {
           offs = 0;
         }
         if (offs > remainText.length()) {
           offs = remainText.length();
         }

         // Delete and backspace keep the text and leave the event unconsumed, so the area's own
         // handling removes the character.
         if (replacing == KeyEvent.VK_DELETE || replacing == KeyEvent.VK_BACK_SPACE)
         {
           // don't consume, we need to set by hand
           newText = remainText;
         } else {
           if (offs == remainText.length()) {
             newText = remainText + replacing;
           } else {
             // Middle insert: with text "abc" and the caret at 1, typing x gives "axbc", trimmed
             // to MAX_DESCRIPTION, and the caret moves to 2.
             final StringBuffer buf = new StringBuffer(remainText.substring(0, offs));
             buf.append(replacing).append(remainText.substring(offs));
             newText = buf.toString();
             if (newText.length() > MAX_DESCRIPTION)
             {
               newText = newText.substring(0,MAX_DESCRIPTION);
             }
           }
           // Consumed because the character was already inserted by hand; otherwise the area would
           // insert it a second time.
           evt.consume();
           offs++;
         }
         t.setText(newText);
         t.setCaretPosition(offs);
         // Marks the description for writing back in updateStateFromComponent.
         descriptionTouched = true;
      }
      
      public void keyPressed(KeyEvent evt) {}
      
      public void keyReleased(KeyEvent evt) {}
   }  // end of KeyListener
   
   /**
    * BasicProgressBarUI asks these protected getters for the text colours over and beside the
    * filled part; storing them in fields lets setPB change them.
    */
   private static class MyProgressBarUI extends BasicProgressBarUI
   {
      private Color selectionForeground;
      private Color selectionBackground;
      private final SituationConditionPanel outerPanel;
   
      private MyProgressBarUI(final SituationConditionPanel outerObject) {
       super();
       this.outerPanel = outerObject;
       // Both colours start black until setPB sets them.
       selectionForeground = Color.BLACK;
       selectionBackground = Color.BLACK;
      }
      
      protected Color getSelectionForeground() {
        return selectionForeground;
      }

      protected Color getSelectionBackground() {
        return selectionBackground;
      }

      protected void setSelectionForeground(final Color color) {
        selectionForeground = color;
      }

      protected void setSelectionBackground(final Color color) {
        selectionBackground = color;
      }
   }  // end of inner class
   
   /**
    * Shows the formula capacity in percent; values over 100 are
    * flagged as too large.
    */
   private void setPB(int pbVal)
   {
     // Shows the capacity: values over 100 fill the bar, turn it red with white text over the fill
     // and show the too-large text. 80 to 100 turns yellow and lower values green, both with the
     // default percent string.
     int bound = pbVal;
     if (bound > 100)
     {
       bound = 100;
       pbFormula.setString(bundle.getString("SITFORMTOOLARGE")); 
     } else {
       // A null string makes the bar paint its own percentage text again.
       pbFormula.setString(null);
     }
     pbFormula.setValue (bound);
     // Colours use the unclamped value: 120 gives red, 85 yellow, 50 green.
     if (pbVal > 100)
     {
       pbFormula.setForeground (Color.RED);
       pbUI.setSelectionForeground (Color.WHITE);
       pbUI.setSelectionBackground (Color.BLACK);
     } else if (pbVal >= 80)
     {
       pbFormula.setForeground(Color.YELLOW);
       pbUI.setSelectionForeground (Color.BLACK);
       pbUI.setSelectionBackground (Color.BLACK);
     } else {
       pbFormula.setForeground(Color.GREEN);
       pbUI.setSelectionForeground (Color.BLACK);
       pbUI.setSelectionBackground (Color.BLACK);
     }
   }
   
   private void calculateVersionsAndFeatures()
   {
     // Asks pta for the features of the current predicates and stores them under -17054 and, as a
     // string, under -1032.
     final Function entry = unit.entry(entryOf.Public, "calculateVersionsAndFeatures");
     
     Affinity features = null;
     final PBasedModel editModel = getEditModel();
     if (pta != null) {
        features = pta.calculateFeatures();
     }
     // With no result, or no pta, -17054 is removed while -1032 keeps its previous string.
     if (features != null)
     {
       editModel.putProperty("-17054", features);
       editModel.putProperty("-1032", features.toString());
      
     } else {
       editModel.removeProperty("-17054");
     }
     entry.exit();
   }
   

   private void removeEmptyColumns() {
      // remove columns with no content.
      final Function entry = unit.entry(entryOf.Public, "removeEmptyColumns");
      final PBasedTable model = (PBasedTable) pta.getModel();
      final int numCols = model.getColumnCount();
      final int numRows = model.getRowCount();
      int cntEmptyAttr = 0;
      // Sized for the worst case where every column is empty; cntEmptyAttr counts the filled
      // entries.
      int[] colIdx = new int[numCols];
      // A table with no rows has no column marked empty, so nothing is removed.
      if (numCols > 0 && numRows > 0) {
         // find the empty columns
         for (int i=0; i<numCols; i++) {
            boolean isEmpty = true;
            for (int j=0; j<numRows; j++) {
               String str = model.getCell(j, i).toString().trim();
               if (str.length() != 0 ) {
                  isEmpty = false;
                  break;
               }
            }
            if(isEmpty) {
               colIdx[cntEmptyAttr++] = i;
            }
         }
      }
      if (cntEmptyAttr > 0) {
         // Empty column exists, bring up empty attribute removal warning
         DefaultListModel colModel = new DefaultListModel();
         for (int i=0; i<cntEmptyAttr; i++) {
            int currColIdx = colIdx[i];
            PBased pobj = (PBased) model.getColumn(currColIdx);
            // The warning names a column by -16009, or by -1022 when that is empty.
            String attrName = (String) pobj.getProperty("-16009", "");
            if (attrName.length() == 0) {
               attrName = (String) pobj.getProperty("-1022");
            }
            colModel.addElement(attrName);
         } // for
         String title = bundle.getString("EMPTY_COL_TITLE");
         String msg = msgBundle.getString("SITUATION_CONDITION_COLUMN_EMPTY");
         Color bgColor = Colors.dialogBackground();
         JTextArea textLabel = new JTextArea(msg);
         JList list = new JList(colModel);
         list.setBackground(bgColor);
         textLabel.setFont(list.getFont());
         textLabel.setColumns(60);
         textLabel.setLineWrap(true);
         textLabel.setWrapStyleWord(true);
         textLabel.setBackground(bgColor);
         JPanel panel = new JPanel(new GridBagLayout());
         GridBagConstraints gc = new GridBagConstraints();
         gc.anchor = GridBagConstraints.NORTHWEST;
         gc.gridy = GridBagConstraints.RELATIVE;
         gc.gridx = 1;
         gc.weightx = 5;
         panel.add(textLabel, gc);
         gc.insets = new Insets(10, 10, 0, 0);
         panel.add(list, gc);
         panel.setSize(panel.getPreferredSize());
         // The warning only informs; the columns are deleted after it closes whatever the user
         // does.
         JOptionPane.showMessageDialog(basePane, panel, title, JOptionPane.WARNING_MESSAGE);
         // remove from the last column so the indices stay valid
         for (int i=cntEmptyAttr-1; i>=0; i--)
            pta.deleteTableCol(colIdx[i]);
      } // if (cntEmptyAttr > 0
      entry.exit();
   }

   // no-op listener methods
   public void cellReplaced(PBasedEvent evt) { /* no-op */ }
   /**
    * The remaining table and model callbacks do nothing; only column add and remove and property
    * add and change drive this panel.
    */
   public void elementAdded(final PBasedEvent evt) { /* no-op */ }
   public void elementsAdded(final PBasedEvent evt) { /* no-op */  }
   public void elementRemoved(final PBasedEvent evt) { /* no-op */  }
   public void elementsRemoved(final PBasedEvent evt) { /* no-op */ }
   public void elementReplaced(final PBasedEvent evt) { /* no-op */  }
   public void elementsReplaced(final PBasedEvent evt) { /* no-op */  }

}
