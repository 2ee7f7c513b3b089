package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.StatusBar;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Class used to build the <i>connection</i> tab on the terminal configuration dialog.
 *
 */
public class TerminalConnectionPanel extends JPanel
    implements ActionListener, FocusListener, candle.fw.pres.dialogs.TerminalConfigPanel.TerminalConfigPanelSupplier
{
  //  TRACE FACILITY
  static Unit unit = null;

  static {
    // This trace unit is shared by all instances, and every traced method takes its entry from it.
    unit = new Unit("TerminalConnectionPanel", "candle.fw.pres.dialogs", "1.9");
  }

  //  == static reference(s) for the terminal built on this panel
  private static final String IBMCopyright =
      "\nLicensed Materials - Property of Sample Vendor\n"
      + "5724-C04\n"
      + "Copyright Sample Vendor 2005 All Rights Reserved\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with\n"
      + "Sample Vendor.\n";

  private static final Bundle bundle = KfwBundle.getBundle();
  private static final ResourceBundle msgBundle =
     ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
  private static final Font BorderTitleFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

  // error codes
  private final static int port_invalid = 0;
  private final static int host_invalid = 1;
  private final static int timeout_invalid = 2;

  // == data fields for the different tabs pieces
  private JPanel clientPane;

  // connection configuration components
  private JPanel connectionFrame;
  private JLabel lblHost;
  private JTextField tfHost;
  private JLabel lblPort;
  private JTextField tfPort;
  private JLabel lblTerminalType;
  private JComboBox lstTerminalType;

  private JCheckBox cbAutoConnect;

  // auto disconnect configuration components
  private JPanel autoDisconnectFrame;
  private ButtonGroup autoDisconnectRadioButtonGroup;
  private JRadioButton rbAutoDisconnectNo;
  private JRadioButton rbAutoDisconnectUsingTimer;
  private JTextField tfAutoDisconnectTimeoutMinutes;
  private JLabel lblDisconnectComment1;
  private JLabel lblDisconnectComment2;
  private JLabel lblDisconnectComment3;

  // status bar components
  private StatusBar statusBar;
  private JLabel statusBarMessageArea;
  private Object statusBarHandle;

  /**
   *  Construct a terminal connection panel based on the property information from the session.
   * 
   * @param aSession contains property information needed to create the connection panel.
   */
  public TerminalConnectionPanel(MutablePBased aSession)
  {
    super(new BorderLayout());
    Function function = unit.entry(entryOf.Public, "TerminalConnectionPanel");

    //  ==  set the default values based on the saved outdata
    MutablePBased outdata = (MutablePBased)aSession.getProperty("-1029");
    // With no saved data, the field initializers at the bottom of the class stay in effect, and
    // the normalization below is skipped.
    if (outdata != null)
    {
      // Each cast assumes the stored property has exactly this type. A value of another type
      // throws ClassCastException here.
      _host = (String)outdata.getProperty(
          "-5200", "");
      _port = (Integer)outdata.getProperty(
          "-5201", new Integer(23));
      _terminalType = (String)outdata.getProperty(
          "-5203", "IBM 3270 (24x80)");
      _autoConnect = (Boolean)outdata.getProperty(
          "-5210", new Boolean(true));
      _autoDisconnect = (Integer)outdata.getProperty(
          "-5211", new Integer(1));
      _autoDisconnectTimeoutMinutes = (Long)outdata.getProperty(
          "-5213", new Long(15));

      //  == normalize terminal definition id to terminal type display name
      if (_terminalType.equals("3270"))
        _terminalType = "IBM 3270 (24x80)";
      else if (_terminalType.equals("5250"))
        _terminalType = "IBM 5250 (24x80)";
    }

    final int defaultInset = 4;

    // create terminal outer pane
    clientPane = new JPanel(new GridBagLayout());
    clientPane.setBorder(
      BorderFactory.createEmptyBorder(defaultInset, defaultInset, defaultInset, defaultInset));

    // create connection frame
    connectionFrame = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridy = 0;
    constraints.gridx = 0;
    constraints.gridwidth  = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    connectionFrame.setBorder(BorderFactory.createCompoundBorder(
     BorderFactory.createTitledBorder(
      BorderFactory.createEtchedBorder(),
      bundle.getString("TRM001"), TitledBorder.LEFT,
      TitledBorder.DEFAULT_POSITION, BorderTitleFont,
      Colors.borderTextForeground()),
     BorderFactory.createEmptyBorder(2, defaultInset, 2, defaultInset)));

    lblHost = new JLabel(bundle.getString("TRM002"));
    constraints.gridy = 0;
    constraints.gridx = 0;
    connectionFrame.add(lblHost, constraints);

    tfHost = new JTextField(_host);
    constraints.gridx = 1;
    connectionFrame.add(tfHost, constraints);
    tfHost.addActionListener(this);

    lblPort = new JLabel(bundle.getString("TRM003"));
    constraints.gridy = 1;
    constraints.gridx = 0;
    connectionFrame.add(lblPort, constraints);

    tfPort = new JTextField(_port.toString());
    constraints.gridx = 1;
    connectionFrame.add(tfPort, constraints);
    tfPort.addActionListener(this);

    lblTerminalType = new JLabel(bundle.getString("TRM004"));
    constraints.gridy = 2;
    constraints.gridx = 0;
    connectionFrame.add(lblTerminalType, constraints);

    lstTerminalType = new JComboBox();
    constraints.gridx = 1;
    connectionFrame.add(lstTerminalType, constraints);
    lstTerminalType.addItem("IBM VT100 (24x80)");
    lstTerminalType.addItem("IBM 3270 (24x80)");
    lstTerminalType.addItem("IBM 3270 (32x80)");
    lstTerminalType.addItem("IBM 3270 (43x80)");
    lstTerminalType.addItem("IBM 3270 (27x132)");
    lstTerminalType.addItem("IBM 5250 (24x80)");
    lstTerminalType.addItem("IBM 5250 (27x132)");

    // find the entry in the drop down matching the one saved as device type
    int defaultIndex = 0;
    int i=0;
    // This is a linear search for an exact, case-sensitive match against the display names added
    // above. When it finds no match, i ends at getItemCount().
    for (; i <= lstTerminalType.getItemCount() - 1; i++) {
      if (_terminalType.equals(((String)lstTerminalType.getItemAt(i)))) {
        break;
      }
    }

    // When the saved type is not in the list, the first entry (VT100) is selected and also written
    // back to _terminalType. The getter then reports what the combo box shows.
    if (i > lstTerminalType.getItemCount()-1) {
      i = defaultIndex;
      _terminalType = (String)lstTerminalType.getItemAt(i);
    }

    lstTerminalType.setSelectedIndex(i);
    // The listener is added after setSelectedIndex, so the initial selection fires no event and
    // does not notify the scripts panel.
    lstTerminalType.addActionListener(this);

    cbAutoConnect = new JCheckBox(bundle.getString("TRM017"));
    // The saved state is applied before the listener is added, so no action event fires during
    // construction.
    cbAutoConnect.setSelected(_autoConnect.booleanValue());
    cbAutoConnect.addActionListener(this);
    constraints.gridy = 3;
    constraints.gridx = 0;
    constraints.gridwidth = 2;
    connectionFrame.add(cbAutoConnect, constraints);

    // ==========================================================
    // create automatic disconnect frame
    // ==========================================================
    autoDisconnectFrame = new JPanel(new GridBagLayout());
    autoDisconnectFrame.setBorder(
     BorderFactory.createCompoundBorder(
     BorderFactory.createTitledBorder(
      BorderFactory.createEtchedBorder(),
      bundle.getString("TRM020"), TitledBorder.LEFT,
      TitledBorder.DEFAULT_POSITION, BorderTitleFont,
      Colors.borderTextForeground()),
     BorderFactory.createEmptyBorder(2, defaultInset, 2, defaultInset)));

    // -- create automatic terminal disconnect radio buttons
    autoDisconnectRadioButtonGroup = new ButtonGroup();
    GridBagConstraints autoDisconnectConstraints = new GridBagConstraints();
    autoDisconnectConstraints.anchor = GridBagConstraints.NORTHWEST;
    autoDisconnectConstraints.gridwidth = 2;

    rbAutoDisconnectNo = new JRadioButton(bundle.getString("TRM021"));
    // Only mode 1 selects this button and only mode 3 selects the timer button. A saved mode of 2
    // selects neither button, while the timeout field is still enabled.
    if (_autoDisconnect.intValue() == 1)
      rbAutoDisconnectNo.setSelected(true);
    rbAutoDisconnectNo.addActionListener(this);
    autoDisconnectRadioButtonGroup.add(rbAutoDisconnectNo);
    autoDisconnectConstraints.gridx = 0;
    autoDisconnectConstraints.gridy = 0;
    autoDisconnectFrame.add(rbAutoDisconnectNo, autoDisconnectConstraints);

    rbAutoDisconnectUsingTimer = new JRadioButton(bundle.getString("TRM022"));
    if (_autoDisconnect.intValue() == 3)
      rbAutoDisconnectUsingTimer.setSelected(true);
    rbAutoDisconnectUsingTimer.addActionListener(this);
    autoDisconnectRadioButtonGroup.add(rbAutoDisconnectUsingTimer);
    autoDisconnectConstraints.gridx = 0;
    autoDisconnectConstraints.gridy = 1;
    autoDisconnectConstraints.gridwidth = 1;
    autoDisconnectFrame.add(rbAutoDisconnectUsingTimer, autoDisconnectConstraints);

    tfAutoDisconnectTimeoutMinutes = new JTextField(_autoDisconnectTimeoutMinutes.toString());
    // The field is sized for five digits plus 5 pixels. For example, a 7-pixel '9' gives 7 * 5 + 5
    // = 40 pixels. The minimum size is set too, so GridBagLayout does not shrink it below that.
    int preferredWidth  = tfAutoDisconnectTimeoutMinutes.getFontMetrics(
         tfAutoDisconnectTimeoutMinutes.getFont()).charWidth('9') * 5 + 5;
    Dimension preferredSize = tfAutoDisconnectTimeoutMinutes.getPreferredSize();
    preferredSize.width = preferredWidth;
    tfAutoDisconnectTimeoutMinutes.setMinimumSize(preferredSize);
    tfAutoDisconnectTimeoutMinutes.setPreferredSize(preferredSize);
    autoDisconnectConstraints.gridx = 1;
    autoDisconnectConstraints.gridy = 1;
    autoDisconnectFrame.add(tfAutoDisconnectTimeoutMinutes, autoDisconnectConstraints);

    // Modes 2 and 3 are the only ones that leave the field editable. Any other stored value,
    // including 1, greys it out.
    if (_autoDisconnect.intValue() == 2 ||
        _autoDisconnect.intValue() == 3)
      tfAutoDisconnectTimeoutMinutes.setEnabled(true);
    else
      tfAutoDisconnectTimeoutMinutes.setEnabled(false);

    autoDisconnectConstraints.gridx = 0;
    autoDisconnectConstraints.gridwidth = 2;
    lblDisconnectComment1 = new JLabel(bundle.getString("TRM024"));
    autoDisconnectConstraints.gridy = 2;
    autoDisconnectFrame.add(lblDisconnectComment1, autoDisconnectConstraints);

    lblDisconnectComment2 = new JLabel(bundle.getString("TRM025"));
    autoDisconnectConstraints.gridy = 3;
    autoDisconnectFrame.add(lblDisconnectComment2, autoDisconnectConstraints);

    lblDisconnectComment3 = new JLabel(bundle.getString("TRM026"));
    autoDisconnectConstraints.gridy = 4;
    autoDisconnectFrame.add(lblDisconnectComment3, autoDisconnectConstraints);

    // -- create status bar
    statusBar = new StatusBar();
    statusBar.setBorder(BorderFactory.createEmptyBorder(4, 2, 2, 2));
    statusBarMessageArea = new JLabel(" ");
    // The message label occupies slot 0 of the status bar. The returned handle is kept only as a
    // field.
    statusBarHandle = statusBar.addComponent(statusBarMessageArea, 0);

    // -- Layout for terminal panel
    GridBagConstraints clientConstraints = new GridBagConstraints();
    // With REMAINDER, each added frame ends its row, so the connection frame, the disconnect frame
    // and the status bar stack vertically in that order.
    clientConstraints.gridwidth = GridBagConstraints.REMAINDER;
    clientConstraints.gridx = 0;
    clientConstraints.anchor = GridBagConstraints.NORTHWEST;
    clientConstraints.fill = GridBagConstraints.HORIZONTAL;
    clientConstraints.weightx = 0;
    clientConstraints.weighty = 0;
    clientPane.add(connectionFrame, clientConstraints);
    clientPane.add(autoDisconnectFrame, clientConstraints);
    clientPane.add(statusBar, clientConstraints);

    // Set the minimum size for the terminal panel
    Dimension minPaneSize = clientPane.getMinimumSize();
    // The pane gets defaultInset (4) pixels of extra height beyond the sum of its children's
    // minimum sizes.
    minPaneSize.height += (defaultInset);
    clientPane.setMinimumSize(minPaneSize);

    // since the GridBagLayout honors the minimum size of the panel, ensure that the pane fills
    // across the width of the Terminal dialog
    clientPane.setPreferredSize(
      new Dimension(minPaneSize.width, clientPane.getPreferredSize().height));

    // -- add this terminal definition to the layout manager
    add(clientPane, BorderLayout.WEST);

    // register input components to obtain focus events
    tfHost.addFocusListener(this);
    tfPort.addFocusListener(this);
    lstTerminalType.addFocusListener(this);
    tfAutoDisconnectTimeoutMinutes.addFocusListener(this);

    // Initial focus goes to the host field, which is also the first field checked by
    // validateFields.
    tfHost.requestFocus();

    function.exit();
  }


  /**
   * Invoked when a source component has gained focus.
   * 
   * Nothing needs to be done here.
   *
   * @param aFocusEvent is an AWT event associated with the status of a source component.
   */
  public void focusGained(FocusEvent aFocusEvent)
  {
    // We are not required to implement; we do NOT trace.
  }


  /**
   * Invoked when a source component has lost focus.
   * 
   * Cause all input fields to be re-validated. If the fields pass validation checks, then the
   * status panel will be cleared. If the fields do NOT pass validation checks, then any
   * status information is retained.
   *
   * @param aFocusEvent is an AWT event associated with the status of a source component.
   */
  public void focusLost(FocusEvent aFocusEvent)
  {
    // okay... revalidate all of the fields; clear the status bar if validation succeeds
    if (validateFields()) {
       // The status bar is cleared only when every field is valid, so an existing error message
       // survives focus moving between fields.
       displayMessage(" ");
    }
  }


  /**
   * Validate the input fields.
   *
   * @return boolean result of validity testing for the input fields. True indicates that the fields
   *   have passed validation checks and should be accepted. False indicates that validation
   *   checks have failed and the fields should be re-edited.
   */
  public boolean validateFields()
  {
    Function function = unit.entry(entryOf.Public, "validateFields");

    // -- invoke each component field validation method; stop when one fails
    boolean validationOkay = validateHost();
    // The checks run in this fixed order and stop at the first failure. Only that field gets the
    // status message and the focus, and later fields keep their last accepted values.
    if (validationOkay) validationOkay = validatePort();
    // Passing false tells the scripts panel the change did not come from a direct user selection.
    // validateTerminalType always returns true, so this step never stops the chain.
    if (validationOkay) validationOkay = validateTerminalType(false);
    if (validationOkay) validationOkay = validateAutoDisconnectTimeoutMinutes();

    return function.exitFunction(validationOkay);
  }


  /**
   * Place focus in the appropriate input field based on the value of the error code. Three error
   * codes are described explicitly; all other values are ignored by this method.
   *
   * @param errorCode indicates the input component associated with an invalid condition.
   */
  private void forceErrorFocus(int errorCode)
  {
    Function function = unit.entry(entryOf.Public, "forceErrorFocus");

    // Codes other than the three constants are silently ignored and move no focus.
    switch (errorCode)
    {
      case port_invalid:
        tfPort.requestFocus();
        break;
      case host_invalid:
        tfHost.requestFocus();
        break;
      case timeout_invalid:
        tfAutoDisconnectTimeoutMinutes.requestFocus();
        break;
    }

    function.exit();
  }


  /**
   * Handle the action event associated with the various components of the panel.
   *
   * @param event is the action event associated with the component.
   */
  public void actionPerformed(ActionEvent event)
  {
    Function function = unit.entry(entryOf.Public, "actionPerformed");

    Object source = event.getSource();
    if (source == tfHost) {
      if (function.isTracing(classOf.Detail)) function.print("(A) call validateHost");
      validateHost();
    }
    else if (source == tfPort) {
      if (function.isTracing(classOf.Detail)) function.print("(B) call validatePort");
      validatePort();
    }
    else if (source == lstTerminalType) {
      if (function.isTracing(classOf.Detail)) function.print("(C) call validateTerminalType");
      validateTerminalType(true);
    }
    else if (source == cbAutoConnect) {
      if (function.isTracing(classOf.Detail)) function.print("(D) call validateAutoConnect");
      validateAutoConnect();
    }
    else if (source == rbAutoDisconnectNo) {
      if (function.isTracing(classOf.Detail)) function.print("(E) call validateAutoDisconnectNo");
      validateAutoDisconnectNo();
    }
    else if (source == rbAutoDisconnectUsingTimer) {
      if (function.isTracing(classOf.Detail)) {
        function.print("(F) call validateAutoDisconnectUsingTimer");
      }
      validateAutoDisconnectUsingTimer();
    }
    else if (source == tfAutoDisconnectTimeoutMinutes) {
      if (function.isTracing(classOf.Detail)) {
        function.print("(G) call validateAutoDisconnectTimeoutMinutes");
      }
      validateAutoDisconnectTimeoutMinutes();
    }
    else
      if (function.isTracing(classOf.Detail)) function.print("(H) ignoring unidentified actionPerformed");

    // Every action, whatever its source, ends with a full revalidation. The status bar is cleared
    // only when all fields pass, so an error raised by an earlier field stays visible.
    if (validateFields())
       displayMessage(" ");

    function.exit();
  }


  /**
   * Validate the host name.
   *
   * @return boolean result of validity testing for the host name. True indicates that the host
   *   name has passed validation checks and should be accepted. False indicates that the validation
   *   checks have failed and the host name is not valid.
   */
  private boolean validateHost()
  {
    Function function = unit.entry(entryOf.Private, "validateHost");

    // the host field must be non-blank, with no blanks in it.
    boolean validationOkay = true;
    // Leading and trailing blanks are dropped. An embedded space character or an empty result
    // fails. On failure _host keeps its previous value.
    String temp = tfHost.getText().trim();
    if ((temp.indexOf(' ') != -1) || temp.length() == 0) {
      validationOkay = false;
      displayMessage(msgBundle.getString("MSG_HOST_REQUIRED"));
      forceErrorFocus(host_invalid);
    }
    else
    {
      _host = temp;
    }

    return function.exitFunction(validationOkay);
  }


  /**
   * Validate the port number.
   *
   * @return boolean result of validity testing for the port number.
   */
  private boolean validatePort()
  {
    Function function = unit.entry(entryOf.Private, "validatePort");

    boolean validationOkay = true;
    Integer intPortDefault = new Integer(23);
    try {
      // The text is parsed untrimmed, so surrounding blanks make the parse fail. Only a parse
      // failure is rejected here; there is no range check. _port changes only when parsing
      // succeeds.
      _port = Integer.valueOf(tfPort.getText());
    }
    catch(Exception e) {
      validationOkay = false;
      displayMessage(msgBundle.getString("MSG_PORT_NUMERIC"));
      forceErrorFocus(port_invalid);
    }

    return function.exitFunction(validationOkay);
  }


  /**
   * Process the value of the terminal type and notify the terminal scripts panel.
   */
  private boolean validateTerminalType(boolean userClickedOkay)
  {
    Function function = unit.entry(entryOf.Private, "validateTerminalType");

    // take action when the terminal type changes
    String terminalType = (String)lstTerminalType.getSelectedItem();
    _terminalType = terminalType;

    // notify the terminal scripts panel, if it is registered
    if (_terminalScriptsPanel != null)
      _terminalScriptsPanel.updateTerminalType(terminalType, userClickedOkay);

    return function.exitFunction(true);
  }


  /**
   * Process the value of Auto-Connect.
   */
  private void validateAutoConnect()
  {
    Function function = unit.entry(entryOf.Private, "validateAutoConnect");

    // This copies the check box state directly because the check box has no invalid state.
    _autoConnect = new Boolean(cbAutoConnect.isSelected());

    function.exit();
  }


  /**
   * Validate the value of Auto-Disconnect when it is "No Auto Disconnect"
   *
   * @return boolean result of validity testing for the No Auto Disconnect radio button.
   */
  private boolean validateAutoDisconnectNo()
  {
    Function function = unit.entry(entryOf.Private, "validateAutoDisconnectNo");

    if (rbAutoDisconnectNo.isSelected())
    {
      // Mode 1 means no automatic disconnect. Selecting this button always stores it, regardless
      // of the timeout value.
      _autoDisconnect = new Integer(1);

      // -- grey out the auto disconnect timeout text box
      tfAutoDisconnectTimeoutMinutes.setEnabled(false);
      // When switching to "no auto disconnect", an invalid timeout text is replaced by the last
      // accepted value. That way the disabled field never shows a rejected entry. The check itself
      // still displays the error and requests focus before the reset.
      if (!validateAutoDisconnectTimeoutMinutes())
        tfAutoDisconnectTimeoutMinutes.setText(_autoDisconnectTimeoutMinutes.toString());
    }

    // This always reports success, because the radio button itself has no invalid state.
    return function.exitFunction(true);
  }


  /**
   * Set the auto disconnect value when it is using the timer.
   */
  private void validateAutoDisconnectUsingTimer()
  {
    Function function = unit.entry(entryOf.Private, "validateAutoDisconnectUsingTimer");

    if (rbAutoDisconnectUsingTimer.isSelected()) {
      // A zero timeout maps to mode 2 and any other value to mode 3. The constructor enables the
      // timeout field for either of these modes.
      if (_autoDisconnectTimeoutMinutes.longValue() == 0)
           _autoDisconnect =
              new Integer(2);
      else
           _autoDisconnect = new Integer(3);
      // The timeout field is re-enabled here. Its contents are checked later by the full
      // revalidation in actionPerformed.
      tfAutoDisconnectTimeoutMinutes.setEnabled(true);
    }

    function.exit();
  }


  /**
   * Validate the value of the Auto-Disconnect timeout-minutes field.
   *
   * @return boolean result of validity testing for Auto-Disconnect timeout minutes. True indicates
   *   that the value has passed validation checks and should be accepted. False indicates that
   *   the validation checks have failed and the value is not valid.
   */
  private boolean validateAutoDisconnectTimeoutMinutes()
  {
    // The accepted timeout range is 0 to 44640 minutes, both ends inclusive. A value of 0 is legal
    // and makes the timer radio button store mode 2 instead of 3.
    final Long autoDisconnectMaxTimeout = new Long((long) 44640);
    final Long autoDisconnectMinTimeout = new Long(0L);

    Function function = unit.entry(entryOf.Private, "validateAutoDisconnectUsingTimer");

    boolean validationOkay = true;

    // This start value is overwritten whenever parsing succeeds. It is never stored on failure.
    Long temp = new Long(15L);
    String errorMessage = " ";

    try {
      // Long.valueOf throws NumberFormatException for empty or non-numeric text, which the catch
      // below turns into the same message as an out-of-range value.
      temp = Long.valueOf(tfAutoDisconnectTimeoutMinutes.getText());
      if ((temp.longValue() < autoDisconnectMinTimeout.longValue()) ||
          (temp.longValue() > autoDisconnectMaxTimeout.longValue())) {
        errorMessage = msgBundle.getString("MSG_AUTODISCONNECTTIMEOUTMINUTES_NUMERIC");
        validationOkay = false;
      }
      else
        _autoDisconnectTimeoutMinutes = temp;
    }
    catch (Exception e) {
      errorMessage = msgBundle.getString("MSG_AUTODISCONNECTTIMEOUTMINUTES_NUMERIC");
      validationOkay = false;
    }

    if (!validationOkay) {
      displayMessage(errorMessage);
      forceErrorFocus(timeout_invalid);
    }

    return function.exitFunction(validationOkay);
  }


  /**
   * Display the associated message in the status bar area.
   * 
   * @param message is the text to display in the status bar area.
   */
  private void displayMessage(String message)
  {
    Function function = unit.entry(entryOf.Public, "displayMessage");

    statusBarMessageArea.setText(message);

    function.exit();
  }


  /**
   * Clean up by removing the objects created by the constructor.
   */
  public void cleanup()
  {
    Function function = unit.entry(entryOf.Public, "cleanup");

    // Each component is detached from its listeners and its container, then its reference is
    // dropped. After this, every method that touches a component field would throw
    // NullPointerException.
    connectionFrame.remove(lblHost);
    lblHost = null;
    tfHost.removeActionListener(this);
    tfHost.removeFocusListener(this);
    connectionFrame.remove(tfHost);
    tfHost = null;
    connectionFrame.remove(lblPort);
    lblPort = null;
    tfPort.removeActionListener(this);
    tfPort.removeFocusListener(this);
    connectionFrame.remove(tfPort);
    tfPort = null;
    connectionFrame.remove(lblTerminalType);
    lblTerminalType = null;
    lstTerminalType.removeActionListener(this);
    lstTerminalType.removeFocusListener(this);
    connectionFrame.remove(lstTerminalType);
    lstTerminalType = null;
    cbAutoConnect.removeActionListener(this);
    cbAutoConnect = null;
    rbAutoDisconnectNo.removeActionListener(this);
    autoDisconnectFrame.remove(rbAutoDisconnectNo);
    autoDisconnectRadioButtonGroup.remove(rbAutoDisconnectNo);
    rbAutoDisconnectNo = null;
    rbAutoDisconnectUsingTimer.removeActionListener(this);
    autoDisconnectFrame.remove(rbAutoDisconnectUsingTimer);
    autoDisconnectRadioButtonGroup.remove(rbAutoDisconnectUsingTimer);
    rbAutoDisconnectUsingTimer = null;
    tfAutoDisconnectTimeoutMinutes.removeActionListener(this);
    autoDisconnectFrame.remove(tfAutoDisconnectTimeoutMinutes);
    tfAutoDisconnectTimeoutMinutes = null;
    clientPane.remove(lblDisconnectComment1);
    lblDisconnectComment1 = null;
    clientPane.remove(lblDisconnectComment2);
    lblDisconnectComment2 = null;
    clientPane.remove(lblDisconnectComment3);
    lblDisconnectComment3 = null;
    autoDisconnectRadioButtonGroup = null;
    clientPane.remove(connectionFrame);
    connectionFrame = null;
    clientPane.remove(autoDisconnectFrame);
    autoDisconnectFrame = null;
    statusBar.remove(statusBarMessageArea);
    statusBarMessageArea = null;
    clientPane.remove(statusBar);
    statusBar = null;
    statusBarHandle = null;
    // The panel itself is emptied last, after all of its children have been removed.
    remove(clientPane);
    clientPane = null;

    function.exit();
  }


  /**
   * Return the host name.
   *
   * @return String host name.
   */
  public String getHost()
  {
    // The getters return the last accepted values, not the current text of the fields. A field
    // left invalid still reports its previous value.
    return _host;
  }


  /**
   * Return the port number.
   *
   * @return Integer port number.
   */
  public Integer getPort()
  {
    return _port;
  }


  /**
   * Return the terminal type.
   *
   * @return String terminal type.
   */
  public String getTerminalType()
  {
    return _terminalType;
  }


  /**
   * Return the Auto-Connect setting.
   *
   * @return Boolean Auto-Connect setting.
   */
  public Boolean getAutoConnect()
  {
    return _autoConnect;
  }


  /**
   * Return the Auto-Disconnect setting.
   *
   * @return Integer Auto-Disconnect setting.
   */
  public Integer getAutoDisconnect()
  {
    // The returned mode is 1, 2 or 3 as set by the radio buttons. Otherwise it is whatever value
    // was loaded from the session.
    return _autoDisconnect;
  }


  /**
   * Return the Auto-Disconnect timeout in minutes.
   *
   * @return Long Auto-Disconnect timeout in minutes.
   */
  public Long getAutoDisconnectTimeoutMinutes()
  {
    return _autoDisconnectTimeoutMinutes;
  }


  /**
   * Return the return code that indicates whether component postconditions have been true.
   */
  public boolean getReturnCode()
  {
    // This repeats the host, port and timeout checks with short-circuit evaluation, so only the
    // first failure shows its message. The terminal type is not checked because it always passes.
    return (validateHost() && validatePort() && validateAutoDisconnectTimeoutMinutes());
  }


  /**
   * Save a reference to the terminal scripts panel.
   *
   * @param terminalScriptsPanel to store for later use.
   */
  public void saveReferenceToTerminalScriptsPanel(TerminalScriptsPanel terminalScriptsPanel)
  {
    Function function =
          unit.entry(entryOf.Private, "saveReferenceToTerminalScriptsPanel");

    _terminalScriptsPanel = terminalScriptsPanel;

    function.exit();
  }


  // values edited on this panel
  private String _host = "";  // default to "" so it is directly usable w/o check for null
  private Integer _port = new Integer(23);
  private String _terminalType = "IBM 3270 (24x80)";
  private Boolean _autoConnect = new Boolean(true);
  private Integer _autoDisconnect = new Integer(1);
  private Long _autoDisconnectTimeoutMinutes =
          new Long(15L);

  // private fields
  private TerminalScriptsPanel _terminalScriptsPanel = null;

}
