/*
 * Shows situation events from a SitEventContext in a Swing table, keeping a filtered, size-capped
 * copy of the context's cache with the newest rows at the front. makeContext creates the context
 * and its report request, and updateComponentFromModel moves rendering onto the event dispatch
 * thread. There runUpdateComponentFromModel either rebuilds filteredCacheModel from the full cache
 * when it is null, or pushes newly arrived rows onto its front and drops rows from the back beyond
 * maxRows. In author mode buildPopup records the selected cell into instance fields and adds
 * max-rows, quick filter and quick threshold entries; actionPerformed later reads those fields,
 * edits the filter or threshold definitions held in the adapter state, and usually sets
 * filteredCacheModel to null so the next render rebuilds it. Users without the event view
 * permission see a message row instead of events, and registerAdapterType publishes the adapter's
 * type description.
 */
package candle.fw.pres.adapters;

import candle.fw.functions.AbstractFunctor;
import candle.fw.functions.FunctorEditor;
import candle.fw.functions.FunctorMgr;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.Adapter;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.Context;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.SitEventContext;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.ThresholdDefinition;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.DList;

import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Instance fields declared at the bottom carry state between calls. filteredCacheModel is the
 * rendered copy of events, and null means it is rebuilt on the next render. maxRows caps it. The
 * selected-cell fields filled by buildPopup are what actionPerformed turns into predicates, so a
 * menu action depends on the popup having been built on the same adapter.
 */
public class HotLogAdapter extends TableAdapter {
    private static final String IBMCopyright = "\nLicensed Materials - Property of Example Corp\n" 
                                               + "5724-C04\n" 
                                               +"Copyright Example Corp. 2005 All Rights Reserved\n" 
                                               +"US Government Users Restricted Rights - Use, duplication or\n" 
                                               +"disclosure restricted by GSA ADP Schedule Contract with\n" 
                                               +"Example Corp.\n";
    
    /**
     * Trace unit shared by the class's methods; each traced method opens a Function with
     * unit.entry and closes it with exit, or with exitFunction, which also passes the return value
     * through.
     */
    static Unit       unit = new Unit("HotLogAdapter", "candle.fw.pres.adapters", //$NON-NLS-1$ //$NON-NLS-2$
                                "1.3"); //$NON-NLS-1$
    /**
     * Supplies menu labels, such as the three max-rows choices and the two remove-all entries in
     * buildPopup.
     */
    static Bundle          resBundle = KfwBundle.getBundle();
    /**
     * Message bundle used here only for the two texts shown to users who lack the event view
     * permission.
     */
    static ResourceBundle  msgBundle = ResourceBundle.getBundle(
            "candle.fw.resources.KfwMessageBundle");
    /**
     * Image bundle that provides the quick filter and quick threshold submenu icons in buildPopup.
     */
    static Bundle          imageBundle = KfwImageBundle.getBundle();

    public HotLogAdapter() {

        Function func = null;

        func = unit.entry(entryOf.Public,
                                  "HotLogAdapter()");

        // The base table is configured before any model arrives: sort state is not persisted,
        // columns cannot be reordered or locked, and multiple-row selection is turned off at the
        // adapter level.
        super.sortCanBePersisted(false);
        super.setReorderingAllowed(false);
        super.setColumnLockingSupported(false);
        super.setMultipleRowSelectionAllowed(false);
        // Single-interval mode is set directly on the Swing selection model, separately from the
        // adapter-level flag above.
        getTableComponent().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        func.exit();
    }

    public Object initialize(MutablePBased p) throws InvalidObjException {

        Function func = null;

        func = unit.entry(entryOf.Public,
                                  "initialize(MutablePBased)");

        // Only a non-null model is passed to the base initializer; with a null argument the
        // maxRows restore below still runs against whatever state the adapter already holds.
        if (p != null) {
            super.initialize(p);
        }
        //
        // Restore maxRows from the state, in case it was changed
        // through the maximum rows menu.
        //

    try
    {
      // The value under -20001 is the one actionPerformed writes for the max-rows menu. A missing
      // or zero value keeps the current maxRows (50 by default), and any failure here, such as a
      // value of another type, is swallowed so initialization still returns this adapter.
      Integer aMaxRows = (Integer)getState().getProperty("-20001");
      if ((aMaxRows != null) && (aMaxRows.intValue() != 0))
        maxRows = aMaxRows.intValue();
    }
    catch (Exception ignored)
    {
    }
        // exitFunction closes the trace entry and returns this adapter whether or not p was null.
        return func.exitFunction(this);
    }

    /**
     * Returns the situation event context. When the current user lacks the event view permission
     * nothing is created, and the previous sitEventCtx value is returned, which is null on a first
     * call.
     */
    public Context makeContext(ContextGroup context) {

        Function func = unit.entry(entryOf.Public,
                                           "makeContext"); //$NON-NLS-1$

        if (UserManager.getCurrentUser().isPermitted("KFW/EVENT/*/VIEW")) { //$NON-NLS-1$
            // An existing SitEventContext is reused as it is, with no new request and no model
            // restore.
            if (ctx instanceof SitEventContext) {
                /* We're already associated with a ctx make this active */
                sitEventCtx = (SitEventContext) ctx;
            } else {
                sitEventCtx = new SitEventContext(context, this);
                try {
                    // The report request is built and bound only while request is still null. A
                    // later call that creates a new context therefore keeps the earlier request
                    // object and does not reach setContext.
                    if (request == null) {
                        request = RequestFactory.makeRequest(
                                                             "REPORT",
                                                             0,
                                                             "REPORT",
                                                             "zkfw.ISITSTSH"); //$NON-NLS-1$
                        // The pull size is Integer.MAX_VALUE - 1, the same number
                        // registerAdapterType stores under -2508. The row limit in this class is
                        // applied separately, through maxRows on the filtered cache and
                        // SitEventContext.setMaxRows.
                        request.setPullSize(Integer.MAX_VALUE - 1);
                        sitEventCtx.setModelRequest(request);
                        setContext(sitEventCtx);
                    }
                    // Loads the context's model whether or not the request was just created. A
                    // failure in any step of the try block is only printed when error tracing is
                    // on, and the context is still returned.
                    sitEventCtx.restoreModel(0);
                } catch (Exception e) {
                    if (func.isTracing(classOf.Error)) {
                        func.print("EXCEPTION: --> " + e.toString()); //$NON-NLS-1$
                    }

                }
            }
        }
        return (Context) func.exitFunction(sitEventCtx);
    }

    
    /**
     * Besides the base state handling, this ties state edits to the cached rows: after this call
     * the next render takes the rebuild branch of runUpdateComponentFromModel instead of appending
     * rows.
     */
    public void updateComponentFromState() {
        Function func = null;

        func = unit.entry(entryOf.Public,
                                  "updateComponentFromState"); //$NON-NLS-1$
        // if the state changes, then we should re-create the filtered cache
        // so it takes into account any changes in the filters
        filteredCacheModel = null;
        // if the event context is active, it needs to know of the max row change.
        // This has to be done before calling super.updateComponentFromState().
        if (ctx != null) {
            if (ctx instanceof SitEventContext) {
                ((SitEventContext)ctx).setMaxRows(maxRows);
            }
        }
        super.updateComponentFromState();
        func.exit();
    }
    

    public void updateComponentFromModel() {

        Function func = unit.entry(entryOf.Public,
                                           "updateComponentFromModel()"); //$NON-NLS-1$
        // Passing null makes runUpdateComponentFromModel either rebuild a missing cache or just
        // redraw the existing one without adding rows.
        updateComponentFromModel(null);
        func.exit();
    }


    /**
     * Updates the table on the event dispatch thread.
     */
    public void updateComponentFromModel(PBasedModel model) {

        Function func = unit.entry(entryOf.Public,
                                           "updateComponentFromModel(PBased)"); //$NON-NLS-1$
        // Copied into a final local so the anonymous Runnable below can capture it.
        final PBasedModel fm = model;
        // Swing components are meant to be changed on the event dispatch thread. Called from any
        // other thread, the work is queued with invokeLater and this method returns before the
        // table changes.
        if (SwingUtilities.isEventDispatchThread()) {
            runUpdateComponentFromModel(fm);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    runUpdateComponentFromModel(fm);
                }
            });
        }
        func.exit();
    }

    /** 
     * Rebuilds or extends the filtered cache and shows it in the table.
     * 
     * @param model
     */
    private void runUpdateComponentFromModel(PBasedModel model) {

        Function func = unit.entry(entryOf.Public,
                                           "runUpdateComponentFromModel(PBasedModel)"); //$NON-NLS-1$
        
        // The same permission checked in makeContext and required by registerAdapterType decides
        // between showing events and showing the authorization message.
        if (UserManager.getCurrentUser().isPermitted("KFW/EVENT/*/VIEW")) { //$NON-NLS-1$
            Context ctx = this.getContext();
            // With a context of any other type nothing in this branch runs, so the table is
            // neither changed nor redrawn.
            SitEventContext sitEventCtx = ((ctx instanceof SitEventContext) ? (SitEventContext) ctx
                    : null);
            if (sitEventCtx != null) {
                PBasedTable tableModel = ((SitEventContext) getContext())
                        .getCacheModel();
                // if we don't have the filtered cache model yet
                // we need to get a reference to the full cache model
                // and create the filtered cache model removing any
                // rows which do not meet the dataview/viewfilter
                // criteria and also enforcing any max row restrictions
                if (filteredCacheModel == null) {
                    // If the context has no cache model yet, filteredCacheModel stays null and the
                    // null check further down skips rendering.
                    if (tableModel != null) {
                        // The new table copies the source's -1020 and -1021 properties and its
                        // columns but starts with an empty DList. copy then fills it with the rows
                        // that pass filterModel, in the column order given by reorderModelColumns.
                        filteredCacheModel = new PBasedTable(tableModel.getProperty("-1020"), (String) tableModel.getProperty("-1021"), tableModel.getColumns(), new DList());
                        filteredCacheModel.copy((PBasedTable) reorderModelColumns((PBasedTable) filterModel(tableModel)), true, true);
                        // we got the cache, now trim entries down to the max row setting
                        // by removing entries at the back
                        while (filteredCacheModel.getRowCount() > maxRows)
                            filteredCacheModel.popBack();
                        int oldEntries = filteredCacheModel.getRowCount();
                        // give the rows ascending sequence numbers ending at Integer.MAX_VALUE
                        for (int k = 0; k < oldEntries; k++) {
                            PBasedArray row = (PBasedArray) filteredCacheModel.getRow(k);
                            // Example: with 3 rows, row 0 gets MAX_VALUE-2, row 1 MAX_VALUE-1 and
                            // row 2 MAX_VALUE. Subtracting before adding k keeps every
                            // intermediate value at or below Integer.MAX_VALUE, so the sum cannot
                            // overflow.
                            row.putProperty("-1020", new Integer(Integer.MAX_VALUE-(oldEntries-1)+k));
                        }
                    }
                } else if (model != null) {
                    // add the new row(s)
                    PBasedTable sourceModel = (PBasedTable) model;
                    // Reached only when a cache already exists and new rows were passed in. A null
                    // model with an existing cache skips straight to redrawing it.
                    int newEntries = sourceModel.getRowCount();
                    // Captured once, before any insertion, so it picks one numbering scheme for
                    // the whole batch.
                    boolean wasEmpty = (filteredCacheModel.getRowCount() == 0);
                    for (int i=0; i<newEntries; i++) {
                        // The row count is re-read for each new row because the previous iteration
                        // changed it. Once it has reached maxRows, each insert is paired with one
                        // removal from the back, so the count stays the same.
                        int oldEntries = filteredCacheModel.getRowCount();
                        // if we have hit the cached row limit, we'll shed the last entry
                        // to make room for the new one.
                        if (oldEntries >= maxRows)
                            filteredCacheModel.popBack();
                        // add the new row at the beginning
                        filteredCacheModel.pushFront(sourceModel.getRow(i));
                        if (wasEmpty) {
                            // the cache was empty: count down from Integer.MAX_VALUE
                            PBasedArray row = (PBasedArray) filteredCacheModel.getRow(0);
                            // Example: a first batch of 3 rows numbers row 0 as MAX_VALUE, row 1
                            // as MAX_VALUE-1 and row 2 as MAX_VALUE-2. Each is pushed to the
                            // front, so the last row of the batch ends up first.
                            row.putProperty("-1020", new Integer(Integer.MAX_VALUE-(i)));
                        }
                        else {
                            // the cache already held rows: base the sequence on their count
                            PBasedArray row = (PBasedArray) filteredCacheModel.getRow(0);
                            // Example: one new row arriving while the cache holds 4 rows gets
                            // MAX_VALUE-3, using the count taken before that row was inserted.
                            row.putProperty("-1020", new Integer(Integer.MAX_VALUE-(oldEntries-1)+i));
                        }
                    }
                    // The number of rows just added is passed to setWidthCalcForFirst before
                    // rendering and reset to 0 right after it, so the value applies only to this
                    // render.
                    setWidthCalcForFirst(newEntries);
                }
                // Both branches above can leave the cache null when the context has no cache yet;
                // rendering and the resizeColumns call with 0, -1, 0, -1 then do not happen.
                if (filteredCacheModel != null) {
                    super.updateComponentFromModel(filteredCacheModel);
                    this.resizeColumns(0, -1, 0, -1);
                }
                setWidthCalcForFirst(0);
            }
        } else {
            // Without the permission, a one-row table carrying the authorization message is shown
            // in place of events; the message is stored on that row under both -16009 and -1020.
            PBasedList rows = new PBasedList();
            PBasedModel row = new PBasedModel();

            String userMsg = msgBundle.getString("HOTLOG_REQUIRED_AUTH"); //$NON-NLS-1$
            row.putProperty("-16009", userMsg);
            row.putProperty("-1020", userMsg);

            rows.add(row);
            PBasedTable newModel = new PBasedTable(rows);

            // After -2103 is set to true on the table, a second row holding the
            // missing-authorization text is appended.
            newModel.putProperty("-2103", new Boolean(true));
            PBasedArray cols = new PBasedArray();
            cols.add(msgBundle.getString("HOTLOG_MISSING_REQUIRED_AUTH")); //$NON-NLS-1$
            newModel.addRow(cols);

            super.updateComponentFromModel(newModel);

            // The component is invalidated, revalidated and repainted directly. The workspace is
            // then flagged as unchanged, so displaying the message leaves it unmodified.
            JComponent comp = (JComponent) this.getComponent();
            comp.invalidate();
            comp.validate();
            comp.repaint();
            getWorkspace().setWorkspaceChanged(false);
        }
        func.exit();
    }

    /**
     * Empty: nothing is written back from the table into the state. State changes in this class go
     * through setState in actionPerformed.
     */
    public void updateStateFromComponent() {
    }

    /**
     * Also empty, so edits in the table view are not copied back into the event model by this
     * call.
     */
    public void updateModelFromComponent() {
    }

    /** 
     * Construct the popup menu.
     * 
     * @param popup
     * @param dispatcher
     * @param event
     */
    public void buildPopup(MenuDefinition popup,
                            ActionDispatcher dispatcher, AdapterInputEvent event) {

        Function func = unit.entry(entryOf.Public,
                                           "buildPopup"); //$NON-NLS-1$
        // All adapter-specific entries are added only in author mode; super.buildPopup at the end
        // runs in both cases.
        if (CNPGlobalAppContext.isAuthorModeEnabled()) {
            
    
          String columnName = null;
          // colName, cellValue, attributeType, formattedCellValue and removeThresholdName are
          // cleared on each author-mode popup and refilled only from the current selection.
          // lastMenu restarts at 0 so predicate numbering starts over.
          colName = null;
          cellValue = null;
          attributeType = null;
          formattedCellValue = null;
          boolean alreadyHasQuickFilter = false;
          boolean alreadyHasQuickThreshold = false;
          removeThresholdName = null;
          String alsoStr = ""; //$NON-NLS-1$
          lastMenu = 0x0;
    
          
          // Filter and threshold definitions share one property set stored in the adapter state
          // under -4050, the filter under -4051 and the threshold under -4055. actionPerformed
          // reads and writes the same keys.
          MutablePBased state = (MutablePBased)getState().getProperty("-4050");
          ExpressionDefinition expressionDefinition = null;
          ThresholdDefinition thresholdDefinition = null;
    
          if (state != null)
          {
            expressionDefinition = 
                   (ExpressionDefinition)state.getProperty("-4051");
          }
          if (state != null)
          {
              thresholdDefinition = 
                 (ThresholdDefinition)state.getProperty("-4055");
          }
          
    
          // A selectedRow or selectedColumn of -1 means nothing is selected. Cell text is taken
          // only when both are set, and the attribute-formatted text also needs the column to be
          // an Attribute and the cell to be non-null.
          if (selectedRow != -1 && selectedColumn != -1) {
            
              TableModelAdapter tma = (TableModelAdapter) ((JTable) getComponent()).getModel();
              Object cellObject = tma.getTable().getCell(selectedRow, selectedColumn);
              Object colObject = tma.getTable().getColumn(selectedColumn);
              if (cellObject != null) {
                  cellValue = cellObject.toString();
              }
              if (colObject instanceof Attribute && cellObject != null) {
                  Attribute a = (Attribute)colObject;
                  attributeType = (Number)a.getProperty("-16005");
                  formattedCellValue = a.format(cellObject, false);
              }
              
          }
          // Column name and id are read whenever a column is selected, even without a row. The id,
          // kept in attributeName, is what predicates are built on, as "#" followed by the id.
          if (selectedColumn != -1 )
          {
              TableModelAdapter x = (TableModelAdapter)  ((JTable)getComponent()).getModel();
              columnName = x.getColumnName(selectedColumn);
              colName = columnName;
              attributeName = (String)x.getColumnId(selectedColumn);
          }
          
          
         
          MenuDefinition temp = null;
          ActionAdapter menu = null;
          // set maxrows
          temp = popup.addMenu("EC_MAXROWS"); //$NON-NLS-1$
          // The three max-rows entries use action ids 102, 100 and 101, which are MAX_ROWS_50,
          // MAX_ROWS_100 and MAX_ROWS_500. The entry matching maxRows is shown selected; a maxRows
          // of any other value selects none.
          menu = new ActionAdapter(dispatcher, 102, 
                                   resBundle.getString("KFWn0003")); //$NON-NLS-1$
          if (maxRows == 50) {
              menu.setSelected(true);
          }
          temp.addSelectableAction(102);
          dispatcher.addAction(menu);
          menu = new ActionAdapter(dispatcher, 100, 
                                   resBundle.getString("KFWn0004")); //$NON-NLS-1$
          if (maxRows == 100) {
              menu.setSelected(true);
          }
          temp.addSelectableAction(100);
          dispatcher.addAction(menu);
          menu = new ActionAdapter(dispatcher, 101, 
                                   resBundle.getString("KFWn0005")); //$NON-NLS-1$
          if (maxRows == 500) {
              menu.setSelected(true);
          }
          temp.addSelectableAction(101);
          dispatcher.addAction(menu);
    
    
    
          ImageIcon quickFilterBase = new ImageIcon(imageBundle.getImage("KFWz0004"));
          ImageIcon thresholdBase = new ImageIcon(imageBundle.getImage("KFWz0005"));
    
    
          Enumeration expressionEnum = null;
          if (expressionDefinition != null)
          {
            expressionEnum = expressionDefinition.elements();
          }
          if (expressionEnum != null)
          {
            // Only whether a quick filter list exists matters here. When one does, the FILTER_ON
            // label below is prefixed with "AND ".
            while (expressionEnum.hasMoreElements())
            {
              ExpressionList theList = 
                           (ExpressionList) expressionEnum.nextElement();
              if (theList != null && theList.isQuick())
              {
                alreadyHasQuickFilter = true;
                alsoStr = "AND "; //$NON-NLS-1$
                break;
              }
            }
          }
    
          if (thresholdDefinition != null)
          {
              expressionEnum = thresholdDefinition.elements();
          }
          if (expressionEnum != null)
          {
            while (expressionEnum.hasMoreElements())
            {
              ExpressionList theList = 
                           (ExpressionList) expressionEnum.nextElement();
              if (theList != null && theList.isQuick())
              {
                alreadyHasQuickThreshold = true;
                break;
              }
            }
          }
          // A separator follows the max-rows menu only when at least one quick filter or quick
          // threshold already exists.
          if ( (alreadyHasQuickFilter == true) 
               || (alreadyHasQuickThreshold == true) )
          {
            popup.addSeparator();
          }
    
          // The filter submenu appears when there is something to add (a selected cell) or
          // something to remove (an existing quick filter).
          if ( ((selectedRow != -1) && (selectedColumn != -1)) 
               || (alreadyHasQuickFilter == true) )
          {
              temp = popup.addMenu("EC_SET_FILTER"); //$NON-NLS-1$
              temp.putProperty("-3000", quickFilterBase);
          }
          if ((selectedRow != -1) && (selectedColumn != -1)) {
              // Label example: with an existing quick filter, a column named Severity and a cell
              // formatted as Critical, the entry reads "AND Severity EQ Critical".
              menu = new ActionAdapter(dispatcher,
                                       FILTER_ON, alsoStr + columnName
                                                            + " EQ " + formattedCellValue); //$NON-NLS-1$
              temp.addAction(FILTER_ON);
              dispatcher.addAction(menu);
          }
          if (expressionDefinition != null)
          {
              if (alreadyHasQuickFilter == true) {
                  temp.addSeparator();
              }
              Enumeration anEnum = null;
              MenuDefinition removePred = null;
              if (expressionDefinition != null)
              {
                anEnum = expressionDefinition.elements();
              }
              if (anEnum != null)
              {
                while (anEnum.hasMoreElements())
                {
                  ExpressionList theList = 
                               (ExpressionList) anEnum.nextElement();
                  if (theList != null && theList.isQuick())
                  {
                    
                    // The remove-predicate submenu is created lazily, when the first quick list is
                    // found.
                    if (removePred == null)
                    {
                      removePred = 
                          temp.addMenu("EC_REMOVE_FILTER_PREDICATE"); //$NON-NLS-1$
                    }
                    
                    Enumeration preds = 
                              theList.elements();
                   
                    if (preds != null)
                    {
                      while (preds.hasMoreElements())
                      {
                        ExpressionPredicate pred = 
                                     (ExpressionPredicate) preds.nextElement();
                        if (lastMenu == 0x0)
                        {
                          // Removal ids start at REMOVE_FILTER_PREDICATE (110) and rise across
                          // every predicate of every quick list, in enumeration order. The default
                          // branch of actionPerformed walks the lists in the same order to map an
                          // id back to its predicate. Example: two predicates get ids 110 and 111.
                          lastMenu = REMOVE_FILTER_PREDICATE - 1;
                        }
                        menu = new ActionAdapter(dispatcher, 
                                                 ++lastMenu, 
                                                 pred.formPredicate(false, true, false, true));
                        removePred.addAction(lastMenu);
                        dispatcher.addAction(menu);
                      }
                    }
                  }
                }
              }
            
              // Remove-all is offered only when a quick filter exists.
              if (alreadyHasQuickFilter == true) {
                  menu = new ActionAdapter(dispatcher, 
                                           REMOVE_ALL_FILTERS, 
                                                            resBundle.getString("KFWn0007")); //$NON-NLS-1$
                  temp.addAction(REMOVE_ALL_FILTERS);
                  dispatcher.addAction(menu);
              }
          }
      
          
          if ( ((selectedRow != -1) && (selectedColumn != -1)) 
                  || (alreadyHasQuickThreshold == true) )
          {
              // The threshold submenu follows the same rule as the filter submenu: a selected cell
              // or an existing quick threshold.
              temp = popup.addMenu("EC_SET_THRESHOLD"); //$NON-NLS-1$
              temp.putProperty("-3000", thresholdBase);
          }
          
          if ((selectedRow != -1) && (selectedColumn != -1)) {
              // Each of the three severity entries is labelled "column EQ value" and uses the "_L"
              // icon of its ResourceGroup. The action id, CRITICAL, WARNING or INFO, later picks
              // the threshold in actionPerformed.
              ResourceGroup criticalIcon = new ResourceGroup("Critical");
              criticalIcon.setIcon(criticalIcon.getIcon("_L"));
              menu = new ActionAdapter(dispatcher,
                                       CRITICAL, columnName + " EQ "
                                                      + formattedCellValue,
                                                      criticalIcon.getIcon());
              temp.addAction(CRITICAL);
              dispatcher.addAction(menu);
          }
       
          if ((selectedRow != -1) && (selectedColumn != -1)) {
              ResourceGroup warningIcon = new ResourceGroup("Warning");
              warningIcon.setIcon(warningIcon.getIcon("_L"));
              menu = new ActionAdapter(dispatcher,
                                       WARNING, 
                                       columnName + " EQ "
                                                      + formattedCellValue,
                                       warningIcon.getIcon());
              temp.addAction(WARNING);
              dispatcher.addAction(menu);
          }
       
          if ((selectedRow != -1) && (selectedColumn != -1)) {
              ResourceGroup infoIcon = new ResourceGroup("Informational");
              infoIcon.setIcon(infoIcon.getIcon("_L"));
              menu = new ActionAdapter(dispatcher,
                                       INFO, 
                                       columnName + " EQ "
                                                      + formattedCellValue,
                                       infoIcon.getIcon());
              temp.addAction(INFO);
              dispatcher.addAction(menu);
          }
       
          
          if (thresholdDefinition != null)
          {
              // lastMenu is reset here so threshold removal ids start at
              // REMOVE_THRESHOLD_PREDICATE (151), apart from the filter range.
              lastMenu = 0x0;
              if (alreadyHasQuickThreshold == true) {
                  temp.addSeparator();
                 
              }
              Enumeration anEnum = null;
              MenuDefinition removeThresh = null;
              anEnum = thresholdDefinition.elements();
              if (anEnum != null)
              {
                  while (anEnum.hasMoreElements())
                  {
                    ExpressionList theList = 
                                 (ExpressionList) anEnum.nextElement();
                    if (theList != null && theList.isQuick())
                    {
                      
                      if (removeThresh == null)
                      {
                        removeThresh = 
                            temp.addMenu("EC_REMOVE_THRESHOLD_PREDICATE"); //$NON-NLS-1$
                      }
                      Enumeration preds = 
                                theList.elements();
                     
                      if (preds != null)
                      {
                        while (preds.hasMoreElements())
                        {
                          ExpressionPredicate pred = 
                                       (ExpressionPredicate) preds.nextElement();
                          if (lastMenu == 0x0)
                          {
                            lastMenu = REMOVE_THRESHOLD_PREDICATE - 1;
                          }
                          ResourceGroup pic = null; 
                          // The list id chooses the icon: 30 shows the Warning icon, 25 the
                          // Informational icon, and any other id the Critical icon.
                          if (theList.id() == 30)
                          {
                              pic = new ResourceGroup("Warning");
                          }
                          if (theList.id() == 25)
                          {
                              pic = new ResourceGroup("Informational");
                          }
                          // default to the critical icon
                          if (pic == null)
                          {
                              pic = new ResourceGroup("Critical"); //$NON-NLS-1$
                          }
                          pic.setIcon
                                   (pic.getIcon("_L"));
                          menu = new ActionAdapter(dispatcher, 
                                                   ++lastMenu, 
                                             pred.formPredicate(false, true, false, true),
                                             pic.getIcon());
                          removeThresh.addAction(lastMenu);
                          dispatcher.addAction(menu);
                        }
                      }
                    }
                  }
                 
              }
              if (alreadyHasQuickThreshold == true) {
                  menu = new ActionAdapter(dispatcher, 
                                           REMOVE_ALL_THRESHOLDS, 
                    resBundle.getString("KFWn0006")); //$NON-NLS-1$
                  temp.addAction(REMOVE_ALL_THRESHOLDS);
                  dispatcher.addAction(menu);
              }
          }
          // A closing separator divides these entries from those that super.buildPopup adds.
          popup.addSeparator();
          
        }
        
        super.buildPopup(popup, dispatcher, event);
        func.exit();
    }

    /**
     * Dispatches popup actions by id. Filter and threshold edits follow one pattern: change the
     * definition inside the -4050 property set, mark the workspace changed, empty and drop
     * filteredCacheModel, then ask the base class to update and repaint. Unrecognised ids go to
     * super.actionPerformed.
     */
    public void actionPerformed(ActionAdapterEvent e) {

        Function func = null;
        MutablePBased state = null;
        Workspace workspace = null;
        
        func = unit.entry(entryOf.Public,
                                  "actionPerformed"); //$NON-NLS-1$
        int action = 0;
        state = getState();
        
          
        workspace = getWorkspace();
        switch (action = e.getAction()) {
                
            case FILTER_ON:
            {
              MutablePBased filterstate = null;
              // A missing property set or definition is replaced by a new FilterExpression
              // definition, which is stored into the state further down.
              filterstate = (MutablePBased)state.getProperty("-4050");
              ExpressionDefinition expressionDefinition = null;
              
              if (filterstate != null)
              {
                expressionDefinition = 
                       (ExpressionDefinition)filterstate.getProperty("-4051");
              }
    
              if (expressionDefinition == null)
              {
                expressionDefinition = 
                    new ExpressionDefinition("FilterExpression");
              }
              ExpressionList filterlist = null;
              ExpressionPredicate predicate = null;
              String function = "VALUE"; //$NON-NLS-1$
              
              Enumeration anEnum = null;
              anEnum = expressionDefinition.elements();
              if (anEnum != null)
              {
                  // Only the first quick list is searched. Within it, the predicate whose id
                  // equals "#" plus the selected column's id, ignoring case, is reused instead of
                  // creating a second one for that column.
                  findPred:
                  while (anEnum.hasMoreElements())
                  {
                    ExpressionList theList = 
                                 (ExpressionList) anEnum.nextElement();
                    if (theList != null && theList.isQuick())
                    {
                        //  there is already a quick filter
                        filterlist = theList;
                        Enumeration preds = 
                                  filterlist.elements();
                        if (preds != null)
                        {
                          while (preds.hasMoreElements())
                          {
                            ExpressionPredicate pred = 
                                         (ExpressionPredicate) preds.nextElement();
                            if (pred.id().equalsIgnoreCase("#" + attributeName))
                            {
                              predicate = pred;
                              break;
                            }
                          }
                        }
                        break findPred;
                    }
                  }
                }
                // An attribute type of 8 switches the predicate function from VALUE to DATE; the
                // threshold branch applies the same test.
                if (attributeType != null && attributeType.longValue() == 8L)
                    function = "DATE"; //$NON-NLS-1$
                if (predicate == null)
                {
                  predicate = new ExpressionPredicate(function,
                                                      "#" + attributeName, "EQ",
                                                      formattedCellValue,
                                                      "AND"); //$NON-NLS-1$
                  predicate.setFormatter("{1} {2} {3}");
                  String theSQL = null;
                  AbstractFunctor f = null;
                  // If the functor lookup throws, it is tried once more; an exception from the
                  // second attempt is not caught and leaves this method.
                  try {
                    f = (AbstractFunctor)FunctorMgr.getManager().getFunctor(predicate.function());
                  }
                  catch (Exception eMUST_OTHERWISE_IGNORE) {
                      f = (AbstractFunctor)FunctorMgr.getManager().getFunctor(predicate.function());
                  }
                  // The SQL text comes from the functor's predicate mapper, applied to the value
                  // after tryToConvertEnumerationToValue. With no mapper the SQL stays null.
                  FunctorEditor.PredicateMapper thePredicateMapper =
                          ((FunctorEditor)f).getPredicateMapper();
                  if (thePredicateMapper != null)
                  {
                    String workValue = 
                        ExpressionHelper.tryToConvertEnumerationToValue(
                                predicate.attribute(), 
                                predicate.value());
                    theSQL = thePredicateMapper.mapPredicateToSQL(f, 
                                                                  predicate.tableName(), 
                                                                  predicate.visualOperator(), 
                                                                  workValue);
                  }
                  predicate.setSQL(theSQL);
                  // The table name is then replaced by the attribute, and the caption is derived
                  // from it. The threshold actions later compare captions with column names.
                  predicate.setTableName(predicate.attribute());
                  ExpressionHelper.setCaptionNameFromTableName(predicate);
                  predicate.setConnector("AND");
    
                  if (filterlist != null)
                  {
                    filterlist.addPredicate(predicate);
                  }
                }
                else
                {
                  predicate.setFunction(function);
                  predicate.setValue(formattedCellValue);
                  if (filterlist != null)
                  {
                    filterlist.addPredicate(predicate);
                  }
                }
                
                // A new quick list joins the definition with an OR connector, while predicates
                // inside a list are joined with AND.
                if (filterlist == null)
                {
                  //  there wasn't already a quickfilter create one
                  //  with the current predicate
                  filterlist = new ExpressionList();
                  filterlist.setQuick(true);
                  filterlist.addPredicate(predicate);
                  expressionDefinition.addExpression(filterlist, 
                                                     "OR");
                }
                
    
                // The definition is written back into the existing property set, or into a new
                // PropertySet, and the whole state then goes through setState.
                if (filterstate != null)
                {
                  filterstate.putProperty("-4051", 
                                          expressionDefinition);
                  state.putProperty("-4050", 
                                    filterstate);
                }
                else
                {
                  MutablePBased newstate = new PropertySet();
                  newstate.putProperty("-4051", 
                                       expressionDefinition);
                  state.putProperty("-4050", 
                                    newstate);
                }
                setState(state);
                if (workspace != null) {
                    workspace.setWorkspaceChanged(true);
                }
    
                // The cache may not exist yet, so it is only cleared when present.
                if (filteredCacheModel != null) filteredCacheModel.clear();
                // Setting the cache to null is what makes the next runUpdateComponentFromModel
                // rebuild it through filterModel with the changed definition.
                filteredCacheModel = null;
                super.updateComponentFromModel();
                repaintTable();
    
                break;
            }
            
              case MAX_ROWS_50:
                // Each max-rows choice sets the field, trims the cache through _adjustRowLimit and
                // stores the limit under -20001, which initialize restores. Unlike the filter
                // actions, this one does not drop the cache.
                maxRows = 50;
                this._adjustRowLimit(maxRows);
                state.putProperty("-20001", 
                                  new Integer(
                      50));
                setState(state);
                if (workspace != null) {
                    workspace.setWorkspaceChanged(true);
                }
                break;
              case MAX_ROWS_100:
                maxRows = 100;
                this._adjustRowLimit(maxRows);
                state.putProperty("-20001", 
                                  new Integer(
                    100));
                setState(state);
                if (workspace != null) {
                    workspace.setWorkspaceChanged(true);
                }
                break;
            case MAX_ROWS_500:
                maxRows = 500;
                this._adjustRowLimit(maxRows);
                state.putProperty("-20001", 
                                  new Integer(
                    500));
                setState(state);
                if (workspace != null) {
                    workspace.setWorkspaceChanged(true);
                }
                break;
    
      case REMOVE_ALL_FILTERS:
      case REMOVE_ALL_THRESHOLDS:
      case REMOVE_THRESHOLD:
      {
        // Three actions share this block: REMOVE_ALL_FILTERS edits the -4051 definition, and the
        // other two edit the -4055 definition.
        MutablePBased  filterstate2 = (MutablePBased)state.getProperty("-4050");
        if (action == REMOVE_ALL_FILTERS)
        {
          ExpressionDefinition expressionDefinition2 = null;
          if (filterstate2 != null)
          {
            expressionDefinition2 = 
                   (ExpressionDefinition)filterstate2.getProperty("-4051");
          }
          Enumeration expressionEnum = null;
    
          if (expressionDefinition2 != null)
          {
            expressionEnum = expressionDefinition2.elements();
          }
    
          if (expressionEnum != null)
          {
            while (expressionEnum.hasMoreElements())
            {
              ExpressionList theList = 
                           (ExpressionList) expressionEnum.nextElement();
              // Every quick list is removed; lists that are not quick are kept.
              if (theList.isQuick())
              {
                expressionDefinition2.removeExpression(theList);
              }
            }
          }
          Enumeration tester = expressionDefinition2.elements();
          if (tester == null)
          {
            filterstate2.removeProperty("-4051");
          }
        } 
        else
        {
          ThresholdDefinition thresholdDefinition = null;
          if (filterstate2 != null)
          {
            thresholdDefinition = 
                   (ThresholdDefinition)filterstate2.getProperty("-4055");
          }
          Enumeration expressionEnum = null;
    
          if (thresholdDefinition != null)
          {
            expressionEnum = thresholdDefinition.elements();
          }
          if (expressionEnum != null)
          {
            while (expressionEnum.hasMoreElements())
            {
              ExpressionList theList = 
                           (ExpressionList) expressionEnum.nextElement();
              if (theList != null && theList.isQuick())
              {
                // REMOVE_THRESHOLD removes a quick list only if one of its predicates has a
                // caption equal to removeThresholdName, ignoring case. REMOVE_ALL_THRESHOLDS
                // removes every quick list.
                if (action == REMOVE_THRESHOLD)
                {
                  Enumeration expressionPredEnum = null;
                  expressionPredEnum = theList.elements();
                  if (expressionPredEnum != null)
                  {
                    while (expressionPredEnum.hasMoreElements())
                    {
                      ExpressionPredicate pred = 
                                   (ExpressionPredicate) expressionPredEnum.nextElement();
                      if (pred.captionName().equalsIgnoreCase(removeThresholdName))
                      {
                        thresholdDefinition.removeExpression(theList);
                        break;
                      }
                    }
                  }
                }
                else
                {
                  thresholdDefinition.removeExpression(theList);
                }
              }
            }
          }
          Enumeration tester = thresholdDefinition.elements();
          if (tester == null)
          {
            filterstate2.removeProperty("-4055");
          }
        }
        // When the property set has no entries left, it is removed from the state altogether.
        if (filterstate2 != null && filterstate2.propertyCount() == 0)
        {
          state.removeProperty("-4050");
        }
        // rebuild the filtered cache so the table reflects the current filters
        if (workspace != null) {
            workspace.setWorkspaceChanged(true);
        }
    
        if (filteredCacheModel != null) filteredCacheModel.clear();
        filteredCacheModel = null;
        super.updateComponentFromModel();
        repaintTable();
    
        break;
      }
    
      case CRITICAL:
      case WARNING:
      case INFO:
      {
        // The three severity actions add a quick threshold for the selected cell, using the
        // ThresholdDefinition from the state or a new one.
        MutablePBased threshstate = (MutablePBased)state.getProperty("-4050");
        ThresholdDefinition thresholdDefinition = null;
        if (threshstate != null)
        {
            thresholdDefinition = (ThresholdDefinition)threshstate.getProperty("-4055");
        }
    
        if (thresholdDefinition == null)
        {
            thresholdDefinition = new ThresholdDefinition(
                    "ThresholdExpression");
        }
        ExpressionList threshList = null;
        
        Threshold value = null;
        String compID = null;
        
        switch (e.getAction()) {
            case CRITICAL:
              compID = "Critical";
              break;
            case WARNING:
              compID = "Warning";
              break;
            case INFO:
              compID = "Informational";
              break;
            default:
              break;
          }
          // compID names the threshold to look up in ThresholdMap. When none is found, the
          // definition is left as it is, but it is still stored and the cache is still rebuilt.
          value = ThresholdMap.getThresholdForID(compID);
    
        ExpressionPredicate thePred = null;
        if (value != null)
        {
          ExpressionPredicate threshPredicate = null;
          Enumeration anEnumeration = null;
          anEnumeration = thresholdDefinition.elements();
    
          if (anEnumeration != null)
          {
            while (anEnumeration.hasMoreElements())
            {
              ExpressionList workList = 
                           (ExpressionList) anEnumeration.nextElement();
              // Only the first quick list is examined. If any of its predicates has a caption
              // equal to the selected column name and a raw value equal to the selected formatted
              // value, that whole list is removed before the new threshold is added.
              if (workList != null && workList.isQuick())
              {
                //  drop the first quick list if it already holds
                //  a predicate for this column and value
                Enumeration anUberEnumeration = null;
                anUberEnumeration = workList.elements();
                if (anUberEnumeration != null)
                {
                  while (anUberEnumeration.hasMoreElements())
                  {
                    thePred = 
                      (ExpressionPredicate)anUberEnumeration.nextElement();
                    if (thePred.captionName().equalsIgnoreCase(colName)
                        && formattedCellValue.equalsIgnoreCase(thePred.rawValue()))
                    {
                      thresholdDefinition.removeExpression(
                                  workList);
                      break;
                    }
                  }
                }
                break;
              }
            }
            threshList = null;
          }
          if (threshPredicate == null)
          {
            threshList = null;
          }
          if (threshList == null)
          {
            // The new list is created from the threshold's severity level as an int and marked
            // quick just below.
            threshList = new ExpressionList(value.severityLevel().intValue());
          }
          threshList.setQuick(true);
          String function = "VALUE"; //$NON-NLS-1$
          if (attributeType != null && attributeType.longValue() == 8L)
              function = "DATE"; //$NON-NLS-1$
          if (threshPredicate == null)
          {
            // The predicate is built the same way as in FILTER_ON, then placed alone in the new
            // list, which is added to the definition.
            threshPredicate = new ExpressionPredicate(function,
                                                      "#" + attributeName,
                                                      "EQ",
                                                      formattedCellValue,
                                                      "AND"); //$NON-NLS-1$
            threshPredicate.setFormatter("{1} {2} {3}");
            String theSQL = null;
            AbstractFunctor f = null;
            try {
              f = (AbstractFunctor)FunctorMgr.getManager().getFunctor(threshPredicate.function());
            }
            catch (Exception e1_IGNOREMUST) {
                f = (AbstractFunctor)FunctorMgr.getManager().getFunctor(threshPredicate.function());
            }
            FunctorEditor.PredicateMapper thePredicateMapper = 
              ((FunctorEditor)f).getPredicateMapper();
            if (thePredicateMapper != null)
            {
              String workValue = 
                ExpressionHelper.tryToConvertEnumerationToValue(
                        threshPredicate.attribute(), 
                        threshPredicate.value());
              theSQL = thePredicateMapper.mapPredicateToSQL(f, 
                                                            threshPredicate.tableName(), 
                                                            threshPredicate.visualOperator(), 
                                                            workValue);
            }
            threshPredicate.setSQL(theSQL);
            threshPredicate.setTableName(threshPredicate.attribute());
            ExpressionHelper.setCaptionNameFromTableName(threshPredicate);
            threshList.addPredicate(threshPredicate);
            threshList.setConnector("AND");
            thresholdDefinition.addExpression(threshList);
          }
          else
          {
            threshPredicate.setFunction(function);
            thePred.setFunction(function);
            threshPredicate.setValue(formattedCellValue); 
            thePred.setValue(formattedCellValue);
    
            if (threshList != null)
            {
              threshList.setId(value.severityLevel()); 
              threshList.addPredicate(threshPredicate);
            }
          }
          
          if (threshList == null)
          {
            //  there wasn't already a quickfilter create one
            //  with the current predicate
            threshList = new ExpressionList(
                    value.severityLevel().intValue());
            threshList.setQuick(true);
            threshList.addPredicate(threshPredicate);
            thresholdDefinition.addExpression(threshList);
          }
        }
        // Stored back under -4055 in the same way FILTER_ON stores -4051.
        if (threshstate != null)
        {
          threshstate.putProperty("-4055", 
                                  thresholdDefinition);
          state.putProperty("-4050", 
                            threshstate);
        }
        else
        {
          MutablePBased newstate = new PropertySet();
          newstate.putProperty("-4055", 
                                        thresholdDefinition);
          state.putProperty("-4050", 
                            newstate);
        }
        setState(state);
        if (workspace != null) {
            workspace.setWorkspaceChanged(true);
        }
    
        if (filteredCacheModel != null) filteredCacheModel.clear();
        filteredCacheModel = null;
        super.updateComponentFromModel();
        repaintTable();
    
        break;
      }
    
      default:
        // Ids 110 to 150 remove one filter predicate. The counter takes 110 at the first predicate
        // and advances over every predicate of every quick list, in the order buildPopup numbered
        // them. Example: quick lists holding two and one predicates map 110 and 111 to the first
        // list and 112 to the second.
        if (action >= REMOVE_FILTER_PREDICATE && action <= REMOVE_FILTER_LAST_ID)
        {
          int sequence = 0;
          MutablePBased  filterstate = (MutablePBased)state.getProperty("-4050");
          ExpressionDefinition expressionDefinition = null;
    
          if (filterstate != null)
          {
            expressionDefinition = 
                   (ExpressionDefinition)filterstate.getProperty("-4051");
          }
    
          // When there is no filter definition, nothing changes and the table is not rebuilt.
          if (expressionDefinition != null)
          {
            Enumeration anEnum = null;
            anEnum = expressionDefinition.elements();
            if (anEnum != null)
            {
              while (anEnum.hasMoreElements())
              {
                ExpressionList theList = 
                             (ExpressionList) anEnum.nextElement();
                if (theList != null && theList.isQuick())
                {
                  Enumeration expressionPredEnum = 
                            theList.elements();
                  if (expressionPredEnum != null)
                  {
                    while (expressionPredEnum.hasMoreElements())
                    {
                      ExpressionPredicate pred = 
                                   (ExpressionPredicate) expressionPredEnum.nextElement();
                      if (sequence == 0)
                      {
                        sequence = REMOVE_FILTER_PREDICATE - 1;
                      }
                      sequence++;
                      if (sequence == action)
                      {
                        theList.remove(pred);
                        // A list left with no predicates is removed from the definition as well.
                        if (theList.size() == 0)
                        {
                          expressionDefinition.removeExpression(theList);
                        }
                      }
                    }
                    Enumeration tester = 
                              expressionDefinition.elements();
                    // After each quick list is walked, an empty definition causes -4051 to be
                    // removed from the property set.
                    if (tester == null || !tester.hasMoreElements())
                    {
                      filterstate.removeProperty("-4051");
                    }
                  }
                }
              }
            }
            // rebuild the filtered cache so the table reflects the current filters
            if (workspace != null) {
                workspace.setWorkspaceChanged(true);
            }
            if (filteredCacheModel != null) filteredCacheModel.clear();
            filteredCacheModel = null;
            super.updateComponentFromModel();
            repaintTable();
          }
        }
        else if (action >= REMOVE_THRESHOLD_PREDICATE && action <= REMOVE_THRESHOLD_LAST_ID)
        {
          // Ids 151 to 199 remove one threshold predicate. They are counted the same way, starting
          // at 151, and the same empty-list and empty-definition cleanup follows under -4055.
          int sequence = 0;
          MutablePBased propertyset2 = (MutablePBased)state.getProperty("-4050");
          ThresholdDefinition thresholdDefinition = null;
         
          if (propertyset2 != null)
          {
            thresholdDefinition = 
               (ThresholdDefinition)propertyset2.getProperty("-4055");
          }
      
          if (thresholdDefinition != null)
          {
            Enumeration anEnum = null;
            anEnum = thresholdDefinition.elements();
            if (anEnum != null)
            {
              while (anEnum.hasMoreElements())
              {
                ExpressionList theList = 
                             (ExpressionList) anEnum.nextElement();
                if (theList != null && theList.isQuick())
                {
                  Enumeration expressionPredEnum = 
                            theList.elements();
                  if (expressionPredEnum != null)
                  {
                    while (expressionPredEnum.hasMoreElements())
                    {
                      ExpressionPredicate pred = 
                                   (ExpressionPredicate) expressionPredEnum.nextElement();
                      if (sequence == 0)
                      {
                        sequence = REMOVE_THRESHOLD_PREDICATE - 1;
                      }
                      sequence++;
                      if (sequence == action)
                      {
                        theList.remove(pred);
                        if (theList.size() == 0)
                        {
                          thresholdDefinition.removeExpression(theList);
                        }
                      }
                    }
                    Enumeration tester = 
                              thresholdDefinition.elements();
                    if (tester == null || !tester.hasMoreElements())
                    {
                      propertyset2.removeProperty("-4055");
                    }
                  }
                }
              }
            }
            if (workspace != null) {
                workspace.setWorkspaceChanged(true);
            }
      
            if (filteredCacheModel != null) filteredCacheModel.clear();
            filteredCacheModel = null;
            super.updateComponentFromModel();
            repaintTable();
          }
        }
        else {
          // Any other id is left to the base class.
          super.actionPerformed(e);
        }
        break;
      }
          
      func.exit();
    }

    /** 
     * Applies a new row limit to the context and trims the filtered cache.
     * 
     * @param rowLimit
     */
    private void _adjustRowLimit(int rowLimit) {

        // Assumes the current context is a SitEventContext, since it is cast without a check. When
        // the cache holds between 1 and rowLimit rows, it returns without repainting; otherwise
        // rows are removed from the back until the count equals rowLimit, and the table is
        // repainted. Example: 500 rows and a limit of 50 remove 450; an empty or missing cache
        // removes nothing but still repaints.
        int oldLimit = 0;

        ((SitEventContext)this.ctx).setMaxRows(rowLimit);
        if (filteredCacheModel != null) {
            oldLimit = filteredCacheModel.getRowCount();
        }
        if (oldLimit <= rowLimit && oldLimit != 0) {
            return;
        }
        while (oldLimit-- > rowLimit) {
            filteredCacheModel.popBack();
        }
        this.repaintTable();
        return;
    }

    /** Returns the event cache model when the context provides one. */
    public PBasedModel getModel() {

        // Callers get the context's full cache, not the filtered, size-capped table this adapter
        // draws. Without a SitEventContext, the base model field is returned.
        Context ctx = getContext();
        PBasedModel mod = this.model;

        if (ctx != null && ctx instanceof SitEventContext) {
            mod = ((SitEventContext) ctx).getCacheModel();
        }
        return mod;
    }

    /** 
     * Checks whether the given adapter uses a situation event context.
     * 
     * @param adapter
     * @return
     */
    public boolean isCompatibleWithContext(final Adapter adapter) {

        Function func = unit.entry(entryOf.Public,
                                           "isCompatibleWithContext"); //$NON-NLS-1$
        boolean b = false;

        // Compatible only with adapters whose context is a SitEventContext; a null adapter is not
        // compatible.
        if (adapter != null && adapter.getContext() instanceof SitEventContext) {
            b = true;
        }
        return func.exitFunction(b);
    }

    public boolean getAttributesOnFirstDrop() {
        return false;
    }

    /** Cleanup. */
    public void cleanup() {

        Function func = unit.entry(entryOf.Public,
                                           "cleanup()"); //$NON-NLS-1$
        // The base cleanup runs first; then the filtered cache is emptied and released.
        super.cleanup();

        if (filteredCacheModel != null) {
            filteredCacheModel.clear();
            filteredCacheModel = null;
        }
        func.exit();
    }

    /** Register the adapter type. */
    public static void registerAdapterType() {

        // Builds the type description as nested property models and hands it to ObjectFactory. A
        // failure to build or register is only traced, and the method returns normally without
        // registering the type.
        Function func = unit.entry(entryOf.Public,
                                           "registerAdapterType()"); //$NON-NLS-1$
        // ---------------------------------------------

        PBasedModel modType = null;
        PropertySet modCaps = null;
        PBasedModel modInit = null;

        // ---------------------------------------------

        modType = new PBasedModel(
                                  "LAVACONSOLE",
                                  "candle.fw.pres.AdapterType",
                                  "LAVACONSOLE"); //$NON-NLS-1$
        // -4000 carries this class's fully qualified name, the same text used as the name of the
        // init model below.
        modType.putProperty("-4000",
                                    "candle.fw.pres.adapters.HotLogAdapter"); //$NON-NLS-1$
        modType.putProperty("-1021A",
                                    "kfw.HotLogAdapter"); //$NON-NLS-1$
        modType.putProperty("-1010",
                                    "PropertySet");

        Array       requiredTelCaps;
        requiredTelCaps = new Array();
        // The required permission is the same one that makeContext and runUpdateComponentFromModel
        // check at run time.
        requiredTelCaps.add(new String("KFW/EVENT/*/VIEW")); //$NON-NLS-1$
        modType.putProperty("-2012",
                                    requiredTelCaps);

        modCaps = new PropertySet();
        modCaps.putProperty("-1020", "LAVACONSOLE");
        modCaps.putProperty("-1028",
                                    "FW");
        modType.putProperty("-1031", modCaps);

        // add the filter, threshold and style panels
        modType.putProperty("-4010", new String[]{"candle.fw.pres.dialogs.FilterPanel", 
                                                  "candle.fw.pres.dialogs.ThresholdPanel",
                                                  "candle.fw.pres.dialogs.StylePanel"});

        // set header and footer default
        PropertySet headerFooter = new PropertySet();
        headerFooter.putProperty("Header", "ChartTitlePanel");
        headerFooter.putProperty("Footer", "ChartTitlePanel");
        modType.putProperty("-4245", headerFooter);

        modType.putProperty("-4244",  "HotLogImageMapPanel");
        
        modType.putProperty("-4246", "Header");

        // The init model names SitEventContext under -4067 and carries the wrapper model under
        // -1029.
        modInit = new PBasedModel("candle.fw.pres.adapters.HotLogAdapter");
        modInit.putProperty(
                            "-1022",
                            NamedAttributeHelper
                                .resolveText("kfw:LAVACONSOLE_TEXT")); //$NON-NLS-1$
        modInit.putProperty("-1021A",
                                    "kfw.HotLogAdapter"); //$NON-NLS-1$
        modInit.putProperty("-4067",
                                    "candle.fw.pres.SitEventContext"); //$NON-NLS-1$
        modInit.putProperty("-2103", true);
        modInit.putProperty("-2103a", true);

                // Create the wrapper model
                PBasedModel modWrapper = new PBasedModel();
                // The wrapper settings include two Helvetica font entries and -2508 set to
                // Integer.MAX_VALUE - 1, the same number makeContext uses as the pull size.
                modWrapper.putProperty("-4201", 7);
                modWrapper.putProperty("-4203a", false);
                modWrapper.putProperty("-4204", false);
                modWrapper.putProperty("-4206", "Helvetica");
                modWrapper.putProperty("-4208", 1);
                modWrapper.putProperty("-4207", 16);
                modWrapper.putProperty("-4209", false);
                modWrapper.putProperty("-4211", "Helvetica");
                modWrapper.putProperty("-4213", 0);
                modWrapper.putProperty("-4212", 14);
                modWrapper.putProperty("-2508", Integer.MAX_VALUE - 1);

                // Add the wrapper model
                modInit.putProperty("-1029", modWrapper);
                modType.putProperty("-4060", modInit);

        //
        // Create a new AdapterType based off the constructed PBasedModel.
        //
        try {
            // Any exception from building, casting or adding the type is caught below.
            AdapterType aType = (AdapterType) ObjectFactory.make(modType);

            AdapterTypeTable.addAdapterType(aType);

        } catch (Exception e) {
            if (func.isTracing(classOf.Error)) {
                func.print("EXCEPTION: HotLogAdapter could not be registered"); //$NON-NLS-1$
                func.print(e, false);
            }
        }
        func.exit();
    }

    /**
     * Set by makeContext. runUpdateComponentFromModel uses its own local of the same name, taken
     * from getContext.
     */
    private SitEventContext sitEventCtx = null;

    /**
     * Report request created by makeContext while this is null and kept for later calls.
     */
    private PBasedRequest request = null;

    /**
     * Rendered rows, newest at the front, with sequence numbers under -1020. Null means the next
     * render rebuilds it from the context's full cache; filter and threshold actions, state
     * updates and cleanup set it to null.
     */
    private PBasedTable filteredCacheModel = null;
    /**
     * Row cap for the cache. 50 matches a default selection in the max-rows menu, and initialize
     * may replace it with the value stored under -20001.
     */
    private int maxRows = 50;

    /**
     * Filled by buildPopup from the selected column and cell, and read by actionPerformed to build
     * or match predicates.
     */
    private String attributeName = null;
    private String colName = null;
    private Number attributeType = null;
    private String cellValue = null;
    private String formattedCellValue = null;
    /**
     * Compared with predicate captions by REMOVE_THRESHOLD; buildPopup resets it to null.
     */
    private String removeThresholdName = null;

    /**
     * These are action ids, not row counts: MAX_ROWS_500 is 101 and MAX_ROWS_50 is 102, which is
     * why buildPopup registers 102, 100 and 101 for the 50, 100 and 500 entries.
     */
    private static final int MAX_ROWS_100 = 100;
    private static final int MAX_ROWS_500 = 101;
    private static final int MAX_ROWS_50 = 102;
    private static final int FILTER_ON = 103;
    private static final int REMOVE_ALL_FILTERS = 104;
    private static final int REMOVE_ALL_THRESHOLDS = 105;
    private static final int CRITICAL = 106;
    private static final int WARNING = 107;
    private static final int INFO = 108;
    private static final int REMOVE_THRESHOLD = 109;
    /**
     * Filter removal ids run from 110 to 150 (41 ids) and threshold removal ids from 151 to 199
     * (49 ids). Ids outside both ranges and outside the cases above fall through to the base
     * class.
     */
    private static final int REMOVE_FILTER_PREDICATE = 110;
    private static final int REMOVE_FILTER_LAST_ID = 150;
    private static final int REMOVE_THRESHOLD_PREDICATE = 151;
    private static final int REMOVE_THRESHOLD_LAST_ID = 199;
    /**
     * The last removal id handed out while building the popup. 0 means numbering has not started,
     * so the next id is the start of the range.
     */
    private int lastMenu = 0x0;
}
