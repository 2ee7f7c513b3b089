package candle.kjr.swing;

import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Makes lists whose elements can be inserted afterwards.
 */
public class ControlFactory
{
   public static JList makeJList(Enumeration elements)
   {
      // A DefaultListModel, which insertElementAt casts to; lists made otherwise give a
      // ClassCastException there.
      DefaultListModel model = new DefaultListModel();
      while (elements.hasMoreElements())
         model.addElement(elements.nextElement());
      return new JList(model);
   }

   /**
    * Inserts obj at the index (past the end: at the end) of a list made by makeJList.
    */
   public static void insertElementAt(JList list, Object obj, int index)
   {
      DefaultListModel model = (DefaultListModel) list.getModel();
      // An index past the end is clamped, e.g. 9 in a list of 3 inserts at 3; a negative index is
      // passed on as it is.
      model.insertElementAt(obj, Math.min(index, model.getSize()));
   }
}
