package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**

adapts a tableModel to get the data we need

A TableAdapter defaults to showing table columns with the "visible" property
Attribute with isVisible() == true or -16026 is missing or -16026 is false

<b>ResourceType:</b> Java class

@see candle.fw.pres.adapters.TableAdapter
*/
public class TableModelAdapter extends AbstractTableModel implements PBasedTable.Listener {
  static Unit unit = new Unit("TableModelAdapter","candle.fw.pres.adapters","1.2");

  /**
   * The adapted table; set only through init and cleared by cleanup, so methods that dereference
   * it without a check fail after cleanup.
   */
  private PBasedTable table = null;
  /**
   * Starts as the same table given to init; setUnfilteredTable may later point it elsewhere while
   * table stays the one whose columns and rows are shown.
   */
  private PBasedTable unfilteredTable = null;
  private boolean _editOK;
  private Vector _modelListeners;

  // visibilityArray is part of the mapping implemented to allow users to hide certain columns
  // in a table.  If the visibilityArray is empty the presumption is that all columns 
  // in the table are to be visible.  Note that the purpose of the visibilityArray is to map 
  // visible columns to their actual location in the model: entry n holds the model index
  // of the n-th visible column.
  private Array _visibilityArray;

  // Flag to indicate that all columns are visible.
  private boolean allAreVisible = false;

  /**
  * Creates an adapter over the given table.
  *
  */
  public TableModelAdapter(PBasedTable model) throws NullPointerException {
    Function f = unit.entry (entryOf.Public,"TableModelAdapter(PBasedTable)");
    if (model == null) {
      throw new IllegalArgumentException("model argument is null");
    }
    _editOK = false;

    init(model);
    f.exit();
  }

  void init(PBasedTable model) {
    Function f = unit.entry (entryOf.Private,"init(PBasedTable)");
    // Detaches from any previous table first, so re-initialising does not leave this adapter
    // registered as a listener on the old one; this also drops all TableModelListeners and the old
    // mapping.
    cleanup();
    table = model;
    unfilteredTable = table;

    // make sure we only rebuild visibility array if necessary
    setAllAreVisible(false);

    // set up Visibility Array
    rebuildVisibilityArray();

    // Registered after the mapping is built, so column events from the table only ever see a ready
    // mapping.
    table.addPBasedTableListener((PBasedTable.Listener)this);
    if (f.isTracing(classOf.Detail)) {
      f.print("column count (including visible and invisible): " + table.getColumnCount());
      if (_visibilityArray != null) {
        int numEntries = _visibilityArray.size();
        for (int i=0; i<numEntries; i++) {
          f.print("_visibilityArray["+i+"]="+((Integer)_visibilityArray.at(i)).intValue());
        }
      }
    }
    f.exit();
  }

  /**
  * Method to change the value of the "all columns are visible" flag
  *
  * If the flag is being set to true that means that rebuilding the visibility
  * array is no longer required and that the table will show all columns.
  * A side-effect of that is the releasing of the memory taken up by the
  * visibility array.
  *
  * @param "value" boolean for the new value (true means that all columns are visible)
  */
  public void setAllAreVisible(boolean value) {
    allAreVisible = value;
    // Releasing the mapping leaves getColumnCount counting every table column and other methods
    // falling back to raw model indices until init runs again.
    if (allAreVisible && _visibilityArray != null) {
      _visibilityArray.clear();
      _visibilityArray = null;
    }
  }

  /**
  * Method to read the value of the "all columns are visible" flag
  *
  * @return boolean
  */
  public boolean allAreVisible() {
    return allAreVisible;
  }

  public void finalize() {
    cleanup();
  }

  public void cleanup() {
    if (table != null) {
      // Must run before table is nulled, since the listener can only be removed from the table it
      // was added to.
      table.removePBasedTableListener((PBasedTable.Listener)this);
    }
    unfilteredTable = null;
    table = null;
    if (_modelListeners != null) {
      _modelListeners.removeAllElements();
      _modelListeners = null;
    }
    if (_visibilityArray != null) {
      _visibilityArray.clear();
      _visibilityArray = null;
    }
  }

  /**
  *
  * Method to fetch the column based on the index passed in.
  *
  * @param index int
  * @return Column in the form of a PBased
  */
  public PBased getVisibleColumn(int index) {
    Function f = unit.entry (entryOf.Public,"getVisibleColumn(int)");
    if (index < 0) {
      throw new IllegalArgumentException("Attempt to access visible column with index < 0");
    }
    PBased column = null;
    try {
      if (_visibilityArray != null) {
        int numCols = _visibilityArray.size();
        if (numCols > 0) {
          // A visible index past the end of the mapping throws inside the try and is logged, so
          // the caller gets null rather than an exception.
          int arrayIndex = ((Integer)_visibilityArray.at(index)).intValue();
          column = (PBased) table.getColumn(arrayIndex);
          if (f.isTracing(classOf.Detail)) {
            f.print("Attempting to access column index: "+index);
            f.print(" Visibility Array has: "+numCols+" entries");
            f.print(" New index: "+arrayIndex);
            if (column != null) {
              f.print(" Column: "+column.getProperty("-1020"));
            } else {
              f.print(" Visible column is null.");
            }
          }
        }
      }
    } catch (Exception e) {
      if (f.isTracing(classOf.Error)) {
        f.print("Exception: Failed to get visible column "+index);
        f.print("Exception: "+e.toString());
      }
    }
    // Returns null when the mapping is null or empty, even if the table has columns; unlike
    // getColumnName, this path has no fallback to model indices.
    return (PBased) f.exitFunction(column);
  }

  /**
  *
  * Method to remove the column based on the index passed in.
  *
  * @param index int
  * @return Column that was removed in the form of a PBased
  */
  public PBased removeVisibleColumn(int index) {
    Function f = unit.entry (entryOf.Public,"removeVisibleColumn(int)");
    PBased column = null;
    try {
      int tableIndex = index;
      if (_visibilityArray != null) {
        int numCols = _visibilityArray.size();
        if (numCols > 0) {
          // Translates the visible index to a model index; with no mapping the index is used as a
          // model index directly.
          tableIndex = ((Integer)_visibilityArray.at(index)).intValue();
        }
      }
      PBased theColumn = (PBased) table.getColumn(tableIndex);
      // Any failure, including a bad index or a null table, is only traced and yields null; the
      // mapping is rebuilt by columnRemoved only when the removed column counts as visible.
      column = (PBased) table.removeColumn(theColumn);
    } catch (Exception e) {
      if (f.isTracing(classOf.Error)) {
        f.print("Exception: Failed to remove visible column "+index);
        f.print("Exception: "+e.toString());
      }
    }
    return (PBased) f.exitFunction(column);
  }

  public Class getColumnClass(int column) {
    // When editing is allowed every column reports Object, so the JTable applies no type-specific
    // renderer or editor.
    if (_editOK) {
      return new Object().getClass();
    }
    Class cls = new String().getClass();

    // Pass in visible index
    PBased aColumn = null;
    if (_visibilityArray != null && _visibilityArray.size() > 0) {
      aColumn = getVisibleColumn(column);
    } else {
      aColumn = (PBased) table.getColumn(column);
    }

    Object obj = null;
    if (aColumn != null) {

      // make sure that this column was an attribute
      if (aColumn instanceof Attribute) {
        // The column's -16040 property is used as a sample value; the column class is that value's
        // runtime class, and String when the property is absent.
        obj = ((Attribute)aColumn).getProperty("-16040");
        if (obj != null) {
          cls = obj.getClass();
        }// datatype
      }// Attribute
    }// aColumn

    return cls;
  }// getColumnClass

  /**
   * Counts only mapped columns, so with no column visible the model reports zero columns; with all
   * columns visible every table column is counted.
   */
  public int getColumnCount() {
    int numCols = 0;
    if (_visibilityArray != null) {
      numCols = _visibilityArray.size();
    } else if (allAreVisible && table != null) {
      numCols = table.getColumnCount();
    }

    return numCols;
  }//getColumnCount

  /**
  *
  * Get the name of the specified column.
  *
  * @param column
  *
  * @return an String object describing the name of the column
  */
  public String getColumnName(int column) {
    // Pass in visible index
    PBased aColumn = null;
    if (_visibilityArray != null && _visibilityArray.size() > 0) {
      aColumn = getVisibleColumn(column);
    } else {
      aColumn = (PBased) table.getColumn(column);
    }

    return getColumnName(aColumn);
  }

  /**
  *
  * get the visible column index using a received name
  *
  * @param aName - String name for which we are getting the column index
  *
  * @return - int column index
  */
  public int getColumnIndexUsingName(String aName) {
    Function f = unit.entry (entryOf.Public,"getColumnIndexUsingName()");
    int colIndex = -1;

    // Loops over the visible columns; getColumns can return null when the table has no column
    // sequence, which would throw here.
    PBasedList visibleColumns = getColumns();
    int nCol = visibleColumns.size();
    for (int i = 0; i < nCol; i++) {
      String colname = getColumnName(i);
      if (f.isTracing(classOf.Detail)) {
        f.print("Visible column index: "+i+" Column name: "+colname);
      }
      // check if col has this label name
      if (colname.equals(aName)) {
        colIndex = i;
        break;
      }
    }
    if (f.isTracing(classOf.Detail)) {
      f.print("Visible column index for column name "+aName+" is "+colIndex);
    }
    return (int) f.exitFunction(colIndex);
  }

  /**
  * get the name of the column: its label, or its name if it has no label
  */
  public String getColumnName(PBased aColumn) {
    String colName = null;
    Object obj = null;

    if (aColumn != null) {

      // The -16009 label takes precedence; the -1022 name is used only when no label is set.
      obj = aColumn.getProperty("-16009");

      // If the label was null we will want to get the column name
      if (obj == null) {
        obj = aColumn.getProperty("-1022");
      }
      if (obj != null) {
        // The property value is cast to String, so a non-String label or name throws
        // ClassCastException.
        colName = (String)obj;
      }// label
    }// aColumn
    return colName;
  }//getColumnName

  /**
  *
  * Get the identifier of the column
  *
  * @param column
  * @return Object
  */
  public Object getColumnId(int column) {
    Object id = null;

    // Pass in visible index
    PBased aColumn = getVisibleColumn(column);
    if (aColumn != null) {
      id = aColumn.getProperty("-1020");
    }
    return id;
  }

  /**
  *
  * Return the index for the column, or -1 if it is not found.
  *
  * @param columnId
  * @return
  */
  public int getColumnIndex(Object columnId) {
    int column = -1;
    PBasedList columns = getColumns();
    if (columns != null) {
      // columns is already the visible list when a mapping exists, so actualIndex is a visible
      // position and is compared against visible positions.
      int actualIndex = columns.indexOf(columnId);
      if (_visibilityArray != null) {
        int visibleCols = _visibilityArray.size();
        for (int i = 0; i < visibleCols; i++) {
          if (actualIndex == i) {
            column= i;
            break;
          }
        }//i<visibleCols
      } else {
        column = actualIndex;
      }//visibilityArray != null
    } //columns != null

    return column;
  }

  /**
  *
  * Return the visible index of the column with the given String identifier,
  * or -1 if it is not found.
  *
  * @param id - String Id from a column
  * @return int
  */
  public int getColumnIDIndex(Object id) {
    int column = -1;
    if (_visibilityArray != null) {
      int visibleCols = _visibilityArray.size();
      for (int i = 0; i < visibleCols; i++) {
        // Compares by String equality; a non-String id argument never matches and yields -1.
        String aColId = (String)getColumnId(i);
        if (aColId != null) {
          if (aColId.equals(id)) {
            column = i;
            return column;
          }
        }
      }//i<visibleCols
    } //visibilityArray != null
    return column;
  }//getColumnIDIndex

  /**
  *
  * The number of rows in the table.
  *
  * @return
  */
  public int getRowCount() {
    int rows = 0;
    if (table != null) {
      rows = table.getRowCount();
    }
    return rows;
  }

  /**
  *
  * Retrieve a row from this table model.
  *
  * @param index
  * @return
  */
  public Sequence getRow(int index) {
    return getRow(index,true);
  }

  /**
  *
  * Retrieve a row from this table model -- if visibleColsOnly is specified to be 
  * false then do not use the visibility mapping.
  *
  * @param index
  * @param visibleColsOnly - the return of this Sequence will only be the visible 
  * columns if this is true; otherwise the return will be the entire row.
  *
  * @return
  */
  public Sequence getRow(int index, boolean visibleColsOnly) {
    Function f = unit.entry (entryOf.Public,"getRow(int)");
    // If we don't have a table can't get a row
    if (table == null) {
      return null;
    }
    // Kept outside the try so the trace in the catch can report the column being copied when the
    // failure happened.
    int columnIndex = 0;
    Sequence row = null;
    try {
      row = table.getRow(index);
      // need to make the row only include the visible columns
      if (_visibilityArray != null && _visibilityArray.size()>0) {
        // Builds a copy carrying the original row's properties, so callers get visible cells in
        // visible order without touching the stored row.
        PBasedArray newRow = new PBasedArray(new Integer(index), "candle.fw.model.PBasedArray");
        if (row instanceof PBased) {
          PBased p = (PBased)row;
          newRow.setProperties(p.getProperties());
        }
        int nCol = table.getColumnCount();
        int visibleCol = -1;
        if (visibleColsOnly) {
          int numVisCols = _visibilityArray.size();
          if (_visibilityArray != null && _visibilityArray.size()>0) {
            for (columnIndex = 0; columnIndex < numVisCols; columnIndex++) {
              visibleCol = ((Integer)_visibilityArray.at(columnIndex)).intValue();
              // The guard compares the visible position, not the model index, against the column
              // count, so a stale mapping can still index past the row and end in the catch with
              // row unchanged.
              if (columnIndex < nCol) {
                newRow.add(row.at(visibleCol));
              }// visibleCol
            }// i<numVisCols
          }
        } else {
          for (columnIndex = 0; columnIndex < nCol; columnIndex++) {
            newRow.add(row.at(columnIndex));
          }// i<nCol
        }
        // With no mapping, or all columns visible, the table's own row object is returned
        // unchanged, whichever flag was passed.
        row = newRow;
      }// visibleCols
    } catch (Exception e) {
      if (f.isTracing(classOf.Detail)) {
        f.print("Exception accessing row "+index+" at columnIndex: "+columnIndex);
        f.print("Exception information: "+e);
      }
    }// Exception

    return (Sequence) f.exitFunction(row);
  }// getRow

  /**
  *
  * override isCellEditable in this object, since we want tables to be editable only if 
  * we instructed it.
  *
  * @param row
  * @param column
  * @return
  */
  public boolean isCellEditable(int row, int column) {
    if (!_editOK) {
      return false;
    }

    Object obj = getValueAt(row,column);
    // Row header cells stay read-only even in an editable table.
    if (obj instanceof TableAdapter.TableRowHeader) {
      return false;
    }

    return true;
  }

  /**
  *
  * Gets object an row and column.
  *
  * @param row
  * @param column
  * @return an Object describing the value at the specified cell
  */
  public Object getValueAt(int row, int column) {
    Function f = unit.entry (entryOf.NoTrace,"getValueAt(int,int)");
    int aColumn = column;
    Object obj = null;
    try {
      // need to get the row first
      Sequence theRow = table.getRow(row);
      if (_visibilityArray != null && _visibilityArray.size() > 0) {
        aColumn = ((Integer)_visibilityArray.at(column)).intValue();
      }
      obj = theRow.at(aColumn);
    }//try 

    catch (Exception e) {
      if (f.isTracing(classOf.Detail)) {
        f.print("Exception accessing column "+column+" of row "+row);
        f.print("Exception information: "+e);
      }//exception
    }//exception


    // Missing cells and any lookup failure show as an empty string, so the JTable never receives
    // null.
    if (obj == null) {
      obj = new String("");
    }

    return f.exitFunction(obj);
  }//getValueAt

  public PBasedList getColumns() {
    Sequence baseCols = table.getColumns();
    PBasedList visCols = null;
    if (baseCols != null) {
      int column = 0;
      int arrayIndex = -1;
      int numCols;
      if (_visibilityArray != null && (numCols = _visibilityArray.size()) > 0) {
        visCols = new PBasedList();
        for (int i = 0; i < numCols; i++) {
          // Each mapped model index picks its column from the table's sequence, so the result
          // follows visible order; example: mapping 0, 2 on columns A, B, C gives A, C.
          visCols.add(baseCols.at(((Integer)_visibilityArray.at(i)).intValue()));
        }// i<numCols
      } else if (baseCols instanceof PBasedList) {
        // Without a mapping the table's own column list is returned, not a copy, and a sequence
        // that is not a PBasedList yields null.
        visCols = (PBasedList)baseCols;
      }
    }//baseCols
    return visCols;
  }

  /**
  * A method to fetch the PBasedTable object
  *
  * @return  PBasedTable
  */
  public PBasedTable getTable() {
    return table;
  }

  /**
  * A method to set the _unfilteredTable object
  *
  * @param PBasedTable
  */
  public void setUnfilteredTable(PBasedTable unfiltered) {
    unfilteredTable = unfiltered;
  }

  /**
  * A method to fetch the _unfilteredTable object
  *
  * @return  PBasedTable
  */
  public PBasedTable getUnfilteredTable() {
    return unfilteredTable;
  }

  /**
  * Convert the column names to column id:
  * columnName -> #columnId
  *
  */
  public String convertNameToIdInPredicate(PBased column, String pred) {
    Function f = unit.entry (entryOf.Public,"convertNameToIdInPredicate(PBased,String)");

    // A null pred throws here; an empty one is returned unchanged.
    if (pred.length() == 0) {
      return (String) f.exitFunction(pred);
    }

    Enumeration allColumns = BasicEditTableAdapter.getValidAttributes().columnElements();
    // first replace all the qualified column names:  <table>.<column> with #<tableid>.<columnid>
    String retval = new String(pred);
    Attribute a = null;
    while (allColumns.hasMoreElements()) {
      a = (Attribute)allColumns.nextElement();
      String tableName = (String)a.getProperty("-16000");
      String colName = (String)a.getProperty("-16009");
      // Example: table ORDERS and label QTY give the search text "ORDERS.QTY", which becomes
      // "#tableid.colid".
      String tableColumnName = (new String(tableName+"."+colName)).trim();

      String tableId = (String)a.getProperty("-16002");
      String colId = (String)a.getProperty("-16003");

      String tableColumnId = (new String("#"+tableId+"."+colId)).trim();

      // Only occurrences preceded by the two characters #' are rewritten; see isColName.
      int start = retval.indexOf(tableColumnName);
      while(start >= 0) {
        if(isColName(retval,start)){
          // If a quote follows the name, the replacement runs from the #' prefix through that
          // quote; otherwise only the prefix and the name itself are replaced.
          int change = retval.indexOf("\'",start);
          if(change > 0){
            retval = retval.substring(0,start-2) + tableColumnId + retval.substring(change + 1);
          } else {
            retval = retval.substring(0,start-2)+tableColumnId+retval.substring(start+tableColumnName.length());
          }
        }
        // Resumes the search after the inserted id; when the id reaches the end of the string no
        // further search is needed.
        if(start + tableColumnId.length() < retval.length()){
          start = retval.indexOf(tableColumnName, start+tableColumnId.length());
        } else {
          start = -1;
        }
      }
    }

    // We also do the unqualified column name for any column in the list that is chosen.
    String tableColumnName = (String)column.getProperty("-16000");
    String tableId = (String)column.getProperty("-16002");

    String tId = (new String(tableId)).trim();
    allColumns = BasicEditTableAdapter.getValidAttributes().columnElements();
    String colName = null;
    String colId = null;
    String columnId = null;
    while (allColumns.hasMoreElements()) { // and then replace the unqualified column names
      a = (Attribute)allColumns.nextElement();
      colName = (String)a.getProperty("-16009");
      colId = (String)a.getProperty("-16003");

      columnId = (new String("#"+tId+"."+colId));

      int start = retval.indexOf(colName);
      while(start >= 0){
        if(isColName(retval,start)){
          int change = retval.indexOf("\'",start);
          if(change > 0){
            retval = retval.substring(0,start-2) + columnId + retval.substring(change + 1);
          } else {
            // Unlike the qualified pass, this branch keeps the #' prefix in front of the inserted
            // id.
            retval = retval.substring(0,start)+columnId+retval.substring(start+colName.length());
          }
        }
        if(start + columnId.length() < retval.length()){
          start = retval.indexOf(colName, start+columnId.length());
        } else {
          start = -1;
        }
      }
    }

    return (String) f.exitFunction(retval);
  }

  /**
   * True only when the two characters before pos are #', the marker in front of a column name;
   * positions 0 and 1 cannot have it.
   */
  private boolean isColName(String pred,int pos) {
    if(pos < 2){
      return false;
    }
    String str = pred.substring(pos-2,pos);
    if(str.equals("#\'")){
      return true;
    }

    return false;
  }

  /**
  * Convert the column id to name:
  * #columnId -> columnName
  * table name is only appened when the table name is different from the main table name
  */
  public String convertIdToNameInPredicate(PBased column ,String pred) {
    Function f = unit.entry (entryOf.Public,"convertIdToNameInPredicate(String)");
    Enumeration allColumns = BasicEditTableAdapter.getValidAttributes().columnElements();
    PBased a = null;
    int start = 0;
    StringBuffer buffer = new StringBuffer();
    String mainTableName = null;
    if (column!=null) {
      mainTableName = (String)column.getProperty("-16000");
    }

    while (allColumns.hasMoreElements()) {
      a = (PBased)allColumns.nextElement();
      String colId = "#" + ((String)a.getProperty("-1020"));
      // start carries over between attributes, so each attribute's id is only searched for from
      // where the previous one was found.
      start = pred.indexOf(colId, start);
      if (start!=-1) {
        String colName = getColumnName(a).trim();
        String tmpTName = (String)a.getProperty("-16000");
        String tableName = "";
        while (start!=-1) {
          // The table name is prefixed only when it differs from the main table; with no main
          // column it is never prefixed.
          if (mainTableName!=null && !mainTableName.equals(tmpTName)) {
            // the name is different from the main table name so it needs to be added
            tableName = tmpTName+".";
          } else {
            tableName = "";
          }
          // Appends the text before the match and the readable name, then consumes the id; the
          // loop rebuilds pred from these pieces.
          buffer = buffer.append(pred.substring(0,start)).append(tableName).append(colName);
          pred = pred.substring(start+colId.length());
          // pred now holds only the unconverted remainder, so search it from the start
          start = pred.indexOf(colId);
        }
        if (buffer.length()>0) {
          // Joins the converted part with the unconverted tail and resets the buffer for the next
          // attribute.
          pred = buffer.append(pred).toString();
          buffer = new StringBuffer();
        }
      }
    }

    return (String) f.exitFunction(pred);
  }

  /**
  *
  * Get an instance of the values for all columns -- ONLY THE VISIBLE ONES 
  * THIS DOES NOT INCLUDE THE HIDDEN ONES!!!
  * @return java.util.Enumeration.
  */
  public java.util.Enumeration getColumnElements() {
    Object aColumn = null;
    int beginIndex = 0;

    // With a mapping present only visible columns are enumerated; a released mapping falls back to
    // every column of the table.
    if (_visibilityArray != null) {
      Enumeration theCols = null;
      int beginCol = -1;
      Vector visColEnum = new Vector();
      int numCols = _visibilityArray.size();
      int arrayValue;
      for (int i = 0; i < numCols; i++) {
        arrayValue = ((Integer)_visibilityArray.at(i)).intValue();
        // create enum of correct column elements
        visColEnum.addElement(table.getColumn(arrayValue));
      }
      theCols = visColEnum.elements();
      return theCols;
    }//visibilityArray != null
    else {
      return table.columnElements();
    }
  }

  /**
  *
  * Get an instance of the values for the column cells
  *
  * @param its id
  * @return java.util.Enumeration.
  */
  public java.util.Enumeration getColumnCells(int column) {
    Object aColumn = null;

    if (_visibilityArray != null && _visibilityArray.size() > 0) {
      column = ((Integer)_visibilityArray.at(column)).intValue();
    }

    return table.columnCells(column);
  }

  public void setValueAt(Object obj, int row, int column) {
    // Ignored when editing is off or the value is null, so nulls can never be stored through this
    // path.
    if (!_editOK || obj == null) {
      return;
    }

    if (_visibilityArray != null && _visibilityArray.size() > 0) {
      // The visible column is mapped to a model column before writing, yet the event below carries
      // the model index as if it were a visible one.
      column = ((Integer)_visibilityArray.at(column)).intValue();
    }
    table.setCell(row,column,obj);

    // fire model change so table knows change occurred.
    if (_modelListeners != null) {
      int thesize = _modelListeners.size();
      TableModelListener list;
      for (int i = 0; i < thesize; i++) {
        list = (TableModelListener)_modelListeners.elementAt(i);
        // Only listeners added through this class are notified; a fresh event object is built for
        // each listener.
        list.tableChanged(new TableModelEvent(  this,row,column));
      }
    }
  }

  public void addTableModelListener(TableModelListener l) {
    if (_modelListeners == null) {
      _modelListeners = new Vector();
    }
    _modelListeners.addElement(l);
  }

  public void removeTableModelListener(TableModelListener l) {
    if (_modelListeners != null && _modelListeners.size() > 0) {
      _modelListeners.removeElement(l);
    }
  }

  public void setEditable(boolean flag) {
    _editOK = flag;
  }

  public boolean getEditable() {
    return _editOK;
  }

  /**
  *
  * Method to add an entry to the existing _visibilityArray.  Note that if the
  * _visibilityArray does NOT exist in the TableModelAdapter then it will have
  * to be created.
  *
  * @param Column index
  */
  private void addToVisibilityArray(int col) {
    Function f = unit.entry (entryOf.Public,"addToVisibilityArray(int)");
    if (_visibilityArray == null) {
      // Created lazily, so a table with no visible columns keeps a null mapping rather than an
      // empty one.
      _visibilityArray = (Array) new com.objectspace.jgl.Array();
    }
    _visibilityArray.add(new Integer(col));
    f.exit();
  }

  /**
  * Builds the visibilityArray which contains only the visible columns.
  * Any existing mapping is replaced.
  *
  */
  protected void rebuildVisibilityArray() {
    Function f = unit.entry (entryOf.Public,"rebuildVisibilityArray()");
    if (allAreVisible()) {
      return;
    }

    // Throws away any old mapping so the new one matches the table's current columns exactly.
    if (_visibilityArray != null) {
      _visibilityArray.clear();
      _visibilityArray = null;
    }
    Object obj = null;
    boolean visibleFlag = true;
    int numberOfColumns = table.getColumnCount();
    for (int i = 0; i < numberOfColumns; i++) {
      visibleFlag = true;
      // The only columns NOT to be added to the VisibilityArray are the columns NOT "visible". 
      Object oldcolumn = table.getColumn(i);
      if (oldcolumn instanceof Attribute) {
        visibleFlag = ((Attribute)oldcolumn).isVisible();
      } else if (oldcolumn instanceof PBased) {
        // other columns may carry the -16026 property marking them as hidden
        obj = ((PBased)oldcolumn).getProperty("-16026");

        if (obj != null) {
          // A non-Boolean -16026 value throws ClassCastException here.
          visibleFlag = (Boolean)obj;
          // the property marks a hidden column, so it has to be inverted
          visibleFlag = visibleFlag == Boolean.FALSE ? true : false;
        }
      }

      // Code to actually add objects that must be shown to _visibilityArray

      if (visibleFlag) {
        addToVisibilityArray(i);
      }
    }

    // debug output
    if (f.isTracing(classOf.Detail) && _visibilityArray != null) {
      f.print("*** Rebuilt visibility array ***");
      int numCols = _visibilityArray.size();
      int col = 0;
      Object theCol = null;
      for (int i = 0; i < numCols; i++) {
        col = ((Integer)_visibilityArray.at(i)).intValue();
        theCol = table.getColumn(col);
        if (theCol instanceof PBased) {
          f.print("   ...arrayIndex: "+i+", visible column: "+col+", column: "+(theCol != null ? ((PBased)theCol).getProperty("-1020") : "<null>"));
        } else {
          f.print("   ...arrayIndex: "+i+", visible column: "+col+", column: "+(theCol != null ? theCol.toString() : "<null>"));
        }
      }// numCols
    }// traceDetail

    f.exit();
  }//rebuildVisibilityArray

  /**
  *
  * columnAdded -- when we change the columns, we need to propagate the changes up to the
  * column header panel
  */
  public void columnAdded(PBasedEvent e) {
    Function f = unit.entry(entryOf.Public,"columnAdded(PBasedEvent");
    Object obj = e.getProperty("-15000");

    // The added object is read from the -15000 event property; rows arriving as PBasedArray do not
    // trigger a rebuild.
    if (obj instanceof PBased) {
      // if its an Attribute we're OKed to rebuild the Visibility array if necessary.
      PBased addedObj = (PBased)obj;
      if (!(addedObj instanceof PBasedArray)) {
        boolean visibleFlag = true;
        if (addedObj instanceof Attribute) {
          visibleFlag = ((Attribute)addedObj).isVisible();
        }
        // A hidden column still shifts the model indices already in the mapping, so the mapping
        // is rebuilt whenever one exists.
        if (visibleFlag || _visibilityArray != null) { // Rebuild when mapped indices may change
          rebuildVisibilityArray();
        }
      }// PBasedArray
    }// PBased
    f.exit();
  }//columnAdded

  /**
  *
  * columnRemoved -- when we change the columns, we need to propagate the changes up to the
  * column header panel
  */
  public void columnRemoved(PBasedEvent e) {
    Function f = unit.entry (entryOf.Public,"columnRemoved(PBasedEvent)");
    Object obj = e.getProperty("-15000");

    if (obj instanceof PBased) {
      // if its an Attribute we're OKed to rebuild the Visibility array if necessary.
      PBased addedObj = (PBased)obj;
      if (!(addedObj instanceof PBasedArray)) {
        boolean visibleFlag = true;
        if (addedObj instanceof Attribute) {
          visibleFlag = ((Attribute)addedObj).isVisible();
        }
        // Removing a hidden column still shifts the mapped model indices after it, so the mapping
        // is rebuilt whenever one exists.
        if (visibleFlag || _visibilityArray != null) { // Rebuild when mapped indices may change
          rebuildVisibilityArray();
        }
      }
    }// PBased
    f.exit();
  }//columnRemoved

  /**
  *
  * cellReplaced -- unused call back we are not supporting.
  */
  public void cellReplaced(PBasedEvent t) {
  }

  /**
  *
  * elementAdded -- unused call back we are not supporting.
  */
  public void elementAdded(PBasedEvent t) {
  }

  /**
  *
  * elementsAdded -- unused call back we are not supporting.
  */
  public void elementsAdded(PBasedEvent t) {
  }

  /**
  *
  * elementRemoved -- unused call back we are not supporting.
  */
  public void elementRemoved(PBasedEvent t) {
  }

  /**
  *
  * elementsRemoved -- unused call back we are not supporting.
  */
  public void elementsRemoved(PBasedEvent t) {
  }

  /**
  *
  * elementReplaced -- unused call back we are not supporting.
  */
  public void elementReplaced(PBasedEvent t) {
  }

  /**
  *
  * elementsReplaced -- unused call back we are not supporting.
  */
  public void elementsReplaced(PBasedEvent t) {
  }

  //*************************************************
  //********** Threshold Management Code ************
  //*************************************************

  // the following code adds/gets/removes Threshold properties on an individual row in the table.
  // rowIndex specifies the row, need to get the column from the "threshold property" that we will store.
  public void setThresholdProperty(int rowIndex,Pair threshold) {
    Sequence cell = getTable().getRow(rowIndex);
    if (cell != null) {
      if (cell instanceof MutablePBased) {
        Array thresholdList = null;
        boolean needToAdd = false;
        // The threshold list under -1030 is shared with the row; a new list is stored only once,
        // later additions change it in place.
        thresholdList = (Array)((PBased)cell).getProperty("-1030");
        if (thresholdList == null) {
          thresholdList = new Array();
          needToAdd = true;
        }
        thresholdList.add(threshold);
        if (needToAdd) {
          ((MutablePBased)cell).putProperty("-1030",thresholdList);
        }
      }// MutablePBased
      else {
        throw new IllegalArgumentException("Specified row not a MutablePBased object");
      }
    }// cell != null
    else {
      // A null row is reported with NullPointerException, a row that cannot hold properties with
      // IllegalArgumentException.
      throw new NullPointerException();
    }

  }//setThresholdProperty


  // the following code adds/gets/removes Threshold properties on an individual row in the table.
  // rowIndex specifies the row, need to get the column from the "threshold property" that we will store.
  public Pair getThresholdProperty(int rowIndex,String thresholdKey) {
    Sequence cell = getTable().getRow(rowIndex);
    if (cell != null) {
      if (cell instanceof MutablePBased) {
        Array thresholdList = (Array)((PBased)cell).getProperty("-1030");
        if (thresholdList == null) {
          // no thresholds defined
          return null;
        } else {
          Pair aValue;
          Enumeration existingValues = thresholdList.elements();
          while (existingValues.hasMoreElements()) {
            aValue = (Pair)existingValues.nextElement();
            // Thresholds are matched by their first element; the first match in insertion order is
            // returned.
            if (aValue.first.equals(thresholdKey)) {
              return aValue;
            }
          }//existingValues.hasMoreElements()
        }// thresholdList != null

      }// MutablePBased
      else {
        throw new IllegalArgumentException("Specified row not a MutablePBased object");
      }
    }// cell != null
    else {
      throw new NullPointerException();
    }
    return null;
  }//getThresholdProperty


  // the following code adds/gets/removes Threshold properties on an individual row in the table.
  // rowIndex specifies the row, need to get the column from the "threshold property" that we will store.
  public void removeThresholdProperty(int rowIndex,Pair theThreshold) {
    Sequence cellItems = getTable().getRow(rowIndex);
    try {
      if (cellItems != null && cellItems instanceof MutablePBased) {
        Array thresholdList = (Array)((PBased)cellItems).getProperty("-1030");
        if (thresholdList != null) {
          Pair aValue;
          for (Enumeration existingValues = thresholdList.elements(); existingValues.hasMoreElements(); ) {
            aValue = (Pair)existingValues.nextElement();
            // Only the first threshold with the same key is removed; every failure, including a
            // null argument, is silently ignored.
            if (aValue.first.equals(theThreshold.first)) {
              thresholdList.remove(aValue);
              thresholdList.elements();
              return;// no point in continuing
            }// equals
          }// existingValues.hasMoreElements()
        }// thresholdList != null
      }// MutablePBased
    }// cellItems != null
    catch (Exception e) {

    } 
  }


  /**
  *
  * removeThresholdProperty -- removes all thresholds for the specified row.
  * @param rowIndex the row.
  */
  public void removeThresholdProperty(int rowIndex) {
    Sequence cell = getTable().getRow(rowIndex);
    if (cell != null) {
      if (cell instanceof MutablePBased) {
        ((MutablePBased)cell).removeProperty("-1030");
      }// MutablePBased
      else {
        throw new IllegalArgumentException("Specified row not a MutablePBased object");
      }
    }// cell != null
    else {
      throw new NullPointerException();
    }

  }//removeThresholdProperty

  /**
  *
  *
  * removeRow - deletes the specified row from the table
  * @param rowIndex - int for the row to be removed
  *
  * return nothing
  */
  public void removeRow(int rowIndex) {
    Function f = unit.entry (entryOf.Public,"removeRow()");
    if (table == null) {
      if (f.isTracing(classOf.Error)) {
        f.print("TableModelAdapter table not defined");
      }
    } else {
      int numRows = table.getRowCount();
      // Out-of-range indices, including negatives, are only traced and no row is removed.
      if (rowIndex>=0 && rowIndex<numRows) {
        if (f.isTracing(classOf.Detail)) {
          f.print("Removing row at index: "+rowIndex);
        }
        table.remove(rowIndex
          ,rowIndex
        ,table.getRow(rowIndex));
      } else {
        if (f.isTracing(classOf.Error)) {
          f.print("Error: Invalid row index: "+rowIndex+" Table size: "+numRows);
        }
      }
    }// table != null
    f.exit();
  }// removeRow

}// TableModelAdapter
