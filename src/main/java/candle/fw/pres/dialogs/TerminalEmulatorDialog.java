package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ResID;
import candle.fw.pres.StatusReporter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class TerminalEmulatorDialog extends DialogAdapter implements ActionListener, StatusReporter {

    //---------------------------------- Static Fields
    static Unit unit = null;
	static {
	   unit = new Unit("TerminalEmulatorDialog","candle.fw.pres.dialogs","1.11");
	}
    
    private static final String IBMCopyright =
        "\nLicensed Materials - Property of Example Corp.\n" +
        "5724-C04\n" +
        "Copyright Example Corp. 2005 All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Example Corp.\n";

    //---------------------------------- Static Global Variables
    
    static final Bundle   bundle        = KfwBundle.getBundle();
	static final ResourceBundle msgBundle    = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

    final static Font BorderTitleFont = 
        new Font("Dialog",           // name
                 Font.PLAIN,         // style
                 12);                // size
    
    //---------------------------------- Constructors
    public TerminalEmulatorDialog(Container container) {

        super(container,true,3,true);

        Function function = unit.entry(entryOf.Public,"TerminalEmulatorDialog");

        // Any failure while building is only traced. The constructor still returns a dialog that
        // may be partly built.
        try {
            // screen size, used to center the dialog below
            Dimension screenSize = dialog.getToolkit().getScreenSize();

            // set the title
            setTitle(bundle.getString("TRM000"));

            // get the client pane
            clientPane = this.getClientPane();

            // create the config panel
            configPanel = new JPanel(new GridLayout(3, 2, 5, 1));
            // titled border for the config panel
            configPanel.setBorder(
                BorderFactory.createTitledBorder(
                             BorderFactory.createEtchedBorder(),
                             bundle.getString("TRM001"), 
                             TitledBorder.LEFT, 
                             TitledBorder.DEFAULT_POSITION, 
                             BorderTitleFont,
                             Colors.borderTextForeground()));

            // the host label
            lblHost = new JLabel(bundle.getString("TRM002"));
            configPanel.add(lblHost);
            // the host text field
            tfHost = new JTextField(_host);
            configPanel.add(tfHost);
            
            // if a terminal host is passed in, use that instead of the default
            String tHost = CNPGlobalAppContext.getProperty(bundle.getString("-5216"));
            // A host property, when present, replaces the initial field text without any checks.
            // The user can still edit it.
            if (tHost != null) {
                if (function.isTracing(classOf.Detail)) {
					function.print(
						new StringBuffer().append("(A) detected (/d:cnp.terminal.host=").append(tHost).append(")").toString());	
                }
                tfHost.setText(tHost);
            }

            // the port label
            lblPort = new JLabel(bundle.getString("TRM003"));
            configPanel.add(lblPort);
            // the port text field
            tfPort = new JTextField(_port.toString());
            configPanel.add(tfPort);

            // if a port is passed in, use it instead of the default
            String tPort = CNPGlobalAppContext.getProperty(bundle.getString("-5217"));

            if (tPort != null) {
                try {
                    if (function.isTracing(classOf.Detail)) {
						function.print(
							new StringBuffer().append("(B) detected (/d:cnp.terminal.port=").append(tPort).append(")").toString());
                    }
                    // The Integer is built only to check that the property parses as a number. A
                    // NumberFormatException jumps to the catch, so the port field keeps the
                    // default from _port and the value is only traced.
                    new Integer(tPort);
                    tfPort.setText(tPort);
                } catch (Exception tPortEx) {
                    if (function.isTracing(classOf.Detail)) {
						function.print(
							new StringBuffer().append("(C) ignoring invalid (/d:cnp.terminal.port=").append(tPort).append(")").toString());
                    }
                }
            }

            // the terminal type label
            lblTerminalType = new JLabel(bundle.getString("TRM004"));
            configPanel.add(lblTerminalType);
            // the terminal type list
            lstTerminalType = new JComboBox();
            configPanel.add(lstTerminalType);

            // add the list items
            lstTerminalType.addItem("IBM VT100 (24x80)");              // ibmvt100
            lstTerminalType.addItem("IBM 3270 (24x80)");               // ibm3270
            lstTerminalType.addItem("IBM 3270 (32x80)");               // ibm3270
            lstTerminalType.addItem("IBM 3270 (43x80)");               // ibm3270
            lstTerminalType.addItem("IBM 3270 (27x132)");              // ibm3270
            lstTerminalType.addItem("IBM 5250 (24x80)");               // ibm5250
            lstTerminalType.addItem("IBM 5250 (27x132)");              // ibm5250

            // initially the first entry is selected
            lstTerminalType.setSelectedIndex(0); 

            // if a terminal type is passed in, use that instead of the default
            String pTType;
            
            pTType = CNPGlobalAppContext.getProperty(bundle.getString("-5218"));
            
            if (pTType != null) {
                if (function.isTracing(classOf.Detail)) {
					function.print(
						new StringBuffer().append("(D) detected (/d:cnp.terminal.type=").append(pTType).append(")").toString());
                }
                // These are substring matches, tested in order. The first label found anywhere in
                // the property wins. No branch selects index 0, so a value naming the VT100 entry
                // goes to the else branch and the selection stays at 0, which gives the same
                // result.
                if (pTType.indexOf("IBM 3270 (24x80)") >= 0) {
                    // Each index must line up with the order of the addItem calls above.
                    // Reordering or inserting list items means updating these numbers too.
                    lstTerminalType.setSelectedIndex(1);
                } else if (pTType.indexOf("IBM 3270 (32x80)") >= 0) {
                    lstTerminalType.setSelectedIndex(2);
                } else if (pTType.indexOf("IBM 3270 (43x80)") >= 0) {
                    lstTerminalType.setSelectedIndex(3);
                } else if (pTType.indexOf("IBM 3270 (27x132)") >= 0) {
                    lstTerminalType.setSelectedIndex(4);
                } else if (pTType.indexOf("IBM 5250 (24x80)") >= 0) {
                    lstTerminalType.setSelectedIndex(5);
                } else if (pTType.indexOf("IBM 5250 (27x132)") >= 0) {
                    lstTerminalType.setSelectedIndex(6);
                } else {
                    if (function.isTracing(classOf.Detail)) {
						function.print(
							new StringBuffer().append("(E) ignoring invalid (/d:cnp.terminal.type=").append(pTType).append(")").toString());
	                }
                }
            }

            // give the config panel a preferred size
            configPanel.setPreferredSize(new Dimension((int) configPanel.getMinimumSize().width + 10, (int) configPanel.getPreferredSize().height));

            // add the config panel to the dialog
            clientPane.add(configPanel, BorderLayout.CENTER);

            // give the client pane a preferred size
            clientPane.setPreferredSize(new Dimension((int) clientPane.getMinimumSize().width + 10, (int) clientPane.getPreferredSize().height));

            // pack the dialog
            getWindow().pack();

            // clear the status line
            setStatus(" ");

            // add host text field listener
            tfHost.addActionListener(this);

            // add port text field listener (initially for enter key)
            tfPort.addActionListener(this);

            // add a window listener
            addWindowListener(new WindowAdapter() {
                    // Closing the window takes the same path as OK after the host is replaced. The
                    // dialog ends only if that replacement text passes host validation. Otherwise
                    // input is re-enabled and the window stays.
                    public void windowClosing(WindowEvent anEvent) {
                        // if the user clicks the X then the previous terminal
                        // host value is not meant to stand, so replace the
                        // value in the host text field
                        tfHost.setText(bundle.getString("TRM027"));
                        enableOrDisableInput(false);
                        validateUserInputFields();
                        // This is set to true whether or not validation succeeded, so it does not
                        // by itself show valid input.
                        _returnCode = true;
                    }
                    public void windowClosed(WindowEvent anEvent) {
                        // user does not want to hear from the window anymore
                        anEvent.getWindow().removeWindowListener(this);
                    }
                });

            // move dialog to center of the screen
            dialog.setLocation((screenSize.width - getWindow().getSize().width) / 2, 
                                      (screenSize.height - getWindow().getSize().height) / 2);
            
        } catch (Exception ex) {
            if (function.isTracing(classOf.Error)) {
            	function.print(
					new StringBuffer().append("EXCEPTION: TerminalEmulatorDialog (ex:").append(ex.toString()).append(")").toString());
            }
        }
        // Runs on both the normal and the exception path, because the catch does not rethrow.
        function.exit();
    } 

    /**
     * The editOK method indicates the OK button was actuated.
     *
     * @param anEvent EditEvent - an instance of EditEvent
     */
    public void editOK(EditEvent anEvent) {
        Function function = unit.entry(entryOf.Public,"editOK");
        enableOrDisableInput(false);
        validateUserInputFields();
        // _returnCode becomes true even when validation failed and the dialog stays open.
        _returnCode = true;
        function.exit();
    }

    /**
     * The editCancel method indicates the Cancel button was actuated.
     *
     * @param anEvent EditEvent - an instance of EditEvent
     */
    public void editCancel(EditEvent anEvent) {
        Function function = unit.entry(entryOf.Public,"editCancel");
        
        // if the user cancels then the previous terminal host
        // value is not meant to stand, so replace the value
        // in the host text field
        tfHost.setText(bundle.getString("TRM027"));
        // Cancel reuses the OK path after overwriting the host, so the replacement host is
        // validated and stored like user input.
        editOK(anEvent);
        function.exit();
    }

    /**
     * This dialog has no model object.
     *
     * @return PBasedModel - model object is NULL
     */
    protected PBasedModel getModelFromComponent() {
        Function function = unit.entry(entryOf.Public,"getModelFromComponent");
        // This dialog has no model, so null is always returned.
        return (PBasedModel) function.exitFunction(null);
    }

    /**
     * The reportStatus methods are the methods that allow the
     * dialog window to display a status message on the status
     * line of the application window.
     *
     * @param aResID ResID - a resource from a resource table
     */
    public void reportStatus(ResID aResID) {
    }
    /**
     * Only the String form writes to the status line. The ResID and int forms do nothing.
     */
    public void reportStatus(String aMessageValue) {
        setStatus(aMessageValue);
    }
    public void reportStatus(int aStatusCode) {
    }


    /**
     * Retrieves the Client Pane object from the parent.
     *
     * @return JPanel
     */
    public JPanel getClientPane() {
        // This override makes the parent's client pane available as a public method.
        return super.getClientPane();
    }


    /**
     * The validateUserInputFields() method retrieves the user selected (or typed)
     * fields from the GUI, validates them, and stores them in this dialog
     * before ending it.
     */
    final void validateUserInputFields() {
        Function function = unit.entry(entryOf.Public,"validateUserInputFields");
        int errorCount = 0;
        String host = "";
        // If parsing is never reached, this default is not stored, because the commit below needs
        // errorCount == 0.
        Integer port = new Integer(23);
        String terminalType = "";

        try {
            // if (tracing)
            if (function.isTracing(classOf.Detail)) {
            	function.print(
            		new StringBuffer().append(
            			"User Input Values ").append(
            			"(Host:").append(tfHost.getText()).append(")").append(
            			"(Port:").append(tfPort.getText()).append(")").append(
            			"(Terminal Type:").append(lstTerminalType.getSelectedItem()).append(")").toString());
            }
            
            // start with the host
            host = tfHost.getText();
            // The host must be non-empty and contain no space character. Only ' ' is checked, so
            // tabs and other whitespace pass.
            if ((host.indexOf(' ') != -1) || (host.length() == 0)) {
                // host is required and must not contain blanks
                setStatus(msgBundle.getString("MSG_HOST_REQUIRED"));
                tfHost.requestFocus();
                errorCount++;
            }

            // next the port
            if (errorCount == 0) {
                try {
                    // Any parseable int is accepted, including 0 and negative values. There is no
                    // range check.
                    port = Integer.valueOf(tfPort.getText());
                } catch (Exception portEx) {
                    // port must be numeric
                    setStatus(msgBundle.getString("MSG_PORT_NUMERIC"));
                    tfPort.requestFocus();
                    errorCount++;
                }
            }

            // last the terminal type
            if (errorCount == 0) {
                terminalType = (String)lstTerminalType.getSelectedItem();
            }
        } catch (Exception veException) {
            // An unexpected exception counts as an error, so the dialog stays open with input
            // re-enabled instead of ending.
            if (function.isTracing(classOf.Error)) {
            	function.print(
            		new StringBuffer().append("EXCEPTION: validateUserInputFields() (ex:").append(veException.toString()).append(")").toString());
            }
            errorCount++;
        }
        
        // All three values are stored together, and end() runs only when every check passed. On
        // failure the stored values keep their previous contents.
        if (errorCount == 0) {
            setHost(host);
            setPort(port);
            setTerminalType(terminalType);
            // signal parent we are done
            end();
        } else {
            // there was an error, re-enable the windows for user input
            enableOrDisableInput(true);
        }

        function.exit();
    }
    //--------------------------------------------------------------------------------
    /**
     * This method uses UIFeedbackMgr.setForegroundBusy() to disable or 
     * enable the window for input, and also disables or enables the
     * button panel and the text fields.
     */
    final void enableOrDisableInput(boolean isInputEnabled) {
        Function function = unit.entry(entryOf.Private,"enableOrDisableInput");
        
        // Before the dialog has a component, nothing is toggled. This includes the text fields.
        if (getComponent() != null) {
            // The busy state is the inverse of the enabled flag: disabling input marks the window
            // busy.
            UIFeedbackMgr.setForegroundBusy((java.awt.Component)getComponent(),!isInputEnabled,false,false);
            this.getButtonPanel().setEnabled(isInputEnabled);
            tfHost.setEnabled(isInputEnabled);
            tfPort.setEnabled(isInputEnabled);
        }
        function.exit();
    }

    /**
     * Invoked when an action occurs.
     *
     * @param aeEvent ActionEvent - the event object
     */
    public void actionPerformed(ActionEvent aeEvent) {
        Function function = unit.entry(entryOf.Public,"actionPerformed");
        // Only Enter in the host field submits. The port field is registered too, but its events
        // fall through without action.
        if (aeEvent.getSource() == tfHost) {
            // the enter key has been pressed on the host text field,
            // submit the data
            editOK(null);
        }
        function.exit();
    }

    /**
     * Retrieves the component to initially receive focus.
     *
     * @return Component - the initial component to receive focus
     */
    protected Component getInitialFocusComponent() {
        return tfHost;
    }

    /**
     * Performs clean-up following closure of the window.
     */
    public void cleanup() {
        Function function = unit.entry(entryOf.Public,"cleanup");
        // Listeners are removed and the fields are nulled only while a component exists. The text
        // fields become unusable after this.
        if (this.getComponent() != null) {
            tfHost.removeActionListener(this);
            tfHost = null;
            tfPort.removeActionListener(this);
            tfPort = null;
            this.close();
            super.cleanup();
        }
        function.exit();
    }
    
    public void setHost(String value) {
      _host = value;
    }

    public void setPort(Integer value) {
      _port = value;
    }

    public void setTerminalType(String value) {
      _terminalType = value;
    }
    
    public String getHost() {
        return _host;
    }
    
    public Integer getPort() {
        return _port;
    }
    
    public String getTerminalType() {
        return _terminalType;
    }

    public boolean getReturnCode() {
    	return _returnCode;
    }
    
    //---------------------------------- Private Variables

    private String _host = "";
    /**
     * Port 23 is the default until a validated port is stored.
     */
    private Integer _port = new Integer(23);
    /**
     * This default is not the combo box's initial selection (index 0). The getter returns it until
     * validation stores the selected item.
     */
    private String _terminalType = "IBM 3270 (24x80)";
    private JPanel clientPane;                    // client pane
    private JPanel configPanel;                   // panel to hold data fields.

    private JLabel lblHost;
    /**
     * Package-private, unlike the other fields, so code in the same package can reach it directly.
     */
    JTextField tfHost;

    private JLabel lblPort;
    private JTextField tfPort;

    private JLabel lblTerminalType;
    private JComboBox lstTerminalType;
    /**
     * Stays false until OK, Cancel, Enter in the host field or window closing runs the submit
     * path.
     */
    boolean _returnCode = false;
}
