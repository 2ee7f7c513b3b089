/*
 * Lays out a popup's menu items in a column shifted up by the scroll bar's value, which counts
 * pixels, and sizes the popup to the first visibleCount items. show measures the items and sets
 * the scroll bar's range before opening; each scroll bar change relays the items. Items added
 * through add(JMenuItem) also close the popup when chosen and scroll themselves into view when
 * armed. The scroll bar is itself a child of the menu, so every loop over the children skips it.
 */
package candle.kjr.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A popup menu that shows a set number of its items and scrolls the rest.
 * The items are the menu's own children, so the menu selection reaches them
 * (mouse and keys); a scroll bar beside them (or the mouse wheel) moves them,
 * and the item selected by the keys is scrolled into view.
 */
public class ScrollablePopupMenu extends JPopupMenu
{
   private JScrollBar scroller = new JScrollBar(JScrollBar.VERTICAL);
   /**
    * Number of items the popup shows at once; zero or less shows them all.
    */
   private int visibleCount = 10;
   private ChangeListener follower = new ChangeListener()
   {
      public void stateChanged(ChangeEvent e)
      {
         JMenuItem item = (JMenuItem) e.getSource();
         if (!item.isArmed())
            return;
         // Undoes the layout's shift to get the item's offset from the top of the column. Example:
         // value 40, inset 1 and item at y 21 gives top 60, past the visible top of 40.
         int top = item.getY() - getInsets().top + scroller.getValue();
         // Scrolls just far enough to show the whole item, to its top when above the view or its
         // bottom when below.
         if (top < scroller.getValue())
            scroller.setValue(top);
         else if (top + item.getHeight() > scroller.getValue() + scroller.getVisibleAmount())
            scroller.setValue(top + item.getHeight() - scroller.getVisibleAmount());
      }
   };
   private ActionListener closer = new ActionListener()
   {
      public void actionPerformed(ActionEvent e)
      {
         setVisible(false);
      }
   };

   public ScrollablePopupMenu(Frame owner)
   {
      setLayout(new ItemLayout());
      scroller.setUnitIncrement(16);
      scroller.addAdjustmentListener(new AdjustmentListener()
      {
         public void adjustmentValueChanged(AdjustmentEvent e)
         {
            // The scroll bar's value enters only through ItemLayout, so a new value needs a fresh
            // layout to move the items.
            doLayout();
            repaint();
         }
      });
      addMouseWheelListener(new MouseWheelListener()
      {
         public void mouseWheelMoved(MouseWheelEvent e)
         {
            // One wheel unit moves the unit increment of 16 pixels; setValue keeps the value
            // inside the scroll bar's range.
            scroller.setValue(scroller.getValue() + e.getUnitsToScroll() * scroller.getUnitIncrement());
         }
      });
      // super.add, since the scroll bar is not a menu item and must not get the item listeners.
      super.add(scroller);
   }

   public JMenuItem add(JMenuItem item)
   {
      item.addActionListener(closer);
      item.addChangeListener(follower);
      return super.add(item);
   }

   public void removeAll()
   {
      // Detaches the listeners given by add before the items are dropped.
      Component[] c = getComponents();
      for (int i = 0; i < c.length; i++)
      {
         if (c[i] instanceof JMenuItem)
         {
            ((JMenuItem) c[i]).removeActionListener(closer);
            ((JMenuItem) c[i]).removeChangeListener(follower);
         }
      }
      super.removeAll();
      // removeAll also takes away the scroll bar, so it is put back.
      super.add(scroller);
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
      // all is the height of every item, height the height of the first visibleCount of them.
      // Example: 15 items of 20 pixels with a count of 10 give 300 and 200, so the bar shows and
      // can scroll 100 pixels.
      int all = 0;
      int height = 0;
      for (int i = 0, n = 0; i < getComponentCount(); i++)
      {
         if (getComponent(i) == scroller)
            continue;
         int h = getComponent(i).getPreferredSize().height;
         all += h;
         if (visibleCount <= 0 || n++ < visibleCount)
            height += h;
      }
      scroller.setVisible(all > height);
      // The visible amount is the popup's content height, which ItemLayout reports as its
      // preferred height; the value restarts at 0 on every show.
      scroller.setValues(0, height, 0, all);
      super.show(invoker, x, y);
   }

   /**
    * The items one below the other, moved up by the scroll bar's value, the
    * scroll bar (when shown) at the right; as high as the visible items.
    */
   private class ItemLayout implements LayoutManager
   {
      public void addLayoutComponent(String name, Component c)
      {
      }

      public void removeLayoutComponent(Component c)
      {
      }

      public Dimension preferredLayoutSize(Container parent)
      {
         Insets in = getInsets();
         int width = 0;
         for (int i = 0; i < getComponentCount(); i++)
         {
            if (getComponent(i) != scroller)
               width = Math.max(width, getComponent(i).getPreferredSize().width);
         }
         // The bar's width is added only when it shows, so a short menu is not made wider.
         if (scroller.isVisible())
            width += scroller.getPreferredSize().width;
         // The height comes from the scroll bar's visible amount set in show, not from the items.
         return new Dimension(width + in.left + in.right, scroller.getVisibleAmount() + in.top + in.bottom);
      }

      public Dimension minimumLayoutSize(Container parent)
      {
         return preferredLayoutSize(parent);
      }

      public void layoutContainer(Container parent)
      {
         Insets in = getInsets();
         int width = getWidth() - in.left - in.right;
         if (scroller.isVisible())
         {
            width -= scroller.getPreferredSize().width;
            // The scroll bar fills the right edge over the full inner height; the items get the
            // rest of the width.
            scroller.setBounds(in.left + width, in.top, scroller.getPreferredSize().width, getHeight() - in.top - in.bottom);
         }
         // Items start above the top inset by the scroll value; those above or below the popup
         // fall outside it.
         int y = in.top - scroller.getValue();
         for (int i = 0; i < getComponentCount(); i++)
         {
            Component c = getComponent(i);
            if (c == scroller)
               continue;
            c.setBounds(in.left, y, width, c.getPreferredSize().height);
            y += c.getHeight();
         }
      }
   }
}
