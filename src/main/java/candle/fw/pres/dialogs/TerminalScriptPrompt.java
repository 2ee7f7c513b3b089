/*
 * Modal prompt that collects a script name and a timeout in seconds, turns the timeout into
 * milliseconds and checks both before it closes. Pressing Enter in the name field and the OK
 * action both run validateUserInputFields. That method checks the timeout range first and only
 * then the name, which can raise a second confirm dialog when the TerminalScriptMgr already holds
 * that name. After the dialog ends the caller reads getScriptName and getTimeout; a null name
 * means the prompt was cancelled.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ResID;
import candle.fw.pres.StatusReporter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.TerminalScriptMgr;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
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
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class TerminalScriptPrompt extends DialogAdapter implements ActionListener, StatusReporter {

   	private final static Bundle bundle = KfwBundle.getBundle();
    private static final ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

   	private static final Dimension WINDOW_SIZE = new Dimension( 300, 200);
    private static final Font TextFont = new Font("Dialog", Font.PLAIN, 12);
    private static final Font BorderTitleFont = new Font("SansSerif", Font.PLAIN, 12);
    /** Minimum timeout period in milliseconds */
    private static final int MINIMUM_TIMEOUT = 1000;
    /** Maximum timeout period in milliseconds */
    private static final int MAXIMUM_TIMEOUT = 900000;
    /** Default timeout period in milliseconds */
    private static final int DEFAULT_TIMEOUT = 60000;

    static Unit unit = null; static {
        unit = new Unit("TerminalScriptPrompt","candle.fw.pres.dialogs", "1.5");
    }

    private JPanel clientPane;

    // panel holding the script info
    private JPanel scriptPane;
        // script name edit and prompt
        private JLabel lblName;
        JTextField tfName;
        // timeout edit and prompt
        private JLabel lblTimeout;
        private JTextField tfTimeout;

    private TerminalScriptMgr adapter;
    /**
     * Set only when every check passes; cleared to null on cancel or on a rejected name, which is
     * what getScriptName hands back to the caller.
     */
    private String scriptName;
    /**
     * Accepted timeout in milliseconds, written together with scriptName when validation succeeds.
     */
    private int scriptTimeout;
    /**
     * Value the timeout field starts with and is reset to; held in milliseconds and shown divided
     * by 1000, so 60000 appears as 60.
     */
    private int defaultTimeout;

    /**
     * Opens a modal dialog prompting for a script name and timeout
     */
    public TerminalScriptPrompt(Container owner, TerminalScriptMgr adapter, String title)
    {
        super(owner, true, 3, true);
        final Function function = unit.entry(entryOf.Public, "TerminalScriptPrompt");

        this.adapter = adapter;
        this.defaultTimeout = DEFAULT_TIMEOUT;
        setTitle(title);
        setResizable(true);

        clientPane = getClientPane();

        // Create the panel holding the script info
        scriptPane = new JPanel(new GridLayout(2, 2, 10, 5));
        scriptPane.setBorder( BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            bundle.getString("TRM303"),
            TitledBorder.LEFT,
            TitledBorder.DEFAULT_POSITION,
            BorderTitleFont,
            Colors.borderTextForeground()
        ));

        // create and add the Name text field and its label into the panel
        lblName = new JLabel(bundle.getString("TRM304"));
        scriptPane.add(lblName);
        tfName = new JTextField();
        scriptPane.add(tfName);
        // Enter in the name field reaches actionPerformed, which runs the same validation as OK.
        tfName.addActionListener(this);

        // create and add the Timeout text field and label into the panel
        lblTimeout = new JLabel(bundle.getString("TRM307"));
        scriptPane.add(lblTimeout);
        tfTimeout = new JTextField(new Integer(defaultTimeout/1000).toString());   // millisecs -> seconds
        scriptPane.add(tfTimeout);

        clientPane.add(scriptPane, BorderLayout.CENTER);

        clientPane.setPreferredSize(new Dimension(250, 100));
        getWindow().pack();
        setStatus(" ");
        // Centres the packed window on the screen, so pack must come first; a 400 by 200 window on
        // a 1920 by 1080 screen is placed at 760, 440.
        Dimension dimension = dialog.getToolkit().getScreenSize();
        dialog.setLocation( (dimension.width - getWindow().getSize().width) / 2,
            (dimension.height - getWindow().getSize().height) / 2);
        dialog.addWindowListener(new TerminalScriptPromptClosure(this));
        function.exit();
    }

    public void renderComponent() {
        final Function function = unit.entry(entryOf.Public, "renderComponent");

        // Focus is requested before the base class renders, so typing starts in the name field.
        tfName.requestFocus();
        super.renderComponent();
        function.exit();
    }

    public void refresh()
    {
        renderComponent();
    }

    public void editOK(EditEvent _event)
    {
        final Function function = unit.entry(entryOf.Public, "editOK");

        validateUserInputFields();
        function.exit();
    }

    public void editCancel(EditEvent _event)
    {
        final Function function = unit.entry(entryOf.Public, "editCancel");

        // Clearing the name before end() is how the caller learns the prompt was cancelled.
        scriptName = null;
        end();
        function.exit();
    }

    public void cleanup()
    {
        final Function function = unit.entry(entryOf.Public, "cleanup");

        setVisible(false);
        try {
            // Detaches this dialog from the name field and drops the manager reference before the
            // base class tears down and closes the window.
            tfName.removeActionListener(this);

            adapter = null;

            super.cleanup();
            close();
        }
        catch (Exception e) { }
        function.exit();
    }

    /**
     * Fired when Enter is pressed in the name field; validates the input
     * @param e The event
     */
    public void actionPerformed(ActionEvent e)
    {
        final Function function = unit.entry(entryOf.Public, "actionPerformed");
        Object source = e.getSource();

        // Only the name field has this listener, so events from any other source are ignored.
        if(source == tfName) editOK(null);

        function.exit();
    }

    public void validateUserInputFields(){
        final Function function = unit.entry(entryOf.Public, "validateUserInputFields");
        boolean valid = true;

        String name = tfName.getText();
        int to = 0;
        try {
            // Integer.decode also accepts a sign and hex or octal prefixes, so 0x10 reads as 16
            // seconds; text that fails to parse leaves to at 0, which the range test below
            // rejects.
            Integer performance = Integer.decode(tfTimeout.getText());
            to = performance.intValue() * 1000;  // seconds -> millisecs
        } catch (NumberFormatException nfe) {
            valid = false;
        }

        // Accepts 1000 to 900000 ms, that is 1 to 900 seconds: 90 gives 90000 and passes, while
        // 901 gives 901000, fails, and the field is reset to 60. Because of the else-if, the name
        // is not checked in this case, so the duplicate-name question appears only once the
        // timeout is in range.
        if (to < MINIMUM_TIMEOUT || to > MAXIMUM_TIMEOUT) {
            valid = false;
            setStatus(msgBundle.getString("MSG_INVALID_TIMEOUT_SECONDS"));
            UIFeedbackMgr.setForegroundBusy((Component)getComponent(),false,false,false);
            tfTimeout.setText(new Integer(defaultTimeout/1000).toString());  // millisecs -> seconds
            tfTimeout.requestFocus();
        } else if (!validName(name)) {
            valid = false;
            scriptName = null;
            setStatus(msgBundle.getString("MSG_INVALID_SCRIPT_NAME"));
            UIFeedbackMgr.setForegroundBusy((Component)getComponent(),false,false,false);
            tfName.setText("");
            tfName.requestFocus();
        }

        // Both values are stored together, and the dialog ends only when nothing above failed.
        if (valid) {
            scriptName = name;
            scriptTimeout = to;
            setStatus(" ");
            end();
        }
        function.exit();
    }

    /**
     * Returns false for an empty name. For a name the manager already holds it asks the user: Yes
     * keeps the name, while No or closing the dialog rejects it. Any other result leaves the name
     * accepted.
     */
    private boolean validName(String name) {
        boolean valid = true;
        //check for duplicate names
        if (name.equals("")) valid = false;
        else {
            if (adapter.getScript(name) != null) {
                switch(JOptionPane.showConfirmDialog(dialog, msgBundle.getString("MSG_NAME_EXISTS"), bundle.getString("TRM415"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null)) {
                    case JOptionPane.YES_OPTION:
                        valid = true;
                        break;

                    case JOptionPane.NO_OPTION:
                    case JOptionPane.CLOSED_OPTION:
                        valid = false;
                        break;

                    default:
                        break;
                }
            }
        }
        return valid;
    }

    public void reportStatus(ResID id){}

    /**
     * Shows status text from other components on this dialog's status line.
     */
    public void reportStatus(String s)
    {
        setStatus(s);
    }

    public void reportStatus(int id){}


    public JPanel getClientPane() { return super.getClientPane(); }
    public String getScriptName() { return scriptName; }
    /**
     * Milliseconds, so 60 entered gives 60000; stays 0 until some input has been accepted.
     */
    public int getTimeout() { return scriptTimeout; }

}
