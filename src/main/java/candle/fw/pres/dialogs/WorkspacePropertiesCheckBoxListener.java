/*
 * Keeps a panel's "assign as default" and "link only" check boxes mutually exclusive. The
 * constructor looks both up by key and registers itself as item listener on each one found,
 * printing an error trace when the panel or a box is missing. Selecting either box clears and
 * disables the other, and deselecting it re-enables the other. cleanup detaches the listener and
 * drops both references.
 */
package candle.fw.pres.dialogs;

import candle.kjr.panel.CPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

public class WorkspacePropertiesCheckBoxListener implements ItemListener
{
   static Unit unit = null;

   static
   {
      unit = new Unit("WorkspacePropertiesCheckBoxListener", "candle.fw.pres.dialogs", "1.1");
   }

   private JCheckBox defaultCheckBox;
   private JCheckBox linkOnlyCheckBox;

   public WorkspacePropertiesCheckBoxListener(CPanel panel)
   {
      Function function = unit.entry(entryOf.Public, "WorkspacePropertiesCheckBoxListener(CPanel)");

      // With a null panel both fields stay null, so no listener is added and itemStateChanged
      // later matches neither branch.
      if (panel != null)
      {
         this.defaultCheckBox = (JCheckBox) panel.getComponent("WS_ASSIGN_AS_DEFAULT_OPTION");
         this.linkOnlyCheckBox = (JCheckBox) panel.getComponent("WS_LINK_OPTION");

         if (defaultCheckBox != null)
         {
            defaultCheckBox.addItemListener(this);
         }
         else if (function.isTracing(classOf.Error))
         {
            function.print("ERROR: default check box reference not found");
         }

         if (linkOnlyCheckBox != null)
         {
            linkOnlyCheckBox.addItemListener(this);
         }
         else if (function.isTracing(classOf.Error))
         {
            function.print("ERROR: link only check box reference not found");
         }
      }
      else
      {
         if (function.isTracing(classOf.Error))
         {
            function.print("ERROR: panel argument is null, no listener added to workspace properties check boxes");
         }
      }

      function.exit();
   }

   public void itemStateChanged(ItemEvent event)
   {
      Function function = unit.entry(entryOf.Public, "itemStateChanged()");

      ItemSelectable source = event.getItemSelectable(); // get the item that triggered the event

      // For example, selecting default clears and disables link only, and unchecking default
      // enables link only again. If link only was selected, its setSelected(false) fires a nested
      // DESELECTED event back into this method, which just re-enables default.
      if (source == defaultCheckBox && linkOnlyCheckBox != null)
      {
         if (event.getStateChange() == ItemEvent.SELECTED)
         {
            linkOnlyCheckBox.setSelected(false);
            linkOnlyCheckBox.setEnabled(false);
         }
         else
         {
            linkOnlyCheckBox.setEnabled(true);
         }
      }
      else if (source == linkOnlyCheckBox && defaultCheckBox != null)
      {
         if (event.getStateChange() == ItemEvent.SELECTED)
         {
            defaultCheckBox.setSelected(false);
            defaultCheckBox.setEnabled(false);
         }
         else
         {
            defaultCheckBox.setEnabled(true);
         }
      }

      function.exit();
   }

   public void cleanup()
   {
      if (defaultCheckBox != null)
      {
         defaultCheckBox.removeItemListener(this);
      }

      if (linkOnlyCheckBox != null)
      {
         linkOnlyCheckBox.removeItemListener(this);
      }

      // Because the fields are cleared, any late event matches no branch, and a second cleanup
      // call does nothing because of the null checks.
      defaultCheckBox = linkOnlyCheckBox = null;
   }
}
