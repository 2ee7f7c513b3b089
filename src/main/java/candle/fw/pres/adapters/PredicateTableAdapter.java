package candle.fw.pres.adapters;

import candle.fw.functions.FunctorMgr;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionGraphNode;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.SituationAttribute;
import candle.fw.model.SituationHelper;
import candle.fw.pres.ResString;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.dialogs.AttributeSelectionDialog;
import candle.fw.pres.dialogs.CorrelatedSituationSelectionDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.FailedOperationException;
import candle.fw.util.Functor;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.SituationFormula;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.ArrayIterator;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table editor for a situation or query predicate. Each table row is one OR'ed line of the
 * formula, each column is one attribute, and each cell holds the predicate for that attribute in
 * that row. It listens to its own table model so that column and cell changes mark the edit model
 * dirty.
 */
public class PredicateTableAdapter extends BasicEditTableAdapter implements PBasedTable.Listener
{
    private static final String IBMCopyright = "\nLicensed Materials - Property of Example Vendor\n5724-C04\nCopyright Example Vendor Corp. 2005 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n";

    static final Affinity affGlobal =  Affinity.globalAffinity();

   // ***********************************************************************
   // DATA MEMBERS
   // ***********************************************************************

   private AttributeSelectionDialog selector                        = null;
   private CorrelatedSituationSelectionDialog corrSelector          = null;
   private Container parentContainer                                = null;
   private Vector attributes;

   static final int INITIAL_ROW_COUNT                               = 3;

    // previous column index of last table cell editor
    static int lastCellColumn                                       = 0;

   static Unit unit                                                 = null;

    // the current possible groups for the the table columns
    private String groupConstraint;

    // the defining editModel for this object
    private PBasedModel             editModel;

    // the appId of the object being edited
    private String                  app;
    private Bundle bundle = KfwBundle.getBundle();
    private ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

    // whether the selected attributes are the first to be selected or not.
    private boolean firstAttribute;

    // situation severity to display as the cell value of branch terminator
    private Threshold sitState;

   static
   {
      unit = new Unit(
                     "PredicateTableAdapter",
                     "candle.fw.pres.adapters",
                     "1.36");
   }

   // ***********************************************************************
   // PUBLIC FACTORY METHODS
   // ***********************************************************************

   /**
    * Factory method for creating subclass instance of the
    * PredicateTableAdapter.
    * @return the PredicateTableAdapter instance
    */
   public static TableAdapter make()
   {
      Function function = null;
      function = unit.entry(entryOf.Public, "make()");
      // The trace exit returns the new adapter it was given.
      return (PredicateTableAdapter) function.exitFunction(new PredicateTableAdapter()) ;
   }

   // ***********************************************************************
   // PUBLIC CONSTRUCTOR
   // ***********************************************************************

   public PredicateTableAdapter()
   {
      Function function = null;
      function = unit.entry(entryOf.Public, "PredicateTableAdapter()");

      initialize();
      // Adapters built through this constructor always edit situations.
      setIsSituation(true);
      function.exit();
   }

   // ***********************************************************************
   // PUBLIC METHODS
   // ***********************************************************************

    public void setParentContainer(Container parent) {
        parentContainer = parent;
    }

    /**
     * Accessor method for reading the "current" attributes selected.
     * @return Vector of selected attributes
     */
    public Vector getAttributes()
    {
        // Falls back to the attribute dialog's current selection when no result is cached.
        // insertTableCol resets the cache before each new selection.
        if (attributes == null) {
            attributes = selector.getSelectedAttributes();
        }
        return attributes;
    }

    /**
     * Accessor method for retrieving the situation threshold
     * @return the situation threshold for this adapter
     */
    public Threshold getSitState()
    {
        return sitState;
    }

    /**
     * Accessor method for setting the situation threshold for this adapter
     * @param state  the Threshold for this situation
     */
    public void setSitState(Threshold state)
    {
        sitState = state;
    }

    /**
     * Override the branch terminator nodes to use a defined terminator
     * to show the situation state.
     * @param label  the label of the branch terminator
     */
    public MutablePBased getBranchTerminator(int label) {
        PropertySet term = new PropertySet();
        // set the text name of the threshold state
        Threshold state = sitState;
        // Without a configured threshold, the terminator shows a TRUE state in green on black.
        if (state == null)
            state = new Threshold(ResString.getString("TRUE"), Color.green, Color.black, 0, null);
        // The terminator carries the threshold name as its label. Its colors are set only when the
        // threshold defines them.
        term.putProperty("-1022", state.name());

        // use the background color of the threshold as node color if available
        Color threshColor = state.backgroundColor();
        if (threshColor != null)
            term.putProperty("-3002", threshColor.getRGB());

        // use the forground color of the threshold as border color if available
        threshColor = state.foregroundColor();
        if (threshColor != null)
            term.putProperty("-3003", threshColor.getRGB());

        return term;
    }

    /**
     * Every cell supports extended editing, whatever the row or column.
     */
    public boolean supportsExtendedEdit(JTable table, int row, int column) {
        return true;
    }

   /**
    * Append the attribute to be TableColumn's Title...
    * for the given modelCol, per column basis.
    * @param attr  The attribute to add to the table as a column
    * @param position  The position at which to add the column.
    * @param insert If true, insert the column; otherwise, append
    */
   public boolean addAttributeColumn
      (Attribute attr, int position, boolean insert)
   {
      Function function = null;
      function = unit.entry(
                     entryOf.Public,
                     "addAttribute(String, int)");

      boolean result = false;
      if (attr != null)
      {
         try
         {
            JTable                    table     = (JTable) getComponent();
            TableColumnModel          colModel  = table.getColumnModel();
            int                       colCount  = colModel.getColumnCount() ;
            int                       modelIndex = position;
            TableColumn               tblColumn = new TableColumn();

            // The size listener is attached before the column joins the column model, so the first
            // width assignment is also reported.
            setColumnSizeChangeListener(tblColumn);

            PBasedTable modelTbl = ((TableModelAdapter)table.getModel()).getTable();

            if (insert) {
                modelTbl.insertColumn(position, attr);
            } else {
                modelTbl.addColumn(attr);
                // When appending, the new model column lands after every existing one. Its model
                // index is therefore the old column count: with 4 columns (indices 0 to 3), the
                // new one gets index 4.
                modelIndex = colCount; // model index always equals view last index
            }

            tblColumn.setModelIndex(modelIndex);

            // add the view column for the new model column
            colModel.addColumn(tblColumn);

            if (insert) {
                // re-order the column to its position by moving it to its model position.
                colModel.moveColumn(colCount, modelIndex);

                // adjust model index of all columns at or to the right of this one after then insert.
                syncModelIndiciesUp(modelIndex);
            }

            columnAdded(table, modelIndex, tblColumn, attr);

            // Only reached when every step succeeded. Any exception leaves result false, and
            // callers such as createPredicateColumns use that to decide whether a column exists.
            result = true;
         } /* endtry */
         catch (Exception e)
         {
         }
      }

      return function.exitFunction(result);
   }

    public Attribute insertTableCol(boolean right)
    {
      Function function = null;
      function = unit.entry(
                     entryOf.Public,
                     "insertTableCol(boolean)");

      Attribute attr = null;
      int     pos = popUpAt();

      if (right)
          setColumnSelection(pos, false);

      JTable                    table     = (JTable) getComponent();
      TableModelAdapter         tma       = (TableModelAdapter) table.getModel();
      PBasedTable               tb        = tma.getTable();
      // An empty table means the next selection is treated as the first attribute, even if
      // firstAttribute had been cleared before.
      if (tb.getColumnCount() == 0)
          firstAttribute = true;
      // Cleared so a stale selection from an earlier dialog is never returned while this one runs.
      attributes = null;

      String appName = (String)editModel.getProperty("-1032");
      if (appName == null)
      {
         appName = "################################00000000000";
      }

      String sitName = null;
      Frame frame = null;

      if(parentContainer == null){
          frame = WindowAdapter.getFrame((Container)getComponent());
      }else{
          frame = WindowAdapter.getFrame(parentContainer);
      }

      // A correlated situation uses the situation selection dialog instead of the attribute
      // dialog. In that case selector is never touched on this call.
      Boolean correlated = (Boolean) editModel.getProperty(
                  "-17029", new Boolean(false));
      boolean isCorrelated = isSituation() && correlated.booleanValue();

      sitName = (String)editModel.getProperty( "-1022" );

      if (!isCorrelated) {
          selector = new AttributeSelectionDialog(frame,
                                                  appName,
                                                  tb,
                                                  isQuery(),
                                                  isSituation(),
                                                  sitName);
      } else {
          corrSelector = new CorrelatedSituationSelectionDialog(frame, sitName);
      }

      boolean isGroupFilterChangeable = true;
      if (isSituation()) {
          // promote the group name from the attributes; we can only select attributes from the same group
          String groupName = (String) editModel.getProperty(
                          "-17028");
          // A non-blank group name on the model fixes the group and stops the user from changing
          // the group filter in the dialog.
          if (groupName != null && groupName.trim().length() > 0) {
              groupConstraint = groupName;
              isGroupFilterChangeable = false;
          }
      }

      if (!isCorrelated) {
          selector.setSingleGroupRestricted(hasSingleTableRestrictedFunction());
      }
      if (!isCorrelated && groupConstraint != null)
          selector.setGroupRestriction(groupConstraint, isGroupFilterChangeable);

      int colCount = tb.getColumnCount();

      if (isSituation())
      {
         int colLimit = colCount > 50 ? 0 :
                            50 - colCount;

         if (colLimit < 0)
             colLimit = 0;
      }
      else
      {
         selector.setAllSelectable();
      }

      // disable further multi row attributes in same form if current form is multirow table
      boolean existingMulti = false;
      if (colCount > 0)
      {
          Enumeration aEnum = tb.columnElements();
          Array preSelectList = new Array();
          while (aEnum.hasMoreElements() ) {
              attr = (Attribute) aEnum.nextElement();
              if (isCorrelated) {
                   preSelectList.add(attr);
              }  else {
                    String colName  = (String) attr.getProperty("-16009");
                    String tblName  = (String) attr.getProperty("-16000");
                    preSelectList.add(new Pair(tblName, colName));
                    // Stays true once any existing column belongs to a multi-row table.
                    if (!existingMulti) {
                        existingMulti = attr.isMultiRowTable();
                    }
              }
          }

          if (!isCorrelated) {
                // attr still holds the last column visited in the loop above. Its table name is
                // passed along with the flag that blocks a second multi-row table once one is
                // present.
                selector.setMultiRowAllowed(!existingMulti,
                    (String) attr.getProperty("-16000"));

                selector.setPreselects(preSelectList);
          }   else {
                corrSelector.setPreselects(preSelectList);
          }
      }

      Array allowedGroups = new Array();
      if (isQuery()) {
          String tblName = null;
          try {
              Enumeration columns = tb.getColumns().elements();
              if (columns != null) {
                    // Only the first column's table is used. A query is limited to that single
                    // table, which becomes the one allowed group in the selector.
                    tblName = (String) ((PBased) columns.nextElement()).getProperty("-16000");
              }
          }    catch (Exception e) {
            if (function.isTracing(classOf.Detail))
                function.print("No table name found associated with this query.");
          }

          if (tblName != null)
              allowedGroups.add(tblName);
      }
      if (!isCorrelated) {
            if (isQuery() && allowedGroups.size() > 0) {
                selector.setGroupList(allowedGroups);
            }
            else if (isQuery())
                selector.setGroups(false); //show remote groups
            else
                selector.setGroups();

            // Referenced groups are offered only while no group is fixed, or before the first
            // attribute has been chosen. A list with a single entry adds nothing beyond the
            // current group.
            if (groupConstraint == null || firstAttribute || tb.getColumnCount() == 0) {
                Array referencedGroups = (Array)editModel.getProperty("-16001");
                if (referencedGroups != null && referencedGroups.size() > 1)
                    selector.addToGroupList(referencedGroups);
            }

            selector.setModal(true);
            selector.run();
      } else {
            corrSelector.setModal(true);
            corrSelector.prepComponent();
            corrSelector.run();
      }

      if (isCorrelated)
          attributes = corrSelector.getSelectedSituations();
      else
          attributes = selector.getSelectedAttributes();

      if (attributes != null)
      {
         Enumeration list = attributes.elements();

         while (list.hasMoreElements() )
         {
            attr = (Attribute) list.nextElement();

             boolean isSitAttr = false;
             isSitAttr = attr instanceof SituationAttribute;

            // pos is advanced after each column, so several selected attributes keep their
            // selection order. With right set, each is inserted rather than appended.
            addAttributeColumn(attr, pos++, right);

            Affinity setAff=null;
            // The first non-situation attribute with a non-global affinity fixes groupConstraint
            // to its table. Only that attribute's affinity then narrows the valid attributes,
            // after which firstAttribute is cleared.
            if (groupConstraint == null || firstAttribute) {
                try {
                    setAff = new Affinity( (String) attr.getProperty("-16004"));
                } catch (AffinityException anError) {
                }

                if (!isSitAttr && (groupConstraint == null || firstAttribute) && setAff != null && !setAff.equals(affGlobal)) {
                    groupConstraint = new String((String) attr.getProperty("-16000"));
                }
            }
            if (firstAttribute && !isSitAttr && setAff != null && !setAff.equals(affGlobal))
            {
               firstAttribute = false;
               setValidAttributes(groupConstraint, setAff);
            }
         }
      }

      return (Attribute) function.exitFunction(attr);
   }

    public void setModel(PBasedModel editModel) {
        Function function = null;
        function = unit.entry(entryOf.Public, "setModel(PBasedModel)");
        Array situationNodes = null;
        Array all = null;
        // remove the listener from the previous if any
        PBasedModel oldModel = getModel();
        // The listener is detached from the old table before a new one is installed, so events
        // from the previous table stop reaching this adapter.
        if (oldModel != null && oldModel instanceof PBasedTable)
            ((PBasedTable)oldModel).removePBasedTableListener(this);

        if (editModel != null) {
            // do the refresh work
            initialize();
            this.editModel = editModel;

            Boolean userAutoConverted = (Boolean)editModel.getProperty("-1036");
            if (userAutoConverted == null) {
                userAutoConverted = new Boolean(true);
            }

            // used to track groups that we have visited.
            // used to compute visible columns
            situationNodes = new Array();
            all = new Array();

            // Every new model gets a fresh table. The auto-convert flag is copied onto it, and it
            // starts with no columns and INITIAL_ROW_COUNT blank rows before the formula is
            // loaded.
            PBasedTable modelTbl = new PBasedTable();
            modelTbl.putProperty("-1036", userAutoConverted);
            super.setModel(modelTbl);
            updateComponentFromModel(modelTbl);

            // no valid group yet, so allow all groups to be avaible in selector dialog
            setValidAttributes(null, null);

            modelTbl.setColumns(new PBasedList());
            addRows(modelTbl, INITIAL_ROW_COUNT);

            // whether the model supplied a formula to load into the table
            boolean hasData = true;

            app = (String)editModel.getProperty("-1032");

            // load either the situation formula object or the expression definition
            if (((Boolean)editModel.getProperty(
                        "-17007c",
                        new Boolean(false))).booleanValue()) {
                    SituationFormula situationFormulaObj
                        = (SituationFormula)editModel
                              .getProperty("-17007b");

                    if (situationFormulaObj != null) {
                        convertFormulaObjToTable(editModel, situationFormulaObj, modelTbl, situationNodes, all);
                    }
                    else {
                        hasData = false;
                        if (function.isTracing(classOf.Detail))
                            function.print("No SituationFormula Object in the EditAdapter");
                    }
                }
                else {
                    ExpressionDefinition expFormulaObj
                        = (ExpressionDefinition)editModel
                              .getProperty("-17013");

                    if (expFormulaObj != null) {
                        convertExpressionDefToTable(editModel, expFormulaObj, modelTbl, situationNodes, all);
                    }
                    else {
                        hasData = false;
                        if (function.isTracing(classOf.Detail))
                            function.print("No ExpressionDefinition or graph in the EditAdapter");
                    }
                }

            if (hasData) {
                // delete the empty columns
                int nRows = modelTbl.getRowCount();
                // Columns are scanned from right to left, so deleting one does not shift the
                // indices of the columns that are still to be checked.
                for (int col = modelTbl.getColumnCount() - 1; col >= 0; col--) {
                    boolean isColumnEmpty = true;
                    for (int row = 0; row < nRows; row++) {
                        Object tempSval = modelTbl.getCell(row, col);
                        // A column counts as empty only if every row's cell text is blank after
                        // trimming. Cells are assumed non-null here.
                        if (tempSval.toString().trim().length() != 0) {
                            isColumnEmpty = false;
                            break;
                        }
                    }

                    if (isColumnEmpty)  {
                        deleteTableCol(col);
                    }
                }
            }

            int numNonEmptyColumns = modelTbl.getColumnCount();
            resizeColumns((JTable)getComponent(), 0, -1, 0, -1);

            // if this is a query, we want to look at the columns in the visualizedRoot
            // not the tablemodel.
            if (isQuery()) {
                MutablePBased visRoot = (MutablePBased) editModel.getProperty( "-1039");
                if (visRoot != null) {
                    Array attrs = (Array) visRoot.getProperty( "-16003");
                    if (attrs != null)
                        numNonEmptyColumns = attrs.size();
                }
            }

            // see if we need to popup a dialog to select some attributes.
            if (numNonEmptyColumns == 0 && userAutoConverted != null && userAutoConverted) {
                UIFeedbackMgr.setForegroundBusy( parentContainer, false );

                String g = (String)editModel.getProperty( "-16002" );
                // Placeholder or empty group names are ignored, so they never become the
                // constraint.
                if (g != null && g.length() > 0 && false == g.equals("*BADGRP"))
                    groupConstraint = new String(g);

                Attribute firstAttr = insertTableCol(false);
                // now qualify the other attributes to match affinity.
                if (firstAttr != null) {
                    String aff = (String) firstAttr.getProperty("-16004");
                    if (aff != null) {
                        Affinity setAff = null;
                        try {
                            setAff=new Affinity(aff);
                        } catch (AffinityException anError) {
                        }

                        if (setAff != null && !setAff.equals(affGlobal) && false == firstAttr instanceof SituationAttribute) {
                            groupConstraint = new String( (String) firstAttr.getProperty( "-16000"));
                            if (firstAttribute) {
                                setValidAttributes(groupConstraint, setAff);
                                firstAttribute = false;
                            }
                        }
                    }
                }
            }

            // register for column remove/add events
            modelTbl.addPBasedTableListener(this);

            // finish the setup.
            render();
        } else { // editModel is null
            if (function.isTracing(classOf.Error))
                function.print("ERROR: Adapter Model is null ... Can not create the FilterTableModel");
       }

        // The two caches exist only for this load and are emptied once it ends.
        if (situationNodes != null) {
            situationNodes.clear();
            situationNodes = null;
        } if (all != null) {
            all.clear();
            all = null;
        }
        function.exit();
    }

    public Affinity calculateFeatures() {
        Function function =
            unit.entry(entryOf.Public, "calculateFeatures(PBasedTable)");

        Affinity affinity = null;

        if (editModel != null) {
            // force an update if the user is currently editing a cell
            // we do this so we can get an accurate list of affinities to
            // display.  That is, we will only consider non-blank columns.
            try {updateStateFromComponent();} catch (Exception e) {}

            if (isSituation() ) {
                affinity = SituationHelper.CalculateSituationAffinity(editModel);
            }  else  {
                // obtain columns affinities for all non-empty columns in the model
                PBasedTable table = (PBasedTable) getModel();
                int colCount = table.getColumnCount();
                int rowCount = table.getRowCount();
                // Row 0 holds FilterState check cells only in filter tables. Affinity is computed
                // from the columns only when that first row exists.
                if (colCount > 0 && rowCount > 0 && table.getCell(0,0) instanceof FilterState) {
                    Array nonEmptyColumns = new Array();
                    for (int colIndex = 0; colIndex < colCount; colIndex++) {
                        Attribute attr = (Attribute) table.getColumn(colIndex);
                        Object checkValue = table.getCell(0, colIndex);
                        if (checkValue instanceof FilterState) {
                            // A column counts if its check cell is selected, or if it is unchecked
                            // but some cell from row 1 down holds non-blank text.
                            if (!((FilterState) checkValue).isSelected()) { // column is unchecked, so check down to see if it has data
                                for (int rowIndex = 1; rowIndex < rowCount; rowIndex++) {
                                    if (table.getCell(rowIndex, colIndex).toString().trim().length() > 0) {
                                        nonEmptyColumns.add(attr);
                                        break;
                                    }
                                }
                            }   else {
                                nonEmptyColumns.add(attr);
                            }
                        }
                      }

                      // combine the affinities of the columns, skipping those with all bits of set 0 or set 1
                      if (nonEmptyColumns.size() > 0) {
                        affinity = new Affinity();
                        Enumeration aEnum = nonEmptyColumns.elements();
                        while (aEnum.hasMoreElements()) {
                            Attribute anAttr = (Attribute) aEnum.nextElement();

                            String aff = (String) anAttr.getProperty("-16004");
                            try {
                                Affinity setAff=new Affinity(aff);
                                // Affinities that have every bit clear or every bit set are left
                                // out, so they do not widen or blank the combined result. Parse
                                // failures are skipped as well.
                                if (!setAff.allSet(0) && !setAff.allSet(1)) {
                                    affinity.or(setAff);
                                }
                            } catch (Exception e) {}
                        }
                      }
                }
            }

            // and now update the model.
            if (affinity != null) {
                // The model is updated only when an affinity was computed. A previous value stays
                // in place otherwise.
                editModel.putProperty("-17054", affinity);
            }
        }

        return (Affinity) function.exitFunction(affinity);
    }

   // ***********************************************************************
   // PRIVATE METHODS
   // ***********************************************************************

    /**
     * Populate the table with the Predicate from the ExpressionDefinition
     * model. The ExpressionDefinition contains lists of
     * ExpressionPredicates
     */
    private void convertExpressionDefToTable(
                        PBasedModel rootModel,
                        ExpressionDefinition expFormulaObj,
                        PBasedTable modelTable,
                        Array checkedGroupCache,
                        Array attrCache) {
        Function function =
          unit.entry(
              entryOf.Public,
              "convertExpressionDefToTable(PBasedModel,PBasedGraph,PBasedTable,Array,Array)");
        ArrayIterator itraSets = (ArrayIterator) expFormulaObj.elements();
        int currRow = 0;
        while (itraSets.hasMoreElements()) {
               ArrayIterator itraPreds = (ArrayIterator) ((ExpressionList)itraSets.nextElement()).elements();
               while(itraPreds.hasMoreElements()) {
                   ExpressionPredicate currentPred = (ExpressionPredicate)itraPreds.nextElement();

                   // an embedded situation is stored as a name predicate followed by node and where predicates
                   if (currentPred.attribute().indexOf("*HSITNAME") >= 0) {
                      ExpressionPredicate sit = currentPred;
                      // An embedded situation is always stored as three consecutive predicates:
                      // the name, then the node and where predicates in either order. The two
                      // calls below consume the extra two, so they never reach the table as
                      // columns of their own.
                      ExpressionPredicate b1 = (ExpressionPredicate)itraPreds.nextElement();
                      ExpressionPredicate b2 = (ExpressionPredicate)itraPreds.nextElement();
                      ExpressionPredicate where = null;
                      ExpressionPredicate loc = null;
                      // The node predicate is recognised by its attribute name. Whichever of the
                      // two is not the node is taken as the where clause, whose connector is
                      // carried over to the merged predicate.
                      if (b1.attribute().indexOf("*HNODE") >= 0) {
                          loc = b1;
                          where = b2;
                      } else {
                          loc = b2;
                          where = b1;
                      }
                      String sitName = sit.value().trim();
                      String locName = loc.value().trim();
                      // Builds the comparison value from the node name. For a node value of
                      // "NODE1" the predicate becomes SIT <sitName> == 'TRUE @ NODE1'.
                      StringBuffer long_sit_value = new StringBuffer("'TRUE @ ");
                      long_sit_value.append(locName);
                      long_sit_value.append("'");
                      currentPred = new ExpressionPredicate("SIT", sitName, "==", long_sit_value.toString(), where.connector());
                   }

                   addPredicateToTable(currentPred, currRow, modelTable, checkedGroupCache, attrCache);
               }

               // currRow counts the rows already filled. The table starts with INITIAL_ROW_COUNT
               // (3) rows, so from the third expression list on, one extra row is added after each
               // list. After lists 0, 1 and 2 the table holds 4 rows, leaving an empty row ready
               // for the next list.
               currRow++;
               if (currRow >= INITIAL_ROW_COUNT)
                   addRows(modelTable, 1);
        } // end for rows (expressionLists)

        function.exit();
    }

    /**
     * Populate the table with the Predicate from the SituationFormula model
     * SituationFormula has an ordered list that contains lists of
     * ExpressionPredicateNodes.
     */
    private void convertFormulaObjToTable(
                        PBasedModel rootModel,
                        SituationFormula situationFormulaObj,
                        PBasedTable modelTable,
                        Array checkedGroupCache,
                        Array attrCache) {
        Function function =
          unit.entry(
              entryOf.Public,
              "convertFormulaObjToTable(PBasedModel,SituationFormula,PBasedTable,Aray,Array)");

        // setup the model
        Array logicalArrayRows = situationFormulaObj.formLogicArray();
        Enumeration rowEnum = logicalArrayRows.elements();
        int currRow = 0;
        while (rowEnum.hasMoreElements()) {
            Array currentRow = (Array) rowEnum.nextElement();
            Enumeration colEnum = currentRow.elements();
            while (colEnum.hasMoreElements()) {
                ExpressionGraphNode currNode = (ExpressionGraphNode) colEnum.nextElement();
                ExpressionPredicate currPred = (ExpressionPredicate)
                                                  currNode.target();

                if (function.isTracing(classOf.Detail))
                    function
                          .print(
                              new StringBuffer(
                                            "Add PredicateNode: " + currPred + " to Table")
                                            .toString());

                addPredicateToTable(currPred, currRow, modelTable,
                                    checkedGroupCache, attrCache);
            }

            // Same row growth as for expression definitions: three rows exist at the start, and
            // one more is appended once currRow reaches 3 and after each later row.
            currRow++;
            if (currRow >= INITIAL_ROW_COUNT)
                addRows(modelTable, 1);
        } // end for rows (predicateLists)

        // Loading a formula into the table is not a user edit, so the edit model is marked clean
        // even though the cell listeners may have fired while the table was being filled.
        setEditModelDirty(false);
    }

    /**
     * Find or create the corresponding column in the modelTable for the
     * given predicate's attribute and add the predicate to the specified row.
     * If there is already a predicate in that cell then 'AND' the 2
     * predicates together.
     */
    private int addPredicateToTable(ExpressionPredicate currPred, int currRow, PBasedTable modelTable, Array checkedGroupCache, Array attrCache) {
        Function function = unit.entry(entryOf.Public, "addPredicateToTable(ExpressionPredicate,int,PBasedTable,Array,Array)");

        String newPred = currPred.id();

        // the group of the predicate's attribute
        Object tGroup = null;
        if (currPred.hasEmbededSit()) {
            tGroup = newPred;
        } else {
            // The group is the text before the first dot of the predicate id. For "TABLE.ATTR" the
            // group is "TABLE"; an id without a dot is its own group. Embedded situations use the
            // whole id.
            int dotIndx = newPred.indexOf('.');
            if (dotIndx < 0)
                tGroup = newPred;
            else
                tGroup = newPred.substring(0, dotIndx);
        }
        try {
            // checkedGroupCache makes sure each group's attributes are fetched and appended to
            // attrCache only once per load, however many predicates refer to that group.
            if (!checkedGroupCache.contains(tGroup)) {
                checkedGroupCache.add(tGroup);
                Array list = null;
                if (((String)tGroup).startsWith(Attribute.SIT_ATTRIBUTE_PREFIX)) {
                    list = new Array();
                    SituationAttribute attr = (SituationAttribute)ExpressionHelper.getAttribute((String)tGroup);
                  list.add(attr);
              } else {
                list = Attribute.getAttributesInGroup(app, (String) tGroup, true);
              }

                Enumeration attrEnum = list.elements();
                while (attrEnum.hasMoreElements())
                  attrCache.add(attrEnum.nextElement());
            }
        } catch (FailedOperationException foeExc) {}

        // add all the new columns if any
        createPredicateColumns(newPred, attrCache, modelTable);

        // now insert the predicate into the right column and row.
        int modelCols = modelTable.getColumnCount();
        int targetCol = -1;

        //     try to find a column for the this predicate that is empty at the
        // indicated row.
        for (int i = 0; i < modelCols; i++)
         {
        String tempSname;
        Object tempSval;

        PBased attribute = (PBased)modelTable.getColumn(i);
           tempSname = (String) attribute.getProperty("-1020");

        if (attribute instanceof SituationAttribute)
          tempSname = ((SituationAttribute)attribute).fullyQualifiedName();
          // The predicate goes into the first column whose attribute name matches the predicate id
          // and whose cell in this row is still blank. If no such column exists, targetCol stays
          // -1, the predicate is dropped and -1 is returned.
          if (tempSname.equals(newPred) &&
                (modelTable.getCell(currRow, i).toString().trim().length() == 0))
          {
             targetCol = i;
             break;
          }
       }

        // if there is already a predicate in the cell, AND the new one into it.
        if (targetCol != -1) {
            Object oldValue = modelTable.getCell(currRow, targetCol);

            // Because only blank cells are chosen above, oldValue is normally not a predicate. If
            // it is one, the new predicate is AND'ed into it, so the cell keeps a single combined
            // predicate.
            if (oldValue instanceof ExpressionPredicate) {
                ExpressionPredicate updatingValue =
                                          (ExpressionPredicate)oldValue;
                updatingValue.addExpressionPredicate(currPred, "AND");
                currPred = (ExpressionPredicate) updatingValue;
            }

            modelTable.setCell(currRow, targetCol, currPred);
        }

        return function.exitFunction(targetCol);
    }

    public final String getGroupConstraint() {
        return groupConstraint;
    }

   // --------------------------------------------------------------------------
   // Resets the validAttributes to the attributes of the given group, or of all
   // groups when group is null.
   // param:  affinity... The affinity will be used to filter the validAttributes
   private void setValidAttributes(String group, Affinity affinity)  {
        Array groupList = null;
        Affinity aff = affinity;
        // A null group means every group valid at global affinity; any affinity passed in is then
        // ignored.
        if (group == null) {
            groupList = Attribute.getAttributeGroupNamesWithConstraints(Affinity.globalAffinity().toString(), null, isQuery());
            aff = Affinity.globalAffinity();
        } else {
            groupList = new Array();
            groupList.pushFront(group);
        }

        setValidAttributesForGroups(groupList, aff);

        sortValidAttributes();
    }

    private void setValidAttributesForGroups(Array groupList, Affinity aff) {
        Enumeration e = groupList.elements();
        Array attributeList = null;
        String affString = aff.toString();
        while (e.hasMoreElements()) {
            String tableName = (String) e.nextElement();
            // Names starting with "*" are looked up as a single attribute. Any other name loads
            // the group's attributes at the given affinity, and only visible attributes are kept.
            if (tableName.startsWith("*")) {
                attributeList = new Array();
                attributeList.add(ExpressionHelper.getAttribute(tableName));
            }  else {
                attributeList = Attribute.getAttributesInGroup(affString, tableName, true);
            }
            Enumeration attrEnum = attributeList.elements();
            while (attrEnum.hasMoreElements()) {
                Attribute anAttr = (Attribute) attrEnum.nextElement();
                if (anAttr.isVisible())
                    validAttributes.addColumn(anAttr);
            }
        }
    }

    /**
     * Add the first new column whose attribute matches the indicated
     * predicate.
     */
    protected void createPredicateColumns(String newPred,
                      Array attrNeeded, PBasedTable table) {
        Function function = unit.entry(entryOf.Public,
                      "createPredicateColumns(String,Array,PBasedTable)");
        int currCols = table.getColumnCount();

        // add the next new column and stop... one at a time so as to not
        // confuse the user with a large # of columns at once.
        for (Enumeration e = attrNeeded.elements(); e.hasMoreElements();) {
            Attribute attrib = (Attribute)e.nextElement();

            String tempSname = (String) attrib.getProperty("-1020");
            boolean isSitAttr = false;
            isSitAttr = attrib instanceof SituationAttribute;
            if (isSitAttr) {
                SituationAttribute sAttr = (SituationAttribute) attrib;
                tempSname = sAttr.fullyQualifiedName();
            }

            if (tempSname.equals(newPred))
            {
            if (addAttributeColumn( attrib, currCols, false)) {
                        String aff = null;
                        Affinity currAff = null;
                        Affinity appAff = null;

                        // The group constraint is only derived here while none is set, and only
                        // for a non-situation attribute whose affinity overlaps the application
                        // affinity and is not the global affinity. Global-affinity attributes
                        // never fix the group.
                        if (groupConstraint == null && app != null ) {
                            try {
                                aff = (String)attrib.getProperty("-16004");
                                currAff = new Affinity( aff );
                                appAff = new Affinity( app );
                            } catch (AffinityException anError){
                                // If either affinity string cannot be parsed, an empty Affinity
                                // stands in for the missing one. The intersection test then
                                // decides whether the group gets fixed.
                                if (currAff == null) currAff = new Affinity();
                                if (appAff == null) appAff = new Affinity();
                            }

                            // if groupConstraint is null, then we are at the begining of selecting the
                            // first attribute;  if groupConstraint is not null, then we come from reset
                            // table, we need to set first attribute to false
                            boolean sameAff = currAff.intersectsWith(appAff);
                            if (sameAff && groupConstraint == null && !currAff.equals(affGlobal) && !isSitAttr && firstAttribute) // Specific queries have global affinity so do not trigger
                            {
                                String newGroup =  (String) attrib.getProperty("-16000");
                                groupConstraint = new String(newGroup);
                                setValidAttributes(groupConstraint, appAff);
                                firstAttribute = false;
                            }
                        }

                        currCols++;
                        break;
                    }
            }
        }

        function.exit();
    }

    /**
     * This method filters paste data to remove any formula-illegal
     * usages.
     */
    protected Object filterPasteData(Object previous, DataFlavor type) {
        Function function = unit.entry(entryOf.Public, "filterPasteData(Object,DataFlavor");
        Object result = previous;

        String err_title = null;
        String err_string = null;
        // If this is a situation then perform the following checks.
        if (isSituation()) {
            PBasedTable table = (PBasedTable) getModel();
            int rows = table.getRowCount();
            int cols = table.getColumnCount();

            int numFullCells = 0;
            Object cellVal = null;
            // Counts non-blank cells across the whole table. This count is checked against the
            // 50-predicate limit for situations.
            for (int i=0;i<rows;i++)
              for (int j=0;j<cols;j++)
              {
                cellVal = table.getCell(i, j);
                if (cellVal != null)
                  if (cellVal.toString().trim().length() != 0)
                    numFullCells ++;

              }

            if (type == TableAdapter.CELL_DATA) {
                // first check that we have room for another logical predicate
                // node in the graph.
                if (numFullCells >= 50)
                {
                    err_title = bundle.getString( "SITPASTE_ERR_TITLE");
                    String temp = msgBundle.getString( "SITPASTE_ERR_MAXEDOUT");
                    String maxNodes = Integer.toString(50, 10);
                    err_string = FixMessageFormat.format(temp, new String[] {maxNodes} );
                    result = null;
                }

                // Now that we have a single predicate, validate that it
                // is a valid function.
                if (null != result &&
                    result instanceof ExpressionPredicate) {
                    String functionName = ((ExpressionPredicate) result)
                                                .function();

                    FunctorMgr functorMgr = FunctorMgr.getManager();

                    if (functorMgr != null) {
                        Functor fcn = functorMgr.getFunctor(functionName);

                        if (fcn != null) {
                            Hashtable args = new Hashtable();
                            args.put("CONTEXT", this);

                            // The functor decides from the context (this adapter) whether the
                            // pasted function may be used here. Unknown functions, and a missing
                            // manager, are let through.
                            if (!fcn.isSupportedInContext(args)) {
                                err_title = bundle.getString( "SITPASTE_ERR_TITLE");
                                String[] params = {functionName};
                                err_string = FixMessageFormat.format(msgBundle.getString("SITPASTE_ERR_FUNCTION"), params);
                                result = null;
                            }
                        }
                    }
                }
            } else if (type == TableAdapter.ROW_DATA) {
            // check each value within the row for supported functions and
            // blank out the cells that exceed the node limit.

                // variables for numPreds and if we hit the max.
                int cellsLeft = 50 - numFullCells;

                PBasedArray logicArrayRow = (PBasedArray) previous;
                Hashtable args = new Hashtable();
                args.put("CONTEXT", this);
                FunctorMgr functorMgr = FunctorMgr.getManager();

                int nodes = logicArrayRow.size();
                for (int i = 0; i < nodes; i++) {
                    Object obj = logicArrayRow.at(i);
                    if (obj == null) {
                       // just jump to the next one;
                    } else {
                        // check that a predicate's function is supported in this context
                        if (obj instanceof ExpressionPredicate) {
                            ExpressionPredicate predicate = (ExpressionPredicate) obj;
                            String functionName = predicate.function();

                            if (functorMgr != null) {
                                Functor fcn = functorMgr.getFunctor(functionName);

                                if (fcn != null && !fcn.isSupportedInContext(args)) {
                                    err_title = bundle.getString( "SITPASTE_ERR_TITLE");
                                    String[] params = {functionName};

                                    err_string = FixMessageFormat.format(msgBundle.getString("SITPASTE_ERR_FUNCTION"), params);
                                    result = null;
                                    // One unsupported function rejects the whole row; the
                                    // remaining values are not examined.
                                    break;
                                }
                            }
                        }
                        if (obj.toString().trim().length() != 0) {
                            cellsLeft--;
                        }

                        if (cellsLeft < 0) {
                            logicArrayRow.put(i, "");
                        }
                    }
                }
            }
        }

        // The error dialog appears only when the paste was rejected with a message. Other null
        // results pass through silently.
        if (null == result && err_string != null) {
            JOptionPane.showMessageDialog(parentContainer, err_string, err_title, JOptionPane.ERROR_MESSAGE);
        }

        return function.exitFunction(result) ;
   }

    /**
     * Attempt to write all of the data from the this adapter back into
     * the model.
     * @exception IllegalStateException if the formula is empty when one is required,
     * consists of a single situation, or is too large.
     */
    public void updateStateFromComponent() {
        Function function = null;
        function = unit.entry(entryOf.Public, "updateStateFromComponent()");

        if (editModel != null) {
            // Formulas without a name are built under a default situation name.
            String name = NamedAttributeHelper.getNAME(editModel);

            if (name == null) {
                name = "*SITUATION";
            }

            boolean isFormulaObj = ((Boolean) editModel.getProperty(
                            "-17007c",
                            new Boolean(false))).booleanValue();

            boolean removeEntry = false;     // remember to delete the formula
            boolean onePredNode = false;       // cannot have a single predicate node
            boolean exceedMaxGraphNodes = false; // the formula exceeds its allowed size
            if (isFormulaObj) {
                try {
                    Array cells = convertTableToLogicArray(0, 0);
                    // An empty logic array removes the stored formula string and flags the
                    // removal. That flag is checked later against the required setting.
                    if (cells == null || cells.size() <= 0) {
                        editModel.removeProperty("-17007a");
                        removeEntry = true;
                    } else {
                        SituationFormula formulaObj = (SituationFormula) editModel.getProperty( "-17007b", new SituationFormula());

                        PBasedGraph graph = null;
                        if (cells.size() > 0) {
                            graph = formulaObj.formGraphFromLogicArray(cells);
                        } else {
                            graph = new PBasedGraph();
                        }

                        // update the until values
                        boolean hasUntil = false;
                        // The until fields are trimmed. A blank situation or TTL is stored as an
                        // empty string, and hasUNTIL ends up true if either one is set.
                        String tempUntilSit = (String) editModel.getProperty("-17020");
                        String tempGrpTtl = (String) editModel.getProperty("-17021");

                        if (tempUntilSit != null && tempUntilSit.trim().length() > 0) {
                            formulaObj.setUntilSIT(tempUntilSit.trim());
                            hasUntil = true;
                        } else
                            formulaObj.setUntilSIT("");

                        if (tempGrpTtl != null && tempGrpTtl.trim().length() > 0) {
                            formulaObj.setHasUNTIL(true);
                            formulaObj.setUntilTTL(tempGrpTtl.trim());
                            hasUntil = true;
                        } else
                            formulaObj.setUntilTTL("");

                        formulaObj.setHasUNTIL(hasUntil);

                        formulaObj.setFormula(graph);
                        // A formula whose only predicate is a single embedded situation is refused
                        // below.
                        onePredNode = ( formulaObj.uniquePredicateCount() == 1 && formulaObj.hasSituation());
                        String dbString = formulaObj.formula();
                        editModel.putProperty("-17007a", dbString);
                        editModel.putProperty("-17007b", formulaObj);
                        // A fill percentage above 100 means the graph is larger than allowed.
                        if (formulaObj.getPctFull() > 100)
                            exceedMaxGraphNodes = true;
                    }
                } catch (InvalidObjException ex) {
                    throw new IllegalStateException(ex.getMessage());
                }
            } else { // added for multiple formula state
                ExpressionDefinition expDef = new ExpressionDefinition(name);
                try {
                    if (buildExpressionDefinition(expDef, 0, 0, false)) {
                        Sequence editObjects = ExpressionHelper.createExpressionSet( expDef, isConvertToServerNames(), isConvertToEnumeration());
                        editModel.putProperty("-17007", editObjects);
                    } else {
                        editModel.removeProperty("-17007");
                        removeEntry = true;
                    }
                } catch (InvalidObjException ex)   {
                    ex.printStackTrace();
                }
            }

            // check if we have an empty formula when one is required
            Boolean isRequired = (Boolean) editModel.getProperty("-1036", new Boolean(true));
            // These checks run after the model has been written. The thrown message reaches the
            // caller, while the model already holds the new formula, or has lost the old one.
            if (removeEntry && isRequired.booleanValue())
                throw new IllegalStateException(msgBundle.getString( "SITUATION_EMPTY_TEXT"));
            if (onePredNode)
                throw new IllegalStateException( msgBundle.getString( "SITUATION_SINGLESIT_TEXT"));
            if (exceedMaxGraphNodes)
                throw new IllegalStateException( msgBundle.getString( "SITUATION_FORMULA_TOO_LARGE"));
        }

        function.exit();
    }

   public boolean isConvertToServerNames() {
        return false;
   }

    public boolean isConvertToEnumeration() {
        return true;
    }

   // --------------------------------------------------------------------------
   /**
    * Method responsible for removing listeners and cleaning up behind this object.
    */
   public void cleanup()
   {
      Function function = null;
      function = unit.entry(
                     entryOf.Public,
                     "cleanup()");

      // drop the listener from the model
      PBasedModel model = getModel();

      // The table listener is detached before super.cleanup, while getModel still returns the
      // table.
      if (model != null && model instanceof PBasedTable)
          ((PBasedTable) model).removePBasedTableListener(this);

      super.cleanup();

      editModel = null;
      sitState = null;
      app = null;
      groupConstraint = null;
      attributes = null;
      selector = null;
      parentContainer = null;
      function.exit();
   }

// --------------------------------------------------------------------------
   // Records the dirty state in the edit model; when dirty, the predicate fill
   // percentage and the affinity are recalculated.
   private void setEditModelDirty(boolean dirty)
   {
      // The flag is always recorded. Only a dirty state triggers recalculation of the situation
      // fill percentage and of the affinity.
      editModel.putProperty("-17037", dirty);
      if (dirty) {
          if (isSituation())
          {
             PredicateCellEditor.sendPredicatePctToModel(this,
                              PredicateCellEditor.calculatePredicatePctFull(this));
          }
          // ... force affinity calculation
          calculateFeatures();
        }
   }

   private void initialize() {
      editModel = null;
      groupConstraint = null; //null out the table name
      firstAttribute = true;
      sitState = ThresholdMap.getThreshold(1);
   }

   // ***********************************************************************
   // PBasedTable.Listener InterfaceImplementation
   // ***********************************************************************

   public void columnRemoved(PBasedEvent evnt)
   {
      Function function = null;
      function = unit.entry(
                     entryOf.Public,
                     "columnRemoved(PBasedEvent)");

        setEditModelDirty(true);
        Object attr1 = evnt.getProperty("-15000");

        if (attr1 instanceof Attribute) {
           Attribute attr = (Attribute) attr1;
           if (attr.isVisible()) { // Do not process hidden attributes
                PBasedTable     model  = (PBasedTable) getModel();

              // Once the last column is gone, no group restricts the next selection.
              if (model.getColumnCount() == 0){
                    groupConstraint = null;
              } else if (groupConstraint != null) {
                 String attr1Group = (String) attr.getProperty("-16000");

                 // see if we have removed
                 if ( attr1Group != null && attr1Group.equals(groupConstraint) ) {
                    // check whether it was the last column in that group
                    Enumeration e = model.getColumns().elements();
                    boolean done = true;
                    while (e.hasMoreElements()) {
                        PBased column = (PBased) e.nextElement();
                        String group = (String) column.getProperty("-16000");

                        if (group != null && group.equals(groupConstraint)) {
                            done = false;
                            break;
                        }
                    }
                    // When no column of the constrained group remains, the constraint moves to the
                    // first remaining column's group.
                    if (done) {
                        // no column of that group remains, so take the group of the first column
                        groupConstraint = (String) ((PBased) model.getColumn(0)).getProperty("-16000");
                      }
                  }
                }
            }
        }

      function.exit();
    }

   // ***********************************************************************
   // TableModelAdapter override method
   // ***********************************************************************
   public void columnAdded(PBasedEvent evnt) {
        setEditModelDirty(true);
   }


   public void cellReplaced(PBasedEvent evnt) {
      boolean different = true;

      // verify that the cell actually changed content.
      PBased props = evnt.getProperties();
      PropertyElement newVal = props.getPropertyElement("-15010");
      PropertyElement oldVal = props.getPropertyElement("-15000");
      if (newVal != null && oldVal != null) {
        // do the conversion to comparable string objects
        Object newValue = newVal.getValue();
        Object oldValue = oldVal.getValue();

        Object newTest = null;
        Object oldTest = null;
        if (newValue instanceof ExpressionPredicate) {
            ExpressionPredicate newPred = (ExpressionPredicate) newValue;
            newTest = newPred.value().trim();
            if (((String) newTest).length() == 0)
                newTest = "";
            else
                newTest = new StringBuffer(newPred.function().trim()).append(
                                newPred.oper().trim()).append((String) newTest);
        } else
            newTest = newValue.toString().trim();

        if (oldValue instanceof ExpressionPredicate) {
            ExpressionPredicate oldPred = (ExpressionPredicate) oldValue;
            oldTest = oldPred.value().trim();
            if (((String) oldTest).trim().length() == 0)
                oldTest = "";
            else
                oldTest = new StringBuffer(oldPred.function().trim()).append(
                                oldPred.oper().trim()).append((String) oldTest);
        } else
            oldTest = oldValue.toString().trim();

        // Predicates are compared by function, operator and value, trimmed. A predicate with a
        // blank value equals an empty cell, so clearing the value of an empty predicate does not
        // dirty the model.
        different = oldTest.toString().equals(newTest.toString())
                    ? false
                    : true;
      }

      // The model is also marked dirty whenever either the old or the new value is missing,
      // because different starts out true.
      if (different)
        setEditModelDirty(true);
   }

   // ***********************************************************************
   // CellEmptiedListener
   // ***********************************************************************
   protected void cellCleared(TableModelAdapter modelObj, PBasedTable model,
                  int row, int col) {
        setEditModelDirty(true);
    }

   // --------------------------------------------------------------------------
   public void elementAdded(PBasedEvent evnt)   {}

   public void elementsAdded(PBasedEvent evnt)   {}

   // --------------------------------------------------------------------------
   public void elementRemoved(PBasedEvent evnt)    {}

   public void elementsRemoved(PBasedEvent evnt)   {}

   // --------------------------------------------------------------------------
   public void elementReplaced(PBasedEvent evnt)
   {}

   public void elementsReplaced(PBasedEvent evnt) {}
}
