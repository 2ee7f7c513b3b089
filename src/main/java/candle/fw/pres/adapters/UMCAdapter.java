/*
 * Shows a context's cached table in a Swing table and, in author mode, lets the user pick a row
 * limit and build quick filters and quick thresholds from the selected cell through the popup
 * menu. makeContext finds or creates the UMCContext and loads its model. updateComponentFromModel
 * moves work onto the event thread, copies and renumbers the cached rows and hands them to the
 * superclass. buildPopup records the selected cell's column, type and formatted value in fields
 * and gives each removable predicate a menu id; actionPerformed later reads those fields and ids
 * to edit the filter and threshold definitions kept in the adapter state. buildPopup must
 * therefore run for a selection before actionPerformed acts on it, and the predicate lists must
 * not change in between, because both methods count the same lists in the same order.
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
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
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
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.UMCContext;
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

import com.objectspace.jgl.DList;

import java.awt.Component;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Table adapter whose rows come from a UMCContext cache rather than from its own model, with a row
 * limit and quick filter and threshold editing layered on the inherited table behaviour.
 */
public class UMCAdapter extends TableAdapter
{
   private static final String IBMCopyright = "\nLicensed Materials - Property of Example Corp\n5724-C04\nCopyright Example Corp. 2005 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n";

   /**
    * Turns off sort persistence, column reordering, column locking and multiple row selection
    * before the table is used, so the display keeps the column order the context supplies.
    */
   public UMCAdapter()
   {
      super();

      Function fn = unit.entry (entryOf.Public, "UMCAdapter()");
      this.sortCanBePersisted(false);
      this.setReorderingAllowed(false);
      this.setColumnLockingSupported(false);
      this.setMultipleRowSelectionAllowed(false);

      // The Swing selection model is also narrowed to one contiguous interval, matching the
      // single-cell use that buildPopup relies on through selectedRow and selectedColumn.
      getTableComponent().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      fn.exit();
   }

   /**
    * Restores the row limit from state after the inherited initialization; the adapter itself is
    * returned through the trace exit so callers get the same object back.
    */
   public Object initialize(MutablePBased aState)
      throws InvalidObjException
   {
      Function fn = unit.entry (entryOf.Public, "initialize(MutablePBased)");

      // With a null argument the inherited state is left as it is, and the row limit is still read
      // from whatever getState() already returns.
      if (aState != null)
      {
         super.initialize(aState);
      }

      try
      {
         // The key "-20001" is where actionPerformed stores the chosen limit as an Integer, so a
         // saved limit of 500 comes back here as 500.
         Integer maxRowsInteger = ((Integer) this.getState().getProperty("-20001"));
         // A missing or zero value leaves maxRows at its current value, which is 50 for a new
         // adapter; any exception, such as a non-Integer value or a null state, is swallowed with
         // the same result.
         if (maxRowsInteger != null && maxRowsInteger.intValue() != 0)
            maxRows = maxRowsInteger;
      } // try
      catch(Exception e)
      {}

      return fn.exitFunction(this);
   }


   /**
    * Returns the UMCContext this adapter works with: the current one if already set, else one
    * already present in the group, else a new one that is created and loaded here.
    */
   public Context makeContext(ContextGroup aContext)
   {
      Function fn = unit.entry (entryOf.Public, "makeContext");

      // Only a context that is not yet a UMCContext triggers the search; otherwise the existing
      // one is simply returned.
      if (!(this.ctx instanceof UMCContext))
      {
         umcCtx = null;
         // The first UMCContext found in the group wins, so adapters in the same group can share
         // one context and its cache.
         for (Enumeration e = aContext.contexts(); e.hasMoreElements();)
         {
            Context c = (Context)e.nextElement();
            if (c instanceof UMCContext)
            {
               umcCtx  = (UMCContext)c;
               break;
            }
         }

         // Creating a new context is the only path that builds a request, attaches the context and
         // loads data.
         if (umcCtx == null)
         {
            umcCtx = new UMCContext(aContext, this);
            try
            {
               // The request is made once per adapter; while request is already set, the new
               // context gets neither the request nor setContext here.
               if (request == null)
               {
                  request = umcCtx.createModelRequest();
                  // The pull size is set to Integer.MAX_VALUE - 1, so the request itself does not
                  // cap rows; the cap comes from the context's max rows.
                  request.setPullSize(Integer.MAX_VALUE-1);
                  umcCtx.setModelRequest(request);
                  this.setContext(umcCtx);
               }

               // The busy indicator is shown for the duration of the model restore and cleared in
               // the finally block even if the restore throws.
               candle.fw.pres.UIFeedbackMgr.setForegroundBusy((Component)this.getComponent(), true, true, false);
               umcCtx.restoreModel(0);
            }
            catch (Exception ex)
            {
               // Failures during creation or loading are only traced at error level; the partly
               // set up context is still returned.
               if (fn.isTracing(classOf.Error))
                  fn.print("EXCEPTION: --> " + ex.toString());
            }
            finally
            {
               candle.fw.pres.UIFeedbackMgr.setForegroundBusy((Component)this.getComponent(), false, true, false);
            }
         }
      }
      else
         umcCtx = (UMCContext)this.ctx;

      return (Context)fn.exitFunction(umcCtx);
   }

   /**
    * Pushes the adapter's row limit into the context before the inherited refresh, so the context
    * uses the limit read in initialize.
    */
   public void updateComponentFromState()
   {
      Function fn = unit.entry (entryOf.Public, "updateComponentFromState");
      // Without a UMCContext the limit is not passed on and only the inherited update runs.
      if (ctx != null && ctx instanceof UMCContext)
         ((UMCContext)ctx).setMaxRows(maxRows);

      super.updateComponentFromState();
      fn.exit();
   }                

   /**
    * Same as passing a null model; the displayed table is always rebuilt from the context cache.
    */
   public void updateComponentFromModel()
   {
      Function fn = unit.entry (entryOf.Public, "updateComponentFromModel()");
      updateComponentFromModel(null);
      fn.exit();
   }


   /**
    * Swing components must be changed on the event dispatch thread, so calls from other threads
    * are queued with invokeLater and return before the table is updated.
    */
   public void updateComponentFromModel(PBasedModel aModel)
   {
      Function fn = unit.entry (entryOf.Public, "updateComponentFromModel(PBased)");
      // The argument is copied into a final local so the anonymous Runnable can capture it.
      final PBasedModel m = aModel;
      if(SwingUtilities.isEventDispatchThread())
         runUpdateComponentFromModel(m);
      else
         SwingUtilities.invokeLater(new Runnable(){
            public void run(){
               runUpdateComponentFromModel(m);
            }
   });
      fn.exit();
   }


   /**
    * Rebuilds the displayed table from the context cache and passes it to the inherited table
    * update; does nothing beyond tracing when no UMCContext is attached.
    */
   private void runUpdateComponentFromModel(PBasedModel aModel)
   {  
      Function fn = unit.entry (entryOf.Public, "runUpdateComponentFromModel(PBasedModel)");
      Context c = this.getContext();
      UMCContext ctx =  (c instanceof UMCContext) ? (UMCContext)c:null;
      if (ctx != null)
      {
         // The context's limit wins over the adapter's, keeping the menu check marks in buildPopup
         // in step with what the context holds.
         maxRows = ctx.getMaxRows();
                                                                 
         PBasedTable cache = ctx.getCacheModel();
                                                                       
         PBasedModel originalModel = null;
         if (cache != null)
         {
            // An empty table with the cache's "-1020" and "-1021" properties and its columns
            // receives the rows, so the cache itself is not handed to the display.
            PBasedTable table = new PBasedTable(cache.getProperty("-1020"), (String)cache.getProperty("-1021"), cache.getColumns(), new DList());
            // Rows are filtered and columns reordered from the cache before being copied.
            originalModel = reorderModelColumns((PBasedTable)filterModel(cache));
            table.copy((PBasedTable)originalModel, true, true);
            // Each row's "-1020" is set to Integer.MAX_VALUE - (rowCount - 1) + i, so ids end
            // exactly at Integer.MAX_VALUE without overflow; for 3 rows they are MAX-2, MAX-1 and
            // MAX.
            int rowCount = table.getRowCount();

            // Give the rows ids counting up to Integer.MAX_VALUE
            for (int i = 0; i < rowCount; i++)
               ((PBasedArray)table.getRow(i)).putProperty("-1020", new Integer((Integer.MAX_VALUE-(rowCount-1)+i)));

            if (table != null)
            {
               // The inherited update draws the new table, then all columns are resized to fit the
               // fresh data.
               super.updateComponentFromModel(table);
               resizeColumns(0, -1, 0, -1);
            }
         }
         else
         {
            // A missing cache skips the redraw; the previous rows stay on screen.
            if (fn.isTracing(classOf.Error))
               fn.print("UMCContext Cache is null -- bypassing update request");
         }

         // Called whenever a context exists, whether or not the cache was present.
         setWidthCalcForFirst(0);
      }
      fn.exit();
   }

   /**
    * Deliberately empty, so nothing flows from the table back into the adapter state through this
    * override.
    */
   public void updateStateFromComponent()
   {
   }

   /**
    * Deliberately empty: the model belongs to the context cache and is not written from the table.
    */
   public void updateModelFromComponent()
   {
   }

   /**
    * In author mode, adds the row-limit, quick filter and quick threshold menus for the current
    * cell and records that cell in fields for actionPerformed; the inherited entries are then
    * added in every mode.
    */
   public void buildPopup(MenuDefinition aBuilder, ActionDispatcher aDispatcher, AdapterInputEvent aInputEvent)
   {
      Function fn = unit.entry (entryOf.Public, "buildPopup");

      // Outside author mode none of the fields below are reset, so they keep values from the last
      // author-mode popup.
      if (CNPGlobalAppContext.isAuthorModeEnabled())
      {
         String fColumnName = null;
         // Per-popup fields are cleared so a popup opened with no cell selected does not reuse an
         // older cell's value or type.
         colName = null;
         cellValue = null;
         attributeType = null;
         formattedCellValue = null;
         boolean addFilterMenuItem = false;
         boolean addThresholdMenuItem = false;
         removeThresholdName = null;
         String prefix = "";
         // lastMenu counts the per-predicate menu ids and must start from zero for each popup so
         // ids line up with the count done in actionPerformed.
         lastMenu = 0;

         // Filter and threshold definitions live in a nested property set under "-4050", with the
         // filter under "-4051" and the threshold under "-4055"; either may be absent.
         MutablePBased stateProps = (MutablePBased)this.getState().getProperty("-4050");
         ExpressionDefinition exprD = null;
         ThresholdDefinition threshD = null;

         if (stateProps != null)
         {
            exprD = (ExpressionDefinition)stateProps.getProperty("-4051");
         }

         if (stateProps != null)
         {
            threshD = (ThresholdDefinition)stateProps.getProperty("-4055");
         }

         // Cell details are gathered only when both a row and a column are selected.
         if (selectedRow != -1 && selectedColumn != -1)
         {
            // The table's model is the inherited TableModelAdapter, whose table gives the raw cell
            // value and the column object.
            TableModelAdapter model = (TableModelAdapter)((JTable) getComponent()).getModel();
            Object cv = model.getTable().getCell(selectedRow, selectedColumn);
            Object column = model.getTable().getColumn(selectedColumn);
            if (cv != null)
            {
               cellValue = cv.toString();
            }

            // Only Attribute columns give a type and a formatted value; other columns leave
            // formattedCellValue null, which then shows as "null" in the menu labels.
            if (column instanceof Attribute && cv != null)
            {
               Attribute a = (Attribute)column;
               attributeType = (Number)a.getProperty("-16005");
               formattedCellValue = a.format(cv, false);
            }
         }


         // The column name and its fully qualified id are taken even when no row is selected, so a
         // column-only selection still names the attribute.
         if (selectedColumn != -1)
         {
            TableModelAdapter model = (TableModelAdapter)((JTable) getComponent()).getModel();
            fColumnName = model.getColumnName(selectedColumn);  // Returns friendly name of attribute

            colName = fColumnName;
            attributeName = (String)model.getColumnId(selectedColumn);  // Returns the "ATTRIBUTENAME" which is the fully qualified name of attribute
         }

         MenuDefinition af = null;
         MenuDefinition rf = null;
         MenuDefinition rt = null;

         // The three limit actions are selectable, and only the one equal to the current maxRows
         // is checked; a saved limit such as 200 leaves none checked.
         af = aBuilder.addMenu( "EC_MAXROWS" );
         ActionAdapter aA = new ActionAdapter(aDispatcher, MAX_ROWS_50,UMCAdapter.resBundle.getString("KFWn0003"));
         if (maxRows == 50)
            aA.setSelected(true);
         af.addSelectableAction(MAX_ROWS_50);
         aDispatcher.addAction(aA);

         aA = new ActionAdapter(aDispatcher, MAX_ROWS_100, UMCAdapter.resBundle.getString("KFWn0004"));
         if (maxRows == 100)
            aA.setSelected(true);
         af.addSelectableAction(MAX_ROWS_100);
         aDispatcher.addAction(aA);

         aA = new ActionAdapter(aDispatcher, MAX_ROWS_500, resBundle.getString("KFWn0005"));
         if (maxRows == 500)
            aA.setSelected(true);
         af.addSelectableAction(MAX_ROWS_500);
         aDispatcher.addAction(aA);

         // Icons are loaded for each popup from the image bundle and attached to the filter and
         // threshold menus below.
         ImageIcon filterIcon = new ImageIcon(imageBundle.getImage("KFWz0004"));
         ImageIcon threshIcon = new ImageIcon(imageBundle.getImage("KFWz0005"));

         // Determine if quick filter exists, if so, then change in visual cue needed (prefix)
         Enumeration exprEnum = null; 

         if (exprD != null)
            exprEnum = exprD.elements();

         if (exprEnum != null)
         {   
            while (exprEnum.hasMoreElements())
            {
               ExpressionList el = null;
               el = (ExpressionList)exprEnum.nextElement();
               // One quick list is enough to show the remove entries and to prefix new filter
               // labels, so the scan stops at the first one.
               if (el != null && el.isQuick())
               {
                  addFilterMenuItem = true;
                  // A new quick filter predicate is ANDed into the existing quick list in
                  // actionPerformed, so its label reads, for column Status and value Open, "AND
                  // Status EQ Open".
                  prefix = "AND ";
                  break;
               }
            }
         }

         Enumeration thresholdEnum = null;

         if (threshD != null)
            thresholdEnum = threshD.elements();

         // Quick thresholds are detected the same way, without changing any prefix.
         if (thresholdEnum != null)
         {
            while (thresholdEnum.hasMoreElements())
            {
               ExpressionList el = null;
               el = (ExpressionList)thresholdEnum.nextElement();
               if (el != null && el.isQuick())
               {
                  addThresholdMenuItem = true;
                  break;
               }
            }
         }

         // The separator keeps the limit entries apart from the filter and threshold menus only
         // when one of those will hold removal items.
         if(addFilterMenuItem || addThresholdMenuItem)
            aBuilder.addSeparator();

         // The filter menu appears for a selected cell or when quick filters exist to remove;
         // otherwise af still refers to the row-limit menu.
         if ( (selectedRow != -1 && selectedColumn != -1) || addFilterMenuItem )
         {  
            af = aBuilder.addMenu( "EC_SET_FILTER" );
            af.putProperty( "-3000", filterIcon);
         }

         if (selectedRow != -1 && selectedColumn != -1) // If user selected a cell then process filters
         {
            // The label shows the friendly column name and the formatted value, for example
            // "Status EQ Open", or "AND Status EQ Open" when a quick list exists.
            aA = new ActionAdapter(aDispatcher, FILTER_ON, prefix + fColumnName + " EQ " + formattedCellValue);
            af.addAction(FILTER_ON);
            aDispatcher.addAction(aA);
         }

         // Removal entries are built only when a filter definition exists in state.
         if (exprD != null)
         {
            if (addFilterMenuItem)
            {
               af.addSeparator();
            }

            exprEnum = null;
            rf = null;

            if (exprD != null)
               exprEnum = exprD.elements();

            if (exprEnum != null)
            {   
               while (exprEnum.hasMoreElements())
               {
                  ExpressionList el = null;
                  el = (ExpressionList)exprEnum.nextElement();
                  if (el != null && el.isQuick())
                  {

                     // The remove submenu is created lazily on the first quick list, so no empty
                     // submenu appears.
                     if (rf == null)
                        rf = af.addMenu( "EC_REMOVE_FILTER_PREDICATE" );

                     Enumeration xenum = null;
                     xenum = el.elements();
                     if (xenum != null)
                     {   
                        while (xenum.hasMoreElements())
                        {
                           ExpressionPredicate z = null;
                           Object x =xenum.nextElement();
                           z = (ExpressionPredicate)x;

                           // Menu ids for removing filter predicates start at REMOVE_FILTER_PREDICATE
                           if (lastMenu == 0)
                              lastMenu = REMOVE_FILTER_PREDICATE - 1;

                           // Ids run from REMOVE_FILTER_PREDICATE upward across all quick lists in
                           // order: two predicates in the first quick list and one in the second
                           // get 110, 111 and 112.
                           aA = new ActionAdapter(aDispatcher, ++lastMenu, z.formPredicate(false, true, false, true));
                           rf.addAction(lastMenu);
                           aDispatcher.addAction(aA);
                        } // inner while
                     } // if
                  }
               } // while exprEnum
            }

            // The remove-all entry sits directly in the filter menu, not in the per-predicate
            // submenu.
            if (addFilterMenuItem)
            {
               // Set up remove all quick filter predicates -- top level...
               aA = new ActionAdapter(aDispatcher, REMOVE_ALL_FILTERS,UMCAdapter.resBundle.getString("KFWn0007"));
               af.addAction(REMOVE_ALL_FILTERS);
               aDispatcher.addAction(aA);
            }

         }

         // The threshold menu follows the same rule as the filter menu: shown for a selected cell
         // or when quick thresholds exist.
         if ( (selectedRow != -1 && selectedColumn != -1) || addThresholdMenuItem )
         {  
            af = aBuilder.addMenu( "EC_SET_THRESHOLD" );
            af.putProperty( "-3000", threshIcon);
         }


         // One action per severity is offered for the selected cell, each labelled with the column
         // name and formatted value and showing that severity's icon.
         if (selectedRow != -1 && selectedColumn != -1)
         {
            ResourceGroup grp = new ResourceGroup("Critical");
            grp.setIcon(grp.getIcon("_L"));
            aA = new ActionAdapter(aDispatcher, CRITICAL, fColumnName + " EQ " + formattedCellValue, grp.getIcon()); // 106
            af.addAction(CRITICAL);
            aDispatcher.addAction(aA);
         }
         if (selectedRow != -1 && selectedColumn != -1)
         {
            ResourceGroup grp = new ResourceGroup("Warning");
            grp.setIcon(grp.getIcon("_L"));
            aA = new ActionAdapter(aDispatcher, WARNING, fColumnName + " EQ " + formattedCellValue, grp.getIcon()); // 107
            af.addAction(WARNING);
            aDispatcher.addAction(aA);
         }
         if (selectedRow != -1 && selectedColumn != -1)
         {
            ResourceGroup grp = new ResourceGroup("Informational");
            grp.setIcon(grp.getIcon("_L"));
            aA = new ActionAdapter(aDispatcher, INFO, fColumnName + " EQ " + formattedCellValue, grp.getIcon()); // 108
            af.addAction(INFO);
            aDispatcher.addAction(aA);
         }

         // Threshold removal entries are built only when a threshold definition exists in state.
         if (threshD != null)
         {
            // Resetting the counter here makes threshold ids start at REMOVE_THRESHOLD_PREDICATE,
            // whatever ids the filter removal entries used.
            lastMenu = 0;
            if(addThresholdMenuItem)
               af.addSeparator();

            thresholdEnum = null;
            rt = null;

            thresholdEnum = threshD.elements();

            if (thresholdEnum != null)
            {   
               while (thresholdEnum.hasMoreElements())
               {
                  ExpressionList el = null;
                  el = (ExpressionList)thresholdEnum.nextElement();
                  if (el != null && el.isQuick())
                  {

                     if (rt == null)
                        rt = af.addMenu( "EC_REMOVE_THRESHOLD_PREDICATE" );

                     Enumeration xenum = null;
                     xenum = el.elements();
                     if (xenum != null)
                     {   
                        while (xenum.hasMoreElements())
                        {
                           ExpressionPredicate z = null;
                           Object x = xenum.nextElement();
                           z = (ExpressionPredicate)x;

                           // Menu ids for removing threshold predicates start at REMOVE_THRESHOLD_PREDICATE
                           if (lastMenu == 0)
                              lastMenu = REMOVE_THRESHOLD_PREDICATE - 1;

                           ResourceGroup grp = null;
                           // The icon follows the list's id: 30 gives the Warning icon, 25 the
                           // Informational icon, and any other id the Critical icon.
                           if (el.id() == 30)
                              grp = new ResourceGroup("Warning");
                           if (el.id() == 25)
                              grp = new ResourceGroup("Informational");
                           if (grp == null)
                              grp = new ResourceGroup("Critical");

                           grp.setIcon(grp.getIcon("_L"));
                           // Ids run from REMOVE_THRESHOLD_PREDICATE upward, so two predicates in
                           // one quick threshold get 151 and 152.
                           aA = new ActionAdapter(aDispatcher, ++lastMenu, z.formPredicate(false, true, false, true), grp.getIcon());
                           rt.addAction(lastMenu);
                           aDispatcher.addAction(aA);
                        } // inner while
                     } // if
                  }
               } // while thresholdEnum
            }

            // As with filters, the remove-all entry is added directly to the threshold menu.
            if (addThresholdMenuItem)
            {
               // Set up remove all threshold predicates -- top level...
               aA = new ActionAdapter(aDispatcher, REMOVE_ALL_THRESHOLDS, resBundle.getString("KFWn0006"));
               af.addAction(REMOVE_ALL_THRESHOLDS);
               aDispatcher.addAction(aA);
            }

         }

         // Separates the author-mode entries from the inherited entries that follow.
         aBuilder.addSeparator();
      }
      // Called in every mode, so the inherited popup entries always appear after any added here.
      super.buildPopup(aBuilder, aDispatcher, aInputEvent);
      fn.exit();
   }

   /**
    * Handles the ids assigned in buildPopup, reading the cell fields it stored, and passes any
    * other action to the superclass.
    */
   public void actionPerformed(ActionAdapterEvent aInputEvent)
   {
      Function fn = unit.entry (entryOf.Public, "actionPerformed");

      int colNum = 0;
      // The state object is changed in place and then set back with setState in most branches so
      // the change is applied.
      MutablePBased stateProps = this.getState();
      Workspace workspace = this.getWorkspace();
      int action = aInputEvent.getAction();
      switch (action)
      {
         // The case labels are menu ids, not row counts: MAX_ROWS_100 is id 100, while MAX_ROWS_50
         // is id 102.
         case MAX_ROWS_100:
         {
            maxRows = 100;
            // The context is updated and the table reloaded first, then the limit is saved under
            // "-20001" for initialize to read back.
            _adjustRowLimit(maxRows);
            stateProps.putProperty("-20001", new Integer(100));
            this.setState(stateProps);
            if (workspace != null)
            {
               // Marking the workspace changed lets the new limit be saved with the workspace.
               workspace.setWorkspaceChanged(true);
            }
            break;
         }

         case MAX_ROWS_500:
         {
            maxRows = 500;
            _adjustRowLimit(maxRows);
            stateProps.putProperty("-20001", new Integer(500));
            this.setState(stateProps);
            if (workspace != null)
            {
               workspace.setWorkspaceChanged(true);
            }
            break;
         }

         case MAX_ROWS_50:
         {
            maxRows = 50;
            _adjustRowLimit(maxRows);
            stateProps.putProperty("-20001", new Integer(50));
            this.setState(stateProps);
            if (workspace != null)
            {
               workspace.setWorkspaceChanged(true);
            }
            break;
         }          

         case FILTER_ON:
         {
            // Adds an equality predicate for the selected cell to the first quick filter list, or
            // starts a new quick list, and stores the result in state.
            MutablePBased stateProps1 = (MutablePBased)stateProps.getProperty("-4050");
            ExpressionDefinition exprD = null;

            if (stateProps1 != null)
            {
               exprD = (ExpressionDefinition)stateProps1.getProperty("-4051");
            }
            // With no filter yet, a fresh definition is created and later stored under "-4051".
            if (exprD == null)
               exprD = new ExpressionDefinition("FilterExpression");

            Enumeration exprEnum = null;
            ExpressionList el = null;
            ExpressionPredicate oldPredicate = null;

            // Look for a predicate on the selected attribute in the first quick filter
            exprEnum = null;
            exprEnum = exprD.elements();
            if (exprEnum != null)
            {   
               while (exprEnum.hasMoreElements())
               {
                  el = null;
                  Object x = exprEnum.nextElement();
                  el = (ExpressionList)x;
                  // Only the first quick list is searched for an existing predicate on the
                  // selected attribute.
                  if (el != null && el.isQuick())
                  {

                     Enumeration xenum = null;
                     xenum = el.elements();
                     if (xenum != null)
                     {   
                        while (xenum.hasMoreElements())
                        {
                           ExpressionPredicate z = null;
                           Object xx = xenum.nextElement();
                           z = (ExpressionPredicate)xx;


                           // Predicate ids have the form "#" plus the attribute name, compared
                           // without regard to case.
                           if (z.id().equalsIgnoreCase("#"+attributeName))
                           {
                              oldPredicate = z;
                              break;
                           }

                        } // inner while
                     } // if
                     // Leaving after the first quick list keeps el pointing at it, so the new
                     // predicate joins that list.
                     break;
                  }
               } // while exprEnum
            }

            // If no quick list was found, el holds the last non-quick list seen and is cleared so
            // a new quick list is made below.
            if (el != null && !el.isQuick())
               el = null;

            // An attribute type of 8 makes the predicate use the DATE functor; every other type
            // uses VALUE.
            String function = "VALUE";
            if (attributeType != null && attributeType.longValue() == 8L)
            {
               function = "DATE";
            }

            ExpressionPredicate predicate = null;
            // With no predicate on this attribute yet, a new EQ predicate is built with the
            // formatted cell value and an AND connector.
            if (oldPredicate == null)
            {
               predicate = new ExpressionPredicate(
                     function,
                     "#" + attributeName, 
                     "EQ",
                     formattedCellValue,
                     "AND");

               // The formatter renders the attribute, operator and value, giving menu text such as
               // "Status EQ Open".
               predicate.setFormatter("{1} {2} {3}");
               String sql = null;
               AbstractFunctor f = null;
               try
               {
                  // The functor named by the predicate's function supplies the mapper that turns
                  // the predicate into SQL.
                  f = (AbstractFunctor)FunctorMgr.getManager().getFunctor(predicate.function());
               }
               catch(Exception e)
               {
                  f = (AbstractFunctor)FunctorMgr.getManager().getFunctor(predicate.function());
               }
               // Without a mapper the SQL stays null and the predicate is stored without it.
               FunctorEditor.PredicateMapper mapper = ((FunctorEditor)f).getPredicateMapper();
               if (mapper != null) 
               {
                  // Enumerated values are converted before mapping, so the SQL gets the stored
                  // value rather than the displayed text.
                  String value = ExpressionHelper.tryToConvertEnumerationToValue(predicate.attribute(), predicate.value()); 
                  sql = mapper.mapPredicateToSQL(f, predicate.tableName(), predicate.visualOperator(), value); 
               } 
               predicate.setSQL(sql);
               // The table name is then set to the attribute id and the caption derived from it,
               // which the REMOVE_THRESHOLD check later compares against.
               predicate.setTableName(predicate.attribute()); 
               ExpressionHelper.setCaptionNameFromTableName(predicate);
               predicate.setConnector("AND");

               // Joining the existing quick list ANDs the new predicate with the ones already
               // there.
               if (el != null)
                  el.addPredicate(predicate);
            }
            else
            {
               // An existing predicate on the same attribute is updated with the new value and
               // function instead of adding a second one.
               oldPredicate.setFunction(function);
               oldPredicate.setValue(formattedCellValue);
               if (el != null)
                  el.addPredicate(oldPredicate);
            }

            // A new quick list holding just this predicate is ORed onto the definition, so it
            // widens rather than narrows the other lists.
            if (el == null)
            {
               el = new ExpressionList();
               el.setQuick(true);
               if (oldPredicate == null)
                  el.addPredicate(predicate);
               else
                  el.addPredicate(oldPredicate);
               exprD.addExpression(el, "OR");
            }

            // The definition is written back into the nested set, which is created when the state
            // had none under "-4050".
            if (stateProps1 != null)
            {
               stateProps1.putProperty("-4051", exprD);
               stateProps.putProperty("-4050", stateProps1);
            }
            else
            {
               stateProps1 = new PropertySet();
               stateProps1.putProperty("-4051", exprD);
               stateProps.putProperty("-4050", stateProps1);

            }
            this.setState(stateProps);

            if (workspace != null)
            {
               workspace.setWorkspaceChanged(true);
            }

            // The inherited refresh and repaint apply the new filter to the displayed rows.
            super.updateComponentFromModel();
            this.repaintTable();

            break;
         }

         // Removes every quick filter list, every quick threshold list, or only the quick
         // threshold lists naming removeThresholdName; non-quick lists are kept.
         case REMOVE_ALL_FILTERS:
         case REMOVE_THRESHOLD:
         case REMOVE_ALL_THRESHOLDS:
         {
            MutablePBased stateProps1 = (MutablePBased)stateProps.getProperty("-4050");

            if (aInputEvent.getAction() == REMOVE_ALL_FILTERS)
            {
               ExpressionDefinition exprD = null;
               if (stateProps1 != null)
               {
                  exprD = (ExpressionDefinition)stateProps1.getProperty("-4051");
               }

               Enumeration exprEnum = null;
               ExpressionList el = null;

               if (exprD != null)
                  exprEnum = exprD.elements();
               if (exprEnum != null)
               {   
                  while (exprEnum.hasMoreElements())
                  {
                     Object x = exprEnum.nextElement();
                     el = (ExpressionList)x;
                     // Lists are removed while the same enumeration is being walked.
                     if (el.isQuick())
                        exprD.removeExpression(el);
                  }
               }

               // The "-4051" key is dropped only when the definition returns no enumeration at
               // all.
               exprEnum = exprD.elements();
               el = null;
               if (exprEnum == null)
                  stateProps1.removeProperty("-4051");
            }
            else //remove  a threshold
            {

               ThresholdDefinition threshD = null;
               if (stateProps1 != null)
               {
                  threshD = (ThresholdDefinition)stateProps1.getProperty("-4055");
               }

               Enumeration exprEnum = null;
               ExpressionList el = null;

               if (threshD != null)
                  exprEnum = threshD.elements();
               if (exprEnum != null)
               {   
                  while (exprEnum.hasMoreElements())
                  {
                     el = (ExpressionList)exprEnum.nextElement();
                     if (el != null && el.isQuick())
                     {
                        // REMOVE_ALL_THRESHOLDS removes every quick list; REMOVE_THRESHOLD keeps a
                        // list unless one of its predicate captions matches removeThresholdName,
                        // ignoring case.
                        boolean remove = true;
                        if(aInputEvent.getAction() == REMOVE_THRESHOLD)
                        {
                           remove = false;
                           Enumeration xenum = el.elements();
                           if (xenum != null)
                           {   
                              while (xenum.hasMoreElements())
                              {
                                 ExpressionPredicate z = null;
                                 z = (ExpressionPredicate)xenum.nextElement();
                                 if(z.captionName().equalsIgnoreCase(removeThresholdName))
                                 {
                                    remove = true;
                                    break;
                                 }
                              }
                           }
                        }
                        if(remove)
                           threshD.removeExpression(el);
                     }
                  }
               }

               // As with filters, "-4055" is dropped only when no enumeration is returned.
               exprEnum = threshD.elements();
               el = null;
               if (exprEnum == null)
                  stateProps1.removeProperty("-4055");

            }

            // An emptied nested set is removed from the state entirely, so no empty "-4050" entry
            // is saved.
            if (stateProps1 != null)
            {
               if (stateProps1.propertyCount() == 0)
                  stateProps.removeProperty("-4050");
            }

            if (workspace != null)
               workspace.setWorkspaceChanged(true);

            // Unlike the other branches, setState is not called here; the display is refreshed and
            // repainted.
            super.updateComponentFromModel();
            this.repaintTable();
            break;
         }

         // Adds a quick threshold for the selected cell at the chosen severity, replacing an
         // earlier quick threshold on the same column and value.
         case CRITICAL:
         case WARNING:
         case INFO:
         {
            MutablePBased stateProps1 = (MutablePBased)stateProps.getProperty("-4050");
            ThresholdDefinition threshD = null;

            if (stateProps1 != null)
            {
               threshD = (ThresholdDefinition)stateProps1.getProperty("-4055");
            }
            // A missing threshold definition is created and later stored under "-4055".
            if (threshD == null)
               threshD = new ThresholdDefinition("ThresholdExpression");

            String level = null;

            // Maps the action id to the severity name that ThresholdMap looks up.
            switch (aInputEvent.getAction())
            {
               case CRITICAL:
                  level = "Critical";
                  break;
               case WARNING:
                  level = "Warning";
                  break;
               case INFO:
                  level = "Informational";
                  break;
               default:
                  break;
            }

            Threshold threshold = null;
            // If no threshold is known for that name, no list is added, but the definition is
            // still stored in state below.
            threshold = ThresholdMap.getThresholdForID(level);
            ExpressionPredicate oldPredicate = null;

            if (threshold != null)
            {
               Enumeration exprEnum = null;
               ExpressionList el = null;
               ExpressionPredicate predicate = null;

               // Drop the first quick threshold that already matches the selected cell
               exprEnum = null;
               exprEnum = threshD.elements();
               if (exprEnum != null)
               {   
                  while (exprEnum.hasMoreElements())
                  {
                     el = null;
                     el = (ExpressionList)exprEnum.nextElement();
                     if (el != null && el.isQuick())
                     {

                        Enumeration xenum = null;
                        xenum = el.elements();
                        if (xenum != null)
                        {   
                           while (xenum.hasMoreElements())
                           {
                              oldPredicate = null;
                              oldPredicate = (ExpressionPredicate)xenum.nextElement();
                              // A match needs the predicate caption equal to the remembered column
                              // name and its raw value equal to the formatted cell value, both
                              // ignoring case; a null formatted value never matches.
                              if(oldPredicate.captionName().equalsIgnoreCase(colName) && formattedCellValue != null && formattedCellValue.equalsIgnoreCase(oldPredicate.rawValue()))
                              {
                                 // Removing the matching list lets a fresh list for the new
                                 // severity replace it, so a cell does not carry two quick
                                 // thresholds.
                                 threshD.removeExpression(el);
                                 break;
                              }
                           } // inner while
                        } // if
                        // As with filters, only the first quick list is examined.
                        break;
                     }
                  } // while exprEnum
                  // Clearing el here means a new list is always made below.
                  el = null;
               }

               if (predicate == null)
                  el = null;

               // The new list takes the threshold's severity level as its id, the same id
               // buildPopup reads to choose the remove-entry icon.
               if (el == null)
                  el = new ExpressionList(threshold.severityLevel().intValue()); // creates an expression list for the threshold's severity level

               el.setQuick(true);

               // Function choice matches the filter case: type 8 uses DATE, other types VALUE.
               String function = "VALUE";
               if (attributeType != null && attributeType.longValue() == 8L)
               {
                  function = "DATE";
               }
               if (predicate == null)
               {
                  // The predicate is built and mapped to SQL exactly as for quick filters.
                  predicate = new ExpressionPredicate(
                        function,
                        "#" +attributeName, 
                        "EQ", 
                        formattedCellValue,
                        "AND");
                  predicate.setFormatter("{1} {2} {3}");

                  String sql = null;
                  AbstractFunctor f = null;
                  try
                  {
                     f = (AbstractFunctor)FunctorMgr.getManager().getFunctor(predicate.function());
                  }
                  catch(Exception e)
                  {
                     f = (AbstractFunctor)FunctorMgr.getManager().getFunctor(predicate.function());
                  }
                  FunctorEditor.PredicateMapper mapper = ((FunctorEditor)f).getPredicateMapper();
                  if (mapper != null) 
                  {
                     String value = ExpressionHelper.tryToConvertEnumerationToValue(predicate.attribute(), predicate.value()); 
                     sql = mapper.mapPredicateToSQL(f, predicate.tableName(), predicate.visualOperator(), value); 
                  } 
                  predicate.setSQL(sql);
                  predicate.setTableName(predicate.attribute());
                  ExpressionHelper.setCaptionNameFromTableName(predicate);
                  el.addPredicate(predicate);

                  // Lists are joined with AND within the threshold definition.
                  el.setConnector("AND");

                  threshD.addExpression(el);
               }
               else
               {
                  predicate.setFunction(function);
                  oldPredicate.setFunction(function);

                  predicate.setValue(formattedCellValue);
                  oldPredicate.setValue(formattedCellValue);
                  if (el != null)
                  {
                     el.setId(threshold.severityLevel());
                     el.addPredicate(predicate);
                  }
               }

               if (el == null)
               {
                  el = new ExpressionList(threshold.severityLevel().intValue());
                  el.setQuick(true);
                  el.addPredicate(predicate);
                  threshD.addExpression(el);
               }

            }

            // Stores the definition under "-4055" in the nested set, creating the set when the
            // state had none.
            if (stateProps1 != null)
            {
               stateProps1.putProperty("-4055", threshD);
               stateProps.putProperty("-4050", stateProps1);
            }
            else
            {
               stateProps1 = new PropertySet();
               stateProps1.putProperty("-4055", threshD);
               stateProps.putProperty("-4050", stateProps1);

            }
            // Setting the state and refreshing lets the new threshold take effect on the displayed
            // rows.
            this.setState(stateProps);
            if (workspace != null)
            {
               workspace.setWorkspaceChanged(true);
            }

            super.updateComponentFromModel();
            this.repaintTable();
            break;
         }

         default:
         {
            // Ids from REMOVE_FILTER_PREDICATE to REMOVE_FILTER_LAST_ID remove one quick filter
            // predicate, found by counting predicates in the same order buildPopup numbered them.
            if ((action >= REMOVE_FILTER_PREDICATE) && (action <= REMOVE_FILTER_LAST_ID))
            {
               int menuCount = 0;

               MutablePBased stateProps1 = (MutablePBased)stateProps.getProperty("-4050");
               ExpressionDefinition exprD = null;

               if (stateProps1 != null)
               {
                  exprD = (ExpressionDefinition)stateProps1.getProperty("-4051");
               }

               if (exprD != null)
               {
                  Enumeration exprEnum = null;
                  ExpressionList el = null;

                  exprEnum = null;
                  exprEnum = exprD.elements();
                  if (exprEnum != null)
                  {   
                     while (exprEnum.hasMoreElements())
                     {
                        el = null;
                        Object x = exprEnum.nextElement();
                        el = (ExpressionList)x;
                        if (el != null && el.isQuick())
                        {

                           Enumeration xenum = null;
                           xenum = el.elements();
                           if (xenum != null)
                           {   
                              while (xenum.hasMoreElements())
                              {
                                 ExpressionPredicate z = null;
                                 Object xx = xenum.nextElement();
                                 z = (ExpressionPredicate)xx;

                                 // Starting at 109, one below REMOVE_FILTER_PREDICATE, makes the
                                 // first predicate count as 110 after the increment, matching
                                 // buildPopup.
                                 if (menuCount == 0)
                                    menuCount = 109;

                                 menuCount++;

                                 // For id 112 with quick lists of two and one predicates, the
                                 // counts run 110, 111, 112 and the single predicate of the second
                                 // list is removed.
                                 if (menuCount == action)
                                 {  
                                    el.remove(z);
                                    // A list emptied by the removal is taken out of the definition
                                    // so it does not stay as an empty term.
                                    if (el.size() == 0)
                                       exprD.removeExpression(el);
                                 }
                              } // inner while

                              // After each quick list is walked, an empty definition has its
                              // "-4051" key dropped.
                              Enumeration remaining = exprD.elements();
                              if (remaining == null || !remaining.hasMoreElements())
                                 stateProps1.removeProperty("-4051");
                           } // if
                        }

                     } // while exprEnum
                  }

                  // The workspace is marked changed and the table redrawn whenever a filter
                  // definition existed, whether or not a predicate matched.
                  if (workspace != null)
                  {
                     workspace.setWorkspaceChanged(true);
                  }
                  super.updateComponentFromModel();
                  this.repaintTable();
               }
            }
            else if ((action >= REMOVE_THRESHOLD_PREDICATE) && (action <= REMOVE_THRESHOLD_LAST_ID))
            {
               // Threshold removal ids from REMOVE_THRESHOLD_PREDICATE to REMOVE_THRESHOLD_LAST_ID
               // are matched the same way as filter removals.
               int menuCount = 0;

               MutablePBased stateProps1 = (MutablePBased)stateProps.getProperty("-4050");
               ThresholdDefinition threshD = null;

               if (stateProps1 != null)
               {
                  threshD = (ThresholdDefinition)stateProps1.getProperty("-4055");
               }

               if (threshD != null)
               {
                  Enumeration exprEnum = null;
                  ExpressionList el = null;

                  exprEnum = null;
                  exprEnum = threshD.elements();
                  if (exprEnum != null)
                  {   
                     while (exprEnum.hasMoreElements())
                     {
                        el = null;
                        el = (ExpressionList)exprEnum.nextElement();
                        if (el != null && el.isQuick())
                        {

                           Enumeration xenum = null;
                           xenum = el.elements();
                           if (xenum != null)
                           {   
                              while (xenum.hasMoreElements())
                              {
                                 ExpressionPredicate z = null;
                                 z = (ExpressionPredicate)xenum.nextElement();

                                 // Starting one below REMOVE_THRESHOLD_PREDICATE makes the first
                                 // quick threshold predicate count as 151, matching buildPopup.
                                 if (menuCount == 0)
                                    menuCount = REMOVE_THRESHOLD_PREDICATE - 1;

                                 menuCount++;

                                 // For id 152 with one quick threshold of two predicates, the
                                 // second predicate is removed.
                                 if (menuCount == action)
                                 {
                                    el.remove(z);
                                    if (el.size() == 0)
                                       threshD.removeExpression(el);
                                 }
                              } // inner while

                              // An empty threshold definition has its "-4055" key dropped.
                              Enumeration remaining = threshD.elements();
                              if (remaining == null || !remaining.hasMoreElements())
                                 stateProps1.removeProperty("-4055");
                           } // if
                        }

                     } // while exprEnum
                  }

                  if (workspace != null)
                  {
                     workspace.setWorkspaceChanged(true);
                  }
                  super.updateComponentFromModel();
                  this.repaintTable();
               }
            }
            else
            {
               // Ids outside these ranges, including the inherited popup entries, are handled by
               // the superclass.
               super.actionPerformed(aInputEvent);
            }
            break;
         }
      } // switch

      fn.exit();
   }

   /**
    * Applies a new row limit to the context and reloads the table; ctx must be a UMCContext here,
    * or the cast throws ClassCastException.
    */
   private void _adjustRowLimit( int maxRows )
   {
      int columns = 0;

      ((UMCContext) ctx).setMaxRows( maxRows );

      // The reload takes the path through updateComponentFromModel, so off the event thread it is
      // queued rather than run at once.
      updateComponentFromModel();
   }

   /**
   Returns the persistent data associated with a component.
   */
   public PBasedModel getModel()
   {
      Context context = this.getContext();
      PBasedModel model = this.model;

      // When a UMCContext is attached, its cache model is returned in place of the inherited model
      // field, so callers see the same data the table is built from.
      if (context != null && context instanceof UMCContext)
         model = ((UMCContext)context).getCacheModel();
      return model;
   }

   /**
    * Two adapters are compatible only when the other one's context is a UMCContext; a null adapter
    * gives false.
    */
   public boolean isCompatibleWithContext(Adapter a)
   {
      Function fn = unit.entry (entryOf.Public, "isCompatibleWithContext");
      boolean rc = false;
      if (( a != null) && (a.getContext() instanceof UMCContext))
         rc = true;
      return fn.exitFunction(rc);
   }


   /**
    * Always false, so no attributes are requested when something is first dropped on this adapter.
    */
   public boolean getAttributesOnFirstDrop()
   {
      return false;
   }

   /**
    * Adds no cleanup of its own beyond the inherited one; the context and request fields are left
    * as they are.
    */
   public void cleanup()
   {
      Function fn = unit.entry (entryOf.Public, "cleanup()");

      super.cleanup();

      fn.exit();
   }

   /**
    * Builds the description of this adapter type and registers it in AdapterTypeTable so the
    * framework can create UMCAdapter instances from it.
    */
   public static void registerAdapterType()
   {
      Function fn = unit.entry (entryOf.Public, "registerAdapterType()");

      // The type definition names this class under "-4000", and the properties that follow are
      // read by ObjectFactory when it builds the AdapterType.
      PBasedModel def = new PBasedModel("UMC_ADAPTER", "candle.fw.pres.AdapterType", "UMC_ADAPTER");
      def.putProperty("-4000", "candle.fw.pres.adapters.UMCAdapter");
      def.putProperty("-1021A", "kfw.UMCAdapter");
      def.putProperty("-1010", "PropertySet");

      PropertySet defProps = new PropertySet();
      defProps.putProperty("-1020", "UMC_ADAPTER");
      defProps.putProperty("-1028", "FW");
      def.putProperty("-1031", defProps);

      // Lists the dialog panel class names offered for this adapter: the filter, threshold and
      // style panels.
      def.putProperty("-4010", new String[] { "candle.fw.pres.dialogs.FilterPanel", "candle.fw.pres.dialogs.ThresholdPanel", "candle.fw.pres.dialogs.StylePanel"});

      // Header and footer layout entries both use the chart title panel.
      PropertySet layoutProps = new PropertySet();
      layoutProps.putProperty("Header", "ChartTitlePanel");
      layoutProps.putProperty("Footer", "ChartTitlePanel");

      def.putProperty("-4245", layoutProps);
      def.putProperty("-4244", "GridImageMapPanel");

      def.putProperty("-4246", "Header");

      // The nested context definition names UMCContext under "-4067" and is attached to the type
      // under "-4060".
      PBasedModel contextDef = new PBasedModel("candle.fw.pres.adapters.UMCAdapter");
      contextDef.putProperty("-1022", NamedAttributeHelper.resolveText("kfw:UMC_ADAPTER_TEXT"));

      contextDef.putProperty("-1021A", "kfw.UMCAdapter");
      contextDef.putProperty("-4067", "candle.fw.pres.UMCContext");
      contextDef.putProperty("-2103", true);
   
      contextDef.putProperty("-2103a", true);

      // Default style values stored with the context definition under "-1029".
      PBasedModel cachedStyleProps = new PBasedModel();
      cachedStyleProps.putProperty("-4201", 7);
      cachedStyleProps.putProperty("-4203a", false);
      cachedStyleProps.putProperty("-4204", false);
      cachedStyleProps.putProperty("-4206", "Helvetica");
      cachedStyleProps.putProperty("-4208", 1);
      cachedStyleProps.putProperty("-4207", 16);
      cachedStyleProps.putProperty("-4209", false);
      cachedStyleProps.putProperty("-4211", "Helvetica");
      cachedStyleProps.putProperty("-4213", 0);
      cachedStyleProps.putProperty("-4212", 14);

      // 2147483646 is Integer.MAX_VALUE - 1, the same value makeContext uses as the request pull
      // size.
      cachedStyleProps.putProperty("-2508", 2147483646);
      contextDef.putProperty("-1029", cachedStyleProps);
      
      def.putProperty("-4060", contextDef);
      try
      {
         // A failure to build or add the type is only traced, so the adapter type is then simply
         // not available.
         AdapterType uType = (AdapterType)ObjectFactory.make(def);
         AdapterTypeTable.addAdapterType(uType);
      } // try
      catch(Exception e)
      {
         if (fn.isTracing(classOf.Error))
         {
            fn.print("EXCEPTION: UMCAdapter could not be registered");
            fn.print(e, false);
         }
      }
      fn.exit();
   }

   // instance variables for the UMC adapter

   private UMCContext umcCtx = null;
   /**
    * Created once in makeContext and reused for later contexts, since it is only built while still
    * null.
    */
   private PBasedRequest request = null;
   /**
    * The row limit; 50 until initialize or a menu action sets another, and refreshed from the
    * context on each table rebuild.
    */
   private int maxRows = 50;
   /**
    * The fully qualified id of the selected column, set by buildPopup and used to form predicate
    * ids of the form "#" plus this name.
    */
   private String attributeName = null;

   /**
    * Friendly column name captured in buildPopup and compared with predicate captions when
    * replacing quick thresholds.
    */
   private String colName = null;
   /**
    * Attribute type of the selected column, null when the column is not an Attribute; a value of 8
    * selects the DATE function.
    */
   private Number attributeType = null;
   private String cellValue = null;
   /**
    * The selected cell's value as formatted by its Attribute, used both in menu labels and as the
    * predicate value.
    */
   private String formattedCellValue = null;
   /**
    * Caption compared by REMOVE_THRESHOLD; buildPopup resets it to null for each author-mode
    * popup.
    */
   private String removeThresholdName = null;
   
   // Popup menu constants for the UMC adapter only

   private static final int MAX_ROWS_100 = 100;
   /**
    * Ids 100 to 109 are single actions; each is passed to an ActionAdapter and matched in
    * actionPerformed.
    */
   private static final int MAX_ROWS_500 = 101;
   private static final int MAX_ROWS_50 = 102;
   /**
    * Adds a predicate for the selected cell to the quick filter.
    */
   private static final int FILTER_ON = 103;

   private static final int REMOVE_ALL_FILTERS = 104;
   private static final int REMOVE_ALL_THRESHOLDS = 105;
   /**
    * The three severity ids choose the level looked up in ThresholdMap.
    */
   private static final int CRITICAL = 106;
   private static final int WARNING = 107;
   private static final int INFO = 108;
   /**
    * Removes quick thresholds whose predicate caption matches removeThresholdName.
    */
   private static final int REMOVE_THRESHOLD = 109;

   /**
    * Filter removal ids run from 110 to 150, room for 41 predicates; ids past 150 fall through to
    * the superclass.
    */
   private static final int REMOVE_FILTER_PREDICATE = 110;
   private static final int REMOVE_FILTER_LAST_ID = 150;

   /**
    * Threshold removal ids run from 151 to 199, room for 49 predicates, directly after the filter
    * range so the two never overlap.
    */
   private static final int REMOVE_THRESHOLD_PREDICATE = 151;
   private static final int REMOVE_THRESHOLD_LAST_ID = 199;

   /**
    * Running counter for per-predicate ids while a popup is built; zero means the next id will be
    * the first of its range.
    */
   private int lastMenu = 0;

   //---------------------------------------------------------------------
   // 
   // static trace unit and resource bundles
   static Unit unit;
   /**
    * resBundle supplies the menu labels and imageBundle the filter and threshold icons used in
    * buildPopup.
    */
   static Bundle resBundle;
   static Bundle imageBundle;
   static ResourceBundle msgBundle;
   /**
    * Runs once when the class loads; ResourceBundle.getBundle throws MissingResourceException if
    * the message bundle cannot be found, which fails class initialization.
    */
   static
   {
      // The trace unit supplies the Function entries that every traced method opens and closes
      // with exit.
      unit = new Unit("UMCAdapter", "candle.fw.pres.adapters", "1.3");
      resBundle = candle.fw.resources.KfwBundle.getBundle();
      imageBundle = KfwImageBundle.getBundle();
      msgBundle = java.util.ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
   }

}
