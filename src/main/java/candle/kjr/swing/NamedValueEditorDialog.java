/*
 * Shows the Pairs of an Array as rows of a two-column table model filled in order, so row i stands
 * for pairs.at(i). Edits stay in the model until OK copies every row back into its Pair and closes
 * the dialog; Cancel only closes it.
 */
package candle.kjr.swing;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/**
 * Edits the values of named values: a table of the Pairs (name, value) of an
 * Array. OK writes the edited values (and names, where they may be edited)
 * back into the Pairs; Cancel leaves them as they were.
 */
public class NamedValueEditorDialog extends JDialog
{
   public NamedValueEditorDialog(Frame owner, boolean modal, String title,
                                 String nameHeader, String valueHeader,
                                 final Array pairs, final boolean valuesOnly)
   {
      super(owner, title, modal);
      final DefaultTableModel model = new DefaultTableModel(new Object[] {nameHeader, valueHeader}, 0)
      {
         public boolean isCellEditable(int row, int column)
         {
            // The value column is always editable; the name column is editable only when
            // valuesOnly is false.
            return column == 1 || !valuesOnly;
         }
      };
      for (int i = 0; i < pairs.size(); i++)
      {
         Pair pair = (Pair) pairs.at(i);
         // The table edits copies of the references in its model, so the Pairs stay unchanged
         // until OK.
         model.addRow(new Object[] {pair.first, pair.second});
      }
      final JTable table = new JTable(model);
      JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
      JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
      ok.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Commits the cell still being edited; without this its typed text would not be in the
            // model when the rows are copied back.
            if (table.isEditing())
               table.getCellEditor().stopCellEditing();
            // Row i is written into pairs.at(i), so the Array must keep its size and order while
            // the dialog is open.
            for (int i = 0; i < pairs.size(); i++)
            {
               Pair pair = (Pair) pairs.at(i);
               pair.first = model.getValueAt(i, 0);
               pair.second = model.getValueAt(i, 1);
            }
            dispose();
         }
      });
      cancel.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            dispose();
         }
      });
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(ok);
      buttons.add(cancel);
      JPanel content = new JPanel(new BorderLayout(0, 6));
      content.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
      JScrollPane scroller = new JScrollPane(table);
      scroller.setPreferredSize(new java.awt.Dimension(400, 150));
      content.add(scroller, BorderLayout.CENTER);
      content.add(buttons, BorderLayout.SOUTH);
      setContentPane(content);
      // Enter presses OK.
      getRootPane().setDefaultButton(ok);
      pack();
      setLocationRelativeTo(owner);
   }
}
