package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.adapters.JCCalendarPopupAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwImageBundle;
import candle.fw.resources.KfwTimeFormatsBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelComponentProducer;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.panel.CPanelTreeNode;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.DurationSpinner;
import candle.kjr.swing.FixedLengthTextArea;
import candle.kjr.swing.SpinAdapter;
import candle.kjr.swing.SpinEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Handler class for the acknowledge event panel.
 */

public class AckPanelHandler extends CPanelBaseHandler implements KfwIds, javax.swing.event.DocumentListener, FocusListener {

private static final String IBMCopyright = "\n" +
            "Licensed Materials - Property of Example Corp.\n" +
            "5724-C04\n" +
            "Copyright Example Corp. 2005 All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "Example Corp.\n";
  /**
   * Reference to the CPanel object that wraps this handler.
   */
  private CPanel cPanel = null;

  /**
   * Reference to our resource bundle that contains all of our
   * user interface strings.
   */
  private Bundle bundle;

  /**
   * Reference to the root Panel.
   */
  private JPanel rootPanel;

  /**
   * Acknowledge event icon.
   */
  private JLabel ackIconLabel = null;

  /**
   * Label for the acknowledged event.
   */
  private JLabel ackEvent = null;

  /**
   * ackEvent Time field.
   */
  private JLabel ackEventTime = null;

  /**
   * Panel containing the other controls releated to the updates on the
   * current ackEvent.
   */
  private JPanel ackLUgroup = null;

  /**
   * Last update owner field.
   */
  private JLabel ackLUowner = null;

  /**
   * ackEvent up date time(not event time) of the last change.
   */
  private JLabel ackLUtime = null;

  /**
   * Panel for the create entries.
   */
  private JPanel ackCgroup = null;

  /**
   *User of the create.
   */
  private JLabel ackCowner = null;

  /**
   * Create time.
   */
  private JLabel ackCtime = null;

  /**
   * Holds the notes info.
   */
  private JPanel ackNotesPanel = null;

  /**
   * Button that inserts the current time.
   */
  private ClockButton ackInsertTime = null;

  /**
   * Text area for the acknowledge notes.
   */
  private FixedLengthTextArea ackText = null;

  /**
   * Expiration Panel.
   */
  private JPanel ackExpirePanel = null;

  /**
   * Expiration interval Panel
   */
  private JPanel ackExpIntPanel = null;

  /**
   * Used to set PanelDirty if the expire at intervals is selected.
   */
  private JRadioButton ackExpAtInterval = null;

  /**
   * Used to set PanelDirty if the expire at time is selected.
   */
  private JRadioButton ackExpAtTime = null;

  /**
   * Used to set PanelDirty if the ackDuration is set to hour.
   */
  private JRadioButton ack1hour = null;

  /**
   * Used to set PanelDirty if the ackDuration is set to 2 hours.
   */
  private JRadioButton ack2hours = null;

  /**
   * Used to set PanelDirty if the ackDuration is set to 8 hours.
   */
  private JRadioButton ack8hours = null;

  /**
   * Used to set PanelDirty if the ackDuration is set to 24 hours.
   */
  private JRadioButton ack24hours = null;

  /**
   * Used to set PanelDirty if the ackDuration is set to never.
   */
  private JRadioButton ackNever = null;

  /**
   * Custom duration button; enables the ackDuration spinner.
   */
  private JRadioButton ackCustom = null;

  /**
   * Spinner for the expiration duration.
   */
  private DurationSpinner ackDuration = null;

  /**
   * Calendar picker for the expiration time.
   */
  private JCCalendar ackCalendar = null;

  /**
   * Hub time config check box.
   */
  private JCheckBox ackHubTimeCB = null;

  /**
   * Button group for the expiration duration buttons.
   */
  private ButtonGroup ackExpireBG = null;

  /**
   * Button group for the expiration type buttons.
   */
  private ButtonGroup ackExpireTypeBG = null;

  /**
   * Item listener that will be used to enable and disable duration spinner
   * from the custom button.
   */
  private ItemListener durButtListener = null;

  /**
   * Action listener for the insert time button.
   */
  private ActionListener insertTimeHandler = null;

  /**
   * This is our data pool that we use to pass all of our information around
   * via the PBased panel data pool accessors.
   */
  PBasedPanelDataPool thePool = null;

  /**
   * Action listener for detecting that a radio button has been pushed
   * and set the PanelDirty flag in the PBased data pool.
   */
  private ActionListener rbListener = null;

  /**
   * Spin adapter for tracking changes to the ackDuration spinner.
   */
  private SpinAdapter durListener = null;

  /**
   * Last text seen in the calendar editor.
   */
  private String ackCalendarText = "";

  /**
   * Provide way to look at the combo box editor.
   */
  private ComboBoxEditor ackComboEditor = null;

  /**
   * Editor text field of the calendar combo box.
   */
  private JTextField comboTextField = null;



  /**
   * This is that format for the clock that is to be used to display our
   * clock time. We will pull this from the resource bundle.
   */
  private static String clockFormat = null;

  /**
   * Format used when the expiration is never: a backslash followed by the
   * never text from the bundle.
   */
  private static String neverText = null;

  /**
   * Maximum number of characters that we will allow in the ackText field.
   */
  private static final int MAX_TEXT_SIZE = 2000;

  /**
   * Pool key used to flag the panel as dirty.
   */
  protected static final String PANEL_DIRTY = "PANEL_DIRTY";

  /**we are going to reference a lot of images and things, lets go ahead and do a bundle for them*/
  private static Bundle imageBundle = KfwImageBundle.getBundle();

  /** the instance of the time bundle that contains all of our formating information*/
  private final static Bundle timeBundle = KfwTimeFormatsBundle.getBundle();


  /**
   * Produces the clock button.
   */
  private static class ClockButtonProducer extends CPanelComponentProducer {

    /**reference to our owner so that we can perform call backs*/
    private final AckPanelHandler owner;


    /**
     * Constructor. Sets the producer name and keeps the owning handler.
     */
    public ClockButtonProducer(AckPanelHandler owner) {
      super();
      // Set the name  to make pulling the button from to the panel data
      // easier.
      this.name = "ClockButton";
      this.owner = owner;
    }

    /**
     * Builds the clock button.
     */
    public JComponent build(CPanelTreeNode n, CPanelDialog p, boolean namedOnly, CPanel cPanel) {
      return new ClockButton(owner);
    }
  }

  /**
   * Produces the expiration calendar.
   */
  private static class CalendarProducer extends CPanelComponentProducer {

    /**reference to our owner so that we can perform call backs*/
    private final AckPanelHandler owner;

    /**
     * Constructor. Sets the producer name and keeps the owning handler.
     */
    public CalendarProducer(AckPanelHandler owner) {
      super();
      // Set the name  to make pulling the calendar from to the panel data
      // easier.
      this.name = "Calendar";
      this.owner = owner;
    }

    /**
     * Builds the calendar.
     */
    public JComponent build(CPanelTreeNode n, CPanelDialog p, boolean namedOnly, CPanel cPanel) {
      return new JCCalendar(owner);
    }
  }

  /**
   * Calendar popup using the clock format and a white background.
   */
  private static class JCCalendar extends JCCalendarPopupAdapter {

    /**reference to our owner so that we can perform call backs*/
    private final AckPanelHandler owner;

    /**
     * Constructor just sets our owner and go.
     * @param owner
     */
    public JCCalendar(AckPanelHandler owner) {
      this.owner = owner;
      // This reads the static clockFormat, so the handler's constructor must already have run. It
      // has, since producers are only registered in beforePanelBuilt.
      this.setFormat(clockFormat);
      this.setBackground(Color.white);
    }
  }

  /**
   * Button that inserts the current time into the notes.
   */
  private static class ClockButton extends JButton {

    /**reference to our owner so that we can perform call backs*/
    private final AckPanelHandler owner;

    /**
     * Constructor.
     * @param owner
     */
    public ClockButton(AckPanelHandler owner) {
      super();
      this.owner =owner;
      this.setText("");
      this.setIcon(new ImageIcon(imageBundle.getImage("KFW008")));
      // This reads owner.bundle. The handler's constructor must have set bundle before the
      // producer builds this button.
      this.setToolTipText(owner.bundle.getString("KFW003"));
      this.setMargin(new Insets(0, 0, 0, 0));
      this.setMaximumSize(this.getPreferredSize());
    }
  }

  /**
   * Constructor. Here we will set up our bundle for accessing strings.
   */
  public AckPanelHandler() {
    super();

    bundle = KfwBundle.getBundle();

    //grab our time format from the bundle
    clockFormat = timeBundle.getString("KFW0091");

    //set up the text for the never string
    neverText = new String("\\" + bundle.getString("KFW0051"));
  }

  /**
   * Registers the producers for the clock button and the calendar.
   */
  public void beforePanelBuilt(CPanelDialog panel) {
    super.beforePanelBuilt(panel);
    // The producer names must match the ones the panel definition refers to. afterPanelBuilt casts
    // the built components back to ClockButton and JCCalendar.
    panel.add(new ClockButtonProducer(this), "ClockButton");
    // now create our special calendar
    panel.add(new CalendarProducer(this), "Calendar");
  }

  /**
   * Pulls our components from the built panel and hooks up the listeners.
   */
  public void afterPanelBuilt() {

    // First call the base class methods to finalize the panel.  We do this so that
    // we can use the named components in this method.
    super.afterPanelBuilt();

    // Grab the panel from the tree object tab since it was already built.
    cPanel = tPanel();

    /*********************************************************************
     *  This section is for pulling the components from the generic panel
     ********************************************************************/

    // Grab the root level panel.
    rootPanel = (JPanel) cPanel.getComponent("Root");

    //grab our occurance icon out of the panel
    ackIconLabel = (JLabel) cPanel.getComponent("ACK_ICON");

    //grab the ackEvent text from the panel
    ackEvent = (JLabel) cPanel.getComponent("ACK_EVENT");

    //grab the event time field out of the panel.
    ackEventTime = (JLabel) cPanel.getComponent("ACK_EVENT_TIME");

    //set up the icon for the panel
    ackIconLabel.setText("");
    ackIconLabel.setIcon(new ImageIcon(imageBundle.getImage("KFW0011")));

    //grab the last update panel from the generic panel
    ackLUgroup = (JPanel) cPanel.getComponent("ACK_LAST_UPDATE_PANEL");

    //grab the last update owner from the generic panel.
    ackLUowner = (JLabel) cPanel.getComponent("ACK_LAST_UPDATE_OWNER");

    //grab the last update time field our of the generic panel.
    ackLUtime = (JLabel) cPanel.getComponent("ACK_LAST_UPDATE_TIME");

    //pull create panel from the generic panel
    ackCgroup = (JPanel) cPanel.getComponent("ACK_CREATED_PANEL");

    //pull the create owner label from the generic panel
    ackCowner = (JLabel) cPanel.getComponent("ACK_CREATE_OWNER");

    //pull the create time label from the generic panel
    ackCtime = (JLabel) cPanel.getComponent("ACK_CREATE_TIME");

    //lets grab the notes panel from the panel
    ackNotesPanel = (JPanel) cPanel.getComponent("ACK_NOTES_PANEL");

    //grab the ackText box from the generic panel.
    ackText = (FixedLengthTextArea) cPanel.getComponent("ACK_NOTE_TEXT");

    //modify some of the properties so that we can wrap and add a change listener.
    ackText.setMaxLength(MAX_TEXT_SIZE);

    ackText.setLineWrap(true);

    ackText.setWrapStyleWord(true);

    ackText.setColumns(40);

    ackText.setRows(10);

    ackText.setAutoscrolls(true);

    // Mark the panel dirty whenever the user types a note.
    ackText.addKeyListener(new KeyListener() {
      public void keyTyped(KeyEvent key) {
        if (thePool != null) {
          // The dirty flag is written as both initial and current value. The panel therefore
          // counts as dirty from here on, even if a later setCurrentValuesFromInitial copies
          // initial over current.
          thePool.setInitialValue(PANEL_DIRTY, new Boolean(true));
          thePool.setCurrentValue(PANEL_DIRTY, new Boolean(true));
        }
      }
      // Nothing else to do, these are required by the interface.
      public void keyPressed(KeyEvent e) {}
      public void keyReleased(KeyEvent e) {}
    });

    /*********************************************************************
     * This section is for pulling the components from the expiration panel
     ********************************************************************/

    //pull the expiration panel from the generic panel.
    ackExpIntPanel = (JPanel) cPanel.getComponent("ACK_EXPIRE_PANEL");

    //pull the at intervals button from the generic panel.
    ackExpAtInterval = (JRadioButton) cPanel.getComponent("ACK_EXPIRE_AT_INTERVAL");

    //pull the at time button from the generic panel
    ackExpAtTime = (JRadioButton) cPanel.getComponent("ACK_EXPIRE_AT_TIME");

    //pull the hole for one hour expiration button from the generic panel.
    ack1hour = (JRadioButton) cPanel.getComponent("ACK_EXPIRE_1HOUR");

    //pull the hole for two hour expiration button from the generic panel.
    ack2hours = (JRadioButton) cPanel.getComponent("ACK_EXPIRE_2HOURS");

    //pull the hole for 8 hour expiration button from the generic panel.
    ack8hours = (JRadioButton) cPanel.getComponent("ACK_EXPIRE_8HOURS");

    //pull the hole for 24 hour expiration button from the generic panel.
    ack24hours = (JRadioButton) cPanel.getComponent("ACK_EXPIRE_24HOURS");

    //pull the hole for never expire button from the generic panel.
    ackNever = (JRadioButton) cPanel.getComponent("ACK_EXPIRE_NEVER");

    //pull the hole for custom button from the generic panel.
    ackCustom = (JRadioButton) cPanel.getComponent("ACK_EXPIRE_CUSTOM");

    //pull the hole for duration spinner from the generic panel.
    ackDuration = (DurationSpinner) cPanel.getComponent("ACK_EXPIRE_DURATION");

    //pull the hole for calendar for expiration from the generic panel.
    ackCalendar = (JCCalendar) cPanel.getComponent("ACK_EXPIRE_CALENDAR");

    //pull the hole for hubtime check box button from the generic panel.
    ackHubTimeCB = (JCheckBox) cPanel.getComponent("ACK_EXPIRE_HUBTIME");

    // Provides us with a way of looking into the combo box editor.
    ackComboEditor = ackCalendar.getEditor();

    // Lets grab the JTextField from the component, we are doing this so that we can adjust
    // the things the user can type in it. We do not want the user to change the printing
    // of the date by mistake.
    comboTextField = (JTextField) ackComboEditor.getEditorComponent();

    // track the text changes and focus of the combo box editor.
    comboTextField.getDocument().addDocumentListener(this);
    comboTextField.addFocusListener(this);

    // swallow the keys so that the user cannot edit the text directly.
    comboTextField.addKeyListener(new KeyListener() {

      // consume every key press except escape
      public void keyPressed(KeyEvent arg0) {
        // getKeyChar is compared against the VK_ESCAPE key code, so only Escape presses reach the
        // combo box. Every other key press is consumed, which keeps the editor text read-only
        // while the field stays enabled.
        if (arg0.getKeyChar() != KeyEvent.VK_ESCAPE) {
          arg0.consume();
        }
      }

      // and we shall consume any action from the keys.
      public void keyReleased(KeyEvent arg0) {
        arg0.consume();
      }

      public void keyTyped(KeyEvent arg0) {
        // again, swallow the events from the keys e.g. dont you dare act
        // like you are changing the text in the fields
        arg0.consume();
      }
    });
    // The field stays enabled and is made read-only by the key listener above, not by disabling
    // it.
    comboTextField.setEnabled(true);

    // Create the action listener for the expiration radio buttons.
    rbListener = new ActionListener() {
      // We need to synchronize the button with the spinner so that
      // we can have the correct info displayed at all times.
      public void actionPerformed(ActionEvent ae) {
        // synchControls sets the spinner duration first, then the expire time, then the enabled
        // states.
        synchControls(ae);
        if (thePool != null) {
          thePool.setCurrentValue(PANEL_DIRTY, new Boolean(true));
          thePool.setInitialValue(PANEL_DIRTY, new Boolean(true));
        }
      }
    };

    // hook up the expire buttons to the listener.
    ack1hour.addActionListener(rbListener);
    ack2hours.addActionListener(rbListener);
    ack8hours.addActionListener(rbListener);
    ack24hours.addActionListener(rbListener);
    ackNever.addActionListener(rbListener);
    ackCustom.addActionListener(rbListener);
    ackExpAtInterval.addActionListener(rbListener);
    ackExpAtTime.addActionListener(rbListener);

    // Keep the expiration time in step with the duration spinner.
    durListener = new SpinAdapter() {
      public void spinnerChanged(SpinEvent e) {
        synchExpTime();
        if (thePool != null) {
          thePool.setCurrentValue(PANEL_DIRTY, new Boolean(true));
          thePool.setInitialValue(PANEL_DIRTY, new Boolean(true));
        }
      }
    };

    // Every spinner change moves the expire time to now plus the new duration and marks the panel
    // dirty.
    ackDuration.addSpinListener(durListener);

    // Enable the duration spinner only while the custom button is selected.
    durButtListener = new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        toggleDurSpinner();
        if (thePool != null) {
          thePool.setCurrentValue(PANEL_DIRTY, new Boolean(true));
          thePool.setInitialValue(PANEL_DIRTY, new Boolean(true));
        }
      }
    };

    // this will handle the two item states of the custom button.
    ackCustom.addItemListener(durButtListener);

    // Set the initial state of the duration spinner.
    toggleDurSpinner();

    //make sure that our default expiration is turned on.
    ackExpAtInterval.setSelected(true);

    /*********************************************************************
     * This is the insert time code that must be included for the button
     ********************************************************************/

    // Grab the clock button from the panel.
    ackInsertTime = (ClockButton) cPanel.getComponent("ACK_PANEL_INSERT_TIME");

    // Handler for the clock button.
    insertTimeHandler = new ActionListener() {

      //call the insert time function here.
      public void actionPerformed(ActionEvent e) {
        insertTime();
        if (thePool != null) {
          thePool.setCurrentValue(PANEL_DIRTY, new Boolean(true));
          thePool.setInitialValue(PANEL_DIRTY, new Boolean(true));
        }
      }
    };

    // we need a handler for the click for the clock button
    ackInsertTime.addActionListener(insertTimeHandler);
  }

  /**
   * Restores the last editor text and stores the calendar value in the pool.
   * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
   */
  public void focusLost(FocusEvent arg0) {
    // restore the last text of the editor.
    ((JTextField) ackComboEditor.getEditorComponent()).setText(ackCalendarText);

    // to make sure that the thePools value is setup to the same input as the edit box.
    if (thePool != null)
      thePool.setCurrentValue("EXP_CALENDAR", ackCalendar.getValue());
  }

  /**
   * changed update on the document.
   * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
   */
  public void changedUpdate(DocumentEvent arg0) {
    // nothing.
  }

  /**
   * on an incoming change of text document object.  We need to capture this text data so that
   * When the fields becomes invalid we can reset the value of the text field.
   * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
   */
  public void insertUpdate(DocumentEvent arg0) {
    Document doc = arg0.getDocument();
    try {
      // The whole document text is kept on every insert, so ackCalendarText always holds the last
      // non-removed editor contents. focusLost restores this text. If reading fails, it becomes an
      // empty string.
      ackCalendarText = doc.getText(0, doc.getLength());
    } catch (Exception ex) {
      ackCalendarText = "";
    }
  }

  /**
   * Moves the focus to the root panel when text is removed from the editor.
   * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
   */
  public void removeUpdate(DocumentEvent arg0) {
    // Any removal of text from the editor moves focus away at once. That fires focusLost, which
    // puts back the last text captured in insertUpdate.
    rootPanel.requestFocus();
  }
  /*
   *  There is nothing that we need to consume on a focus gained.
   * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
   */
  public void focusGained(FocusEvent arg0) {
    // nothing.
  }

  /**
   * Method handleEvents
   *
   * @param e
   */
  public void handleEvent(Event e) {
    //nothing
  }

  /**
   * Synchronize only on the display of the button from the controls and
   * the setting of the expire time.
   */
  private void synchControls(ActionEvent ae) {

    // The action that calls this function is the action of the button that was
    // pushed.
    if (ae != null) {

      JRadioButton selButton = (JRadioButton) ae.getSource();

      // Buttons other than 1, 2, 8 and 24 hours keep the current spinner value. Choosing custom
      // or either expiration-type button therefore keeps the chosen duration; never resets it to 0.
      int duration = ackDuration.getDuration();

      // One hour in seconds, 3600. The spinner works in seconds, so 24 hours becomes 86400.
      int hour = 60 * 60;

      // set the duration on the spinner.
      if (selButton == ack1hour) {
        duration = hour;
      } else if (selButton == ack2hours) {
        duration = 2 * hour;
      } else if (selButton == ack8hours) {
        duration = 8 * hour;
      } else if (selButton == ack24hours) {
        duration = 24 * hour;
      } else {
        // we have nothing to do here since we will be turing off
        // the control with the item state listener on custom.
      }

      // null out the ackDuration on the spinner controls.
      if (ackNever.isSelected()) {
        ackDuration.setDuration(0);
      } else {
        ackDuration.setDuration(duration);
      }
    }

    // synch the expire calendar time with the ackDuration.
    synchExpTime();

    // update the enabled state of the expiration controls.
    toggleExpControls();
  }

  /**
   * Synchronize the expire time from the ackDuration.
   */
  final void synchExpTime() {
    Calendar now = Calendar.getInstance();

    if (now != null) {
      // add the ackDuration to now using the seconds calculation.
      now.add(Calendar.SECOND, ackDuration.getDuration());

      // set the return value back out to the calendar combo.
      ackCalendar.setValue((Calendar) now);
    }
  }

  /**
   * Appends the current time to the notes text, on a new line unless the
   * caret is at the beginning.
   */
  private void insertTime() {

    // string for the formatted time.
    String timeSt = new String();

    // this will grab the format that we can use to place the time into the panel
    // with the at string and the date.
    String dateFormat = timeBundle.getString("KFW010");

    // format the date.
    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
    Date dt = new Date();

    // format the current time.
    timeSt = sdf.format(dt);

    // get the current cursor position
    int curPos = ackText.getCaretPosition();

    // only insert when the result stays below the maximum size.
    if ((curPos + timeSt.length()) < MAX_TEXT_SIZE) {
      // start a new line unless the caret is at the beginning.
      if (curPos > 0) {
        // The newline is based on the caret and not on the text length. With the caret at 0 but
        // text already present, the stamp is joined straight onto the existing last line.
        ackText.append("\n");
      }

      // place this into the ackText files here.
      ackText.append(timeSt);
    }

    // put the focus back into the acknowledge text panel to make users happy
    ackText.requestFocus();
  }

  /**
   * Function toggleDurSpinner
   *
   */
  private void toggleDurSpinner() {

    // enable the duration box only when the custom button is selected.
    ackDuration.setEnabled(ackCustom.isSelected());
  }

  /**
   * Now toggle the state of the expiration controls. This will make sure that the
   * panel looks correctly for the respective state.
   */
  private void toggleExpControls() {

    // if true.. use the interval controls... otherwise false.. use time
    if (ackExpAtInterval.isSelected()) {

      // put these in the proper sate.
      ack1hour.setEnabled(true);
      ack2hours.setEnabled(true);
      ack8hours.setEnabled(true);
      // The calendar and hub-time box apply only to absolute-time expiry, so they are turned off
      // in interval mode.
      ack24hours.setEnabled(true);
      ackNever.setEnabled(true);
      ackCustom.setEnabled(true);
      ackCalendar.setEnabled(false);
      ackHubTimeCB.setEnabled(false);

      // enable the spinner according to the custom button.
      toggleDurSpinner();

      // show the never text when never is selected, otherwise the time.
      hideAtTime(ackNever.isSelected());

    } else {
      // The expiration is at an absolute time.

      //show the time in the expiration display
      hideAtTime(false);

      // turn off the ackDuration in seconds expirations.
      ack1hour.setEnabled(false);
      ack2hours.setEnabled(false);
      ack8hours.setEnabled(false);
      ack24hours.setEnabled(false);
      ackNever.setEnabled(false);
      ackCustom.setEnabled(false);
      // The spinner is forced off here regardless of custom, because duration does not apply to
      // absolute-time expiry.
      ackDuration.setEnabled(false);

      // turn on the custom time controls.
      ackCalendar.setEnabled(true);
      ackHubTimeCB.setEnabled(true);
    }

    // lay out and repaint the panel so that it looks correct.
    cPanel.invalidate();
    // invalidate, then validate, then repaint, so that the size change from the calendar format is
    // laid out before painting.
    cPanel.validate();
    cPanel.repaint();
  }

  /**
   * Switch the calendar format between the never text and the clock format.
   * @param setToNever true to show the never text
   */
  private void hideAtTime(boolean setToNever) {
    if (setToNever == true) {
      // neverText starts with a backslash; it is used as a format string in place of clockFormat
      // while never is selected.
      ackCalendar.setFormat(neverText);
    } else {
      ackCalendar.setFormat(clockFormat);
    }
  }

  /**
   * Method setData.
   *
   * @param obj is the pBased panel data pool
   */
  public void setData(Object obj) {

    // cast this to the pool of generated data
    if (obj instanceof PBasedPanelDataPool) {

      // set our thePool local variable so that if we need it
      // its there.
      thePool = (PBasedPanelDataPool) obj;

      // have our super do all of the automatic conversions.
      super.setData(obj);

      // grab the expiration calendar from the pool.
      Calendar manuier = (Calendar) thePool.getInitialValue("EXP_CALENDAR");

      // if this is equal to null then we will use our new calendar.
      if (manuier == null) {
        manuier = Calendar.getInstance();
      }

      // clear the selection in the text field.
      comboTextField.setSelectionStart(0);
      comboTextField.setSelectionEnd(0);

      // set the value into the calendar now.
      ackCalendar.setValue(manuier);

      Dimension ackCP = ackCgroup.getPreferredSize();
      Dimension ackLUP = ackLUgroup.getPreferredSize();

      // give both sections the size of the wider one.
      if (ackCP.width > ackLUP.width) {
        ackLUgroup.setMinimumSize(ackCP);
        ackLUgroup.setPreferredSize(ackCP);
        ackCgroup.setMinimumSize(ackCP);
      } else {
        ackCgroup.setPreferredSize(ackLUP);
        ackCgroup.setMinimumSize(ackLUP);
        ackLUgroup.setMinimumSize(ackLUP);
      }

      ackCalendar.setMinimumSize(ackCalendar.getPreferredSize());

      // be safe set the minimums to the preferred sizes.
      ackNotesPanel.setMinimumSize(ackNotesPanel.getPreferredSize());
      rootPanel.setMinimumSize(rootPanel.getPreferredSize());
    }

    // Sync the controls once to get the buttons
    // in the correct state.
    synchControls(null);

    // reset the current values so that the panel does not start out dirty.
    thePool.setCurrentValuesFromInitial();
  }

  /**
   * We must update our pool with the information one last time before sending it on. We have to
   * make sure that we set the calendar field back into the pool object.
   */
  public void getData() {
    // We will go ahead and just call our super first.
    super.getData();

    // only when a pool has been set.
    if (thePool != null) {
      // The calendar value is not part of the base class's automatic transfer, so it is written
      // into the pool after super.getData.
      thePool.setCurrentValue("EXP_CALENDAR", ackCalendar.getValue());
    }
  }

  /**
   * Function cleanup
   *
   */
  public void cleanup() {

    // we need to take the item listener for the custom button off before
    // we cleanup the object elements
    if (durButtListener != null) {
      // Listeners are removed while the components are still referenced. The fields are nulled
      // only afterwards, and doing it the other way round would throw.
      ackCustom.removeItemListener(durButtListener);
      durButtListener = null;
    }

    // handler for our insert time.
    if (insertTimeHandler != null) {
      ackInsertTime.removeActionListener(insertTimeHandler);
      insertTimeHandler = null;
    }

    // perform cleanup for the expire listeners.
    if (rbListener != null) {

      // unhook the expire buttons from the listener.
      ack1hour.removeActionListener(rbListener);
      ack2hours.removeActionListener(rbListener);
      ack8hours.removeActionListener(rbListener);
      ack24hours.removeActionListener(rbListener);
      ackNever.removeActionListener(rbListener);
      ackCustom.removeActionListener(rbListener);
      ackExpAtInterval.removeActionListener(rbListener);
      ackExpAtTime.removeActionListener(rbListener);
      rbListener = null;
    }

    // perform cleanup for the spinner and become nothing.
    if (durListener != null) {
      ackDuration.removeSpinListener(durListener);
      durListener = null;
    }

    // remove our listeners from the editor text field.
    comboTextField.removeFocusListener(this);
    // remove the document listener we were hooked up to.
    comboTextField.getDocument().removeDocumentListener(this);
    comboTextField = null;
    ackComboEditor = null;

    // The wrapping CPanel is cleaned up before the references are dropped, and super.cleanup runs
    // last.
    cPanel.cleanup();
    cPanel = null;
    bundle = null;
    rootPanel = null;
    ackIconLabel = null;
    ackEvent = null;
    ackEventTime = null;
    ackLUgroup = null;
    ackLUowner = null;
    ackLUtime = null;
    ackCgroup = null;
    ackCowner = null;
    ackCtime = null;

   ackInsertTime = null;
    ackText = null;
    ackExpirePanel = null;

    ackExpIntPanel = null;
    ackExpAtInterval = null;
    ackExpAtTime = null;
    ack1hour = null;
    ack2hours = null;
    ack8hours = null;
    ack24hours = null;
    ackNever = null;
    ackCustom = null;
    ackDuration = null;
    ackCalendar = null;
    ackHubTimeCB = null;
    ackExpireBG = null;
    ackExpireTypeBG = null;

    super.cleanup();
  }


}
