/*
 * Shows one query definition in an edit panel and writes the user's row-limit choice back into the
 * adapter being edited. The panel shows the name, description, formula text, a specification grid
 * and a group of row-limit radio buttons. updateFromEditState reads the edited adapter's request
 * object ID, fetches that query with getQuery and fills the controls. updateStateFromComponent
 * turns the radio choice into the adapter's "-2508" value and the request's pull size, moving the
 * adapter into its own context if needed, then rebuilds the preview through updatePreviewContext.
 * The toolbar select action runs selectQuery, which prompts for $variable$ values, picks an
 * affinity and starts a PopulateThread; commitChanges later writes that affinity, kept in
 * wsAffFilter and removeAffFilter, onto the workspace.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.ExpressionHelper;
import candle.fw.model.InvalidObjException;
import candle.fw.model.Model;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.Adapter;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.Context;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.GridCellComposite;
import candle.fw.pres.adapters.QueryTableAdapter;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.swing.NamedValueEditorDialog;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * The Panel to edit QueryDefinition[es]
 */
public class QueryPanel extends EditAdapter implements ActionAdapterListener {
    public static final String copyright = "\nLicensed Materials - Property of Sample Vendor\n5724-C04\nCopyright Sample Vendor 2005 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor.\n";

    /**
     * Trace unit shared by every instance. Each method opens a Function from it with entry and
     * closes it with exit or exitFunction; where exitFunction is used, the method returns what
     * that call gives back for the passed value.
     */
    static Unit unit = null;
    static {
        unit = new Unit("QueryPanel", "candle.fw.pres.dialogs", "1.17");
    }

    // Attributes of workspace properties that are persisted.
    private static BitSet PERSISTED = null;
    
    static {
        // Only bit 6 is set, and the set is never changed afterwards, so every element built with
        // it carries that single attribute.
        PERSISTED = new BitSet();
        PERSISTED.set(6);
    }

    /**
     * Passed to StringTokenizer.nextToken in extractSubstitutableVariables, so a token ends only
     * at these characters. Punctuation therefore stays part of a token: "$A$," is not taken as a
     * variable because it does not end with "$".
     */
    private static final String WHITE_SPACE_DELIM = " \t\n\r\f"; // White space delimiters used in parsing
    /**
     * Marks both ends of a substitutable variable. The same character is searched with indexOf and
     * lastIndexOf when the name between the marks is cut out.
     */
    private static final String DOLLAR_SIGN = "$";
    /**
     * Variables in this list count as having a value in setParmValues even when they resolve to
     * blank text, so the user is never prompted for them. The match is exact and case-sensitive
     * and includes the dollar signs.
     */
    private static final String[] WellKnownVariables = {"$NODE$","$THRUNODE$"};
    
    /**
     * Resource bundle shared by all instances. It supplies the row-limit labels, the toolbar
     * button text, the parameter dialog title and the formula section labels.
     */
    private static Bundle bundle = KfwBundle.getBundle();
    /**
     * Font shared by the grid composite and the formula area.
     */
    private static Font dialogFont = new java.awt.Font("Dialog", Font.PLAIN, 12);
    /**
     * Font used for the titles of the titled borders in this panel.
     */
    private static Font borderFont = new java.awt.Font("SansSerif", Font.PLAIN, 12);

    /**
     * Action identifiers handed to ActionAdapter and switched on in actionPerformed. The shown
     * layout creates an ActionAdapter only for QUERYSELECT, and the switch has no case for
     * POSTFILTERS.
     */
    public interface Action {
         int POSTFILTERS = 5000;
         int QUERYCREATE = 5005;
         int QUERYSELECT = 5010;
         int QUERYDELETE = 5015;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Private Members
    ////////////////////////////////////////////////////////////////////////////
    private JPanel           basePane;
    /**
     * Composite that wraps editGrid; it is built in layoutQueryPanel and set to null by cleanup.
     */
    private GridCellComposite gridPane;
    /**
     * Specification grid filled from the query model by populateQueryPanel. The Add Attributes
     * button inserts columns into it.
     */
    private QueryTableAdapter editGrid;

    /**
     * Created only when the current user holds the view permission checked in layoutQueryPanel, so
     * it can be null; cleanup checks for that.
     */
    private ToolBarAdapter toolBar;
    
    /**
     * Read-only field; populateQueryPanel sets it to the query name.
     */
    private JTextField       name;
    private JTextArea        description;
    /**
     * Read-only formula text: the grid's expression followed by the sections from
     * updateFormulaText, or the raw "-2506" text for a query flagged by "-2505".
     */
    private JTextArea        formula;

    /**
     * The three radio buttons below share one ButtonGroup, so only one can be selected; dfltRows
     * starts selected. updateStateFromComponent reads them in the order dfltRows, allRows, then
     * rowSpec as the fallback.
     */
    private JRadioButton     allRows;
    private JRadioButton     rowSpec;
    private JRadioButton     dfltRows;
    /**
     * Row count typed by the user. It is enabled only while rowSpec is selected, and
     * PullSizeKeyListener limits typing to digits and control characters.
     */
    private FixedLengthTextField localPullSize;
    /**
     * Shows the row limit that applies under the default choice, as worked out by
     * updatePullControls.
     */
    private JLabel           pullDefault;
    private JButton          postFilters;

    private JButton           addAttributes;
    /**
     * Affinity chosen by selectQuery for commitChanges to store on the workspace. commitChanges
     * resets it to null once it has been written.
     */
    private String wsAffFilter = null;
    /**
     * Set by selectQuery when no adapter in the workspace can take an affinity filter.
     * commitChanges then removes "-4012" from the workspace and clears the flag; this case comes
     * before wsAffFilter.
     */
    private boolean removeAffFilter = false;
    
    /**
     * Static, so all panels share it. It holds the dialog only while selectQuery runs, and cleanup
     * of any instance resets it.
     */
    private static QuerySelectionDialog           selectionDialog;
    private QueryValueScrubber                    queryValueScrubber;
    private PanelActionListener                   actionListener;
    /**
     * Edit model in place just before the last query switch. updatePreviewContext compares its
     * "-1020" value with the new query's to decide whether persisted filters are kept.
     */
    private PBasedModel                           prevSelectedQuery;
    
    /**
     * Query model fetched most recently. updateFromEditState and updateStateFromComponent replace
     * it before making it the edit model.
     */
    private PBasedModel queryDefinition = null;
    private PullSizeListener pullSizeListener = null;
    /**
     * Kept in a field so cleanup can detach it from localPullSize.
     */
    private PullSizeKeyListener pullSizeKeyListener = null;

    ////////////////////////////////////////////////////////////////////////////
    // QueryPanel()
    ////////////////////////////////////////////////////////////////////////////
    public QueryPanel() {
        // The scrubber is set up before layout, and updateFromEditState later uses it to clean the
        // formula element. Layout runs in the constructor, so getComponent is not null once
        // construction ends.
        final Function f = unit.entry(entryOf.Public, "QueryPanel()");
        
        queryValueScrubber = new QueryValueScrubber();
        queryValueScrubber.doScale(true);
        queryValueScrubber.doQuoteStrip(false);
        layoutQueryPanel();
        f.exit();
    }
    
    public ResourceGroup createResourceGroup() {
    	final Function f = unit.entry(entryOf.Public, "createResourceGroup()");
    	// The group is stored on this adapter under "-1031" before it is returned, so later
    	// lookups of that property find this same instance.
    	ResourceGroup group = new ResourceGroup("Query");

        putProperty("-1031", group);
        return (ResourceGroup) f.exitFunction(group);

    }
    
    /**
     * Get the top level component managed by this adapter.
     * 
     * @return The QueryPanel
     */
    public Object getComponent() {
        // Root panel built by layoutQueryPanel. It is null after cleanup, and every call that
        // casts getComponent to Component depends on it.
        return basePane;
    }
    
    public void registerComponentListeners() {
        // Must run after layout, because both buttons and editGrid are created there. A single
        // PanelActionListener serves both buttons and tells them apart by event source.
        final Function f = unit.entry(entryOf.Public, "registerComponentListeners()");
        actionListener = new PanelActionListener();
        postFilters.addActionListener(actionListener);
        addAttributes.addActionListener(actionListener);
        editGrid.enableColumnSelection();
        editGrid.setReorderingAllowed(true);
        f.exit();
    }

    public void deregisterComponentListeners() {
        // The null checks let this run after cleanup has already cleared the buttons.
        // actionListener is reset, so a second call does nothing.
        final Function f = unit.entry(entryOf.Public, "deregisterComponentListeners()");
        if (actionListener != null) {
            if (postFilters != null) {
                postFilters.removeActionListener(actionListener);
            } 
            if (addAttributes != null) {
                addAttributes.removeActionListener(actionListener);
            }
            actionListener = null;
        }
        f.exit();
    }    
    
    public void activate() {
        final Function f = unit.entry(entryOf.Public, "activate()");
        // Do not activate twice
        if (!isActive()) {
            super.activate();
        }
        f.exit();
    }
    
    public void updateStateFromComponent() {
        // Reads the radio buttons and converts them into a pull-size change for the edited
        // adapter. When there is a change, it marks the workspace changed, re-renders it,
        // refetches the query and rebuilds the preview context. It does nothing while the adapter
        // is inactive.
        final Function f = unit.entry(entryOf.Public, "updateStateFromComponent()");
        // Exit if this adapter is not active.
        if (! isActive()) {
            f.exit();
            return;
        }

        // The edited adapter's state carries the per-adapter "-2508" value that the radio buttons
        // override.
        Adapter adapter = (Adapter) getEditDef();
        if (adapter != null) {
            MutablePBased queryPBased = adapter.getState();
            Integer newValue = null;
            if ( queryPBased != null ) {
                
                // See if user has selected a new QueryDefinition item.
                boolean change = false;
                Number pullSize = (Number) queryPBased.getProperty( "-2508" );
                // Default choice: the per-adapter value is removed, and this counts as a change
                // only when a value was present. newValue stays null, which sends the code below
                // to the global page size.
                if (dfltRows.isSelected()) {
                    if ( pullSize != null ) {
                        queryPBased.removeProperty( "-2508" );
                        change = true;
                    }
                }    
                else if ( allRows.isSelected() ) {
                    // All rows is stored as Integer.MAX_VALUE - 1, which is 2147483646;
                    // updatePullControls checks for the same number to reselect allRows. If the
                    // state already holds that value, nothing changes.
                    int cval = 2147483647-1;
                    change = true;
                    if ( pullSize != null &&
                        pullSize.intValue() == cval ) {
                            change = false;
                    }
                    if ( change ) {
                            newValue = new Integer( cval );
                    }
                }
                else {
                    // Specific count: blank text becomes "0". Example: the field holds "250" and
                    // the state holds 250, so new Integer("250") equals the stored value and
                    // change is reset to false. new Integer throws NumberFormatException for text
                    // that is not a decimal int.
                    String rowCount = localPullSize.getText();
                    if ( rowCount.trim().length() == 0 ) {
                        rowCount = "0";             // Zero means use default
                    }
                    newValue = new Integer( rowCount );
                    change = true;
                    if ( pullSize != null && 
                         pullSize.equals( newValue ) ) {
                        
                        change = false;      
                    }
                }
                    
                // refreshQuerySymbols runs on every call, whatever the radio choice, because it
                // updates each context's symbol table in place. Any update it makes forces the
                // rebuild below.
                Workspace ws = getNavigator().getCurrentWorkspace();
            if (refreshQuerySymbols(ws)) {
            	change = true;
            }
            
                // Never change modes while in edit test.
                if (inEditTest() )
                    change = false;
                
            if (change) {
            
            // When newValue is null (the default choice, or only the symbols changed), the request
            // takes the global page size instead. Example: state held 500 and
            // "cnp.databus.pageSize" is "100", so "-2508" is removed and the request pull size
            // becomes 100.
            if (newValue != null)
                queryPBased.putProperty("-2508", newValue);
            else {
                // Load pullsize that is set in databus.
                String pullSized = CNPGlobalAppContext.getProperty("cnp.databus.pageSize");

                if (pullSized != null)
                     newValue =   new Integer(pullSized);
            }
            
            // If newValue is not null, use a properly bound adapter context and
            // update its request with this pull size.
            if (newValue != null) {
                // spawnNewContext may move the adapter into a context of its own when sibling
                // adapters hold a different pull size. The request is reset before its pull size
                // is set.
                Context context = spawnNewContext(adapter, newValue);
                PBasedRequest req = context.getModelRequest();
                req.reset();
                req.setPullSize ( newValue);                   
            }
            
            // Mark the workspace changed and re-render it.
            ws.setWorkspaceChanged(true);
            ws.render( 0 );
            
            // Reload the query definition into the local instance so that the
            // previous and the new query can be compared.
            prevSelectedQuery = getEditModel();
            queryDefinition = getQuery( (Component)getComponent(), 
                    (String)prevSelectedQuery.getProperty( "-1020" ), "-1039");
            Array newSymbols = (Array)getQuery( (Component)getComponent(), 
                    (String)prevSelectedQuery.getProperty( "-1020" ), "-1023").getProperty("-1027");
            queryDefinition.putProperty( "-1027", newSymbols );
            setEditModel( queryDefinition );

            // Update the preview Context's query constraints.
            PropertySet constraints = ((PBasedRequest)adapter.getContext().getModelRequest()).getConstraints();
            updatePreviewContext( queryDefinition );
            // Pass the adapter constraints from prior to new query
            // to the new context.
            if (constraints != null)
                ((PBasedRequest)adapter.getContext().getModelRequest()).addConstraints(constraints);
            }
        }
        } 
        f.exit();
    }

    /**
     * This method will allow a new context to be spawned from current context when 
     * we detect there is a pagesize attr mismatch.
     * 
     * @param parent
     * @param pullSize
     * @return
     */
    private Context spawnNewContext (Adapter parent, Number pullSize) {
        // Returns the context the parent should use for the given pull size. When the parent
        // shares its context with other adapters and any sibling's state lacks "-2508" or holds a
        // different value, the parent is removed and bound to a new Context built from the old
        // group, the parent and the old request. Otherwise the existing context is returned
        // unchanged.
        final Function f = unit.entry(entryOf.Public, "spawnNewContext()");

        Context context = parent.getContext();
        // Save off the CNP window that we are bound to and rebind objects
        // that get spawned out of current Adapter event.
        CNPAppContext appContext = parent.getAppContext();
        
        // Trace
        if (appContext == null) {
            if ( f.isTracing(classOf.Error))
                f.print( "Error:  Input Adapter "+parent.adapterID+" not bound to CNPAppContext");               
        }
        else if (f.isTracing( classOf.Detail )) {
            f.print( "Adapter "+parent.adapterID+" bound to CNP Window "+appContext.getWindowName());
        }

        // A context with one adapter, or a null context, is returned as is; there is no sibling to
        // differ from.
        if (context != null && context.getAdapterListSize() > 1) {
            // If one of them differs, spawn a new context
            boolean newContext = false;
            Enumeration i = null;
            // The scan stops at the first differing sibling. Siblings with null state are skipped.
            // Example: parent asks 200, siblings hold 200 and 100, so the second sibling sets
            // newContext. If both held 200, the old context is kept.
            for (i=context.getAdapters(); !newContext && i.hasMoreElements();) {
                Adapter adapter = (Adapter) i.nextElement();
                // for all non-parent contexts, check to see if they have the same properties
                if ( adapter != parent ) {
                    PBased adapterState = adapter.getState();
                    
                    if ( adapterState != null ) {
                        Number adapterPullSize = (Number) adapterState.getProperty( "-2508" );
                        
                        // If there is not one, assume a new context
                        if ( adapterPullSize == null ) {
                            // A sibling with no value of its own counts as differing. The continue
                            // leads straight to the loop test, which now ends the loop.
                            newContext = true;
                            continue;
                        }
                        
                        // compare pull size
                        if ( !adapterPullSize.equals( pullSize ) ) {
                            newContext = true;
                        }                        
                    }
                }
            }
            if ( newContext ) {
                PBasedRequest modelRequest = context.getModelRequest();
                // With no model request, the split is skipped and the shared context is returned
                // even though a mismatch was found.
                if (modelRequest != null) {
                    ContextGroup contextGroup = context.getContextGroup();
                    // The NullPointerException comes before removeAdapter, so a missing group
                    // leaves the parent in its old context.
                    if (contextGroup == null)
                        throw new NullPointerException("getContextGroup() returned null");
                    // take parent context out of the old context            
                    context.removeAdapter( parent );
                    // Rebind the adapter to the CNP window we were talking to when 
                    // the newContext was spawned out of the adapter.
                    if (appContext != null) {
                        // Rebinding happens before the Context constructor receives the parent.
                        appContext.bindObject(parent);
                    }
                    // and instead use a new context
                    Context newContext2 = new Context( contextGroup, parent, modelRequest );
                                        
                    // Trace
                    CNPAppContext newAppContext = newContext2.getAppContext();
                    
                    if (newAppContext == null) {
                        if (f.isTracing(classOf.Error)) {
                            f.print("Context "+newContext2.instanceID+" not bound to CNPAppContext");
                        }
                    }
                    else {
                        if (f.isTracing(classOf.Detail))
                            f.print("Context "+newContext2.instanceID+" bound to "+newAppContext.getWindowName() );

                    }
                    
                    // clone the old model's table and use it now for the new model
                    if ( context.getModel() != null )
                        newContext2.setModel( (PBasedTable)((PBasedTable)context.getModel()).cloneDeep(false) );
                        
                    // The parent now points at the new context, and the caller receives it.
                    parent.setContext( newContext2 );
                    context = newContext2;
                }
            }
        }
        return (Context) f.exitFunction( context );
    }
        
    /**
     * Resolve the given symbol expression against this adapter's state. 
     * 
     * @see candle.fw.pres.Adapter#resolveExpression(String)
     * @param expression The expression to resolve.
     * @return The resolved expression.
     */
    public String resolveExpression(String expression) {
        // Any exception from the superclass resolution is traced and the input text returned
        // unchanged. setParmValues depends on this: a $X$ variable whose resolution throws comes
        // back non-blank and is counted as mapped, so the user is not prompted for it.
        final Function f = unit.entry(entryOf.Public, "resolveExpression(String)");
        String result = null;
        try {
            result = super.resolveExpression(expression);
        } catch(Exception e) {
            result = expression;
            if ( f.isTracing(classOf.Error))
                f.print("Could not resolve expression >"+expression+"<, exception raised: "+e);
        }
        return (String) f.exitFunction(result);
    }
    
	public void validate() throws InvalidObjException {
		final Function f = unit.entry(entryOf.Public, "validate()");
		
		f.exit();
	}
	
    public void updateFromEditState() {
        // Reloads the panel from the edited adapter. It syncs the radio buttons first, then
        // fetches the query named by the request object ID, scrubs its formula and shows it. Fetch
        // and display failures are traced and swallowed, leaving the earlier controls.
        final Function f = unit.entry(entryOf.Public, "updateFromEditState()");
        Adapter adapter = (Adapter) getEditDef();
        if (adapter != null) {
            Context context = adapter.getContext();
            if ( context != null ) {
                // Runs before the query fetch, so the radio buttons match the adapter state even
                // when the fetch below fails.
                updatePullControls();
                PBasedRequest mr = (PBasedRequest) context.getModelRequest();
                if (mr != null) {
                    String objID = (String) mr.getObjectID();
                    // A null or empty object ID leaves the name, description, grid and formula as
                    // they were.
                    if ( objID != null && objID.length() > 0 ) {
                        try {
                            queryDefinition = getQuery((Component) getComponent(), 
                                            objID, 
                                            "-1039" );
                            if ( queryDefinition != null ) {
                            	MutablePBased queryPBased = (MutablePBased) queryDefinition.getProperty( "-1039" );
                                if( queryPBased != null ) {
                                	// Only a formula element that is a Sequence is scrubbed. The
                                	// result is written back into the inner "-1039" object and
                                	// that object into the model, so the displayed model carries
                                	// the scrubbed form.
                                	Object formulaElem = queryPBased.getProperty( "-17007" );
                                    if (formulaElem != null)
                                    	if(formulaElem instanceof Sequence) {
	                                    	formulaElem = ExpressionHelper.scrubFormula(queryValueScrubber, (Sequence) formulaElem);
	                                    	queryPBased.putProperty( "-17007", formulaElem);
	                                    	queryDefinition.putProperty( "-1039", queryPBased );
                                    }                                    
                                }
                            }
                            // Set as the edit model before populating, so methods that read
                            // getEditModel during population see this query.
                            setEditModel( queryDefinition );
                            populateQueryPanel( queryDefinition );
                        } catch( Exception e ) {
                            if ( f.isTracing(classOf.Error)) {
                                f.print( "EXCEPTION: Failed to retrieve query definition for (" +
                                mr.getObjectID().toString() + ")" );
                                f.print( "EXCEPTION: " + e.toString() );
                            }
                        }    
                    }    
                }    
            }
        }
        // Only do this if the gridpane was created.
        if (gridPane != null)
            gridPane.setGridRowHeader(2,true);
        f.exit();
    }

    /*
     * Initialize the pull size radio button controls to match the 
     * state as currently set in the model/context.
     */
    private void updatePullControls() {
        // Precedence for the default label: the context's "-2508", then the global
        // "cnp.databus.pageSize", then 100. The adapter's own value only selects a radio button.
        // When the adapter has none, the current selection is left as it is.
        Adapter adapter = (Adapter) getEditDef();      
        if (adapter != null) {
            PBased adapterState = adapter.getState();

            if ( adapterState != null ) {

                Number adapterPullSize = (Number) adapterState.getProperty( "-2508" );
                Number dfltPullSize    = new Integer(100);
                // first set the pull size we got from the adapter state
                if ( adapterPullSize != null ) {
                    // Integer.MAX_VALUE - 1 is the all-rows value written by
                    // updateStateFromComponent. Any other number selects rowSpec and is copied
                    // into the text field.
                    if ( adapterPullSize.intValue()== 2147483647-1) {
                        allRows.setSelected( true );
                    }
                    else {
                        rowSpec.setSelected( true );
                        localPullSize.setText( adapterPullSize.toString() );
                    }
                }
                
                boolean gotDftPullSize = false;
                // Look in context to see if a default is set in context state.
                Context context = adapter.getContext();
                if ( context != null ) {
                    Number cntxPullSize = (Number)context.getProperty( "-2508" );
                    if ( cntxPullSize != null ) {
                        dfltPullSize  = cntxPullSize;            
                        gotDftPullSize = true;                       
                    }
                }
                
                // If still not set, look in global appcontext.
                if ( ! gotDftPullSize ) {
                    String pullSizeString = CNPGlobalAppContext.getProperty( "cnp.databus.pageSize" );
                    if ( pullSizeString  != null ) {
                        // new Integer throws NumberFormatException if the global setting is not a
                        // decimal int, and this method does not catch it.
                        dfltPullSize = new Integer( pullSizeString );
                        gotDftPullSize = true;                       
                    }
                }
                
                // Example: no context value and a global "250", so the label is PULLSIZETEXT
                // formatted with "250" as its only argument. A default of 2147483646 shows the
                // all-rows text instead.
                if ( dfltPullSize.intValue() == 2147483647-1) {
                    pullDefault.setText(bundle.getString("ALLROWSRADIO"));
                }
                else {
                    String rowText = bundle.getString("PULLSIZETEXT");
                    String[] parms = new String[1];
                    parms[0] = dfltPullSize.toString();
                    rowText = FixMessageFormat.format( rowText, parms );
                    pullDefault.setText( rowText );
                }

                // Enable states follow the current selection, the same way PullSizeListener keeps
                // them on later clicks.
                pullDefault.setEnabled( dfltRows.isSelected() );
                localPullSize.setEnabled( rowSpec.isSelected() );
            }
        }
    }

    public void actionPerformed( ActionAdapterEvent action ) {
        // The source must be an AbstractAction; it is disabled for the duration of the synchronous
        // handler so the action cannot be started again before it returns.
        final Function f = unit.entry(entryOf.Public, "actionPerformed(ActionAdapterEvent)");

        switch (action.getAction()) {
            
            case Action.QUERYCREATE:
                ((AbstractAction) action.getSource()).setEnabled( false );
                createQuery();

                ((AbstractAction) action.getSource()).setEnabled( true );
                break;

            case Action.QUERYSELECT:
                ((AbstractAction) action.getSource()).setEnabled( false );
                selectQuery();
                ((AbstractAction) action.getSource()).setEnabled( true );
                break;

            case Action.QUERYDELETE:
                ((AbstractAction) action.getSource()).setEnabled( false );
                deleteQuery();
                ((AbstractAction) action.getSource()).setEnabled( true );
                break;
        }      
        f.exit();
    }

    
    public void cleanup() {
    	// The superclass cleanup runs first, then owned components are cleaned and fields cleared.
    	// Resetting the static selectionDialog affects every instance. The pull-size listeners are
    	// detached only when pullSizeListener is set, because all of those controls are created
    	// together in layoutPullsizePanel.
    	final Function f = unit.entry(entryOf.Public, "cleanup()");

    	super.cleanup();
    	// Call the cleanup methods of the components being released
    	if (toolBar != null)
    		toolBar.cleanup();
    	if (basePane != null)
    		basePane.removeAll();
        if (gridPane != null)
        	gridPane.cleanup();
        if ( editGrid != null )
        	editGrid.cleanup();

    	toolBar = null;
    	selectionDialog = null;
        editGrid = null;
        name = null;
        description = null;
        addAttributes =  null;
        postFilters =  null;
        gridPane =  null;
        basePane =  null;
	    prevSelectedQuery =  null;
	    queryDefinition = null;

        if ( pullSizeListener != null ) {
            rowSpec.removeActionListener(pullSizeListener);
            allRows.removeActionListener(pullSizeListener);
            dfltRows.removeActionListener(pullSizeListener);
            rowSpec = null;
            allRows = null;
            dfltRows = null;
            pullSizeListener = null;
            localPullSize.removeKeyListener( pullSizeKeyListener );
            localPullSize = null;
            pullSizeKeyListener = null;
            pullDefault = null;                        
        }
    	f.exit();
    }
    
    private void
    postFilter() {
        final Function f = unit.entry(entryOf.Private, "postFilter()");
        f.exit();
    }

    private void
    selectQuery() {
        // Runs the query selection dialog for the edited adapter's context and applies the result.
        // It syncs the context pull size to the chosen query, chooses the affinity for
        // commitChanges, prompts for variable values when the query is flagged by "-2505", and
        // starts a PopulateThread when the query must be reloaded. Every exception is traced and
        // swallowed.
        final Function f = unit.entry(entryOf.Private, "selectQuery()");
        try {
            // The action requires an EditContext to perform the
            // query search and identification of update activities.
            // In the event that this panel is unassociated with an
            // edit context, do not accomodate the query select action.
            if ( getEditModelContext() == null ) {
                if ( f.isTracing(classOf.Error))
                    f.print("Error: no edit context available to formulate request");
            }
            else {
                
                Adapter adapter = (Adapter) getEditDef();
                
                Context context = null;
                if ( adapter != null )
                    context = adapter.getContext();
                    
                Object nodes = null;

                // The node constraint "-1043" of the current request, or a one-element
                // {"*IMPLICIT"} array when absent, is later compared with the new selection's by
                // similarNodesConstraint.
                PBasedRequest req = context.getModelRequest();
                if ( req != null ) {
                    Object reqNodes = req.getConstraint("-1043");
                    if ( reqNodes != null )
                        nodes = reqNodes;
                    else {
                        String[] globalStr = new String[1];
                        globalStr[0] = new String("*IMPLICIT");      
                        nodes = globalStr;
                    }
                }

                // The dialog gets the current workspace's context group, the edit model and the
                // adapter's context. Its owner window is found by walking up from basePane, so
                // basePane must still be attached.
                selectionDialog = 
                    new QuerySelectionDialog(
                        WindowAdapter.getFrame(basePane),
                        getNavigator().getCurrentWorkspace().getContextGroup(),
                        getEditModel(),
                        context,
                        (Window)SwingUtilities.getAncestorOfClass(Class.forName("java.awt.Window"), basePane)
                    );
                selectionDialog.run();
                
                PBasedModel newSelection = selectionDialog.getModel();
                boolean select = false;
                // A null model from the dialog skips all updates, and only the dialog teardown
                // below runs.
                if ( newSelection != null ) {
                    
                    // Find out if the default pullsize changed
                    PBased queryDefn = selectionDialog.getQueryDefinition();
                    PBased queryPBased = null;
                    if ( queryDefn != null ) {
                        queryPBased = (PBased) queryDefn.getProperty( "-1039" );
                        if ( queryPBased != null ) {
                            Number queryDefinedPullSize = (Number) queryPBased.getProperty( "-2508" );
                            Number contextPullSize      = (Number) context.getProperty( "-2508" );
                            
                            // A missing value on either side becomes -1 so the two compare without
                            // null checks. Example: the context has none and the query defines
                            // 300, so -1 differs from 300, the context gets 300 and select forces
                            // repopulation. If the context holds 300 and the query defines none,
                            // "-2508" is removed from the context.
                            if ( contextPullSize  == null )
                                contextPullSize = new Integer(-1);
                            if ( queryDefinedPullSize == null )
                                queryDefinedPullSize = new Integer(-1);
                                
                            if ( ! contextPullSize.equals( queryDefinedPullSize ) ) {
                                // Change to local object, we won't update from local object but save time here
                                // by just setting this here
                                
                                if ( queryDefinedPullSize .intValue() == -1 )
                                    context.removeProperty( "-2508" );
                                else 
                                    context.putProperty( "-2508", queryDefinedPullSize );
                                select = true;

                                // So that the workspace is persisted with the new pull size
                                getNavigator().getCurrentWorkspace().setWorkspaceChanged(true);
                            }
                        }
                    }
            
                    // Determine the affinity of the selected query.
                    String affinity = (String)newSelection.getProperty("-1032");
                    if(null == affinity)
                        affinity = Affinity.globalAffinity().toString();
                    
                    Workspace ws = getNavigator().getCurrentWorkspace();
                    if(null != ws) {
                        boolean isGAElement = affinity.equals(Affinity.globalAffinity().toString());
                        int nVisColConstrainedAdapters = ContextGroup.getAffinityFilterEligibleAdapterCount(ws);
                        // There are no visualisation adapters so there is no need to ask.
                        if(0 == nVisColConstrainedAdapters) {
                            removeAffFilter = true;
                        }
                        else {
                            boolean isSameAffinity = false;
                            // A non-global query affinity is always taken. A global one is taken
                            // only when no visualisation-constrainable adapter in another context
                            // of the group carries a non-global "-4012". When such a context
                            // exists, or the group is null, wsAffFilter is cleared instead.
                            if(!isGAElement) {
                                isSameAffinity = true;
                            }
                            else {
                                // if this context is not yet affinitized, but the query is, and
                                // there are other contexts in this workspace that are
                                // constrainable and affinitized they need to be affinitized
                                // identically with this context.
                                ContextGroup cg = ws.getContextGroup();
                                Context ctx = adapter.getContext();
                                Enumeration itrSer = null;
                                Boolean visColConstrainable = null;
                                boolean hasConfictingAffCtxt = false;
                                if(null != cg) {
                                    itrSer = cg.findAllAdapters();
                                    if(null != itrSer) {
                                        while(itrSer.hasMoreElements()) {
                                            Adapter tmpAdapter = (Adapter) itrSer.nextElement();
                                            AdapterType adapterType = tmpAdapter.getAdapterType();
                                            if(null != adapterType) {
                                                visColConstrainable = (Boolean) adapterType.getProperty("-4011");
                                            }
                                            if(null != visColConstrainable && visColConstrainable.booleanValue()) {
                                                Context tmpCtx = tmpAdapter.getContext();
                                                // The edited adapter's own context is skipped, so
                                                // only other contexts can conflict.
                                                if(tmpCtx != ctx) {
                                                    String tmpCtxtAffinity = (String) tmpCtx.getProperty("-4012");
                                                    if(null != tmpCtxtAffinity &&
                                                       !tmpCtxtAffinity.equals(Affinity.globalAffinity().toString())) {
                                                        hasConfictingAffCtxt = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if(!hasConfictingAffCtxt)
                                        isSameAffinity = true;
                                }
                            }
                            
                            // Apply the selected affinity to the workspace.
                            if(isSameAffinity) {
                                wsAffFilter = affinity;
                            }
                            else {
                                // else clear the previous selection.
                                wsAffFilter = null;
                            }   
                        }
                    }
                    
                    Object newReqNodes = null;
                    PBasedRequest newReq = (PBasedRequest) newSelection.getProperty( "-2006" );
                    if ( newReq != null ) {
                        newReqNodes = newReq.getConstraint("-1043");
                    }

                    // Only queries whose "-2505" flag is true prompt for values. The pairs
                    // returned are the variables that had no value, and they are pushed into the
                    // edit model's property context.
                    if ( ((Boolean)newSelection.getProperty( "-2505",new Boolean(false))).booleanValue() ) {
                        Array pairs = setParmValues( newSelection );
                        pushValuesIntoPropertyContext( pairs );
                    }

                    if (    getEditModel() == null ||
                            !getEditModel().getProperty("-1020").equals(newSelection.getProperty("-1020")) ||
                            getEditModel().getProperty("-1020").equals(newSelection.getProperty("-1020")) ||
                            ! similarNodesConstraint(nodes, newReqNodes) ||
                            select
                        ) {
                        // With an existing edit model, reloading starts when the query names
                        // differ, when the node constraints differ, or when the dialog reports the
                        // query both changed and editable. With no edit model it always starts.
                        if ( getEditModel() != null ) {
                            if ( ( !getEditModel().getProperty("-1020").equals(newSelection.getProperty("-1020")) ||
                                   selectionDialog.isQueryChanged() ||
                                   ! similarNodesConstraint(nodes, newReqNodes) ) &&
                                 ( !getEditModel().getProperty("-1020").equals(newSelection.getProperty("-1020")) ||
                                   selectionDialog.isQueryEditable() ||
                                   ! similarNodesConstraint(nodes, newReqNodes) ) ) {
                                // The query has changed. Reinitialize the request and construct the
                                // adapter, alerting the user to potential delays with hourglass cursor.
                                UIFeedbackMgr.setBackgroundBusy( (Component) QueryPanel.this.getComponent(), true, true, false );
                                PopulateThread thread = new PopulateThread(this);
                                thread.setParms(newSelection,(Component) QueryPanel.this.getComponent(),affinity);
                                thread.start();
                            }
                        } else {
                            UIFeedbackMgr.setBackgroundBusy( (Component) QueryPanel.this.getComponent(), true, true, false );
                            PopulateThread thread = new PopulateThread(this);
                            thread.setParms(newSelection,(Component) QueryPanel.this.getComponent(),affinity);
                            thread.start();
                        }
                    }
                }    
                // The dialog is ended and the shared reference cleared whether or not a selection
                // was made.
                selectionDialog.end();
                selectionDialog = null;
            }
        } 
        catch( Exception e ) {
            if ( f.isTracing(classOf.Error))
                f.print("EXCEPTION: Query selection failed: " + e.toString());
        }
        
        f.exit();
    }
    
    public void commitChanges(){
        // Moves the affinity decided in selectQuery onto the current workspace. Removal comes
        // first and clears only its own flag. Otherwise a pending wsAffFilter is stored under
        // "-4012" with the PERSISTED attribute set and then reset, so each decision is applied
        // once.
        Workspace ws = getNavigator().getCurrentWorkspace();
        
        if(null != ws) {
            if(removeAffFilter) {
                ws.removeProperty("-4012");
                removeAffFilter = false;
            }
            else if(null != wsAffFilter) {
                ws.putPropertyElement(new PropertyElement("-4012",   wsAffFilter  /* value */
                                                                                       ,PERSISTED      /* select for persistence */
                                                                                       ));
                wsAffFilter = null;
            }
        }
    }

    private boolean similarNodesConstraint( Object nodes1, Object nodes2 ) {
        // True only when both values are String arrays of equal length with equal elements in the
        // same order. Nulls or any other type give false, so two missing constraints count as
        // different. Example: {"A","B"} against {"B","A"} gives false.
        final Function f = unit.entry(entryOf.Private, "similarNodesConstraint");
        boolean similar = false;
        if ( nodes1 != null && nodes2 != null ) {
            if ( nodes1 instanceof String[] &&
                 nodes2 instanceof String[] ) {

                String[] nodesArray1 = (String[])nodes1;
                String[] nodesArray2 = (String[])nodes2;

                if ( nodesArray1.length == nodesArray2.length ) {
                    similar = true;
                    for (int i=0; i<nodesArray1.length; i++) {
                        if ( ! nodesArray1[i].equals(nodesArray2[i] ) ) {
                            similar = false;
                            break;
                        }
                    }
                }                    
            }
        }
        return f.exitFunction(similar);
    }
    
    /**
     * Method that inspects a query definition object for substutable variables and
     * prompts the user for the respective values.  The user input value is returned 
     * in a Pair(a String key to identify the substitutable variable, a String that is
     * the user input of the substitutable variable value).
     * 
     * @param queryDefinition
     *            PBasedModel
     * @return Array
     */
    public Array setParmValues(PBasedModel queryDefinition) {
        // Collects the $variable$ tokens from the query's "-2506" text, which is refetched by
        // name. Each token is resolved: a non-blank result or a well-known name counts as mapped,
        // and the rest are gathered with their blank resolution. A dialog is shown for those, and
        // the unmapped pairs are returned.
        final Function f = unit.entry(entryOf.Private, "setParmValues(PBasedModel)");
        Array parmMappedValues = new Array();
        Array unMappedValues   = new Array();
        Array queryParms       = new Array();
        
        PBasedModel pbasedQuery = getQuery( (Component) QueryPanel.this.getComponent(), 
                                         (String)queryDefinition.getProperty( "-1020" ), 
                                         "-1039" );
        if ( pbasedQuery != null ) {
            MutablePBased queryPBased = (MutablePBased) pbasedQuery.getProperty( "-1039" );
            if ( queryPBased != null ){
                String filter = (String) queryPBased.getProperty( "-2506" );
                if ( filter != null ) {
                    queryParms = extractSubstitutableVariables(filter);
                }
            }
        }
        
        // Step through list of parms and see if they have a value associated with them
        // by querying the fw property manger
        Enumeration i = queryParms.elements();
        String parmName = null;
        while ( i.hasMoreElements() ) {
            // A variable whose resolution throws is dropped from both lists. Example: in "A ==
            // $HOST$ AND $NODE$", $HOST$ resolving to "" is unmapped while $NODE$ is mapped as a
            // well-known name.
            String value = (String) ((Pair)i.nextElement()).first;
            try {
                parmName = resolveExpression( value );
                if ( parmName.trim().length() > 0 || isWellKnownVariable(value) )
                    parmMappedValues.add( new Pair( value, "" ) );
                else 
                    unMappedValues.add( new Pair( value, parmName ) );
            } catch( Exception e ) {
                ;
            }
        }
            
        // popup the dialog to enable the query update of parm values
        if ( !unMappedValues.isEmpty() ) {
            NamedValueEditorDialog parmDialog =
                new NamedValueEditorDialog(
                        WindowAdapter.getFrame(basePane),
                        true,
                        bundle.getString( "KFWc0098w" ),
                        KjrBundle.getBundle().getString("KJR060"),
                        KjrBundle.getBundle().getString("KJR070"),
                        unMappedValues, true);
      
            parmDialog.show();
    
            // The symbol list holds every variable of the filter, mapped ones included, stripped
            // of the outer dollar signs: "$HOST$" becomes "HOST". It replaces "-1027" on the model
            // passed in, not on the refetched copy.
            Array parms = new Array();
            i = queryParms.elements();
            while ( i.hasMoreElements() ) {
                String parm =  (String) ((Pair)i.nextElement()).first;
                String symbol = parm.substring( parm.indexOf( QueryPanel.DOLLAR_SIGN ) + 1, parm.lastIndexOf( QueryPanel.DOLLAR_SIGN ) );
                parms.add(symbol);
            }
            queryDefinition.putProperty( "-1027", parms );
        }
        // Only the unmapped pairs are returned; parmMappedValues is used just for the split.
        return (Array) f.exitFunction( unMappedValues );
    }
    
    /**
     * Method that tells whether a substitutable variable maps to a well known
     * variable such as $NODE$
     * @param variable
     * @return
     */
    private boolean isWellKnownVariable( String variable ) {
        final Function f = unit.entry( entryOf.Public, "isWellKnownVariable ( String )" );
        // Linear scan of WellKnownVariables, ending at the first exact match.
        boolean isWKV = false;
        for( int i=0; i < WellKnownVariables.length; i++ ) {
            if ( variable.equals(WellKnownVariables[i]) ) {
                isWKV = true;
                break;
            }
        }
        return f.exitFunction( isWKV );
    }
    
    
    /**
     * Method that tokenizes a text string and obtains the substitutable
     * variables in the form $variable$ and returns each item as a Pair.
     * In each Pair the first item is the substitutable symbol (before 
     * substitution), second element reserved for the value (after
     * substitution).
     * 
     * @param text
     * @return Array
     */
    private Array extractSubstitutableVariables( String text ) {
        final Function f = unit.entry( entryOf.Public, "extractSubstitutableVariables ( String )" );
        // Each whitespace-delimited token that starts and ends with "$" is added as a pair with an
        // empty second element. Duplicates are kept in order of appearance, so "$A$ + $A$" gives
        // two pairs.
        Array array = new Array();
        StringTokenizer st = new StringTokenizer( text );
        while ( st.hasMoreTokens() ) {
            String token = st.nextToken(QueryPanel.WHITE_SPACE_DELIM);
            if ( token.startsWith( QueryPanel.DOLLAR_SIGN ) && 
                 token.endsWith( QueryPanel.DOLLAR_SIGN ) ) {
                Pair parm = new Pair();
                parm.first  = token;
                parm.second = "";
                array.add( parm );
            }
        }
        return (Array) f.exitFunction( array );
    }    


    /**
     * Method that pushes the values on a collection of Pairs
     * using PBasedRequest/PropertyContext mechanism.
     * The values are available to the query definition.
     * The Pair is a combination as follows:
     * 
     *      first element:   parameter name
     *      the second element:  the user modified value
     * 
     * @param somePairs
     */
    public void pushValuesIntoPropertyContext(Array somePairs) {
        final Function f = unit.entry( entryOf.Public, "pushValuesIntoPropertyContext (Array)" );
        // A single PropertySet collects every pair. After each put, the same set is handed to
        // addChildContext under that pair's symbol, so later symbols share the object passed for
        // earlier ones. With no property context pool, the values go only into the local set.
        PropertySet propertySet = new PropertySet();
        PropertyContextPool cxtPool = getEditModelContext();
        Enumeration iterator = somePairs.elements();
        while ( iterator.hasMoreElements() ) {
            Object element = iterator.nextElement();
            String symbol = (String) ((Pair)element).first;
            // The name between the first and last "$" is kept: "$HOST$" becomes "HOST".
            symbol = symbol.substring( symbol.indexOf( QueryPanel.DOLLAR_SIGN ) + 1, symbol.lastIndexOf( QueryPanel.DOLLAR_SIGN ) );
            String value = (String) ((Pair)element).second;

            // need to strip quotes, populate PropertySet and then add these values
            if ( value.trim().length() > 0 ) {
                // Only the first character is checked; when it is a quote, the first and last
                // characters are both dropped, so "'abc'" becomes "abc". Blank values are stored
                // unchanged.
                if ( value.charAt(0) == '\'' || value.charAt(0) == '"' ) {
                    value = value.substring(1,value.length()-1);
                }
            }

            propertySet.putProperty( symbol, value );
            if ( cxtPool != null ) {
                cxtPool.addChildContext( symbol, propertySet );  
            }
        }
        f.exit();
    }    
    
    private boolean refreshQuerySymbols( Workspace ws ) {
        // For each context in the workspace group whose request names a query, the "-1023" symbols
        // are refetched through the context's first adapter. When the request already holds
        // symbols that differ, they are replaced and also copied into a "-2000" PropertySet.
        // Requests without symbols are left alone. An exception ends the scan but keeps any change
        // already found.
        final Function f = unit.entry(entryOf.Private, "refreshQuerySymbols(Workspace)");

        boolean changed = false;
        try {
            Enumeration ce = ws.getContextGroup().contexts();
            while (ce.hasMoreElements()) {
                Context ctx = (Context)ce.nextElement();
                PBasedRequest req = (PBasedRequest)ctx.getModelRequest();
                String qryName = (String)req.getObjectID();
                if (qryName != null && qryName.trim().length() > 0) {
                    Array currSymbols = (Array)req.getProperty( "-1027" );
                    Array newSymbols = (Array)getQuery(
                                (Component) ctx.getAdapter(0).getComponent(),
                                qryName,
                                "-1023").getProperty( "-1027" );
        
                    if ( currSymbols != null && !currSymbols.equals( newSymbols ) ) {
                        req.putProperty( "-1027", newSymbols );
                        Object reportConfig = ctx.getProperty("-2000");
                        if(reportConfig instanceof PropertySet)
                            ((PropertySet)reportConfig).putProperty( "-1027", newSymbols );
                        changed = true;
                    }
                }
            }
        } catch (Exception e) {
            if( f.isTracing( classOf.Detail ))
            {
                f.print("WARNING: Exception caught - Failed to refresh query symbols");				
                f.print(e, true);
            }
        }
        return f.exitFunction( changed );
    }
    ////////////////////////////////////////////////////////////////////////////
    // Not yet implemented:
    // createQuery()                                                  *
    // deleteQuery()                                                  *
    ////////////////////////////////////////////////////////////////////////////
    private void createQuery() {
        final Function f = unit.entry(entryOf.Private, "createQuery()");
        f.exit();
    }

    private void deleteQuery() {
        final Function f = unit.entry(entryOf.Private, "deleteQuery()");
        f.exit();
    }

    private void addAttribute() {
        // Inserts a column into the specification grid when the Add Attributes button fires.
        editGrid.insertTableCol(false);
    }
    ////////////////////////////////////////////////////////////////////////////
    // Target components for actions are instantiated within the local
    // interface panel and assigned to the class instance's data members.
    // Association between the sub-panels and ActionAdapter class members is
    // facilitated by the command key identifiers assigned in their respective
    // constructors.
    ////////////////////////////////////////////////////////////////////////////
        
    private void layoutQueryPanel() {
        final Function f = unit.entry(entryOf.Private, "layoutQueryPanel()");

        final JPanel control = layoutNameDescPanel();
        editGrid = (QueryTableAdapter)QueryTableAdapter.make();
        editGrid.setRowCursorFeature(false);
        gridPane = new GridCellComposite(editGrid, "SPECIFICATION", dialogFont, true);
        gridPane.setGridRowHeader(2,true);

        JPanel center = new JPanel(new BorderLayout(0, 2));
        center.add(control, BorderLayout.NORTH);
        center.add(layoutFormulaArea(), BorderLayout.CENTER);
        center.add(layoutPullsizePanel(), BorderLayout.SOUTH);
        JPanel buttonPanel = layoutButtonPanel();

        basePane = new JPanel(new BorderLayout(0, 1));
        basePane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // display and adjust the toolbar panel
        if ( UserManager.getCurrentUser().isPermitted( "KFW/QUERY/*/VIEW" ) ) {
            JComponent toolBarPanel = layoutToolBarPanel();
            toolBarPanel.setBorder(
                BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(2, 2, 2, 2),
                    BorderFactory.createEtchedBorder()
                )
            );
            basePane.add(toolBarPanel, BorderLayout.NORTH);
        }
        basePane.add(buttonPanel, BorderLayout.SOUTH);
        basePane.add(center, BorderLayout.CENTER);
        f.exit();
    }

    /**
     * @return the toolbar component holding the query select action.
     */
    private JComponent layoutToolBarPanel() {
        // Creates the toolbar with a single ActionAdapter that sends QUERYSELECT to this panel.
        // Every JButton on it is then relabelled from the bundle with the text to the right of the
        // icon, and glue takes up the remaining width.
        final Function f = unit.entry(entryOf.Public, "layoutToolBarPanel()");

        toolBar = new ToolBarAdapter( getAppContext() );

        ((JToolBar) toolBar.getComponent()).setBorderPainted(true); 

        ActionAdapter aa = new ActionAdapter( this,
                                              Action.QUERYSELECT,
                                              new StringBuffer(ResString.getString("QUERYSELECT")).append("...").toString(),
                                              new ImageIcon(ResImage.getImage("QUERYBUTTON")));

        toolBar.addAction(aa);
        Component[] c = ((Container)toolBar.getComponent()).getComponents();
        for (int i=0; i<c.length;i++) {
            Component button = c[i];
            if ( button instanceof JButton ) {
                ((AbstractButton)button).setText( bundle.getString( "KFWc0098q" ) );
                ((AbstractButton)button).setHorizontalTextPosition(SwingConstants.RIGHT);
            }
        }
        ((JToolBar) toolBar.getComponent()).add(Box.createHorizontalGlue());
        return (JComponent) f.exitFunction((Container)toolBar.getComponent());
    }

    ////////////////////////////////////////////////////////////////////////////
    // layoutPullSize Panel()
    // 
    ////////////////////////////////////////////////////////////////////////////
    private JPanel layoutPullsizePanel() {
        // Lays out the row-limit group on a GridBag: row 0 has the default radio, its label and a
        // blank sizer whose weightx of 1 takes the extra width; row 1 has all rows; row 2 has the
        // specific-count radio and its six-column field. dfltRows starts selected, and the label
        // shows the all-rows text until updatePullControls runs.
        final Function f = unit.entry(entryOf.Private, "layoutPullSizePanel()");
        JPanel pullSizePanel = new JPanel(new GridBagLayout());
        pullSizePanel.setBorder(
                BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    bundle.getString("PULLSIZETITLE"),
                    TitledBorder.LEFT,
                    TitledBorder.DEFAULT_POSITION,
                    borderFont,
                    Colors.borderTextForeground()
            ));
        setAccessibilityInfo(pullSizePanel, bundle.getString("PULLSIZETITLE"), bundle.getString("PULLSIZETITLE")); 

        rowSpec = new JRadioButton(bundle.getString("NROWSRADIO"));
        setAccessibilityInfo(rowSpec, bundle.getString("NROWSRADIO"), bundle.getString("NROWSRADIO")); 

        allRows = new JRadioButton(bundle.getString("ALLROWSRADIO"));
        setAccessibilityInfo(allRows, bundle.getString("ALLROWSRADIO"), bundle.getString("ALLROWSRADIO")); 

        dfltRows = new JRadioButton(bundle.getString("DFLTRADIO"));
        setAccessibilityInfo(dfltRows, bundle.getString("DFLTRADIO"), bundle.getString("DFLTRADIO")); 
       
        dfltRows.setSelected(true);
        
        ButtonGroup group = new ButtonGroup();

        group.add(rowSpec);
        group.add(allRows);
        group.add(dfltRows);
            
        pullSizeListener = new PullSizeListener();
        rowSpec.addActionListener(pullSizeListener);
        allRows.addActionListener(pullSizeListener);
        dfltRows.addActionListener(pullSizeListener);

        localPullSize = new FixedLengthTextField(6);

        pullDefault = new JLabel();
        JLabel sizer = new JLabel("             ");
        pullDefault.setText(bundle.getString("ALLROWSRADIO"));
        setAccessibilityInfo(pullDefault, bundle.getString("ALLROWSRADIO"), bundle.getString("ALLROWSRADIO"));
        setAccessibilityInfo(localPullSize, bundle.getString("NROWSRADIO"), bundle.getString("NROWSRADIO"));
        


        // The key listener gets this panel through its constructor and limits input to digits and
        // control characters.
        pullSizeKeyListener = new PullSizeKeyListener(this);
        localPullSize.addKeyListener(pullSizeKeyListener );
        
        GridBagConstraints grid = new GridBagConstraints();

        grid.anchor = GridBagConstraints.WEST;
        grid.fill = GridBagConstraints.NONE;
        grid.insets = new Insets( 0,6,0,6 );
        grid.weightx=0.0;
        grid.weighty=0.0;
        grid.gridx=0;
        grid.gridy=0;
        pullSizePanel.add(dfltRows,grid );
        grid.gridx=1;
        grid.gridy=0;
        pullSizePanel.add(pullDefault, grid );
        grid.gridx=2;
        grid.gridy=0;
        grid.weightx=1.0;
        pullSizePanel.add(sizer, grid );
        grid.weightx=0.0;
        grid.gridx=0;
        grid.gridy=1;
        pullSizePanel.add(allRows,grid );
        grid.gridx=0;
        grid.gridy=2;
        pullSizePanel.add(rowSpec,grid );
        grid.gridx=1;
        grid.gridy=2;
        pullSizePanel.add(localPullSize, grid );

        return (JPanel) f.exitFunction(pullSizePanel);
    }

    ////////////////////////////////////////////////////////////////////////////
    // layoutNameDescPanel()                                                *
    // Private                                                                *
    //                                                                        *
    // Build the sub-panel in which the name and description of the query    *
    // are shown.                                                             *
    ////////////////////////////////////////////////////////////////////////////
    private JPanel
    layoutNameDescPanel() {
        // The same GridBagConstraints and Insets objects are changed between add calls.
        // GridBagLayout keeps its own clone of the constraints, Insets included, for each
        // component, so earlier components keep their settings. Both text components are read-only
        // and painted with the window background.
        final Function f = unit.entry(entryOf.Private, "layoutNameDescPanel()");

        JPanel nameDescPane = new JPanel(new GridBagLayout());
        nameDescPane.setBorder(
            BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                ResString.getString("DESCRIPTION"),
                TitledBorder.LEFT,
                TitledBorder.DEFAULT_POSITION,
                borderFont,
                Colors.borderTextForeground()
            )
        );
        GridBagConstraints grid = new GridBagConstraints();
        Insets insets = new Insets(4, 12, 0, 0);
        grid.gridx = 0; grid.gridy = 0; grid.weightx = 0.;
        grid.anchor = GridBagConstraints.NORTHWEST;
        grid.insets = insets;
        nameDescPane.add(new JLabel(ResString.getString("NAME") + ":"), grid);
        grid.weightx = 1.;
        grid.gridx = GridBagConstraints.RELATIVE; 
        grid.gridwidth = GridBagConstraints.REMAINDER;
        grid.fill = GridBagConstraints.HORIZONTAL;
        insets.left = 12; insets.right = 4;
        name = new JTextField();
        setAccessibilityInfo(name, 
                ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_NAME_FIELD_LABEL"),
                ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_NAME_OF_QUERY")); 
        name.setEditable( false );
        name.setBackground( SystemColor.window );
        nameDescPane.add(name, grid);
        grid.gridy++;
        grid.gridx = 0; grid.weightx = 0.;
        grid.gridwidth = GridBagConstraints.RELATIVE; grid.fill = GridBagConstraints.NONE;
        insets.top = 9; insets.left = 12; insets.right = 0; insets.bottom = 4;
        nameDescPane.add(
            new JLabel(ResString.getString("DESCRIPTION") + ":"), grid
        );
        grid.gridx = GridBagConstraints.RELATIVE; grid.weightx = 1.;
        grid.gridheight = GridBagConstraints.REMAINDER;
        grid.gridwidth = GridBagConstraints.REMAINDER;
        grid.fill = GridBagConstraints.BOTH;

        insets.left = 12; insets.right = 4;

        // Establish the description panel as a non-modifiable field to
        // reflect the corresponding property value for the selected edit
        // model.
        description = new JTextArea(2, 0);
        setAccessibilityInfo(description, 
                ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_DESCRIPTION_FIELD_LABEL") ,
                ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_DESCRIPTION_OF_QUERY")); 
        description.setEditable( false );
        description.setBackground( SystemColor.window );
        description.setBorder(
            BorderFactory.createLineBorder( Color.gray )
        );
        description.setLineWrap( true );
        description.setWrapStyleWord( true );
        nameDescPane.add(description, grid);

        return (JPanel) f.exitFunction(nameDescPane);
    }


    // Construct the query expression panel used to display the
    // expression definition text.
    private Component
    layoutFormulaArea() {
        // The formula area is read-only, word-wrapped and inside a scroll pane; the scroll pane,
        // not the text area, is returned to the layout.
        final Function f = unit.entry(entryOf.Private, "layoutFormulaArea()");
        formula = new JTextArea(5, 0);
        JScrollPane sp = new JScrollPane(formula);
        setAccessibilityInfo(sp, ResString.getString("EXPFORMULATEXT"), 
                ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_FORMULA_AREA")); 
        formula.setBorder(
                BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                ResString.getString("EXPFORMULATEXT"),
                TitledBorder.LEFT,
                TitledBorder.DEFAULT_POSITION,
                borderFont,
                Colors.borderTextForeground()
                )
        );
        setAccessibilityInfo(formula, ResString.getString("EXPFORMULATEXT"), 
                ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_FORMULA_LABEL"));

        formula.setBackground( SystemColor.control );
        formula.setLineWrap( true );
        formula.setWrapStyleWord( true );
        formula.setEditable( false );
        formula.setFont( dialogFont );
        return (Component) f.exitFunction( sp );
    }

    private JPanel
    layoutButtonPanel() {
        // Creates the Add Attributes and Post Filters buttons, sizes them alike and returns them
        // disabled.
        final Function f = unit.entry(entryOf.Private, "layoutButtonPanel()");

        Vector buttons = new Vector();
    
        // Add the auxiliary addition buttons to the collection for
        // later layout in this panel.
        addAttributes = new JButton(ResString.getString("ADDATTR"));
        setAccessibilityInfo(addAttributes, ResString.getString("ADDATTR"),ResString.getString("ADDATTR")); 

        buttons.addElement(addAttributes);

        postFilters = new JButton(ResString.getString("POSTFILTERS"));
        setAccessibilityInfo(postFilters, ResString.getString("ADDATTR"),ResString.getString("ADDATTR")); 
        buttons.addElement(postFilters);

        // Identify the largest preferred size for any of the buttons,
        // then set the preferred size of all buttons to the maximum of
        // all respective prefered values.
        Dimension maxSize =
            new Dimension( EditButtonPanel.minimumButtonSize );
        for (int i=0; i< buttons.size(); i++) {
            Dimension componentPreferredSize =
                ((JButton) buttons.elementAt(i)).getPreferredSize();
            if (componentPreferredSize.width > maxSize.width)
                maxSize.width = componentPreferredSize.width;
            if (componentPreferredSize.height > maxSize.height)
                maxSize.height = componentPreferredSize.height;
        }
        for (int i=0; i< buttons.size(); i++)
            ((JButton) buttons.elementAt(i)).setPreferredSize(maxSize);

        JPanel buttonPane = new JPanel(new BorderLayout());
        buttonPane.setBorder( 
            BorderFactory.createEmptyBorder(2, 3, 3, 4)
        );
        Box controlButtons = Box.createHorizontalBox();
        controlButtons.add(Box.createHorizontalGlue());
        controlButtons.add(postFilters);
        controlButtons.add(Box.createHorizontalStrut(6));
        controlButtons.add(addAttributes);
        addAttributes.setEnabled(false);
        postFilters.setEnabled(false);

        return (JPanel) f.exitFunction( buttonPane );
    }

    ////////////////////////////////////////////////////////////////////////////
    // populateQueryPanel(PBasedModel)                                        *
    // Private                                                                *
    //                                                                        *
    // Reset the view of the query definition panel to reflect the            *
    // specification of the indicated query.                                  *
    ////////////////////////////////////////////////////////////////////////////
    void
    populateQueryPanel(PBasedModel query) {
        // Fills the name, description, grid and formula from the query. Grid and formula failures
        // are swallowed, so name and description may be updated while the formula keeps its old
        // text.
        final Function f = unit.entry(entryOf.Private, "populateQueryPanel(PBased)");

        // Retrieve attributes from the query, build up the list of which
        // columns are included in it and use that with the table view to
        // populate the grid.

            String nomen = NamedAttributeHelper.getNAME(query,"-1020");

            name.setText(nomen);
            
            String desc = 
                NamedAttributeHelper.getDESCRIPTION(query,"");
            description.setText(desc);
            
            try {
                if ( editGrid != null ) {
                    editGrid.setModel(query,false);
                    gridPane.setEditingObjectName(nomen);
                    gridPane.setGridRowHeader(2,true);
                    editGrid.render();
                }
                // Establish  the formula field
                StringBuffer formulaText = new StringBuffer();
                // The formula text is the grid's expression followed by the sections from
                // updateFormulaText.
                formulaText.append (editGrid.buildExpressionString(false,0,0));
                formulaText.append( updateFormulaText( query ) );
                formula.setText(formulaText.toString());

            } catch (Exception e) { ; }
            
            // Set formula for persisted queries
            Boolean queryModified = (Boolean)query.getProperty( "-2505", new Boolean(false) );
            MutablePBased queryPBased = (MutablePBased) query.getProperty( "-1039" );
            // Only need to set if the query was modified
            if (queryModified) {
                formula.setText((String)queryPBased.getProperty("-2506"));
            }
            f.exit();
    }

    private String updateFormulaText( PBasedModel queryDefinition ) {
        // Builds the extra formula lines in the order first/last function, sort by, group by. Each
        // non-null part adds a newline, its bundle label, ": " and the trimmed text. Example:
        // sortBy " A " gives "\n" + label + ": A". With all three null the result is empty.
        final Function f = unit.entry( entryOf.Private, "updateFormulaText ( PBasedModel)" );
        String firstLastFunc = null;
        String sortBy        = null;
        String groupBy       = null;
        StringBuffer sb = new StringBuffer();
        firstLastFunc = ExpressionDisplayDialog.getFirstLastFunctionText( queryDefinition, false, true );
        sortBy        = ExpressionDisplayDialog.getSortByText( queryDefinition, false );
        groupBy       = ExpressionDisplayDialog.getGroupByText( queryDefinition, false );

        if ( firstLastFunc != null ) {
            sb.append( "\n" ).append( bundle.getString( "KFWc0088c" ) ).append(": ").append( firstLastFunc.trim() );
        }
        if ( sortBy != null ) {
            sb.append( "\n" ).append( bundle.getString( "KFWc0088a" ) ).append(": ").append( sortBy.trim() );
        }
        if ( groupBy != null ) {
            sb.append( "\n" ).append( bundle.getString( "KFWc0088b" ) ).append(": ").append( groupBy.trim() );
        }
        return (String) f.exitFunction(sb.toString());
    }
    
    /**
     * @param query
     */
    private Context updatePreviewContext( final PBasedModel query ) {
        // Builds a fresh preview Context for the edited adapter and loads a preview model for the
        // query into it. Along the way it chooses the filters the adapter keeps, copies pull size,
        // symbols and constraints into the model, and marks this adapter active. It returns null
        // when the edit definition is not an Adapter.
        Context context = null;
        final Function f = unit.entry(entryOf.Private, "updatePreviewContext(PBasedModel)");

        MutablePBased previewAdapterPBased = getEditDef();
        if ( previewAdapterPBased != null ) {
            if ( previewAdapterPBased instanceof Adapter ) {            
                Adapter previewAdapter = (Adapter)previewAdapterPBased;
                // get the local adapter state copy for writeable manipulation
                PropertyElement filtersProperty = previewAdapter.getState().getPropertyElement( "-4050" );
                if ( filtersProperty != null )
                    filtersProperty.setAttribute(4);
                
                // The current "-4050" value is saved and then removed from the state, so the
                // branches below decide what goes back.
                MutablePBased filtersProp = (MutablePBased)previewAdapter.getState().getProperty( "-4050" );// persisted value
                
                // don't let key get sucked into AdapterProperty  
                previewAdapter.getState().removeProperty( "-4050" ); // shallow clone

                // get any defaults out there and use as start
                AdapterType adapterType = AdapterTypeTable.getAdapterType((String)previewAdapter.getProperty( "-1021" ));
                if ( adapterType != null ) {
                    PBased adapterMetaType = (PBased)adapterType.getProperty( "-4060" );
                    if ( adapterMetaType != null ) {
                        PBased metaProperty = (PBased)adapterMetaType.getProperty( "-1029" );
                        if ( metaProperty != null ) {
                            Model previewAdapterFilter = (Model)metaProperty.getProperty( "-4050" );
                            if ( previewAdapterFilter != null ) {
                                try {
                                    // A new query, or no persisted filters, starts from a copy of
                                    // the adapter type defaults; otherwise the persisted filters are kept.
                                    if (  (null != prevSelectedQuery &&
                                           !prevSelectedQuery.getProperty("-1020").equals(query.getProperty("-1020"))) ||
                                          null == filtersProp
                                        ) {
                                        previewAdapter.getState().putProperty( "-4050", previewAdapterFilter.cloneDeep() );
                                    } else {
                                        // always use persistent representation!
                                        previewAdapter.getState().putProperty( "-4050", filtersProp );
                                    }
                                } catch( Exception e ) {
                                    if ( f.isTracing(classOf.Error)) {
                                        f.print( "EXCEPTION: Unable to deep clone adapter type default's FILTERS property" );
                                        f.print( "EXCEPTION: " + e.toString() );
                                    }
                                }
                            } else {
                                // Same query with persisted filters: keep them
                                if (  ( null != prevSelectedQuery &&
                                          prevSelectedQuery.getProperty("-1020").equals(query.getProperty("-1020")) ) &&
                                          null != filtersProp
                                        ) {
                                    previewAdapter.getState().putProperty( "-4050", filtersProp );
                                }
                            }
                        }
                    }
                }
                
                Adapter curEditDef = (Adapter) getEditDef();
                Context curEditContext = null;
                if ( curEditDef != null )
                    curEditContext = curEditDef.getContext();

                // Now we got what we can from the adapter, create a previewcontext
                CNPAppContext appContext = null;
                
                // local variable binds to whatever the bound CNPAppContext
                // is at this point in time.
                appContext = this.appContext;
                
                // The adapter's own binding is used when present; otherwise the best available one
                // from CNPAppContextMgr is used, which may also be null.
                if (this.appContext == null) {
                    // Choose a default window from the master context to
                    // be bound to.
                    appContext = CNPAppContextMgr.getBestAvailableAppContext();
                                    
                    if ( appContext == null ) {
                        if ( f.isTracing( classOf.Error ) )
                            f.print( "Error: No available CNPAppContext to bind to DialogAdapter "+adapterID );
                    }
                    else {
                                        
                        String windowName = appContext.getWindowName();
                                        
                        if ( f.isTracing(classOf.Error))
                            f.print( "Warning: DialogAdapter "+adapterID+" not bound to CNP Window. Using "+windowName );
                    }
                    
                } else { 
                    // Log the name of the CNP window bound to the preview adapter
                    String windowName = this.appContext.getWindowName();
                    if (f.isTracing( classOf.Detail ))
                        f.print("Preview Adapter "+previewAdapter.adapterID+" CNP Window Name "+windowName);
                }
                
                                    
                // A new Context is created on every call. The current edit context's "-2508" value
                // is copied into it, and the adapter is added to it and pointed at it.
                context = new Context(appContext);
                Object contextPullSize = curEditContext.getProperty( "-2508" );
                
                if ( contextPullSize != null )
                    context.putProperty( "-2508", contextPullSize );
                    
                context.addAdapter( previewAdapter );
                previewAdapter.setContext( context );
                
                // setup a previewModel
                PBasedModel previewModel = new PBasedModel( query.getProperty( "-1020" ), "REPORT" );

                // Try to set pull size from adapter state but fall back
                // to context pull size if not found
                PBased previewAdapterPBased2 = previewAdapter.getState();
                // The preview model's pull size comes from the adapter state, stored as an int,
                // and falls back to the context value.
                if ( previewAdapterPBased2 != null ) {
                    Number previewAdapterPullSize = (Number) previewAdapterPBased2.getProperty( "-2508" );
                    if ( previewAdapterPullSize != null )
                        previewModel.putProperty( "-2508", previewAdapterPullSize.intValue() );
                    else if ( contextPullSize != null )
                        previewModel.putProperty( "-2508", contextPullSize );
                }
                else if ( contextPullSize != null )
                    previewModel.putProperty( "-2508", contextPullSize );
                
                    
                // set symbol table on preview model
                Array symbols = (Array)query.getProperty( "-1027" );
                if (symbols != null)
                    previewModel.putProperty( "-1027", symbols );
                
                // Propagate the query's request constraints to the preview context.
                Object requestProp = query.getProperty( "-2006" );
                // Only a PBasedRequest under "-2006" provides constraints, and only its constraint
                // set, not the request itself, is put on the preview model.
                if (requestProp instanceof PBasedRequest) {
                    PBasedRequest request = (PBasedRequest)requestProp;
                    if (request != null) {
                        PropertySet qs = request.getConstraints();
                        if (qs != null)
                            previewModel.putProperty( "-2006", qs );
                    }
                }
                
                UIFeedbackMgr.setBackgroundBusy( (Component) QueryPanel.this.getComponent(), true, true, false );
    
                // The model is restored under a busy cursor and then shown by the adapter. The
                // cursor is cleared after the query status is displayed.
                context.restoreModel( previewModel , getEditModelContext(), 0, true );
    
                if ( previewAdapter != null ) {
                    previewAdapter.updateComponentFromModel();
                    displayQueryStatus( previewAdapter );
                }
                
                // Clear wait cursor
                UIFeedbackMgr.setBackgroundBusy( (Component) QueryPanel.this.getComponent(), false, true, false );
                
                // restore hidden persisted filter element
                if ( filtersProperty != null )
                    filtersProperty.removeAttribute(4);
                
                setActive(true);

            }
        }    
        return (Context) f.exitFunction(context);
    }

    static PBasedModel getQuery( Component component, String queryName, String queryProperty ) {
        // Fetches one property of a named query by building a "REPORT" request for it and
        // executing it synchronously. Any failure is traced and rethrown as
        // FailedOperationException without the original exception.
        final Function f = unit.entry(entryOf.Private, "getQuery(String,String)");
        PBasedModel result;
        try {
            PBasedRequest request = RequestFactory.makeRequest( "REPORT", 0, queryProperty, queryName );
            request.execute();
            result = (PBasedModel) request.getResult();
        } catch( Exception e ) {
            if ( f.isTracing(classOf.Error)) {
                f.print( "EXCEPTION: Failed to retrieve query information for (" + queryName + "," + queryProperty + ")" );
                f.print( "EXCEPTION: " + e.toString() );
            }
            throw new FailedOperationException();
        }
        return (PBasedModel) f.exitFunction( result );
    }

    class PanelActionListener implements ActionListener {
        /**
         * The button that fired is disabled while its handler runs and enabled again afterwards.
         */
        public void actionPerformed(ActionEvent event) {
            Component source = (Component) event.getSource();
            source.setEnabled( false );
            if ( source == postFilters ) {
                postFilter();
            }
            else if ( source == addAttributes ) {
                addAttribute();
            }
            source.setEnabled( true );
        }
    }

    private class PullSizeListener implements ActionListener {
        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent arg0) {
            // Enable states follow the selection on each radio click. Focus is moved to the count
            // field through invokeLater, so the request runs after the current event has been
            // handled.
            localPullSize.setEnabled( rowSpec.isSelected() );
            pullDefault.setEnabled( dfltRows.isSelected() );
            if( rowSpec.isSelected() )
                SwingUtilities.invokeLater( new Runnable() { public void run() { localPullSize.requestFocus(); } });
        }
    }

    private static class PullSizeKeyListener extends KeyAdapter {
        private final QueryPanel panel;

        private PullSizeKeyListener(QueryPanel panel) {
            this.panel = panel;
        }

        /**
         * For key-typed events the key code is VK_UNDEFINED, so the first switch in practice lets
         * through only control characters such as backspace. The second switch then accepts
         * digits. Example: '7' is accepted, '\b' is accepted as a control character, and 'a' beeps
         * and is consumed so it never reaches the field.
         */
        public void keyTyped(KeyEvent ev) {
            char c = ev.getKeyChar();
            boolean isInvalid = false;

            switch(ev.getKeyCode()){
              case KeyEvent.VK_BACK_SPACE:
              case KeyEvent.VK_DELETE:
              case KeyEvent.VK_CLEAR:
              case KeyEvent.VK_HOME:
              case KeyEvent.VK_LEFT:
              case KeyEvent.VK_RIGHT:
              case KeyEvent.VK_INSERT:
              break;
              default:{
                if (Character.getType(c) == Character.CONTROL) {
                    break;
                }
                isInvalid = true;
              }
            }
            switch (c) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                isInvalid = false;
                break;
            }
		 
            if (isInvalid) {
                  JTextField source = (JTextField)ev.getSource();
                  source.getToolkit().beep();

                  ev.consume();
            }
        }
    }
    /**
     * Loads a selected query away from the calling thread. setParms must be called before start.
     * run fetches the query, makes it the panel's edit model with the old one saved in
     * prevSelectedQuery, builds the preview context, applies the affinity to that context, then
     * posts a QueryPanelClosure to the event thread.
     */
    static class PopulateThread extends Thread {
        private PBasedModel selected;
        private String affFilter;
        Component component;
        
        /**
         * PopulateThread creator
         */
        PopulateThread(QueryPanel parent) {
            populatePanel = parent;
        }

        /* Called by the Thread.start() */
        public void run() {
            PBasedModel selectedQuery = QueryPanel.getQuery((Component) populatePanel.getComponent(),
                    (String) selected.getProperty("-1020"), "-1039");
            populatePanel.prevSelectedQuery = populatePanel.getEditModel();
            populatePanel.setEditModel(selectedQuery);
            Context context = populatePanel.updatePreviewContext(selected);

            // Filter on the node
            if(null == affFilter) {
                // With no affinity, "-4012" is removed from the new preview context. With one, the
                // query's affinity is set there rather than on the workspace.
                context.removeProperty("-4012");
            }
            else { // set the affinity
                if (null != context && null != affFilter)
                    // filter by the context's affinity, not the workspace's
                    context.putProperty("-4012", affFilter);
            }

            SwingUtilities.invokeLater(new QueryPanelClosure(this));
        }

        public void setParms(PBasedModel selected, Component component, String affFilter) {
            this.selected = selected;
            this.component = component;
            this.affFilter = affFilter;
        }
        
        /*
         * (non-Javadoc) Finalizer
         * 
         * @see java.lang.Object#finalize()
         */
        public void finalize() {
            selected = null;
            component = null;
        }

        /**
         * Panel the thread loads into. It is set in the constructor and read in run for the query
         * fetch, the edit model and the preview context.
         */
        final QueryPanel populatePanel;
    }
}
