package candle.kjr.panel;

import candle.kjr.swing.DurationSpinner;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

/**
 * The handler every panel form has when it names none, and the base of the
 * handlers it names. setData shows the initial pool value of each component
 * that the form binds to a data key; getData stores the component values as
 * the current pool values.
 */
public class CPanelBaseHandler implements CPanelHandler
{
   /** The panel this handler serves. */
   protected CPanel tPanel;

   /** The context the panel was loaded with (Bundle.getPanel), or null. */
   protected Hashtable context;

   /**
    * Set by setData; null when the data is not a PanelDataPool.
    */
   private PanelDataPool pool;

   public CPanel tPanel()
   {
      return tPanel;
   }

   public void beforePanelBuilt(CPanelDialog dialog)
   {
   }

   public void afterPanelBuilt()
   {
   }

   public void setData(Object data)
   {
      // Any other data clears the pool, so a later getData stores nothing.
      pool = (data instanceof PanelDataPool) ? (PanelDataPool) data : null;
      // tPanel is null before attach and after cleanup.
      if (pool == null || tPanel == null)
         return;
      Enumeration nodes = tPanel.boundNodes();
      while (nodes.hasMoreElements())
      {
         CPanelTreeNode node = (CPanelTreeNode) nodes.nextElement();
         // Shows the initial values, not the current ones, each time data is set.
         Object value = pool.getInitialValue(node.getAttribute("data"));
         // A key without a value leaves the component as the form made it.
         if (value != null)
            show(node.getComponent(), value);
      }
   }

   public void getData()
   {
      if (pool == null || tPanel == null)
         return;
      Enumeration nodes = tPanel.boundNodes();
      while (nodes.hasMoreElements())
      {
         CPanelTreeNode node = (CPanelTreeNode) nodes.nextElement();
         // A component that valueOf does not know stores null as the current value.
         JComponent c = node.getComponent();
         // Labels only show their value.
         if (!(c instanceof JLabel))
            pool.setCurrentValue(node.getAttribute("data"), valueOf(c));
      }
   }

   public void afterDataLoaded()
   {
   }

   public void cleanup()
   {
      tPanel = null;
      context = null;
      pool = null;
   }

   /**
    * Package-private: called only from within this package.
    */
   void attach(CPanel panel, Hashtable context)
   {
      this.tPanel = panel;
      this.context = context;
   }

   private static void show(JComponent c, Object value)
   {
      // DurationSpinner is tested before JSpinner, so it always gets setDuration. Sliders and
      // duration spinners need a Number, and only Boolean.TRUE selects a toggle button.
      if (c instanceof DurationSpinner)
         ((DurationSpinner) c).setDuration(((Number) value).intValue());
      else if (c instanceof JSpinner)
         ((JSpinner) c).setValue(value);
      else if (c instanceof JSlider)
         ((JSlider) c).setValue(((Number) value).intValue());
      else if (c instanceof JToggleButton)
         ((JToggleButton) c).setSelected(Boolean.TRUE.equals(value));
      else if (c instanceof JComboBox)
         ((JComboBox) c).setSelectedItem(value);
      else if (c instanceof JList)
         ((JList) c).setSelectedValue(value, true);
      else if (c instanceof JTextComponent)
         ((JTextComponent) c).setText(value.toString());
      else if (c instanceof JLabel)
         ((JLabel) c).setText(value.toString());
   }

   /**
    * Mirrors show. Labels give null, but getData skips them.
    */
   private static Object valueOf(JComponent c)
   {
      if (c instanceof DurationSpinner)
         return Integer.valueOf(((DurationSpinner) c).getDuration());
      if (c instanceof JSpinner)
         return ((JSpinner) c).getValue();
      if (c instanceof JSlider)
         return Integer.valueOf(((JSlider) c).getValue());
      if (c instanceof JToggleButton)
         return Boolean.valueOf(((JToggleButton) c).isSelected());
      if (c instanceof JComboBox)
         return ((JComboBox) c).getSelectedItem();
      if (c instanceof JList)
         return ((JList) c).getSelectedValue();
      if (c instanceof JTextComponent)
         return ((JTextComponent) c).getText();
      return null;
   }
}
