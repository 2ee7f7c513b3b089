package candle.fw.pres.dialogs;

import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.ConfigSection;
import com.ibm.tivoli.monitoring.deployment.config.ConfigWriter;
import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;
import com.ibm.tivoli.monitoring.deployment.config.UNIXStartupSection;
import com.ibm.tivoli.monitoring.deployment.config.Win32StartupSection;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.NLSText;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.ProviderException;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AgentConfigurationDialog
    extends DialogAdapter
{
    private static final String IBMCopyright =
            "\nLicensed Materials - Property of ExampleCo" +
            "\n5724-C04" +
            "\nCopyright ExampleCo 2005 All Rights Reserved" +
            "\nUS Government Users Restricted Rights - Use, duplication or" +
            "\ndisclosure restricted by GSA ADP Schedule Contract with" +
            "\nExampleCo.\n";


    private static Unit unit = null;

    static
    {
        unit = new Unit("AgentConfigurationDialog","candle.fw.pres.dialogs","1.38");
    }

    //
    // Resource bundles
    //

    Bundle _bundle = KfwBundle.getBundle();
    Bundle _imageBundle = KfwImageBundle.getBundle();
    ResourceBundle _msgBundle =
            ResourceBundle.getBundle( "candle.fw.resources.KfwMessageBundle" );

    //
    // Context node, target product and operating mode
    //

    PBasedModel _contextNode;
    String _targetProductId;
    String _targetProductVersion;
    String _targetProductHostType;
    String _targetProductDesc;
    private Array _inventory;
    private Array _depot;
    private Array _updates;
    boolean _createMode;

    //
    // Properties determined at startup time
    //

    private String _hostType;
    private String _hostPC;

    //
    // Properties used during operation
    //

    private Agent _schema;
    private AgentConfig _config;
    private ResourceBundle _schemaBundle;

    //
    // Dialog UI components
    //

    AgentConfigPanel _schemaPanel;

    private CPanel _runAsPanel;
    private ButtonGroup _radioButtonGroup;
    private JRadioButton _localSystemAccountRadioButton;
    private JRadioButton _thisAccountRadioButton;
    private JCheckBox _desktopInteractionCheckBox;
    private JLabel _accountLabel;
    private JLabel _passwordLabel;
    private JLabel _confirmPasswordLabel;
    private JTextField _accountTextField;
    private JPasswordField _passwordTextField;
    private JPasswordField _confirmPasswordTextField;
    private JTextField _usernameTextField;
    private JTextField _groupNameTextField;

    private CPanel _versionPanel;
    private JButton _installUpdatesButton;

    JPanel _configPanel;
    private JPanel _savePanel;
    JLabel _saveIconLabel;
    JLabel _saveMsgLabel;
    JButton _backButton;
    JButton _nextButton;
    JButton _okButton;
    JButton _cancelButton;
    JButton _helpButton;

    private JTextField _uaMetafileTextField;
    private JTextField _uaScriptFilesTextField;

    boolean _uaRestart = false;

    //
    // Thread control
    //

    boolean _closed = false;

    public AgentConfigurationDialog(Frame frame, PBasedModel contextNode,
            boolean createMode)
    {
        super(frame,false,0,false);

        Function fr = unit.entry(entryOf.Public,
            "AgentConfigurationDialog(Frame, PBasedModel, boolean)");

        // Save the passed-in properties

        _contextNode = contextNode;
        _createMode = createMode;

        if(fr.isTracing(classOf.Detail))
        {
            fr.print("_contextNode: " + _contextNode);
            fr.print("_createMode: " + _createMode);
        }

        // Set up the button panel

        Array buttons = new Array();

        // Add back and next buttons for create mode (wizard view)
        _backButton = new JButton(_bundle.getString("KFWam_c014"));
        _backButton.setMnemonic(_bundle.getMnemonic("KFWam_c014"));
        _backButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JTabbedPane tabbedPane = _schemaPanel.getTabbedPane();
                int index = tabbedPane.getSelectedIndex();
                if(index > 0)
                    tabbedPane.setSelectedIndex(index-1);
            }
        });

        _nextButton = new JButton(_bundle.getString("KFWam_c015"));
        _nextButton.setMnemonic(_bundle.getMnemonic("KFWam_c015"));
        _nextButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JTabbedPane tabbedPane = _schemaPanel.getTabbedPane();
                int index = tabbedPane.getSelectedIndex();
                if(index < tabbedPane.getComponentCount()-1)
                    tabbedPane.setSelectedIndex(index+1);
            }
        });

        // Back and Next are placed on the button panel only in create mode. They are still created
        // in both modes because _build always updates their enabled state.
        if(_createMode)
        {
            buttons.add(_backButton);
            buttons.add(_nextButton);
        }

        // OK, Cancel and Help buttons
        buttons.add(new Integer(1));
        buttons.add(new Integer(2));
        buttons.add(new Integer(8));

        getButtonPanel().setButtonPanel(buttons);

        if(_createMode)
        {
            // Set the OK button to Finish
            getButtonPanel().getButton(1).
                setText(_bundle.getString("KFWam_c016"));
            // Keep the original OKbutton's size.
            JButton tempOKButton = new JButton( _bundle.getString("KFWam_c016"));
            getButtonPanel().getButton(1).setPreferredSize(tempOKButton.getPreferredSize());
        }

        fr.exit();
    }
    
    /**
     * Startup work runs off the event thread. The busy cursor is cleared by StartupThread on every
     * exit path.
     */
    public void run()
    {
        Function fr = unit.entry(entryOf.Public, "run()");

        // Set the dialog busy
        UIFeedbackMgr.setForegroundBusy(dialog.getParent(),true,true,false);

        new StartupThread(this).start();

        fr.exit();
    }

    public void editOK(EditEvent editEvent)
    {
        Function fr = unit.entry(entryOf.Public, "editOK(EditEvent)");

        // Validate the controls in the tabs

        // Check panel-internal controls
        try
        {
            _schemaPanel.validateInput();
        }
        catch(AgentConfigPanel.ValidationException ve)
        {
            // On invalid input a ValidationException is thrown; move the
            // focus to its source component
            ve.focusSource();

            // Display standard message
            String title = _bundle.getString("KFWam_c003");
            JOptionPane.showMessageDialog(dialog,ve.getMessage(),
                title,JOptionPane.ERROR_MESSAGE);
            return;
        }

        // For the Universal Agent, only the metafile check runs. _config is not rebuilt, and the
        // save sends only restart and path parameters.
        if(!_productIsUniversalAgent())
        {
            // Check external controls on the Agent tab
            if(!_validateAgentTab())
            {
                return;
            }

            // Get config from panel
            _config = _schemaPanel.saveConfig();

            // Add the run-as components to the config object
            _addRunAsConfig();
        }
        else
        {
            // Check Universal Agent tab
            if(!_validateUniversalAgentConfig())
            {
                return;
            }
        }

        // Disable the buttons
        if (_backButton != null)
            _backButton.setEnabled(false);
        if (_nextButton != null)
            _nextButton.setEnabled(false);
        _okButton.setEnabled(false);
        _cancelButton.setEnabled(false);
        _helpButton.setEnabled(false);

        // Replace the client pane with the "saving" panel
        getClientPane().removeAll();
        getClientPane().add(_savePanel);

        // Set the busy icon on the saving panel
        _saveIconLabel.setIcon(new
            ImageIcon(_imageBundle.getImage("KFWam_g001")));

        // Depending on the operating mode, set the saving message
        if(_createMode)
        {
            _saveMsgLabel.setText("<html>" +
                _bundle.getString("KFWam_c004") + "</html>");
        }
        else
        {
            String node = (String)_contextNode.getProperty("NODE");
            _saveMsgLabel.setText("<html>" +
                _bundle.getString("KFWam_c005", node) + "</html>");
        }

        dialog.validate();
        dialog.repaint();

        new SaveThread(this).start();

        fr.exit();
    }

    public void editCancel(EditEvent editEvent)
    {
        Function fr = unit.entry(entryOf.Public, "editCancel(EditEvent)");

        // _closed lets pending error runnables skip showing messages on a dialog that is gone.
        _closed = true;

        close();

        fr.exit();
    }

    public void editHelp(EditEvent editEvent)
    {
        Function fr = unit.entry(entryOf.Public, "editHelp(EditEvent)");

        try
        {
            HelpManager.loadTopic("kfw.dialog.managedsystemconfig",null);
        }
        catch(Exception ex)
        {
            if(fr.isTracing(classOf.Error))
            {
                fr.print("Exception occurred launching agent " +
                    "configuration dialog help");
                fr.print(ex,true);
            }
        }

        fr.exit();
    }

    // Mark the dialog as closed before closing it

    public void close()
    {
        Function fr = unit.entry(entryOf.Public, "close()");

        _closed = true;

        super.close();

        fr.exit();
    }

    // Our cleanup routine just calls the superclass cleanup routine

    public void cleanup()
    {
        super.cleanup();
    }

    //
    // Private methods
    //

    private boolean _productIsUniversalAgent()
    {
        // The Universal Agent is identified only by product code "UM", compared ignoring case.
        // _targetProductId must be set first.
        return _targetProductId.equalsIgnoreCase("UM");
    }
    
    //
    // Initial dialog build (called once _schema, _config, 
    // _hostType, and _hostPC are initialized).
    //

    final void _build()
    {
        Function fr = unit.entry(entryOf.Public, "_build()");

        // Set title

        if(_createMode)
        {
            setTitle(_bundle.getString("KFWam_c001"));
        }
        else
        {
            String node = (String)_contextNode.getProperty("NODE");
            setTitle(_bundle.getString("KFWam_c002", node));
        }

        setResizable(true);

        // Get the ok, cancel and help buttons
        _okButton = getButtonPanel().getButton(1);
        _cancelButton = getButtonPanel().getButton(2);
        _helpButton = getButtonPanel().getButton(8);

        try
        {
            // Create the schema panel for the next tab
            // mode: 
            // 0 = create
            // 1 = modify
            _schemaPanel = new AgentConfigPanel(new ConfigPanelProvider(),
                (_createMode ? 0 : 1));
        }
        catch(ProviderException pe)
        {
            if(fr.isTracing(classOf.Error))
            {
                fr.print(pe,true);
            }
        }

        // Back and Next are enabled according to the tab position. This works in both modes,
        // although the buttons are placed on the panel only in create mode.
        _schemaPanel.getTabbedPane().addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                JTabbedPane tabbedPane =
                        _schemaPanel.getTabbedPane();
                int index = tabbedPane.getSelectedIndex();
                _backButton.setEnabled(index > 0);
                _nextButton.setEnabled(
                        index < _schemaPanel.getTabbedPane().getComponentCount()-1);

            }
        });

        // Now we'll set up the view panel, which is in the dialog's client pane

        _configPanel = new JPanel(new GridBagLayout());

        JLabel l;
        GridBagConstraints gbc;

        // Add a label with the product description

        l = new JLabel(_targetProductDesc);

        gbc = createGridBagConstraints(0,0,1,1,1d,0d,GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST,new Insets(4,4,4,4));

        _configPanel.add(l,gbc);

        // Add the agent configuration editing panel

        gbc = createGridBagConstraints(0,1,1,1,1d,1d,GridBagConstraints.BOTH,
            GridBagConstraints.CENTER,new Insets(0,0,0,0));

        _configPanel.add(_schemaPanel,gbc);

        // Add the config panel to the dialog's client pane

        getClientPane().add(_configPanel);

        // The Universal Agent tab is added before the Agent tab, so it is index 0.
        // _validateUniversalAgentConfig relies on that.
        if (_productIsUniversalAgent())
            _buildUniversalAgentTab();

        // Add the "Agent" tab unless this is create mode for the Universal Agent.
        // In that case, the "Agent" tab is irrelevant.

        if(!_createMode || !_productIsUniversalAgent())
            _buildAgentTab();

        // Construct a panel to display when saving

        _savePanel = new JPanel(new GridBagLayout());

        _saveIconLabel = new JLabel();

        gbc = createGridBagConstraints(0,0,1,1,0d,0d,GridBagConstraints.BOTH,
            GridBagConstraints.WEST,new Insets(4,4,4,4));
        _savePanel.add(_saveIconLabel,gbc);

        _saveMsgLabel = new JLabel();

        gbc = createGridBagConstraints(1,0,1,1,1d,1d,GridBagConstraints.BOTH,
            GridBagConstraints.WEST,new Insets(4,4,4,4));
        _savePanel.add(_saveMsgLabel,gbc);

        // The button state is set once here, because the change listener fires only on later tab
        // changes.
        int index = _schemaPanel.getTabbedPane().getSelectedIndex();
        _backButton.setEnabled(index > 0);
        _nextButton.setEnabled(
                index < _schemaPanel.getTabbedPane().getComponentCount()-1);


        // Set the dialog size

        dialog.setSize(550,550);
        dialog.setLocationRelativeTo(dialog.getParent());

        fr.exit();
    }

    private void _buildUniversalAgentTab()
    {
        Function fr = unit.entry(entryOf.Public, "_buildUniversalAgentTab()");

        // Add the Universal Agent panel into the schema panel's tabbed panel

        JPanel tab = new JPanel(new BorderLayout());
        _schemaPanel.getTabbedPane().addTab(_bundle.getString("KFWam_c008"), tab);

        JPanel uaPanel = new JPanel(new GridBagLayout());
        tab.add(uaPanel,BorderLayout.NORTH);

        JLabel l;
        GridBagConstraints gbc;

        // Add metafile location label
        l = new JLabel(_bundle.getString("KFWam_c009"));
        l.setToolTipText(_bundle.getString("KFWam_c010"));

        gbc = createGridBagConstraints(0,0,1,1,1d,0d,
            GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,
            new Insets(4,4,2,4));
        uaPanel.add(l,gbc);

        // Add metafile location textfield
        _uaMetafileTextField = new JTextField();
        _uaMetafileTextField.setToolTipText(_bundle.getString("KFWam_c010"));

        gbc = createGridBagConstraints(0,1,1,1,1d,0d,
            GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,
            new Insets(0,4,4,4));
        uaPanel.add(_uaMetafileTextField,gbc);

        // Add script file location label
        l = new JLabel(_bundle.getString("KFWam_c011"));
        l.setToolTipText(_bundle.getString("KFWam_c012"));

        gbc = createGridBagConstraints(0,2,1,1,1d,0d,
            GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,
            new Insets(4,4,2,4));
        uaPanel.add(l,gbc);

        // Add script file location textfield
        _uaScriptFilesTextField = new JTextField();
        _uaScriptFilesTextField.setToolTipText(_bundle.getString("KFWam_c012"));

        gbc = createGridBagConstraints(0,3,1,1,1d,0d,
            GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,
            new Insets(0,4,4,4));
        uaPanel.add(_uaScriptFilesTextField,gbc);

        fr.exit();
    }

    private void _buildAgentTab()
    {
        Function fr = unit.entry(entryOf.Public, "_buildAgentTab()");

        // Add the "Agent" tab to the schema panel's tabbed panel

        JPanel topPanel = new JPanel(new BorderLayout());
        JPanel tabPanel = new JPanel(new GridBagLayout());
        topPanel.add(tabPanel,BorderLayout.NORTH);
        _schemaPanel.getTabbedPane().addTab(_bundle.getString("KFWam_c013"), topPanel);

        if (!_productIsUniversalAgent())
        {
            // Add the run-as section to the dialog's tab panel

            String panelXMLResourcePath;
            // The host type from the first inventory row selects the panel. "winnt", compared
            // ignoring case, gets the Windows account panel; any other value gets the UNIX user
            // and group panel.
            if(_hostType.equalsIgnoreCase("winnt"))
            {
                panelXMLResourcePath = "panels/AgentWin32RunAsPanel.ser";
                _runAsPanel = _bundle.getPanel(panelXMLResourcePath, false);

                JPanel borderPanel = (JPanel)_runAsPanel.getComponent("BorderPanel");
                _localSystemAccountRadioButton = (JRadioButton) _runAsPanel.getComponent("LocalSystemAccountRadioButton");
                _thisAccountRadioButton = (JRadioButton) _runAsPanel.getComponent("ThisAccountRadioButton");
                _desktopInteractionCheckBox = (JCheckBox)_runAsPanel.getComponent("DesktopInteractionCheckBox");
                _accountLabel = (JLabel) _runAsPanel.getComponent("AccountLabel");
                _passwordLabel = (JLabel)_runAsPanel.getComponent("PasswordLabel");
                _confirmPasswordLabel = (JLabel) _runAsPanel.getComponent("ConfirmPasswordLabel");

                GridBagConstraints gbc;

                _accountTextField = new JTextField();

                gbc = createGridBagConstraints(1,3,1,1,1d,0d,
                    GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,
                    new Insets(0,0,4,4));
                borderPanel.add(_accountTextField,gbc);

                _passwordTextField = new JPasswordField();

                gbc = createGridBagConstraints(1,4,1,1,1d,0d,
                    GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,
                    new Insets(0,0,4,4));
                borderPanel.add(_passwordTextField,gbc);

                _confirmPasswordTextField = new JPasswordField();

                gbc = createGridBagConstraints(1,5,1,1,1d,0d,
                    GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,
                    new Insets(0,0,4,4));
                borderPanel.add(_confirmPasswordTextField,gbc);

                _radioButtonGroup = new ButtonGroup();
                _radioButtonGroup.add(_localSystemAccountRadioButton);
                _radioButtonGroup.add(_thisAccountRadioButton);

                _localSystemAccountRadioButton.addItemListener(new ItemListener()
                {
                    public void itemStateChanged(ItemEvent e)
                    {
                        boolean selected = _localSystemAccountRadioButton.isSelected();
                        _desktopInteractionCheckBox.setEnabled(selected);
                    }
                });

                _thisAccountRadioButton.addItemListener(new ItemListener()
                {
                    public void itemStateChanged(ItemEvent e)
                    {
                        boolean selected = _thisAccountRadioButton.isSelected();
                        _accountLabel.setEnabled(selected);
                        _accountTextField.setEnabled(selected);
                        _passwordLabel.setEnabled(selected);
                        _passwordTextField.setEnabled(selected);
                        _confirmPasswordLabel.setEnabled(selected);
                        _confirmPasswordTextField.setEnabled(selected);
                    }
                });

                // Selecting "This account" first and then "Local system account" fires both item
                // listeners. As a result, the account fields end up disabled and the desktop
                // checkbox enabled, matching the default selection.
                _radioButtonGroup.setSelected(
                    _thisAccountRadioButton.getModel(), true);
                _radioButtonGroup.setSelected(
                        _localSystemAccountRadioButton.getModel(), true);

                if(!_createMode)
                {
                    if(_config != null)
                    {
                        // Only the first instance's startup section is read. When the section
                        // holds an InteractWithDesktop entry, it means the local system account
                        // was used; otherwise the stored Username and Password are shown.
                        ConfigSection section = ((InstanceConfig)_config.
                            getInstances().get(0)).getSection("_WIN32_STARTUP_");

                        if(section != null)
                        {
                            if(section.getEntries().containsKey("InteractWithDesktop"))
                            {
                                _radioButtonGroup.setSelected(
                                    _localSystemAccountRadioButton.getModel(),true);

                                // The checkbox is selected only when the stored value is exactly
                                // "1".
                                boolean preRestart = section.getEntries().
                                    get("InteractWithDesktop").equals("1");
                                _desktopInteractionCheckBox.setSelected(preRestart);
                            }
                            else
                            {
                                _radioButtonGroup.setSelected(
                                    _thisAccountRadioButton.getModel(),true);

                                String account = section.getEntries().
                                    get("Username");
                                String password = section.getEntries().
                                    get("Password");

                                // Missing entries show as empty fields instead of leaving the
                                // fields unset.
                                if(account == null)
                                    account = "";
                                if(password == null)
                                    password = "";

                                _accountTextField.setText(account);
                                _passwordTextField.setText(password);
                                _confirmPasswordTextField.setText(password);
                            }
                        }
                        else
                        {
                            if(fr.isTracing(classOf.Detail))
                                fr.print("Config stream contained no win32 startup section");
                        }
                    }
                    else
                    {
                        if(fr.isTracing(classOf.Detail))
                            fr.print("Config stream is null");
                    }
                }
            }
            else
            {
                panelXMLResourcePath = "panels/AgentUnixRunAsPanel.ser";
                _runAsPanel = _bundle.getPanel(panelXMLResourcePath, false);

                _usernameTextField = (JTextField) _runAsPanel.getComponent("UsernameTextField");
                _groupNameTextField = (JTextField) _runAsPanel.getComponent("GroupNameTextField");

                if(!_createMode)
                {
                    if(_config != null)
                    {
                        ConfigSection section = ((InstanceConfig)_config.
                            getInstances().get(0)).getSection("_UNIX_STARTUP_");

                        if(section != null)
                        {
                            String username = section.getEntries().
                                get("Username");
                            String groupname = section.getEntries().
                                get("GroupName");

                            if(username == null)
                                username = "";
                            if(groupname == null)
                                groupname = "";

                            _usernameTextField.setText(username);
                            _groupNameTextField.setText(groupname);
                        }
                        else
                        {
                            if(fr.isTracing(classOf.Detail))
                                fr.print("Config stream contained no unix startup section");
                        }
                    }
                    else
                    {
                        if(fr.isTracing(classOf.Detail))
                            fr.print("Config stream is null");
                    }
                }
            }

            GridBagConstraints gbc = createGridBagConstraints(0,0,1,1,1d,0d,
                GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER,
                new Insets(0,0,0,0));
            tabPanel.add(_runAsPanel,gbc);
        }

        // If not create mode, add the version section to the dialog's tab panel

        if(!_createMode)
        {
            String panelXMLResourcePath = "panels/AgentVersionPanel.ser";
            _versionPanel = _bundle.getPanel(panelXMLResourcePath, false);

            GridBagConstraints gbc = createGridBagConstraints(0,1,1,1,1d,0d,
                GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER,
                new Insets(0,0,0,0));
            tabPanel.add(_versionPanel,gbc);

            JPanel borderPanel = (JPanel)_versionPanel.getComponent("BorderPanel");
            JLabel l;
            GridBagConstraints gbc2;

            l = new JLabel("<html>" + _getAgentVersionLabelText() + "</html>");
            gbc2 = createGridBagConstraints(0,0,1,1,1d,0d,
                GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,
                new Insets(4,4,4,4));
            borderPanel.add(l,gbc2);

            l = new JLabel("<html>" + _getAgentUpdateLabelText() + "</html>");
            gbc2 = createGridBagConstraints(0,1,1,1,1d,0d,
                GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,
                new Insets(4,4,4,4));
            borderPanel.add(l,gbc2);

            _installUpdatesButton = new JButton(_bundle.getString("KFWam_i012"));
            _installUpdatesButton.setMnemonic(_bundle.getMnemonic("KFWam_i012"));
            // The button is enabled only when _buildUpdateList found a qualifying update. _updates
            // is built only in modify mode, and this block also runs only in modify mode.
            _installUpdatesButton.setEnabled(!_updates.isEmpty());
            _installUpdatesButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    _installUpdates();
                }
            });

            gbc2 = createGridBagConstraints(0,2,1,1,1d,0d,
                GridBagConstraints.NONE,GridBagConstraints.WEST,
                new Insets(4,24,4,4));
            borderPanel.add(_installUpdatesButton,gbc2);
        }

        fr.exit();
    }

    // Construct our inventory product version label

    private String _getAgentVersionLabelText()
    {
        String version = AgentManagementHelper.getDisplayableVersion(_targetProductVersion);

        return _bundle.getString("KFWam_i013", _targetProductDesc, version);
    }

    // Construct our update label

    private String _getAgentUpdateLabelText()
    {
        String ret;

        if(_updates.isEmpty())
        {
            ret = _bundle.getString("KFWam_i015");
        }
        else
        {
            ret = _bundle.getString("KFWam_i014");

            for(int i = 0; i < _updates.size(); i++)
            {
                PropertySet updateRow = (PropertySet)_updates.at(i);

                String desc = (String)updateRow.getProperty("DESC");

                String version = AgentManagementHelper.getDisplayableVersion(
                    (String)updateRow.getProperty("VERSION"));

                ret += "<br>&nbsp;&nbsp;&nbsp;-&nbsp;" +
                    _bundle.getString("KFWam_i016", desc, version);
            }
        }

        return ret;
    }

    //
    // Load the list of depot products that match this system and are either
    // not installed at all or installed with the same base version.
    //
    // The first four characters of a version string are treated as the base
    // version; the remainder is compared as a string.
    //

    private Array _findDeployableAgents()
    {
        List deployableProductsRef = new ArrayList();
        List excludedProducts = new ArrayList();

        Function fr = unit.entry(entryOf.Public, "_findDeployableAgents()");

        // Read exclude list
        try
        {
            if(fr.isTracing(classOf.Detail))
            {
                fr.print("Reading list of agents to exclude");
            }

            // The exclude list is optional. Any failure here, including a non-OK HTTP status or a
            // missing key, is only traced, and the depot scan goes on with an empty exclude list.
            String url = CNPClientMgr.getResourceBaseURL().toString() +
                "candle/fw/resources/config/agent_excludes.properties";

            URL u = new URL(url);
            HttpURLConnection hc = (HttpURLConnection)u.openConnection();

            // Make sure a good response code is returned.
            if(hc.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                // The URL is opened a second time to read the body after the status check on the
                // first connection.
                InputStream inputStream = u.openStream();
                ResourceBundle propertyBundle = new PropertyResourceBundle(inputStream);
                inputStream.close();

                // PropertyResourceBundle.getString throws MissingResourceException for an absent
                // key instead of returning null. That exception lands in the catch below.
                String agentsToExclude = propertyBundle.getString("agentsToExclude");
                if(agentsToExclude != null)
                {
                    if(fr.isTracing(classOf.Detail))
                        fr.print("agentsToExclude: " + agentsToExclude);

                    // Tokens are split on commas and spaces, so "A, B,C" yields A, B and C.
                    StringTokenizer tokenizer = new StringTokenizer(
                        agentsToExclude,", ");

                    while(tokenizer.hasMoreTokens())
                        excludedProducts.add(tokenizer.nextToken());
                }
                else
                {
                    if(fr.isTracing(classOf.Error))
                    {
                        fr.print("agentsToExclude is a null property.");
                    }
                }
            }
            else
            {
                if(fr.isTracing(classOf.Error))
                {
                    fr.print("Bad response code retrieving agent exclude list: " +
                        hc.getResponseCode());
                }
            }
        }
        catch(Exception e)
        {
            if(fr.isTracing(classOf.Error))
            {
                fr.print("An error occurred retrieving the " +
                    "list of agents to exclude.");
                fr.print(e,true);
            }
        }

        try
        {
            //
            // Iterate through the depot
            //
            // Qualifying each iteration:
            //  - Proceed only if the depot product does not exist in the
            //    exclude list.
            //  - Proceed only if the host system architecture matches one of
            //    the architectures defined for the depot product.
            //  - Proceed only if none of the depot product's prerequisites
            //    starts with its own product code.
            //  - Proceed only if the depot product is not installed at all or
            //    the latest installed version has the same base version and
            //    a remainder that is not lower than the depot product's.
            //

            String targetProduct;
            String targetVersion;
            String desc;

            PropertySet currDepotProduct;

            for(int i=0; i < _depot.size(); i++)
            {
                currDepotProduct = (PropertySet)_depot.at(i);

                // Only display products that aren't in the list of
                // excludedProducts

                targetProduct = (String)currDepotProduct.getProperty("PRODUCT");

                boolean inExceptionList = false;
                for(int k = 0; k < excludedProducts.size(); k++)
                {
                    if(((String)excludedProducts.get(k)).
                        equalsIgnoreCase(targetProduct))
                    {
                        inExceptionList = true;
                        break;
                    }
                }

                // If the product is in the exclude list, go to the next one
                if(inExceptionList)
                    continue;

                // Make sure our hosttype is compatible

                StringTokenizer st = new StringTokenizer(
                        (String)currDepotProduct.getProperty("HOSTVERS"),", ");

                boolean compatibleHostType = false;

                while(st.hasMoreTokens() && !compatibleHostType)
                {
                    String currHostType = st.nextToken();
                
                    if(currHostType.equalsIgnoreCase(_hostPC))
                    {
                        compatibleHostType = true;
                    }
                }
                
                if(!compatibleHostType)
                    continue;

                // Skip depot products with a prerequisite on their own
                // product code

                st = new StringTokenizer(
                    (String)currDepotProduct.getProperty("PREREQ"),", ");

                boolean havePrereqs = false;

                while(st.hasMoreTokens() && !havePrereqs)
                {
                    String currPrereq = st.nextToken();
                    
                    // A prerequisite counts when it starts with the product code. With code "NT",
                    // prerequisites "NT0610" and "NTX" both match, so a depot entry with such a
                    // prerequisite is treated as an update and skipped in create mode.
                    if(currPrereq.toUpperCase().
                        startsWith(targetProduct.toUpperCase()))
                    {
                        havePrereqs = true;
                    }
                }
                
                if(havePrereqs)
                    continue;

                // Find the latest installed version of this product

                targetVersion = null;

                // This reads PRODUCT again. The value is the same one read at the top of the loop.
                targetProduct = (String)currDepotProduct.getProperty("PRODUCT");
                String depotProductVersion = (String)currDepotProduct.getProperty("VERSION");
                desc = (String)currDepotProduct.getProperty("DESC");

                Sequence inventoryRows = _inventory;
                for(int j=0; j < inventoryRows.size(); j++)
                {
                    PropertySet currRow = (PropertySet)inventoryRows.at(j);
        
                    String currProduct = (String)currRow.getProperty("PRODUCT");
                    String currVersion = (String)currRow.getProperty("VERSION");
                    String currDesc = (String)currRow.getProperty("PRODDESC");

                    if(targetProduct.equalsIgnoreCase(currProduct))
                    {
                        // Inventory rows count as the same product only when PRODUCT matches
                        // ignoring case and the description matches exactly, case included. The
                        // same code with a different description is treated as not installed.
                        if(desc.equals(currDesc))
                        {
                            // String compareTo picks the lexically greatest installed version.
                            // This matches numeric order only while all versions have the same
                            // length and are zero-padded.
                            if(targetVersion == null
                                    || targetVersion.compareTo(currVersion) < 0)
                            {
                                targetVersion = currVersion;
                            }
                        }
                    }
                }

                // A product that is not installed is always deployable once it passes the exclude,
                // host and prerequisite filters.
                if(targetVersion == null)
                    deployableProductsRef.add(currDepotProduct);
                else
                {
                    // The product is installed. The depot product is still
                    // listed if its base version number is the same and
                    // the installed version is not lower than it

                    boolean isUpdate = false;

                    // Versions are compared as raw strings in two parts: the first four characters
                    // are the base version and must match exactly, and the remainder is compared
                    // lexically. For an installed "0610000" and a depot "0610001", the bases
                    // "0610" match, and "000" compared with "001" is negative, so the depot entry
                    // is not listed. A version shorter than four characters makes substring throw,
                    // and the whole depot scan ends through the finally block.
                    if(targetVersion.substring(0,4).
                            equals(depotProductVersion.substring(0,4)))
                    {
                        // The depot entry is kept only when the installed remainder is greater
                        // than or equal to the depot remainder. A depot build newer than the
                        // installed one is therefore left out of the create-mode list.
                        if(targetVersion.substring(4).
                                compareTo(depotProductVersion.substring(4)) >= 0)
                        {
                            isUpdate = true;
                        }
                    }

                    if(isUpdate)
                        deployableProductsRef.add(currDepotProduct);
                }
            }   // End iteration through depot list

            // Sort the products by description, or by version for the same product

            Collections.sort(deployableProductsRef, new
                Comparator()
                {
                    public int compare(Object o1, Object o2)
                    {
                        PropertySet ps1 = (PropertySet)o1;
                        PropertySet ps2 = (PropertySet)o2;
       
                        String id1 = (String)ps1.getProperty("PRODUCT");
                        String id2 = (String)ps2.getProperty("PRODUCT");

                        String version1 = (String)ps1.getProperty("VERSION");
                        String version2 = (String)ps2.getProperty("VERSION");

                        String desc1 = (String)ps1.getProperty("DESC");
                        String desc2 = (String)ps2.getProperty("DESC");
                        
                        if(id1.equalsIgnoreCase(id2))
                            return version1.compareTo(version2);

                        return desc1.compareTo(desc2);
                    }
                });

            if(fr.isTracing(classOf.Detail))
            {
                fr.print("deployableProducts:");
                fr.print(deployableProductsRef.toString());
            }

            // The caller expects a JGL Array, so the sorted java.util.List is copied into one
            // element by element.
            Array deployableProducts = new Array();

            // Build a KFW Array from the java.util.List
            for(int i=0; i < deployableProductsRef.size(); i++)
                deployableProducts.add(deployableProductsRef.get(i));

            return deployableProducts;

        }   // End searching for applicable list items
        finally
        {
            fr.exit();
        }
    }

    // Resolve the product from the identifiers on the affinity

    private void _resolveProduct()
    {
        Function fr = unit.entry(entryOf.Public, "_resolveProduct()");

        // Get the affinity string (-1032)

        String affinity = (String)_contextNode.getProperty("-1032");
        String applId = Affinity.getApplicationId(affinity);

        // The product identifier is the application ID minus its
        // leading character
        String productId = applId.substring(1);

        if(fr.isTracing(classOf.Detail))
        {
            fr.print("affinity: " + affinity);
            fr.print("productId: " + productId);
        }

        // Search for the inventory entry that matches the product ID.
        // There may be more than one for a given product ID; we track
        // the record with the latest version number.

        Sequence inventoryRows = _inventory;

        for(int i=0; i < inventoryRows.size(); i++)
        {
            PropertySet currRow = (PropertySet)inventoryRows.at(i);

            if(!((String)currRow.getProperty("PRODUCT")).
                equalsIgnoreCase(productId))
            {
                // Not the right one
                continue;
            }

            // If we haven't already got a version, or the one we
            // currently have is older than the current one,
            // choose the current one as the target.
            if(_targetProductVersion == null
                || _targetProductVersion.compareToIgnoreCase(
                    (String)currRow.getProperty("VERSION")) < 0)
            {
                _targetProductId = (String)currRow.getProperty("PRODUCT");
                _targetProductVersion = (String)currRow.getProperty("VERSION");
                _targetProductHostType = ""; 
                _targetProductDesc = (String)currRow.getProperty("PRODDESC");
            }
        }

        // Complain if no matching inventory entry was found

        if(_targetProductId == null)
        {
            if(fr.isTracing(classOf.Error))
            {
                fr.print("No inventory entry was found with the product ID " +
                    "(productId: " + productId + ")");
            }
        }
        else
        {
            if(fr.isTracing(classOf.Detail))
            {
                fr.print("An inventory entry was found " +
                    "(_targetProductId: " + _targetProductId +
                    ", _targetProductVersion: " + _targetProductVersion +
                    ", _targetProductDesc: " + _targetProductDesc + ")");
            }
        }

        fr.exit();
    }

    //
    // Find the depot entry with the highest version number that qualifies
    // as an update for the target product. The qualifiers are:
    //
    //      (1) Its product ID matches the target product.
    //
    //      (2) The first four characters of its version match those of the
    //          target product's version.
    //
    //      (3) Its version is greater than the target product's version
    //          (string comparison).
    //
    //      (4) One of its host versions matches the target system
    //          architecture.
    //
    //      (5) One of its prerequisites starts with the target product ID.
    //
    //      (6) Its version is greater than that of any update found so far.
    //

    private void _buildUpdateList()
    {
        Function fr = unit.entry(entryOf.Public, "_buildUpdateList()");

        PropertySet currPPI;
        String product;
        String version;
        String hostVersions;
        String prereq;

        // Initialize the updates array
        _updates = new Array();

        // Iterate over the entire depot
        for(int i=0; i < _depot.size(); i++)
        {
            currPPI = (PropertySet)_depot.at(i);

            product = (String)currPPI.getProperty("PRODUCT");
            version = (String)currPPI.getProperty("VERSION");
            hostVersions = (String)currPPI.getProperty("HOSTVERS");
            prereq = (String)currPPI.getProperty("PREREQ");

            // (1) Match product ID

            if(!product.equalsIgnoreCase(_targetProductId))
                continue;

            // (2) Match the base version number
            if(!_targetProductVersion.substring(0,4).equals(version.substring(0,4)))
                continue;

            // (3) Candidate version number must be greater than the current one

            if(version.compareTo(_targetProductVersion) <= 0)
                continue;

            // (4) Host type must match target host

            StringTokenizer st = new StringTokenizer(hostVersions,", ");
            boolean hostTypeMatch = false;
            while(st.hasMoreTokens() && !hostTypeMatch)
            {
                 if(st.nextToken().equalsIgnoreCase(_hostPC))
                    hostTypeMatch = true;
            }
            if(!hostTypeMatch)
                continue;

            // (5) A prereq must start with the target product ID

            st = new StringTokenizer(prereq,", ");
            boolean havePrereqs = false;
            while(st.hasMoreTokens() && !havePrereqs)
            {
                if(st.nextToken().toUpperCase().
                    startsWith(_targetProductId.toUpperCase()))
                {
                    havePrereqs = true;
                }
            }
            if(!havePrereqs)
                continue;

            // (6) Compare with current "largest" version available

            if(_updates.isEmpty())
            {
                _updates.add(currPPI);
            }
            else
            {
                String currEntryVersion = (String)
                    ((PropertySet)_updates.at(0)).getProperty("VERSION");

                if(version.compareTo(currEntryVersion) > 0)
                {
                    // Clear the array and insert the superceding entry

                    _updates.clear();
                    _updates.add(currPPI);
                }
            }
        }

        fr.exit();
    }

    // Invoked by user action to install updates.

    private void _installUpdates()
    {
        String title = _bundle.getString("KFWam_i018");
        String msg = _bundle.getString("KFWam_i017");
        int answer = JOptionPane.showConfirmDialog(dialog,msg,title,
            JOptionPane.YES_NO_OPTION);

        if(answer != JOptionPane.YES_OPTION)
            return;

        // Disable the buttons
        _okButton.setEnabled(false);
        _cancelButton.setEnabled(false);
        _helpButton.setEnabled(false);

        // Replace the client pane with the "installing" panel
        getClientPane().removeAll();
        getClientPane().add(_savePanel);

        // Set the busy icon on the saving panel
        _saveIconLabel.setIcon(new
            ImageIcon(_imageBundle.getImage("KFWam_g001")));
        _saveMsgLabel.setText("");

        dialog.validate();
        dialog.repaint();

        new UpdateThread(this).start();
    }

    // Check whether the target product is in the system inventory

    private boolean _productAlreadyInstalled()
    {
        boolean alreadyInstalled = false;

        Function fr = unit.entry(entryOf.Public, "_productAlreadyInstalled()");

        if(fr.isTracing(classOf.Detail))
        {
            fr.print("productId: " + _targetProductId);
        }

        for(int i = 0; i < _inventory.size(); i++)
        {
            PropertySet propertySet = (PropertySet)_inventory.at(i);

            String PRODUCT = (String)propertySet.getProperty("PRODUCT");
            String PRODDESC = (String)propertySet.getProperty("PRODDESC");

            // Both the code and the description are compared ignoring case. This differs from
            // _findDeployableAgents, which compares descriptions exactly.
            if(PRODUCT.equalsIgnoreCase(_targetProductId)
                && PRODDESC.equalsIgnoreCase(_targetProductDesc))
            {
                alreadyInstalled = true;
                break;
            }
        }

        return fr.exitFunction(alreadyInstalled);
    }

    //
    // Validate the "Agent" tab content
    //

    private boolean _validateAgentTab()
    {
        String msg = null;
        JComponent focusComponent = null;

        // Only Windows hosts with "This account" selected are checked. The UNIX username and group
        // fields are not validated.
        if(_hostType.equalsIgnoreCase("winnt"))
        {
            if(_thisAccountRadioButton.isSelected())
            {
                if(_accountTextField.getText().trim().length() == 0)
                {
                    msg = _msgBundle.
                        getString("AGENT_MGMT_CONFIG_ACCOUNT_REQUIRED" );
                    focusComponent = _accountTextField;
                }
                else if(_passwordTextField.getPassword().length == 0)
                {
                    msg = _msgBundle.
                        getString("AGENT_MGMT_CONFIG_PASSWORD_REQUIRED" );
                    focusComponent = _passwordTextField;
                }
                else if (!new String(_passwordTextField.getPassword()).
                    equals(new String(_confirmPasswordTextField.getPassword())))
                {
                    msg = _msgBundle.
                        getString("AGENT_MGMT_CONFIG_PASSWORD_CONFIRM" );
                    focusComponent = _passwordTextField;
                }
            }
        }

        if(msg != null)
        {
            // Selected the last tab before showing the error because the
            // Universal Agent tab may be the first

            int count = _schemaPanel.getTabbedPane().getTabCount();
            _schemaPanel.getTabbedPane().setSelectedIndex(count-1);

            focusComponent.requestFocus();

            String title = _bundle.getString("KFWam_c003");
            JOptionPane.showMessageDialog(dialog,msg,
                title,JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    private boolean _validateUniversalAgentConfig()
    {
        // The metafile path is required only in modify mode. In create mode an empty path is
        // accepted and sent as an empty UACONFIG.
        if(!_createMode && _uaMetafileTextField.getText().trim().length() == 0)
        {
            _schemaPanel.getTabbedPane().setSelectedIndex(0);
            _uaMetafileTextField.requestFocus();

            String title = _bundle.getString("KFWam_c003");
            String msg = _msgBundle.getString("AGENT_MGMT_UA_METAFILE_REQUIRED");
            JOptionPane.showMessageDialog(dialog,msg,title,JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    // Add the "run as" configuration to the current AgentConfig object

    private void _addRunAsConfig()
    {
        Function fr = unit.entry(entryOf.Public, "_addRunAsConfig(AgentConfig)");

        // This runs after _schemaPanel.saveConfig() has replaced _config. The startup section is
        // added to the first instance only, and the config must have at least one instance.
        if(_hostType.equalsIgnoreCase("winnt"))
        {
            Win32StartupSection section;
            if(_localSystemAccountRadioButton.isSelected())
            {
                // When the local system account is selected, the section is built only from the
                // desktop-interaction flag. The account fields are ignored.
                boolean R8Mode = _desktopInteractionCheckBox.isSelected();
                section = new Win32StartupSection(R8Mode);
            }
            else
            {
                String account = _accountTextField.getText().trim();
                String password = new String(_passwordTextField.getPassword());
                section = new Win32StartupSection(account,password);
            }
            ((InstanceConfig)_config.getInstances().get(0)).addSection(section);
        }
        else
        {
            String username = _usernameTextField.getText().trim();
            String groupname = _groupNameTextField.getText().trim();
            UNIXStartupSection section = new UNIXStartupSection(username,groupname);
            ((InstanceConfig)_config.getInstances().get(0)).addSection(section);
        }
        fr.exit();
    }

    //
    // Instantiate a GridBagConstraints object and assign values to
    // passed-in property values. Optionally assigns insets.
    //

    private GridBagConstraints createGridBagConstraints(int gridx, int gridy,
        int gridwidth, int gridheight, double weightx, double weighty,
        int fill, int anchor, Insets insets)
    {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbc.fill = fill;
        gbc.anchor = anchor;

        if(insets != null)
            gbc.insets = insets;

        return gbc;
    }

    //
    // Handle unexpected error encountered while trying to save the
    // configuration data entered by the user.
    //

    private void _handleUnexpectedSaveError()
    {
        // This hops to the event thread, because it is called from worker threads. The _closed
        // check stops a second message when the user or another path has already closed the
        // dialog.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // The dialog may already have been closed

                if(_closed)
                    return;

                // When the dialog is no longer visible, the message is anchored to its parent.
                Container dialogParent = dialog.isVisible() ? dialog : dialog.getParent();

                // Display dialog explaining what happened
                String title = _bundle.getString("KFWa0001");

                String msgParm = _msgBundle.getString("AGENT_MGMT_UNEXPECTED_ERROR");
                String msg = _bundle.getString("KFWam_f005", msgParm);

                JOptionPane.showMessageDialog(dialogParent,msg,title,
                    JOptionPane.ERROR_MESSAGE);

                _closed = true;

                // Close the dialog
                close();
            }
        });
    }

    //
    // Handle unexpected error encountered while trying to initiate
    // update processing.
    //

    private void _handleUnexpectedUpdateError()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // The dialog may already have been closed

                if(_closed)
                    return;

                Container dialogParent = dialog.isVisible() ? dialog : dialog.getParent();

                // Display dialog explaining what happened
                String title = _bundle.getString("KFWa0001");

                String msgParm = _msgBundle.getString("AGENT_MGMT_UNEXPECTED_ERROR");
                String msg = _bundle.getString("KFWam_f006", msgParm);

                JOptionPane.showMessageDialog(dialogParent,msg,title,
                    JOptionPane.ERROR_MESSAGE);

                _closed = true;

                // Close the dialog
                close();
            }
        });
    }

    //
    // Thread that loads data needed to establish the state of the
    // dialog as it pops up.
    //

    static class StartupThread extends Thread
    {
        final AgentConfigurationDialog owner, outer;

        public StartupThread(AgentConfigurationDialog dialog)
        {
            super("Agent Configuration Startup Thread");
            owner = outer = dialog;
        }

        public void run()
        {
            Function fr = unit.entry(entryOf.Public, "StartupThread.run()");

            try
            {
                // Determine the OS agent node and its thrunode
                String osAgent = (String)owner._contextNode.getProperty("-1073");
                String thruNode = ManagedSystemListHelper.getThruNode(osAgent);

                if(fr.isTracing(classOf.Detail))
                {
                    fr.print("osAgent: " + osAgent);
                    fr.print("thruNode: " + thruNode);
                }

                // Load the system inventory
                owner._inventory = AgentManagementHelper.
                    loadSystemInventory(thruNode,osAgent);

                // An empty inventory aborts startup, because host type and architecture come from
                // row 0.
                if(owner._inventory.size() == 0)
                {
                    throw new IllegalStateException("Inventory is empty " +
                        "(osAgent:" + osAgent +", thruNode:" + thruNode + ")");
                }

                // Get the host type and PC architecture code of the
                // system from the first member of the array.
                owner._hostType = (String)((PropertySet)owner._inventory.at(0)).
                    getProperty("HOSTTYPE");
                owner._hostPC = (String)((PropertySet)owner._inventory.at(0)).
                    getProperty("HOSTPC");

                if(fr.isTracing(classOf.Detail))
                {
                    fr.print("_hostType: " + owner._hostType);
                    fr.print("_hostPC: " + owner._hostPC);
                }

                // Load the agent deploy depot using the host type code
                // from the inventory
                owner._depot = AgentManagementHelper.
                    loadDepot(thruNode,owner._hostPC);

                // Different behavior for create mode and modify mode.
                // In create mode we have to provide a list of agents that
                // can be deployed here. In modify mode, we resolve the
                // installed product and find its updates.

                if(owner._createMode)
                {
                    // Find applicable deployable agents

                    Array deployableProducts = owner._findDeployableAgents();

                    // Get rid of the busy cursor to enable displaying and
                    // interacting with the dialog

                    UIFeedbackMgr.setForegroundBusy(owner.dialog.getParent(),
                        false,true,false);

                    // Let the user select a product from the list

                    SwingUtilities.invokeAndWait(
                        new AgentConfigurationDialogClosure10(this, deployableProducts));

                    // A null product ID after the chooser means the user cancelled.
                    if(owner._targetProductId == null)
                    {
                        // No product was chosen; we are done here

                        if(fr.isTracing(classOf.Detail))
                            fr.print("The user chose no product");

                        // The finally block still clears the busy cursor after this early return.
                        owner.close();

                        fr.exit();
                        return;
                    }
                    else
                    {
                        if(fr.isTracing(classOf.Detail))
                        {
                            fr.print("The user chose the following product " +
                                    "(_targetProductId: " + owner._targetProductId +
                                    ", _targetProductVersion: " + owner._targetProductVersion +
                                    ", _targetProductDesc: " + owner._targetProductDesc + ")");
                        }
                    }

                    // Restore the busy cursor

                    UIFeedbackMgr.setForegroundBusy(owner.dialog.getParent(),
                        true,true,false);
                }
                else
                {
                    // Resolve the product that is the object of the configuration
                    // action

                    owner._resolveProduct();

                    // Load the agent's configuration

                    if(!owner._productIsUniversalAgent())
                        owner._config = AgentManagementHelper.
                            loadManagedSystemConfig((String)owner._contextNode.getProperty("NODE"));

                    // Compute list of agent updates, if any

                    owner._buildUpdateList();
                }

                // If the target is not the Universal Agent, load the agent's
                // schema and, when available, the schema bundle.

                if(!owner._productIsUniversalAgent())
                {
                    owner._schema = AgentManagementHelper.
                        loadAgentSchema(owner._targetProductId,
                            owner._targetProductVersion);

                    // A missing schema bundle is not fatal. getSchemaText falls back to each
                    // entry's default text.
                    try
                    {
                        owner._schemaBundle = AgentManagementHelper.
                            loadAgentSchemaBundle(owner._targetProductId,
                            BundleManager.getCurrentLocale());
                    }
                    catch(Exception e)
                    {
                        if(fr.isTracing(classOf.Error))
                            fr.print(e,true);
                    }
                }

                // Finish on the event dispatch thread

                SwingUtilities.invokeAndWait(new AgentConfigurationDialogClosure11(this));
            }
            catch(AgentManagementHelper.SchemaNotFoundException snfe)
            {
                // No schema was found for the target product

                UIFeedbackMgr.setForegroundBusy(owner.dialog.getParent(),
                    false,true,false);

                SwingUtilities.invokeLater(new AgentConfigurationDialogClosure12(this));
                return;
            }
            catch(AgentManagementHelper.AgentCommandException ace)
            {
                // An agent command failed; report it on the event thread

                UIFeedbackMgr.setForegroundBusy(owner.dialog.getParent(),
                    false,true,false);

                SwingUtilities.invokeLater(new AgentConfigurationDialogClosure13(this, ace));
                return;
            }
            catch(Exception e)
            {
                // Record exception
                if(fr.isTracing(classOf.Error))
                    fr.print(e,true);

                UIFeedbackMgr.setForegroundBusy(owner.dialog.getParent(),
                    false,true,false);

                // Handle the problem
                owner._handleUnexpectedSaveError();
                return;
            }
            finally
            {
                // Make sure we don't leave any foreground busy cursors around
                
                UIFeedbackMgr.setForegroundBusy(owner.dialog.getParent(),false,
                    true,false);

                fr.exit();
            }
        }
    };

    //
    // Thread to save the configuration, or to deploy a new agent, after
    // the user presses the OK button.
    //

    static class SaveThread extends Thread
    {
        final AgentConfigurationDialog owner, outer;

        public SaveThread(AgentConfigurationDialog dialog)
        {
            super("Agent Configuration Save Thread");
            owner = outer = dialog;
        }

        public void run()
        {
            Function fr = unit.entry(entryOf.Public, "SaveThread.run()");

            try
            {
                // Set the busy cursor

                UIFeedbackMgr.setForegroundBusy(owner.dialog, true, true, false);

                // For the Universal Agent, a confirmation runs on the event thread when the agent
                // is already installed. Otherwise a restart is always requested.
                if(owner._productIsUniversalAgent())
                {
                    // Determine whether we have to restart the UA: if the product is already
                    // installed on the system, it is not restarted. Otherwise, it is.

                    if(owner._productAlreadyInstalled())
                    {
                        SwingUtilities.invokeAndWait(new AgentConfigurationDialogClosure14(this));
                    }
                    else
                    {
                        owner._uaRestart = true;
                    }
                }

                PBasedArray result = null;

                PBasedRequest parcRequest = RequestFactory.makeRequest("REPORT",
                    0,"REPORT","AgentDeployCommandQuery");

                PropertySet constraintsForDeploy = new PropertySet();

                // In create mode the query is targeted at the node given by
                // -1073 in the _contextNode; otherwise NODEID is blank.

                constraintsForDeploy.putProperty("NODEID",
                    owner._createMode ?
                    owner._contextNode.getProperty("-1073") : "");

                // Determine the command name. In create mode this can be
                // either DEPLOY (if the agent isn't already on the system)
                // or SETCONFIG (if it is). In modify mode SETCONFIG is used.

                constraintsForDeploy.putProperty("COMMAND",(owner._createMode &&
                    !owner._productAlreadyInstalled() ?
                    "DEPLOY" : "SETCONFIG"));

                constraintsForDeploy.putProperty("TARGETMSN",
                    (owner._createMode ?
                    "" : owner._contextNode.getProperty("NODE")));

                // Handle the CONTEXT parameter. It varies depending on whether
                // we're processing a regular agent or the Universal Agent.
                // For non-UA, pass the written configuration stream.
                // For the Universal Agent, pass the string "RESTART=Y" or "RESTART=N",
                // depending on whether the instruction was to restart or not

                if(owner._productIsUniversalAgent())
                {
                    constraintsForDeploy.putProperty("CONTEXT",
                        owner._uaRestart ? "RESTART=Y" : "RESTART=N");
                }
                else
                {
                    StringBuffer sb = new StringBuffer();
                    new ConfigWriter().writeStream(sb, owner._config);
                    constraintsForDeploy.putProperty("CONTEXT", sb.toString());
                }

                constraintsForDeploy.putProperty("PRODUCT",(owner._createMode ?
                    owner._targetProductId : ""));

                constraintsForDeploy.putProperty("VERSION",(owner._createMode ?
                    owner._targetProductVersion : ""));

                // Handle the OPTIONAL parameter. It carries the target product
                // host type when deploying in create mode; otherwise, it is blank.

                constraintsForDeploy.putProperty("OPTIONAL",(owner._createMode &&
                    !owner._productAlreadyInstalled() ?
                    owner._targetProductHostType : ""));

                // If we're processing the Universal Agent, we need to supply the
                // path to the metafile and script file location(s). These are
                // passed through the UACONFIG and UASCRIPT variables. Otherwise
                // they are passed as empty strings.

                if(owner._productIsUniversalAgent())
                {
                    constraintsForDeploy.putProperty("UACONFIG",owner._uaMetafileTextField.getText().trim());
                    constraintsForDeploy.putProperty("UASCRIPT",owner._uaScriptFilesTextField.getText().trim());
                }
                else
                {
                    constraintsForDeploy.putProperty("UACONFIG", "");
                    constraintsForDeploy.putProperty("UASCRIPT", "");
                }
    
                // If a positive command timeout value is configured,
                // pass it as the query timeout
                Integer T = AgentManagementActionHandler.GetTimeoutValue();
                if(T.intValue() > 0)
                    constraintsForDeploy.putProperty("-2032", T);

                parcRequest.addConstraints(constraintsForDeploy);

                if(fr.isTracing(classOf.Detail))
                {
                    // The configuration stream may hold credentials; keep it out of the trace
                    Object context = constraintsForDeploy.getProperty("CONTEXT");
                    constraintsForDeploy.putProperty("CONTEXT", "****");
                    fr.print("constraints: " + constraintsForDeploy);
                    constraintsForDeploy.putProperty("CONTEXT", context);
                }

                // Execute the query

                parcRequest.execute();
                // This expects a non-empty result. The first row holds the return code, message ID
                // and message parameters. An empty result throws and is reported as an unexpected
                // save error.
                result = (PBasedArray)((Sequence)
                    parcRequest.getResult()).at(0);

                if(fr.isTracing(classOf.Detail))
                {
                    fr.print("Return value: " + result.at(0));
                    fr.print("Message ID: " + result.at(1));
                    fr.print("Message parms: " + result.at(2));
                }

                // A return code of "0" means success. Any other value goes to the message display.
                if(result.at(0).toString().equals("0"))
                {
                    // Display "saved successfully" message
                    
                    SwingUtilities.invokeAndWait(new AgentConfigurationDialogClosure15(this));

                    // Pause a couple of seconds to let the user read the message
                    // and then close
                    Thread.sleep(2000);

                    // Unset the busy cursor

                    UIFeedbackMgr.setForegroundBusy(owner.dialog, false, true, false);

                    // Close the dialog

                    SwingUtilities.invokeAndWait(new AgentConfigurationDialogClosure16(this));
                 }
                 else
                 {
                    if(fr.isTracing(classOf.Error))
                    {
                        fr.print("Return value: " + result.at(0));
                        fr.print("Message ID: " + result.at(1));
                        fr.print("Message parms: " + result.at(2));
                    }

                    // Load the message translation catalog

                    AgentManagementHelper.loadKdyMessageBundle();

                    // Run on "dispatch thread" to display message dialog

                    SwingUtilities.invokeAndWait(new AgentConfigurationDialogClosure17(this, result));
                }
            }
            catch(Exception e)
            {
                // Record exception
                if(fr.isTracing(classOf.Error))
                    fr.print(e,true);

                // Handle the problem
                owner._handleUnexpectedSaveError();
                return;
            }
            finally
            {
                // Make sure we don't leave any foreground busy cursors around
                
                UIFeedbackMgr.setForegroundBusy(owner.dialog, false, true, false);

                fr.exit();
            }
        }
    };

    //
    // Thread to execute updates when the user chooses to update from
    // the inventory tab
    //

    static class UpdateThread extends Thread
    {
        final AgentConfigurationDialog owner, outer;

        public UpdateThread(AgentConfigurationDialog dialog)
        {
            super("Agent Configuration Update Thread");
            owner = outer = dialog;
        }

        public void run()
        {
            String currProdDesc;
            String currProdID;
            String currProdVersion;
            String currProdVersionDisplay;

            PBasedArray result;

            Function fr = unit.entry(entryOf.Public, "UpdateThread.run()");

            try
            {
                // Set the busy cursor

                UIFeedbackMgr.setForegroundBusy(owner.dialog, true, true, false);

                // Run the updates, stopping at the first one that fails

                result = null;

                // Updates run in order and stop at the first non-zero return code. _updates holds
                // at most one entry.
                for(int i = 0; i < owner._updates.size() && result == null; i++)
                {
                    PropertySet currProduct = (PropertySet)owner._updates.at(i);

                    PropertySet constraints;

                    currProdDesc = (String)currProduct.getProperty("DESC");
                    currProdID = (String)currProduct.getProperty("PRODUCT");
                    currProdVersion = (String)currProduct.getProperty("VERSION");
                    currProdVersionDisplay = AgentManagementHelper.
                        getDisplayableVersion(currProdVersion);

                    // Put a status message on the window
                    final String statusMsg = owner._bundle.
                        getString("KFWam_c017", currProdDesc, currProdVersionDisplay);

                    SwingUtilities.invokeAndWait(new AgentConfigurationDialogClosure18(this, statusMsg));

                    if(fr.isTracing(classOf.Detail))
                    {
                        fr.print("Installing update " +
                            "(productId: " + currProdID + "), " +
                            "(version: " + currProdVersion + ")");
                    }

                    PBasedRequest parcRequest = RequestFactory.makeRequest("REPORT",
                        0,"REPORT","AgentDeployCommandQuery");

                    constraints = new PropertySet();
                    constraints.putProperty("COMMAND","MAINT");
                    constraints.putProperty("TARGETMSN", "");
                    constraints.putProperty("NODEID",
                        owner._contextNode.getProperty("-1073"));
                    constraints.putProperty("CONTEXT","");
                    constraints.putProperty("PRODUCT",currProdID);
                    constraints.putProperty("VERSION",currProdVersion);
                    constraints.putProperty("UACONFIG","");
                    constraints.putProperty("UASCRIPT","");
                    constraints.putProperty("OPTIONAL","");

                    // If a positive command timeout value is configured, use it
                    // as the query timeout. If not, leave the default.
                    Integer T = AgentManagementActionHandler.GetTimeoutValue();
                    if(T.intValue() > 0)
                        constraints.putProperty("-2032",T);

                    parcRequest.addConstraints(constraints);

                    if(fr.isTracing(classOf.Detail))
                    {
                        fr.print("constraints:");
                        fr.print(constraints.toString());
                    }

                    parcRequest.execute();

                    Sequence queryResult = (Sequence)parcRequest.getResult();

                    // An empty MAINT result is treated as an unexpected error, not as a failed
                    // update.
                    if(queryResult.size() == 0)
                        throw new IllegalStateException("Empty result for MAINT command");

                    PBasedArray currResult = (PBasedArray)queryResult.at(0);

                    if(fr.isTracing(classOf.Detail))
                    {
                        fr.print("Return value: " + currResult.at(0));
                        fr.print("Message ID: " + currResult.at(1));
                        fr.print("Message parms: " + currResult.at(2));
                    }

                    if(!currResult.at(0).toString().equals("0"))
                    {
                        if(fr.isTracing(classOf.Error))
                        {
                            fr.print("Update failed " +
                                "(productId: " + currProdID + "), " +
                                "(version: " + currProdVersion + ")");

                            fr.print("Return value: " + currResult.at(0));
                            fr.print("Message ID: " + currResult.at(1));
                            fr.print("Message parms: " + currResult.at(2));
                        }

                        // Update failed; trigger system message display

                        result = currResult;
                        break;
                    }
                }

                // Process result and optional failure

                // Success - we're outta here

                if(result == null)
                {
                    // Display "updates applied successfully" message

                    SwingUtilities.invokeAndWait(new AgentConfigurationDialogClosure19(this));

                    // Pause a couple of seconds to let the user read the message
                    // and then close

                    Thread.sleep(2000);

                    // Unset the busy cursor

                    UIFeedbackMgr.setForegroundBusy(owner.dialog, false, true, false);

                    // Close the dialog

                    SwingUtilities.invokeAndWait(new AgentConfigurationDialogClosure20(this));

                    return;
                }

                // Update failed

                // Load the message translation catalog

                AgentManagementHelper.loadKdyMessageBundle();

                // The message catalog must be loaded before the lookup.
                String msg = AgentManagementHelper.lookupResultMessage(
                    (String)result.at(1),(String)result.at(2));

                // Run on "dispatch thread" to display message dialog

                SwingUtilities.invokeAndWait(new AgentConfigurationDialogClosure21(this, msg));
                return;
            }
            catch(Exception e)
            {
                // Record exception
                if(fr.isTracing(classOf.Error))
                    fr.print(e,true);

                // Handle the problem
                owner._handleUnexpectedUpdateError();
                return;
            }
            finally
            {
                // Make sure we don't leave any foreground busy cursors around
                
                UIFeedbackMgr.setForegroundBusy(owner.dialog, false, true, false);

                fr.exit();
            }
        }
    };

    //
    // Implementation of the AgentConfigPanelProvider interface, to provide
    // the config panel content with what's needed to build itself
    //

    private class ConfigPanelProvider implements AgentConfigPanelProvider
    {
        public AgentConfig getAgentConfig()
        {
            return AgentConfigurationDialog.this._config;
        }

        public Agent getAgentSchema()
        {
            return AgentConfigurationDialog.this._schema;
        }

        public String getArchitectureType()
        {
            return AgentConfigurationDialog.this._hostPC;
        }

        public String getSchemaText(NLSText defaultText)
        {
            String st = null;

            Function fr = unit.entry(entryOf.Public,
                "ConfigPanelProvider.getSchemaText(NLSText)");

            // When the schema bundle has no entry for the key, or no bundle was loaded, the
            // schema's default text is used.
            if(AgentConfigurationDialog.this._schemaBundle != null)
            {
                try
                {
                    st = AgentConfigurationDialog.this._schemaBundle.
                        getString(defaultText.getMsgKey());
                }
                catch(MissingResourceException mre)
                {
                    // The default text is used instead
                    if(fr.isTracing(classOf.Error))
                    {
                        fr.print("No schema bundle entry found (msgKey:" +
                        defaultText.getMsgKey() +")");
                    }
                }
            }

            if(st == null)
                st = defaultText.getDefaultText();

            return (String)fr.exitFunction(st);
        }

        public boolean isDebugLoggingEnabled()
        {
           return false;
        }

        public void logDebug(String logMsg)
        {
        }

        public void logWarning(String logMsg)
        {
        }

        // No additional property validation
        public String validateProperty(String propName, String propValue,
            String propType)
        {
            // Returning null accepts every property value; no extra checks are made.
            return null;
        }
    }
}
