/*
 * Table adapter that binds itself to a KeyedContext, fills its row headers from per-row
 * properties, and offers a right-click menu of quick filters and quick thresholds for the clicked
 * cell. buildPopup records the clicked column, its id, type and formatted cell value in instance
 * fields, and numbers one removal entry per existing quick predicate. actionPerformed later reads
 * those same fields and that same numbering to edit the expression lists kept in the adapter
 * state. It then clears the cached model and asks the context to restore it. Resets of the cached
 * model are made while holding the lock on the KeyedContext class object.
 */
package candle.fw.pres.adapters;

import candle.fw.functions.AbstractFunctor;
import candle.fw.functions.FunctorEditor;
import candle.fw.functions.FunctorMgr;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.Adapter;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.Context;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.KeyedContext;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.ThresholdDefinition;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableColumn;

/**
 * Extends TableAdapter. The fields ctx, adapterID, appContext, selectedRow and selectedColumn are
 * used here but declared in a superclass, so their values come from code outside this class.
 */
public class KeyedTableAdapter extends TableAdapter
{
  private final static String IBMCopyright =
  "\nLicensed Materials - Property of Example Vendor\n5724-C04\nCopyright Example Vendor 2005 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or" +
  "\ndisclosure restricted by GSA ADP Schedule Contract with" +
  "\nExample Vendor.\n";
  /**
   * Trace unit for this class. Each tracing method opens a Function from it and calls exit or
   * exitFunction on every return path, including early returns, so entry and exit records stay
   * paired.
   */
  static Unit unit = null;
  static { unit = new Unit("KeyedTableAdapter", "candle.fw.pres.adapters", "1.6"); }

  // Protected, Private, Internal
  protected KeyedContext keyedContext = null;

  /**
   * Last request built by createModelRequest and handed to keyedContext in resetModelRequest.
   */
  private PBasedRequest rqst                = null;
  private int maxRows                       = 100;
  /**
   * Model column id of the last right-clicked column, set in buildPopup. Prefixing it with # gives
   * the attribute token that predicates are matched on.
   */
  private String attributeName              = null;
  /**
   * Display name of the clicked column. It appears in menu labels and is compared with predicate
   * caption names when a threshold is replaced.
   */
  private String colName                    = null;
  /**
   * Value type read from the clicked column's Attribute. It stays null when the cell is empty or
   * the column is not an Attribute, and it decides between the VALUE and DATE predicate functions.
   */
  private Number attributeType              = null;
  /**
   * Raw toString of the clicked cell. In this class it is only printed by dumpCurrencies.
   */
  private String cellValue                  = null;
  /**
   * Cell value as formatted by the column Attribute. It becomes the EQ operand of new predicates
   * and the text of the menu labels.
   */
  private String formattedCellValue         = null;
  /**
   * Caption name that REMOVE_THRESHOLD compares against threshold predicates. buildPopup resets it
   * to null.
   */
  private String removeThresholdName        = null;

  private static final int MAX_ROWS_100             = 100;
  private static final int MAX_ROWS_500             = 101;
  private static final int MAX_ROWS_50              = 102;

  /**
   * Fixed action ids for the popup entries. They sit below 110 so they never fall into the ranges
   * that actionPerformed's default branch reads as per-predicate removal ids.
   */
  private static final int FILTER_ON                = 103;
  private static final int REMOVE_ALL_FILTERS       = 104;
  private static final int REMOVE_ALL_THRESHOLDS    = 105;
  private static final int CRITICAL                 = 106;
  private static final int WARNING                  = 107;
  private static final int INFO                     = 108;
  private static final int REMOVE_THRESHOLD         = 109;

  /**
   * Ids 110 to 150 name single quick-filter predicates in popup order. buildPopup hands out 110,
   * 111, and so on, and removeFilterPredicateSelected recounts in the same order to find the
   * chosen predicate. That range covers 41 predicates; a 42nd would receive 151, which lies in the
   * threshold range.
   */
  private static final int REMOVE_FILTER_PREDICATE  = 110;
  private static final int REMOVE_FILTER_LAST_ID    = 150;

  /**
   * Ids 151 to 199, 49 in all, name single quick-threshold predicates. buildPopup numbers them and
   * removeThresholdPredicateSelected recounts them in the same enumeration order.
   */
  private static final int REMOVE_THRESHOLD_PREDICATE = 151;
  private static final int REMOVE_THRESHOLD_LAST_ID   = 199;

  /**
   * Running id counter used while the popup is built. It is reset to 0 at the start and again
   * before the threshold part, so the first predicate of each part gets exactly
   * REMOVE_FILTER_PREDICATE or REMOVE_THRESHOLD_PREDICATE.
   */
  private int lastMenu                      = 0;

  /**
   * String bundle for menu labels. cleanup sets it to null, and getImageIcon tests this field, not
   * imageBundle, before loading an image.
   */
  private Bundle bundle                     = KfwBundle.getBundle();
  private Bundle imageBundle     = KfwImageBundle.getBundle();

  /**
   * Raised by makeContext once a new context has been made.
   */
  private boolean resetrequestneeded = false;

  /**
   * Cached table model that getModel returns. clearCache, updateComponentFromState and cleanup
   * clear and null it, adjustRowLimit trims it, and removeRowAtIndex keeps it in step with the
   * view. This class never assigns it a non-null value.
   */
  protected PBasedModel cacheModel = null;
  /**
   * Starts true. Each filter or threshold action handler sets it to false.
   */
  protected boolean eventFlowRows = true;

  /**
   * Static map shared by all instances, keyed by image name. Each image name is wrapped into an
   * ImageIcon at most once per class loader.
   */
  private static HashMap imageIcons = new HashMap();

  protected Vector expandedEvents = new Vector();


  public KeyedTableAdapter ()
  {
    final Function ___mthF = unit.entry(entryOf.Public, "KeyedTableAdapter()"); Object ___mthR = null;

    // Switches sort persistence off for every instance, as the first step of construction.
    sortCanBePersisted(false);

    ___mthF.exit();
  }

  public Object initialize (MutablePBased props) throws InvalidObjException 
  {
    final Function ___mthF = unit.entry(entryOf.Public, "initialize(MutablePBased)"); Object ___mthR = null;

    // A null props skips superclass initialization entirely. Either way the adapter itself is
    // returned.
    if (props != null)
      super.initialize(props);

    return ___mthF.exitFunction(___mthR = this);
  }

  public void updateComponentFromState()
  {
    final Function ___mthF = unit.entry(entryOf.Public, "updateComponentFromState"); Object ___mthR = null;

    // The cached model is dropped before the superclass update, under the same class-object lock
    // that clearCache takes. With no context the cache is left in place.
    if (keyedContext != null)
    {
      synchronized (keyedContext.getClass())
      {
        cacheModel = null;
      }
    }

    super.updateComponentFromState();

    ___mthF.exit();
  }

  public void updateComponentFromModel()
  {
    final Function ___mthF = unit.entry(entryOf.Public, "updateComponentFromModel()"); Object ___mthR = null;

    // Passing null makes the overload ask the context for a restore instead of rendering directly.
    updateComponentFromModel(null);

    ___mthF.exit();
  }

  public void updateComponentFromModel(PBasedModel mdl)
  {
    final Function ___mthF = unit.entry(entryOf.Public, "updateComponentFromModel(PBased)"); Object ___mthR = null;

    // keyedContext must already be set, since this branch uses it without a check. The restore is
    // requested with argument 1, where resetModelRequest uses 0, and the method returns without
    // touching the table.
    if (mdl == null)
    {
      if(___mthF.isTracing(classOf.Detail))
        ___mthF.print("KeyedContext " + keyedContext.instanceID + " FilterModel is null. Requesting ModelRestore");

      keyedContext.restoreModel(1);

      ___mthF.exit();
      return;
    }

    // With a model in hand, the superclass renders it first, and then the row headers are
    // refreshed from the newly loaded rows.
    super.updateComponentFromModel(mdl);

    updateRowHeaders();

    ___mthF.exit();
  }

  public void updateRowHeaders() {

    final Function ___mthF = unit.entry(entryOf.Public, "updateRowHeaders()"); Object ___mthR = null;

    // -1 means not found, matching what JTable.columnAtPoint and rowAtPoint return for a point
    // outside any cell.
    int fromCol = -1;
    int toCol = -1;
    int fromRow = -1;
    int toRow = -1;

    JTable tbl = getTableComponent();

    if(tbl != null) {
        JScrollPane scrollPane = getScrollPane();

        if (scrollPane != null)
        {
          JViewport viewport = scrollPane.getViewport();

          if (viewport != null)
          {
            Rectangle rect = viewport.getViewRect();

            if (rect != null)
            {
              // The corners of the visible rectangle give the first and last visible column and
              // row. Only the upper-left, upper-right and lower-left corners are actually queried.
              Point upperLeft = new Point(rect.x, rect.y);
              Point upperRight = new Point(rect.x + rect.width, rect.y);
              Point lowerLeft  = new Point(rect.x, rect.y + rect.height);
              Point lowerRight = new Point(rect.x + rect.width, rect.y + rect.height);

              fromCol = tbl.columnAtPoint(upperLeft);
              toCol   = tbl.columnAtPoint(upperRight);
              fromRow = tbl.rowAtPoint(upperLeft);
              toRow   = tbl.rowAtPoint(lowerLeft);

              // A view edge past the last cell yields -1, so the range is widened to the last
              // column or row. Example: with 20 rows where the view shows row 15 onward plus empty
              // space below, toRow comes back -1 and is set to 19.
              if (toCol == -1)
                toCol = tbl.getColumnCount() - 1;

              if (toRow == -1)
                toRow = tbl.getRowCount() - 1;

              // After the fill-ins, toCol and toRow can stay -1 only when the table has no columns
              // and no rows. In that case all four bounds are -1 and there is nothing to refresh.
              if (fromCol == -1 && toCol == -1 && fromRow == -1 && toRow == -1)
              {
                ___mthF.exit();
                return;
              }
            }
          }
        }

        // The table model must be a TableModelAdapter, or the cast throws. With no scroll pane or
        // viewport the bounds stay -1, so fromRow becomes 0, toRow stays -1 and the loop processes
        // no rows.
        TableModelAdapter tma = (TableModelAdapter)tbl.getModel();
        PBasedTable t = tma.getTable();
        int rows = tbl.getRowCount();

        // The bounds are clamped to the current row count before the loop. Example: fromRow -1
        // becomes 0, and toRow 25 becomes 19 when there are 20 rows.
        if (fromRow <= -1)
          fromRow = 0;

        if (toRow >= rows)
          toRow = rows - 1;

        for(int i = fromRow; i<=toRow; i++) {
          try
          {
            // Each row is a PBasedArray carrying its own header icon, tooltip and enabled flag.
            // Any exception for a row, such as a failed cast, skips only that row and the loop
            // continues.
            PBasedArray row = (PBasedArray) t.getRow(i);
            ImageIcon icon = (ImageIcon) row.getProperty("ROW_HEADER_ICON");
            String tTip = (String) row.getProperty("ROW_HEADER_TOOLTIP");
            Boolean bool = (Boolean)row.getProperty("ROW_HEADER_ENABLED");
            boolean enabled = false;

            // A row without an enabled flag gets a disabled header.
            if(bool != null)
              enabled = bool.booleanValue();

            setRowHeaderIcon(i, icon);
            setRowHeaderEnabled(i, enabled);

            // The tooltip is only set when present, so a row without one keeps whatever tooltip
            // its header already had.
            if (tTip != null && tTip != "")
              setRowHeaderToolTipText(i, tTip);

          }
          catch (Exception e)
          {
          }
        }
      }

      // This call sits outside the table check, so it also runs when getTableComponent returned
      // null.
      setRowHeader(getScrollPane(), 3, true);

      removeProperty("-5500");

      ___mthF.exit();
  }

  /**
   * Overridden to return true unconditionally.
   */
  public boolean isAlwaysShowRowHeaderEnabled()
  {
    return true;
  }

  /**
   * takes an imagename and gets the actual image, then
   * turns it into an imageIcon, and stores that in imageIcons Map
   */
  public ImageIcon getImageIcon(String imageName)
  {
     final Function ___mthF = unit.entry(entryOf.Public, "getImageIcon(String)"); Object ___mthR = null;

    // The cache is checked first. On a miss, the image from imageBundle is wrapped and stored so
    // later calls return the same ImageIcon. After cleanup has nulled bundle, a miss returns null.
    ImageIcon ret = (ImageIcon) imageIcons.get(imageName);
    if (ret == null && bundle != null)
    {
      ret = new ImageIcon(imageBundle.getImage(imageName));
      //  put in imageIcons
      imageIcons.put(imageName, ret);
    }

    return (ImageIcon)___mthF.exitFunction(___mthR = ret);
  }

  /*
      Creates a PBasedRequest object that defines the data model.
      Not implemented here; subclasses override this method.
  */
  public PBasedRequest createModelRequest()
  {
    final Function ___mthF = unit.entry(entryOf.Public, "createModelRequest()"); Object ___mthR = null;

    // This base version returns null, which makes resetModelRequest trace and skip the model
    // restore.
    PBasedRequest mRequest = null;

    if(___mthF.isTracing(classOf.Detail))
      ___mthF.print("This method not implemented for " + getClass().getName());

    return (PBasedRequest)___mthF.exitFunction(___mthR = mRequest);
  }

  public void createContext()
  {
    final Function ___mthF = unit.entry(entryOf.Public, "createContext()"); Object ___mthR = null;

    // The context group comes from the workspace when no context is set, and otherwise from the
    // current context. A current context that is already a KeyedContext is adopted as is.
    ContextGroup cg = null;

    if (ctx == null)
    {
      Workspace workspace = getWorkspace();

      if (workspace == null)
      {
        if(___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter " + adapterID + " Workspace not defined ");
      }
      else
        cg = workspace.getContextGroup();
    }
    else
    {
      cg = ctx.getContextGroup();

      if (ctx instanceof KeyedContext)
      {
        if(___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter " +adapterID+ " reusing current context: " + ctx.getClass().getName() );

        keyedContext = (KeyedContext) ctx;
      }
    }

    // reuse an existing KeyedContext, otherwise create one in the context group
    if (keyedContext == null)
    {
      if(___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter " +adapterID+ " creating new KeyedContext");

      // Without a group no context can be made, so the method returns with keyedContext still
      // null.
      if (cg == null)
      {
        if(___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter " +adapterID+ " ContextGroup not defined. Exiting");

        ___mthF.exit();
        return;
      }

      // The new context is installed through setContext before any request runs. The request is
      // only reset when requestIsAuthorized agrees; otherwise the context stays without a model
      // request.
      keyedContext = new KeyedContext(cg, this);

      setContext(keyedContext);

      if (!requestIsAuthorized())
      {
        if(___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ " Request execution not authorized. Skipping");
      }
      else
        resetModelRequest();
    }
    else
      setContext(keyedContext);

    ___mthF.exit();
  }

  public void setContext(Context ctx)
  {
    final Function ___mthF = unit.entry(entryOf.Public, "setContext"); Object ___mthR = null;

    // Only a KeyedContext is accepted. A null context or any other type is traced and ignored,
    // leaving both keyedContext and the superclass context unchanged.
    if (ctx == null)
    {
      if(___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter " + adapterID+ " input Context is null. Context not set");
    }
    else
    {
      if (ctx instanceof KeyedContext)
      {
        keyedContext = (KeyedContext) ctx;

        super.setContext(ctx);
      }
      else
      {
        if(___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ " Invalid input Context: " + ctx.getClass().getName() + ". Context not set");
      }
    }

    ___mthF.exit();
  }

  /*
      Returns a boolean indicating whether execution of the model request is authorized.
      May be overridden by subclasses.
  */
  public boolean requestIsAuthorized()
  {
    final Function ___mthF = unit.entry(entryOf.Public, "requestIsAuthorized()"); boolean ___mthR = false;

    // The result is always true in this class, so both createContext and resetModelRequest go
    // ahead.
    boolean ret = true;

    if (___mthF.isTracing(classOf.Detail))
    {
      if(ret)
        ___mthF.print("KeyedTableAdapter "  +adapterID+ " Request is authorized");
      else
        ___mthF.print("KeyedTableAdapter "  +adapterID+ " Request is not authorized");
    }

    return ___mthF.exitFunction(___mthR = ret);
  }

  /*
    Takes a PBasedRow object as input and returns a boolean indicating
    whether this TableAdapter is a HidingAdapter that has hidden the row.
    If true, the row has been hidden by this TableAdapter, if false, the row may not be hidden
    or may be hidden by another TableAdapter.
  */
  public boolean isRowHidden(PBased row)
  {
    final Function ___mthF = unit.entry(entryOf.Public, "isRowHidden()"); boolean ___mthR = false;

    boolean hidden = false;

    if (row == null)
    {
      if(___mthF.isTracing(classOf.Detail))
         ___mthF.print("Error: KeyedTableAdapter "  +adapterID+ " input row is null");

    }
    else
    {
      // Property -13028 of the row lists the adapters that hide it. Membership is tested by
      // identity with ==, not equals. A null row or a row without the list gives false.
      PBasedList hidingAdapters = (PBasedList)row.getProperty("-13028");

      if (hidingAdapters != null)
      {
        Enumeration eHidingAdapters = hidingAdapters.elements();

        while (eHidingAdapters.hasMoreElements())
          if (this == (Adapter)eHidingAdapters.nextElement())
          {
            hidden = true;
            break;
          }
      }
      else
      {
        if(___mthF.isTracing(classOf.Detail))
           ___mthF.print("No HidingAdapters exist");
      }
    }

    if (___mthF.isTracing(classOf.Detail))
    {
      if(hidden)
        ___mthF.print("Row hidden by this KeyedTableAdapter "  +adapterID);
      else
        ___mthF.print("Row not hidden by this KeyedTableAdapter "  +adapterID);
    }

    return ___mthF.exitFunction(___mthR = hidden);
  }

  /*
    Creates a new PBasedRequest for the ModelRequest and restores the model.
    May be overridden by subclasses
  */
  public void resetModelRequest()
  {
    final Function ___mthF = unit.entry(entryOf.Public, "resetModelRequest()"); Object ___mthR = null;

    // The authorization check is repeated here, so callers other than createContext are also gated
    // by it.
    if (!requestIsAuthorized())
    {
      if(___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ " Request execution not authorized. Skipping");
    }
    else
    {
      try
      {
        // Steps run in this order: build the request, deactivate, give the request to the context,
        // restore with argument 0, activate. Any exception is traced at Error level and swallowed;
        // if it is thrown after deactivate, activate is not reached.
        rqst = createModelRequest();

        if (rqst == null)
        {
          if (___mthF.isTracing(classOf.Error))
          {
            ___mthF.print("KeyedTableAdapter " +adapterID+ " Request not created");
            ___mthF.print("KeyedTableAdapter " +adapterID+ " Skipping model restore");
          }
        }
        else
        {
          deactivate();

          keyedContext.setModelRequest(rqst);
          keyedContext.restoreModel(0);

          activate();
        }
      }
      catch (Exception e)
      {
        if (___mthF.isTracing(classOf.Error))
           ___mthF.print("EXCEPTION: " + e.toString());
      }
    }

    ___mthF.exit();
  }

  /**
    Creates a Context object using the Type specified in the attribute.
  */
  public Context makeContext()
  {
    final Function ___mthF = unit.entry(entryOf.Public, "makeContext"); Object ___mthR = null;

    if (___mthF.isTracing(classOf.Detail))
      ___mthF.print("KeyedTableAdapter "  +adapterID+ " making new KeyedContext");

    Context result;

    try {
      // Use the type of Context specified in the Adapter
      result = (Context)Class.forName((String)getProperty("-4067")).newInstance();
      if (___mthF.isTracing(classOf.Detail))
        ___mthF.print("KeyedContext made using CONTEXT_TYPE");
    } catch (Exception ex) {
        // If there is a problem with the specified type
        // then use a default
        result = new KeyedContext();
      if (___mthF.isTracing(classOf.Detail))
        ___mthF.print("KeyedContext made using default constructor");
    }

    // Without an application context the new context is not bound to a window; it is still
    // installed and returned.
    if (appContext == null)
    {
      if (___mthF.isTracing(classOf.Error))
      {
        ___mthF.print("Warning: Adapter has null CNPAppContext. Context CNP Window binding not done");
      }
    }
    else
    {
      String windowName = appContext.getWindowName();

      if (___mthF.isTracing(classOf.Detail))
        ___mthF.print("Binding Context "+ result.instanceID +" to CNP Window "+ windowName);

      appContext.bindObject(result);
    }

    // setContext ignores a result that is not a KeyedContext, yet that result is still returned to
    // the caller.
    setContext(result);

    resetrequestneeded=true;
    return (Context)___mthF.exitFunction(___mthR = result);
  }

  public void buildPopup(MenuDefinition defn, ActionDispatcher dispatcher, AdapterInputEvent evt)
  {
    final Function ___mthF = unit.entry(entryOf.Public, "buildPopup"); Object ___mthR = null;

    // row header clicks are left to the superclass
    if(evt.getEvent() instanceof MouseEvent) {
      if (isRowHeaderClick((MouseEvent)evt.getEvent())) {
        super.buildPopup(defn, dispatcher, evt);
        ___mthF.exit();
        return;
      }
    }

    // Cleared on each popup, so a click outside any cell leaves no stale column or value for a
    // later action to use.
    colName = null;
    cellValue = null;
    attributeType= null;
    attributeName = null;
    formattedCellValue = null;
    removeThresholdName = null;
    ImageIcon severityIcon = null;
    lastMenu = 0;

    Object obj = null;
    ExpressionDefinition filterExpr = null;
    ThresholdDefinition thresholdExpr = null;
    boolean selectedRow = false;
    boolean selectedColumn = false;
    boolean selectedCell = false;
    boolean allowFilter = true;
    boolean allowThreshold = true;

    // get the FILTERS property from the STATE.
    MutablePBased state = getState();

    // Within this set, -4051 holds an ExpressionDefinition and -4055 a ThresholdDefinition, and
    // either may be absent. getState must return non-null here, since it is used without a check.
    MutablePBased filters  = (MutablePBased)state.getProperty("-4050");

    if (filters != null)
    {
      filterExpr = (ExpressionDefinition)filters.getProperty("-4051");
      thresholdExpr = (ThresholdDefinition)filters.getProperty("-4055");
    }

    // check to see what was selected
    if (this.selectedRow != -1)
      selectedRow = true;

    if (this.selectedColumn != -1)
      selectedColumn = true;

    if ((selectedRow) && (selectedColumn))
      selectedCell = true;

    if (___mthF.isTracing(classOf.Detail))
    {
      if (filterExpr == null)
        ___mthF.print("KeyedTableAdapter "  +adapterID+ " SelectionFilter ExpressionDefinition is null");

      if (thresholdExpr == null)
        ___mthF.print("KeyedTableAdapter "  +adapterID+ " ThresholdFilter ThresholdDefinition is null");
    }

    // The table model must be a TableModelAdapter, or the cast throws.
    JTable tbl = getTableComponent();
    TableModelAdapter tma = (TableModelAdapter)tbl.getModel();
    PBasedTable t = tma.getTable();
    int col = this.selectedColumn;
    TableColumn tc   = null;

    // Example: after the user drags model column 2 to view position 0, selectedColumn 0 maps to
    // col 2.
    if (this.selectedColumn >= 0)
      tc = tbl.getColumnModel().getColumn(this.selectedColumn);

    // the view column may differ from the model column, so map it
    if (tc != null)
      col = tc.getModelIndex();

    if (___mthF.isTracing(classOf.Detail))
       ___mthF.print("KeyedTableAdapter "  +adapterID+ " Selected Row,Column: " + this.selectedRow + "," + col);

    int actualCol = -1;
    int actualRow = -1;

    if (selectedRow)
      actualRow = this.selectedRow;

    if (selectedColumn)
    {
      String colName = tma.getColumnName(col);
      Object attr = t.getColumn(col);

      this.colName = colName;
      // attributeName is the model column's id. locateColumn looks that id up again in the
      // PBasedTable to get the index that getCell expects, which may differ from col.
      this.attributeName = (String)tma.getColumnId(col);

      actualCol = ((Number)t.locateColumn(this.attributeName).second).intValue();

      obj = attr;

      if (___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ " ColumnName: " + colName + " AttributeName: " + attributeName);

    }

    if (selectedCell)
    {
      // get the value of the cell
      Object cellObject = t.getCell(actualRow, actualCol);

      if (cellObject == null)
      {
        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ " Selected Cell Object is null ");
      }
      else
      {
        this.cellValue = cellObject.toString();

        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ " Selected Cell Object: " + this.cellValue);
      }

      // The value type and formatted value are set only for an Attribute column with a non-null
      // cell. Otherwise formattedCellValue stays null.
      if ((obj instanceof Attribute) &&
          (cellObject != null))
      {
        Attribute attr = (Attribute)obj;

        this.attributeType = (Number)attr.getProperty("-16005");
        this.formattedCellValue = attr.format(cellObject, false);

        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ " FormattedCellValue: " + this.formattedCellValue);

      }
    }

    // ensure the allow filter and threshold flags are set properly
    if (((obj != null) && (obj instanceof Attribute)))
    {
      Attribute attr = (Attribute)obj;

      // Boolean properties -16041 and -16042 on the Attribute, when present and true, drop the
      // filter part and the threshold part of the menu respectively.
      if ((attr != null) && attr.containsProperty("-16041") &&
          ((Boolean)attr.getProperty("-16041")).booleanValue())
        allowFilter = false;

      if ((attr != null) && attr.containsProperty("-16042") &&
          ((Boolean)attr.getProperty("-16042")).booleanValue())
        allowThreshold = false;

    }

    MenuDefinition menu = null;

    ImageIcon thresholdIcon = null;
    ImageIcon filterIcon = null;
    String predicate_prefix = "";
    ResourceGroup rg = null;
    Enumeration l1 = null;
    Enumeration l2 = null;
    ActionAdapter action = null;

    // These two icons are built anew on each popup rather than taken from the getImageIcon cache.
    filterIcon = new ImageIcon(imageBundle.getImage("KFWz0004"));
    thresholdIcon = new ImageIcon(imageBundle.getImage("KFWz0005"));
    predicate_prefix = "";

    // check for presence of QuickFilter and/or QuickThreshold
    boolean foundQuickFilter = existsQuickFilter(filterExpr);
    boolean foundQuickThreshold = existsQuickThreshold(thresholdExpr);

    // When quick filters already exist, the new filter label is prefixed with "AND ". Example
    // label: "AND Name EQ abc".
    if (foundQuickFilter)
      predicate_prefix= "AND ";

    // A separator goes in before the new submenus only when some quick filter or quick threshold
    // exists.
    if (foundQuickFilter || foundQuickThreshold)
      defn.addSeparator();

    // only show filter entry if allowed
    if (allowFilter)
    {
      // add FILTER menu entry if something selected or preexisting predicates in QuickFilter
      if (selectedCell || foundQuickFilter)
      {
        menu = defn.addMenu("EC_SET_FILTER");
        menu.putProperty("-3000", filterIcon);
      }

      // menu cannot be null here, because selectedCell also caused the EC_SET_FILTER submenu to be
      // created just above.
      if (selectedCell)
      {
        action = new ActionAdapter(dispatcher, FILTER_ON, predicate_prefix +
                                   colName + " EQ "+
                                   formattedCellValue);

        menu.addAction(FILTER_ON);
        dispatcher.addAction(action);
      }

      if (filterExpr == null)
      {
        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ " No QuickFilter expressions defined");
      }
      else
      {
        // menu is non-null whenever foundQuickFilter is true, and a quick list, the only way to
        // reach addMenu below, also implies foundQuickFilter. So every use of menu in this branch
        // has a created submenu.
        if (foundQuickFilter)
          menu.addSeparator();

        Enumeration a = filterExpr.elements();
        MenuDefinition prm = null;

        if (a == null)
        {
          if (___mthF.isTracing(classOf.Detail))
             ___mthF.print("KeyedTableAdapter "  +adapterID+ " SelectionFilter ExpressionDefinition is empty");
        }
        else
        {
          ExpressionList b = null;
          ExpressionPredicate c = null;

          while (a.hasMoreElements())
          {
            b = (ExpressionList)a.nextElement();

            if ((b != null) && (b.isQuick()))
            {
              if (prm == null)
                prm = menu.addMenu("EC_REMOVE_FILTER_PREDICATE");

              l2 = b.elements();

              if (l2 == null)
              {
                if (___mthF.isTracing(classOf.Detail))
                   ___mthF.print("KeyedTableAdapter "  +adapterID+ " SelectionFilter ExpressionList is empty");

                // A quick list whose elements() is null is skipped without using up an id;
                // removeFilterPredicateSelected skips it the same way, so the numbering stays
                // aligned.
                continue;
              }
              else
              {
                while (l2.hasMoreElements())
                {
                  c = (ExpressionPredicate)l2.nextElement();
                  // Numbering starts at REMOVE_FILTER_PREDICATE and runs on across every quick
                  // list in enumeration order. Example: quick lists of 2 and 1 predicates get ids
                  // 110, 111 and 112. Each action's label is the predicate's own formatted text.
                  if (lastMenu == 0)
                    lastMenu = REMOVE_FILTER_PREDICATE-1;

                  lastMenu++;

                  action =
                  new ActionAdapter(dispatcher, lastMenu,
                                    c.formPredicate(false, true, false, true));

                  prm.addAction(lastMenu);
                  dispatcher.addAction(action);
                }
              }
            }
          }
        }

        // add the REMOVE_ALL_FILTERS popup item when a QuickFilter exists
        if (foundQuickFilter)
        {
          action =
          new ActionAdapter(dispatcher, REMOVE_ALL_FILTERS, bundle.getString("KFWn0007"));

          menu.addAction(REMOVE_ALL_FILTERS);
          dispatcher.addAction(action);
         }
       }

    } // end filter

    // only process threshold if allowed
    if (allowThreshold)
    {
      // menu is reassigned here to the threshold submenu, so the filter submenu is no longer
      // reachable through it.
      if (selectedCell || foundQuickThreshold)
      {
        menu = defn.addMenu("EC_SET_THRESHOLD");
        menu.putProperty("-3000", thresholdIcon);
      }

      // The three severity actions carry the same label and differ only in their id and their
      // severity icon.
      if (selectedCell)
      {
      // for each, we add menu items for EQ CRITICAL/WARNING/INFO
        rg = new ResourceGroup("Critical");
        severityIcon = rg.getIcon("_L");
        rg.setIcon(severityIcon);
        action =
        new ActionAdapter(dispatcher, CRITICAL,
                          colName + " EQ "+
                          formattedCellValue, rg.getIcon());

        menu.addAction(CRITICAL);
        dispatcher.addAction(action);

        rg = new ResourceGroup("Warning");
        severityIcon = rg.getIcon("_L");
        rg.setIcon(severityIcon);
        action =
        new ActionAdapter(dispatcher, WARNING,
                          colName + " EQ "+
                          formattedCellValue, rg.getIcon());

        menu.addAction(WARNING);
        dispatcher.addAction(action);

        rg = new ResourceGroup("Informational");
        severityIcon = rg.getIcon("_L");
        rg.setIcon(severityIcon);
        action =
        new ActionAdapter(dispatcher, INFO,
                          colName + " EQ "+
                          formattedCellValue, rg.getIcon());

        menu.addAction(INFO);
        dispatcher.addAction(action);

      }

      if (thresholdExpr == null)
      {
        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ " No QuickThreshold expressions defined");

      }
      else
      {
        if (foundQuickThreshold)
          menu.addSeparator();

        l1 = thresholdExpr.elements();
        // lastMenu restarts so that threshold ids begin at REMOVE_THRESHOLD_PREDICATE, which is
        // 151.
        lastMenu = 0;

        if (l1 == null)
        {
          if (___mthF.isTracing(classOf.Detail))
             ___mthF.print("KeyedTableAdapter "  +adapterID+ " ThresholdFilter ThresholdDefinition is empty");

        }
        else
        {
          ExpressionList exprList = null;
          ExpressionPredicate ep = null;
          MenuDefinition prm = null;

          while (l1.hasMoreElements())
          {
            exprList = (ExpressionList)l1.nextElement();

            if ((exprList != null) && (exprList.isQuick()))
            {
              if (prm == null)
                prm = menu.addMenu("EC_REMOVE_THRESHOLD_PREDICATE");

              l2 = exprList.elements();

              if (l2 == null)
              {
                if (___mthF.isTracing(classOf.Detail))
                   ___mthF.print("KeyedTableAdapter "  +adapterID+ " ThresholdFilter ExpressionList is empty");

                continue;
              }

              // The list id selects the icon: 25 gives Informational, 30 gives Warning, and any
              // other value gives Critical.
              int id = exprList.id();

              while (l2.hasMoreElements())
              {
                ep = (ExpressionPredicate)l2.nextElement();

                if (lastMenu == 0)
                  lastMenu = REMOVE_THRESHOLD_PREDICATE-1;

                // severity level of the list selects the icon
                switch (id)
                {
                  case 25:
                    rg = new ResourceGroup("Informational");
                    break;
                  case 30:
                    rg = new ResourceGroup("Warning");
                    break;
                  default:
                    rg = new ResourceGroup("Critical");
                    break;
                }

                severityIcon = rg.getIcon("_L");
                rg.setIcon(severityIcon);

                lastMenu++;

                action =
                new ActionAdapter(dispatcher, lastMenu,
                                  ep.formPredicate(false, true, false, true), rg.getIcon());

                prm.addAction(lastMenu);
                dispatcher.addAction(action);
              }
            }
          }
        }

        // add the REMOVE_ALL_THRESHOLDS popup item when a QuickThreshold exists
        if (foundQuickThreshold)
        {
          // The remove-all entry goes last in the threshold submenu, after the per-predicate
          // removal submenu.
          action =
          new ActionAdapter(dispatcher, REMOVE_ALL_THRESHOLDS, bundle.getString("KFWn0006"));

          menu.addAction(REMOVE_ALL_THRESHOLDS);
          dispatcher.addAction(action);
        }

      } // end thresholdExpr

    } // end allowThreshold

    // The subclass hook runs after this class's entries and before super.buildPopup is called.
    buildPopupPostProcess(defn,dispatcher,evt);

    super.buildPopup(defn, dispatcher, evt);

    ___mthF.exit();
  }

  // hook for subclasses to add popup entries; does nothing here
  protected void buildPopupPostProcess(MenuDefinition defn, ActionDispatcher dispatcher,AdapterInputEvent evt) {
  }

  public boolean existsQuickFilter(ExpressionDefinition filterExpr)
  {
    final Function ___mthF = unit.entry(entryOf.Public, "existsQuickFilter"); boolean ___mthR = false;

    // Returns true as soon as any list in the definition is flagged quick. A null definition or a
    // null enumeration gives false.
    boolean bExists = false;
    Enumeration a = null;

    if (filterExpr == null)
    {
      if (___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ " QuickFilter ExpressionDefinition is null");
    }
    else
      a = filterExpr.elements();

    ExpressionList b = null;

    if (a != null)
    {
      while (a.hasMoreElements())
      {
        b = (ExpressionList)a.nextElement();

        if ((b != null) && (b.isQuick()))
        {
          bExists = true;
          break;
        }
      }
    }
    else
    {
      if (___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ " QuickFilter ExpressionDefinition is empty");
    }

    if (___mthF.isTracing(classOf.Detail))
    {
        if (bExists)
          ___mthF.print("KeyedTableAdapter "  +adapterID+ " ExpressionDefinition contains QuickFilterExpression");
        else
          ___mthF.print("KeyedTableAdapter "  +adapterID+ " ExpressionDefinition does not contain QuickFilterExpression");
    }

    return ___mthF.exitFunction(___mthR = bExists);
  }

  public boolean existsQuickThreshold(ThresholdDefinition thresholdExpr)
  {
    final Function ___mthF = unit.entry(entryOf.Public, "existsQuickThreshold"); boolean ___mthR = false;

    // Same scan as existsQuickFilter, applied to a ThresholdDefinition.
    boolean bExists = false;
    Enumeration a = null;

    if (thresholdExpr == null)
    {
      if (___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ " QuickThreshold ThresholdDefinition is null");
    }
    else
      a = thresholdExpr.elements();

    ExpressionList b = null;

    if (a != null)
    {
      while (a.hasMoreElements())
      {
        b = (ExpressionList)a.nextElement();

        if ((b != null) && (b.isQuick()))
        {
          bExists = true;
          break;
        }
      }
    }
    else
    {
      if (___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ " QuickThreshold ThresholdDefinition is empty");
    }

    if (___mthF.isTracing(classOf.Detail))
    {
      if (bExists)
        ___mthF.print("KeyedTableAdapter "  +adapterID+ " ThresholdDefinition contains QuickThresholdExpression");
      else
        ___mthF.print("KeyedTableAdapter "  +adapterID+ " ThresholdDefinition does not contain QuickThresholdExpression");
    }

    return ___mthF.exitFunction(___mthR = bExists);
  }

  /*
    Handles the filter and threshold actions; unclaimed actions are passed
    to super.actionPerformed(e).
  */
  public void actionPerformed(ActionAdapterEvent e)
  {
    final Function ___mthF = unit.entry(entryOf.Public, "actionPerformed"); Object ___mthR = null;

    // Prints the fields that buildPopup recorded, which the handlers below rely on for the same
    // popup.
    if (___mthF.isTracing(classOf.Detail))
      dumpCurrencies();

    MutablePBased state = getState();

    // With no state, nothing is done at all; even unclaimed actions are not passed to the
    // superclass.
    if (state == null)
    {
      if(___mthF.isTracing(classOf.Error))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ " STATE property not defined. No action");

      ___mthF.exit();
      return;
    }

    // requeryOnReturn marks actions that change the filters and need a reload. rebuildFilterList
    // marks removals, which may leave empty definitions behind.
    boolean requeryOnReturn = false;
    boolean rebuildFilterList = false;
    MutablePBased f = null;

    switch (e.getAction())
    {
      case FILTER_ON:

        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ ": FILTER_ON selected");

        // Adds an EQ filter for the remembered cell; nothing is removed, so no pruning follows.
        requeryOnReturn = true;
        filterOnSelected(e);

        break;
      case REMOVE_ALL_FILTERS:  // quickfilter removed

        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ ": REMOVE_ALL_FILTERS selected");

        requeryOnReturn = true;
        rebuildFilterList = true;
        // Removes every quick list from the selection filter.
        removeAllFiltersSelected(e);

        break;
      case REMOVE_ALL_THRESHOLDS:  // quickthreshold removed

        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ ": REMOVE_ALL_THRESHOLDS selected");

        requeryOnReturn = true;
        rebuildFilterList = true;
        // Shares its handler with REMOVE_THRESHOLD; that handler branches on the action id.
        removeThresholdsSelected(e);

        break;
      case CRITICAL:

        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ ": CRITICAL_THRESHOLD selected");

        requeryOnReturn = true;
        // CRITICAL, WARNING and INFO all go to one handler, which maps the id to a severity name.
        thresholdLevelSelected(e);

        break;
      case WARNING:

        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ ": WARNING_THRESHOLD selected");

        requeryOnReturn = true;
        thresholdLevelSelected(e);

        break;
      case INFO:

        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ ": INFO_THRESHOLD selected");

        requeryOnReturn = true;
        thresholdLevelSelected(e);

        break;
      case REMOVE_THRESHOLD:

        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ ": REMOVE_THRESHOLD selected");

        // REMOVE_THRESHOLD goes to the same method as REMOVE_ALL_THRESHOLDS, which then matches
        // predicates on removeThresholdName.
        requeryOnReturn = true;
        rebuildFilterList = true;

        removeThresholdsSelected(e);

        break;
      default:
        // the REMOVE_FILTER_PREDICATE action ids are an assumed range from
        // REMOVE_FILTER_PREDICATE through REMOVE_FILTER_LAST_ID

        if ((e.getAction() >= REMOVE_FILTER_PREDICATE) &&
            (e.getAction() <= REMOVE_FILTER_LAST_ID))
        {
          if (___mthF.isTracing(classOf.Detail))
             ___mthF.print("KeyedTableAdapter "  +adapterID+ ": REMOVE_FILTER_PREDICATE selected");

          requeryOnReturn = true;
          rebuildFilterList = true;

          removeFilterPredicateSelected(e);

          break;
        }
        else
          if ((e.getAction() >= REMOVE_THRESHOLD_PREDICATE) &&
              (e.getAction() <= REMOVE_THRESHOLD_LAST_ID))
          {
            if (___mthF.isTracing(classOf.Detail))
               ___mthF.print("KeyedTableAdapter "  +adapterID+ ": REMOVE_THRESHOLD_PREDICATE selected");

            requeryOnReturn = true;
            rebuildFilterList = true;

            removeThresholdPredicateSelected(e);

            break;
          }

        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ ": UNCLAIMED_ACTION: " + e.getAction() + " Passing to TableAdapter");

        super.actionPerformed(e);
        break;
    }

    // drop empty filter definitions from the state
    if (rebuildFilterList)
    {
      // get the state
      f = (MutablePBased)state.getProperty("-4050");

      // A definition whose elements() is null counts as empty and is removed. If that leaves the
      // filters set with no properties, the set itself is removed from the state.
      if (f != null)
      {
        ExpressionDefinition filterExpr = (ExpressionDefinition)f.getProperty("-4051");
        if ((filterExpr != null) &&
            (filterExpr.elements() == null))
        {
          if (___mthF.isTracing(classOf.Detail))
             ___mthF.print("KeyedTableAdapter "  +adapterID+ " SelectionFilter ExpressionDefinition empty. Removing property");

          f.removeProperty("-4051");
        }

        ThresholdDefinition thresholdExpr = (ThresholdDefinition)f.getProperty("-4055");
        if ((thresholdExpr != null) &&
            (thresholdExpr.elements() == null))
        {
          if (___mthF.isTracing(classOf.Detail))
             ___mthF.print("KeyedTableAdapter "  +adapterID+ " ThresholdFilter ExpressionDefinition empty. Removing property");

          f.removeProperty("-4055");
        }
      }

      if ((f != null) &&
          (f.propertyCount() == 0))
      {
        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ " FILTERS empty. Removing property");

        state.removeProperty("-4050");
      }
    }

    if (requeryOnReturn)
    {
      // The cache is dropped first. The no-argument update then passes null, which makes
      // keyedContext restore the model with argument 1.
      clearCache();

      updateComponentFromModel();
    }

    ___mthF.exit();
  }

  private void filterOnSelected(ActionAdapterEvent e)
  {
    final Function ___mthF = unit.entry(entryOf.Public, "filterOnSelected()"); Object ___mthR = null;

    ExpressionList l = null;
    ExpressionPredicate predicate = null;
    Enumeration a = null;

    eventFlowRows = false;

    MutablePBased state = getState();
    MutablePBased f  = (MutablePBased)state.getProperty("-4050");

    ExpressionDefinition filterExpr = null;

    if (f == null)
    {
      if (___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ ": STATE.FILTERS property is null");

    }
    else
      filterExpr = (ExpressionDefinition)f.getProperty("-4051");

    if (filterExpr == null)
    {
      if (___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ ": STATE.SELECTION_FILTER property is null");

      filterExpr = new ExpressionDefinition("FilterExpression");
    }

    Enumeration l2 = null;
    ExpressionPredicate newPredicate = null;

    // Predicate ids are the column id prefixed with #, and matching ignores case. Example: column
    // id Status gives #Status, which also matches #STATUS.
    String tAttributeName = "#"+this.attributeName;
    int cnt = 0;

    a = filterExpr.elements();

    if (a != null)
    {
      while (a.hasMoreElements())
      {
        l = (ExpressionList)a.nextElement();

        // Only the first quick list is examined; the loop breaks after it whether or not a
        // predicate was found.
        if ((l != null) && (l.isQuick()))
        {
          cnt++;

          l2 = l.elements();

          if (l2 != null)
          {
            predicate = null;

            while (l2.hasMoreElements())
            {
              newPredicate = (ExpressionPredicate)l2.nextElement();

              if (newPredicate.id().equalsIgnoreCase(tAttributeName))
              {
                predicate = newPredicate;
                break;
              }
            }

            if (___mthF.isTracing(classOf.Detail))
            {
              if (predicate == null)
                ___mthF.print("KeyedTableAdapter "  +adapterID+ ": attribute token " + tAttributeName +
                              " not found in QuickExpressionList ");
              else
                ___mthF.print("KeyedTableAdapter "  +adapterID+ ": attribute token " + tAttributeName +
                              " found in QuickExpressionList ");
            }
          }
          else
          {
            if (___mthF.isTracing(classOf.Detail))
               ___mthF.print("KeyedTableAdapter "  +adapterID+ ": QuickFilter ExpressionList "+cnt+" is empty (no inner expressions)");

            break;
          }

          break;
        }
      }

      // l still holds the last list enumerated even when none was quick, so it is cleared when no
      // quick list was seen.
      if (cnt == 0)
        l = null;

      if (___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ ": Number of ExpressionLists processed: "+cnt);

    }
    else
    {
      if (___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ ": STATE.SELECTION_FILTER ExpressionDefinition is empty");
    }

    String predicate_function_type = "VALUE";
    // value type 8 is a date
    if ((attributeType != null) && (attributeType.longValue() == 8L))
      predicate_function_type = "DATE";

    if (___mthF.isTracing(classOf.Detail))
      ___mthF.print("KeyedTableAdapter "  +adapterID+ ": QuickFilter function type: "+predicate_function_type);

    if (predicate == null)
    {
      // The new predicate uses the VALUE or DATE function, the attribute token, EQ, the formatted
      // value and the connector AND. formattedCellValue is null when the clicked cell was empty.
      predicate = new ExpressionPredicate(predicate_function_type, "#"+attributeName, "EQ", formattedCellValue, "AND");

      predicate.setFormatter("{1} {2} {3}");

      AbstractFunctor fn = null;
      String sql = null;
      FunctorEditor.PredicateMapper predicatemapper = null;

      try
      {
        // The functor registered for the predicate's function must be a FunctorEditor, or the cast
        // on the next line throws.
        fn = (AbstractFunctor)FunctorMgr.getManager().getFunctor(predicate.function());
      }
      catch (Exception ex)
      {
        fn = (AbstractFunctor)FunctorMgr.getManager().getFunctor(predicate.function());
      }

      predicatemapper = ((FunctorEditor)fn).getPredicateMapper();

      if (predicatemapper == null)
      {
        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ ": FunctorEditor.PredicateMapper is null");
      }
      else
      {
        // Enumeration text is converted to its value before the mapper builds the SQL. Without a
        // mapper, sql stays null and is stored as null.
        String inputvalue = ExpressionHelper.tryToConvertEnumerationToValue(predicate.attribute(), predicate.value());

        sql = predicatemapper.mapPredicateToSQL(fn, predicate.tableName(), predicate.visualOperator(), inputvalue);
      }

      if (___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ ": QuickFilter expression SQL: "+sql);

      predicate.setSQL(sql);
      // After the SQL is set, the table name becomes the attribute token and the caption name is
      // derived from it.
      predicate.setTableName(predicate.attribute());
      ExpressionHelper.setCaptionNameFromTableName(predicate);
      predicate.setConnector("AND");

      if (l != null)
        l.addPredicate(predicate);
    }
    else
    {
      predicate.setFunction(predicate_function_type);
      predicate.setValue(formattedCellValue);

      if (l != null)
        l.addPredicate(predicate);
    }

    // With no quick list, a new quick list holding the predicate is added to the definition with
    // the OR connector.
    if (l == null)
    {
      l = new ExpressionList();
      l.setQuick(true);

      l.addPredicate(predicate);

      filterExpr.addExpression(l, "OR");
    }

    // The filters set is created when absent. The definition is put back into it, and setState
    // stores the updated state.
    if (f != null)
    {
      f.putProperty("-4051", filterExpr);
      state.putProperty("-4050", f);
    }
    else
    {
      f = new PropertySet();
      f.putProperty("-4051", filterExpr);
      state.putProperty("-4050", f);
    }

    setState(state);

    ___mthF.exit();
  }

  private void thresholdLevelSelected(ActionAdapterEvent e)
  {
    final Function ___mthF = unit.entry(entryOf.Public, "thresholdLevelSelected()"); Object ___mthR = null;

    String severity = null;
    Threshold threshold = null;
    eventFlowRows = false;

    MutablePBased state = getState();
    MutablePBased f  = (MutablePBased)state.getProperty("-4050");

    ThresholdDefinition thresholdExpr = null;

    if (f == null)
    {
      if (___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ " STATE FILTERS definition is null");

    }
    else
      thresholdExpr = (ThresholdDefinition)f.getProperty("-4055");

    if (thresholdExpr == null)
    {
      if (___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ " STATE THRESHOLDFILTER definition is null");

      thresholdExpr = new ThresholdDefinition("ThresholdExpression");
    }

    String thresholdName = null;
    threshold = null;

    // Unknown ids return here, before the state is touched.
    switch (e.getAction())
    {
      case CRITICAL:

        severity = "Critical";
        break;

      case WARNING:

        severity = "Warning";
        break;

      case INFO:

        severity = "Informational";
        break;

      default:

        if (___mthF.isTracing(classOf.Error))
          ___mthF.print("KeyedTableAdapter "  +adapterID+ " invalid Action type: " + e.getAction() + "   No action performed");

        ___mthF.exit();

        return;
    }

    if (severity != null)
    {
      // The localized name is only used in trace output.
      thresholdName = ResString.getString(severity);
    }

    if (___mthF.isTracing(classOf.Detail))
       ___mthF.print("KeyedTableAdapter "  +adapterID+ " Threshold identifier: " + severity +", name: "+ thresholdName);

    // The threshold is looked up by severity name. When it is not found, no predicate is added,
    // but the definition, possibly newly created, is still written back into the state below.
    threshold = ThresholdMap.getThresholdForID(severity);

    if (threshold == null)
    {
      if (___mthF.isTracing(classOf.Error))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ " ThresholdID: " + severity +", name: "+thresholdName+" not found in ThresholdMap");

    }
    else
    {
      ExpressionList l = null;
      ExpressionPredicate predicate = null;
      Enumeration a = null;

      ExpressionList b = null;
      Enumeration l2 = null;
      ExpressionPredicate p = null;

      String tAttributeName = "#"+this.attributeName;
      int cnt = 0;

      a = thresholdExpr.elements();

      if (a != null)
      {
        while (a.hasMoreElements())
        {
          b = (ExpressionList)a.nextElement();

          // Only the first quick list is examined. That list is removed from the definition when
          // it holds a predicate with the same caption and value as the clicked cell, so the new
          // severity replaces the old one.
          if ((b != null) && (b.isQuick()))
          {
            cnt++;

            l2 = b.elements();

            if (l2 == null)
            {
              if (___mthF.isTracing(classOf.Detail))
                 ___mthF.print("KeyedTableAdapter "  +adapterID+ " Quick ThresholdFilter ExpressionList "+cnt+" is empty (no inner expressions)");

              break;
            }

            while (l2.hasMoreElements())
            {
              p = (ExpressionPredicate)l2.nextElement();

              // Caption and value are both compared ignoring case. formattedCellValue must be
              // non-null here, since its equalsIgnoreCase is called.
              if ((p.captionName().equalsIgnoreCase(colName)) &&
                  (formattedCellValue.equalsIgnoreCase(p.rawValue())))
              {
                // if found, we will remove the expression and add a correctly flagged one
                thresholdExpr.removeExpression(b);
                break;
              }
            }

            break;
          }
        }

        l = null;
      }
      else
      {
        if (___mthF.isTracing(classOf.Error))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ " Threshold ID: " + severity +", name: "+ thresholdName+" is empty");
      }

      if (predicate == null)
      {
        l = null;
      }

      if (l == null)
      {
        // The list id is the threshold's severity level; buildPopup later maps ids 25 and 30 to
        // their icons.
        l = new ExpressionList(threshold.severityLevel().intValue());
      }

      l.setQuick(true);

      String predicate_function_type = "VALUE";
      // value type 8 is a date
      if ((attributeType != null) && (attributeType.longValue() == 8L))
        predicate_function_type = "DATE";

      if (___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ " QuickThreshold function type: "+ predicate_function_type);

      // predicate is never assigned a value in this method, so this branch builds the new EQ
      // predicate the same way filterOnSelected does.
      if (predicate == null)
      {
        predicate = new ExpressionPredicate(predicate_function_type, tAttributeName ,"EQ",formattedCellValue,"AND");
        predicate.setFormatter("{1} {2} {3}");

        AbstractFunctor fn = null;
        FunctorEditor.PredicateMapper predicatemapper = null;
        String sql = null;

        try
        {
          fn = (AbstractFunctor)FunctorMgr.getManager().getFunctor(predicate.function());
        }
        catch (Exception ex)
        {
          fn = (AbstractFunctor)FunctorMgr.getManager().getFunctor(predicate.function());
        }

        predicatemapper = ((FunctorEditor)fn).getPredicateMapper();

        if (predicatemapper == null)
        {
          if (___mthF.isTracing(classOf.Detail))
             ___mthF.print("KeyedTableAdapter "  +adapterID+ " FunctorEditor.PredicateMapper is null");
        }
        else
        {
          String inputvalue = ExpressionHelper.tryToConvertEnumerationToValue(predicate.attribute(), predicate.value());

          sql = predicatemapper.mapPredicateToSQL(fn, predicate.tableName(), predicate.visualOperator(), inputvalue);
        }

        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ " QuickThreshold expression SQL: "+sql);

        predicate.setSQL(sql);
        predicate.setTableName(predicate.attribute());
        l.addPredicate(predicate);
        l.setConnector("AND");

        ExpressionHelper.setCaptionNameFromTableName(predicate);
        // The list is added without a connector argument, unlike the OR used when filter lists are
        // added.
        thresholdExpr.addExpression(l);
      }
      else
      {
        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ " non-null ExpressionPredicate encountered");

        predicate.setFunction(predicate_function_type);
        p.setFunction(predicate_function_type);

        predicate.setValue(formattedCellValue);
        p.setValue(formattedCellValue);

        if (l != null)
        {
          l.setId(threshold.severityLevel());
          l.addPredicate(predicate);
        }
      }

      if (l == null)
      {
        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ " non-null ExpressionPredicate encountered");

        l = new ExpressionList(threshold.severityLevel().intValue());
        l.setQuick(true);

        l.addPredicate(predicate);

        thresholdExpr.addExpression(l);
      }

    }

    // The filters set is created when absent. The threshold definition is put back into it, and
    // setState stores the state.
    if (f != null)
    {
      f.putProperty("-4055", thresholdExpr);
      state.putProperty("-4050", f);
    }
    else
    {
      f = new PropertySet();
      f.putProperty("-4055", thresholdExpr);
      state.putProperty("-4050", f);
    }

    setState(state);

    ___mthF.exit();
  }

  private void removeAllFiltersSelected(ActionAdapterEvent e)
  {
    final Function ___mthF = unit.entry(entryOf.Public, "removeAllFiltersSelected()"); Object ___mthR = null;

    eventFlowRows = false;

    MutablePBased state = getState();
    MutablePBased f  = (MutablePBased)state.getProperty("-4050");

    ExpressionDefinition fe = null;

    if (f == null)
    {
      if (___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ " STATE FILTERS definition is null");

    }
    else
      fe = (ExpressionDefinition)f.getProperty("-4051");

    // Without a selection filter there is nothing to remove, and the state is left untouched.
    if (fe == null)
    {
      if (___mthF.isTracing(classOf.Error))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ " STATE SELECTION_FILTER property is null");

      ___mthF.exit();

      return;
    }

    // Every quick list is removed and non-quick lists stay. The state object is changed in place;
    // setState is not called.
    Enumeration a = fe.elements();

    if (a == null)
    {
      if (___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ " FilterSelection Definition is empty");

    }
    else
    {
      ExpressionList b = null;

      while (a.hasMoreElements())
      {
        b = (ExpressionList)a.nextElement();

        if (b.isQuick())
        {
          if (___mthF.isTracing(classOf.Detail))
             ___mthF.print("KeyedTableAdapter "  +adapterID+ " Removing Quick ExpressionList");

          fe.removeExpression(b);
        }

      }
    }

    ___mthF.exit();
  }

  private void removeThresholdsSelected(ActionAdapterEvent e)
  {
    final Function ___mthF = unit.entry(entryOf.Public, "removeThresholdsSelected()"); Object ___mthR = null;

    eventFlowRows = false;

    MutablePBased state = getState();
    MutablePBased f  = (MutablePBased)state.getProperty("-4050");

    ThresholdDefinition td = null;

    if (f == null)
    {
      if (___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ " STATE FILTERS definition is null");

    }
    else
      td = (ThresholdDefinition)f.getProperty("-4055");

    // Without a threshold definition, nothing is changed.
    if (td == null)
    {
      if (___mthF.isTracing(classOf.Detail))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ " STATE THRESHOLDFILTER definition is null. No action");

      ___mthF.exit();
      return;
    }

    Enumeration a = td.elements();

    if (a == null)
    {
      if (___mthF.isTracing(classOf.Error))
         ___mthF.print("KeyedTableAdapter "  +adapterID+ " ThresholdDefinition is empty");

    }
    else
    {
      ExpressionList b = null;
      ExpressionPredicate p = null;
      Enumeration l2 = null;

      int cnt = 0;
      // REMOVE_ALL_THRESHOLDS removes every quick list. REMOVE_THRESHOLD removes only the quick
      // lists that hold a predicate whose caption equals removeThresholdName. Any other id returns
      // at the first quick list.
      int e1 = e.getAction();

      while (a.hasMoreElements())
      {
        b = (ExpressionList)a.nextElement();

        if ((b != null) && (b.isQuick()))
        {
          switch (e1)
          {
          case REMOVE_THRESHOLD:
            cnt++;

            l2 = b.elements();

            if (l2 == null)
            {
              if (___mthF.isTracing(classOf.Detail))
                 ___mthF.print("KeyedTableAdapter "  +adapterID+ " Quick ThresholdFilter ExpressionList "+cnt+" is empty (no inner expressions)");

              // This break leaves only the switch, so the scan goes on to the next list.
              break;
            }

            while (l2.hasMoreElements())
            {
              p = (ExpressionPredicate)l2.nextElement();

              if (p.captionName().equalsIgnoreCase(removeThresholdName))
              {
                td.removeExpression(b);
                break;
              }

            }

            break;
          case REMOVE_ALL_THRESHOLDS:
            td.removeExpression(b);

            break;
          default:
            if (___mthF.isTracing(classOf.Error))
               ___mthF.print("KeyedTableAdapter "  +adapterID+ " invalid Action type: " + e1 + "   No action");

            ___mthF.exit();
            return;
          }

        }

      }

    }

    ___mthF.exit();
  }

  private void removeFilterPredicateSelected(ActionAdapterEvent e)
  {
    final Function ___mthF = unit.entry(entryOf.Public, "removeFilterPredicateSelected()"); Object ___mthR = null;

    eventFlowRows = false;

    MutablePBased state = getState();
    MutablePBased f  = (MutablePBased)state.getProperty("-4050");

    ExpressionDefinition fe = null;

    if (f == null)
      {
        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ " STATE FILTERS definition is null");

      }
    else
      fe = (ExpressionDefinition)f.getProperty("-4051");

    if (fe == null)
      {
        if (___mthF.isTracing(classOf.Error))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ " STATE FilterSelection property is null. No action");

      ___mthF.exit();
      return;
    }

    // Quick lists are walked in the same order buildPopup used, counting ids from 110, and the
    // predicate whose id equals the action is removed. The state must not change between building
    // the popup and the action, or the count points at a different predicate.
    Enumeration a = fe.elements();

    if (a == null)
      {
        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ " FilterSelection Definition is empty");

      }
    else
      {
        ExpressionList b = null;
        Enumeration l2 = null;
        ExpressionPredicate p = null;

        int cnt = 0;
        // menu id of each predicate, numbered as in buildPopup
        int menuId = 0;
        int e1 = e.getAction();

        while (a.hasMoreElements())
          {
            b = (ExpressionList)a.nextElement();

            if ((b != null) && (b.isQuick()))
              {
                cnt++;

                l2 = b.elements();

                if (l2 == null)
                  {
                    if (___mthF.isTracing(classOf.Detail))
                       ___mthF.print("KeyedTableAdapter "  +adapterID+ " QuickFilter ExpressionList "+cnt+" is empty (no inner expressions)");

                  // An empty quick list uses up no id, which matches buildPopup's numbering.
                  continue;
                }

                while (l2.hasMoreElements())
                {
                  p = (ExpressionPredicate)l2.nextElement();

                  if (menuId == 0)
                    menuId = REMOVE_FILTER_PREDICATE-1;

                  menuId++;

                  if (menuId == e1)
                    {
                      if (___mthF.isTracing(classOf.Detail))
                         ___mthF.print("KeyedTableAdapter "  +adapterID+ " Removing QuickFilter predicate "+e1);

                      b.remove(p);
                    }
                  }

                  // Example: quick lists with 2 and 1 predicates give ids 110, 111 and 112. Action
                  // 112 removes the only predicate of the second list, which then has size 0 and
                  // is dropped from the definition.
                  if (b.size() == 0)
                  {
                    fe.removeExpression(b);
                  }
                }
            }
          }

    ___mthF.exit();
  }

  private void removeThresholdPredicateSelected(ActionAdapterEvent e)
  {
    final Function ___mthF = unit.entry(entryOf.Public, "removeThresholdPredicateSelected()"); Object ___mthR = null;

    eventFlowRows = false;

    MutablePBased state = getState();
    MutablePBased f  = (MutablePBased)state.getProperty("-4050");

    ThresholdDefinition fe = null;

    if (f == null)
      {
        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ " STATE FILTERS definition is null");

      }
    else
      fe = (ThresholdDefinition)f.getProperty("-4055");

    if (fe == null)
      {
        if (___mthF.isTracing(classOf.Error))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ " STATE ThresholdSelection property is null. No action");

      ___mthF.exit();
      return;
    }

    // Same walk as removeFilterPredicateSelected over the threshold definition, with ids counted
    // from 151 to match buildPopup's threshold numbering.
    Enumeration a = fe.elements();

    if (a == null)
      {
        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("KeyedTableAdapter "  +adapterID+ " ThresholdSelection Definition is empty. No action");

      }
    else
      {
        ExpressionList b = null;
        Enumeration l2 = null;
        ExpressionPredicate p = null;

        int cnt = 0;
        // menu id of each predicate, numbered as in buildPopup
        int menuId = 0;
        int e1 = e.getAction();

        while (a.hasMoreElements())
          {
            b = (ExpressionList)a.nextElement();

            if ((b != null) && (b.isQuick()))
              {
                cnt++;

                l2 = b.elements();

                if (l2 == null)
                  {
                    if (___mthF.isTracing(classOf.Detail))
                       ___mthF.print("KeyedTableAdapter "  +adapterID+ " QuickThreshold ExpressionList "+cnt+" is empty (no inner expressions)");

                  continue;
                }

                while (l2.hasMoreElements())
                {
                  p = (ExpressionPredicate)l2.nextElement();

                  if (menuId == 0)
                    menuId = REMOVE_THRESHOLD_PREDICATE-1;

                  menuId++;

                  if (menuId == e1)
                    {
                      if (___mthF.isTracing(classOf.Detail))
                         ___mthF.print("KeyedTableAdapter "  +adapterID+ " Removing QuickThreshold predicate "+e1);

                      b.remove(p);
                    }
                  }

                  // A threshold list left with no predicates is removed from the definition, as
                  // for filters.
                  if (b.size() == 0)
                  {
                    fe.removeExpression(b);
                  }
                }
            }
          }

    ___mthF.exit();
  }

  public void adjustRowLimit(int nMaxRows)
  {
    final Function ___mthF = unit.entry(entryOf.Public, "adjustRowLimit()"); Object ___mthR = null;

    // trims the cached rows down when the maximum row count drops below the current row count

    int rows = 0;

    // With no cache, rows stays 0 and the method returns without change.
    if (cacheModel != null)
      rows =((PBasedTable)cacheModel).getRowCount();

    if (___mthF.isTracing(classOf.Detail))
    {
      ___mthF.print("Current row count: " + rows + "    New maximum row count: " + nMaxRows);
    }

    // A negative limit, or a count already within the limit, leaves the cache untouched.
    if (nMaxRows < 0 || rows <= nMaxRows)
      {
        ___mthF.exit();
        return;
      }

    int startRows=rows;

    // drop rows from the end
    while (rows-- > nMaxRows)
    {
        ((PBasedTable)cacheModel).popBack();
    }

    repaintTable();

    if (___mthF.isTracing(classOf.Detail))
    {
      ___mthF.print(nMaxRows-startRows + " rows deleted from KeyedTableAdapter " + adapterID);
    }

    ___mthF.exit();
  }

  public PBasedModel getModel()
  {
      final Function ___mthF = unit.entry(entryOf.Public, "getModel()"); Object ___mthR = null;

    // Returns the cached model, which is null until something fills it and again after clearCache
    // or cleanup.
    return (PBasedModel)___mthF.exitFunction(___mthR = cacheModel);
  }

  public void cleanup()
  {
    final Function ___mthF = unit.entry(entryOf.Public, "cleanup()"); Object ___mthR = null;

    // The superclass cleanup runs first. The cached table is then emptied and dropped, and bundle
    // is nulled, after which getImageIcon can only return images already cached.
    super.cleanup();

    if (cacheModel != null)
      {
        ((PBasedTable)cacheModel).clear();
        cacheModel = null;
    }

    bundle = null;

    ___mthF.exit();
  }

  public void dumpCurrencies()
  {
    final Function ___mthF = unit.entry(entryOf.Public, "dumpCurrencies()"); Object ___mthR = null;

    // Prints the cell details that buildPopup recorded, for tracing actions.
    if (___mthF.isTracing(classOf.Detail))
      {
        ___mthF.print("KeyedTableAdapter "  + adapterID + ":");

        ___mthF.print("AttributeName:       " + attributeName);
        ___mthF.print("ColName              " + colName);
        ___mthF.print("AttributeType:       " + attributeType);
        ___mthF.print("CellValue:           " + cellValue);
        ___mthF.print("FormattedCellValue:  " + formattedCellValue);
        ___mthF.print("RemoveThresholdName: " + removeThresholdName);
      }

    ___mthF.exit();
  }

  public void dumpTable(String str, PBasedTable t)
  {
    final Function ___mthF = unit.entry(entryOf.Public, "dumpTable()"); Object ___mthR = null;

    // The title line is printed only for a non-empty string.
    if ((str != null) && (str.length() > 0))
      {
        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("Table Dump -- " + str);
    }

    if (t == null)
      {
        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("Input table is null. Dump not done");

      ___mthF.exit();
      return;
    }

    String key = null;
    PBasedArray keyList = null;

    int rows = t.getRowCount();
    int cols = t.getColumnCount();

    for (int i=0; i < rows; i++)
    {
      // Each row must be a PBasedArray. Its key is read from property -13022 and printed before
      // the row's cells.
      keyList = (PBasedArray)t.getRow(i);
      key = (String)keyList.getProperty("-13022");

      if (key == null)
      {
        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("Row index " + i + " Key not defined");

      }
      else
        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("Row index " + i + " Key: " + key);

      for (int j=0; j < cols; j++)
      {
        Object obj = t.getCell(i,j);

        if (___mthF.isTracing(classOf.Detail))
           ___mthF.print("     Column " + j + ": " + obj);
      }
    }

    ___mthF.exit();
  }

  public void removeRowAtIndex(int i)
  {
    final Function ___mthF = unit.entry(entryOf.Public, "removeRowAtIndex()"); Object ___mthR = null;

    // we must remove the row from our model as well
    if (i<((PBasedTable)cacheModel).getRowCount())
      ((PBasedTable)cacheModel).remove(i,i,((PBasedTable)cacheModel).getRow(i));

    super.removeRowAtIndex(i);

    ___mthF.exit();
  }

  public boolean getAttributesOnFirstDrop()
  {
    // Overridden to return false unconditionally.
    return false;
  }

  public int getCacheEventCount()
  {
    final Function ___mthF = unit.entry(entryOf.Public, "getCacheEventCount()"); int ___mthR = 0;

    // Gives the row count of the cached table, or 0 when there is no cache.
    if (cacheModel != null)
      ___mthR = ((PBasedTable)cacheModel).getRowCount();

    return ___mthF.exitFunction(___mthR);
  }

  public void clearCache()
  {
    final Function ___mthF = unit.entry(entryOf.Public, "clearCache()"); Object ___mthR = null;

    // With no context there is no lock object, so the cache is left as it is.
    if (keyedContext==null)
    {
      ___mthF.exit();
      return;
    }

    // The lock is the KeyedContext class object, the same one updateComponentFromState takes. All
    // adapters whose contexts share that class therefore reset their caches one at a time.
    synchronized (keyedContext.getClass())
    {
      if (cacheModel != null)
      {
        ((PBasedTable)cacheModel).clear();
        cacheModel = null;
      }
    }

    ___mthF.exit();
  }
}
