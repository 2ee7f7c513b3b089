/*
 * Edits the action part of a situation: whether it runs a system command or sends a universal
 * message, the text of that command or message with &{group.attribute} substitutions, and three
 * paired radio choices. The constructor builds the Swing tree once, and actionPerformed swaps a
 * cached command or message sub-panel into actionArea. updateFromEditState fills the widgets from
 * the shared PBasedModel, and updateStateFromComponent writes them back, mostly when a text field
 * loses focus. activate enables or disables the whole panel from the element affinity, reflexAff
 * and the editability flags, while calculateFeatures stores or removes a reflex affinity under
 * "-17055" depending on whether action text is stored. activate registers the model listener,
 * which recalculates features when another tab stores itself under "-17050", and cleanup removes
 * that listener and drops widget references.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.InvalidObjException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.SituationAttribute;
import candle.fw.model.SituationHelper;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.PredicateTableAdapter;
import candle.fw.pres.adapters.TableModelAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.AffinityHelper;
import candle.fw.util.SituationFormula;
import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Colors;
import candle.kjr.util.Latin1DocumentFilter;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;

/**
 * SituationActionPanel - editor component for situation action tab
 */
public class SituationActionPanel extends EditAdapter implements ActionListener,
	FocusListener, PBasedModel.Listener
{
    private static final String IBMCopyright =
    	"\nLicensed Materials - Property of Northwind Labs\n" +
    	"5724-C04\n" +
    	"Copyright Northwind Labs 2005 All Rights Reserved\n" + 
    	"US Government Users Restricted Rights - Use, duplication or\n" +
    	"disclosure restricted by GSA ADP Schedule Contract with\n" +
    	"Northwind Labs.\n";
    
    // Bundle constants
    static final Bundle bundle = KfwBundle.getBundle();
    /**
     * Message bundle supplying the text shown when the tab is disabled for lack of reflex support,
     * and the prefix of attribute validation errors.
     */
    static final ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

    /**
     * Font for the title of every titled border built in this panel: the service type group, the
     * three radio groups and both action sub-panels.
     */
    static final Font boxFont = new Font("Dialog", Font.PLAIN, 12);
    /**
     * Prefix that marks a universal message inside "-17009"; updateStateFromComponent writes it
     * and updateFromEditState tests for it with startsWith, so a value such as
     * "message:2;DISK;full" is parsed as a message and anything else is treated as a system
     * command.
     */
    static final String UMSG_MARKER = "message:";
    
    // Trace declarations
    static Unit unit = null;

    static {
        // Shared trace unit; every traced method opens a Function from it and closes it with exit
        // or exitFunction.
        unit = new Unit("SituationActionPanel", "candle.fw.pres.dialogs", "1.20");
    }
    
    /**
     * Root component returned by getComponent; activate enables or disables it as a whole through
     * JR_Utility.setEnabled.
     */
    private transient JPanel basePane;
    /**
     * Grid that stacks the service type group, actionArea and the three radio groups in one
     * column; updateFromEditState revalidates it after loading state.
     */
    private transient JPanel dataPane;

    /**
     * Constructor.
     */
    public SituationActionPanel () {
        // The reflex affinity mask is looked up once here; activate and calculateFeatures both
        // depend on it.
        final Function f = unit.entry(entryOf.Public, "SituationActionPanel()");

        caretPos = 0;
        reflexAff = AffinityHelper.getAffinityMask("AFF_FEAT_REFLEX");
    	layoutEditor();
		f.exit();
    }

    public void activate() {
        final Function f = unit.entry(entryOf.Public, "activate()");
        
        // The activated flag makes the superclass activation and listener registration happen
        // once, while the affinity and editability checks below run again on every activation.
        if (!activated) {
			super.activate();			
			addSyncListeners();			
			activated = true;					
		}
		
		PBasedModel propModel = getEditModel();
		
		// Mark this tab as the active one
		propModel.putProperty("-17050", this);
		
		// Get the situation element affinity and the computed affinity
		Affinity elementAffinity = null;
		// The computed affinity and the affinity string are read before the try block so that a
		// parse failure of the string is caught there.
		Affinity computedAffinity = (Affinity)propModel.getProperty("-17053");
		String affString = (String)propModel.getProperty("-1032");
		
		// Any exception inside this block skips the rest of it silently, but control still reaches
		// the editability check below, which decides the final enabled state.
		try {
			// Get the situation element affinity from the affinity string
			elementAffinity = new Affinity(affString);
			
			// Set the element affinity to include all computed features
			if (computedAffinity != null) {
				// Clearing and then OR-ing makes the element's features equal to the computed set
				// rather than a union with whatever the stored string held.
				elementAffinity.clearAllFeatures();
				elementAffinity.or(computedAffinity);
			}
			
			// If the situation element affinity is not set for any tems
			// enable for all tems
			if (elementAffinity.allClear(2)) {
				elementAffinity.setAllFeatures();
			}
			
			// If reflex is not enabled for the situation element affinity
			if (!reflexAff.properSetOf(elementAffinity, 2)) {
				// Disable the tab.
				propModel.putProperty("-17051", "");
				// A non-empty value under "-17051" carries the reason the tab is unavailable; it
				// is reset to an empty string on the enabled path.
				propModel.putProperty("-17051", msgBundle.getString("SIT_ACTION_NO_REFLEX"));
				// Disable the panel
				JR_Utility.setEnabled(basePane, false);
				// Exit
				f.exit();
				// Returning here keeps the editability check below from re-enabling a panel that
				// reflex support rules out.
				return;
			}
			
		    // Enable the panel		
			JR_Utility.setEnabled(basePane, true);
			propModel.putProperty("-17051", "");
		    // calculateFeatures stores reflexAff under "-17055" only when action text exists, so
		    // the reflex bits are OR-ed into the element affinity and saved back to "-1032" only
		    // in that case.
		    calculateFeatures();		      
		    if (propModel.getProperty("-17055") != null) {
		        elementAffinity.or(reflexAff);
		    }
		    propModel.putProperty("-1032",elementAffinity.toString());
		}
		catch (Exception e) {
			// Ignore
		}

		// Enable the tab if the situation is editable, the situation is
		//    modifiable and the action can be modified and no function in
		//    the situation is the TIME function
		Boolean isEditable = (Boolean) propModel.getProperty("-1036");
		// These three Boolean flags are unboxed without a null check below, so the model must hold
		// all of them before activate runs.
		Boolean situationModifyAllowed =
		    (Boolean) propModel.getProperty("SituationPropertiesDialog.situationModifyAllowed");
		Boolean actionModifyAllowed = 
		    (Boolean) propModel.getProperty("SituationPropertiesDialog.actionModifyAllowed");
		PredicateTableAdapter predicateTableAdapter = 
		    (PredicateTableAdapter) propModel.getProperty("-17023");
		boolean stopFunction = false;
        if (predicateTableAdapter != null) {
            // Committing any pending cell edit first lets hasFunction see the predicate table's
            // current contents.
            predicateTableAdapter.stopCellEditing();
            stopFunction = predicateTableAdapter.hasFunction("TIME");
        }
		// This final decision overrides the enable done inside the try block, so the panel is
		// disabled whenever any flag is false or a TIME function is present.
		if (     isEditable.booleanValue()
		      && situationModifyAllowed.booleanValue()
		      && actionModifyAllowed.booleanValue()
		      && !stopFunction ) {
		    JR_Utility.setEnabled(basePane, true);
		}
		else {
		    JR_Utility.setEnabled(basePane, false);
		}
		f.exit();
    }

    public ResourceGroup createResourceGroup() {
    	Function f = unit.entry(entryOf.Public, "createResourceGroup()");
    	
    	ResourceGroup group = new ResourceGroup("SITACTION");
        // The created group is also stored on this adapter under "-1031" before being returned
        // through the trace exit.
        putProperty("-1031", group);
    	
    	return (ResourceGroup) f.exitFunction(group);
    }
	
	public void cleanup() {
		final Function f = unit.entry(entryOf.Public, "cleanup()");
		
    	// The client adapter and model listener are detached before widgets are released, so no
    	// model event arrives at a half-cleared panel.
    	setClientAdapter(null);

		removeSyncListeners();
		
		if (basePane != null) {	                          
            basePane.removeAll();
            basePane = null;
        }
        if (dataPane != null) {
            dataPane.removeAll();
            dataPane = null;
        }
        if (cmd != null) {
            cmd.removeFocusListener(this);
            cmd = null;
        }
        if (universalMessageText != null) {
            universalMessageText.removeFocusListener(this);
            universalMessageText = null;
        }
        // universalMsg and sysCmd are dereferenced without checks, so this relies on the
        // constructor having created them.
        universalMsg.removeActionListener(this);
        sysCmd.removeActionListener(this);
        universalMsg = null;
        sysCmd = null;
        category = null;
        severity = null;
        eachItem = null;
        firstItem = null;
        eachInterval = null;
        noRepeat = null;
        byAgent = null;
        byServer = null;
        reflexAff = null;
        if (systemCommandArea != null) {
            systemCommandArea.removeAll();
            systemCommandArea = null;
        }
        if (universalMessageArea != null) {
            universalMessageArea.removeAll();
            universalMessageArea = null;
        }

        // Superclass cleanup runs last, after this panel has released its own listeners and
        // widgets.
        super.cleanup();
		f.exit();
	}
	
	protected void removeSyncListeners() {
		// listenersSet makes removal a no-op when nothing was registered.
		if (listenersSet) {
			PBasedModel model = getEditModel();
			if (model != null) model.removePBasedListener(this);
			listenersSet = false;						
		}				
	}
	
	protected void addSyncListeners() {
		// The flag is set even when no model exists yet, so registration is attempted at most once
		// per add and remove cycle.
		if (!listenersSet) {
			PBasedModel model = getEditModel();
			if (model != null) model.addPBasedListener(this);
			listenersSet = true;						
		}		
	}

    /**
     * Layout the editor.
     */
    private void layoutEditor() {
        final Function f = unit.entry(entryOf.Private, "layoutEditor()");
        basePane = new JPanel(new BorderLayout());
        basePane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        dataPane = new JPanel(new GridBagLayout());
        // One shared constraints object: gridx 0 with gridy RELATIVE places each later add in the
        // next row of a single column.
        gbc = new GridBagConstraints();
	    gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.fill = GridBagConstraints.BOTH;
	    gbc.insets = new Insets(3, 3, 5, 3);
	    gbc.gridx = 0;
	    gbc.gridy = GridBagConstraints.RELATIVE;
	    gbc.weightx = 1;
	    gbc.weighty = 1;
	    // A zero minimum size lets the grid shrink instead of forcing the dialog to its preferred
	    // height.
	    dataPane.setMinimumSize(new Dimension(0,0));
	    
        // Set up situation service type border
        JPanel typePanel = new JPanel();
        typePanel.setLayout(new BoxLayout(typePanel, BoxLayout.X_AXIS));
        typePanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                bundle.getString("KFWc0130"),
                TitledBorder.LEFT,
                TitledBorder.DEFAULT_JUSTIFICATION,
                boxFont,
                Colors.borderTextForeground()));

        ButtonGroup serviceType = new ButtonGroup();

        universalMsg = new JRadioButton
                (bundle.getString("KFWc0131"));
        universalMsg.addActionListener(this);
        sysCmd = new JRadioButton
                (bundle.getString("KFWc0132"));
        // The system command starts selected, matching the command sub-panel placed into
        // actionArea below.
        sysCmd.setSelected(true);
        sysCmd.addActionListener(this);
        // Both type buttons share one ButtonGroup, so exactly one is selected once either has been
        // chosen.
        serviceType.add(sysCmd);
        serviceType.add(universalMsg);
        typePanel.add(sysCmd);
        typePanel.add(Box.createHorizontalStrut(4));
        typePanel.add(universalMsg);
        typePanel.add(Box.createHorizontalGlue());

        // Add service type panel
        dataPane.add(typePanel, gbc);
        
        // Add area for service field.
        actionArea = new JPanel(new BorderLayout());
        // The command sub-panel is built and shown first; setUniversalMsg is built only when that
        // type is chosen or loaded.
        actionArea.add(setSysCommand(), BorderLayout.CENTER);
        dataPane.add(actionArea, gbc);
        
        // Add repeat action radio buttons
        JPanel panel = new JPanel();                
        panel.setBorder(
        BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(), 
        ResString.getString("ACTGROUP1"), 
        TitledBorder.LEFT, 
        TitledBorder.DEFAULT_JUSTIFICATION, 
        boxFont, 
        Colors.borderTextForeground()));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
                        
        ButtonGroup group = new ButtonGroup();               
        // The repeat buttons start with no selection; updateFromEditState selects one of each pair
        // from the model.
        firstItem = new JRadioButton();
        firstItem.setText(ResString.getString("ACTFIRSTITEM"));      
        eachItem = new JRadioButton();
        eachItem.setText(ResString.getString("ACTEACHITEM"));      
        panel.add(firstItem);                       
        panel.add(eachItem);           
        group.add(firstItem);                       
        group.add(eachItem);
        
        dataPane.add(panel,gbc);
        
        // Add agent/server radio buttons
        panel = new JPanel();
        panel.setBorder(
        BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(), 
        ResString.getString("ACTGROUPWHERE"), 
        TitledBorder.LEFT,
        TitledBorder.DEFAULT_JUSTIFICATION,
        boxFont,
        Colors.borderTextForeground()));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
                
        // A new ButtonGroup per pair keeps each pair mutually exclusive without affecting the
        // other pairs.
        group = new ButtonGroup();                       
        byAgent = new JRadioButton();
        byAgent.setText(ResString.getString("ACTBYAGENT"));        
        byServer = new JRadioButton();
        byServer.setText(ResString.getString("ACTBYSERVER"));        
        panel.add(byAgent);
        panel.add(byServer);
        group.add(byAgent);
        group.add(byServer);
        
        dataPane.add(panel,gbc);
        
        // repeat interval radio button
        panel = new JPanel();
        panel.setBorder(
        		BorderFactory.createTitledBorder(
        				BorderFactory.createEtchedBorder(), 
        				ResString.getString("ACTGROUPMULTI"),
        				TitledBorder.LEFT,
        				TitledBorder.DEFAULT_JUSTIFICATION,
        				boxFont,
        				Colors.borderTextForeground()));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        		
        group = new ButtonGroup();                       
        noRepeat = new JRadioButton();
        noRepeat.setText(ResString.getString("ACTNOREPEAT"));
        eachInterval = new JRadioButton();
        eachInterval.setText(ResString.getString("ACTREPEAT"));
        
        panel.add(noRepeat);                       
        panel.add(eachInterval);           
        group.add(noRepeat);                       
        group.add(eachInterval);

        dataPane.add(panel,gbc);
        
        // Placing the grid at NORTH keeps the groups at their preferred height at the top of the
        // tab.
        basePane.add(dataPane,BorderLayout.NORTH);
        f.exit();
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // Only the two type buttons and the substitution buttons from setAttrSubst register this
        // listener, so every other source reaching the else branch is a substitution button.
        Component source = (Component) e.getSource();
        if (source == universalMsg || source == sysCmd) {
            // Resetting caretPos keeps focusGained from applying a caret position taken from the
            // other text field.
            caretPos = 0;
            
            // Remove all components from action area
            if (actionArea != null) {
                // Only one sub-panel is shown at a time; because both are cached, switching back
                // keeps the text already typed.
                actionArea.removeAll();
            }
            
            // If we clicked on the Universal message radio button
            if (universalMsg.isSelected()) {
                actionArea.add(setUniversalMsg(), BorderLayout.CENTER);                
            }
                    
            // If we clicked on the system command radio button
            else {
                actionArea.add(setSysCommand(), BorderLayout.CENTER);
            }
            
            // Revalidate and repaint are needed after changing the children of a container that is
            // already displayed.
            actionArea.revalidate();
            actionArea.repaint();
        }
        else {      
            // Disable the clicked source
            source.setEnabled(false);
            
            // Add the attribute
            addAttribute();
            
            // Re-enable the disabled button.
            source.setEnabled(true);
        }
    }

    /**
     * Create the universal message panel.
     * 
     * @return The universal message panel.
     */
    private JPanel setUniversalMsg() {     
        // The message sub-panel is built lazily on first use and reused afterwards, so its fields
        // keep their contents across type switches.
        if (universalMessageArea == null) {                
            universalMessageArea = new JPanel(new GridBagLayout());
            GridBagConstraints gbc1 = new GridBagConstraints();
            gbc1.gridx = 0;
            gbc1.gridy = 0;
            gbc1.weightx = 1;
            gbc1.fill = GridBagConstraints.HORIZONTAL;
            gbc1.anchor = GridBagConstraints.WEST;            
            gbc1.insets = new Insets(3, 0, 5, 3);            
            universalMessageArea.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    bundle.getString("KFWc0131"),
                    TitledBorder.LEFT,
                    TitledBorder.DEFAULT_JUSTIFICATION,
                    boxFont,
                    Colors.borderTextForeground()));
        
            JLabel categoryLabel = new JLabel(bundle.getString("KFWc0133"));
            JLabel severityLabel = new JLabel(bundle.getString("KFWc0135"));
                        
            JLabel itemLabel = new JLabel(bundle.getString("KFWc0134"));
            JPanel swapSubPanel = new JPanel();            
            swapSubPanel.setLayout(new BoxLayout(swapSubPanel, BoxLayout.X_AXIS));

            // The placeholder text gives the field a preferred width; that width is copied to
            // severity below and the text is cleared once sizing is done.
            category = new JTextField("AAAAAAAAAAAAAAAAAAAAAAAAAA");
            ((AbstractDocument)category.getDocument()).setDocumentFilter(new Latin1DocumentFilter());

            severity = new JTextField();
            // Fixing minimum, maximum and current size to the same value keeps BoxLayout from
            // stretching either field.
            Dimension d = category.getPreferredSize();
            category.setMinimumSize(d);
            category.setMaximumSize(d);
            category.setSize(d);
            severity.setMinimumSize(d);
            severity.setMaximumSize(d);
            severity.setPreferredSize(d);
            severity.setSize(d);
            
            // Add components to panel.
            swapSubPanel.add(categoryLabel);            
            swapSubPanel.add(Box.createHorizontalStrut(5));            
            swapSubPanel.add(category);
            swapSubPanel.add(Box.createHorizontalStrut(18));
            swapSubPanel.add(severityLabel);
            swapSubPanel.add(Box.createHorizontalStrut(5));
            swapSubPanel.add(severity);
            category.setText("");             
            universalMessageText = new JTextField();
            ((AbstractDocument)universalMessageText.getDocument()).setDocumentFilter(new Latin1DocumentFilter());
            universalMessageText.addFocusListener(this);
            // The category and severity row spans four columns, the message text goes in the next
            // row, and the substitution button sits in column 3 of the third row so it lines up on
            // the right.
            gbc1.gridx = 0;
            gbc1.gridy = 0;
            gbc1.gridwidth = 4;
            universalMessageArea.add(swapSubPanel, gbc1);
            swapSubPanel = new JPanel();
            swapSubPanel.setLayout(new BoxLayout(swapSubPanel, BoxLayout.X_AXIS));
            swapSubPanel.add(itemLabel);
            swapSubPanel.add(Box.createHorizontalStrut(4));
            swapSubPanel.add(universalMessageText);  
            gbc1.gridx = 0;
            gbc1.gridy++;
            universalMessageArea.add(swapSubPanel, gbc1);
            JPanel subst = setAttrSubst();
            gbc1.gridx = 3;
            gbc1.gridwidth = 1;
            gbc1.gridy++;
            universalMessageArea.add(subst, gbc1);
        }
        else {
            universalMessageArea.revalidate();
        }
        
        return universalMessageArea;
    }
    
    /**
     * Create the system command panel.
     * 
     * @return The system command panel.
     */
    private JPanel setSysCommand() {
        // Built once and reused; the command field is created here, so cmd stays null until this
        // first runs.
        if (systemCommandArea == null) {
            systemCommandArea = new JPanel();
            systemCommandArea.setLayout(new BoxLayout(systemCommandArea, BoxLayout.Y_AXIS));
        
            systemCommandArea.setBorder(
            		BorderFactory.createTitledBorder(
            				BorderFactory.createEtchedBorder(), 
            				ResString.getString("ACTSYSCMD"), 
            				TitledBorder.LEFT,
            				TitledBorder.DEFAULT_JUSTIFICATION,
            				boxFont,
            				Colors.borderTextForeground()));
            
            cmd = new JTextField();
            // The focus listener records the caret and commits the command to the model when the
            // field loses focus.
            cmd.addFocusListener(this);
            JPanel subst = setAttrSubst();
            systemCommandArea.add(cmd);
            systemCommandArea.add(Box.createVerticalStrut(4));
            systemCommandArea.add(subst);
        }
        else {
            // If panel already exists revalidate it
            systemCommandArea.revalidate();
        }

        return systemCommandArea;
    }    
    
    /**
     * Each call makes a new substitution button, one for each sub-panel; both report to
     * actionPerformed, which opens the attribute dialog.
     */
    private JPanel setAttrSubst() {
        JPanel subst = new JPanel();
        subst.setLayout(new BoxLayout(subst, BoxLayout.X_AXIS));
        
        JButton attr = new JButton(ResString.getString("ACTATTRSUBST"));
        attr.addActionListener(this);
        
        subst.add(Box.createGlue());
        subst.add(attr);

        return subst;
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    public void focusLost(FocusEvent e) {
        // Saving the caret lets focusGained restore it later; the field's content is also written
        // to the model on every focus loss.
        caretPos = ((JTextField) e.getSource()).getCaretPosition();
        updateStateFromComponent();
    }

    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    public void focusGained(FocusEvent e) {
        // A caret of 0 is left alone; otherwise any selection is cleared first so setting the
        // caret does not leave text highlighted.
        if (caretPos > 0) {
            JTextField field = (JTextField) e.getSource();
            field.select(0, 0);
            field.setCaretPosition(caretPos);
        }
    }

    /**
     * Add an attribute to the universal message field or the system command
     * 
     */
    private void addAttribute() {
        final Function f = unit.entry(entryOf.Public, "updateStateFromComponent()");
        PBasedModel model = getEditModel();
        if (model != null) {

            // Without a cluster affinity in the model, a fixed default cluster string is passed to
            // the dialog and to the group lookup.
            Affinity clusterAffinity = (Affinity)model.getProperty("-17054");
            String clusterString = "";
            if (clusterAffinity == null) {
            	clusterString = "################################00000000000";
            }
            else {
                clusterString = clusterAffinity.toString();
            }
            AttributeSelectionDialog selectDialog = null;            
            Frame frame = WindowAdapter.getFrame((Container)this.getComponent());
            selectDialog = new AttributeSelectionDialog(frame, clusterString, null);
            selectDialog.setSingleSelectionMode();
            
            // If a group isn't selected get a valid group from the situation
            String groupRestriction = 
                (String) model.getProperty("-16000");
            // With no explicit group restriction, the group is derived from "-16002": the first
            // attribute of that group supplies its "-16000" value, or the name itself is used if
            // none are found; "*BADGRP" leaves no restriction, and the name must be non-null here.
            if (groupRestriction == null 
                || (groupRestriction != null 
                    && groupRestriction.length()==0)) {
                String saveGroupName =               
                    (String) model.getProperty("-16002");
                if (!saveGroupName.equals("*BADGRP")) {
                    Array attributes = null;
                    try {
                        attributes = Attribute.getAttributesInGroup(
                            clusterString,
                            saveGroupName);
                    }
                    catch (Exception e) {
                    }
                    if (attributes!=null && attributes.size() > 0) {
                        PBased pbased = null;
                        pbased = (PBased) attributes.at(0);
                        groupRestriction = 
                         (String) pbased.getProperty("-16000");
                    }
                    else {
                        groupRestriction = saveGroupName;
                    }
                }
            }

            // If we found a group tell the selectDialog
            if (groupRestriction != null && groupRestriction.length()>0) {
                selectDialog.setGroupRestriction(groupRestriction,false);
            }

            PBasedModel propModel = getEditModel();
            
            // The dialog's group list is collected from the predicate table columns; without a
            // predicate table, group choice is turned off with setGroups(false) below.
            boolean isGroupListSet = false;
            if (propModel != null) {
                PredicateTableAdapter predTable = (PredicateTableAdapter) 
                    propModel.getProperty("-17023");
                if (predTable != null) {
                    Array groups = new Array();
                    JTable table = (JTable) predTable.getComponent();
                    TableModelAdapter tableModelAdapter = (TableModelAdapter) table.getModel();
                    PBasedTable columns = tableModelAdapter.getTable();
                    int colCount = columns.getColumnCount();
                    for (int col=0; col<colCount; col++) {
                        Attribute attr = (Attribute)columns.getColumn(col);
                        // A situation attribute contributes the predicate group names of the
                        // referenced situation's formula; any other column contributes its own
                        // "-16000" group, and contains checks keep each name once.
                        if (attr instanceof SituationAttribute) {
                            SituationAttribute sa = (SituationAttribute) attr;
                            String sitname = sa.sitName();
                            PBasedModel sitPB = SituationHelper.GetSituationDefinition(sitname);
                            if (sitPB != null) {
                                String fstring = (String) sitPB.getProperty("-17007a"," ");
                                // A compiled formula is cached on the situation definition under
                                // "-17007b"; a formula that fails to compile is not cached, so it
                                // is compiled again on the next call.
                                SituationFormula sf = (SituationFormula) sitPB.getProperty("-17007b");
                                if (sf == null) {
                                    sf = new SituationFormula(sitname, fstring);
                                    if (!sf.compileFormula()) {
                                        sf = null;
                                    }
                                    else {
                                        sitPB.putProperty("-17007b",sf);
                                    }
                                }
                                if (sf != null) {
                                    Array predGroups = sf.getPredicateGroupNames();
                                    if (predGroups != null && predGroups.size() > 0) {
                                        Enumeration groupNames = predGroups.elements();
                                        while(groupNames.hasMoreElements()) {
                                            String predGroupName = (String)groupNames.nextElement();
                                            if (!groups.contains(predGroupName)) {
                                                groups.add(predGroupName);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else {
                            String pGroup = (String)attr.getProperty("-16000");
                            if (!groups.contains(pGroup)) {
                                groups.add(pGroup);
                            }
                        }
                    }
                    selectDialog.setGroupList(groups);
                    isGroupListSet = true;
                    groups.clear();
                }
            }
            if (!isGroupListSet) {
                selectDialog.setGroups(false);
            }
                  
            // This call is modal; the selected attributes are available when
            // the user quits this call.
            selectDialog.setModal(true);
            // run blocks until the modal dialog closes, so the selection read below is final.
            selectDialog.run();
            
            // Now it's time to update.
            Vector entries = selectDialog.getSelectedAttributes();
            // The dialog is in single selection mode, so only the first entry is used.
            if (entries != null && !entries.isEmpty()) {
                Attribute selectedAttr = (Attribute)entries.firstElement();
                if (selectedAttr != null) {
                    JTextField comp = null;
                    // The target field follows the selected action type, so it is one of the two
                    // fields the sub-panels created.
                    if (universalMsg.isSelected()) {
                       comp = universalMessageText;
                    }
                    else {
                       comp = cmd;
                    }
                    // The text " &{group.name} " is inserted at the caret; for example "echo" with
                    // the caret at 4 and attribute A of group G becomes "echo &{G.A} ", and
                    // caretPos moves from 4 to 12.
                    caretPos = comp.getCaretPosition();
                    StringBuffer buf1 = new StringBuffer(comp.getText());                    
                    StringBuffer buf2 = new StringBuffer();
                    buf2.append(" &{");
                    buf2.append((String)selectedAttr.getProperty("-16000"));
                    buf2.append(".");
                    buf2.append((String)selectedAttr.getProperty("-1022"));                    
                    buf2.append("} "); 
                    buf1.insert(caretPos, buf2.toString());
                    comp.setText(buf1.toString());
                    caretPos += buf2.length();
                    // Requesting focus triggers focusGained, which puts the caret just after the
                    // inserted reference.
                    comp.requestFocus();
                }
            }
        }
        f.exit();
    }

    public Object getComponent() {
        return basePane;
    }

    public void updateStateFromComponent() {
        final Function f = unit.entry(entryOf.Public, "updateStateFromComponent()");
        
        // Before the first activation the widgets are filled from the model first, so the values
        // written below start from the stored state rather than empty widgets.
        if (!activated) {
            updateFromEditState();
        }
        
        PBasedModel model = getEditModel();
        if (model != null) {
            // Save the command or the universal message depending on
            // which type of message is selected.
            if (sysCmd.isSelected()) {
                // A command is stored as typed; a message is stored as the marker followed by
                // trimmed severity, category and text joined by semicolons, e.g. severity "2",
                // category "DISK", text "full" gives "message:2;DISK;full".
                model.putProperty("-17009", cmd.getText());
            }
            else {
                StringBuffer message = new StringBuffer(UMSG_MARKER);
                message.append(severity.getText().trim());
                message.append(";");
                message.append(category.getText().trim());
                message.append(";");
                message.append(universalMessageText.getText().trim());                
                model.putProperty("-17009", message.toString());
            }
                
            // Repeat action
            model.putProperty("-17010",
                    eachItem.isSelected());
            
            // Run interval
            model.putProperty("-17011", 
                              eachInterval.isSelected());
            
            // Agent/server selection
            model.putProperty("-17012", 
                              byServer.isSelected());
        }
        f.exit();
    }

    public void validate() throws InvalidObjException{
        final Function f = unit.entry(entryOf.Public, "validate()");
        String cmdText = null; 
        // Only the system command text is checked; a null or empty command passes without any
        // checks.
        if (cmd!=null) {
            cmdText = cmd.getText();
        }
        if (cmdText!=null && cmdText.length()>0) {
            Affinity mask = null;
            PBasedModel pbModel = getEditModel();
            String affinity = null;            
            if (pbModel != null) {
                // The element affinity from "-1032" becomes the mask; if it is missing or cannot
                // be parsed, the mask stays null and only the existence of each attribute is
                // checked.
                affinity = (String)pbModel.getProperty("-1032");
                if (affinity!=null) {
                    try {
                        mask = new Affinity(affinity);
                    }
                    catch (Exception e) {
                        mask = null;
                    }
                }
            }  
            if (cmdText.indexOf('&')>=0) {
                // We have some attrs.  Iterate through them and validate
                StringTokenizer tokens = new StringTokenizer(cmdText, "&");
                String firstToken = "";                
                boolean tokenIsOK = true;
                Affinity ted = new Affinity();
                // The comparison affinity starts with all versions set and is combined with each
                // attribute's "-16004" affinity by xor below.
                ted.setAllVersions();
                
                // If string starts with & then we assume the first token is zero length
                // This happens when the first thing in the input parameter string
                // is &{attr}.
                if (cmdText.charAt(0)=='&') {
                    firstToken = "";
                }               
                
                // The first token is not zero length
                // Get the first token out of the tokenizer
                else {
                    firstToken = tokens.nextToken();
                }          
                
                String name = "";                
                while(tokens.hasMoreTokens() && tokenIsOK) {
                    int start = 0;
                    Attribute attr =null;
                    String attrToken = tokens.nextToken();
                    // Only the first word of each token names the attribute; for "run &{G.A} now"
                    // the second token "{G.A} now" yields "{G.A}", and the braces are dropped when
                    // a closing brace follows, giving "G.A".
                    StringTokenizer attrTokens = new StringTokenizer(attrToken, " ,;:()[]<>'\"\t\n\r\f");
                    name = "";
                    int ntokens = attrTokens.countTokens();
                    // A token made only of delimiter characters yields no words and is skipped
                    // without error.
                    if (ntokens > 0 && tokenIsOK) {
                        name = attrTokens.nextToken();
                        start = 0;
                        int end = name.length();
                        if (name.charAt(0) == '{') {
                            int pos = name.indexOf('}');
                            if (pos > 0) {
                                start = 1;
                                end = pos;
                            }
                        }
                        try {
                            attr = Attribute.getAttribute(name.substring(start,end));
                            if (attr != null) {
                                // The affinity test applies only when a mask exists and is not
                                // fully set; an attribute without "-16004" passes it, and a parse
                                // failure of that value fails the token.
                                if (mask != null && !mask.allSet()) {
                                    String ted1 = (String)attr.getProperty("-16004");
                                    if (ted1!=null) {
                                        try {
                                            Affinity ted2 = new Affinity(ted1);
                                            if (!ted2.xor(ted).superSetOf(mask)) {
                                              tokenIsOK = false;
                                            }
                                        }
                                        catch (Exception e1) {
                                            tokenIsOK = false;
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception e) {
                            attr = null;
                        }   
                        // An unknown attribute or a failed affinity test moves focus to the
                        // command field and throws an IllegalStateException whose message ends
                        // with the offending name.
                        if (attr == null || !tokenIsOK) {
                            cmd.requestFocus();
                            StringBuffer errMsg = new StringBuffer(msgBundle.getString("SITACTION_ATTR_ERROR_TEXT"));
                            errMsg.append(name);
                            throw new IllegalStateException(errMsg.toString());
                        }
                    }
                }
            }
        }
        f.exit();
    }

    /**
     * Update the display from the edit state.
     */
    public void updateFromEditState() {
        final Function f = unit.entry(entryOf.Public, "updateFromEditState()");
        PBasedModel model = getEditModel();
        if (model != null) {
            String actionTag = (String)model.getProperty("-17009");
            // Missing values default to an empty system command, the first item choice, no repeat,
            // and the server choice because "-17012" defaults to true.
            if (actionTag == null) {
                actionTag = new String("");
            }
            Boolean bTotal = (Boolean)model.getProperty("-17010");
            if (bTotal==null) { 
                bTotal = new Boolean(false);
            }
            Boolean bImm = (Boolean)model.getProperty("-17011");
            if (bImm==null) { 
                bImm = new Boolean(false);
            }
            Boolean bFreq = (Boolean)model.getProperty("-17012");
            if (bFreq==null) { 
                bFreq = new Boolean(true);
            }
            
            // Based on the contents of actionTag, determine the type of 
            // action to display:
            //     sysCmd - actionTag field is actually the system command
            //     universal message - actionTag has the format "message:severity;category;text"
            if (actionTag.startsWith(UMSG_MARKER)) {
                // The message fields are created before being filled, since they do not exist
                // until the message sub-panel is first built.
                setUniversalMsg();
                String actionText = actionTag.substring(UMSG_MARKER.length());
                // At most two semicolons are consumed, severity first and then category, and the
                // rest becomes the message text; "2;DISK;full;now" gives severity "2", category
                // "DISK" and text "full;now", while text without a semicolon goes entirely into
                // the message field.
                int lastIndex = actionText.indexOf(";");
                int i = 1;
                while( lastIndex >= 0 && i <= 2) {
                    switch (i) {
                    case 1:
                        severity.setText(actionText.substring(0, lastIndex));
                        break;
                    case 2:
                        category.setText(actionText.substring(0, lastIndex));
                        break;
                    default:
                        break;
                    }
                    actionText = actionText.substring(lastIndex + 1);    
                    lastIndex = actionText.indexOf(";");               
                    i++;
                }
                universalMessageText.setText(actionText);
                // doClick selects the button and fires actionPerformed, which swaps the matching
                // sub-panel into actionArea.
                universalMsg.doClick();
            }
            else {
                // setSysCommand guarantees cmd exists before its text is set.
                setSysCommand();
                cmd.setText(actionTag);
                sysCmd.doClick();
            }
            // Each pair is set explicitly on both buttons from one boolean, so one button of each
            // pair is selected.
            eachItem.setSelected(bTotal.booleanValue());
            firstItem.setSelected(!bTotal.booleanValue());
            eachInterval.setSelected(bImm.booleanValue());
            noRepeat.setSelected(!bImm.booleanValue());
            byServer.setSelected(bFreq.booleanValue());
            byAgent.setSelected(!bFreq.booleanValue());
            dataPane.revalidate();
            dataPane.repaint();
            // Features are recalculated after loading so "-17055" matches the action text just
            // displayed.
            calculateFeatures();
        }
        f.exit();
    }

    /**
     * Callback method; called when property is added
     * @param pbe PBasedEvent
     */
    public void propertyAdded(PBasedEvent pbe) {
        // Added and changed events are handled the same way; removals are ignored.
        handlePropertyChange(pbe);
    }

    /**
     * Callback method; called when property is changed.
     * @param pbe PBasedEvent
     */
    public void propertyChanged(PBasedEvent pbe) {
        handlePropertyChange(pbe);
    }
    
    /**
     * Callback method; called when property is removed.
     * @param pbe PBasedEvent
     */
    public void propertyRemoved(PBasedEvent pbe) {
    }

    /**
     * Handle property change event
     * 
     * @param pbe PBasedEvent
     */
    private void handlePropertyChange(PBasedEvent pbe) {
        Function f = unit.entry(entryOf.Public,"handlePropertyChange(PBasedEvent)");
        
        // The event carries the changed key under "-15030"; it must be present, because it is
        // compared with equals.
        String key = (String)pbe.getProperty("-15030");
        PBasedModel model = getEditModel();
        // Only a change of "-17050" to something other than this panel triggers a recalculation,
        // so the panel's own activation does not.
        if (     key.equals("-17050")
              && model.getProperty("-17050") != this) {
        	// New tab was activated calculate the affected featues
        	calculateFeatures();
        }
     
        f.exit();
    }
    
    /**
     * Calculate features specific to the current panel.
     *
     */
    private void calculateFeatures() {
        Function function = 
            unit.entry(entryOf.Public, "calculateFeatures()");

        Affinity retval = null;
        PBasedModel situationModel = getEditModel();
        if (situationModel != null) {
            // Update the state from the current panel
            updateComponentFromState();
            
            String testOne = (String)situationModel.getProperty("-17009");
            // A non-empty action text yields a fresh affinity holding only the reflex bits; an
            // empty or missing text removes "-17055".
            if (testOne != null && testOne.length() > 0) {
                retval = new Affinity();
                retval.or(reflexAff);
            } 
        }
        
        if (retval != null) {                    
        	 situationModel.putProperty("-17055", retval);
        } else {
        	 situationModel.removeProperty("-17055");
        }
        function.exit();
    }

    /**
     * Set by the first activate; it also decides whether updateStateFromComponent reloads the
     * widgets from the model first.
     */
    private transient boolean activated = false;    
    /**
     * Tracks whether this panel is registered as a model listener, so add and remove each take
     * effect at most once.
     */
    private transient boolean listenersSet = false;
    private JTextField cmd = null;
    private JTextField category = null;
    private JTextField universalMessageText = null;    
    private JTextField severity = null;
    private JPanel systemCommandArea = null;
    private JPanel universalMessageArea = null;
    private JPanel actionArea = null;    
    private JRadioButton eachItem = null;
    private JRadioButton firstItem = null;
    private JRadioButton eachInterval = null;
    private JRadioButton noRepeat = null;
    private JRadioButton byAgent = null;
    private JRadioButton byServer = null;
    private JRadioButton universalMsg = null;
    private JRadioButton sysCmd = null;
    /**
     * Caret position shared by the command and message fields; reset on a type switch and advanced
     * past inserted attribute references.
     */
    private int caretPos;
    private Dimension catSize;
    private GridBagConstraints gbc = null;
    /**
     * Reflex feature mask, OR-ed into the element affinity and published under "-17055" when an
     * action exists, and set to null by cleanup.
     */
    private Affinity reflexAff = null;

}
