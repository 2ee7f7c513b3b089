/*
 * Edits one cell of a predicate table in a Swing JTable. Boolean and FilterState cells get a check
 * box. Situation attributes get a fixed TRUE label. Every other cell gets a PredicateCellComposite
 * built around an ExpressionPredicate, and the column is widened to fit that control. The control
 * built by getTableCellEditorComponent is kept in _ctrl, which getCellEditorValue, validateCell,
 * setBounds and setHorizontalAlignment read later, so that call must come first. When editing
 * stops, the cell is validated, errors are recorded as threshold properties on the
 * TableModelAdapter, listeners are notified, and situation tables push a recomputed percent-full
 * figure to the root model.
 */
package candle.fw.pres.adapters;

import candle.fw.functions.AbstractFunctor;
import candle.fw.functions.FunctorMgr;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.InvalidObjException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.SituationAttribute;
import candle.fw.pres.ResString;
import candle.fw.util.Expression;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.SituationFormula;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Cell Editor for Predicate Tables
 */
public class PredicateCellEditor implements TableCellEditor {

    /**
     * Shared trace unit for all instances; the public methods open a Function entry from it and
     * close it through exit or exitFunction.
     */
    static Unit unit = null;
    static {
        unit = new Unit("PredicateCellEditor", "candle.fw.pres.adapters", "1.22");
    }

    /**
     * The table being edited; its editing row and column and its cell values drive validation,
     * editability checks and write-backs.
     */
    private JTable _myTable;
    /**
     * Registered listeners, held in insertion order; addCellEditorListener does not reject
     * duplicates.
     */
    private Vector _cellEditListeners;
    private Attribute _attr;
    /**
     * The current editing control, replaced on every getTableCellEditorComponent call; while it is
     * still null, getCellEditorValue returns an empty string.
     */
    private JComponent _ctrl;
    /**
     * Filter mode is set after construction: it makes row 0 skip validation and selects which lock
     * property isCellEditable reads.
     */
    private boolean _isFilter;
    /**
     * Once true, fixOpSize no longer runs for controls built later by this editor.
     */
    private boolean _fixedOp;
    private boolean _isSituation;
    private boolean _isQuery;
    /**
     * Set only for the span of one stopCellEditing call, so a nested call made from a listener
     * returns true at once.
     */
    private boolean isInsideOfStopCellEditing = false; // To prevent re-entrant calls of stopCellEditing()
    /**
     * Adapter supplying situation restrictions and the logic array for percent-full; it is null
     * when the four-argument constructor is used.
     */
    private BasicEditTableAdapter _context;
    private final static String TRUE_STR = ResString.getString("TRUE");
    private final static String FALSE_STR = ResString.getString("FALSE");
    /**
     * Internal values that the displayed TRUE_STR and FALSE_STR map to in situation predicates;
     * validateCell accepts only these or an empty raw value.
     */
    private static final String TRUE_INTERNAL_VAL = "Y";
    private static final String FALSE_INTERNAL_VAL = "N";
    private static final String NONE_STR = " ";

    /**
     * Delegates with no context adapter.
     */
    public PredicateCellEditor(JTable aTable, Attribute attr, boolean isSituation, boolean isQuery) {
        this(null, aTable, attr, isSituation, isQuery);
    }

    /**
     * Filter mode and the fixed-op flag both start false; _ctrl stays null until the first
     * getTableCellEditorComponent call.
     */
    public PredicateCellEditor(BasicEditTableAdapter context, JTable aTable, Attribute attr, boolean isSituation, boolean isQuery) {
        Function f = unit.entry(entryOf.Public,
                "PredicateCellEditor(PBased, JTable,Attribute)");
        _myTable = aTable;
        _attr = attr;
        _isSituation = isSituation;
        _isQuery = isQuery;
        _context = context;
        _isFilter = false;
        _fixedOp = false;
        _cellEditListeners = new Vector();
        f.exit();
    }

    /**
     * Acts only when comp is the current control. _fixedOp is set even when that control is a
     * check box rather than a composite, so whichever control arrives first uses up the one-time
     * sizing.
     */
    void fixOpSize(JComponent comp, Rectangle rect) {
        if (_ctrl != null && comp == _ctrl) {
            if (_ctrl instanceof PredicateCellComposite) {
                ((PredicateCellComposite) _ctrl).fixOpSize(rect);
            }

            _fixedOp = true;
        }
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        Function f = unit.entry(entryOf.Public,
                "getTableCellEditorComponent(JTable,Object,boolean,int,int)");

        // Boolean and FilterState values become a check box; anything else, an empty String or an
        // ExpressionPredicate, goes to handleExpression.
        if (value instanceof java.lang.Boolean || value instanceof FilterState) {
            // first compute the control for the cell
            _ctrl = handleBoolean(table, row, column, value);
        } else {
            _ctrl = handleExpression(table, row, column, value);
        }

        // Operator sizing uses the cell rectangle and happens only on the first control this
        // editor builds.
        if (_fixedOp == false) {
            Rectangle rect = table.getCellRect(row, column, false);
            fixOpSize(_ctrl, rect);
        }

        // The new width is the sum of the children's preferred widths plus 10; for example,
        // children of 120 and 60 give 190, which replaces a current width of 150.
        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        int currentWidth = tableColumn.getWidth();
        int newWidth = 0;
        // A check box has no children, so count is 0 and the width becomes 10, which never exceeds
        // a normal column.
        int count = _ctrl.getComponentCount();

        for (int i = 0; i < count; i++) {
            Component comp = _ctrl.getComponent(i);
            newWidth += comp.getPreferredSize().width;
        }

        newWidth += 10; // Account for the width of the border

        // The column is only ever widened here, never narrowed.
        if (newWidth > currentWidth) {
            tableColumn.setWidth(newWidth);
            tableColumn.setPreferredWidth(newWidth);
        }

        // return the editing component (Label, JTextComponent or combination)
        return (Component) f.exitFunction(_ctrl);
    }

    /**
     * A Boolean sets only the selection, while a FilterState also carries the enabled flag;
     * getCellEditorValue reads both back from the box.
     */
    private JComponent handleBoolean(JTable table, int row, int column, Object value) {
        JCheckBox checkBox = new JCheckBox();
        checkBox.setOpaque(true);
        checkBox.setHorizontalAlignment(JCheckBox.CENTER);
        if (value instanceof java.lang.Boolean) {
            checkBox.setSelected(((Boolean) value).booleanValue());
        } else if (value instanceof FilterState) {
            checkBox.setSelected(((FilterState) value).isSelected());
            checkBox.setEnabled(((FilterState) value).isEnabled());
        }
        return checkBox;
    }

    private JComponent handleExpression(JTable table, int row, int column, Object value) {
        ExpressionPredicate predicate;
        // A String cell gets a fresh predicate for this attribute, named by the attribute's -1020
        // property prefixed with "#" and trimmed, with its caption derived from that name.
        if (value instanceof java.lang.String) {
            String attrName = new StringBuffer().append("#").append(
                    (String) _attr.getProperty("-1020")).toString();
            predicate = new ExpressionPredicate("", attrName.trim(), "", "", "AND");
            predicate.setTableName(predicate.attribute()); // Initial Caption name is Attribute
            ExpressionHelper.setCaptionNameFromTableName(predicate);
        } else {
            predicate = (ExpressionPredicate) value;
        }

        JComponent result;
        boolean defaultSet = false; // whether predicate is initialized

        // Situation attributes show only a TRUE label, and editing is stopped at once so
        // validation and listener notification run immediately.
        if (_attr instanceof SituationAttribute) { // always TRUE

            result = new JLabel();
            ((JLabel) result).setText(TRUE_STR);
            this.stopCellEditing();
        } else {
            // An empty raw value gets a default function: DATE when the attribute's -16005
            // property equals 8, VALUE otherwise.
            if (predicate.rawValue().trim().length() == 0) { //empty predicate
                if (((Number) _attr.getProperty("-16005")).intValue() == 8) {
                    predicate.setFunction("DATE");
                } else {
                    predicate.setFunction("VALUE");
                }
                defaultSet = true;
            }

            result = new PredicateCellComposite(_context, _attr, predicate, _isSituation, _isQuery, _myTable, row, column);
        }

        // Writing the defaulted predicate back into the table puts the DATE or VALUE choice into
        // the model before the user types anything.
        if (defaultSet) { // force resizing of composite
            table.setValueAt(predicate, row, column);
        }

        return result;
    }

    /**
     * Builds the value from the current control each time it is called, rather than returning a
     * stored value.
     */
    public Object getCellEditorValue() {
        Object result;

        if (_ctrl != null) {
            // A check box always yields a FilterState, even when the cell originally held a
            // Boolean.
            if (_ctrl instanceof JCheckBox) {
                JCheckBox cb = (JCheckBox) _ctrl;
                result = new FilterState(cb.isSelected(), cb.isEnabled());
            } else if (_attr instanceof SituationAttribute) {
                // Label text comes from handleExpression; otherwise the control is read as a combo
                // box holding strings.
                String val;
                if (_ctrl instanceof JLabel) {
                    val = ((JLabel) _ctrl).getText();
                } else {
                    val = (String) ((JComboBox) _ctrl).getSelectedItem();
                }
                // need to make into an expression predicate
                if (val.equals(TRUE_STR)) {
                    val = TRUE_INTERNAL_VAL;
                } else if (val.equals(FALSE_STR)) {
                    val = FALSE_INTERNAL_VAL;
                } else {
                    return "";
                }

                String attr;
                attr = ((SituationAttribute) _attr).fullyQualifiedName();

                // For example, TRUE_STR becomes the predicate SIT, fully qualified name, EQ, "Y",
                // AND.
                result = new ExpressionPredicate("SIT", attr, "EQ", val, "AND");
            } else if (_ctrl instanceof PredicateCellComposite) {
                ExpressionPredicate pred;
                pred = (ExpressionPredicate) ((PredicateCellComposite) _ctrl).getExpressionPredicate();
                // The converted value is cleared here; validateCell recomputes it once the
                // predicate passes parsing.
                pred.setConvertedValue("");
                result = pred;
            } else {
                result = new String();
            }
        } else {
            result = new String();
        }
        return result;
    }

    /**
     * The default is editable, so a null event always yields true.
     */
    public boolean isCellEditable(EventObject anEvent) {
        boolean result = true; // DEFAULT

        if (anEvent != null) {
            // Situation tables apply two extra checks: per-cell restrictions from the context, and
            // a capacity limit on blank cells.
            if (_isSituation == true) {
                boolean emptyCell = true;
                if (anEvent instanceof MouseEvent) {
                    MouseEvent event = (MouseEvent) anEvent;
                    Point point = event.getPoint();
                    int rowIndex = _myTable.rowAtPoint(point);
                    int columnIndex = _myTable.columnAtPoint(point);

                    // Rows after row 0 can be blocked cell by cell by the context adapter.
                    if (rowIndex > 0 && _context.hasLineOneRestrictedFunction(rowIndex, columnIndex)) {
                        return false;
                    }

                    Object value = _myTable.getValueAt(rowIndex, columnIndex);

                    if (value != null) {
                        // A null cell value counts as empty.
                        emptyCell = (value.toString().trim().length() == 0);
                    }
                }

                // If there is no value in that cell and the table is full...
                // make it not editable.
                int pctFull = PredicateCellEditor.calculatePredicatePctFull(_context);
                // Percent-full is recomputed and pushed to the model on every situation event,
                // even when the edit is about to be refused.
                PredicateCellEditor.sendPredicatePctToModel(_context, pctFull);
                // Only blank cells are refused at 100 percent or more; a cell that already holds a
                // predicate stays editable, so existing entries can still be changed.
                if (true == emptyCell && pctFull >= 100) {
                    return false;
                }
            }

            Object sourceObject = anEvent.getSource();
            // The editability of the function is read from the predicate of the clicked cell.
            if (anEvent != null && sourceObject != null) {
                // For a mouse click on the table, editability follows the functor named by the
                // clicked predicate; predicates with no function and non-predicate values keep the
                // current result. Other events or sources force true, which overrides any earlier
                // value.
                if (anEvent instanceof MouseEvent && sourceObject instanceof JTable) {
                    // Only do this if it is a mouse event
                    Point point = ((MouseEvent) anEvent).getPoint();
                    Object value = _myTable.getValueAt(_myTable.rowAtPoint(point), _myTable.columnAtPoint(point));

                    if (value instanceof ExpressionPredicate && ((ExpressionPredicate) value).function().length() > 0) {

                        AbstractFunctor function = (AbstractFunctor) FunctorMgr.getManager().getFunctor(((ExpressionPredicate) value).function());
                        if (function != null) {
                            result = function.isEditable();
                        } else {
                            // no current function: editable
                            result = true;
                        }
                    }
                } else {
                    result = true;
                }
            }

            // The lock properties override everything above. In filter mode, -16041 set true
            // refuses the edit; outside filter, situation and query modes, -16042 set true does.
            if (_attr != null) {
                if (getIsFilter() && _attr.containsProperty("-16041")) {
                    if (((Boolean) _attr.getProperty("-16041")).booleanValue()) {
                        result = false;
                    }
                } else if ((!getIsFilter() && !_isSituation && !_isQuery)
                        && (_attr.containsProperty("-16042") && ((Boolean) _attr.getProperty("-16042")).booleanValue())) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Put calculated pct full of predicate to the model
     * @param context
     * @param pctFull
     */
    static void sendPredicatePctToModel(BasicEditTableAdapter context, int pctFull) {

        // When the context has no model, or that model has no -1001 root model, nothing is stored.
        PBased contextObject = context.getModel();
        if (contextObject != null) {
            PBasedModel rootModel = (PBasedModel) contextObject.getProperty("-1001");

            if (rootModel != null) {
                // The root model receives the percentage under -17038.
                rootModel.putProperty("-17038", pctFull);
            }
        }
    }

    /**
     * Calculate pct full of predicate for situation
     * @param context
     * @return pct full
     */

    static int calculatePredicatePctFull(BasicEditTableAdapter context) {
        // Every exception, including one from a null context, is swallowed, and the method returns
        // 0.
        int pctFull = 0;
        try {
            Array logicTable = context.convertTableToLogicArray(0, 0);
            if (logicTable != null) {
                PBasedGraph formula;
                SituationFormula impl = new SituationFormula();

                // An empty logic array is given an empty graph, so getPctFull still has a formula
                // to work on.
                if (logicTable.size() > 0) {
                    formula = impl.formGraphFromLogicArray(logicTable);
                } else {
                    formula = new PBasedGraph();
                }

                impl.setFormula(formula);
                pctFull = impl.getPctFull();
            }
        } catch (Exception ace) {
        }
        return pctFull;
    }

    /**
     * Validate the data in the composite widget. Only used for singular cases without the use of 
     * listeners on TextComponents or clicking the Check icon. Truely just used at stop editing
     * time just so that we can validate.
     * @return true if the cell value is valid
     */
    public boolean validateCell() {
        // Called at stop time; the result says whether the cell may be accepted, and any error is
        // stored as a threshold property rather than thrown.
        Function f = unit.entry(entryOf.Public, "validateCell()");
        boolean bstatus = true;

        // A) if the cell is ROW-0 for a Filter Table then just accept
        // this is the Status cell and has nothing to do with a predicate
        int currRow = _myTable.getEditingRow();
        int currCol = _myTable.getEditingColumn();
        // Row 0 of a filter table holds the status cell and is accepted without looking at its
        // value.
        if (_isFilter == true && currRow == 0) {
            bstatus = true;
        } else if (_myTable.getModel() instanceof TableModelAdapter) {
            // B) only a TableModelAdapter holds the thresholds
            TableModelAdapter adapterModel = (TableModelAdapter) _myTable.getModel();

            // C) The Cell Expression Predicate properties are extracted
            Object valueObject = this.getCellEditorValue();
            String cellValue;
            boolean isValueFunction = false; // indicates cell function is value
            String rawValue = "";
            if (valueObject instanceof ExpressionPredicate) {
                isValueFunction = ((ExpressionPredicate) valueObject).function().equals("VALUE");
                rawValue = ((ExpressionPredicate) valueObject).rawValue().trim();
            }

            // D)  Handle situation predicate
            if (_attr instanceof SituationAttribute) {
                // just check for valid boolean value: Y or N
                if (rawValue.length() == 0 || rawValue.equals(TRUE_INTERNAL_VAL) || rawValue.equals(FALSE_INTERNAL_VAL)) {
                    return true;
                }
                return false;
            }

            // E) Handle value to be validated against this attribute
            cellValue = null;

            // F) If we have a parameter name then dont do any checking on it even if the attribute
            //    is numeric.
            if (rawValue != null && rawValue.startsWith("$") && rawValue.endsWith("$")) {
                cellValue = rawValue;
                bstatus = true;
            } else {
                // D) If the attribute type is DB, then try to format the value to the type. If  we FAIL 
                // then the data is not correct DB format, so reject
                PropertySet attributeTypeProperties = (PropertySet) _attr.getProperty("-16016A");

                if (attributeTypeProperties != null) {
                    String typeValue = (String) attributeTypeProperties.getProperty("TYPE");

                    if (typeValue != null) {

                        // Any PRIMARYKEY entry marks a key, whatever its value. Keys, non-VALUE
                        // functions and empty raw values leave cellValue null here.
                        boolean primaryKey = ((String) attributeTypeProperties.getProperty("PRIMARYKEY") != null);

                        // Only attempt the formatting for non primary keys which is a Function VALUE ( a user entered value )
                        if (primaryKey == false) {

                            if (isValueFunction == true) {

                                if (rawValue.length() > 0) {
                                    // need to know if column is unsigned integer
                                    boolean unsigned = (typeValue != null && typeValue.endsWith("UnsignedInteger"));

                                    PropertySet inputProperties = new PropertySet();
                                    inputProperties.putProperty("-1021A", "-1027");
                                    inputProperties.putProperty("ATTRIBUTE_TYPE", _attr);
                                    if (unsigned == true) {
                                        cellValue = (String) _attr.unFormat(rawValue, inputProperties);
                                    } else {
                                        cellValue = _attr.format(rawValue, true, inputProperties);
                                    }
                                    // A null result from format or unFormat counts as a format
                                    // failure: the raw value is recorded as the cell error and the
                                    // method returns at the bstatus check below.
                                    if (cellValue == null) {
                                        NumberFormatException formatError = new NumberFormatException();
                                        bstatus = false;
                                        validationError(rawValue, formatError, adapterModel);
                                    }
                                }
                            }
                        }
                    } else {
                        cellValue = rawValue;
                    }
                } else {
                    cellValue = rawValue;
                }

                // E) Validate the attribute value if the function is VALUE
                if (isValueFunction == true) {
                    if (cellValue != null && cellValue.length() > 0) {

                        // Situation tables add a maximum-length check for attributes whose -16005
                        // property equals 4; other tables go straight to the attribute's validate.
                        if (_isSituation) {
                            // A character string value may be wrapped in quotes; strip them before
                            // checking it against the maximum length of the attribute.
                            if (((Number) _attr.getProperty("-16005")).longValue() == 4L) {
                                Number maxLength = (Number) _attr.getProperty("-16006");
                                if (cellValue.startsWith("'")) {
                                    // The first and last characters are dropped, so 'abc' is
                                    // measured as abc, length 3, against the -16006 maximum.
                                    String aValue = cellValue.substring(1, cellValue.length() - 1);
                                    if (aValue.length() > maxLength.intValue()) {
                                        bstatus = false;
                                        Exception exceptionObject = new Exception(new StringBuffer().append("Value: ").append(aValue).append(", Exceeds maximum length for attribute").toString());
                                        validationError(cellValue, exceptionObject, adapterModel);
                                    }
                                } else {
                                    // An unquoted value is checked for length first and passed to
                                    // validate only when it fits.
                                    if (cellValue.length() > maxLength.intValue()) {
                                        bstatus = false;
                                        Exception exceptionObject = new Exception(new StringBuffer().append("Value: ").append(cellValue).append(", Exceeds maximum length for attribute").toString());
                                        validationError(cellValue, exceptionObject, adapterModel);
                                    } else {
                                        // when we are within range then perform validation too
                                        bstatus = true;
                                        try {
                                            bstatus = _attr.validate(cellValue);
                                        } catch (Exception ex) {
                                            bstatus = false;
                                            Exception exceptionObject = new Exception(new StringBuffer().append("Value: ").append(cellValue).append(", failed validation.").toString());
                                            validationError(cellValue, exceptionObject, adapterModel);
                                        }
                                    }
                                }
                            } else {
                                // Only InvalidObjException is turned into a cell error here; any
                                // other exception leaves validateCell, and stopCellEditing catches
                                // it.
                                try {
                                    bstatus = _attr.validate(cellValue);
                                } catch (InvalidObjException ex) {
                                    bstatus = false;
                                    Exception exceptionObject = new Exception(new StringBuffer().append("Value: ").append(cellValue).append(", not within specified range").toString());
                                    validationError(cellValue, exceptionObject, adapterModel);
                                }
                            }
                        } else {
                            // Outside situation tables, every validation exception becomes a range
                            // error recorded on the cell.
                            try {
                                bstatus = _attr.validate(cellValue);
                            } catch (Exception vex) {
                                bstatus = false;
                                Exception nfex = new NumberFormatException(new StringBuffer().append("Value: ").append(cellValue).append(", not within specified range").toString());
                                validationError(cellValue, nfex, adapterModel);
                            }
                        }
                    }
                }
            }

            // If bstatus is still false here then return before attempting to do anything else
            if (bstatus == false) {
                return f.exitFunction(bstatus);
            } else {
                //
                // If bstatus is still true here then clear any existing error condition on the cell
                //
                this.clearCellError(cellValue, adapterModel);
            }

            String cellPredicate;
            // The validated value becomes the predicate's value, and its SQL form is what the
            // parser check below examines.
            if (valueObject instanceof ExpressionPredicate) {
                ((ExpressionPredicate) valueObject).setValue(cellValue);
                cellPredicate = ((ExpressionPredicate) valueObject).formSQL();
            } else {
                cellPredicate = "";
            }

            if (f.isTracing(classOf.Detail)) {
                f.print("Cell Value = " + cellPredicate);
            }

            // E) Now lets check the validity of the predicate according to the parser rules
            String attrName = (String) _attr.getProperty("-1020");

            // A non-empty predicate in a real column is parsed. An empty one clears the cell's
            // threshold and blanks the cell.
            if (cellPredicate.length() > 0 && currCol >= 0) {
                PBasedTable table = adapterModel.getTable();

                // Attribute names in the SQL are converted to ids for this column before parsing.
                String stringPredicate = adapterModel.convertNameToIdInPredicate((PBased) table.getColumn(currCol), cellPredicate);

                if (f.isTracing(classOf.Detail)) {
                    f.print("String Predicate = " + stringPredicate);
                }

                String convertedPredicate;

                try {
                    ExpressionPredicate pred = (ExpressionPredicate) valueObject;
                    String rvalue = pred.rawValue();
                    // A predicate with a blank raw value is given the VALUE function and written
                    // back to the table before parsing.
                    if (rvalue == null || rvalue.trim().length() == 0) {
                        pred.setFunction("VALUE");
                        _myTable.setValueAt(pred, currRow, currCol);
                    }
                    // Throws on an invalid predicate; the catch below records the id form as the
                    // error value.
                    Expression.validate(BasicEditTableAdapter.getValidAttributes(),
                            stringPredicate,
                            FunctorMgr.getManager());

                    // we succeeded so clear any existing error
                    adapterModel.removeThresholdProperty(currRow, new Pair(attrName, new Pair(new Integer(0), new String())));

                    // On success, enumeration names are turned into values, converted to ids and
                    // stored as the converted value; a non-empty SQL string is converted the same
                    // way.
                    String convertedValue = ExpressionHelper.tryToConvertEnumerationToValue(pred.attribute(),
                            pred.value());

                    convertedPredicate = adapterModel.convertNameToIdInPredicate((PBased) table.getColumn(currCol), convertedValue);

                    pred.setConvertedValue(convertedPredicate);

                    if (pred.SQL().length() > 0) {
                        String convertedSQL = adapterModel.convertNameToIdInPredicate((PBased) table.getColumn(currCol), pred.SQL());
                        pred.setSQL(convertedSQL);
                    }
                } catch (Exception aex) {
                    validationError(stringPredicate, aex, adapterModel);
                    // bstatus becomes false here, but the catch still falls through to the common
                    // exit.
                    bstatus = false;
                }
            } else {
                // The pair uses the same shape as a recorded error, with 0 and an empty string in
                // place of the error value.
                Pair thresholdProperty = new Pair(attrName, new Pair(new Integer(0), new String("")));

                // Nothing is changed when no row is being edited; otherwise the cell is reset to
                // an empty string.
                if (currRow >= 0) {
                    adapterModel.removeThresholdProperty(currRow, thresholdProperty);
                    _myTable.setValueAt("", currRow, currCol);
                }
            }
        }
        return f.exitFunction(bstatus);
    }

    /**
     * Clear an existing predicate error on a cell.
     */
    private void clearCellError(Object validateValue,
            TableModelAdapter adapterModel) {
        // The attribute name and the value are not used; every threshold property on the editing
        // row is removed through the overload that takes no pair.
        Function f = unit.entry(entryOf.Public, "clearError(Object, TableModelAdapter)");

        String attrName = (String) _attr.getProperty("-1020");

        int currRow = _myTable.getEditingRow();
        if (currRow >= 0) {
            adapterModel.removeThresholdProperty(currRow);
        }
        f.exit();
    }

    private void validationError(Object validateValue,
            Exception ex,
            TableModelAdapter adapterModel) {

        // Records the failure on the editing row so the table can mark the cell as invalid.
        Function f = unit.entry(entryOf.Public, "validationError(Exception)");

        if (f.isTracing(classOf.Detail)) {
            f.print("Error in Validation: " + ex);
        }

        // C) The predicate was invalid so lets mark the cell as invalid and make that
        //    immediately obvious to the user.
        String attrName = (String) _attr.getProperty("-1020");
        // The pair holds the attribute name and an inner pair of 90 and the value; the value is
        // cast to String, so callers pass strings.
        Pair thresholdProperty = new Pair(attrName,
                new Pair(new Integer(90),
                new String((String) validateValue)));

        int currRow = _myTable.getEditingRow();
        // With no editing row the error is traced but not recorded.
        if (currRow >= 0) {
            adapterModel.setThresholdProperty(currRow, thresholdProperty);
        }
        f.exit();
    }

    /**
     * Method called when edit end is specified
     */
    public boolean stopCellEditing() {
        // Validates, then notifies listeners; the return value reports validation, but listeners
        // are told editing stopped even when the value is invalid.
        Function f = unit.entry(entryOf.Public, "stopCellEditing()");
        boolean bstatus = true;

        // A nested call returns true without validating, notifying or recomputing percent-full.
        if (true == isInsideOfStopCellEditing)
            return f.exitFunction(bstatus);

        isInsideOfStopCellEditing = true;

        // A) validate the current editing cell
        try {
            // An exception from validateCell leaves bstatus at its initial true.
            bstatus = validateCell();
        }
        catch (Exception ex) {
        }

        // B) notify interested parties
        if (_myTable != null) {
            // The size is reread after each notification because a listener may remove itself.
            int len = _cellEditListeners.size();
            if (len > 0) {
                CellEditorListener last_listener = null;
                CellEditorListener listener;
                int i = 0;
                // Trace with listeners A and B: i=0 notifies A. If A removes itself, element 0 is
                // now B and is notified; if A stays, element 0 matches last_listener, so i
                // advances to B. Adjacent duplicates are notified only once.
                while (i < len) {
                    listener = (CellEditorListener) _cellEditListeners.elementAt(i);
                    if (listener != last_listener) {
                        last_listener = listener;
                        listener.editingStopped(new ChangeEvent(this));
                        len = _cellEditListeners.size();
                    } else {
                        i++;
                    }
                }
            }
        }

        //Sync up the pctFull property to the model
        if (_isSituation) {
           // Update the predicate percentage full property on the model after the edit has completed.
           SwingUtilities.invokeLater(new Runnable() {
               // Deferred with invokeLater, this runs on the event dispatch thread after
               // stopCellEditing returns and after events already queued.
               public void run() {
            int pctFull = calculatePredicatePctFull(_context);
            sendPredicatePctToModel(_context, pctFull);
        } });
        }

        // The guard is reset only on this normal path.
        isInsideOfStopCellEditing = false;

        return f.exitFunction(bstatus);
    }

    /**
     * Every event selects the cell.
     */
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    public void cancelCellEditing() {
        // Cancelling neither validates the cell nor recomputes percent-full; listeners are walked
        // with the same loop as in stopCellEditing.
        Function f = unit.entry(entryOf.Public, "cancelCellEditing()");
        // notify interested parties
        int len = _cellEditListeners.size();
        if (len > 0) {
            CellEditorListener last_listener = null;
            CellEditorListener listener;
            int i = 0;
            while (i < len) {
                listener = (CellEditorListener) _cellEditListeners.elementAt(i);
                if (listener != last_listener) {
                    last_listener = listener;
                    listener.editingCanceled(new ChangeEvent(this));
                    len = _cellEditListeners.size();
                } else {
                    i++;
                }
            }
        }
        f.exit();
    }

    /**
     * Duplicates are allowed; the notify loops call adjacent duplicates once.
     */
    public void addCellEditorListener(CellEditorListener l) {
        _cellEditListeners.addElement(l);
    }

    /**
     * Removes only the first matching entry.
     */
    public void removeCellEditorListener(CellEditorListener l) {
        _cellEditListeners.removeElement(l);
    }

    /**
     * A check box stays centered whatever align is passed; only a composite uses the argument.
     */
    public void setHorizontalAlignment(int align) {
        if (_ctrl != null) {
            if (_ctrl instanceof JCheckBox) {
                ((JCheckBox) _ctrl).setHorizontalAlignment(JCheckBox.CENTER);
            } else {
                if (_ctrl instanceof PredicateCellComposite) {
                    ((PredicateCellComposite) _ctrl).setHorizontalAlignment(align);
                }
            }
        }
    }

    /**
     * Must be set before validation and editability checks for filter mode to affect row 0 and the
     * -16041 lock.
     */
    public final void setIsFilter(boolean filter) {
        _isFilter = filter;
    }

    public final boolean getIsFilter() {
        return _isFilter;
    }

    /**
     * Forwards bounds to the current control only when it is a check box or a composite.
     */
    public void setBounds(Rectangle newBounds) {
        if (_ctrl != null) {
            if (_ctrl instanceof JCheckBox) {
                ((JCheckBox) _ctrl).setBounds(newBounds);
            } else {
                if (_ctrl instanceof PredicateCellComposite) {
                    ((PredicateCellComposite) _ctrl).setBounds(newBounds);
                }
            }
        }
    }
}
