package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A date and time field of the dialogs: an editable combo box that shows its value (a Calendar)
 * in its format; its popup picks the date and time.
 */
public class JCCalendarPopupAdapter extends JComboBox
{
    static Unit unit = null;
    static
    {
        unit = new Unit("JCCalendarPopupAdapter", "candle.fw.pres.adapters", "1.0");
    }

    private SimpleDateFormat format = new SimpleDateFormat();
    private String pattern = null;
    private Calendar value = Calendar.getInstance();

    public JCCalendarPopupAdapter()
    {
        setEditable(true);
        showValue();
        addPopupMenuListener(new CalendarPopup());
    }

    /**
     * @param pattern a SimpleDateFormat pattern; text that is no pattern is shown as it is
     */
    public void setFormat(String pattern)
    {
        Function f = unit.entry(entryOf.Public, "setFormat(String)");
        this.pattern = pattern;
        try
        {
            format = new SimpleDateFormat(pattern);
        }
        catch (IllegalArgumentException e)
        {
            format = new SimpleDateFormat("'" + pattern.replace("'", "''") + "'");
        }
        showValue();
        f.exit();
    }

    /**
     * @param newValue a Calendar or a Date
     */
    public void setValue(Object newValue)
    {
        if (newValue instanceof Calendar)
            value = (Calendar) ((Calendar) newValue).clone();
        else if (newValue instanceof Date)
        {
            value = Calendar.getInstance();
            value.setTime((Date) newValue);
        }
        showValue();
    }

    /**
     * @return the Calendar of the text of the field, or the last value if the text is no date
     */
    public Object getValue()
    {
        Object text = getEditor().getItem();
        if (text != null)
        {
            try
            {
                Date date = format.parse(text.toString().trim());
                Calendar result = Calendar.getInstance();
                result.setTime(date);
                value = result;
            }
            catch (ParseException e)
            {
                // The text is no date of the format: the last value stays.
            }
        }
        return value.clone();
    }

    private void showValue()
    {
        String text = format.format(value.getTime());
        getEditor().setItem(text);
        if (getEditor().getEditorComponent() instanceof JTextField)
            ((JTextField) getEditor().getEditorComponent()).setText(text);
    }

    /**
     * Replaces the list of the combo box by a date and time picker.
     */
    private class CalendarPopup implements PopupMenuListener
    {
        public void popupMenuWillBecomeVisible(PopupMenuEvent e)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    hidePopup();
                    final SpinnerDateModel model = new SpinnerDateModel();
                    model.setValue(((Calendar) getValue()).getTime());
                    JSpinner spinner = new JSpinner(model);
                    if (pattern != null && format.toPattern().indexOf('\'') != 0)
                        spinner.setEditor(new JSpinner.DateEditor(spinner, format.toPattern()));
                    model.addChangeListener(new ChangeListener()
                    {
                        public void stateChanged(ChangeEvent event)
                        {
                            setValue(model.getDate());
                        }
                    });
                    JPopupMenu popup = new JPopupMenu();
                    popup.add(spinner);
                    if (isShowing())
                        popup.show(JCCalendarPopupAdapter.this, 0, getHeight());
                }
            });
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
        {
        }

        public void popupMenuCanceled(PopupMenuEvent e)
        {
        }
    }
}
