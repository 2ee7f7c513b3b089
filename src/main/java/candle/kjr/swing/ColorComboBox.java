/*
 * Shows each Threshold item as its combo name beside a small colored square; any other item keeps
 * the default list rendering.
 */
package candle.kjr.swing;

import candle.kjr.util.Threshold;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A combo box of states (Thresholds), each shown as its color and name.
 */
public class ColorComboBox extends JComboBox
{
   public ColorComboBox()
   {
      setRenderer(new DefaultListCellRenderer()
      {
         public Component getListCellRendererComponent(JList list, Object value, int index,
                                                       boolean isSelected, boolean hasFocus)
         {
            // The superclass call sets the colors, font, border and default text for the selection
            // state; the Threshold branch then replaces only the text and the icon.
            super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
            if (value instanceof Threshold)
            {
               Threshold t = (Threshold) value;
               setText(t.getNameForColorCombo());
               setIcon(new StateLabel.colorBox(t.getColorForColorCombo(), 10));
            }
            return this;
         }
      });
   }

   /**
    * The name of the state selected, or null.
    */
   public String getSelectedItemName()
   {
      Object item = getSelectedItem();
      if (item instanceof Threshold)
         return ((Threshold) item).getNameForColorCombo();
      // An item that is not a Threshold, such as text typed into an editable box, is named by its
      // toString.
      return item == null ? null : item.toString();
   }
}
