package candle.fw.pres.adapters;

import candle.fw.functions.AbstractFunctor;
import candle.fw.functions.FunctorMgr;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ResImage;
import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.Set;

import java.awt.Color;
import java.awt.Image;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The QueryTableAdapter class provides highly interactive table handling for
 * query interaction.
 *
 * @see         PredicateTableAdapter
 */
public class QueryTableAdapter extends PredicateTableAdapter {

  /**
   * Kept so getHeaderGlyph and the column-function methods can reach the query formula after
   * setModel; cleared again in cleanup.
   */
  private PBasedModel queryModel = null;
  //This is used to force columns to be one function at a time. If you use a
  //query template with more than 1 function per column, this array keeps an
  //internal copy and does single function columns instead of multiple.
  private Array columnsArray = null;

  /**
   * Functors are looked up by this type name, so only functions registered under it can supply a
   * header glyph.
   */
  private final static String INTEGER_TYPE = "java.lang.Number";
  // tracing unit definition
  static Unit unit = null;
  static {
    unit = new Unit("QueryTableAdapter", "candle.fw.pres.adapters", "1.1");
  }

  /**
   * Factory method for creating the QueryTableAdapter.
   *
   * @return TableAdapter A new QueryTableAdapter instance.
   */
  public static TableAdapter make() {
    Function _f = unit.entry(entryOf.Public, "make()");
    return (TableAdapter) _f.exitFunction(
            new QueryTableAdapter());
  }

  /**
   * Creates an adapter configured as a query filter.
   */
  public QueryTableAdapter() {
    super();
    Function _f = unit.entry(entryOf.Public, "QueryTableAdapter()");
    this.setIsFilter(true);
    this.setIsSituation(false);
    this.setIsQuery(true);
    _f.exit();
  }

  @Override
  public void setModel(PBasedModel model, boolean popups) {
    Function _f = unit.entry(entryOf.Public, "setModel(PBasedModel)");
    this.queryModel = model;
    // The formula may be absent; every later read of it in this class except fillTable tolerates
    // null.
    MutablePBased formula = (MutablePBased) model.getProperty("-1039");
    if (formula != null) {
      try {
        // A failed decomposition is only traced, and the table is still filled and adorned below.
        model.putProperty("-17013", ExpressionHelper.decomposeFormula(
                (Sequence) formula.getProperty("-17007"), false));
      } catch (Exception pe) {
        if (_f.isTracing(classOf.Error)) {
          _f.print("EXCEPTION: Unable to normalize query formula: " + pe.
                  toString());
          _f.print("EXCEPTION: Query table population incomplete.");
        }
      }
    }
    // The flag is stored on the model in both branches so an active row can be detected even when
    // no popup is shown.
    if (popups == true) {
      model.putProperty("-1036", true);
      this.setPopupEnabled(true);
    } else {
      // allow it to be detected that the row is active, but withouth a popup
      model.putProperty("-1036", false);
      this.setPopupEnabled(false);
    }
    // The superclass must install the model first, because fillTable and addVisabilityRow read the
    // table back through getModel().
    super.setModel(model);
    try {
      // Columns are appended after any the superclass created; a failure leaves those columns in
      // place.
      fillTable(model, (PBasedTable) this.getModel());
    } catch (Exception pe) {
      if (_f.isTracing(classOf.Error)) {
        _f.print("EXCEPTION: Unable to fill the table: " + pe.
                toString());
      }
    }
    doColumnHeaderAdornment();
    this.addVisabilityRow((PBasedTable) this.getModel(), formula);
    // now perform a little class specific adaptation to the table settings ...
    TableModel target = (((JTable) this.getComponent()).getModel());
    // cast in order to set the visabilty for all at once ...
    if (target instanceof TableModelAdapter) {
      ((TableModelAdapter) target).setAllAreVisible(true);
    }
    _f.exit();
  }

  @Override
  public MutablePBased getBranchTerminator(int row) {
    Function _f = unit.entry(entryOf.Public, "getBranchTerminator(int)");
    PropertySet descr = new PropertySet();
    descr.putProperty("-1022", KfwBundle.getBundle().getString(
            "KFWO0002"));
    descr.putProperty("-3002", Color.green.getRGB());
    return (MutablePBased) _f.exitFunction(descr);
  }

  @Override
  public MutablePBased getRootLeaf() {
    Function _f = unit.entry(entryOf.Public, "getRootLeaf()");
    PropertySet descr = new PropertySet();
    descr.putProperty("-1022", KfwBundle.getBundle().getString(
            "KFWO0001"));
    descr.putProperty("-3002", Color.green.getRGB());
    return (MutablePBased) _f.exitFunction(descr);
  }

  @Override
  public boolean supportsExtendedEdit(JTable table, int row, int column) {
    // Row 0 is excluded from extended editing.
    return row != 0;
  }

  @Override
  public void buildPopup(MenuDefinition definition, ActionDispatcher dispatcher,
          AdapterInputEvent event) {
    Function _f = unit.entry(entryOf.Public, "buildPopup");
    // float out to super class ...
    super.buildPopup(definition, dispatcher, event);
    _f.exit();
  }

  @Override
  public boolean isConvertToServerNames() {
    return true;
  }

  @Override
  public boolean isConvertToEnumeration() {
    return false;
  }

  @Override
  protected boolean isCellClearable(int column) {
    // Column 0 can never be cleared; every other column can.
    if (column == 0) {
      return false;
    } else {
      return true;
    }
  }

  private void fillTable(PBasedModel model, PBasedTable table) {
    Function _f = unit.entry(entryOf.Private, "fillTable(PBasedModel,PBasedTable)");
    // first use the query formula to define the columns ...
    Sequence columnSpecs =
            (Sequence) ((MutablePBased) model.getProperty("-1039")).
            getProperty("-16003");
    // fillTable reads the formula without a null check, so a model lacking it throws here and
    // setModel's handler traces it.
    if (columnSpecs != null) {
      // obtain the meta-data for the query in the cube ...
      String cubeIdentity = (String) model.getProperty("-1028", "");
      String groupName = (String) model.getProperty("-16002");
      Array attributes = Attribute.getAttributesInGroup(cubeIdentity, groupName, true);
      // test whether we received cube attributes, else, its safe to bail ...
      if ((attributes != null) && (attributes.size() > 0)) {
        Set acc = Attribute.createAttributeSet(attributes);
        SList avail = new SList();
        // Ids of the columns already present, so duplicate specs are not appended twice.
        Enumeration avalIds = table.getColumns().elements();
        while (avalIds.hasMoreElements()) {
          avail.add(((PBased) avalIds.nextElement()).getProperty("-1020"));
        }
        // now obtain a search argument for the set searching ...
        MutablePBased argAt = null;
        Attribute arg = null;
        try {
          // The clone of the first attribute's properties becomes a reusable search key; argAt is
          // rewritten for each column before the set lookup.
          argAt = (MutablePBased) ((PropertySet) 
          ((Attribute) attributes.front()).getProperties()).cloneDeep();
          arg = new Attribute(argAt);
        } catch (Exception ex) {
          if (_f.isTracing(classOf.Error)) {
            _f.print("EXCEPTION: Unable to create attribute search argument: " + ex.
                    toString());
            _f.print("EXCEPTION: Query table population incomplete.");
          }
          // On failure argAt stays null, so the first new column throws in the loop below and the
          // exception reaches setModel's handler.
          _f.exit();
        }
        // move through the candidate columns and build the name ...
        int startIndex = table.getColumnCount();
        Enumeration columnSpecsAt = columnSpecs.elements();
        while (columnSpecsAt.hasMoreElements()) {
          String columnId = extractColumnId((String) columnSpecsAt.nextElement());
          // is that already present ? theortically shouldn't be, but ...
          if (avail.indexOf(columnId) == -1) {
            // set the arg to the current column id
            argAt.putProperty("-1020", columnId);
            // set the needed properties for a search of it
            int sepIndex = columnId.indexOf(".");
            // A qualified id such as "g.c" splits into group "g" and name "c"; an unqualified id
            // takes the model's group.
            if (sepIndex >= 0) {
              argAt.putProperty("-16002", columnId.substring(0,
                      sepIndex));
              argAt.putProperty("-16003", columnId.substring(sepIndex + 1));
            } else {
              argAt.putProperty("-16002", model.getProperty("-16002"));
              argAt.putProperty("-16003", columnId);
            }
            // extract the column - no need to construct, shouldn't be there ...
            Attribute col = (Attribute) acc.get(arg);
            // Attributes outside the searched group fall back to a global lookup by id; a failure
            // there only skips this column.
            if (col == null) {
              try {
                col = Attribute.getAttribute(columnId);
              } catch (Exception ex) {
                if (_f.isTracing(classOf.Error)) {
                  _f.print("EXCEPTION: Unable to fetch attribute for column id: " + columnId);
                  _f.print("EXCEPTION: " + ex.
                          toString());
                }
              }
            }
            if (col != null) {
              // append to the table ...
              this.addAttributeColumn(col, startIndex, false);
              startIndex++;
            }
          }
        }
      }
    }
    _f.exit();
    return;
  }

  /**
   * Normalises a column spec to "group.unit", e.g. "sum(g.c, 2)" becomes "g.c" and "avg(g.c)"
   * becomes "g.c". Specs without a dot after position 0 are returned unchanged.
   */
  private String extractColumnId(String spec) {
    Function _f = unit.entry(entryOf.Private, "extractColumnId(String)");
    String answer = spec;
    int dotIndex = spec.indexOf(".");
    if (dotIndex > 0) {
      // first strip out the group name ...
      String groupName = spec.substring(0, dotIndex);
      String regUnit = spec.substring(dotIndex + 1);
      // a leading function call is dropped from the group name
      int index = groupName.indexOf("(");
      if (index >= 0) {
        // Everything after the first "(" up to the dot is the group, so nested calls keep their
        // inner text.
        groupName = (spec.substring(index + 1, dotIndex)).trim();
      }
      index = regUnit.indexOf(",");
      if (index >= 0) {
        regUnit = (regUnit.substring(0, index)).trim();
      } else {
        index = regUnit.indexOf(")");
        if (index >= 0) {
          regUnit = (regUnit.substring(0, index)).trim();
        }
      }
      answer = groupName + "." + regUnit;
    }
    return (String) _f.exitFunction(answer);
  }

  /**
   * Picks the header icon: a matching function's small icon, else the formula icon. Any exception,
   * including a null queryModel, also yields the formula icon.
   */
  @Override
  public Image getHeaderGlyph(String columnId) {
    Function _f = unit.entry(entryOf.Private, "getHeaderGlyph(String)");
    try {
      MutablePBased formula =
              (MutablePBased) this.queryModel.getProperty("-1039");
      Array colFormulas = null;
      //not so-much the formula, its the SELECT clause
      if(columnsArray == null)
        colFormulas =  (Array) formula.getProperty("-16003");
      else
        colFormulas =  (Array) columnsArray;
      
      Enumeration colEnum = colFormulas.elements();
      if (colEnum != null) {
        while (colEnum.hasMoreElements()) {
          String column = (String) colEnum.nextElement();
          // Substring matching means an id that occurs inside a longer column spec also matches.
          if (column.indexOf(columnId) > -1) {
            if (column.indexOf("(") > -1) {
              String colFun = column.substring(0, column.indexOf("("));
              FunctorMgr invoker = FunctorMgr.getManager();
              Array al = invoker.getFunctorsByType(INTEGER_TYPE);
              int len = al.size();
              for (int x = 0; x < len; x++) {
                AbstractFunctor fun = (AbstractFunctor) al.at(x);
                if (fun.getName().equals(colFun)) {
                  Image img = fun.getSmallIcon().getImage();
                  return (Image) img;
                }
              }
              // no matching function, keep looking through the other columns
              continue;
            }
            return (Image) ResImage.getImage("FORMULAICON");
          }
        } //end while
          // if we get here, then this function does not have a gylph, it may
        // not have a function applied, return a formula glyph.
        return (Image) _f.exitFunction((Image) ResImage.getImage(
                "FORMULAICON"));
      }
    } catch (Exception ex) {
      return (Image) _f.exitFunction((Image) ResImage.getImage(
              "FORMULAICON"));
    }
    // this should ensure that all means fall through errors gets a glyph ...
    return (Image) _f.exitFunction((Image) ResImage.getImage(
            "FORMULAICON"));
  }

  /**
   * Records fun applied to columnId in columnsArray, replacing the first entry containing
   * columnId; a null fun restores the bare id. Exceptions are swallowed.
   */
  public void updateColumnWithFunction(AbstractFunctor fun, String columnId) {
    Function _f = unit.entry(entryOf.Public, "updateColumnWithFunction(AbstractFunctor, String)");
    int run = 1;
    String temp = columnId;
    try {
      MutablePBased formula = (MutablePBased) queryModel.getProperty("-1039");
      Array colFormulas = null;
      //not so much the formula, more like the SELECT clause...
      if(formula != null)
        colFormulas =  (Array) formula.getProperty("-16003");
      //kinda defeats the purpose of using a table adapter if there's no table...
      if(colFormulas == null)
        colFormulas =  new Array();
      //init copy of formulas array (it migrates to single function per column)
      if(columnsArray == null)
        columnsArray = (Array)colFormulas.clone();
      
      Enumeration colEnum = columnsArray.elements();
      if (colEnum != null) {
        while (colEnum.hasMoreElements()) {
          String column = (String) colEnum.nextElement();
          if(column.indexOf(columnId) > -1){
            // Only the first matching entry is replaced, and the replacement moves to the end of
            // the array.
            columnsArray.remove(column);
            if (fun != null)
              columnId = fun.getName() + "(" + columnId + ")";
            else
              columnId = temp;
            columnsArray.add(columnId);
            run = 0;
            break;
          }
        }//end while
        // No entry matched, so the column is appended as a new one.
        if (run == 1){
          if (fun != null)
            columnId = fun.getName() + "(" + columnId + ")";
          else
            columnId = temp;
          columnsArray.add(columnId);
        }
      }
      //initialize the columnsArray here, newer columns added to it
      if(columnsArray.isEmpty()){
        if (fun != null)
          columnId = fun.getName() + "(" + columnId + ")";
        else
          columnId = temp;
        columnsArray.add(columnId);
      }
    } catch (Exception pe) {
    }
    _f.exit();
  }

  /**
   * Returns the stored spec whose argument equals columnId exactly, e.g. "sum(g.c)" for "g.c";
   * otherwise columnId itself.
   */
  public String updateVisRowWithFunctions(String columnId) {
    Function _f = unit.entry(entryOf.Public, "updateVisRowWithFunctions(String)");
    //kinda defeats the purpose of using a table adapter if there's no table...
    if(columnsArray == null)
      columnsArray = (Array)(((Array) ((MutablePBased) queryModel.getProperty("-1039")).
              getProperty("-16003"))).clone();
    
    Enumeration colEnum = columnsArray.elements();
    if (colEnum != null) {
      while (colEnum.hasMoreElements()) {
        String column = (String) colEnum.nextElement();
        if(column.indexOf(columnId) > -1){
          String temp = column;
          if(column.indexOf("(") > -1)
            temp = column.substring(column.indexOf("(") + 1, column.indexOf(")"));
          
          // Returns without _f.exitFunction, unlike the fall-through path.
          if(temp.equals(columnId))
            return column;
        }
      }//end while
    }
    return (String) _f.exitFunction(columnId);  
  }
  
  public PBasedTable getTable() {
    return (PBasedTable) this.getModel();
  }

  @Override
  public boolean supportsColumnFunctions() {
    return true;
  }

  @Override
  public void cleanup() {
    Function _f = unit.entry(entryOf.Public, "cleanup()");
    // Both fields are nulled together; later glyph lookups then fall back to the formula icon.
    this.queryModel = null;
    this.columnsArray = null;
    _f.exit();
  } // end cleanup method

} // end of class QueryTableAdapter
