/*
 * Builds a dialog around a loaded panel holding a name text field and a description text area, and
 * keeps the OK button in step with whether both are valid. The constructor loads the panel and
 * caps each field's length through the subclass's getMaxLength. It then lets initPanel fill the
 * panel and registers listeners, and it throws FailedOperationException if the panel cannot be
 * loaded. Every insert or removal in either field's document runs syncOK, which checks both fields
 * against the subclass's length limits and moves the default button between OK and Cancel. Focus
 * on a field shows that field's subclass prompt in the status line, and cleanup removes the
 * listeners and drops all references.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextArea;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Base dialog to edit the Name and Description properties.
 */
public abstract class BaseNavigatorPropertiesDialog extends DialogAdapter
{
   /**
    * Trace unit shared by all instances; the constructor and the traced public methods open a
    * Function from it with entry and close it with exit.
    */
   private static Unit unit = null;
   static
   {
      unit = new Unit("BaseNavigatorPropertiesDialog", "candle.fw.pres.dialogs", "1.2");
   }

   protected Bundle bundle = null;

   protected ResourceBundle msgBundle = null;

   protected CPanel panel = null;

   /**
    * Component ids used to look the two fields up in the loaded panel; isFieldValid also uses them
    * to pick a field, treating any id other than NameId as the description.
    */
   static String NameId = "NAME";
   static String DescriptionId = "DESCRIPTION";

   /**
    * Property ids passed to the subclass's getMinLength and getMaxLength for the name and the
    * description.
    */
   private static String propertyName = "-1022";
   private static String propertyDescription = "-1023";

   protected FixedLengthTextField nameField = null;
   protected FixedLengthTextArea descField = null;
   protected PanelDataPool panelDataPool = null;
   protected MutablePBased itemDescription;
   protected MutablePBased viewDescription;
   /**
    * Set only by editCancel and read through wasDialogCanceled.
    */
   protected boolean dialogCanceled = false;
   protected Exception dialogException = null;
   protected boolean readOnly;
   /**
    * Both listeners are created once by registerComponentListeners and nulled by
    * deregisterComponentListeners, so a repeated registration call adds no duplicates.
    */
   private TextInputFieldListener textInputListener;
   private FocusListener promptListener;

   /**
    * BaseNavigatorPropertiesDialog constructor.
    * 
    * @param container
    *           the parent container of this dialog
    * @param name
    *           the name of the panel to load
    * @param title
    *           the title of this dialog
    * @param resizeToSize
    *           if not null, the dialog gets a fixed size
    * @param localDescription
    *           the local description
    * @param viewDescription
    *           the description of the view
    * @param readOnly
    *           whether the fields can be edited
    */
   protected BaseNavigatorPropertiesDialog(Container container, String name, String title, Dimension resizeToSize, PBased localDescription,
            PBased viewDescription, boolean readOnly)
   {
      super(container, true, (readOnly ? 9 : 11), (!readOnly));

      Object[] parmList = null;
      Function function = unit.entry(entryOf.Public, "BaseNavigatorPropertiesDialog(Container,String,PBased,PBased,boolean)");

      bundle = KfwBundle.getBundle();
      msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
      // A non-null description that is not a MutablePBased throws ClassCastException here.
      this.itemDescription = (MutablePBased) localDescription;
      this.viewDescription = (MutablePBased) viewDescription;
      this.readOnly = readOnly;
      setTitle(title);

      setResizable(true);

      this.panel = (CPanel) KfwBundle.getBundle().getPanel(name, false);
      if (panel != null)
      {
         // The panel must hold a FixedLengthTextField under NameId and a FixedLengthTextArea under
         // DescriptionId; getMaxLength runs here, during the superclass part of construction,
         // before any subclass constructor body has run.
         nameField = (FixedLengthTextField) panel.getComponent(NameId);
         nameField.setMaxLength(getMaxLength(propertyName));
         // Tags the document with the id of its field.
         nameField.getDocument().putProperty("-1020", NameId);
         setAccessibilityInfo(nameField, ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_NAME_FIELD_LABEL"),
                  ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_NAME_FIELD_LABEL"));
         descField = (FixedLengthTextArea) panel.getComponent(DescriptionId);
         // Same tag as on the name document, holding the id of the description field.
         descField.getDocument().putProperty("-1020", DescriptionId);
         descField.setColumns(40);
         descField.setRows(3);
         descField.setLineWrap(true);
         descField.setWrapStyleWord(true);
         descField.setMaxLength(getMaxLength(propertyDescription));
         setAccessibilityInfo(descField, ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString(
                  "ACC_DESCRIPTION_FIELD_LABEL"), ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString(
                  "ACC_DESCRIPTION_FIELD_LABEL"));

         panelDataPool = (PanelDataPool) new PBasedPanelDataPool();

         // initPanel sees the panel before setData attaches the new data pool to it.
         initPanel(panel);

         panel.setData(panelDataPool);

         getClientPane().add(panel, BorderLayout.CENTER);

         // Packing comes before the fixed-size and centering steps, so centering uses the packed
         // size unless the fixed size replaces it.
         getWindow().pack();
         nameField.requestFocus();

         // Listeners are attached only now, so text that initPanel puts into the fields raises no
         // syncOK call; the OK button's starting state is set directly below instead.
         registerComponentListeners();
         setStatus(" ");

         // A read-only dialog enables button 1 at once and disables both fields; an editable one
         // starts with button 1 disabled until an edit makes both fields valid in syncOK.
         if (readOnly)
         {
            buttonPanel.setEnabled(1, true);
            nameField.setEnabled(false);
            descField.setEnabled(false);
         }
         else
         {
            buttonPanel.setEnabled(1, false);
         }
         buttonPanel.getButton(1).setDefaultCapable(true);
         JButton cancel = buttonPanel.getButton(2);
         if (cancel != null)
            cancel.setDefaultCapable(true);

         Window win = getWindow();

         // A non-null resizeToSize switches the dialog to a fixed size.
         if (resizeToSize != null)
         {
            // The dimensions held in resizeToSize are not read; any non-null value gives 550 by
            // 500.
            win.setSize(new Dimension(550, 500));
         }

         Toolkit tk = dialog.getToolkit();
         Dimension size2 = tk.getScreenSize();
         // Centres the window on the screen: with a 1920 by 1080 screen and a 550 by 500 window it
         // is placed at (685, 290).
         dialog.setLocation((size2.width - win.getSize().width) / 2, (size2.height - win.getSize().height) / 2);
      }
      else
      {
         if (function.isTracing(classOf.Error))
            function.print("Error: Construction of Properties dialog has failed");

         // This path throws without calling function.exit.
         throw new FailedOperationException();
      }
      function.exit();
   }

   /**
    * Returns null for a null key without touching the pool; after cleanup the pool is null, and a
    * non-null key then throws NullPointerException.
    */
   Object getData(String panelDataKey)
   {
      Object result = null;
      if (panelDataKey != null)
      {
         result = panelDataPool.getCurrentValue(panelDataKey);
      }
      return result;
   }

   /**
    * Returns the minimum length permitted for the property specified by "propertyId".
    * 
    * @param propertyId
    */
   protected abstract int getMinLength(String propertyId);

   /**
    * Returns the maximum length permitted for the property specified by "propertyId".
    * 
    * @param propertyId
    */
   protected abstract int getMaxLength(String propertyId);

   /**
    * Registers listeners for all components.
    */
   public void registerComponentListeners()
   {
      Object[] parmList = null;
      Function function = unit.entry(entryOf.Public, "registerComponentListeners()");

      // Without a panel, the base class registration is used instead.
      if (panel == null)
      {
         super.registerComponentListeners();
      }
      else
      {
         // The listener goes on each field's Document rather than on the field, so every text
         // change reaches syncOK.
         if (textInputListener == null)
         {
            // Register my listeners to receive document events from
            // the text fields.
            textInputListener = new TextInputFieldListener();
            if (nameField != null)
            {
               nameField.getDocument().addDocumentListener(textInputListener);
            }
            if (descField != null)
            {
               descField.getDocument().addDocumentListener(textInputListener);
            }
         }
         // Register my listeners to receive focus events from
         // the component fields.
         if (promptListener == null)
         {
            // The focus listener is created only when both fields exist; otherwise promptListener
            // stays null and a later call tries again.
            if (nameField != null && descField != null)
            {
               promptListener = new FocusListener()
               {
                  public void focusLost(FocusEvent e)
                  {
                     // The panel check makes events that arrive after cleanup has nulled the panel
                     // do nothing.
                     if (panel != null)
                     {
                        setStatus(" ");
                     }
                  }

                  public void focusGained(FocusEvent e)
                  {
                     if (panel != null)
                     {
                        String prompt = null;
                        Component c = e.getComponent();
                        if (c == nameField)
                        {
                           prompt = getPropertiesNamePromptText();
                           setStatus(prompt);
                        }
                        else if (e.getComponent() == descField)
                        {
                           prompt = getPropertiesDescPromptText();
                           setStatus(prompt);
                        }
                        // The prompt also becomes the component's accessible description, so
                        // assistive technology reads the same text as the status line.
                        if (c instanceof JComponent && prompt != null)
                        {
                           c.getAccessibleContext().setAccessibleDescription(prompt);
                        }
                     }
                  }
               };
               nameField.addFocusListener(promptListener);
               descField.addFocusListener(promptListener);
            }
         }
      }
      function.exit();
   }

   /**
    * Returns the name field so that it takes focus first, matching the requestFocus call in the
    * constructor.
    */
   protected Component getInitialFocusComponent()
   {
      return nameField;
   }

   /**
    * Unregisters listeners for all components.
    */
   public void deregisterComponentListeners()
   {
      Object[] parmList = null;
      Function function = unit.entry(entryOf.Public, "deregisterComponentListeners()");

      // Document listeners are removed only when a panel is present, focus listeners are removed
      // either way, and the base class deregistration always runs last.
      if (panel != null && textInputListener != null)
      {
         if (nameField != null)
         {
            nameField.getDocument().removeDocumentListener(textInputListener);
         }
         if (descField != null)
         {
            descField.getDocument().removeDocumentListener(textInputListener);
         }
         textInputListener = null;
      }
      if (promptListener != null)
      {
         if (nameField != null)
         {
            nameField.removeFocusListener(promptListener);
         }
         if (descField != null)
         {
            descField.removeFocusListener(promptListener);
         }
         promptListener = null;
      }
      super.deregisterComponentListeners();
      function.exit();
   }

   /**
    * This method handles the input from the CANCEL button.
    * 
    * @param e
    *           EditEvent - event generated from the CANCEL pushbutton
    */
   public void editCancel(EditEvent e)
   {
      Object[] parmList = null;
      Function function = unit.entry(entryOf.Public, "editCancel(EditEvent)");

      // Because the flag is set before close(), wasDialogCanceled already reports true while
      // closing runs.
      dialogCanceled = true;
      close();
      function.exit();
   }

   public boolean wasDialogCanceled()
   {
      // A dialog without a panel, including one after cleanup, counts as cancelled.
      if (panel == null)
         return true;
      else
         return dialogCanceled;
   }

   public Exception getException()
   {
      return dialogException;
   }

   /**
    * Button index 1 is the OK button, the same index that syncOK enables and disables.
    */
   void enableOK(boolean status)
   {
      buttonPanel.setEnabled(1, status);
   }

   /**
    * Lets the subclass fill the loaded panel; it is called once, from the constructor, and its
    * return value is ignored.
    */
   protected abstract CPanel initPanel(CPanel panel);

   /**
    * Returns the prompt shown in the status line when the "Name" property field gains focus.
    */
   protected abstract String getPropertiesNamePromptText();

   /**
    * Returns the prompt shown in the status line when the "Description" property field gains focus.
    */
   protected abstract String getPropertiesDescPromptText();

   /**
    * Called when completely finished with an instance of this class, so it can reset its fields and
    * all its children's fields, de-register its listeners, and so forth.
    * 
    */
   public void cleanup()
   {
      Object[] parmList = null;
      Function function = unit.entry(entryOf.Public, "cleanup()");

      // The base cleanup runs first, listeners are removed only if one is still registered, and
      // then every reference is dropped, so the instance is not usable afterwards.
      super.cleanup();

      if (textInputListener != null || promptListener != null)
      {
         deregisterComponentListeners();
      }

      if (panel != null)
         panel.cleanup();
      panel = null;
      bundle = null;
      msgBundle = null;
      nameField = null;
      descField = null;
      panelDataPool = null;
      itemDescription = null;
      viewDescription = null;
      dialogException = null;
      function.exit();
   }

   /**
    * The document argument only guards against null; both fields are rechecked whichever one
    * changed.
    */
   private void syncOK(Document doc)
   {
      if (doc != null)
      {
         boolean status = false;
         // The OK button is enabled only when the name field and the description field are both
         // valid. The non-short-circuit & evaluates both checks.
         status = isFieldValid(NameId) & isFieldValid(DescriptionId);
         // For example, with a valid name and an empty description whose minimum length is 1,
         // status is false, so OK is disabled and Cancel becomes the default button that Enter
         // triggers.
         JButton ok = buttonPanel.getButton(1);
         ok.setEnabled(status);
         if (status == true)
         {
            dialog.getRootPane().setDefaultButton(ok);
         }
         else
         {
            JButton cancel = buttonPanel.getButton(2);
            if (cancel != null)
            {
               dialog.getRootPane().setDefaultButton(cancel);
            }
         }
      }
   }

   /**
    * A field is valid when its length lies within the subclass's minimum and maximum for its
    * property and, if it is not empty, its first character is not whitespace. With limits 1 to 32,
    * "abc" passes, " abc" fails on the leading space and "" fails on length; with a minimum of 0,
    * an empty field passes.
    */
   boolean isFieldValid(String pid)
   {
      Function function = null;
      Object[] parmList = null;
      String value;
      boolean status = false;

      String propId = null;
      Document doc = null;
      if (pid.equals(NameId))
      {
         propId = propertyName;
         doc = nameField.getDocument();
      }
      else
      {
         propId = propertyDescription;
         doc = descField.getDocument();
      }
      if (doc != null)
      {
         int len = doc.getLength();
         if (len >= getMinLength(propId) && len <= getMaxLength(propId))
         {
            try
            {
               // getText(0, 1) reads only the first character, and it is reached only when len is
               // at least 1 because len == 0 short-circuits the test.
               if (len == 0 || (Character.isWhitespace(doc.getText(0, 1).charAt(0)) == false))
               {
                  status = true;
               }
            }
            catch (Exception e)
            {
               if (function.isTracing(classOf.Error))
                  function.print("EXCEPTION: Validating Value:" + e.toString());
            }
         }
      }
      return status;
   }

   /**
    * Forwards text inserts and removals to syncOK; changedUpdate reports attribute changes, which
    * alter neither the length nor the first character, so it is left empty.
    */
   class TextInputFieldListener implements DocumentListener
   {
      public void insertUpdate(DocumentEvent e)
      {
         syncOK(e.getDocument());
      }

      public void removeUpdate(DocumentEvent e)
      {
         syncOK(e.getDocument());
      }

      public void changedUpdate(DocumentEvent e)
      {
      }
   }
}
