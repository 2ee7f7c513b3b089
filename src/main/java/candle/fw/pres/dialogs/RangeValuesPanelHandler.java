/*
 * Drives a panel for editing the min and max range of one table attribute: it fills an attribute
 * combo box from the model's columns, shows the stored or default bounds, and writes edits back.
 * Bounds come from three sources, tried in order: the per-attribute entries in the shared state
 * under "-4430", a per-user record kept through RangesRecordHelper, and the column's own default
 * min and max. afterPanelBuilt must run first so the component fields are set, and the setters for
 * state, model and context attribute must run before updateComponentFromState. Swing listeners
 * keep isDirty current, and switching attribute offers to save pending edits. cleanup undoes the
 * wiring.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.UserManager;
import candle.fw.pres.WindowAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Acts as the item and action listener for the combo box, the three checkboxes and the sub-ranges
 * button; the two text fields get a separate key filter and document listeners.
 */
public class RangeValuesPanelHandler
    extends CPanelBaseHandler
    implements KfwIds, ItemListener, ActionListener
{
    /**
     * Trace unit; every method brackets its work with unit.entry and a matching exit or
     * exitFunction call.
     */
    private static Unit unit;

    static
    {
        unit = null;
        unit = new Unit("RangeValuesPanelHandler", "candle.fw.pres.dialogs", "1.2");
    }

    public RangeValuesPanelHandler()
    {

	Function fun = null;
        fun = unit.entry(entryOf.Public, "RangeValuesPanelHandler()");
        fun.exit();
    }

    /**
     * Looks each control up by its name in the built panel; a name that is not found leaves its
     * field null, and registerComponentListeners skips null controls.
     */
    public void afterPanelBuilt()
    {

	Function fun = null;
        fun = unit.entry(entryOf.Public, "afterPanelBuilt()");
        super.afterPanelBuilt();
        cPanel = tPanel();
        attrSelection = (JComboBox)cPanel.getComponent("Attribute");
        minValue = (JTextField)cPanel.getComponent("Min_Value_Field");
        minDefaultSelected = (JCheckBox)cPanel.getComponent("Min_Default");
        maxValue = (JTextField)cPanel.getComponent("Max_Value_Field");
        maxDefaultSelected = (JCheckBox)cPanel.getComponent("Max_Default");
        editSubRangesButton = (JButton)cPanel.getComponent("Sub_Ranges_Button");
        applyToAllViews = (JCheckBox)cPanel.getComponent("Apply_Box");
        registerComponentListeners();
        fun.exit();
    }

    /**
     * Registers this handler for item and action events and creates fresh key and document
     * listeners; a second call without deregisterComponentListeners in between would add every
     * listener twice.
     */
    private void registerComponentListeners()
    {

	Function fun = null;
        fun = unit.entry(entryOf.Private, "registerComponentListeners()");
        if(attrSelection != null)
            attrSelection.addItemListener(this);
        if(minDefaultSelected != null)
            minDefaultSelected.addItemListener(this);
        if(maxDefaultSelected != null)
            maxDefaultSelected.addItemListener(this);
        if(applyToAllViews != null)
            applyToAllViews.addItemListener(this);
        if(editSubRangesButton != null)
            editSubRangesButton.addActionListener(this);
        // One key filter instance is shared by both text fields.
        rangeKeyListener = new RangeKeyListener(this);
        minValueDocListener = new MinValueDocumentListener();
        maxValueDocListener = new MaxValueDocumentListener();
        if(minValue != null)
        {
            minValue.addKeyListener(rangeKeyListener);
            minValue.getDocument().addDocumentListener(minValueDocListener);
        }
        if(maxValue != null)
        {
            maxValue.addKeyListener(rangeKeyListener);
            maxValue.getDocument().addDocumentListener(maxValueDocListener);
        }
        fun.exit();
    }

    /**
     * Mirrors registerComponentListeners, then drops the listener objects so that a later register
     * call builds new ones.
     */
    private void deregisterComponentListeners()
    {

	Function fun = null;
        fun = unit.entry(entryOf.Private, "deregisterComponentListeners()");
        if(attrSelection != null)
            attrSelection.removeItemListener(this);
        if(minDefaultSelected != null)
            minDefaultSelected.removeItemListener(this);
        if(maxDefaultSelected != null)
            maxDefaultSelected.removeItemListener(this);
        if(applyToAllViews != null)
            applyToAllViews.removeItemListener(this);
        if(editSubRangesButton != null)
            editSubRangesButton.removeActionListener(this);
        if(minValue != null)
        {
            if(rangeKeyListener != null)
                minValue.removeKeyListener(rangeKeyListener);
            if(minValueDocListener != null)
                minValue.getDocument().removeDocumentListener(minValueDocListener);
            if(minValueDocListener != null)
                minValue.getDocument().removeDocumentListener(minValueDocListener);
        }
        if(maxValue != null)
        {
            if(rangeKeyListener != null)
                maxValue.removeKeyListener(rangeKeyListener);
            if(maxValueDocListener != null)
                maxValue.getDocument().removeDocumentListener(maxValueDocListener);
            if(maxValueDocListener != null)
                maxValue.getDocument().removeDocumentListener(maxValueDocListener);
        }
        rangeKeyListener = null;
        minValueDocListener = null;
        maxValueDocListener = null;
        fun.exit();
    }

    /**
     * selectedAttr is assigned only in itemStateChanged, so after the list fill it holds whatever
     * the combo's selection events set. With a null selectedAttr no entry or column matches, and
     * both fields end up empty with their default boxes ticked.
     */
    public void updateComponentFromState()
    {

	Function fun = null;
        fun = unit.entry(entryOf.Private, "updateComponentFromState");
        setAttributeListFromState();
        setRangeValuesFromState(selectedAttr);
        fun.exit();
    }

    /**
     * Appends the "-1022" property of each column to the combo box in column order; adding items
     * and selecting the context attribute can fire itemStateChanged, which is where selectedAttr
     * and the shown values change.
     */
    public void setAttributeListFromState()
    {

	Function fun = null;
        fun = unit.entry(entryOf.Private, "setAttributeListFromState()");
        PBasedTable model = (PBasedTable)this.model;
        Sequence columns = model.getColumns();
        int numOfAttrs = model.getColumnCount();
        if(columns != null && numOfAttrs > 0)
        {
            Enumeration elems = columns.elements();
            for(; elems.hasMoreElements(); attrSelection.addItem((String)((PBased)elems.nextElement()).getProperty("-1022")));
            // The context attribute, when given, replaces the selection made while the items were
            // being added.
            if(attrInContext != null)
                attrSelection.setSelectedItem(attrInContext);
        }


        fun.exit();
    }

    /**
     * Loads the bounds for attr into the fields and boxes. A stored bound fills its field and
     * unticks its box; a missing bound falls back to the column default with the box ticked.
     * Example: a state entry with "-4432" = "5" and no "-4433" shows 5 with the min box unticked,
     * and the column's max default with the max box ticked.
     */
    public void setRangeValuesFromState(String attr)
    {

	Function fun = null;
        fun = unit.entry(entryOf.Private, "setRangeValuesFromState( String )");
        boolean successful = false;
        // Apply-to-all is ticked again only when the per-user record supplies the values.
        applyToAllViews.setSelected(false);
        if(state != null && state.containsProperty("-4430"))
        {
            Enumeration elems = ((Sequence)state.getProperty("-4430")).elements();
            if(elems != null)
            {
                // There is no break, so when several entries name attr, the last one's values are
                // what stay in the fields.
                while(elems.hasMoreElements()) 
                {
                    MutablePBased currData = (MutablePBased)elems.nextElement();
                    if(((String)currData.getProperty("-4431")).equals(attr))
                    {
                        String min = (String)currData.getProperty("-4432");
                        if(min != null)
                        {
                            minValue.setText(min);
                            if(minDefaultSelected.isSelected())
                                minDefaultSelected.setSelected(false);
                        } else
                        {
                            setDefaultMinRange(attr);
                        }
                        String max = (String)currData.getProperty("-4433");
                        if(max != null)
                        {
                            maxValue.setText(max);
                            if(maxDefaultSelected.isSelected())
                                maxDefaultSelected.setSelected(false);
                        } else
                        {
                            setDefaultMaxRange(attr);
                        }
                        successful = true;
                    }
                }
            }
        }
        // Second source: the current user's record, keyed by the column's "-1020" name from
        // getFullAttributeName, which matches on selectedAttr rather than on attr.
        if(!successful)
        {
            String attrName = getFullAttributeName();
            String userId = UserManager.getCurrentUser().getUserId();
            PropertySet currRecord = null;
            if(attrName != null && userId != null)
                currRecord = RangesRecordHelper.getRangeRecord(attrName, userId);
            if(currRecord != null)
            {
                String min = (String)currRecord.getProperty("-4432");
                if(min != null)
                {
                    minValue.setText(min);
                    if(minDefaultSelected.isSelected())
                        minDefaultSelected.setSelected(false);
                }
                String max = (String)currRecord.getProperty("-4433");
                if(max != null)
                {
                    maxValue.setText(max);
                    if(maxDefaultSelected.isSelected())
                        maxDefaultSelected.setSelected(false);
                }
                applyToAllViews.setSelected(true);
                successful = true;
            }
        }
        // Third source: the column defaults for both bounds.
        if(!successful)
            setDefaultRangeValues(attr);
        // Setting the texts and boxes above fires the document and item listeners, which set
        // isDirty; clearing it here keeps a plain load from counting as an edit.
        isDirty = false;
        fun.exit();
    }

    /**
     * Resets both bounds to their column defaults and ticks both default boxes.
     */
    public void setDefaultRangeValues(String attr)
    {

	Function fun = null;
        fun = unit.entry(entryOf.Private, "setDefaultRangeValues(Sring)");
        setDefaultMinRange(attr);
        setDefaultMaxRange(attr);
        fun.exit();
    }

    public void setDefaultMinRange(String attr)
    {
	Function fun = null;
        fun = unit.entry(entryOf.Private, "setDefaultMinRange(Sring)");
        // The column's "-16013" Double is used. The field is left empty if the attribute has no
        // column or the column has no min.
        Double defaultValue = getDefaultMinValue(attr);
        minValue.setText(defaultValue != null ? defaultValue.toString() : "");
        // Ticking the box fires itemStateChanged, which calls back into this method once with
        // selectedAttr; the box is already ticked by then, so the call does not recurse further.
        if(!minDefaultSelected.isSelected())
            minDefaultSelected.setSelected(true);
        fun.exit();
    }

    public void setDefaultMaxRange(String attr)
    {
        Function fun = null;
        fun = unit.entry(entryOf.Private, "setDefaultMaxRange(Sring)");
        Double defaultValue = getDefaultMaxValue(attr);
        maxValue.setText(defaultValue != null ? defaultValue.toString() : "");
        if(!maxDefaultSelected.isSelected())
            maxDefaultSelected.setSelected(true);
        fun.exit();
    }

    /**
     * Searches the columns for the one whose "-1022" equals attr; the first match wins. The result
     * is null when the model is not a PBasedTable, when no column matches, or when the column
     * holds no "-16013" value.
     */
    public Double getDefaultMinValue(String attr)
    {
	Function fun = null;
        fun = unit.entry(entryOf.Private, "getDefaultMinValue(Sring)");
        Double result = null;
        if(model != null && model instanceof PBasedTable)
        {
            PBasedTable model = (PBasedTable)this.model;
            Sequence columns = model.getColumns();
            int numOfAttrs = model.getColumnCount();
            if(columns != null && numOfAttrs > 0)
            {
                Enumeration elems = columns.elements();
                while(elems.hasMoreElements()) 
                {
                    PBased currData = (PBased)elems.nextElement();
                    if(currData.getProperty("-1022").equals(attr))
                    {
			Double min = (Double) currData.getProperty("-16013");
			result = min;
			break;
                    }
                }
            }
        }
        return (Double) fun.exitFunction(result);
    }

    /**
     * Same search as getDefaultMinValue, but reads the column's "-16014" value.
     */
    public Double getDefaultMaxValue(String attr)
    {

	Function fun = null;
        fun = unit.entry(entryOf.Private, "getDefaultMaxValue(Sring)");
        Double result = null;
        if(model != null && model instanceof PBasedTable)
        {
            PBasedTable model = (PBasedTable)this.model;
            Sequence columns = model.getColumns();
            int numOfAttrs = model.getColumnCount();
            if(columns != null && numOfAttrs > 0)
            {
                Enumeration elems = columns.elements();
                while(elems.hasMoreElements()) 
                {
                    PBased currData = (PBased)elems.nextElement();
                    if(currData.getProperty("-1022").equals(attr))
                    {
			Double max = (Double) currData.getProperty("-16014");
			result = max;
			break;
                    }
                }
            }
        }
        return (Double) fun.exitFunction(result);
    }

    /**
     * Matches the column on selectedAttr and returns its "-1020" string, the name used as the key
     * for per-user range records; null when nothing matches.
     */
    public String getFullAttributeName()
    {

	Function fun = null;
        fun = unit.entry(entryOf.Private, "getFullAttributeName()");
        String result = null;
        if(model != null && model instanceof PBasedTable)
        {
            PBasedTable model = (PBasedTable)this.model;
            Sequence columns = model.getColumns();
            int numOfAttrs = model.getColumnCount();
            if(columns != null && numOfAttrs > 0)
            {
                Enumeration elems = columns.elements();
                while(elems.hasMoreElements()) 
                {
                    PBased currData = (PBased)elems.nextElement();
                    if(currData.getProperty("-1022").equals(selectedAttr))
                    {
			String attrName = (String) currData.getProperty("-1020");
			result = attrName;
			break;
                    }
                }
            }
        }
        return (String) fun.exitFunction(result);
    }

    /**
     * Stores the two field texts as the current user's record for this attribute, replacing any
     * earlier record by deleting it and then inserting. Nothing is written when the attribute name
     * or user id is null or either trimmed field is empty, so a half-filled pair is never stored.
     */
    public void doApplyToAllViews()
    {
	Function fun = null;
        fun = unit.entry(entryOf.Private, "doApplyToAllViews()");
        String attrName = getFullAttributeName();
        String userId = UserManager.getCurrentUser().getUserId();
        String min = minValue.getText();
        String max = maxValue.getText();
        if(attrName != null && userId != null && min != null && min.trim().length() > 0 && max != null && max.trim().length() > 0) 
        {
            boolean toBeSaved = true;
            if(!RangesRecordHelper.doesRangeRecordExist(attrName, userId))
                RangesRecordHelper.insertRangeRecord(attrName, userId, min, max);
            else
            {
                RangesRecordHelper.deleteRangeRecord(attrName, userId);
                RangesRecordHelper.insertRangeRecord(attrName, userId, min, max);
            }
        }
        fun.exit();
    }

    /**
     * Writes the panel's edits back. With apply-to-all ticked, only the per-user record is saved
     * and the state list is left as it is. Otherwise the state entry for selectedAttr is replaced
     * by a PropertySet holding the attribute under "-4431" plus only the bounds whose default box
     * is unticked.
     */
    public void updateStateFromComponent()
    {

	Function fun = null;
        fun = unit.entry(entryOf.Private, "updateStateFromComponent()");
        if(applyToAllViews.isSelected())
        {
            doApplyToAllViews();
            isDirty = false;
            fun.exit();
            return;
        }
        boolean toBeSaved = true;
        // With both defaults ticked nothing custom remains, so any per-user record is deleted and
        // the old state entry is removed without a replacement.
        if(minDefaultSelected.isSelected() && maxDefaultSelected.isSelected())
        {
            if(fun.isTracing(classOf.Detail))
                fun.print("Default range values are selected. Don't need to save ");
            toBeSaved = false;
            String attrName = getFullAttributeName();
            String userId = UserManager.getCurrentUser().getUserId();
            if(attrName != null && RangesRecordHelper.doesRangeRecordExist(attrName, userId))
                RangesRecordHelper.deleteRangeRecord(attrName, userId);
        }
        // Example: min box ticked and max unticked with "100" gives an entry holding only "-4431"
        // and "-4433" = "100"; setRangeValuesFromState later shows the column's min default and
        // 100.
        PropertySet data = new PropertySet();
        data.putProperty("-4431", selectedAttr);
        if(!minDefaultSelected.isSelected())
            data.putProperty("-4432", minValue.getText());
        if(!maxDefaultSelected.isSelected())
            data.putProperty("-4433", maxValue.getText());
        if(state.containsProperty("-4430"))
        {
            Sequence range = (Sequence)state.getProperty("-4430");
            Enumeration elems = range.elements();
            if(elems != null)
            {
                while(elems.hasMoreElements()) 
                {
                    // The break right after remove ends the walk, so the enumeration is not read
                    // again once the sequence has changed.
                    MutablePBased currData = (MutablePBased)elems.nextElement();
                    if(((String)currData.getProperty("-4431")).equals(selectedAttr))
                    {
                        range.remove(currData);
                        break;
                    }
                }
            }
            if(toBeSaved)
                range.add(data);
        } else
        if(toBeSaved)
        {
            Array range = new Array();
            range.add(data);
            state.putProperty("-4430", range);
        }
        isDirty = false;
        fun.exit();
    }

    /**
     * Opens the sub-range dialog for the current attribute and hands it the same state and model
     * objects this panel edits.
     */
    public void actionPerformed(ActionEvent event)
    {

	Function fun = null;
        fun = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
        Component comp = (Component)event.getSource();
        if(comp == editSubRangesButton)
        {
            SubRangesDialog dlg = new SubRangesDialog(WindowAdapter.getFrame(cPanel), state, model, selectedAttr);
            dlg.run();
        }
        fun.exit();
    }

    /**
     * Routes events by source; the combo branch runs before selectedAttr is updated, so a save
     * prompted here still stores the edits under the old attribute.
     */
    public void itemStateChanged(ItemEvent event)
    {

	Function fun = null;
        fun = unit.entry(entryOf.Private, "itemStateChanged()");
        Component comp = (Component)event.getSource();
        int id = event.getStateChange();
        if(comp == attrSelection)
        {
            if(isDirty)
                promptToSave();
            selectedAttr = (String)attrSelection.getSelectedItem();
            setRangeValuesFromState(selectedAttr);
        }
        if(comp == minDefaultSelected)
        {
            // Only ticking (state change 1, ItemEvent.SELECTED) reloads the default; unticking
            // keeps the current text. Either change marks the panel dirty.
            if(id == 1)
                setDefaultMinRange(selectedAttr);
            isDirty = true;
        }
        if(comp == maxDefaultSelected)
        {
            if(id == 1)
                setDefaultMaxRange(selectedAttr);
            isDirty = true;
        }
        if(comp == applyToAllViews)
            isDirty = true;
        fun.exit();
    }

    /**
     * Shows a yes/no confirm dialog (option type 0) whose message and title come from the bundle;
     * only a result of 0, the yes answer, saves the edits.
     */
    public void promptToSave()
    {
	Function fun = null;
        fun = unit.entry(entryOf.Private, "promptToSave()");
        int userChoice = JOptionPane.showConfirmDialog(WindowAdapter.getFrame(cPanel), bundle.getString("KFWz001462"), bundle.getString("KFWz001461"), 0);
        if(userChoice == 0)
            updateStateFromComponent();
        
        fun.exit();
    }

    /**
     * Key filter for both bound fields; it only blocks keystrokes and never writes to the handler.
     */
    private static class RangeKeyListener extends KeyAdapter
    {
        private final RangeValuesPanelHandler handler;

        // Lets through digits, '.', '-' and editing/control keys; anything else beeps and is dropped
        public void keyTyped(KeyEvent e)
        {
            char keyChar = e.getKeyChar();
            boolean controlKey = false;
            switch(e.getKeyCode())
            {
            case 8: // '\b'
            case 12: // '\f'
            case 36: // '$'
            case 39: // '\''
            case 37: // '%'
            case 127: 
            case 155: 
                controlKey = true;
                break;

            default:
                // Any other key counts as a control key when its character's type is 15.
                controlKey = Character.getType(keyChar) == 15;
                break;
            }
            switch(keyChar)
            {
            case 48: // '0'
            case 49: // '1'
            case 50: // '2'
            case 51: // '3'
            case 52: // '4'
            case 53: // '5'
            case 54: // '6'
            case 55: // '7'
            case 56: // '8'
            case 57: // '9'
            case 46: // '.'
            case 45: // '-'
                break;

            default:
                if(!controlKey)
                {
                    ((JTextField)e.getSource()).getToolkit().beep();
                    // Consuming the event keeps the character out of the field.
                    e.consume();
                }
                break;
            }
        }

        private RangeKeyListener(RangeValuesPanelHandler handler)
        {
            this.handler = handler;
        }

    }

    /**
     * The setters below only store references; updateComponentFromState reads state, model and
     * attrInContext, so they must be called before it.
     */
    public void setState(MutablePBased state)
    {
	this.state = state;
        
    }

    public void setPanel(RangePanel rangePanel)
    {
	rangeValuesPanel = rangePanel;
        
    }

    public void setAttrFromContext(String name)
    {
	attrInContext = name;
        
    }

    public void setModel(PBasedModel model)
    {
	this.model = model;
        
    }

    /**
     * Returns false when either field is blank or the parsed min is greater than the parsed max.
     * Both texts are parsed with the default locale's NumberFormat and cut to int by intValue, so
     * "10" and "5" give false.
     */
    protected boolean validateMinMaxValue()
    {

	Function fun = null;
	fun = unit.entry(entryOf.Public, "validateMinMaxValue()");
        boolean valid = true;
        if(minValue.getText().toString().trim().length() == 0 || maxValue.getText().toString().trim().length() == 0)
            return fun.exitFunction(false);
        String min = minValue.getText();
        String max = maxValue.getText();
        NumberFormat format = NumberFormat.getInstance();
        try {
	    int iMin = format.parse(min).intValue();
	    int iMax = format.parse(max).intValue();
	    if(iMin > iMax || iMin < Integer.MIN_VALUE || iMin > Integer.MAX_VALUE || iMax < Integer.MIN_VALUE || iMax > Integer.MAX_VALUE)
		valid = false;

	} catch (ParseException pe) {
	    if (fun.isTracing(classOf.Error))
		fun.print("Exception parsing min/max values : "+pe);
	}

        return fun.exitFunction(valid);
    }

    /**
     * Listeners are removed before the fields are nulled because deregisterComponentListeners
     * reaches the controls through those fields. Afterwards the handler needs afterPanelBuilt and
     * the setters again before it can be used.
     */
    public void cleanup()
    {
	Function fun = null;
        fun = unit.entry(entryOf.Private, "cleanup ()");
        deregisterComponentListeners();
        if(cPanel != null)
        {
            cPanel.removeAll();
            cPanel = null;
        }
        attrSelection = null;
        minValue = null;
        minDefaultSelected = null;
        maxValue = null;
        maxDefaultSelected = null;
        editSubRangesButton = null;
        applyToAllViews = null;
        rangeValuesPanel = null;
        dataPool = null;
        state = null;
        model = null;
        attrInContext = null;
        fun.exit();
    }

    /**
     * Runs on every insert or removal in a min/max field. If the text decodes as a number, such
     * as "15" or "1.5", the matching default box is unticked and the panel is marked dirty. Text
     * that does not decode, such as a lone "-", is ignored silently, and so is the default text
     * while its box is ticked.
     */
    private void validateField(DocumentEvent evt, Component component)
    {
        Document doc = evt.getDocument();
        if(doc.getLength() > 0)
        {
            try
            {
                String val = doc.getText(0, doc.getLength());
                // component is the default box paired with the field, so comparing it with
                // minDefaultSelected picks which column default applies.
                Double defaultValue = component == minDefaultSelected ? getDefaultMinValue(selectedAttr) : getDefaultMaxValue(selectedAttr);
                // While the box is ticked, text equal to the default is the echo of
                // setDefaultMinRange or setDefaultMaxRange and must not untick it.
                if(component instanceof JCheckBox && ((JCheckBox)component).isSelected() && val.equals(String.valueOf(defaultValue)))
                    return;
                try
                {
                    // The conversion only tests that the text decodes; its value is discarded.
                    new Float(Double.valueOf(val).floatValue());
                    if(component instanceof JCheckBox)
                        ((JCheckBox)component).setSelected(false);
                    isDirty = true;
                }
                catch(Exception exception) { }
            }
            catch(Exception exception1) { }
        }
    }

    /**
     * Resource bundle for the save prompt's texts, filled in by the static block below.
     */
    protected static Bundle bundle;
    protected CPanel cPanel;
    protected JComboBox attrSelection;
    protected JTextField minValue;
    protected JCheckBox minDefaultSelected;
    protected JTextField maxValue;
    protected JCheckBox maxDefaultSelected;
    protected JButton editSubRangesButton;
    protected JCheckBox applyToAllViews;
    protected RangeKeyListener rangeKeyListener;
    protected MinValueDocumentListener minValueDocListener;
    protected MaxValueDocumentListener maxValueDocListener;
    protected RangePanel rangeValuesPanel;
    /**
     * Shared property set whose "-4430" entry is the per-attribute list that
     * setRangeValuesFromState reads and updateStateFromComponent rewrites.
     */
    protected MutablePBased state;
    protected PBasedModel model;
    protected PBasedPanelDataPool dataPool;
    /**
     * Attribute whose bounds the fields show; it is assigned only when the combo reports a change.
     */
    protected String selectedAttr = null;
    /**
     * Attribute to preselect once the list has been filled.
     */
    private String attrInContext;
    /**
     * Set when the user changes a box or when a field's text decodes as a number; cleared after
     * each load or save.
     */
    protected boolean isDirty = false;

    static 
    {
        bundle = KfwBundle.getBundle();
    }

    /**
     * Inner class so that it can call validateField with the min default box; changedUpdate is
     * left empty, so only inserts and removals are checked.
     */
    class MinValueDocumentListener
        implements DocumentListener
    {

        public void insertUpdate(DocumentEvent evt)
        {
            validateField(evt, minDefaultSelected);
        }

        public void removeUpdate(DocumentEvent evt)
        {
            validateField(evt, minDefaultSelected);
        }

        public void changedUpdate(DocumentEvent evt)
        {

        }
    }


    /**
     * Same as the min listener, but paired with the max default box.
     */
    class MaxValueDocumentListener
        implements DocumentListener
    {

        public void insertUpdate(DocumentEvent evt)
        {
            validateField(evt, maxDefaultSelected);
        }

        public void removeUpdate(DocumentEvent evt)
        {
            validateField(evt, maxDefaultSelected);
        }

        public void changedUpdate(DocumentEvent evt)
        {

        }
    }

}
