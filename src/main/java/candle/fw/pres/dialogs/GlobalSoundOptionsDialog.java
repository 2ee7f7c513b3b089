/*
 * Shows a modal dialog around a panel loaded from a serialized resource, where typing a sound file
 * name decides which controls are usable. The constructor loads the panel, which also looks up the
 * controls and attaches a document listener to the name field; it then adds the panel, registers
 * an Enter-swallowing key listener, centers the window and disables dialog buttons 1 and 4. Each
 * text edit runs syncButtons, which enables controls and may set isDirty. Apply asks for
 * confirmation only when isDirty is set, then calls getData on the panel; OK applies and then
 * closes.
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class GlobalSoundOptionsDialog extends DialogAdapter {
    private static Unit unit = null;

    static {
        // create the unit scope in static boundary
        unit = new Unit("GlobalSoundOptionsDialog", "candle.fw.pres.dialogs", "1.3");
    }

    /**
     * Holds the loaded panel; loadGlobalSoundOptionsPanel also assigns it directly before
     * returning it.
     */
    private CPanel GlobalSoundOptionsPanel;
    private PBasedPanelDataPool thePool;
    private Container frame;

    /**
     * GlobalSoundOptionsDialog constructor
     * 
     * 
     *             <li>This constructor is for the Global Sound Options Dialog.
     */
    public GlobalSoundOptionsDialog(Container frame, PBasedPanelDataPool thePool) {
        super(frame, true, 15, true);

        Function unitScope = null;

        unitScope = unit.entry(entryOf.Public, "GlobalSoundOptionsDialog(Container, PBasedPanelDataPool)");

        bundle = KfwBundle.getBundle();
        msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

        this.frame = frame;
        this.thePool = thePool;

        setTitle(bundle.getString("KFWz002001") + " - " + bundle.getString("KFWz002002"));
        setResizable(true);
        setStatus(bundle.getString("KFWz002009"));

        // This call must come before registerComponentListeners, because it is what assigns the
        // name field; with name still null no key listener would be added.
        GlobalSoundOptionsPanel = loadGlobalSoundOptionsPanel();
        if (GlobalSoundOptionsPanel != null)
            getClientPane().add(GlobalSoundOptionsPanel, BorderLayout.CENTER);

        registerComponentListeners();

        // center the dialog on the screen
        Dimension screenSize = dialog.getToolkit().getScreenSize();
        // Packing first makes the size used for centering the real one, e.g. a 1920-wide screen
        // and a 600-wide window give x = (1920 - 600) / 2 = 660.
        getWindow().pack();
        dialog.setLocation((screenSize.width - getWindow().getSize().width) / 2,
                (screenSize.height - getWindow().getSize().height) / 2);

        // Buttons 1 and 4 start disabled and are enabled only by syncButtons once the name is
        // valid and a radio button is selected.
        buttonPanel.setEnabled(1, false);
        buttonPanel.setEnabled(4, false);
        unitScope.exit();
        return;
    }// end constructor

    /**
     * registerComponentListeners method
     * 
     * 
     *             <li>Registers the key listener on the sound file name field.
     */
    public void registerComponentListeners() {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Public, "registerComponentListeners()");

        // The guard skips registration when the name field was not found.
        if (name != null) {
            myKeyListener = new MyKeyListener();
            name.addKeyListener(myKeyListener);
        }
        unitScope.exit();
        return;
    }// end registerComponentListeners method

    /**
     * deregisterComponentListeners method
     * 
     * 
     *             <li>Removes the key listener from the sound file name field.
     */
    public void deregisterComponentListeners() {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Public, "deregisterComponentListeners()");

        if (name != null) {
            // The same listener instance stored at registration is removed, so it must not be
            // replaced between the two calls.
            name.removeKeyListener(myKeyListener);
            myKeyListener = null;
        }
        unitScope.exit();
        return;
    }// end deregisterComponentListeners method

    /**
     * syncButtons method
     * 
     * 
     *             <li>This is method for Checking valid value is typed in the Sound File:
     *             TextField.
     */
    public void syncButtons(DocumentEvent event) {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Public, "syncButtons(DocumentEvent)");
        String fname = "";
        try {
            // The full text of the name field's document is read; if reading fails, fname stays
            // the empty string and is validated as such.
            fname = (event.getDocument().getText(0, event.getDocument().getLength()));
        } catch (Exception exc) {
        }
        // The validity of the name alone drives the enable check box and the play button.
        boolean enableSoundButtons = SoundRecordHelper.validateFileName(fname);
        enable.setEnabled(enableSoundButtons);
        play.setEnabled(enableSoundButtons);

        // The radio buttons are read only here, so their state is re-checked when the name text
        // changes.
        boolean atleastOneRadioButton = allSit.isSelected() || allSitState.isSelected() || allSitApp.isSelected()
                || allSitStateApp.isSelected();

        buttonPanel.setEnabled(1, enableSoundButtons && atleastOneRadioButton);
        buttonPanel.setEnabled(4, enableSoundButtons && atleastOneRadioButton);
        // Focus moves to button 1 when it is enabled, unless the user is typing in the name
        // field.
        if (buttonPanel.getButton(1).isEnabled() && !name.isFocusOwner()) {
            buttonPanel.getButton(1).requestFocus();
        }
        // isDirty is only set here, never cleared, so a later invalid edit leaves the dialog still
        // marked as changed.
        if (enableSoundButtons && atleastOneRadioButton)
            isDirty = true;

        unitScope.exit();
    }

    /**
     * editOK method
     * 
     * 
     *             <li>Applies the changes and closes the dialog.
     */
    public void editOK(EditEvent e) {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Public, "editOK(EditEvent)");
        // editCancel runs after editApply whatever the answer to the confirmation, so OK always
        // closes the dialog.
        editApply(e);
        editCancel(e);
        unitScope.exit();
        return;
    }// end editOK method

    /**
     * editApply method
     * 
     * 
     *             <li>Asks for confirmation and applies the pending changes.
     */
    public void editApply(EditEvent e) {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Public, "editApply(EditEvent)");

        // When nothing has been marked as changed, apply shows no confirmation and does nothing.
        if (isDirty) {
            // The busy indicator is switched off after the confirmation whether the user answered
            // Yes or No.
            UIFeedbackMgr.setForegroundBusy((Component) getComponent(), true);
            String message = msgBundle.getString("GLOBAL_OPTIONS_CONFIRMATION_TEXT");

            if (JOptionPane.showConfirmDialog(frame, message, bundle.getString("KFWz002003"),
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // Only a Yes answer calls getData on the panel, which had thePool attached when it
                // was loaded, and clears isDirty; No leaves the flag set so the next apply asks
                // again.
                GlobalSoundOptionsPanel.getData();
                isDirty = false;
            }
            UIFeedbackMgr.setForegroundBusy((Component) getComponent(), false);
        }
        unitScope.exit();
        return;
    }// end editApply method

    /**
     * editCancel method
     * 
     * 
     *             <li>Closes the dialog.
     */
    public void editCancel(EditEvent e) {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Public, "editCancel(EditEvent)");
        end();
        close();
        unitScope.exit();
        return;
    }// end editCancel method

    /**
     * editHelp method
     * 
     * 
     *             <li>Shows the help topic for this dialog.
     */
    public void editHelp(EditEvent e) {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Public, "editHelp(EditEvent)");
        HelpManager.loadTopic("kfw.dialog.sitsoundglobal", null);
        unitScope.exit();
        return;
    }// end editHelp method

    /**
     * cleanup method
     * 
     * 
     *             <li>This is method for cleaning up the Global Sound Options Dialog.
     */
    public void cleanup() {
        // Every control field is nulled afterwards, so syncButtons or editApply would fail if
        // called after cleanup; cleanup must be the last call on the dialog.
        super.cleanup();

        if (GlobalSoundOptionsPanel != null)
            GlobalSoundOptionsPanel.cleanup();

        GlobalSoundOptionsPanel = null;
        thePool = null;
        bundle = null;
        msgBundle = null;
        frame = null;
        name = null;
        play = null;
        enable = null;
        allSit = null;
        allSitState = null;
        allSitApp = null;
        allSitStateApp = null;
    }

    private CPanel loadGlobalSoundOptionsPanel() {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Private, "loadOtherOptionsPanel()");
        // construct the panel
        GlobalSoundOptionsPanel = KfwBundle.getBundle().getPanel("panels/GlobalSoundOptionsPanel.ser", false);
        if (GlobalSoundOptionsPanel != null) {
            GlobalSoundOptionsPanel.setData(thePool);
        }
        // Controls are found by component name in the loaded panel and cast to the Swing type each
        // is expected to be.
        name = (JTextField) GlobalSoundOptionsPanel.getComponent("Global_Name");
        play = (JButton) GlobalSoundOptionsPanel.getComponent("Global_Play");
        enable = (JCheckBox) GlobalSoundOptionsPanel.getComponent("Global_Enable");
        allSit = (JRadioButton) GlobalSoundOptionsPanel.getComponent("ALL_SIT");
        allSitState = (JRadioButton) GlobalSoundOptionsPanel.getComponent("ALL_SIT_STATE");
        allSitApp = (JRadioButton) GlobalSoundOptionsPanel.getComponent("ALL_SIT_APP");
        allSitStateApp = (JRadioButton) GlobalSoundOptionsPanel.getComponent("ALL_SIT_STATE_APP");
        // Add DocumentListener to the name field
        name.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                syncButtons(e);
            }

            public void removeUpdate(DocumentEvent e) {
                syncButtons(e);
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });

        return (CPanel) unitScope.exitFunction(GlobalSoundOptionsPanel);

    }// end loadGlobalSoundOptionsPanel method

    /* data */
    private Bundle bundle = null;
    private ResourceBundle msgBundle = null;
    private JTextField name = null;
    private JButton play = null;
    private JCheckBox enable = null;
    private boolean isDirty = false;
    private JRadioButton allSit = null;
    private JRadioButton allSitState = null;
    private JRadioButton allSitApp = null;
    private JRadioButton allSitStateApp = null;
    /**
     * Kept as a field so deregisterComponentListeners can remove the same instance that was added.
     */
    private MyKeyListener myKeyListener = null;

    /**
     * Consumes only Enter key presses in the name field, stopping any further handling of that
     * key; all other keys pass through untouched.
     */
    private static class MyKeyListener extends KeyAdapter {
        public void keyPressed(KeyEvent evt) // swallows the Enter key
        {
            switch (evt.getKeyCode()) {

            case KeyEvent.VK_ENTER:
                evt.consume();
                break;
            } // end switch
        }// end keyPressed method
    }// end private class MyKeyListener
}
