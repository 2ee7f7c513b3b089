/*
 * Edits the sub-ranges that belong to one attribute. It works on copies, so the state changes only
 * when updateStateFromComponent runs. setState and setAttrFromContext must come before setData,
 * which copies the matching sets into the list model and selects the first one. Each selection
 * change goes through valueChanged: store() moves the fields into the set shown so far, then
 * show() loads the newly selected set. The buttons add, rename and delete list entries, and the
 * color box writes a list color or a chooser color into the shown set. Both validateMinMaxValue
 * and updateStateFromComponent call store() first, so the latest typing is never lost.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.pres.WindowAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Handler of the sub-ranges panel (SubRangesDialog): the colored sub-ranges a gauge
 * draws for the attribute chosen in the range settings. The gauge's state holds them
 * under "-4450", a sequence of sets each with the attribute (-4451), the sub-range's
 * name (-4452), its color (-4453), whether it is drawn (-4454), its minimum and
 * maximum (-4455, -4456) and the part of the scale's width it covers, in percent
 * (-4457, -4458).
 */
public class SubRangesPanelHandler extends CPanelBaseHandler
   implements ActionListener, ListSelectionListener
{
   private static Unit unit = new Unit("SubRangesPanelHandler", "candle.fw.pres.dialogs", "1.1");

   private static final Bundle bundle = KfwBundle.getBundle();

   /** the part of the scale's width a new sub-range covers, in percent */
   private static final int FROM_PERCENT = 70;
   /**
    * Together with FROM_PERCENT, a new sub-range covers 70 to 90 percent of the scale's width.
    */
   private static final int TO_PERCENT = 90;

   private MutablePBased state = null;
   private PBasedModel model = null;
   private String attribute = null;
   private SubRangesDialog dialog = null;
   private CPanel cPanel = null;

   private JList subRangeList = null;
   private DefaultListModel subRanges = new DefaultListModel();
   private JTextField minValue = null;
   private JTextField maxValue = null;
   private JComboBox colorBox = null;
   private JCheckBox shownBox = null;
   private JButton newButton = null;
   private JButton renameButton = null;
   private JButton deleteButton = null;

   /** the sub-range shown in the fields */
   private PropertySet shown = null;
   /**
    * True while show or chooseColor set the color box themselves, so actionPerformed ignores the
    * event this raises and does not open the chooser.
    */
   private boolean loading = false;

   /**
    * A sub-range of the list: an edited copy of its set.
    */
   private static class SubRange
   {
      /**
       * Owned by the list and edited in place; it is copied again when written back, so the state
       * never shares it.
       */
      final PropertySet set;

      SubRange(PropertySet set)
      {
         this.set = set;
      }

      public String toString()
      {
         // The JList renders entries through this, so a set with no name shows as an empty row.
         return (String) set.getProperty("-4452", "");
      }
   }

   public void afterPanelBuilt()
   {
      Function fun = unit.entry(entryOf.Public, "afterPanelBuilt()");
      super.afterPanelBuilt();
      // Must be set before button() is called, because button() looks its components up in cPanel.
      cPanel = tPanel();

      subRangeList = (JList) cPanel.getComponent("Subrange_List");
      subRangeList.setModel(subRanges);
      subRangeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      subRangeList.addListSelectionListener(this);
      minValue = (JTextField) cPanel.getComponent("Min_Value_Field");
      maxValue = (JTextField) cPanel.getComponent("Max_Value_Field");
      shownBox = (JCheckBox) cPanel.getComponent("Shown_Box");
      colorBox = (JComboBox) cPanel.getComponent("Color_ComboBox");
      // Combo items follow the color list's order and show column 1, its display name, so a combo
      // index below getColorListLength is the same row of the color list; the extra last item
      // stands for a custom color.
      for (int i = 0; i < Colors.getColorListLength(); i++)
         colorBox.addItem(Colors.getColor(i, 1));
      colorBox.addItem(bundle.getString("KFWz003000d"));
      colorBox.addActionListener(this);
      newButton = button("New_Button");
      renameButton = button("Rename_Button");
      deleteButton = button("Delete_Button");
      fun.exit();
   }

   private JButton button(String name)
   {
      JButton b = (JButton) cPanel.getComponent(name);
      b.addActionListener(this);
      return b;
   }

   public void setState(MutablePBased state)
   {
      this.state = state;
   }

   public void setModel(PBasedModel model)
   {
      this.model = model;
   }

   public void setAttrFromContext(String name)
   {
      attribute = name;
   }

   public void setDialog(SubRangesDialog dialog)
   {
      this.dialog = dialog;
   }

   /**
    * Lists the attribute's sub-ranges of the state (the dialog passes no pool).
    */
   public void setData(Object data)
   {
      Function fun = unit.entry(entryOf.Public, "setData(Object)");
      super.setData(data);
      subRanges.removeAllElements();
      // With no state or no -4450 sequence the enumeration stays null, and the loop ends at once,
      // leaving an empty list.
      Sequence all = (state == null) ? null : (Sequence) state.getProperty("-4450");
      for (Enumeration e = (all == null) ? null : all.elements(); e != null && e.hasMoreElements();)
      {
         PropertySet set = (PropertySet) e.nextElement();
         // A set with no attribute compares as the empty string; a null attribute never matches
         // any set.
         if (set.getProperty("-4451", "").equals(attribute))
            subRanges.addElement(new SubRange(new PropertySet(set)));
      }
      // Selecting index 0 goes through valueChanged, which shows that set; with no sub-ranges,
      // show(null) clears and disables the fields.
      if (subRanges.size() > 0)
         subRangeList.setSelectedIndex(0);
      else
         show(null);
      fun.exit();
   }

   /**
    * The minimum and maximum of each sub-range must be numbers, the minimum
    * not above the maximum.
    */
   protected boolean validateMinMaxValue()
   {
      Function fun = unit.entry(entryOf.Public, "validateMinMaxValue()");
      // Without this, the field values of the shown sub-range would not be checked.
      store();
      try
      {
         NumberFormat format = NumberFormat.getInstance();
         for (int i = 0; i < subRanges.size(); i++)
         {
            PropertySet set = ((SubRange) subRanges.elementAt(i)).set;
            // NumberFormat parses the leading number in the default locale, so an empty or
            // non-numeric text throws ParseException and fails the whole check.
            double min = format.parse(((String) set.getProperty("-4455", "")).trim()).doubleValue();
            double max = format.parse(((String) set.getProperty("-4456", "")).trim()).doubleValue();
            // Equal bounds pass: for example, min 5 and max 5 is valid, while min 6 and max 5
            // fails.
            if (!(min <= max))
               return fun.exitFunction(false);
         }
         return fun.exitFunction(true);
      }
      catch (ParseException e)
      {
         if (fun.isTracing(classOf.Error))
            fun.print("Exception parsing min/max values : " + e);
         return fun.exitFunction(false);
      }
   }

   /**
    * Replaces the attribute's sub-ranges in the state with the edited ones.
    */
   public void updateStateFromComponent()
   {
      Function fun = unit.entry(entryOf.Public, "updateStateFromComponent()");
      // Other attributes' sets are kept in their order, and this attribute's edited sets are
      // appended after them, so they move to the end of the sequence.
      store();
      Array all = new Array();
      Sequence old = (Sequence) state.getProperty("-4450");
      for (Enumeration e = (old == null) ? null : old.elements(); e != null && e.hasMoreElements();)
      {
         PropertySet set = (PropertySet) e.nextElement();
         if (!set.getProperty("-4451", "").equals(attribute))
            all.add(set);
      }
      for (int i = 0; i < subRanges.size(); i++)
         all.add(new PropertySet(((SubRange) subRanges.elementAt(i)).set));
      state.putProperty("-4450", all);
      fun.exit();
   }

   /**
    * Keeps the fields' values in the sub-range shown.
    */
   private void store()
   {
      // When nothing is shown (empty list, or during a delete) the fields belong to no set.
      if (shown == null)
         return;
      // Stored as trimmed text; only validateMinMaxValue parses them.
      shown.putProperty("-4455", minValue.getText().trim());
      shown.putProperty("-4456", maxValue.getText().trim());
      shown.putProperty("-4454", Boolean.valueOf(shownBox.isSelected()));
   }

   private void show(PropertySet set)
   {
      // Raised around the whole load so that setSelectedItem below does not trigger chooseColor.
      loading = true;
      shown = set;
      boolean any = set != null;
      minValue.setText(any ? (String) set.getProperty("-4455", "") : "");
      maxValue.setText(any ? (String) set.getProperty("-4456", "") : "");
      // Only Boolean.TRUE checks the box, so a missing value shows as not drawn.
      shownBox.setSelected(any && Boolean.TRUE.equals(set.getProperty("-4454")));
      String color = any ? (String) set.getProperty("-4453") : null;
      colorBox.setSelectedItem(colorName(color));
      // With no set shown, every editor and the Rename and Delete buttons are disabled.
      minValue.setEnabled(any);
      maxValue.setEnabled(any);
      shownBox.setEnabled(any);
      colorBox.setEnabled(any);
      renameButton.setEnabled(any);
      deleteButton.setEnabled(any);
      loading = false;
   }

   /**
    * The name of the color in the list, or its string form.
    */
   private static String colorName(String color)
   {
      if (color == null)
         return null;
      // The color is matched by its mapped form against column 0 of the color list, and that row's
      // column 1 display name is returned.
      String form = Colors.mapColor(color);
      for (int i = 0; i < Colors.getColorListLength(); i++)
      {
         if (Colors.getColor(i, 0).equals(form))
            return Colors.getColor(i, 1);
      }
      return color;
   }

   public void valueChanged(ListSelectionEvent e)
   {
      // Ignores the intermediate events that come while the selection is still being dragged.
      if (e.getValueIsAdjusting())
         return;
      // Stores into the set shown so far before the new one replaces the fields.
      store();
      SubRange selected = (SubRange) subRangeList.getSelectedValue();
      show(selected == null ? null : selected.set);
   }

   public void actionPerformed(ActionEvent e)
   {
      Function fun = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
      Object source = e.getSource();
      if (source == newButton)
      {
         // askName gives null on cancel or a blank name, and then nothing is added.
         String name = askName("KFWz001455", "");
         if (name != null)
         {
            PropertySet set = new PropertySet();
            set.putProperty("-4451", attribute);
            set.putProperty("-4452", name);
            // A new sub-range takes the first list color and is drawn. Its min and max come from
            // the fields, which still hold the previously shown values or are empty.
            set.putProperty("-4453", Colors.getColor(0, 0));
            set.putProperty("-4454", Boolean.TRUE);
            set.putProperty("-4455", minValue.getText().trim());
            set.putProperty("-4456", maxValue.getText().trim());
            set.putProperty("-4457", new Integer(FROM_PERCENT));
            set.putProperty("-4458", new Integer(TO_PERCENT));
            subRanges.addElement(new SubRange(set));
            // Selecting it fires valueChanged, which stores the fields into the previous set and
            // shows the new one.
            subRangeList.setSelectedIndex(subRanges.size() - 1);
         }
      }
      else if (source == renameButton && shown != null)
      {
         String name = askName("KFWz001457", (String) shown.getProperty("-4452", ""));
         if (name != null)
         {
            shown.putProperty("-4452", name);
            // The name changed inside the set, which the list does not notice, so it is repainted
            // to pick up toString.
            subRangeList.repaint();
         }
      }
      else if (source == deleteButton)
      {
         int index = subRangeList.getSelectedIndex();
         if (index >= 0)
         {
            // Cleared first so that valueChanged, fired by the removal, stores nothing into the
            // removed set.
            shown = null;
            subRanges.removeElementAt(index);
            if (subRanges.size() > 0)
               subRangeList.setSelectedIndex(Math.min(index, subRanges.size() - 1));
            else
               show(null);
         }
      }
      else if (source == colorBox && !loading && shown != null)
         chooseColor();
      fun.exit();
   }

   /**
    * The color chosen in the list, or a custom one.
    */
   private void chooseColor()
   {
      int index = colorBox.getSelectedIndex();
      // An index below the list length is a list color, stored in its column 0 form; the last item
      // opens the chooser.
      if (index < Colors.getColorListLength())
      {
         shown.putProperty("-4453", Colors.getColor(index, 0));
         return;
      }
      // The chooser starts at the sub-range's current color.
      Color current = Colors.parseColor((String) shown.getProperty("-4453"));
      Color color = JColorChooser.showDialog(WindowAdapter.getFrame(cPanel),
         bundle.getString("KFWz001460"), current);
      // Canceling the chooser returns null, and the color stays as it was.
      if (color != null)
         shown.putProperty("-4453", Colors.buildColorString(color));
      // Reselects the name of the resulting color so the box no longer shows the custom item;
      // loading keeps this from reopening the chooser.
      loading = true;
      colorBox.setSelectedItem(colorName((String) shown.getProperty("-4453")));
      loading = false;
   }

   /**
    * Asks for a sub-range's name; null when canceled or blank.
    */
   private String askName(String promptKey, String name)
   {
      // The input starts at the given name, so renaming edits the current name.
      Object answer = JOptionPane.showInputDialog(WindowAdapter.getFrame(cPanel),
         bundle.getString(promptKey), bundle.getString("KFWz001450"), JOptionPane.QUESTION_MESSAGE,
         null, null, name);
      if (answer == null || answer.toString().trim().length() == 0)
         return null;
      return answer.toString().trim();
   }

   public void cleanup()
   {
      // Detaches this handler and drops the edited sets and references before the base cleanup.
      if (subRangeList != null)
         subRangeList.removeListSelectionListener(this);
      if (colorBox != null)
         colorBox.removeActionListener(this);
      subRanges.removeAllElements();
      state = null;
      model = null;
      dialog = null;
      shown = null;
      super.cleanup();
   }
}
