/*
 * Shows a dialog holding a sound options panel, loaded from a serialized panel resource and fed
 * from a panel data pool. Each text change in the panel's Name field revalidates the name through
 * SoundRecordHelper and enables or disables the button at index 1 of the button panel. OK has the
 * panel pull its data and then closes the dialog the same way Cancel does.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * SoundOptionsDialog generates select sound dialog to manage user interaction
 * for setting sound for some thresholds conditions.
 */

public class SoundOptionsDialog extends DialogAdapter {

    // Declare a reference to the Trace Unit.
    static private Unit unit;

    static {
        unit = new Unit("SoundOptionsDialog", "candle.fw.pres.dialogs", "1.2");
    }

    private CPanel SoundOptionsPanel;

    private PBasedPanelDataPool pool;

    private Bundle bundle;

    private JTextField name;

    /**
     * The constructor.
     * 
     * @param parent the parent for the dialog
     * @param input The pointer to the panel data pool for the dialog
     */
    public SoundOptionsDialog(Container parent, PBasedPanelDataPool input) {
        super(parent, true, 11, false);
        Function function = unit.entry(entryOf.Public,
                "SoundOptionsDialog(Container, PBasedPanelDataPool)");
        // The pool must be stored before loadSoundOptionsPanel runs, because that method passes it
        // to the panel with setData.
        bundle = KfwBundle.getBundle();
        pool = input;
        // The title is the pool's initial "-1022" value, then " - ", then the bundle text for
        // "KFWz002001".
        setTitle(new StringBuffer().append(
                (String) pool.getInitialValue("-1022")).append(" - ").append(
                bundle.getString("KFWz002001")).toString());
        SoundOptionsPanel = loadSoundOptionsPanel();
        if (SoundOptionsPanel != null) {
            getClientPane().add(SoundOptionsPanel, BorderLayout.CENTER);
        }
        registerComponentListeners();
        // Center the dialog on the screen
        Dimension dim = dialog.getToolkit().getScreenSize();
        // pack runs before the size is read, so the centring uses the laid-out size. A
        // 1024-pixel-wide screen and a 400-pixel-wide dialog give x = (1024 - 400) / 2 = 312.
        getWindow().pack();
        dialog.setLocation((dim.width - getWindow().getSize().width) / 2,
                (dim.height - getWindow().getSize().height) / 2);
        function.exit();
    }

    public void registerComponentListeners() {
        Function function = unit.entry(entryOf.Public,
                "registerComponentListeners()");
        function.exit();
    }

    public void deregisterComponentListeners() {
        Function function = unit.entry(entryOf.Public,
                "deregisterComponentListeners()");
        function.exit();
    }

    /**
     * Process the OK action performed by the end user
     */
    public void editOK(EditEvent event) {
        Function function = unit.entry(entryOf.Public, "editOK(EditEvent)");
        // The busy indicator is on only while the panel copies its data. editCancel then ends and
        // closes the dialog, so OK and Cancel share the same shutdown.
        UIFeedbackMgr.setForegroundBusy(((Component) getComponent()), true);
        SoundOptionsPanel.getData();
        UIFeedbackMgr.setForegroundBusy(((Component) getComponent()), false);
        editCancel(event);
        function.exit();
    }

    /**
     * Call end and close methods
     */
    public void editCancel(EditEvent event) {
        Function function = unit.entry(entryOf.Public, "editCancel(EditEvent)");
        end();
        close();
        function.exit();
    }

    /**
     * Call help topic dialog
     */
    public void editHelp(EditEvent event) {
        Function function = unit.entry(entryOf.Public, "editHelp(EditEvent)");
        HelpManager.loadTopic("kfw.dialog.sitsoundlocal", null);
        function.exit();
    }

    /*
     * (non-Javadoc)
     * 
     * @see candle.kjr.framework.AbsDialog#cleanup()
     */
    public void cleanup() {
        super.cleanup();
        if (SoundOptionsPanel != null) {
            SoundOptionsPanel.cleanup();
        }
        SoundOptionsPanel = null;
        bundle = null;
        pool = null;
        name = null;
    }

    /**
     * Enables the OK button only while the entered file name is valid.
     */
    public void syncButtons(DocumentEvent event) {

        Function function = unit.entry(entryOf.Public,
                "syncButtons(DocumentEvent)");
        String filename = "";
        try {
            // If reading the text fails, the exception is ignored and the empty name is validated
            // instead.
            filename = event.getDocument().getText(0,event.getDocument().getLength());
        } catch(Exception e){}

        boolean ok = SoundRecordHelper.validateFileName(filename);

        buttonPanel.setEnabled(1, ok);

        function.exit();
    } 
    
    /**
     * Loads the sound options panel.
     * 
     * @return CPanel
     */
    private CPanel loadSoundOptionsPanel() {
        Function function = unit.entry(entryOf.Private,
        		"loadOtherOptionsPanel()");
		
        // The panel is stored in the field as well as returned, and the constructor assigns the
        // same object to it again.
        SoundOptionsPanel = KfwBundle.getBundle().getPanel(
                "panels/SoundOptionsPanel.ser", false);
        if (SoundOptionsPanel != null) {
            SoundOptionsPanel.setData(pool);
        }
        // The Name component is cast to a JTextField; its document listener revalidates on every
        // insert and removal.
        name = (JTextField) SoundOptionsPanel.getComponent("Name");
        name.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent event) {
                syncButtons(event);
            }

            public void removeUpdate(DocumentEvent event) {
                syncButtons(event);
            }

            // Attribute-only changes leave the text unchanged, so nothing is revalidated here.
            public void changedUpdate(DocumentEvent event) {
                
                }
            });
        return (CPanel) function.exitFunction(SoundOptionsPanel);
    } 
} // end of SoundOptionsDialog class
