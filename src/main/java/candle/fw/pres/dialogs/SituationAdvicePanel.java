/*
 * Edits one advice text of at most 512 characters, held in the edit model under "-17004", and
 * previews it in a modal dialog. The constructor builds the layout, so the text area and preview
 * button exist before any other call. activate registers the document listener once, applies the
 * two permission flags and registers the situation name with the navigator's property pool.
 * updateFromEditState loads the model text into the area, and updateStateFromComponent writes it
 * back. cleanup detaches the listener before releasing the components.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workplace;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextArea;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SituationAdvicePanel extends EditAdapter {
    private static final String IBMCopyright = "\n" + "Licensed Materials - Property of Acme Software" + "\n"
            + "5724-C04" + "\n" + "Copyright Acme Software 2005 All Rights Reserved" + "\n"
            + "US Government Users Restricted Rights - Use, duplication or" + "\n"
            + "disclosure restricted by GSA ADP Schedule Contract with" + "\n"
            + "Acme Software." + "\n";
    /**
     * Shared by every instance; each method opens a trace Function through unit.entry and closes
     * it with exit or exitFunction.
     */
    static Unit unit = null;

    static {
        unit = new Unit("SituationAdvicePanel",
                "candle.fw.pres.dialogs", "1.8");
    }

    /**
     * Root component returned by getComponent; activate can disable it as a whole, and nothing
     * here enables it again.
     */
    private transient JPanel basePane;

    private transient JPanel dataPane;
    transient JButton preview;
    private transient JDialog dialog;
    /**
     * Set on the first activate so super.activate and listener registration run once per instance;
     * updateStateFromComponent also reads it to decide whether to reload the text first.
     */
    private transient boolean activated;

    private JTextArea textArea;

    /**
     * Stays null until addSyncListeners runs, and that method's null check keeps a second listener
     * from being added.
     */
    private DocumentListener documentListener;

    public SituationAdvicePanel() {
        super();
        Function f = unit.entry(entryOf.Public,
                "SituationAdvicePanel()");
        // Must run here because activate, updateFromEditState and the listener use textArea and
        // preview without null checks.
        layoutEditor();
        f.exit();
    }

    public void activate() {
        Function f = unit.entry(entryOf.Public, "activate()");

        if (!activated) {
            activated = true;
            super.activate();
            addSyncListeners();
        }

        // These two puts run on every activate call, not just the first.
        PBasedModel model = getEditModel();
        model.putProperty("-17051", "");
        model.putProperty("-17050", this);

        //disable the pane unless both flags allow editing
        Boolean remSysAllowed = (Boolean) model
                .getProperty("-1036");
        Boolean modifyAllowd = (Boolean) model
                .getProperty("SituationPropertiesDialog.situationModifyAllowed");
        // Both properties must be Booleans, because a missing one fails on unboxing; for example,
        // true and false together disable the whole pane.
        if (!remSysAllowed.booleanValue() || !modifyAllowd.booleanValue())
            JR_Utility.setEnabled(basePane, false);
        //Register the situation name as a child context in the property pool.
        PropertyContextPool pcp = Workplace.getWorkplace().getNavigator().getPropertyPool();
        PropertySet ps = new PropertySet(1);
        ps.putProperty("ISITSTSH.SITNAME",
                (String) model.getProperty("-1022"));
        // With no pool, the property set is built but never registered.
        if (pcp != null) {
            pcp.addChildContext("ISITSTSH.SITNAME", ps);
        }
        f.exit();
    }

    /**
     * Create and return the ResourceGroup used by the component.
     *
     * @return The component's ResourceGroup.
     */
    public ResourceGroup createResourceGroup() {
        Function f = unit.entry(entryOf.Public,
                "createResourceGroup()");
        ResourceGroup rg = new ResourceGroup("SITADVICE");
        // The group is also stored on this adapter under "-1031" before it is returned.
        putProperty("-1031", rg);
        return (ResourceGroup) f.exitFunction(rg);
    }

    public void cleanup() {
        Function f = unit.entry(entryOf.Public, "cleanup()");

        // Runs while textArea is still set, since removeSyncListeners skips its work once textArea
        // is null.
        removeSyncListeners();
        setClientAdapter(null);
        if (basePane != null) {
            basePane.removeAll();
            basePane = null;
        }
        if (dataPane != null) {
            dataPane.removeAll();
            dataPane = null;
        }
        textArea = null;
        preview = null;
        documentListener = null;
        dialog = null;
        // The superclass cleanup runs last, after this panel has released its own fields.
        super.cleanup();
        f.exit();
    }

    private void layoutEditor() {
        Function f = unit.entry(entryOf.Private, "layoutEditor()");
        Bundle guiResources = KfwBundle.getBundle();
        Font f1 = new Font(Font.DIALOG, Font.PLAIN, 12);

        basePane = new JPanel(new BorderLayout());
        basePane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        dataPane = new JPanel(new BorderLayout());
        dataPane.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(), guiResources.getString("KFWq0004"),
                TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, f1,
                Colors.borderTextForeground()));
        // A zero minimum size lets the surrounding layout shrink this pane without limit.
        dataPane.setMinimumSize(new Dimension(0, 0));

        // The 512-character cap matches the truncation in updateFromEditState.
        textArea = new FixedLengthTextArea(512);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);

        JScrollPane sp = new JScrollPane(textArea);
        dataPane.add(sp, BorderLayout.CENTER);

        basePane.add(dataPane, BorderLayout.CENTER);

        //add the button panel.
        preview = new JButton(guiResources.getString("KFWq0005"));

        JPanel buttonPanel2 = new JPanel();
        buttonPanel2.setLayout(new BoxLayout(buttonPanel2, BoxLayout.X_AXIS));
        buttonPanel2.setBorder(BorderFactory.createEmptyBorder(2, 3, 3, 4));

        // The leading glue pushes the button to the right, and the strut leaves 6 pixels after it.
        buttonPanel2.add(Box.createHorizontalGlue());
        buttonPanel2.add(preview);
        buttonPanel2.add(Box.createHorizontalStrut(6));
        buttonPanel2.add(Box.createVerticalGlue());
        basePane.add(buttonPanel2, BorderLayout.SOUTH);

        preview.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                createAdvicePreview();
            }
        });
        f.exit();
    }

    /**
     * Create preview Advice pane for this situation
     */
    public void createAdvicePreview() {
        Function f = unit.entry(entryOf.Private,
                "createAdvicePreview ()");

        // Modal, and owned by the frame that holds basePane, so show blocks the caller until the
        // dialog closes.
        dialog = new JDialog(WindowAdapter.getFrame((Container) getComponent()),
                ResString.getString("PREVIEW"), true);

        BrowserAdapter previewAdapter = new BrowserAdapter();

        // The panel's own state is reused as the preview's context, with "-4009" naming "-17004"
        // as the property the preview reads.
        MutablePBased contextProps = getState();

        // The current unsaved text goes into the model first, so the preview shows what is typed
        // now.
        getEditModel().putProperty("-17004", textArea.getText());

        contextProps.putProperty("-4009"
                , new String[]{"-17004"});

        previewAdapter.putProperty("-1029", contextProps);

        // Exceptions from initialize or the model update are swallowed, and the dialog is still
        // built and shown.
        try {
            previewAdapter.initialize(null);
            previewAdapter.updateComponentFromModel(getEditModel());
        } catch (Exception ex) {
        }

        previewAdapter.registerComponentListeners();
        previewAdapter.updateComponentFromState();

        final JPanel buttonPanel = new JPanel();
        final JButton button = new JButton(ResString.getString("CLOSE"));
        buttonPanel.add(button, BorderLayout.CENTER);

        dialog.getContentPane().add((Component) previewAdapter.getComponent(), BorderLayout.CENTER);
        dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        dialog.pack();
        Dimension dim = dialog.getToolkit().getScreenSize();
        // Sized to three quarters of the screen and centred; on 1920x1080 that gives
        // (480*3)x(270*3) = 1440x810, placed at (240, 135).
        dialog.setSize((dim.width / 4) * 3, (dim.height / 4) * 3);
        dialog.setLocation((dim.width - dialog.getSize().width) / 2, (dim.height - dialog.getSize().height) / 2);
        dialog.toFront();
        // The preview button stays disabled while the dialog is open, so a second preview cannot
        // start; the Close button enables it again.
        preview.setEnabled(false);
        SituationAdvicePanelClosure2 wa = new SituationAdvicePanelClosure2(this);

        dialog.addWindowListener(wa);

        // Close hides the dialog, ends the preview adapter, disposes the window and then enables
        // the preview button again, in that order.
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                dialog.setVisible(false);
                previewAdapter.end();
                dialog.dispose();
                preview.setEnabled(true);
            }
        });

        // Because the dialog is modal, this call returns only after it is hidden, and f.exit runs
        // then.
        dialog.show(true);
        f.exit();
    }

    protected void removeSyncListeners() {
        Function f = unit.entry(entryOf.Private,
                "removeSyncListeners()");

        // Both checks let this run safely before addSyncListeners or after cleanup.
        if (textArea != null && documentListener != null) {
            textArea.getDocument().removeDocumentListener(documentListener);
        }

        f.exit();
    }

    protected void addSyncListeners() {
        Function f = unit.entry(entryOf.Private,
                "addSyncListeners()");

        if (textArea != null && documentListener == null) {
            documentListener = new TextAreaDocumentListener();
            textArea.getDocument().addDocumentListener(documentListener);
        }

        f.exit();
    }

    /**
     * Keeps the preview button in step with typing. trim makes text of only whitespace, such as "
     * ", count as empty and disable the button.
     */
    class TextAreaDocumentListener implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            if (textArea.getText().trim().length() > 0)
                preview.setEnabled(true);
            else
                preview.setEnabled(false);
        }

        public void removeUpdate(DocumentEvent e) {
            if (textArea.getText().trim().length() > 0)
                preview.setEnabled(true);
            else
                preview.setEnabled(false);
        }

        /**
         * Attribute changes leave the text alone, so they have no effect on the button.
         */
        public void changedUpdate(DocumentEvent e) {
        }
    }

    /**
     * Get the underlying GUI component for the editor.
     * <p>
     * Getter for property component.
     *
     * @return Value of property component.
     */
    public Object getComponent() {
        // Returns null after cleanup.
        return basePane;
    }

    /**
     * Method which updates the internal state information of the component using
     * information provided by the GUI component. The component's edit model is
     * also updated.
     */
    public void updateStateFromComponent() {
        Function f = unit.entry(entryOf.Public,
                "updateStateFromComponent()");

        // Before activation, the model text is first loaded into the area and then written back. A
        // 600-character value is therefore stored again cut to 512.
        if (!activated)
            updateFromEditState();

        PBasedModel model = getEditModel();

        // With no edit model, nothing is written.
        if (model != null) {
            model.putProperty("-17004", textArea.getText());
        }
        f.exit();
    }

    /**
     * Validate the edit model.
     *
     * @throws InvalidObjException If the adapter's contents are invalid.
     */
    public void validate() throws InvalidObjException {
        // Runs no checks beyond tracing, so every edit passes.
        Function f = unit.entry(entryOf.Public, "validate()");
        f.exit();
    }

    /**
     * Update the components GUI editor fields from its data model. The state
     * model is implicitly updated from the edit model as well.
     */
    public void updateFromEditState() {
        Function f = unit.entry(entryOf.Public,
                "updateFromEditState()");
        PBasedModel model = getEditModel();
        if (model != null) {
            String adviceStr = (String) model
                    .getProperty("-17004");
            // A null value leaves the area and the button as they were.
            if (adviceStr != null) {
                if (adviceStr.length() > 512) {
                    adviceStr = adviceStr.substring(0, 512);
                }
                textArea.setText(adviceStr);
                // Unlike the listener, this test does not trim, so text made only of whitespace
                // enables the preview button here.
                if (textArea.getText().length() > 0)
                    preview.setEnabled(true);
                else
                    preview.setEnabled(false);
            }
        }
        f.exit();
    }
}
