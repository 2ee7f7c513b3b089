package candle.fw.pres.adapters;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;

/**
 * Listens to the width of the columns of a table: the editor of a cell that is being edited
 * follows the new width, and the table is laid out again.
 */
public class ColumnSizeListener implements PropertyChangeListener
{
    private JTable table;

    public ColumnSizeListener(JTable table)
    {
        this.table = table;
    }

    public void propertyChange(PropertyChangeEvent event)
    {
        if (!"width".equals(event.getPropertyName()))
            return;
        if (table.isEditing())
        {
            Component editor = table.getEditorComponent();
            if (editor != null)
            {
                editor.setBounds(table.getCellRect(table.getEditingRow(), table.getEditingColumn(), false));
                editor.validate();
            }
        }
        table.revalidate();
        table.repaint();
    }
}
