package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyElement;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.Adapter;
import candle.fw.pres.Context;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResImage;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.pres.dialogs.TimeSpanDialog;
import candle.fw.pres.dialogs.TimeSpanTimeColumn;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPAppContext;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.CTnOFmComponent;
import candle.kjr.swing.CTnOFmComponentEvent;
import candle.kjr.swing.CTnOFmComponentListener;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.ArrayIterator;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * A class used by @link candle.fw.pres.adapters.TableAdapter
 * to decompose common routines for management of
 * @link javax.swing.JScrollPane instances.
 * <p>
 * It manages the paging controls (the page selector on the toolbar and the page
 * buttons in the scroll pane corners) and the history time span action on the toolbar.
 * The methods @link updateComponentFromModel() and @link cleanup() are
 * used by the owner of this instance to manage this object's lifecycle and model data.
 * <p>
 * @link updateComponentFromModel()
 * <ol>
 * <li>If nOFmComponent == null and scrolling is necessary, create an instance of
 * @link candle.kjr.swing.CTnOFmComponent for scrolling next and previous pages in the
 * given model. If scrolling is not necessary, remove any reference to
 * nOFmComponent.</li>
 * <li>Whenever a context is present, and a request has data in forward or backward
 * pages, initialize scrolling buttons for navigating these pages.</li>
 * <li>If the table has a single page, remove the scrolling buttons.</li>
 * <li>Enable or disable scrolling buttons as necessary</li>
 * </ol>
 */
public class RequestHelper implements ActionAdapterListener {


    public static interface Action
    {
        public static final int TIMESTAMP_QUERY = 1000;
    }

    private static final String IBMCopyright =
        "\n"
            + "Licensed Materials - Property of Sample Vendor\n"
            + "5724-C04\n"
            + "Copyright Sample Vendor Inc. 2005 All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with\n"
            + "Sample Vendor Inc.\n";

    /** Identifies properties that must be persisted */
    private static java.util.BitSet PERSISTED = null;

    /** Trace Unit for Instances of this Class */
    static Unit unit = null;



    static {
        unit = new Unit("RequestHelper", "candle.fw.pres.adapters", "1.11");
        PERSISTED = new java.util.BitSet();
        PERSISTED.set(6);
    }

   /** Constants */
    private static final int VALUE       = 0;
    private static final int START       = 1;
    private static final int END         = 2;
    private static final int DELTA       = 3;
    private static final int DATASOURCE  = 4;
    private static final int AGGTABLE    = 5;
    private static final int SHIFT       = 6;
    private static final int VACATION    = 7;

    private static final String DETAILED   = "0";
    private static final String SUMMARIZED = "1";

    private static final String FWD_BUTTON_NAME = new String ("PageForwardButton");
    private static final String BWD_BUTTON_NAME = new String ("PageBackwardButton");
    private static final String DEFAULT_COLUMN_NAME = "*DEFAULT";
    private static final String DEFAULT_COLUMN_ATTRIBUTE = "#"+ DEFAULT_COLUMN_NAME + "." + DEFAULT_COLUMN_NAME;
    private static final String DEFAULT_COLUMN_ITEM = "WRITETIME";

    /**
     * Reference to the TableAdapter whose model claims scrolling context for UI
     * controls
     */
    private PresentationAdapter theAdapter;

    /** Number of results to return in a single query */
    private int pageSize;


//  ======================================================================
//
//  Public Static Methods
//
//  ======================================================================

    /**
     * Get the attribute which is used to query PBasedRequest for historical timestamp
     * data.
     *
     * @param request the PBasedRequest passed by the consumer
     * @return the Attribute used as historial timestamp source
     */
     public static Attribute getAttributeForHistoryQuery(PBasedRequest request)
     {
         final Function function = unit.entry(entryOf.Public,
            "getAttributeForHistoryQuery(PBasedRequest)");
         return((Attribute)function.exitFunction(getAttributeForHistoryQuery(request, null)));
     }

    /**
     * Get the attribute which is used to query PBasedRequest for historical timestamp
     * data.
     *
     * @param request the PBasedRequest passed by the consumer
     * @param model the model being returned by the request
     * @return the Attribute used as historial timestamp source
     */
    public static Attribute getAttributeForHistoryQuery(PBasedRequest request, PBased model) {

        final Function function = unit.entry(entryOf.Public,
            "getAttributeForHistoryQuery(PBasedRequest)");

        Attribute attribute = null;
        boolean isSummary = false;

        if ((request != null) && (request instanceof PBasedRequest)) {

            // Only the first predicate of the FORMULA constraint is examined.
            Sequence constraint = (Sequence)(
                   (PBasedRequest)request).getConstraint("-17007");

            if (function.isTracing(classOf.Detail)) {
                function.print("FW_Properties.FORMULA = " + constraint);
            }

            if (constraint != null) {

                Sequence expressions =
                    ExpressionHelper.decomposeFormula(constraint, false);

                ArrayIterator expressionEnum = (ArrayIterator)expressions.elements();
                if (expressionEnum != null) {

                    ExpressionList expressionList = (ExpressionList)expressionEnum.get();

                    ArrayIterator predicateEnum = (ArrayIterator)expressionList.elements();
                    if (predicateEnum != null) {
                        ExpressionPredicate thePred =
                            (ExpressionPredicate)predicateEnum.get();

                        String chkValue = thePred.value();
                        if (function.isTracing(classOf.Detail)) {
                            function.print("thePred.value() = " + chkValue);
                        }

                        // Slot layout of the parsed time span value: VALUE holds the raw string,
                        // then START, END, DELTA, DATASOURCE, AGGTABLE, SHIFT and VACATION follow
                        // in that order. Slots not present in the string keep these defaults.
                        String value[] = {"", "", "", DETAILED, DETAILED, DETAILED, "0", "0"};
                        // The tokenizer returns the commas as tokens, so an empty field such as
                        // ",,3600" advances the slot index without overwriting the default. For
                        // example, ",,3600,1" leaves START and END as "" and sets DELTA to "3600"
                        // and DATASOURCE to "1".
                        StringTokenizer tok = new StringTokenizer(chkValue, ",", true);

                        int i = START;
                        // Parsing stops after AGGTABLE, because only DATASOURCE is read below;
                        // SHIFT and VACATION are never parsed here.
                        while (tok.hasMoreTokens() && i <= AGGTABLE) {
                            String token = tok.nextToken();
                            if (token.equals(",")) {
                                ++i;
                            } else {
                                value[i] = token;
                            }
                        }

                        // If it's a summarized query, the aggregation
                        // will be an AG_TIME column.
                        if (function.isTracing(classOf.Detail)) {
                            function.print("value[DATASOURCE] = " + value[DATASOURCE]);
                        }

                        // Any DATASOURCE other than "0" counts as a summarized query. In that case
                        // no attribute is taken from the predicate, and the AG_TIME column search
                        // below is used instead.
                        if (!value[DATASOURCE].equals(DETAILED)) {
                            isSummary = true;
                        } else {
                            // For a detailed query the attribute is derived
                            // from the predicate of the FORMULA constraint.
                            attribute = ExpressionHelper.getAttribute(thePred.attribute());
                        }
                    }
                }
            }

            // If the model is a PBasedTable, we have to
            // find the timestamp attribute in it. Use a column with an
            // attribute ID of "WRITETIME" for detailed queries or an
            // attribute with the historical aggregate property on a summary
            // query.
            if (attribute == null) {
                if ((model != null) && model instanceof PBasedTable) {
                    Enumeration columns = ((PBasedTable)model).getColumns().elements();
                    while (columns.hasMoreElements()) {
                        Object tempColumn = columns.nextElement();
                        // Make sure the column is an attribute.
                        if (tempColumn instanceof Attribute) {
                            // If it's a detail query, find the column
                            // with the WRITETIME attribute ID.
                            if (!isSummary) {
                                // Get the attribute ID convert to a string for comparison.
                                String attrID = (String)((Attribute)tempColumn).getProperty("-16003");
                                // A column whose "-16003" property is null throws a
                                // NullPointerException here, so every Attribute column of a
                                // detailed table is expected to carry an attribute ID.
                                if (attrID.equals(DEFAULT_COLUMN_ITEM)) {
                                    attribute = (Attribute)tempColumn;
                                    break;
                                }
                            }
                            else {
                                // For a summary query, the timestamp is the
                                // first AG_TIME column in the table.
                                if (
                                    ((Boolean)((Attribute)tempColumn).getProperty(
                                        "-16052")) != null) {
                                    if (function.isTracing(classOf.Detail)) {
                                        function.print(
                                            "summarized query, found AG_TIME for attribute = " + tempColumn);
                                    }
                                    attribute = (Attribute)tempColumn;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        return((Attribute)function.exitFunction(attribute));
    }


//  ======================================================================
//
//  Constructtors and Initializers
//
//  ======================================================================

    /**
     * Instantiates a newly allocated instance of <code>RequestHelper</code>.
     *
     * @param theAdapter Reference to the <code>Adapter</code> whose scrollbars are
     *     to be managed by this object.  Must not be <code>null</code>.
     * @param pageSize The maximum number of rows per page to be displayed.
     */
    public RequestHelper(PresentationAdapter theAdapter, int pageSize) {

        final Function function = unit.entry(entryOf.Public,
            "RequestHelper(PresentationAdapter,int)");

        if (theAdapter == null) {
            // The adapter is dereferenced throughout the class, so it is rejected here rather than
            // failing later on first use.
            throw new NullPointerException("PresentationAdapter reference is null.");
        }

        // Get the CNPAppContext and display windowName in Details trace
        CNPAppContext theAppContext = theAdapter.getAppContext();
        if (theAppContext == null) {
            if (function.isTracing(classOf.Detail)) function.print("Error: PresentationAdapter " +
                                   theAdapter.adapterID + " not bound to CNPAppContext");
        }
        else {
            if (function.isTracing(classOf.Detail)) function.print("PresentationAdapter " +
                                   theAdapter.adapterID + " bound to " +
                                   theAppContext.getWindowName());
        }

        this.theAdapter = theAdapter;
        // This assigns the field to itself, so the toolbar is still null at this point and is
        // created lazily by updateComponentFromModel or buildToolBar.
        this.toolBar = toolBar;
        this.pageSize = pageSize;

        /*
         * Only detect resize events on the component associated with the
         * TableAdapter's component.
         */
        myComponentListener = new ComponentListener() {
            public void componentResized(ComponentEvent e) {
                updateScrollBarContext();
            }

            public void componentMoved(ComponentEvent e) {}

            public void componentShown(ComponentEvent e) {}

            public void componentHidden(ComponentEvent e) {}
        };

        /*
         * Listen on the layout component of the TableAdapter.
         */
        ((Component)theAdapter.getLayoutComponent()).addComponentListener(myComponentListener);

        function.exit();
    }

    /**
     * Sets the <code>JScrollPane</code> that the <code>RequestHelper</code>
     * manages scrollbars for.
     * <p>
     *
     * @param scrollPane Reference to the instance of <code>JScrollPane</code> whose
     *     vertical and horizontal scroll bars are to be managed by this object.  Must
     *     not be <code>null</code>.
     */
    public void setScrollPane(JScrollPane scrollPane) {

        final Function function = unit.entry(entryOf.Public,
            "setScrollPane(JScrollPane)");

        this.scrollPane = scrollPane;

        // A zero minimum size lets an enclosing layout shrink the scroll pane without being
        // blocked by its content.
        scrollPane.setMinimumSize(new Dimension(0, 0));

        // Existing threshold bars are reused when the pane already has them, so calling this again
        // on the same pane does not wrap the bars a second time.
        if(scrollPane.getVerticalScrollBar() instanceof ThresholdScrollBar) {
            horizScrollBar = (ThresholdScrollBar)scrollPane.getHorizontalScrollBar();
            vertScrollBar  = (ThresholdScrollBar)scrollPane.getVerticalScrollBar();
        } else {
            horizScrollBar = new ThresholdScrollBar(scrollPane.getHorizontalScrollBar(), scrollPane);
            horizScrollBar.setUI(new ThresholdScrollBarUI());

            vertScrollBar = new ThresholdScrollBar(scrollPane.getVerticalScrollBar(), scrollPane);
            vertScrollBar.setUI(new ThresholdScrollBarUI());
        }
        
        function.exit();
    }

    /**
     * When this method is called on a model change, or frequently, for example in the
     * case of scrolling, this object notifies all UI components being managed and
     * refreshes the respective component's model data.
     *
     * @param model The model to be displayed
     */
    public void updateComponentFromModel(PBasedModel model) {

        final Function function = unit.entry(entryOf.Public,
            "updateComponentFromModel(PBasedModel)");

        boolean toolbarChanged = false;

        // Preview mode is re-read on every update. In preview mode the toolbar is not created, the
        // page selector and page buttons are not built, and the scrolling context is not
        // refreshed.
        inPreviewMode = false;
        Boolean previewMode = (Boolean)theAdapter.getProperty("-4064");
        if ( previewMode != null ) {
            inPreviewMode = previewMode.booleanValue();
        }

        if ( model == null ) {
            // With no model there is nothing to page, so only the history action is re-enabled and
            // the rest of the method is skipped.
            if ( historyQueryActionAdapter != null ) {
                historyQueryActionAdapter.setEnabled(true);
            }
        }

        if ( toolBar == null && !inPreviewMode ) {
            toolBar = new ToolBarAdapter(theAdapter.getAppContext());
        }

        // Save the table model.
        tableModel = (PBasedTable)model;

        Component toolBarParent = null;
        if ( toolBar != null ) {
            Component toolBarComponent = (Component)toolBar.getComponent();
            if ( toolBarComponent != null ) {
                toolBarParent = toolBarComponent.getParent();
            }
        }

        if (tableModel != null) {

            // Check if the query has an historical data source
            boolean hasHistory = false;

            // Check if history support has been turned off explicitly on this table
            Boolean bypassTimeSpan = (Boolean)theAdapter.getProperty("-2103",
                                                                     new Boolean(false));

            if (function.isTracing(classOf.Detail)) {
                function.print("BYPASS_TIMESPAN property is: " + bypassTimeSpan);
            }

            // This compares a Boolean object to a primitive, which auto-unboxes it; the default
            // supplied to getProperty keeps the value from being null.
            if (bypassTimeSpan == false) {

                // Check if history options are set on the table model
                Boolean hasHistOptions = null;

                if (tableModel != null)
                    hasHistOptions = (Boolean)tableModel.getProperty("-2503");

                if (function.isTracing(classOf.Detail)) {
                    function.print("HISTORY_OPTIONS property is: " + hasHistOptions);
                }

                if (hasHistOptions != null)
                    hasHistory = (boolean)hasHistOptions.booleanValue();

                // When the model does not declare history options, history is still detected if
                // any column of the adapter's table is a historical timestamp.
                if (hasHistory == false) {
                    PBasedTable theTable = (PBasedTable)(theAdapter.getModel());

                    if (theTable != null) {

                        // Check each column (Attribute) to see if it has a historical time stamp.
                        Sequence columns = theTable.getColumns();

                        if (columns != null) {
                           Enumeration theColumns = columns.elements();

                           if (theColumns != null) {

                               while (theColumns.hasMoreElements()) {
                                   PBased thePBasedObject = (PBased)theColumns.nextElement();

                                   if (thePBasedObject instanceof Attribute) {

                                       String columnName = ((String)thePBasedObject.getProperty("-1022",""));

                                       if (((Attribute)thePBasedObject).isHistoricalTimestamp()) {
                                           hasHistory = true;

                                           if (function.isTracing(classOf.Detail)) {
                                               function.print("Column: " + columnName + " has HISTORICAL_TIMESTAMP set");
                                           }
                                           break; // no need to continue
                                       }
                                   }
                               }
                           }
                       }
                    }
                }
            }

            // If a historic query action adapter has not been created yet, create it and put
            // it on the toolbar if it has a time span column
            if (inPreviewMode == false && hasHistory && historyQueryActionAdapter == null) {
                queryIcon = new ImageIcon(imageBundle.getImage("KFW0121"));
                historyQueryActionAdapter = new ActionAdapter(this, Action.TIMESTAMP_QUERY,
                                                         bundle.getString("KFW0123"), queryIcon);
                toolbarChanged = true;
            }
            else if ( historyQueryActionAdapter != null && !hasHistory ) {
                // The data no longer has history, so the query action is
                // removed from the toolbar and released.
                if ( toolBar != null ) {
                    toolBar.removeComponent(historyQueryActionAdapter.getComponent());
                }

                // The time span icon is removed. This must be done in the following order.
                queryIcon = null;
                historyQueryActionAdapter.getComponent().setVisible(false);
                historyQueryActionAdapter.cleanup();
                historyQueryActionAdapter = null;
                if ( toolBar != null ) {
                    JToolBarAdapter jtba = (JToolBarAdapter)toolBar.getComponent();
                    jtba.revalidate();
                }

                // And reset the "query" (i.e. the timespan is removed.)
                resetTimeQuery(null, true, false, false);  // exprSet is ignored when clear is true
            }
            else if ( historyQueryActionAdapter != null ) {
                // The query action adapter already exists and still has history,
                // so enable it.
                historyQueryActionAdapter.setEnabled(true);
            }

            if (inPreviewMode == false) {

                Context context = theAdapter.getContext();
                // The context is dereferenced here before the null test on the next line, so that
                // test never guards these two calls.
                boolean containsMultiplePages = context.requestHasDataForward();
                boolean containsBackPages = context.requestHasDataBackward();

                // The page selector is created only once and only when there is a page before or
                // after the current one. Once created, it is rebuilt only after being removed when
                // paging is no longer possible.
                if ((nOFmComponent == null) && context != null && (containsMultiplePages || containsBackPages)) {
                    toolbarChanged = true;
                    nOFmComponent =
                        new CTnOFmComponent(bundle.getString("KFW0130"), 1);
                    myObjectIndexListener = new CTnOFmComponentListener() {
                        public void objectIndexChanged(CTnOFmComponentEvent evt) {
                            pageTo(evt.getCurrentObjectIndex());
                        }
                    };

                    nOFmComponent.addComponentListener(myObjectIndexListener);

                    pageKeyListener = new KeyListener() {
                        public void keyTyped(KeyEvent evt) {}
                        public void keyPressed(KeyEvent evt) {
                            int keyCode = evt.getKeyCode();
                            int pageDelta = 0;
                            switch(keyCode) {
                                case KeyEvent.VK_PAGE_UP:
                                    pageDelta = -1;
                                    break;
                                case KeyEvent.VK_PAGE_DOWN:
                                    pageDelta = 1;
                                    break;
                            }
                            if(pageDelta != 0) {
                                pageTo(currentPage + pageDelta);
                            }
                        }
                        public void keyReleased(KeyEvent evt) {}
                    };

                    ((Component)theAdapter.getComponent()).addKeyListener(pageKeyListener);
                    nOFmComponent.addKeyListener(pageKeyListener);
                }
                else if ((nOFmComponent != null) && (!containsMultiplePages) && (!containsBackPages)) {
                    if ( toolBar != null ) {
                       toolBar.removeComponent(nOFmComponent);
                    }

                    ((Component)theAdapter.getComponent()).removeKeyListener(pageKeyListener);
                    nOFmComponent.removeKeyListener(pageKeyListener);
                    nOFmComponent.removeComponentListener(myObjectIndexListener);

                    nOFmComponent = null;
                    pageKeyListener = null;
                    myObjectIndexListener = null;

                    if ( toolBarParent != null ) {
                        toolBarParent.invalidate();
                        toolBarParent.validate();
                        toolBarParent.repaint();
                    }
                }
            }

            if ( toolBar != null && toolbarChanged ) {

                ((JToolBar)toolBar.getComponent()).removeAll();

                if ( historyQueryActionAdapter != null ) {
                    toolBar.addAction(historyQueryActionAdapter);
                }

                if ((nOFmComponent != null)) {
                    toolBar.addComponent(nOFmComponent);
                }

                if ( toolBarParent != null ) {
                    toolBarParent.invalidate();
                    toolBarParent.validate();
                    toolBarParent.repaint();
                }
            }

            boolean multiplePage = false;
            int totalPages = theAdapter.getContext().requestTotalPages();
            if (totalPages > 1) {
                multiplePage = true;
            }

            /*
             * If the table is single paged and we have scroll buttons
             * then this table must have been previously multiple paged.
             * We need to remove the buttons from the table header.
             */
            if ( !multiplePage
                && forwardButton != null ) {
                scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

                // Empty labels replace the button panels so the corners no longer hold stale
                // buttons.
                scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, new JLabel());
                scrollPane.setCorner(JScrollPane.LOWER_RIGHT_CORNER, new JLabel());

                forwardButton.removeActionListener(pageButtonListener);
                backButton.removeActionListener(pageButtonListener);
                pageButtonListener = null;
                forwardButtonPanel = null;
                forwardButton = null;
                backButtonPanel = null;
                backButton = null;
            }

            if (inPreviewMode == false && scrollPane != null && forwardButton == null &&
                theAdapter.getContext() != null &&
                (theAdapter.getContext().requestHasDataForward() ||
                 theAdapter.getContext().requestHasDataBackward())) {


                Context context = (Context)(theAdapter.getContext());

                CNPAppContext theAppContext = context.getAppContext();
                if (theAppContext == null) {
                    if (function.isTracing(classOf.Detail)) function.print("Error: Context " +
                                           context.instanceID + " for Adapter " +
                                           theAdapter.adapterID + " not bound to CNPAppContext");
                }
                else {
                    if (function.isTracing(classOf.Detail)) function.print("Context " +
                                           context.instanceID + " for Adapter " + 
                                           theAdapter.adapterID + " bound to " +
                                           theAppContext.getWindowName());
                }

                pageButtonListener = new PageButtonActionListener(theAdapter);
                forwardButton = new JButton(new ImageIcon(ResImage.getImage("PAGE_DOWN_ARROW")));

                forwardButton.setName(FWD_BUTTON_NAME);
                forwardButton.addActionListener(pageButtonListener);
                forwardButton.setFocusPainted(false);

                backButton = new JButton(new ImageIcon(ResImage.getImage("PAGE_UP_ARROW")));
                backButton.setName(BWD_BUTTON_NAME);
                backButton.addActionListener(pageButtonListener);
                backButton.setFocusPainted(false);

                backButtonPanel = new JPanel(new BorderLayout());
                backButton.setMaximumSize(new Dimension(16,16));
                backButton.setPreferredSize(new Dimension(16,16));
                backButtonPanel.add(backButton, BorderLayout.SOUTH);

                forwardButtonPanel = new JPanel(new BorderLayout());
                forwardButton.setMaximumSize(new Dimension(16,16));
                forwardButton.setPreferredSize(new Dimension(16,16));
                forwardButtonPanel.add(forwardButton, BorderLayout.SOUTH);


                // The scroll bars are forced on so that the corners always exist to hold the page
                // buttons.
                scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

                scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, backButtonPanel);
                scrollPane.setCorner(JScrollPane.LOWER_RIGHT_CORNER, forwardButtonPanel);

                // The upper right corner is only laid out when a column header is present, so a
                // 16x16 placeholder header is added if the pane has none.
                if(scrollPane.getColumnHeader() == null) {
                    JViewport jvport = new JViewport();
                    JLabel jlabels = new JLabel();
                    jlabels.setMaximumSize(new Dimension(16,16));
                    jlabels.setPreferredSize(new Dimension(16,16));
                    jvport.add(jlabels);
                    scrollPane.setColumnHeader(jvport);
                }

                if( theAdapter.getContext() != null ) {
                    if(theAdapter.getContext().getModelRequest() != null) {
                        // The cursor is set on the model request before the current page is read
                        // from it.
                        theAdapter.getContext().getModelRequest().setCursor(true, true, -1, 0);

                        currentPage = ((PBasedRequest)theAdapter.getContext().getModelRequest()).getCurrentPage();
                    }
                }
            }

            updateScrollingContext();

            manageRTvisibility(theAdapter, hasHistory);
        }

        function.exit();
    }


    private class PageButtonActionListener implements ActionListener
    {
        private Adapter adapter;

        public PageButtonActionListener(Adapter adapter)
        {
            this.adapter = adapter;
        }

        /**
         * This method responds to the event where a button is pushed
         *
         * @param evt  the ActionEvent is passed by the consumer
         */
        public void actionPerformed(ActionEvent  evt)
        {
            JButton chosenButton = (JButton)evt.getSource();

            // The pressed button stays disabled until updateScrollingContext re-enables it from
            // the context's forward and backward data.
            chosenButton.setEnabled(false);

            // If this the first time the the total pages has been calculated
            // calculate it here.
            if (totalPages == -1) {
                totalPages = theAdapter.getContext().requestTotalPages();

                // Update the scrollbar max to the totalPages or
                // if it is not yet calculated show the highestPage visited.
                nOFmComponent.setMaximumObjectIndex((totalPages > 0) ? totalPages : -highestPage);
            }

            String chosenName = chosenButton.getName();

            if (chosenName.equals(FWD_BUTTON_NAME)) {
                pageTo(currentPage + 1);
            }
            else {
                pageTo(currentPage - 1);
            }
        }
    }

    public ToolBarAdapter buildToolBar() {

        final Function function = unit.entry(entryOf.Public,
            "buildToolBar()");

        if ( toolBar == null ) {
            toolBar = new ToolBarAdapter(theAdapter.getAppContext());
        }
        else {
            ((JToolBar)toolBar.getComponent()).removeAll();

            boolean needsToInvalidate = false;

            if ( scrollPane != null
              && backButtonPanel != null ) {
                scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    
                scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, backButtonPanel);
                scrollPane.setCorner(JScrollPane.LOWER_RIGHT_CORNER, forwardButtonPanel);
                needsToInvalidate = true;
            }
    
            if ( historyQueryActionAdapter != null ) {
                toolBar.addAction(historyQueryActionAdapter);
                needsToInvalidate = true;
            }
    
            if ((nOFmComponent != null)) {
                toolBar.addComponent(nOFmComponent);
                needsToInvalidate = true;
            }
    
            if ( needsToInvalidate ) {
                Component toolBarParent = ((Component)toolBar.getComponent()).getParent();
    
                if ( toolBarParent != null ) {
                    toolBarParent.invalidate();
                    toolBarParent.validate();
                    toolBarParent.repaint();
                }
            }
        }

        return((ToolBarAdapter)function.exitFunction(toolBar));
    }

    /**
     * Sets the page size for this adapter
     *
     * @param pageSize The page size
     */
    public void setPageSize(int pageSize) {

        final Function function = unit.entry(entryOf.Public,
            "setPageSize(int)");

        this.pageSize = pageSize;
        
        function.exit();
    }


    /** Guards pageTo against re-entrant calls */
    private boolean pageToBusy = false;

    private void pageTo(int pageNumber) {

        /*
         * Ensure that we are capable of accepting this request, ignore if not.
         */
        if ((pageToBusy) == true) {
            return;
        }

        pageToBusy = true;

        try {

            // A shared context is split off first, so paging affects only this adapter's view and
            // not the other adapters in the group.
            spawnNewContext(theAdapter);

            PBasedRequest theRequest = theAdapter.getContext().getModelRequest();

            theRequest.setPageSize(pageSize);


            if (totalPages == -1) {
                totalPages = theAdapter.getContext().requestTotalPages();
            }

            // The requested page is clamped to the range 1 to totalPages; when the count is
            // unknown (-1), only the lower bound of 1 applies.
            if (pageNumber > totalPages && totalPages != -1) {
                pageNumber = totalPages;
            }

            if (pageNumber < 1) {
                pageNumber = 1;
            }

            nOFmComponent.setCurrentObjectIndex(pageNumber);

            theRequest.setCursorToPage(pageNumber);

            /*
             * make sure none of the records are
             * kept in our locked "queue"
             */
            if (theAdapter instanceof TableAdapter) {
                ((TableAdapter)theAdapter).clearLockedTable();
            }

            theAdapter.getContext().restoreModel(theRequest, 0);

            Object theResultObject = theRequest.getResult();

            if (theResultObject != null && theResultObject instanceof PBasedTable) {

                PBasedTable theResultTable = (PBasedTable)theResultObject;

                // An empty page means the count was stale, so the request moves to the last page
                // reported now, or stays on the requested page if the count is still not positive.
                if (theResultTable.getRowCount() == 0) {

                    // The requested page is empty, so go to the last page instead.
                    totalPages = theAdapter.getContext().requestTotalPages();

                    if (totalPages > 0) {
                        currentPage = totalPages;
                    } else {
                        currentPage = pageNumber;
                    }

                    theRequest.setCursorToPage(currentPage);

                    theAdapter.getContext().restoreModel(theRequest, 0);

                }
                else {
                    currentPage = pageNumber;
                }
            }
            else {
                currentPage = pageNumber;
            }

            updateScrollingContext();

            ((Component) theAdapter.getComponent()).invalidate();
            ((Component) theAdapter.getComponent()).validate();

            ((Component) theAdapter.getComponent()).repaint();


        } catch (Exception ex) {
            return;
        } finally {
            pageToBusy = false;
        }
    }


    private void spawnNewContext(Adapter theAdapter) {

        final Function function = unit.entry(entryOf.Public,
            "spawnNewContext()");

        CNPAppContext theAppContext = theAdapter.getAppContext();
        if (theAppContext == null) {
            if (function.isTracing(classOf.Detail)) function.print("Error:  Input Adapter " + 
                                   theAdapter.adapterID + " not bound to CNPAppContext");
        }
        else {
            if (function.isTracing(classOf.Detail)) function.print("Adapter " + theAdapter.adapterID + 
                                   " bound to CNP Window " + theAppContext.getWindowName());
        }

        Context thisContext = theAdapter.getContext();

        // A context is split off only when more than one adapter shares it and it has a request;
        // otherwise the adapter keeps its current context.
        if (thisContext != null && thisContext.getAdapterListSize() > 1) {


            PBasedRequest theRequest = thisContext.getModelRequest();

            if (theRequest == null) {
                return;
            }

            ContextGroup theGroup = thisContext.getContextGroup();

            if (theGroup==null) {
                throw new NullPointerException("getContextGroup() returned null");
            }

            thisContext.removeAdapter(theAdapter);

            if (theAppContext != null) { theAppContext.bindObject(theAdapter); }

            // Give the adapter its own context with the same request.
            Context newContext = new Context(theGroup, theAdapter, theRequest);

            // Carry the overriding properties over to the new context.
            newContext.setOverridingProperties(thisContext.getOverridingProperties());

            CNPAppContext newContextAppContext = newContext.getAppContext();
            if (newContextAppContext == null) {
                if (function.isTracing(classOf.Detail)) function.print("Context " + newContext.instanceID +
                                       " not bound to CNPAppContext");
            }
            else {
                if (function.isTracing(classOf.Detail)) function.print("Context " + newContext.instanceID + " bound to " +
                                       newContextAppContext.getWindowName());
            }

            if (thisContext.getModel()!=null) {

                // The new context gets a deep copy of the model, so later changes to one view's
                // rows do not show in the other view.
                newContext.setModel((PBasedTable)((PBasedTable)(thisContext.getModel())).cloneDeep(false));

            }

            theAdapter.setContext(newContext);
        }
    }

    private int totalPages = -1;
    private int currentPage = 1;
    private int highestPage = 1;

    private PBasedTable tableModel = null;

    private ThresholdScrollBar vertScrollBar = null;
    private ThresholdScrollBar horizScrollBar = null;

    private JScrollPane scrollPane = null;

    private JButton forwardButton = null;
    private JButton backButton = null;

    private JPanel backButtonPanel = null;
    private JPanel forwardButtonPanel = null;

    private CTnOFmComponent nOFmComponent = null;
    private ActionAdapter historyQueryActionAdapter = null;
    private ToolBarAdapter toolBar = null;

    private PageButtonActionListener pageButtonListener = null;

    private Bundle bundle = KfwBundle.getBundle();
    private Bundle imageBundle = KfwImageBundle.getBundle();
    private ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

    private ComponentListener myComponentListener = null;
    private KeyListener pageKeyListener = null;
    private CTnOFmComponentListener myObjectIndexListener = null;

    /*
     * Refreshes the page selector and the paging buttons from the current context.
     */
    private void updateScrollingContext() {

        final Function function = unit.entry(entryOf.Public, "updateScrollingContext");

        if ( inPreviewMode == false ) {
            if (nOFmComponent != null) {
                Context context = theAdapter.getContext();
                if (context != null) {
                    totalPages = context.requestTotalPages();

                    int currentPageNumber = 0;

                    PBasedRequest tempRequest = context.getModelRequest();
                    if (tempRequest != null) {
                        currentPageNumber = tempRequest.getCurrentPage();
                    }

                    if (currentPageNumber > highestPage) {
                        highestPage = currentPageNumber;
                    }

                    nOFmComponent.setMaximumObjectIndex((totalPages > 0) ? totalPages : -highestPage);
                    nOFmComponent.setCurrentObjectIndex(currentPageNumber);
                    // A total of zero pages hides the selector. An unknown or negative total still
                    // shows it, with the highest page visited used as the maximum.
                    nOFmComponent.setVisible((totalPages != 0));

                    // Repaint the toolbar for the changes to the page selector.
                    Component theToolBar = (Component)toolBar.getComponent();
                    theToolBar.invalidate();
                    theToolBar.validate();
                    theToolBar.repaint();
                }
            }

            if ( vertScrollBar != null ) {
                // Each refresh scrolls the view back to the top before the deferred scroll bar
                // update runs.
                vertScrollBar.setValue(vertScrollBar.getMinimum());

                MyRunnable aRunnable = new MyRunnable(this);

                try {
                    SwingUtilities.invokeLater(aRunnable);
                } catch(Exception ex) {}
            }

            if (forwardButton!=null) {
                forwardButton.setEnabled(theAdapter.getContext().requestHasDataForward());
            }

            if (backButton != null) {
                backButton.setEnabled(theAdapter.getContext().requestHasDataBackward());
            }
        }

        function.exit();
    }

    private class MyRunnable implements Runnable {

        private RequestHelper theHelper = null;

        public MyRunnable(RequestHelper theHelper) { this.theHelper = theHelper; }

        public void run() {

            try {

                theHelper.updateScrollBarContext();

            } catch(Exception e) {}
        }
    }

    /* Intentionally does nothing. */
    private void updateScrollBarContext() {
    }



    public void actionPerformed(ActionAdapterEvent e)    // interface method of ActionAdapterListener
    {
        final Function function = unit.entry(entryOf.Public,
            "actionPerformed(ActionAdapterEvent)");

        switch (e.getAction()) {
            case Action.TIMESTAMP_QUERY: {
                // The action stays disabled while the dialog is open. Every path after the dialog
                // that does not apply a new query re-enables it.
                historyQueryActionAdapter.setEnabled(false);
                JButton eventSource = (JButton)e.getActionEvent().getSource();
                getTimeSpanForQuery(eventSource);
                break;
            }
            default: break;
        }

        function.exit();
    }

    private void getTimeSpanForQuery(JButton timeQueryButton)
    {
        final Function function = unit.entry(entryOf.Public,
            "getTimeSpanForQuery(JButton)");

        CNPAppContext theAppContext = theAdapter.getAppContext();
        if (theAppContext == null) {
            if (function.isTracing(classOf.Detail)) function.print("Error: Adapter " + theAdapter.adapterID +
                                   " not bound to CNPAppContext");
        }
        else {
            if (function.isTracing(classOf.Detail)) function.print("Adapter " + theAdapter.adapterID + " bound to " +
                                   theAppContext.getWindowName());
        }

        Context thisContext = theAdapter.getContext();
        if (thisContext != null) {

            PBasedRequest theRequest = thisContext.getModelRequest();

            if (theRequest != null)  {

                // Create variables to hold the time span info.

                String[]  theDialogValues   = {"", "", "", DETAILED, DETAILED, DETAILED, "-1","-1"};
                String    theColumnName     = null;
                boolean   timeSpanSpecified = true;
                Integer   theDelta           = null;

                // First get the "prevailing" constraint.
                // Then decompose it to find out if delta time exists.
                // If it does not exist use the default delta time.
                // If it does exist, use it.
                theDialogValues[VALUE] = new String(",,0,0,0,-1,-1");

                Sequence currentTimeSpanConstraint = (Sequence)theRequest.getConstraint("-17007");

                if ( currentTimeSpanConstraint != null ) {

                    Sequence exprLists =
                        ExpressionHelper.decomposeFormula(currentTimeSpanConstraint, false);

                    ArrayIterator exprListEnum = (ArrayIterator)exprLists.elements();

                    if (exprListEnum != null) {

                        ExpressionList expList = (ExpressionList)exprListEnum.get();

                        ArrayIterator predEnum = (ArrayIterator)expList.elements();
                        if (predEnum != null) {

                            ExpressionPredicate thePred =
                                (ExpressionPredicate)predEnum.get();

                            theDialogValues[VALUE] = thePred.value(); // The original time span value string, to be saved
                            // An existing time span predicate means the query is not on "current"
                            // time, so the dialog opens with the current option cleared.
                            timeSpanSpecified = false;

                            // This bit of information is needed to initialize the 
                            // select Column dropdown to match the choose rows filter
                            // column.
                            Attribute anAttribute = ExpressionHelper.getAttribute(thePred.attribute());
                            if ( anAttribute != null ) {
                                theColumnName = (String)anAttribute.getProperty("-16009");
                                if (theColumnName == null) {
                                    theColumnName = (String)anAttribute.getProperty("-1022");
                                }
                            }
                        }
                    }
                }

                StringTokenizer tok = new StringTokenizer(theDialogValues[VALUE], ",", true);

                int i = START;
                // Unlike the parser in getAttributeForHistoryQuery, all seven fields are read
                // here, including SHIFT and VACATION.
                while (tok.hasMoreTokens() && i <= theDialogValues.length - 1) {
                    String token = tok.nextToken();
                    if (token.equals(",")) {
                        ++i;
                    } else {
                        theDialogValues[i] = token;
                    }
                }

                try {
                    theDelta = Integer.valueOf(theDialogValues[DELTA]);
                } catch (Exception e) {
                    // A missing or non-numeric delta falls back to 3600.
                    theDelta = new Integer("3600");  // default
                }

                if (theColumnName == null) {
                    // No column is known so default to the default column.
                    theColumnName = DEFAULT_COLUMN_NAME;
                }

                // Initial values for the time span dialog.
                PBasedPanelDataPool initValues = new PBasedPanelDataPool();

                initValues.setInitialValue("TIME_SPAN_START_TIME",      theDialogValues[START]);
                initValues.setInitialValue("TIME_SPAN_END_TIME",        theDialogValues[END]);
                initValues.setInitialValue("TIME_SPAN_DELTA_TIME",      theDelta);
                initValues.setInitialValue("TIME_SPAN_ALL_VIEWS",       new Boolean(false));
                // new Integer throws NumberFormatException if DATASOURCE or AGGTABLE is not
                // numeric, because these two slots are not guarded like DELTA.
                initValues.setInitialValue("TIME_SPAN_DATA_SOURCE",     new Integer(theDialogValues[DATASOURCE]));
                initValues.setInitialValue("TIME_SPAN_AGGREGATE",       new Integer(theDialogValues[AGGTABLE]));
                initValues.setInitialValue("TIME_SPAN_SHIFT",           theDialogValues[SHIFT]);
                initValues.setInitialValue("TIME_SPAN_VACATION",        theDialogValues[VACATION]);

                // A historical aggregate only report uses its own column name.
                String histAggregateOnlyColumn = null;
                if(tableModel!=null){
                    histAggregateOnlyColumn=(String) tableModel.getProperty("-2510");
                }

                if (histAggregateOnlyColumn == null) {
                    initValues.setInitialValue("TIME_SPAN_CURRENT",       new Boolean(timeSpanSpecified));
                    initValues.setInitialValue("TIME_SPAN_COLUMN_NAME",   theColumnName);
                }
                else {
                    if (function.isTracing(classOf.Detail)) function.print("This is a Historical Aggregate Only Report - histAggregateOnly column: " + histAggregateOnlyColumn);

                    initValues.setInitialValue("TIME_SPAN_HISTORICAL_AGGREGATE_ONLY",       new Boolean(true));
                    initValues.setInitialValue("TIME_SPAN_COLUMN_NAME",   histAggregateOnlyColumn);
                }

                // Create a list of additional attributes to form
                Array columns = new Array();
                //Now see if all the timestamps have already been queried.
                Boolean value = null;
                if(tableModel!=null){
                    value = (Boolean)tableModel.getProperty("-2503");
                }

                boolean hasHistOptions = false;
                if (value != null)
                    hasHistOptions = ((Boolean)value).booleanValue();

                // The default column is offered only when history options are set.
                if (hasHistOptions){
                    columns.add(new TimeSpanTimeColumn(DEFAULT_COLUMN_NAME, DEFAULT_COLUMN_ATTRIBUTE));
                }
                // Get the columns from the TABLE_MODEL property
                PBasedTable theTable = (PBasedTable)(theAdapter.getModel());

                // Check each column (Attribute) to see if it has a historical time stamp.
                if (theTable != null) {
                    Sequence theColumns = theTable.getColumns();
                    if (theColumns != null) {
                        Enumeration anEnum = theColumns.elements();
                        if (anEnum != null) {
                            while (anEnum.hasMoreElements()) {
                                PBased thePBasedObject = (PBased)anEnum.nextElement();

                                // Check each column to see if the indicator property
                                // for time span column has been set
                                if(thePBasedObject instanceof Attribute){
                                    Attribute anAttribute = (Attribute) thePBasedObject;

                                    Boolean exclusionValue =(Boolean)anAttribute.getProperty("-16021", new Boolean(false));

                                    // Columns flagged by "-16021" are skipped only when the
                                    // default column is offered, since that column then stands in
                                    // for them.
                                    if(hasHistOptions && exclusionValue.booleanValue())
                                        continue;
                                    if (anAttribute.isHistoricalTimestamp()) {
                                        String colLabel = (String)anAttribute.getProperty("-16009");
                                        if (colLabel == null) {
                                            colLabel = (String)anAttribute.getProperty("-1022");
                                        }
                                        // The attribute reference has the form "#group.item", the
                                        // same shape as DEFAULT_COLUMN_ATTRIBUTE.
                                        String colValue = new String("#"+(String)anAttribute.getProperty("-16002")+"."+(String)anAttribute.getProperty("-16003"));
                                        columns.add(new TimeSpanTimeColumn(colLabel, colValue));
                                    }
                                }
                            }
                        }
                    }
                }

                initValues.setInitialValue("TIME_SPAN_COLUMNS", columns);

                // Create the time span dialog.
                TimeSpanDialog dialog = new TimeSpanDialog((Container)SwingUtilities.getRoot((Component)theAdapter.getComponent()),
                                                            timeQueryButton, initValues);
                CNPAppContext dialogAppContext = dialog.getAppContext();
                if (dialogAppContext == null) {
                    if (function.isTracing(classOf.Detail)) function.print("Error: TimeSpanDialog not bound to CNPAppContext");
                }
                else {
                    if (function.isTracing(classOf.Detail)) function.print("TimeSpanDialog bound to CNP Window " + dialogAppContext.getWindowName());
                }

                // The dialog is shown modally here, and its result is read only after it closes.
                if (dialog != null) {

                    dialog.setVisible(true);

                    // Process OK Button
                    if (dialog.okPressed()) {

                        theDialogValues[START]      = (String)initValues.getCurrentValue("TIME_SPAN_START_TIME");
                        theDialogValues[END]        = (String)initValues.getCurrentValue("TIME_SPAN_END_TIME");
                        theDialogValues[DELTA]      = ((Integer)initValues.getCurrentValue("TIME_SPAN_DELTA_TIME")).toString();
                        theDialogValues[DATASOURCE] = ((Integer)initValues.getCurrentValue("TIME_SPAN_DATA_SOURCE")).toString();
                        theDialogValues[AGGTABLE]   = String.valueOf((Integer)initValues.getCurrentValue("TIME_SPAN_AGGREGATE"));
                        theDialogValues[SHIFT]      = (String)initValues.getCurrentValue("TIME_SPAN_SHIFT");
                        theDialogValues[VACATION]   = (String)initValues.getCurrentValue("TIME_SPAN_VACATION");

                        if (theDialogValues[SHIFT]==null) {
                            theDialogValues[SHIFT] = new String("");
                        }

                        if (theDialogValues[VACATION]==null) {
                            theDialogValues[VACATION] = new String("");
                        }

                        Object columnNameValue = initValues.getCurrentValue("TIME_SPAN_COLUMN_NAME");
                        theColumnName = null;
                        if (columnNameValue != null) {
                            theColumnName = columnNameValue.toString();
                        }
                        Boolean currentBool = (Boolean)initValues.getCurrentValue("TIME_SPAN_CURRENT");
                        
                        timeSpanSpecified = false;
                        if (currentBool != null) {
                            timeSpanSpecified = ((Boolean)currentBool).booleanValue();
                        }
                        
                        
                        if (theColumnName == null) {
                            // If not set then pick the default column
                            theColumnName = DEFAULT_COLUMN_NAME;
                        }

                        Enumeration e = columns.elements();
                        while (e.hasMoreElements()) {
                            TimeSpanTimeColumn tempCol = (TimeSpanTimeColumn)e.nextElement();
                            // The chosen display name is mapped back to its "#group.item"
                            // attribute reference. A name with no match is passed on unchanged.
                            if (tempCol.displayName().equals(theColumnName)) {
                                theColumnName = tempCol.attributeName();
                                break;
                            }
                        }//while
                        
                        Sequence contentConstraints = null;
                        // A predicate is built only when a time span was chosen. When "current" is
                        // chosen, the constraint stays null and resetTimeQuery clears it instead.
                        if (!timeSpanSpecified) {
                            StringBuffer sb = new StringBuffer();
                            // The field order must match the slot order used when this value is
                            // parsed back, START through VACATION.
                            sb.append(theDialogValues[START]);
                            sb.append(",");
                            sb.append(theDialogValues[END]);
                            sb.append(",");
                            sb.append(theDialogValues[DELTA]);
                            sb.append(",");
                            sb.append(theDialogValues[DATASOURCE]);
                            sb.append(",");
                            sb.append(theDialogValues[AGGTABLE]);
                            sb.append(",");
                            sb.append(theDialogValues[SHIFT]);
                            sb.append(",");
                            sb.append(theDialogValues[VACATION]);
                            String predValue = sb.toString();

                            if (function.isTracing(classOf.Detail)) function.print("Expression predicate value string = " + sb.toString());

                            ExpressionDefinition theDefinition =
                                new ExpressionDefinition("TimeSpan Constraint");
                            ExpressionList theList = new ExpressionList();

                            ExpressionPredicate thePred = new ExpressionPredicate("TIMESPAN",
                                                                                  theColumnName,
                                                                                  "EQ",
                                                                                  predValue,
                                                                                  "AND");

                            // Set the composite table name and the caption name
                            String compDomainGroupID = ExpressionHelper.convertToTableName(theColumnName);
                            thePred.setTableName(compDomainGroupID);
                            thePred.setCaptionName(theColumnName);

                            theList.addPredicate(thePred);
                            theDefinition.addExpression(theList, "AND");
                            contentConstraints = ExpressionHelper.createExpressionSet(theDefinition, false, true);
                        }

                        if (thisContext.getContextGroup() == null) {
                            throw new NullPointerException("getContextGroup() returned null");
                        }

                        boolean resetAllTimeQueries = false;
                        Boolean resetAll = (Boolean)initValues.getCurrentValue("TIME_SPAN_ALL_VIEWS");
                        if(resetAll!=null){
                            resetAllTimeQueries = resetAll.booleanValue();
                        }

                        if (resetTimeQuery(contentConstraints,
                                           timeSpanSpecified,
                                           resetAllTimeQueries,
                                           hasHistOptions)) {
                            // set the workspace changed, only if resetTimeQuery succeeded
                            Workspace workspace = theAdapter.getWorkspace();
                            if ( workspace != null ) {
                                workspace.setWorkspaceChanged(true);
                            }
                        }
                        else {
                            historyQueryActionAdapter.setEnabled(true);
                        }
                    }
                    else {

                        // Cancel was clicked - re-enable the history query action.
                        historyQueryActionAdapter.setEnabled(true);
                    }
                }

            columns.clear();
            }
        }

        function.exit();
    }

    /**
     * resets the time query for all views in the ContextGroup on which this view works
     * @param exprSet This is the EBNE/CNE expression
     * @param clear If it is true, then clears the content constraints
     * @param allViews If it is true, then applies rule to all similar views in the ContextGroup
     * else applies to current view only
     * @param hasHistOptions If set then the timestamp column visibility of the affected views is updated
     * @return indicates whether the time query is successfully reset or not.
     */
    private boolean resetTimeQuery(Sequence exprSet, boolean clear, boolean allViews, boolean hasHistOptions) {

        final Function function = unit.entry(entryOf.Public,
            "resetTimeQuery(Sequence,boolean,boolean,boolean)");

        CNPAppContext theAppContext = theAdapter.getAppContext();
        Context thisContext = theAdapter.getContext();
        ContextGroup theGroup = thisContext.getContextGroup();
        PBasedRequest theRequest = thisContext.getModelRequest();

        if (allViews) {

            Enumeration e = theGroup.contexts();

            while (e.hasMoreElements()) {

                Context tempContext = (Context)e.nextElement();
                PBasedRequest tempRequest = tempContext.getModelRequest();

                // if new constraints are going to be added,
                // we are breaking out and returning false if any view
                // cannot execute the request with the new constraints
                if (!clear && tempRequest != null && theRequest.isSimilar(tempRequest)
                        && !testNewTimeQuery(tempRequest, exprSet)) {
                    return(function.exitFunction(false));
                }

                // Only contexts whose request is similar to this view's request are changed.
                if (tempRequest != null && theRequest.isSimilar(tempRequest)) {

                    int nAdapters = tempContext.getAdapterListSize();

                    // update the timestamp column visibility
                    // only if history options are set
                    if (hasHistOptions && nAdapters > 0) {

                        for (int idx = 0; idx < nAdapters; ++idx) {

                            // show the timestamp column unless the time span is cleared
                            Adapter theAdapter = tempContext.getAdapter(idx);
                            manageRTvisibility(theAdapter, !clear);
                        }
                    }

                    if (clear) {
                        tempRequest.removeConstraint("-17007");
                    }
                    else {
                        // otherwise replace
                        // replace the property with new value
                        tempRequest.putConstraintElement(new PropertyElement("-17007",
                                                                          exprSet, PERSISTED));
                    }

                    // reset the cursor
                    tempRequest.setCursor(false, false,
                                          1, 0);

                    // reset the result of request
                    tempRequest.setResult(null);
                    tempContext.persistModelRequest();
                    tempContext.restoreModel(theAdapter.getWorkspace().getModelContext(), 1);
                }
            }
        }
        else {  // single view

            // if new constraints are going to be added,
            // we are breaking out and returning false if the view
            // cannot execute the request with the new constraints
            if (!clear && !testNewTimeQuery(theRequest, exprSet)) {
                return(function.exitFunction(false));
            }

            // if it was broadcasting,
            // detach yourself from the group
            int nAdapters = thisContext.getAdapterListSize();
            // A shared context is detached first so that the change applies only to this view.
            if (nAdapters > 1 && theRequest != null) {

                thisContext.removeAdapter(theAdapter);

                if (theAppContext != null) { theAppContext.bindObject(theAdapter); }

                // Give the adapter its own context with the same request.
                Context newContext = new Context(theGroup, theAdapter, theRequest);

                // for consistency
                newContext.setOverridingProperties(thisContext.getOverridingProperties());

                theAdapter.setContext(newContext);

                thisContext = newContext;
                theRequest = thisContext.getModelRequest();
            }

            // update the timestamp column visibility
            // only if history options are set
            if (hasHistOptions) {
                manageRTvisibility(theAdapter, !clear);
            }

            if (clear) {
                theRequest.removeConstraint("-17007");
            }
            else {
                // otherwise replace
                // replace the property with new value
                theRequest.putConstraintElement(new PropertyElement("-17007",
                                                                exprSet, PERSISTED));
            }

            // reset the cursor
            theRequest.setCursor(false, false,
                                  1, 0);

            // reset the result of request
            theRequest.setResult(null);
            thisContext.persistModelRequest();
            thisContext.restoreModel(theAdapter.getWorkspace().getModelContext(), 1);
        }

        // Reset the page selector to the first page for the current view
        if (nOFmComponent != null) {

            currentPage = 1;
            // Update the scrollbar max to the totalPages
            totalPages = theAdapter.getContext().requestTotalPages();
            nOFmComponent.setMaximumObjectIndex((totalPages > 0) ? totalPages : -highestPage);
            nOFmComponent.setCurrentObjectIndex(currentPage);
            nOFmComponent.setVisible((totalPages != 0));
        }

        return(function.exitFunction(true));
    }

    /*
     * Returns true only if the model request can be executed
     * with the new time span constraints; otherwise the previous
     * constraint is restored.
     */
    private boolean testNewTimeQuery(PBasedRequest theRequest, Sequence exprSet) {

        final Function function = unit.entry(entryOf.Public,
            "testNewTimeQuery(PBasedRequest,Sequence)");

        // The new constraint is installed and the request is executed once as a trial. On failure,
        // the previous constraint element is restored, or the constraint is removed if there was
        // none before.
        boolean result = true;
        PropertyElement pe = theRequest.getConstraintElement("-17007");

        // replace the property with new value
        theRequest.putConstraintElement(new PropertyElement("-17007",
                                                            exprSet,
                                                            PERSISTED));

        Component component = (Component)theAdapter.getComponent();
        UIFeedbackMgr.setForegroundBusy(component, true, true, false);
        try {

            theRequest.execute(0);

            UIFeedbackMgr.setForegroundBusy(component, false, true, false);

        } catch (Exception se) {

            UIFeedbackMgr.setForegroundBusy(component, false, true, false);
            result = false;
            Container layoutComp = (Container)theAdapter.getLayoutComponent();
            if (layoutComp != null) {

           		String str = "";
           		
           		str = se.getMessage();
           		
   				String[] args = 
           		{ str };

   				// The exception message is placed into the localized TIME_SPAN_INVALID text shown
   				// to the user.
   				str = FixMessageFormat.format(msgBundle.getString("TIME_SPAN_INVALID"), args);
           		JOptionPane.showMessageDialog(WindowAdapter.getFrame((Container)theAdapter.getComponent()),
        		   str, bundle.getString("TIME_SPAN_INVALID"), JOptionPane.ERROR_MESSAGE);

            }

             if (pe != null) {
                theRequest.putConstraintElement(pe);
             }
             else {
                 theRequest.removeConstraint("-17007");
             }
        }

        return(function.exitFunction(result));
    }

    private void manageRTvisibility(Adapter theAdapter, boolean visible)
    {
        final Function function = unit.entry(entryOf.Public,
            "manageRTvisibility(Adapter,boolean)");

        if (theAdapter != null) {
            PBased state = theAdapter.getState();
            if (state != null) {
                // the timestamp column name is built from the first column's group
                PBasedTable theTable = (PBasedTable)theAdapter.getModel();
                // The timestamp header name is "group.WRITETIME", taken from the group of the
                // first column; an empty table fails here.
                Object col = theTable.getColumn(0);

                if (col instanceof Attribute) {
                    StringBuffer sb = new StringBuffer((String)((Attribute)col).getProperty("-16002"));
                    sb.append(".").append(DEFAULT_COLUMN_ITEM);
                    String columnName = sb.toString();

                    // The view properties hold the visible column names
                    MutablePBased viewProperties = (MutablePBased)state.getProperty("-4050");
                    if (viewProperties != null) {
                        String[] headers = (String[])viewProperties.getProperty("-4057");

                        // Only apply to columns of a supported type
                        String[] supportedTypes=(String[]) viewProperties.getProperty("-17500");
                        boolean supported=true;
                        if(supportedTypes!=null){
                            supported=((Attribute)col).isSupportedType(supportedTypes);
                        }
                        if(supported){
                            if (headers != null) {

                                // do not add the column twice, and do not
                                // remove a column that is not there
                                boolean contained = false;
                                // Adding or removing is skipped when the name is already in the
                                // requested state, so calling this repeatedly does not duplicate
                                // or underflow the header list.
                                for (int i = 0; i < headers.length; ++i) {
                                    if (headers[i].equals(columnName)) {
                                        contained = true;
                                        break;
                                    }
                                }

                                String[] newArray = null;

                                if (visible == true && contained == false) {
                                    //add to the array 
                                    newArray = new String[headers.length + 1];
                                    // A newly shown timestamp column is placed first among the
                                    // visible headers.
                                    newArray[0] = columnName;
                                    for (int i = 0; i < headers.length; ++i) {
                                        newArray[i + 1] = headers[i];
                                    }
                                }
                                else if (visible == false && contained == true) {
                                    // we have to decrement the number of the elements in the list
                                    int counter = 0;
                                    // Exactly one entry is dropped, which assumes the name occurs
                                    // only once in the header list.
                                    newArray = new String[headers.length - 1];

                                    for (int i = 0; i < headers.length; ++i) {
                                        if (!(headers[i].equals(columnName))) {
                                            newArray[counter++] = headers[i];
                                        }
                                    }
                                }

                                if (newArray != null) {
                                    viewProperties.putProperty("-4057", newArray);
                                }
                            }
                        }
                    }
                }
            }
        }

        function.exit();
    }


    /**
     * Releases the listeners, components and references held by this helper.
     */
    public void cleanup()
    {
        final Function function = unit.entry(entryOf.Public, "cleanup()");

        if (backButton != null) {
            backButton.removeActionListener(pageButtonListener);
            backButton = null;
        }

        if (forwardButton != null) {
            forwardButton.removeActionListener(pageButtonListener);
            forwardButton = null;
        }

        if (pageKeyListener != null) {
            ((Component)theAdapter.getComponent()).removeKeyListener(pageKeyListener);
            // The selector is dereferenced here without a null check, which assumes a key listener
            // exists only while the selector exists.
            nOFmComponent.removeKeyListener(pageKeyListener);
            pageKeyListener = null;
        }

        if (myComponentListener != null) {
            ((Component)theAdapter.getLayoutComponent()).removeComponentListener(myComponentListener);
            myComponentListener = null;
        }

        if (toolBar != null) {
            toolBar.cleanup();
            toolBar = null;
        }

        if (historyQueryActionAdapter != null) {
            historyQueryActionAdapter.cleanup();
        }

        if (queryIcon != null) {
            queryIcon = null;
        }

        if (scrollPane != null) {
            // The threshold bars are removed from the pane before their UI is cleared, so that the
            // pane does not hold on to bars that no longer have a UI.
            scrollPane.remove(vertScrollBar);
            scrollPane.remove(horizScrollBar);
            scrollPane = null;
        }

        if (vertScrollBar != null) {
            vertScrollBar.removeAll();
            vertScrollBar.setUI(null);
        }

        if (horizScrollBar != null) {
            horizScrollBar.removeAll();
            horizScrollBar.setUI(null);
        }

        if ( nOFmComponent != null ) {
            nOFmComponent.removeKeyListener(pageKeyListener);
            nOFmComponent.removeComponentListener(myObjectIndexListener);

            pageKeyListener = null;
            myObjectIndexListener = null;

            pageKeyListener = null;
            nOFmComponent = null;
        }

        theAdapter = null;

        tableModel = null;

        vertScrollBar = null;
        horizScrollBar = null;

        backButtonPanel = null;
        forwardButtonPanel = null;
 
        historyQueryActionAdapter = null;

        bundle = null;

        function.exit();
    }

    public static String getDefaultColumnName()
    {
        return DEFAULT_COLUMN_NAME;
    }
    public static String getDefaultColumnItem()
    {
        return DEFAULT_COLUMN_ITEM;
    }
    public static String getDefaultColumnAttribute()
    {
        return DEFAULT_COLUMN_ATTRIBUTE;
    }

    private ImageIcon queryIcon;
    private boolean inPreviewMode = false;

}
