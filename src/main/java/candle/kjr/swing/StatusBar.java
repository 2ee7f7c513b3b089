package candle.kjr.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A status bar of areas holding slots: area 0 fills the bar, area 1 sits at
 * its left end. Each component added goes into a slot of its own, a sunken
 * frame; a slot without a set size takes the room that is left.
 */
public class StatusBar extends JPanel
{
   /**
    * The area panels, by index; area() makes area i and every lower one still missing.
    */
   private Vector areas = new Vector();

   public StatusBar()
   {
      super(new BorderLayout(2, 0));
   }

   /**
    * Adds the component at the end of the area and returns its slot; a
    * component the area holds already keeps its slot.
    */
   public Object addComponent(JComponent component, int area)
   {
      return addComponent(component, area, -1);
   }

   /**
    * Adds the component at the position (-1: the end) of the area.
    */
   public Object addComponent(JComponent component, int area, int position)
   {
      // A component already in this area keeps its slot and place.
      Object slot = findComponent(component, area);
      if (slot != null)
         return slot;
      JPanel p = area(area);
      JPanel newSlot = new JPanel(new BorderLayout());
      newSlot.setBorder(BorderFactory.createLoweredBevelBorder());
      newSlot.add(component, BorderLayout.CENTER);
      // Any negative position appends; a position past the end is clamped to the end.
      p.add(newSlot, position < 0 ? -1 : Math.min(position, p.getComponentCount()));
      revalidate();
      repaint();
      return newSlot;
   }

   /**
    * Returns the slot of the component in the area, or null.
    */
   public Object findComponent(JComponent component, int area)
   {
      // An area not yet made holds nothing; asking does not create it.
      if (area >= areas.size() || component == null)
         return null;
      Component parent = component.getParent();
      // A component's slot is its parent; it belongs to the area only when that slot sits directly
      // in the area's panel.
      return (parent != null && parent.getParent() == areas.elementAt(area)) ? parent : null;
   }

   public void removeComponent(JComponent component, int area)
   {
      JComponent slot = (JComponent) findComponent(component, area);
      if (slot != null)
      {
         slot.remove(component);
         ((JPanel) areas.elementAt(area)).remove(slot);
         revalidate();
         repaint();
      }
   }

   /**
    * Removes a slot returned by addComponent, with its component.
    */
   public void removeComponent(Object slot)
   {
      JComponent s = (JComponent) slot;
      // Does nothing for a slot already removed or not in an area, so removing twice is harmless.
      if (s.getParent() != null && areas.contains(s.getParent()))
      {
         s.getParent().remove(s);
         s.removeAll();
         revalidate();
         repaint();
      }
   }

   /**
    * Gives the slot a fixed size: the component's size plus a margin of
    * the given pixels on each side.
    */
   public void setSlotSize(Object slot, Dimension size, int margin)
   {
      JComponent s = (JComponent) slot;
      Insets in = s.getInsets();
      // E.g. size 80x16, border insets 2 on each side, margin 1: 80+4+2 = 86 by 16+4+2 = 22.
      Dimension d = new Dimension(size.width + in.left + in.right + 2 * margin,
                                  size.height + in.top + in.bottom + 2 * margin);
      s.setPreferredSize(d);
      s.setMinimumSize(d);
      // The same minimum, preferred and maximum size, so the BoxLayout gives the slot neither more
      // nor less.
      s.setMaximumSize(d);
      revalidate();
   }

   public void cleanup()
   {
      // Empties each area, then forgets the areas and empties the bar; area() makes them anew if
      // the bar is used again.
      for (int i = 0; i < areas.size(); i++)
         ((JPanel) areas.elementAt(i)).removeAll();
      areas.removeAllElements();
      removeAll();
   }

   private JPanel area(int area)
   {
      while (areas.size() <= area)
      {
         JPanel p = new JPanel();
         p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
         p.setOpaque(false);
         // Area 0 takes the center; every later area goes to the west side.
         add(p, areas.size() == 0 ? BorderLayout.CENTER : BorderLayout.WEST);
         areas.addElement(p);
      }
      return (JPanel) areas.elementAt(area);
   }
}
