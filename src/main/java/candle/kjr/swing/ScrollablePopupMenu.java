package candle.kjr.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * A popup menu that shows a set number of its items and scrolls the rest.
 */
public class ScrollablePopupMenu extends JPopupMenu
{
   private JPanel items = new JPanel();
   private JScrollPane scroller = new JScrollPane(items);
   private int visibleCount = 10;
   private ActionListener closer = new ActionListener()
   {
      public void actionPerformed(ActionEvent e)
      {
         setVisible(false);
      }
   };

   public ScrollablePopupMenu(Frame owner)
   {
      items.setLayout(new BoxLayout(items, BoxLayout.Y_AXIS));
      scroller.setBorder(null);
      scroller.getVerticalScrollBar().setUnitIncrement(16);
      super.add(scroller);
   }

   public JMenuItem add(JMenuItem item)
   {
      item.addActionListener(closer);
      items.add(item);
      return item;
   }

   public void removeAll()
   {
      Component[] c = items.getComponents();
      for (int i = 0; i < c.length; i++)
      {
         if (c[i] instanceof JMenuItem)
            ((JMenuItem) c[i]).removeActionListener(closer);
      }
      items.removeAll();
   }

   public void setVisibleElementCount(int count)
   {
      visibleCount = count;
   }

   /**
    * The size of the first visibleCount items (with room for the scroll bar
    * when there are more).
    */
   public void show(Component invoker, int x, int y)
   {
      Dimension d = items.getPreferredSize();
      int n = items.getComponentCount();
      if (n > visibleCount && visibleCount > 0)
      {
         int height = 0;
         for (int i = 0; i < visibleCount; i++)
            height += items.getComponent(i).getPreferredSize().height;
         d = new Dimension(d.width + scroller.getVerticalScrollBar().getPreferredSize().width, height);
      }
      scroller.setPreferredSize(d);
      super.show(invoker, x, y);
   }
}
