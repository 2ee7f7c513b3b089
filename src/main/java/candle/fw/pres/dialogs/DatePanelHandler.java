/*
 * Handles a date-picking panel: it registers a producer so the panel builder can create calendar
 * popup components, then wires the calendar's combo text field once the panel is built. setData
 * parses an initial date from the pool into the calendar. getData formats the chosen date with a
 * localized clock format and stores it in the pool. Key events on the text field are consumed,
 * except that Escape is let through on key press, so typing does not change the field. A document
 * listener remembers the text after each insert, and losing focus puts that text back. The
 * expected order is construction, beforePanelBuilt, afterPanelBuilt, setData, getData and then
 * cleanup.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.adapters.JCCalendarPopupAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwTimeFormatsBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelComponentProducer;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.panel.CPanelTreeNode;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Color;
import java.awt.Event;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class DatePanelHandler
  extends CPanelBaseHandler
  implements KfwIds, DocumentListener, FocusListener
{
  private static Unit unit = null;
  static
  {
    unit = new Unit("DatePanelHandler", "candle.fw.pres.dialogs", "1.5");
  }

  private final static String IBMCopyright =
    "\nLicensed Materials - Property of Example Vendor\n"
    + "5724-C04\n"
    + "Copyright Example Vendor 2005 All Rights Reserved\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + "disclosure restricted by GSA ADP Schedule Contract with\n"
    + "Example Vendor.\n";

  private CPanel cPanel = null;
  private Bundle bundle;
  private JPanel dateBasePane;
  
  private JCCalendar selectTime;
  private PBasedPanelDataPool thePool;
  /**
   * Whole text of the editor document after the last insert; focusLost writes it back into the
   * field.
   */
  private String selectTimeCalendarText = "";
  /**
   * Static and shared by every handler instance: each constructor overwrites it, and each
   * JCCalendar reads it when it is constructed.
   */
  private static String clockFormat = null;
  private ComboBoxEditor selectTimeComboEditor = null;
  private JTextField comboTextField = null;
  
  private final static Bundle timeBundle = KfwTimeFormatsBundle.getBundle();

  ////////////////////////////////////////////////////////////////////////////
  //
  // CPanelHandler overrides
  //
  public DatePanelHandler()
  {
    Function tracer = unit.entry(entryOf.Public,
                                 "DatePanelHandler");

    bundle = KfwBundle.getBundle();

    // Must be set before any JCCalendar is built, because the calendar constructor reads it.
    clockFormat = timeBundle.getString("KFW0092");

    tracer.exit();
  }

  public void beforePanelBuilt(CPanelDialog dialog)
  {
    Function tracer = unit.entry(entryOf.Public,
                                 "beforePanelBuilt(CPanelDialog)");

    super.beforePanelBuilt(dialog);

    // Registered before the panel is built, so that "Calendar" components are created by a
    // producer bound to this handler.
    dialog.add(new CalendarProducer(this), "Calendar");

    tracer.exit();
  }

  public void afterPanelBuilt()
  {
    Function tracer = unit.entry(entryOf.Public,
                                 "afterPanelBuilt");

    super.afterPanelBuilt();

    cPanel = tPanel();
    // These names must exist in the built panel with these types, or the casts throw
    // ClassCastException.
    dateBasePane = (JPanel) cPanel.getComponent("DATE_BASE_PANE");
    selectTime   = (JCCalendar) cPanel.getComponent("DATE_DATE");
    
    selectTimeComboEditor = selectTime.getEditor();
    comboTextField = (JTextField)selectTimeComboEditor.getEditorComponent();
    comboTextField.getDocument().addDocumentListener(this);
    comboTextField.addFocusListener(this);
    comboTextField.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e)  {
     	char keyChar = e.getKeyChar();
     	// Escape ('\033') is not consumed on key press, so it can still reach other listeners such
     	// as the dialog's cancel handling; other presses, and all releases and typed keys, are
     	// consumed.
     	if ( keyChar != '\033' ) //... Escape. We don't want to consume it.  
        	e.consume();
      }
      public void keyReleased(KeyEvent e)  {
    	  e.consume();
      }
      public void keyTyped(KeyEvent e)  {
    	  e.consume();
      }
      
    });
    
    comboTextField.setEnabled(true);
    
    tracer.exit();
  }

  
  public void focusGained(FocusEvent e) {
	 
  }
  public void focusLost(FocusEvent e) {
	 JTextField jTF = (JTextField)selectTimeComboEditor.getEditorComponent();
	 // setText replaces the document content, which fires removeUpdate and insertUpdate again, and
	 // the insert captures the same text anew.
	 jTF.setText(selectTimeCalendarText);
  }
 
  public void insertUpdate(DocumentEvent e) {
	  Document doc = e.getDocument(); 
	    try {
			// Stores the full document text, not only the inserted part; if reading fails, the
			// saved text becomes empty.
			selectTimeCalendarText = doc.getText(0, doc.getLength());
		} catch (Exception e1) {
			selectTimeCalendarText = "";
		} 
  }
  
  public void removeUpdate(DocumentEvent e) {
	  // Moving focus to the base pane makes the text field lose focus, if it had it, and focusLost
	  // then restores the saved text.
	  dateBasePane.requestFocus();  	
  }
  
  public void changedUpdate(DocumentEvent e) {}
  
  
  public void handleEvent(Event event)
  {

  }

  // PBasedPanelDataPool access (implied cast):
  public void setData(Object datapool)
  {
    Function tracer = unit.entry(entryOf.Public,
                                 "setData(Object)");

    // Data of any other type is ignored entirely, including the superclass call.
    if (datapool instanceof PBasedPanelDataPool)
    {
      thePool = (PBasedPanelDataPool) datapool;

      super.setData(datapool);
      
      String selectTimeValue = (String)thePool.getInitialValue("DATE_SELECTED");
      try {
	      // A null or one-character value leaves the calendar unchanged, and a parse failure is
	      // silently ignored.
	      if (selectTimeValue != null && selectTimeValue.length() >1) {
	    	  selectTime.setValue(FW_Utility.dFormatShort.parse(selectTimeValue));
	      } 
      } catch (Exception e) {}
      
    }

    tracer.exit();
  }

  public void getData()
  {
    Function tracer = unit.entry(entryOf.Public,
                                 "getData");

    super.getData();
    
    // The value is read through FW_Utility.dFormatShort but written back in clockFormat, so the
    // pool's current value uses the localized clock pattern.
    Calendar calValue = (Calendar) selectTime.getValue();  
    SimpleDateFormat adf = new SimpleDateFormat(clockFormat);
    String calVal = adf.format(calValue.getTime());
    thePool.setCurrentValue("DATE_SELECTED",calVal);
    tracer.exit();
  }

  public void cleanup()
  {
    Function tracer = unit.entry(entryOf.Public,
                                 "cleanup()");

    super.cleanup();

    if (dateBasePane != null)
    {
      dateBasePane.removeAll();
      dateBasePane = null;
    }
    if (cPanel != null)
    {
      cPanel.cleanup();
      cPanel = null;
    }
    // Uses comboTextField without a null check, so this needs afterPanelBuilt to have run first.
    comboTextField.removeFocusListener(this);
    comboTextField.getDocument().removeDocumentListener(this);
    comboTextField = null;
    selectTimeComboEditor = null;
    selectTime = null;
    bundle = null;
    thePool = null;
    tracer.exit();
  }

  // Producer:
  private static class CalendarProducer
    extends CPanelComponentProducer
  {
    private final DatePanelHandler owner;

    public CalendarProducer(final DatePanelHandler owner)
    {
      this.owner = owner;
      // Must match the key given to dialog.add in beforePanelBuilt.
      name = "Calendar";
    }

    public JComponent build(CPanelTreeNode node, CPanelDialog parent,
                            boolean emptyFlag, CPanel cpanel)
    {
      // Each build creates a new calendar tied to this producer's handler.
      return new JCCalendar(owner);
    }
  } // class CalendarProducer

  private static class JCCalendar
    extends JCCalendarPopupAdapter
  {
    private final DatePanelHandler owner;

    public JCCalendar(final DatePanelHandler owner)
    {
      this.owner = owner;
      
      // use the localized clock format:
      setFormat(clockFormat);
      setBackground(Color.white);
    }
  } // class JCCalendar
} // class DatePanelHandler
