package candle.fw.model.filters;

import candle.fw.model.Attribute;
import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyContextPool;
import candle.fw.pres.Workplace;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedValueContainer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.adapters.ObjectArray;
import com.objectspace.jgl.algorithms.Copying;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This is a filter that selects which columns to make visible.
 * <p>
 * The visibility of the identifiers can be based on the state of other objects, 
 * by using "conditional selectors". 
 * This allows multiple columns from a filter column set to be hidden or
 * made visible. A typical use of conditional selectors is:
 * <ul>
 *  <li> To make elements from a column set visible only if specific other
 *       columns are visible. For example, to make expert statistics
 *       visible only when other statistic columns are visible. </li>
 * </ul>
 * <p>
 * The following keys may be included in the MutablePBased instance
 * which is used to initialize the Filter's behavior
 * (see the Filter interface for information about the semantics of
 * a filter's behavior):
 * <p> <ul>
 * <li> Identifiers argument (key "-4057"), value: String[] </li>
 *      This argument determines which attribute and/or column set(s) are selected.
 * <li> Category column name argument (key "-4052"), value: String </li>
 *      This argument points to the name of an element in the source container
 *      which should remain in the destination container.
 * <li> Conditional selectors argument (key "-4057A"), value: MutablePBased </li>
 *      This is optional. This contains the conditional expressions used
 *      which dynamically determine which columns are visible or not. Each
 *      conditional expression is stored in this PBased as a property
 *      whose key is the identifier plus ".isVisible",
 *      and whose value is an expression evaluating to a Boolean which determines the column's
 *      visibility. If there are no conditional selectors defined for an 
 *      identifier, the default conditional selector is used if one exists. 
 * </ul> 
 * <p>
 * When the execute method of this Filter instance is invoked, the governing
 * arguments of this filter are as follows:
 * <p> <ul>
 * <li> The first parameter ('copyFromContainer') is the source PBasedTable
 *      whose columns are matched against the identifiers.
 * <li> The second parameter ('copyToContainer'), if and only
 *      if it is a PBasedTable, receives the filtered columns and rows;
 *      otherwise the source container is copied unchanged.
 * <li> The identifiers string array contains the names
 *      of model elements which may be output to this container, either as a 
 *      Columnset name, or as a column name.
 * <li> The presence of a category column makes all identifiers,
 *      followed by the category column, the output columns.
 * <li> The order in which the identifiers are input to this filter 
 *      will be mirrored in the destination container, with the category column 
 *      appended if it is present.
 * </ul> <p>
 * For each row of the source container, the values of the selected
 * columns are output to the destination container.
 */
public class VisibilitySelector implements Filter, FactoryBased
{
    static Unit unit;

    // The names of the desired elements to output. 
    private String[] identifiers;
    private String categoryColumnName;

    public static final String COLUMN_IS_SELECTED = "$columnIsSelected$";
    public static final String DEFAULT_COLUMN = "DEFAULT";
    public static final String IS_VISIBLE = ".isVisible";

    private MutablePBased conditionalSelectors;
    private String        defaultExpression; 

    private static final long serialVersionUID = 262144L;

    static {
        unit = new Unit("VisibilitySelector", "candle.fw.model.filters", "1.2");
    }

    /**
     * Construct VisibilitySelector with target identifiers.
     * @param identifiers a list of identifiers to be used as filter.
     * @exception NullPointerException when identifiers is null
     */
    public VisibilitySelector(String[] identifiers) {
        Function f = unit.entry(entryOf.Public, "VisibilitySelector(String[])");
        if (identifiers == null) {
            throw new NullPointerException();
        }
        this.identifiers = identifiers;
        this.categoryColumnName = new String();
        f.exit();
    }

    public VisibilitySelector(String[] identifiers, String catName) {
        Function f = unit.entry(entryOf.Public, "VisibilitySelector(String[], String)");
        if ((identifiers == null)||(catName == null)) {
            throw new NullPointerException();
        }
        this.identifiers = identifiers;
        this.categoryColumnName = catName;
        f.exit();
    }

    public VisibilitySelector(Object obj) {
        Function f = unit.entry(entryOf.Public, "VisibilitySelector(Object)");
        if (obj == null) {
            throw new NullPointerException();
        }
        if (obj instanceof String[]) {
            this.identifiers = (String[])obj;
        }
        else if (obj instanceof String) {
            this.categoryColumnName = (String)obj;
        }
        else {
            throw new IllegalArgumentException("Object argument not a String or a String array");
        }
        f.exit();
    }

    public VisibilitySelector() {
        Function f = unit.entry(entryOf.Public, "VisibilitySelector()");
        // this constructor is here for compliance to Factory requirements.
        // Usage of this object should always be as a Filter instance.
        f.exit();
    }

    public Object initialize(MutablePBased definition)
        throws InvalidObjException
    {
        Function f = unit.entry(entryOf.Public, "initialize(MutablePBased)");
        
        if (definition == null) {
            throw new NullPointerException();
        }
        if (f.isTracing(classOf.Detail)) {
            f.print("Filter definition argument: " + definition.toString());
        }

        Object obj = null;
        
        if ( (obj = definition.getProperty("-4057")) != null) {
          this.identifiers = (String [])obj;
        }
        String str = null;
        if ( (str = (String)definition.getProperty("-4052")) != null) {
          this.categoryColumnName = str;
        }
        else {
          this.categoryColumnName = "";
        }

        if ((obj = definition.getProperty("-4057A")) != null) {
          try {
            this.conditionalSelectors   = (MutablePBased)obj;
            this.defaultExpression = (String)conditionalSelectors.getProperty(DEFAULT_COLUMN + IS_VISIBLE);
          }
          catch (Exception e) {
            if (f.isTracing(classOf.Error)) { 
              f.print("ERROR - Conditional selector argument(s) invalid: " + e);
            }
          }
        }

        return (Object)f.exitFunction(this);
    }    

    public ForwardIterator execute(NamedValueContainer copyFromContainer,
                          NamedValueContainer copyToContainer) 
        throws FailedOperationException
    {
        Function f = unit.entry(entryOf.Public, "execute(NamedValueContainer,NamedValueContainer)");

        if (copyFromContainer == null || copyToContainer == null) {
            throw new NullPointerException();
        }
        // Need to find out if we should be deriving the identifier list from
        // the input
        PBasedTable tableFrom = (PBasedTable) copyFromContainer;
        // When no identifiers were given but conditional selectors exist, every column name of the
        // source table ("-1020") becomes an identifier, so the selectors alone decide visibility.
        // This replaces the field, so later calls reuse the derived list.
        if ( (identifiers == null) && (conditionalSelectors != null) ) {
          Array idList = new Array();
          Enumeration columns = tableFrom.columnElements();
          while (columns.hasMoreElements()) {
            idList.add(((PBased)columns.nextElement()).getProperty("-1020").toString());
          }
          identifiers = new String[idList.size()];
          idList.copyTo(identifiers);
        }

        // With no identifiers, or a table without columns, the source is copied unchanged.
        if (identifiers != null && tableFrom.getColumnCount() > 0) {

          // First,determine if the identifiers are AttributeIDs and the table
          // contains different keys. We want to use keys as displayable strings.
          Attribute col = null;
          // Identifiers are rewritten in place to the table's own column names. Text before the
          // first "." is ignored on both sides, so "A.x" matches a column "B.x". A display-name
          // match ("disp_x" against "x", either way round) stops the column scan, while a plain
          // name match does not, so a later column can still replace it.
          for (int i = 0; i < identifiers.length; i++) {
            String identifier = identifiers[i];
            Enumeration columns = tableFrom.getColumns().elements();
            while (columns.hasMoreElements()) {
              Object data = columns.nextElement();
              if (data instanceof Attribute) { 
                col = (Attribute) data;
                String name        = (String)col.getProperty("-1020");
                String displayName = (String)col.getProperty("-16053");
                // For example, "T.CPU" gives "CPU" and "CPU" stays "CPU".
                String name1 = (name.indexOf(".") != -1) ? name.substring(name.indexOf(".")+1) : name;
                String identifier1 = (identifier.indexOf(".") != -1) ? identifier.substring(identifier.indexOf(".")+1) : identifier;                  
                if (displayName != null && 
                    (name1.equals(displayName + "_" + identifier1) ||
                     identifier1.equals(displayName + "_" + name1)) ) {
                    identifiers[i] = name;
                    break;
                  }
                else if (identifier1.equals(name1)) {
                  identifiers[i] = name;
                }
              }
            }
          }

          // First, get the possible output columns.
          // If any of the identifiers are not defined as columns in the table,
          // then they are ignored.
          if (copyToContainer instanceof PBasedTable) {
            PBasedTable tableTo = (PBasedTable)copyToContainer;
            Vector visibleCols = new Vector();
            int size = identifiers.length;

            // Only identifiers that locateColumn finds in the source are kept, in identifier
            // order.
            for (int i = 0; i < size; i++) {
              String identifier = identifiers[i];
              if (((PBasedTable)copyFromContainer).locateColumn(identifier) != null) {
                visibleCols.addElement(identifier);
              }
            }
            Pair p = null;
            int sizeOfVisibleCols = visibleCols.size();

            // If no identifier names a source column, the whole source is copied instead of
            // producing an empty table.
            if (sizeOfVisibleCols <= 0) {
              if (f.isTracing(classOf.Error)) {
                f.print("*** Visibility Filter Error - table has no available columns to filter ***");
              }
              Copying.copy(copyFromContainer, copyToContainer);
              return (ForwardIterator) f.exitFunction(copyToContainer.start());
            }

            String[] x = new String[sizeOfVisibleCols];
            for (int i = 0; i < sizeOfVisibleCols; i++) {
              x[i] = (String)visibleCols.elementAt(i);
            }
                
            // With a category column, the list is rebuilt from all identifiers, including ones not
            // found in the source, plus the category name at the end. The found-only list built
            // above is discarded in this case.
            if (categoryColumnName != null && categoryColumnName.length() > 0) {
              x = new String[identifiers.length + 1];
              System.arraycopy(identifiers, 0, x, 0, identifiers.length);
              x[identifiers.length] = categoryColumnName;
              // drop leading WRITETIME entries.
              if (x.length > 1 &&
                  x[0].indexOf("WRITETIME") != -1 &&
                  x[1].indexOf("WRITETIME") != -1) {
                String[] tempX = new String[identifiers.length -1];
                for (int i = 2; i < x.length; i++) {
                  tempX[i-2] = x[i];
                }
                x = new String[identifiers.length - 1];
                System.arraycopy(tempX, 0, x, 0, tempX.length);
              }
              else if (x[0].indexOf("WRITETIME") != -1) {
                String[] tempX = new String[identifiers.length];
                for (int i = 1; i < x.length; i++) {
                  tempX[i-1] = x[i];
                }
                x = new String[identifiers.length];
                System.arraycopy(tempX, 0, x, 0, tempX.length);
              }
            }

            // Conditional selectors replace the list with the columns their expressions make
            // visible, in source column order.
            if (conditionalSelectors != null) {
              x = applyConditionalSelectors(tableFrom, x);
            }

            ObjectArray identifiersOA = new ObjectArray(x);
            PBasedList  cols = new PBasedList();
            String name;
            Enumeration names;
            names = identifiersOA.elements();

            // Names that are not source columns are skipped here, so the destination column list
            // can be shorter than x.
            while (names.hasMoreElements()) {
              name = (String) names.nextElement();
              if ((p = ((PBasedTable)copyFromContainer).locateColumn(name)) != null)
              cols.add(p.first);
            }
            tableTo.setColumns(cols);


            // Reset the values using the 'copyFrom' values and the potentially
            // new symbols in the 'copyTo' PBased.
            if (copyFromContainer.size() > 0) {
              ForwardIterator ei = (ForwardIterator) copyFromContainer.elements();
              while(ei.hasMoreElements()) {
                Object oldInstance = ei.get();
                Sequence newInstance;
                // PBased rows keep their properties by being copied into a PBasedArray. Other rows
                // become a plain Array.
                if (oldInstance instanceof PBased) {
                  newInstance = (Sequence)(new PBasedArray());
                  ((MutablePBased)newInstance).setProperties(((PBased)oldInstance).getProperties());
                }
                else {
                  newInstance = (Sequence)(new Array());
                }
                                    
                for (int i = 0; i < x.length; i++) {
                  if (((PBasedTable)copyFromContainer).locateColumn(x[i]) == null) {
                    continue;
                  }
                  Object itemObj = copyFromContainer.getValue(x[i], ei, false);
                  if (itemObj == null) {
                    itemObj = "";
                  }
                  newInstance.add(itemObj);
                }
                if (newInstance.size() > 0) {
                  copyToContainer.add(newInstance);
                }
                ei.advance();
              }
            }
          }
          else {   
            Copying.copy(copyFromContainer, copyToContainer);
          }
        }
        else {
          Copying.copy(copyFromContainer, copyToContainer);
        }
        return (ForwardIterator)f.exitFunction(copyToContainer.start());
    }

    /**
     * Evaluates the selectors once per source row. Visible names accumulate in one list across all
     * rows, so a column shown by any row is shown. With no property pool or no rows, the input
     * columns are returned unchanged.
     */
    private String[] applyConditionalSelectors(PBasedTable copyFromContainer, String[] columns) {
      String[] tempColumns = columns;

      int size = 0;
      PropertyContextPool pool =
        Workplace.getWorkplace().getNavigator().getPropertyPool();
      if (pool != null) {
        if ( (size = copyFromContainer.getRowCount()) > 0) {
          Array v = new Array();
          PBasedTable.Row row;

          for (int i = 0; i < size; i++) {
            row = new PBasedTable.Row(copyFromContainer,
                                      copyFromContainer.at(i));

            // The context is pushed and popped inside the lock so that no other evaluation sees
            // this row's context.
            synchronized (pool) { // a property context will have a
                                  // cache associated with it, so lock
                                  // the duration of the eval
              pool.pushContext(new PropertyContextPool.PropertyContext(row));
              determineVisibleColumns(copyFromContainer, columns, v, pool);
              pool.popContext();
            }
            tempColumns = new String[v.size()];
            v.copyTo(tempColumns);
          }
        }
      }
      return tempColumns;
    }

    /**
     * For each source column, looks up "<name>.isVisible" and falls back to the default
     * expression. Columns with neither are never added. A column's membership in the given columns
     * can only influence the result through $columnIsSelected$.
     */
    private void determineVisibleColumns(PBasedTable copyFromContainer, String[]columns, Array visibleColumns, PropertyContextPool pool) {
      
      ObjectArray identifiersOA = new ObjectArray(columns);
      String columnIsSelected = "false";
      String condition = null;
      Enumeration allColumns = copyFromContainer.columnElements();
      while (allColumns.hasMoreElements()) {
        String colName = ((PBased)allColumns.nextElement()).getProperty("-1020").toString();

        // test set of identifiers.
        columnIsSelected = (identifiersOA.contains(colName) ? "true" : "false");

        // test conditional selectors
        condition = (String)conditionalSelectors.getProperty(colName + IS_VISIBLE);
        if (condition == null) {
          condition = defaultExpression;
        }
        boolean columnIsVisible = false;
        if (condition != null) {
          // Only the first occurrence of $columnIsSelected$ is replaced with "true" or "false".
          int x = condition.indexOf(COLUMN_IS_SELECTED);
          if ( x != -1) {
            // Need to set the $columnIsSelected$ variable.
            condition = condition.substring(0, x) +
              columnIsSelected +
              condition.substring(x + COLUMN_IS_SELECTED.length());
          }
          // A failing expression, or one that does not yield a Boolean, hides the column.
          try {
            columnIsVisible = ( (Boolean)pool.evaluate(condition)).booleanValue();
          }
          catch (Exception e) {
            columnIsVisible = false;
          }
          if (columnIsVisible && !visibleColumns.contains(colName)) {
            visibleColumns.add(colName);
          }
        }
      }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getClass().getName());
        sb.append('@');
        sb.append(Integer.toHexString(hashCode()));
        sb.append("\r\n");
        if (identifiers != null) {
            // This appends the array object itself, not its elements.
            sb.append(identifiers);
        }
        return (sb.toString());
    }

    public Object clone()
        throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }

    public Object cloneShallow()
        throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }

    public Object cloneDeep()
        throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }

    /**
     * Every instance compares equal to every object, while hashCode stays per instance.
     */
    public boolean equals(Object obj) {
        boolean result = true;

        return (result);
    }

    public int hashCode() {
        int result = super.hashCode();

        return (result);
    }

    // Access functions
    public String[] getIdentifiers() { return identifiers; }
    public String getCategoryColumnName() { return categoryColumnName; }
    
}
