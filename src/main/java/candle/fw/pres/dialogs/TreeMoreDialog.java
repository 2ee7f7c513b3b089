/*
 * Asks the user how many children of a tree branch to show. The constructor loads a serialized
 * panel whose message quotes pageSize and whose LIMIT field starts from defaultPageSize, then
 * sizes and centres the window. editOK validates the entry and either re-prompts or stores it and
 * closes; editCancel closes without changing the stored size. Callers read the result through
 * okPressed and getPageSize.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class TreeMoreDialog extends DialogAdapter
{
   private static Unit                 unit           = null;

   static
   {
      unit = new Unit("TreeMoreDialog", "candle.fw.pres.dialogs", "1.2");
   }

// --------------------------------------------------------

   /**
    * Show TreeMorePanel.
    * 
    * @param parent the parent
    * @param title the title of the dialog
    * @param pageSize the number shown in the expansion warning
    * @param defaultPageSize the initial page size, or 0 or less for none
    */

   public TreeMoreDialog(Container parent, String title, int pageSize, int defaultPageSize)
   {
     super(parent, true, 11, true);

     Function func = unit.entry(entryOf.Public, "TreeMoreDialog(Container,String)");
     
     // This pool is replaced inside loadTreeMorePanel, which binds the panel to a new pool;
     // panelDataPool ends up referring to that bound pool.
     panelDataPool = new PBasedPanelDataPool();

     setTitle(title);
     setResizable(true);

     // loadTreeMorePanel also assigns panel itself. A null result means the serialized panel could
     // not be loaded, and construction ends with FailedOperationException.
     panel = loadTreeMorePanel(pageSize, defaultPageSize);

     if (panel != null)
     {
        getClientPane().add(panel, BorderLayout.CENTER);  
        getWindow().pack();
        // The fixed size is applied after pack, so the centring below works from 300 by 250.
        dialog.setSize (300,250);
        limitField.requestFocus();
        registerComponentListeners ();

        setStatus(" ");

       Dimension screenRect = dialog.getToolkit().getScreenSize();
       // Centres on screen; for example, a 1920 by 1080 screen and a 300 by 250 window give (810,
       // 415).
       dialog.setLocation((screenRect.width - getWindow().getSize().width) / 2, (screenRect.height - getWindow().getSize().height) / 2);
     }
     else
     {
        if (func.isTracing(classOf.Error))
        {
           func.print("Error: Construction of Tree More dialog has failed");
        }
        throw new FailedOperationException();
     }
     func.exit();
  }

  /**
    * Overrides method to set initial focus.
    * 
    * @return field which should have focus
    */
   protected Component getInitialFocusComponent()
   {
      return limitField;
   }

   /**
    * OK button pressed.
    * @param event the editEvent
    */

   public void editOK(EditEvent event)
   {
      Function func = unit.entry(entryOf.Public, "editOK(EditEvent)");

      // getData copies the field into panelDataPool, which must happen before the value is read
      // below.
      panel.getData();

      // A null value throws on trim() before the null check runs.
      String limitVal = ((String)panelDataPool.getCurrentValue("cnp.navigator.branch.pagesize")).trim();
      // validatePageSize returns -1 for anything it rejects, so a negative limit is the invalid
      // case.
      int limit = validatePageSize(limitVal);
      // On invalid input the dialog stays open and _okPressed remains false. The user is asked to
      // try again.
      if (limitVal!=null && limit < 0 )
      {
         JOptionPane.showMessageDialog(getWindow(),
                                       msgBundle.getString("EXPANSION_CONSTRAINT_FORMAT_WARNING"),
                                       bundle.getString("KFWtx1008"),
                                       JOptionPane.ERROR_MESSAGE);
         limitField.setText("");
         limitField.requestFocus();
      }
      else
      {
         // An accepted value becomes the page size; a blank field arrives here as
         // Integer.MAX_VALUE.
         _defaultPageSize = limit;
         _okPressed = true;
      
         // OK closes through editCancel, so _cancelPressed also becomes true; okPressed is the
         // flag that marks an accepted entry.
         editCancel(event);
      }
      
      func.exit();
   }
   
   /**
    * Moves the underlying dialog window directly.
    */
   public void setLocation(int x, int y)
   {
     dialog.setLocation(x, y);
   }

   /**
    * Blank or null maps to Integer.MAX_VALUE, and signs are dropped. Examples: "-25" gives 25, "0"
    * gives -1, "12a" fails to parse and gives -1.
    */
   public int validatePageSize(String value)
   {
     Function func = unit.entry(entryOf.Public, "validatePageSize(String)");

     int limit      = -1;

     if(value == null || value.compareTo("")== 0)
     {
       limit = Integer.MAX_VALUE;
     }
     else
     {
       try
       {
         limit = Math.abs(Integer.parseInt(value));
         if (limit ==0) limit = -1;
       } catch (NumberFormatException e) {}
     }

     return func.exitFunction(limit);
   }
   
   public boolean okPressed()
   {
     return _okPressed;
   }
   
   public boolean cancelPressed()
   {
      return _cancelPressed;
   }
   
   /**
    * Returns 10 unless an OK was accepted.
    */
   public int getPageSize()
   {
      return _defaultPageSize;
   }
   
   /**
    * Cancel button pressed.
    * @param event the editEvent
    */

   public void editCancel(EditEvent event)
   {
      Function func = unit.entry(entryOf.Public, "editCancel(EditEvent)");

      _cancelPressed = true;
      
      // The edit session is ended before the window closes.
      end();               // end edit session
      close();             // goodbye

      func.exit();
   }

   /**
    * Help button pressed.
    * @param event the editEvent
    */

   public void editHelp(EditEvent event)
   {
      Function func = unit.entry(entryOf.Public, "editHelp(EditEvent)");

      HelpManager.loadTopic("kfw.dialog.navigatorpaging", null);

      func.exit();
   }
   
   /**
    * Releases the panel and drops the references that editOK and the constructor's components rely
    * on.
    */
   public void cleanup()
   {
      super.cleanup();
      if(panel != null)
      {
         panel.cleanup();
      }
      panel = null;
      limitField = null;
      panelDataPool = null;
   }

   private CPanel loadTreeMorePanel(int numchildren, int defaultPageSize)
   {
      Function func = unit.entry(entryOf.Private, "loadTreeMorePanel()");
      panel = KfwBundle.getBundle().getPanel("panels/treepanel.ser", false);

      if (panel != null)
      {
        //get panel component and set values
        limitField = (FixedLengthTextField)panel.getComponent("LIMIT");
        JLabel messageBox  = (JLabel) panel.getComponent ("MessageBox");
        
        // Wrapping the text in HTML lets the JLabel wrap the message within its 200 by 200 area.
        messageBox.setSize(200, 200);
        StringBuffer buffer = new StringBuffer();
        buffer.append("<html><body><p>");
        // The child count is supplied as a String argument to the EXPANSION_WARNING pattern.
        Object[] args = {numchildren + ""};
        buffer.append(FixMessageFormat.format(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("EXPANSION_WARNING"), args) );
        buffer.append("</p></body></html>");
        messageBox.setText(buffer.toString());

        // The field takes at most 7 characters, so a typed limit cannot exceed 9999999.
        limitField.setMaxLength(MAX_LIMIT_LENGTH);
        
        // Button 1 is enabled and made the root pane's default button, so pressing Enter activates
        // it.
        buttonPanel.setEnabled(1, true);
        JButton defaultButton = buttonPanel.getButton(1);
        dialog.getRootPane().setDefaultButton(defaultButton);
        
        //create a PBasedPanelDataPool with the defaultPageSize
        panelDataPool = new PBasedPanelDataPool();
        // A default of 0 or less shows an empty field. If the user accepts it unchanged,
        // validatePageSize turns the blank into Integer.MAX_VALUE.
        if(defaultPageSize > 0)
        {
         panelDataPool.setInitialValue("cnp.navigator.branch.pagesize", String.valueOf(defaultPageSize));
        }
        else
        {
         panelDataPool.setInitialValue("cnp.navigator.branch.pagesize", "");
        }
        // Binds the panel to this pool, which is the same pool editOK reads after getData.
        panel.setData(panelDataPool);
      }
      return (CPanel) func.exitFunction(panel);
   }

   // DATA MEMBERS */

   private boolean                     _okPressed     = false;
   private boolean                     _cancelPressed = false;
   /**
    * Returned by getPageSize when no OK has been accepted.
    */
   private int                         _defaultPageSize = 10;
   private CPanel                      panel;
   private FixedLengthTextField        limitField;
   private PBasedPanelDataPool         panelDataPool;

   // Length of the maximum number browsed
   public static final int MAX_LIMIT_LENGTH = 7;
   
   /**
    * Supplies the title of the invalid-entry error box.
    */
   private Bundle bundle = KfwBundle.getBundle();
   
   /**
    * Same base name as the bundle that supplies EXPANSION_WARNING; it also holds the format
    * warning text.
    */
   private ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
   
}
