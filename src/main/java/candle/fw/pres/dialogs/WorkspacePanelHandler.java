/*
 * Prepares the workspace properties panel once it has been built. It looks up the name,
 * description and option check boxes by key, caps the name length, and sizes and wraps the
 * description area. The product-provided option is kept only when the current user holds the
 * workspace admin-mode permission and the global context reports candle mode. In every other case
 * that option is removed from the options panel, and the component left last gets a bottom inset
 * of 4. registerComponentListeners then attaches one shared listener to each kept check box and
 * sets accessibility text, and deregisterComponentListeners detaches it. Both depend on the fields
 * that afterPanelBuilt fills.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.UserManager;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextArea;

public class WorkspacePanelHandler extends CPanelBaseHandler implements KfwIds
{
   // maximum number of characters allowed in the workspace name
   private final static int MAX_NAME_LENGTH = 72;

   // tracing variables
   private static Unit unit = null;

   static {unit = new Unit("WorkspacePanelHandler", "candle.fw.pres.dialogs", "1.6");}

   private Bundle bundle;
   private CPanel cPanel;

   private FixedLengthTextField tfName;
   private JTextArea taDescription;
   private JCheckBox cbDefaultOption;
   private JCheckBox cbEditableOption;
   private JCheckBox cbLinkTargetOption;
   /**
    * Set only on the admin-plus-candle-mode path of afterPanelBuilt and null otherwise, so
    * register and deregister test it before use.
    */
   private JCheckBox cbProductProvidedOption;

   /**
    * Created by the first registerComponentListeners call, and its non-null value makes later
    * calls add nothing. deregisterComponentListeners leaves it set, so a register call after a
    * deregister does not reattach it.
    */
   private ActionListener optionsListener;

   public WorkspacePanelHandler()
   {
      Function function = unit.entry(entryOf.Public, "WorkspacePanelHandler()");
      bundle = (KfwBundle.getBundle());
      function.exit();
   }

   @Override
   public void afterPanelBuilt()
   {
      Function function = unit.entry(entryOf.Public, "afterPanelBuilt()");
      super.afterPanelBuilt();

      // Must be assigned before removeCandleOption runs, since that method reads cPanel.
      cPanel = tPanel();

      // Each cast assumes the panel definition maps the key to that component type, otherwise a
      // ClassCastException is thrown. A null lookup fails at the next method call.
      tfName = (FixedLengthTextField) cPanel.getComponent("WS_NAME");
      tfName.setMaxLength(MAX_NAME_LENGTH);

      taDescription = (JTextArea) cPanel.getComponent("WS_DESCRIPTION");

      cbDefaultOption = (JCheckBox) cPanel.getComponent("WS_ASSIGN_AS_DEFAULT_OPTION");
      cbEditableOption = (JCheckBox) cPanel.getComponent("WS_EDITABLE_OPTION");
      cbLinkTargetOption = (JCheckBox) cPanel.getComponent("WS_LINK_OPTION");

      // Permission missing means remove the option. Permission plus candle mode means keep the
      // option and cache it. Permission without candle mode means remove the option.
      if ( UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE") == false )
      {
         removeCandleOption();
      }
      else
      {
         if ( UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE") == true &&
               CNPGlobalAppContext.isCandleModeEnabled() == true )
         {
            cbProductProvidedOption = (JCheckBox) cPanel.getComponent("WS_PRODUCT_PROVIDED_OPTION");
         }
         else
         {
            removeCandleOption();
         }
      }

      // A preferred size of 40 columns by 3 rows, with long text wrapped at word boundaries rather
      // than mid-word.
      taDescription.setColumns(40);
      taDescription.setRows(3);
      taDescription.setLineWrap(true);
      taDescription.setWrapStyleWord(true);

      // Runs last, after cbProductProvidedOption has been set or left null, so the listener
      // reaches that box only when it was kept.
      registerComponentListeners();
      function.exit();
   }

   private void registerComponentListeners()
   {
      Function function = unit.entry(entryOf.Private, "registerComponentListeners()");

      if ( optionsListener == null )
      {
         optionsListener = new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
            }
         };

         cbDefaultOption.addActionListener(optionsListener);
         {
            // Both the accessible name and the accessible description take the check box's visible
            // label text.
            cbDefaultOption.getAccessibleContext().setAccessibleName(cbDefaultOption.getText());
            cbDefaultOption.getAccessibleContext().setAccessibleDescription(cbDefaultOption.getText());
         }

         cbEditableOption.addActionListener(optionsListener);
         {
            cbEditableOption.getAccessibleContext().setAccessibleName(cbEditableOption.getText());
            cbEditableOption.getAccessibleContext().setAccessibleDescription(cbEditableOption.getText());
         }

         cbLinkTargetOption.addActionListener(optionsListener);
         {
            cbLinkTargetOption.getAccessibleContext().setAccessibleName(cbLinkTargetOption.getText());
            cbLinkTargetOption.getAccessibleContext().setAccessibleDescription(cbLinkTargetOption.getText());
         }
         if ( cbProductProvidedOption != null )
         {
            cbProductProvidedOption.addActionListener(optionsListener);
         }
      }

      function.exit();
   }

   private void deregisterComponentListeners()
   {
      Function function = unit.entry(entryOf.Private, "deregisterComponentListeners()");

      // If register never ran, there is no listener to remove and nothing is touched.
      if ( optionsListener != null )
      {
         cbDefaultOption.removeActionListener(optionsListener);
         cbEditableOption.removeActionListener(optionsListener);
         cbLinkTargetOption.removeActionListener(optionsListener);
         if ( cbProductProvidedOption != null )
         {
            cbProductProvidedOption.removeActionListener(optionsListener);
         }
      }

      function.exit();
   }

   // removes the product provided option and restores the bottom inset of the last remaining option
   private void removeCandleOption()
   {
      try
      {
         // Once the option is removed, whatever component now has the highest index in the options
         // panel is treated as the last row.
         JComponent panel = cPanel.getComponent("WS_OPTIONS_PANEL");
         panel.remove(cPanel.getComponent("WS_PRODUCT_PROVIDED_OPTION"));

         Component lastComponent = panel.getComponent(panel.getComponentCount()-1);

         GridBagLayout gbl = (GridBagLayout) panel.getLayout();
         // GridBagLayout.getConstraints returns a copy, so the changed inset only takes effect
         // through the setConstraints call that follows.
         GridBagConstraints constraints = gbl.getConstraints(lastComponent);
         constraints.insets.bottom = 4;
         gbl.setConstraints(lastComponent, constraints);

         // Re-lays out the options panel so the removal and the new inset show.
         panel.validate();
      }
      catch (Exception e)
      {

      }
   }
}
