package candle.kjr.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows "label [n] of m" and lets the user type the number n of the object
 * (page) to go to. A maximum below 0 says that at least -maximum objects
 * exist and the total is not yet known ("of m+").
 */
public class CTnOFmComponent extends JPanel
{
   private JTextField field = new JTextField(3);
   private JLabel ofLabel = new JLabel();
   private String of = ResourceBundle.getBundle("candle.kjr.swing.text").getString("OF");
   /**
    * The last index set; text that is not a number falls back to it.
    */
   private int current;
   private Vector listeners = new Vector();

   public CTnOFmComponent(String label, int current)
   {
      super(new FlowLayout(FlowLayout.LEFT, 2, 0));
      add(new JLabel(label));
      add(field);
      add(ofLabel);
      field.setHorizontalAlignment(JTextField.RIGHT);
      field.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            indexTyped();
         }
      });
      // The maximum starts equal to the current index until the owner sets it.
      setCurrentObjectIndex(current);
      setMaximumObjectIndex(current);
   }

   public void setCurrentObjectIndex(int index)
   {
      current = index;
      field.setText(String.valueOf(index));
   }

   public void setMaximumObjectIndex(int maximum)
   {
      // E.g. -40 shows "of 40+" and 40 shows "of 40".
      ofLabel.setText(of + " " + Math.abs(maximum) + (maximum < 0 ? "+" : ""));
   }

   public void addComponentListener(CTnOFmComponentListener l)
   {
      listeners.addElement(l);
   }

   public void removeComponentListener(CTnOFmComponentListener l)
   {
      listeners.removeElement(l);
   }

   /**
    * Keys typed in the number field go to the listener too.
    */
   public void addKeyListener(KeyListener l)
   {
      super.addKeyListener(l);
      field.addKeyListener(l);
   }

   public void removeKeyListener(KeyListener l)
   {
      super.removeKeyListener(l);
      field.removeKeyListener(l);
   }

   private void indexTyped()
   {
      int index;
      try
      {
         index = Integer.parseInt(field.getText().trim());
      }
      catch (NumberFormatException e)
      {
         // Text that is not a number is put back to the last index set, and no event is sent.
         setCurrentObjectIndex(current);
         return;
      }
      // The number goes out unchecked against the maximum, and current stays as it was until
      // setCurrentObjectIndex is called.
      CTnOFmComponentEvent e = new CTnOFmComponentEvent(this, index);
      for (int i = 0; i < listeners.size(); i++)
         ((CTnOFmComponentListener) listeners.elementAt(i)).objectIndexChanged(e);
   }
}
