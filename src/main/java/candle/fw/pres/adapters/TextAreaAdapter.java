package candle.fw.pres.adapters;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.Workspace;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Presentation adapter that shows an editable notepad text area.
 */
public class TextAreaAdapter extends PresentationAdapter implements
        ChartConstants {
    /**
     * Get an instance of the trace class
     */
    static Unit unit = null;

    static {
        // get an instance of a Unit
        unit = new Unit("TextAreaAdapter", "candle.fw.pres.adapters", "1.7");
    }

    /**
     * Default text color
     */
    public static Color defaultFColor = new Color(102, 102, 102);

    /**
     * Table background color
     */
    public static Color defaultBColor = Colors.tableBackground();

    /**
     * event listener for data model updates
     */
    private StateListener stateListener;

    /**
     * text area to display notepad contents
     */
    private JTextArea textBox = new JTextArea();

    /**
     * scroll pane to hold notepad text area
     */
    private JScrollPane scrollPane;

    /**
     * extends the base class to provide transparent panning functionality
     */
    private AdapterExtender basePane;

    /**
     * listener to record user changes to note cell content
     */
    private DocumentListener documentListener;

    /**
     * public constructor implemented as part of abstract class
     * contract.
     */
    public TextAreaAdapter() {
        setAccessibilityInfo(
                textBox,
                ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle")
                        .getString("ACC_NOTEPAD_AREA"),
                ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle")
                        .getString("ACC_ENTER_NOTEPAD_TEXT"));
        textBox.setLineWrap(true);
        textBox.setWrapStyleWord(true);
    }

    /**
     * Initialize the notepad text area.
     * 
     * @param model the given model
     * @throws InvalidObjException if model cannot be initialized
     * @return the initialized object
     */
    @Override
    public Object initialize(MutablePBased model) throws InvalidObjException {
        String method = "initialize(MutablePBased)";
        Function function = unit.entry(entryOf.Public, method);

        // A null model skips base-class initialization, but the scroll pane and base pane are
        // still built.
        if (model != null) {
            super.initialize(model);
        }

        //create the scroll pane for this instance
        scrollPane = new JScrollPane(textBox,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // A zero minimum size lets layouts shrink the cell below the text area's preferred size.
        scrollPane.setMinimumSize(new Dimension(0, 0));
        scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());

        //create the complete pane content that will be returned to the caller
        basePane = new AdapterExtender(this);
        // The base pane wraps the scroll pane. It is what getLayoutComponent returns, while
        // getComponent returns the bare text area.
        basePane.add(scrollPane);

        //return the complete notepad
        return function.exitFunction(this);
    }

    /**
     * Get the JComponent for this Adapter
     * 
     * @override
     * @return JComponent
     */
    @Override
    public Object getComponent() {
        return textBox;
    }

    /**
     * Get the JComponent for the entire client layout cell
     * 
     * @override
     * @return Object
     */
    @Override
    public Object getLayoutComponent() {
        return basePane;
    }

    /**
     * Method to register any listeners needed to detect user actions in the
     * GUI.
     * 
     * @override
     */
    @Override
    public void registerComponentListeners() {
        String method = "registerComponentListeners";
        Function function = unit.entry(entryOf.Public, method);

        // register listeners for the adapter in general
        super.registerComponentListeners();

        //register listeners for the base pane
        if (basePane != null) {
            basePane.registerComponentListeners();
        }

        //register listener for the text pane
        if (textBox != null && documentListener == null) {
            documentListener = new TextAreaDocumentListener();
            textBox.getDocument().addDocumentListener(documentListener);
        }

        MutablePBased state = getState();
        if (state != null) {
            addPropertyListener((PBasedModel) state);
        }

        function.exit();
    }

    /**
     * Method to unregister any registered listeners.
     * 
     * @override
     */
    @Override
    public void deregisterComponentListeners() {
        String method = "deregisterComponentListeners";
        Function function = unit.entry(entryOf.Public, method);

        if (textBox != null && documentListener != null) {
            // The document listener is removed before the state listener and the base-class
            // listeners, so the teardown runs in the reverse order of registration.
            textBox.getDocument().removeDocumentListener(documentListener);
            documentListener = null;
        }

        // remove the local state listener
        MutablePBased state = getState();
        if (state != null) {
            removePropertyListener((PBasedModel) state);
        }

        // deregister listeners for the adapter in general
        super.deregisterComponentListeners();

        // remove listeners for the base pane
        if (basePane != null) {
            basePane.deregisterComponentListeners();
        }
        function.exit();
    }

    /**
     * updateComponentFromState method.
     * 
     * @override
     */
    @Override
    public void updateComponentFromState() {
        String method = "updateComponentFromState()";
        Function function = unit.entry(entryOf.Public, method);

        //-- perform basic update
        super.updateComponentFromState();

        // test if we have a state based model
        MutablePBased pState = getState();
        if ((pState != null) && (basePane != null)) {
            basePane.updateComponentFromState();
        }

        // get the description if available which overrides the PROPERTIES
        String description = NamedAttributeHelper.getDESCRIPTION(this);
        if (description != null) {
            try {
                // If resolving the expression throws, the unresolved description is shown. If it
                // resolves to null, the text area is cleared.
                description = resolveExpression(description);
            } catch (Exception e) {
                //trap exceptions
            }
            if (description == null) {
                description = "";
            }
            // setText fires document events. If the listener is registered at this point, the
            // resolved text is written back as the DESCRIPTION attribute and the workspace is
            // flagged as changed.
            textBox.setText(description);
        }

        // set enabled based on access properties
        boolean enabled = ((Boolean) getProperty("-1036", new Boolean(true)))
                .booleanValue();
        textBox.setEditable(enabled);

        // test for null state object.
        if (pState != null) {
            // get the name of the font from the state object
            String fontName = (String) pState.getProperty("-5400",
                    new String("SansSerif"));
            // The font properties must be Integer values. A value of another type throws
            // ClassCastException, and an Integer property set to null throws NullPointerException
            // on unboxing.
            int fontSize = (Integer) pState.getProperty("-5401",
                    new Integer(12));
            int fontstyle = (Integer) pState.getProperty("-5402",
                    new Integer(Font.PLAIN));
            Font aFont = new Font(fontName, fontstyle, fontSize);
            Color foreground = defaultFColor;
            Color background = defaultBColor;

            // set the default foreground & background colors
            Object fColorVal = pState.getProperty("-3003");
            if (fColorVal != null) {
                // The colour properties hold packed RGB ints, in the same form that
                // registerAdapterType stores from Color.getRGB().
                foreground = new Color(((Integer) fColorVal).intValue());
            }
            Object bColorVal = pState.getProperty("-3002");
            if (bColorVal != null) {
                background = new Color(((Integer) bColorVal).intValue());
            }

            // update the display colors and fonts
            textBox.setFont(aFont);
            textBox.setForeground(foreground);
            textBox.setBackground(background);
        }
        function.exit();
    }

    /**
     * add the property listener
     * 
     * @param model the model
     */
    private void addPropertyListener(PBasedModel model) {
        String method = "addPropertyListener";
        Function function = unit.entry(entryOf.Public, method);

        // Each call creates a new listener. If it is called twice without a removal in between,
        // the earlier listener is no longer referenced here and stays attached to the model.
        stateListener = new StateListener();
        model.addPBasedListener(stateListener);
        function.exit();
    }

    /**
     * Remove the property listener
     * 
     * @param model the model
     */
    private void removePropertyListener(PBasedModel model) {
        String method = "removePropertyListener";
        Function function = unit.entry(entryOf.Public, method);

        if (stateListener != null) {
            model.removePBasedListener(stateListener);
            stateListener = null;
        }
        function.exit();
    }

    /**
     * Method to process updates to the underlying response data.
     * 
     * @param model Value of model.
     */
    @Override
    public void updateComponentFromModel(PBasedModel model) {
        String method = "updateComponentFromModel()";
        Function function = unit.entry(entryOf.Public, method);

        // rebuild the text area content based on the requested data property names
        MutablePBased pState = getState();
        if ((pState != null) && (textBox != null)) {
            // The document is rebuilt only when data property names are configured. With no names,
            // the existing text, such as the description, is kept.
            String dataPropertyNames[] = (String[]) pState.getProperty("-4009");
            if (dataPropertyNames != null && dataPropertyNames.length > 0) {
                // remove all prior content from the document model
                Document document = textBox.getDocument();

                try {
                    // The document is cleared before the loop, so with a null model the area ends
                    // up empty rather than showing stale data.
                    document.remove(0, document.getLength());
                } catch (Exception exception) {
                    if (function.isTracing(classOf.Error)) {
                        function.print("EXCEPTION: "
                                + "Unable to clear existing document model contents"
                                + exception.toString());
                    }
                }

                // retrieve each property to build the document model
                if (model != null) {
                    for (int i = 0; i < dataPropertyNames.length; i++) {
                        // retrieve property and append to document (if not null)
                        String dataString = (String) model.getProperty(dataPropertyNames[i]);
                        if (dataString != null) {
                            try {
                                dataString = resolveExpression(dataString);
                            } catch (Exception exception) {
                                //trap exceptions
                            }
                            if (dataString == null) {
                                dataString = "";
                            }
                            // Each non-null property value is followed by a blank line. For
                            // example, the values "a" and "b" produce "a\n\nb\n\n".
                            textBox.append(dataString);
                            textBox.append("\n\n");
                        }
                    }
                } // model != null
            } // dataPropertyNames != null && length > 0
        } // pState != null && textBox != null
        function.exit();
    }

    /**
     * isModelRequestSupported
     * 
     * @override
     * @return false, this adapter issues no model requests
     */
    public boolean isModelRequestSupported() {
        return false;
    }

    /**
     * Cleanup any resources allocated by this Adapter when the adapter is
     * removed from the view or execution mode is cancelled.
     */
    @Override
    public void cleanup() {
        String method = "cleanup()";
        Function function = unit.entry(entryOf.Public, method);

        super.cleanup();
        if (basePane != null) {
            basePane.cleanup();
            basePane = null;
        }
        // The fields are nulled after base-class cleanup. Later calls that use textBox without a
        // null check, such as updateComponentFromState, would then throw.
        textBox = null;
        scrollPane = null;
        documentListener = null;
        stateListener = null;

        function.exit();
    }

    /**
     * Register a adapter definition for the type
     */
    public static void registerAdapterType() {
        String method = "registerAdapterType()";
        Function function = unit.entry(entryOf.Public, method);

        // build the adapter type definition
        PBasedModel adapter = new PBasedModel("TEXTAREA",
                "candle.fw.pres.AdapterType", "TEXTAREA");
        adapter.putProperty("-4000",
                "candle.fw.pres.adapters.TextAreaAdapter");
        // The definition and the menu template carry the same value under -1021A.
        adapter.putProperty("-1021A", "kfw.TextAreaAdapter");
        adapter.putProperty("-1010", "PropertySet");
        PropertySet desc = new PropertySet();
        desc.putProperty("-1020", "TEXTAREA");
        desc.putProperty("-1028", "FW");
        adapter.putProperty("-1031", desc);
        adapter.putProperty("-4010",
                new String[] { "candle.fw.pres.dialogs.StylePanel" });
        PropertySet panelmap = new PropertySet();
        panelmap.putProperty("Plot", "TextAreaInfoPanel");
        panelmap.putProperty("Header", "ChartTitlePanel");
        adapter.putProperty("-4245", panelmap);
        adapter.putProperty("-4244", "TextAreaImageMapPanel");
        adapter.putProperty("-4246", "Plot");

        // template entry for menu options
        PBasedModel cf = new PBasedModel(
                "candle.fw.pres.adapters.TextAreaAdapter");
        cf.putProperty("-1022", NamedAttributeHelper
                .resolveText("kfw:TEXTAREA_TEXT"));
        cf.putProperty("-1021A", "kfw.TextAreaAdapter");

        // default display hints
        PBasedModel cfhint = new PBasedModel();
        cfhint.putProperty("-4203a", new Boolean(false));
        cfhint.putProperty("-4204", new Boolean(false));
        cfhint.putProperty("-4201", new Integer(11));
        // These hint values mirror the defaults used in updateComponentFromState: table
        // background, the grey foreground, SansSerif, plain style and size 12.
        cfhint.putProperty("-3002", new Integer(Colors.tableBackground()
                .getRGB()));
        cfhint.putProperty("-3003", new Integer(
                new Color(102, 102, 102).getRGB()));
        cfhint.putProperty("-5400", "SansSerif");
        cfhint.putProperty("-5402", new Integer(Font.PLAIN));
        cfhint.putProperty("-5401", new Integer(12));
        // append the hint to the definition
        cf.putProperty("-1029", cfhint);

        // append the definition to the adapter
        adapter.putProperty("-4060", cf);

        // add the adapter type
        try {
            AdapterTypeTable.addAdapterType((AdapterType) ObjectFactory
                    .make(adapter));
        } catch (Exception exception) {
            if (function.isTracing(classOf.Error)) {
                function.print("EXCEPTION: "
                        + "TextAreaAdapter could not be registered");
                // Registration failures are traced and swallowed, so the adapter type is simply
                // not available afterwards.
                function.print(exception, false);
            }
        }
        function.exit();
    }

    /**
     * updateDescription
     * 
     * @param documentEvent the document event
     */
    private void updateDescription(DocumentEvent documentEvent) {
        // obtain the current description attribute value from the document
        try {
            Document document = documentEvent.getDocument();
            if (document != null) {
                // The whole document text is stored as the DESCRIPTION attribute, which
                // updateComponentFromState then prefers over other properties.
                String description = document.getText(0,
                        document.getLength());
                NamedAttributeHelper.putDESCRIPTION(this, description);
            }

            // notify the workspace of a meaningful change of state
            Workspace workspace = getWorkspace();
            if (workspace != null) {
                // Any insert or removal marks the workspace as changed, including changes made by
                // setText from code.
                workspace.setWorkspaceChanged(true);
            }
        } catch (Exception exception) {
            //trap exceptions
        }
    }

    /**
     * TextAreaDocumentListener
     */
    class TextAreaDocumentListener implements DocumentListener {
        //-- insertUpdate method. 
        public void insertUpdate(DocumentEvent documentEvent) {
            updateDescription(documentEvent);
        }

        //-- removeUpdate method. 
        public void removeUpdate(DocumentEvent documentEvent) {
            updateDescription(documentEvent);
        }

        //-- changedUpdate method. 
        public void changedUpdate(DocumentEvent documentEvent) {
            //-- do nothing with this type of document change
        }
    }

    /**
     * StateListener for recording runtime changes to various adapters.
     */
    private class StateListener implements PBasedModel.Listener {
        //-- propertyAdded method.
        public void propertyAdded(PBasedEvent event) {
            String method = "StateListener.propertyAdded";
            Function function = unit.entry(entryOf.Public, method);

            update(event);
            function.exit();
        }

        //-- propertyRemoved method.
        public void propertyRemoved(PBasedEvent event) {
            String method = "StateListener.propertyRemoved";
            Function function = unit.entry(entryOf.Public, method);

            update(event);
            function.exit();
        }

        //-- propertyChanged method.
        public void propertyChanged(PBasedEvent event) {
            String method = "StateListener.propertyChanged";
            Function function = unit.entry(entryOf.Public, method);

            update(event);
            function.exit();
        }

        //-- update helper method.
        private void update(PBasedEvent event) {
            String method = "StateListener.update";
            Function function = unit.entry(entryOf.Public, method);

            // Every added, removed or changed property refreshes both the state-driven settings
            // and the model-driven content.
            updateComponentFromState();
            updateComponentFromModel();
            function.exit();
        }
    }
}
