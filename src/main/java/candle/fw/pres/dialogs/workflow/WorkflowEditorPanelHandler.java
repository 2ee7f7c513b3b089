package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Handler of the policy details form of the workflow editor
 * (panels/workfloweditorpanel.ser): the policy's name, description, start
 * options and the activities of its workflow. It also tells which policy
 * versions this editor can edit.
 *
 * A policy is a PBased with the properties 16941 (name), 16945 (description),
 * 16938 (version), 16931 (auto start), 16932 (restart), 16934 (limit restarts),
 * each "*YES" or "*NO", 16946 (distributed, "Y" or "N") and ACTIVITIES, the
 * activities in the order they run: PropertySets holding the kind of activity
 * (-1021, the bundle key of its text) and its argument (-1020).
 */
public class WorkflowEditorPanelHandler extends CPanelBaseHandler
   implements ActionListener, ListSelectionListener
{
   static Unit unit = new Unit("WorkflowEditorPanelHandler", "candle.fw.pres.dialogs.workflow", "1.0");

   /** The version this editor gives the policies it saves. */
   public static final String VERSION = "610";

   /** The property of a policy that holds its activities. */
   public static final String ACTIVITIES = "16950";

   /** Pool key: Boolean, true while the policy may not be changed. */
   public static final String READ_ONLY = "READ_ONLY";

   /** The kinds of activity, by the bundle key of their text. */
   static final String[] KINDS = {
      "KFWwf022aa", "KFWwf022ab", "KFWwf022ac", "KFWwf022ag", "KFWwf022aq",
      "KFWwf022ar", "KFWwf022as", "KFWwf022at", "KFWwf022an", "KFWwf022ap" };

   /** The texts of the kinds in the activity choice, without their argument. */
   static final String[] KIND_NAMES = {
      "KFWwf022aaa", "KFWwf022aab", "KFWwf022ad", "KFWwf022ae", "KFWwf022aq",
      "KFWwf022ar", "KFWwf022as", "KFWwf022at", "KFWwfsc001", "KFWwfsc002" };

   /**
    * The order of these property ids matches the check boxes in flags, built in afterPanelBuilt;
    * FLAGS[i] is read into and written from flags[i].
    */
   private static final String[] FLAGS = { "16931", "16932", "16934" };

   private Bundle bundle = KfwBundle.getBundle();
   private PBasedPanelDataPool thePool;

   private JCheckBox[] flags;
   private JCheckBox distributed;
   private JList activityList;
   private JComboBox activityKind;
   private JButton addButton;
   private JButton removeButton;
   private DefaultListModel activities;
   private boolean readOnly;

   /**
    * Whether this editor can edit a policy of the version given, which may be
    * marked with the "?" of getVersionFromHandler. A version that is no number
    * or newer than this editor's cannot be edited.
    */
   public static boolean okToEdit(String version)
   {
      Function f = unit.entry(entryOf.Public, "okToEdit(String)");
      boolean ok = false;
      if (version != null)
      {
         // A version already marked by getVersionFromHandler is judged by its number, so "?700" is
         // checked as 700.
         String number = version.startsWith("?") ? version.substring(1) : version;
         try
         {
            // Versions are compared as numbers, so "95" is editable although it sorts after "610"
            // as text. Spaces around the number are ignored. A version that is no number leaves ok
            // false.
            ok = Integer.parseInt(number.trim()) <= Integer.parseInt(VERSION);
         }
         catch (NumberFormatException e)
         {
         }
      }
      return f.exitFunction(ok);
   }

   /**
    * The version as the policy lists show it: unchanged when this editor can
    * edit it, else marked with a leading "?".
    */
   public static String getVersionFromHandler(String version)
   {
      Function f = unit.entry(entryOf.Public, "getVersionFromHandler(String)");
      // A missing version is shown as an empty string, not as "?".
      if (version == null)
         version = "";
      else if (!okToEdit(version))
         version = "?" + version;
      return (String) f.exitFunction(version);
   }

   public void afterPanelBuilt()
   {
      Function f = unit.entry(entryOf.Public, "afterPanelBuilt()");
      super.afterPanelBuilt();
      CPanel cPanel = tPanel();
      // This order must match FLAGS: auto start, restart, limit restarts.
      flags = new JCheckBox[] {
         (JCheckBox) cPanel.getComponent("AUTO_START"),
         (JCheckBox) cPanel.getComponent("RESTART"),
         (JCheckBox) cPanel.getComponent("LIMIT_RESTARTS") };
      distributed = (JCheckBox) cPanel.getComponent("DISTRIBUTED");
      activityList = (JList) cPanel.getComponent("ACTIVITY_LIST");
      activityKind = (JComboBox) cPanel.getComponent("ACTIVITY_KIND");
      addButton = (JButton) cPanel.getComponent("ADD_ACTIVITY");
      removeButton = (JButton) cPanel.getComponent("REMOVE_ACTIVITY");

      activities = new DefaultListModel();
      activityList.setModel(activities);
      // The choice lists the kinds in KIND_NAMES order, so its selected index also indexes KINDS.
      // Both arrays must keep the same length and order.
      for (int i = 0; i < KIND_NAMES.length; i++)
         activityKind.addItem(bundle.getString(KIND_NAMES[i]));
      activityList.addListSelectionListener(this);
      addButton.addActionListener(this);
      removeButton.addActionListener(this);
      f.exit();
   }

   /**
    * Shows the policy in the pool's initial values.
    */
   public void setData(Object data)
   {
      Function f = unit.entry(entryOf.Public, "setData(Object)");
      // Data of any other type is ignored, and the form keeps the pool it had.
      if (data instanceof PBasedPanelDataPool)
      {
         thePool = (PBasedPanelDataPool) data;
         super.setData(data);
         for (int i = 0; i < FLAGS.length; i++)
            flags[i].setSelected("*YES".equals(thePool.getInitialValue(FLAGS[i])));
         distributed.setSelected("Y".equals(thePool.getInitialValue("16946")));

         // The list is emptied first so that showing another policy does not append to the last
         // one's activities.
         activities.clear();
         // A policy without the ACTIVITIES property shows an empty list.
         Array list = (Array) thePool.getInitialValue(ACTIVITIES);
         if (list != null)
         {
            for (Enumeration e = list.elements(); e.hasMoreElements();)
               activities.addElement(new Activity((PBased) e.nextElement()));
         }
         // Without a READ_ONLY entry the policy can be changed.
         Boolean ro = (Boolean) thePool.getInitialValue(READ_ONLY);
         readOnly = ro != null && ro.booleanValue();
         for (int i = 0; i < flags.length; i++)
            flags[i].setEnabled(!readOnly);
         distributed.setEnabled(!readOnly);
         activityKind.setEnabled(!readOnly);
         addButton.setEnabled(!readOnly);
         // Remove stays off until a row is selected; valueChanged turns it on.
         removeButton.setEnabled(false);
      }
      f.exit();
   }

   /**
    * Stores what the form shows as the pool's current values, in the form a
    * policy holds them.
    */
   public void getData()
   {
      Function f = unit.entry(entryOf.Public, "getData()");
      super.getData();
      for (int i = 0; i < FLAGS.length; i++)
         thePool.setCurrentValue(FLAGS[i], flags[i].isSelected() ? "*YES" : "*NO");
      thePool.setCurrentValue("16946", distributed.isSelected() ? "Y" : "N");
      Array list = new Array();
      for (Enumeration e = activities.elements(); e.hasMoreElements();)
         list.add(((Activity) e.nextElement()).properties);
      thePool.setCurrentValue(ACTIVITIES, list);
      f.exit();
   }

   /**
    * Add asks for the argument of the kind of activity chosen and appends the
    * activity; Remove drops the activities selected.
    */
   public void actionPerformed(ActionEvent e)
   {
      Function f = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
      if (e.getSource() == addButton)
      {
         // The index is -1 when no kind is chosen, and then nothing is added.
         int kind = activityKind.getSelectedIndex();
         String argument = JOptionPane.showInputDialog(activityList,
            activityKind.getSelectedItem(), bundle.getString("KFWwf050"),
            JOptionPane.QUESTION_MESSAGE);
         // Cancel gives null and a blank answer adds nothing. The argument is stored trimmed.
         if (kind >= 0 && argument != null && argument.trim().length() > 0)
         {
            PropertySet activity = new PropertySet();
            activity.putProperty("-1021", KINDS[kind]);
            activity.putProperty("-1020", argument.trim());
            activities.addElement(new Activity(activity));
         }
      }
      else if (e.getSource() == removeButton)
      {
         int[] rows = activityList.getSelectedIndices();
         // Rows are removed from the highest index down, since removing a lower row first would
         // shift the rest. With rows {1, 3}, removing 1 first would move row 3 to 2.
         for (int i = rows.length - 1; i >= 0; i--)
            activities.removeElementAt(rows[i]);
      }
      f.exit();
   }

   public void valueChanged(ListSelectionEvent e)
   {
      // Remove stays off for a read-only policy, even with a selection.
      removeButton.setEnabled(!readOnly && activityList.getSelectedIndex() >= 0);
   }

   public void cleanup()
   {
      Function f = unit.entry(entryOf.Public, "cleanup()");
      // addButton is null only if afterPanelBuilt never ran, and then no listeners were added.
      if (addButton != null)
      {
         activityList.removeListSelectionListener(this);
         addButton.removeActionListener(this);
         removeButton.removeActionListener(this);
      }
      thePool = null;
      super.cleanup();
      f.exit();
   }

   /**
    * An activity of the list, shown as the text of its kind with its argument.
    */
   private class Activity
   {
      final PBased properties;

      Activity(PBased properties)
      {
         this.properties = properties;
      }

      public String toString()
      {
         // The kind's bundle text is a pattern whose {0} takes the argument. A kind with no text
         // shows the argument alone.
         String pattern = bundle.getString((String) properties.getProperty("-1021"));
         return FixMessageFormat.format(pattern == null ? "{0}" : pattern,
                                        new Object[] {properties.getProperty("-1020")});
      }
   }
}
