/*
 * Lets the user pick one value from a modal list; AssistedTextComponent fills it from
 * DataHandler.getChoices and inserts formatValue of the result. Because the dialog is modal,
 * showDialog stays inside setVisible until choose or Cancel disposes it, and then returns the
 * chosen field.
 */
package candle.kjr.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * A modal list of the values that may be entered into a text component; the
 * DataHandler supplies them and formats the one chosen.
 */
public class EntryAssistDialog extends JDialog
{
   /**
    * Supplies the choices for a text component and their text.
    */
   public interface DataHandler
   {
      /**
       * AssistedTextComponent calls this afresh each time the assist action runs, with its text
       * component as the target.
       */
      public Vector getChoices(JTextComponent target);

      public String formatValue(Object value);
   }

   private JList list;
   /**
    * Stays null unless OK or a double click finds a selection, so Cancel or closing the window
    * gives null.
    */
   private Object chosen;

   public EntryAssistDialog(Component parent, String title, Vector choices)
   {
      // The owner is the frame that holds parent, or a shared hidden frame when there is none.
      super(JOptionPane.getFrameForComponent(parent), title, true);
      list = new JList(choices);
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      list.setVisibleRowCount(12);
      JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
      JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
      ok.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            choose();
         }
      });
      cancel.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            dispose();
         }
      });
      list.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent e)
         {
            if (e.getClickCount() == 2)
               choose();
         }
      });
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(ok);
      buttons.add(cancel);
      JPanel content = new JPanel(new BorderLayout(0, 6));
      content.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
      content.add(new JScrollPane(list), BorderLayout.CENTER);
      content.add(buttons, BorderLayout.SOUTH);
      setContentPane(content);
      // Enter presses OK, which chooses the selected value.
      getRootPane().setDefaultButton(ok);
      pack();
      setLocationRelativeTo(parent);
   }

   /**
    * Shows the dialog and returns the value chosen, or null.
    */
   public Object showDialog()
   {
      setVisible(true);
      return chosen;
   }

   private void choose()
   {
      chosen = list.getSelectedValue();
      // With nothing selected the dialog stays open and chosen remains null.
      if (chosen != null)
         dispose();
   }
}
