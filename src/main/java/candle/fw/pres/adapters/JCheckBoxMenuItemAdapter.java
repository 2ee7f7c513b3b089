/*
 * Provides a check-box menu item whose constructors pass straight to JCheckBoxMenuItem, plus a
 * factory for property-change listeners that copy property changes onto a chosen menu item. The
 * listener maps four property names to setters on that item (text, enabled state, selected state,
 * icon). Any other property name is ignored.
 */
package candle.fw.pres.adapters;

import candle.kjr.trace.Unit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/** This class adapts JCheckBoxMenuItem pattern as defined in this class for reuse
 * in a particular application environment.
 */
public class JCheckBoxMenuItemAdapter extends JCheckBoxMenuItem
{
    static Unit unit = null;

    // tracing
    static
    {
        unit = new Unit("JCheckBoxMenuItemAdapter", "candle.fw.pres.adapters", "1.1");
    }
    
    public JCheckBoxMenuItemAdapter()
    {
        super();
    }

    public JCheckBoxMenuItemAdapter(Icon icon)
    {
        super(icon);
    }

    public JCheckBoxMenuItemAdapter(String text)
    {
        super(text);
    }

    public JCheckBoxMenuItemAdapter(String text, Icon icon)
    {
        super(text, icon);
    }

    public JCheckBoxMenuItemAdapter(String text, boolean b)
    {
        super(text, b);
    }

    public JCheckBoxMenuItemAdapter(String text, Icon icon, boolean b)
    {
        super(text, icon, b);
    }

    /**
     * Each call builds a new listener bound to the given item, which need not be this one; the
     * listener keeps that item for its whole life.
     */
    public PropertyChangeListener createActionChangeListener(JMenuItem menuItem)
    {
        return new ActionChangedListener(menuItem);
    }

    private class ActionChangedListener implements PropertyChangeListener
    {
        JMenuItem menuItem = null;
        ActionChangedListener(JMenuItem m)
        {
            menuItem = m;
        }

        public void propertyChange(PropertyChangeEvent e)
        {
        	String propertyName;
            propertyName = e.getPropertyName();
            // Names are matched by exact, case-sensitive equality.
            if (e.getPropertyName().equals("Name"))
            {
                String text = (String)e.getNewValue();
                menuItem.setText(text);
            }
            else if (propertyName.equals("enabled"))
            {
                // The new value must be a non-null Boolean: null unboxes to a
                // NullPointerException, and another type fails the cast.
                Boolean enabled = (Boolean)e.getNewValue();
                menuItem.setEnabled(enabled.booleanValue());
            }
            else if (propertyName.equals("-4007"))
            {
                Boolean checked = (Boolean)e.getNewValue();
                menuItem.setSelected(checked.booleanValue());
            }
            else if (e.getPropertyName().equals("SmallIcon"))
            {
                Icon icon = (Icon)e.getNewValue();
                menuItem.setIcon(icon);
                
                 // The item is invalidated so a new icon size is laid out again, then repainted to
                 // show it.
                 menuItem.invalidate();
                 menuItem.repaint();
            }
        }
    }
}
