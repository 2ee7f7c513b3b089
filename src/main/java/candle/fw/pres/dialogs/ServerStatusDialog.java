package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ResImage;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 *  Purpose: The ServerStatusDialog class is used to alert the user
 *             of changes in server status. This could
 *             include making the server available after having
 *             been unavailable. Or from becoming unavailable.
 */
 
public class ServerStatusDialog extends DialogAdapter {

  private static final String IBMCopyright =
"\n"+
"Licensed Materials - Property of Example Vendor\n"+
"5724-C04\n"+
"Copyright Example Vendor 2005 All Rights Reserved\n"+
"US Government Users Restricted Rights - Use, duplication or\n"+
"disclosure restricted by GSA ADP Schedule Contract with\n"+
"Example Vendor.\n"; 
  
		
  /**
  * Storage for my unit of code
  */
  static Unit unit = null;

  /**
  * Access to the Bundles.
  */
  private static Bundle bundle = null;
  private static ResourceBundle msgBundle = null;

  private static final int SERVERSTATUSWIDTH = 400;
  private static final int SERVERSTATUSHEIGHT = 120;
  
  // status images etc.
  private static JLabel serverStatusIconLabel  = null;
  private static JTextArea serverStatusText = null;
  private static ImageIcon serverstatusAreaIconGreen = null;
  private static ImageIcon serverstatusAreaIconRed = null;   
  
  // The Server status dialog instance.
  private static ServerStatusDialog   serverstatusdialog = null;  
  
  static {
  	// Get my unique unit for safe and speedy tracing..
    unit =  new Unit("ServerStatusDialog","candle.fw.pres","1.4");	
    
    // Get the bundle for our translatable strings.
    bundle = KfwBundle.getBundle();   
    
    // Get the Bundle for the messages handling.
    msgBundle = ResourceBundle.getBundle(
    "candle.fw.resources.KfwMessageBundle");
    
  }
	
  /**
  * Create the Server status dialog.
  */
  public static void makeServerStatusDialog() {
  
  	Function function = null;
  	function = unit.entry(entryOf.Public,"makeServerStatusDialog");
  	// The check makes the dialog a singleton; a second call while one exists only traces entry and
  	// exit.
  	if (serverstatusdialog == null) {
  	  try {
            if (function.isTracing(classOf.Detail)) {
              function.print("Creating ServerStatusDialog"); 
            }
    
            boolean modal = true;
            boolean m_hasHelpButton = false;
              
            // This may be null when no workspace frame or container component exists, and the null
            // is passed on as the parent.
            JPanel _thisframe = getWorkspaceFrameClientPane();       	

    	      // The constructor also assigns the static instance itself, so this assignment and
    	      // that one agree.
    	      serverstatusdialog = new ServerStatusDialog( _thisframe, bundle.getString("KFWp0004"), modal, 1, m_hasHelpButton);
        }
        catch (Exception ex) {
            if (function.isTracing(classOf.Error)) {
              function.print("Exception creating ServerStatusDialog"); 
            }
            // On failure exit() runs here and again below, so the trace records two exits for one
            // entry.
            function.exit();
        }
  	}
    function.exit();
  }	
	
		
  /**
  * Creates an instance of the ServerStatusDialog
  */
  public ServerStatusDialog(Container parent, String aTitle, boolean isModal,
    int buttonStyle, boolean hasHelpButton) {
    super(parent, aTitle, isModal, buttonStyle, hasHelpButton);
    
    Function function = null;
    function = unit.entry(entryOf.Public,"ServerStatusDialog");

    // Make the dialog the right size and place it in the middle of the screen
    Dimension screenSize = dialog.getToolkit().getScreenSize();
    
    // Get the window in an initialized but not visible state.    
    dialog.setLocation(-1000,-1000);
    
    // Icons are static and loaded once, so every later instance shares the same images.
    if (serverstatusAreaIconGreen == null) {
        serverstatusAreaIconGreen = new ImageIcon(ResImage.
        getImage("SVR_CONNECTED_32x32"));  
    }    
    if (serverstatusAreaIconRed == null) {
        serverstatusAreaIconRed = new ImageIcon(ResImage.
        getImage("SVR_NOTRESPONDING_32x32"));  
    }    
 
    
    // Create elements used to show the server status.
    // The component to hold the text and icon.

    if (serverStatusIconLabel == null) {

    	// Initialize members with various settings.
        Font statusTextFont = new Font("SansSerif", Font.PLAIN, 12);

        // set the image on the label
        serverStatusIconLabel = new JLabel ("  ", serverstatusAreaIconGreen,
        SwingConstants.RIGHT); 

        // Label and text area are static and built only once; a new instance re-parents the same
        // components into its own panel.
        serverStatusText = new JTextArea();
        serverStatusText.setBackground(Colors.dialogBackground());
        serverStatusText.setFont(statusTextFont); 

        // Not editable, for periodic updates.
        serverStatusText.setEditable(false);     
    }    
            
    // This runs on every construction, including when the label already existed.
    serverStatusIconLabel.setIconTextGap(16);

    JPanel serverPanel = null;
       
    JPanel clientPane = getClientPane();
        
    serverPanel = new JPanel(new BorderLayout());
    
    serverPanel.add(serverStatusIconLabel, BorderLayout.WEST);
    serverPanel.add(serverStatusText, BorderLayout.CENTER); 
    
    clientPane.add(serverPanel);  
    
    // Resize the window to be big enough for the components
    getWindow().pack(); 
    	 	
    // Make the dialog not visible initially.
    setVisible(false);
    	    
    // Make sure the window is not too small
    Dimension dlgSize = dialog.getPreferredSize();
    // Enforce a minimum size of 400 by 120; a larger preferred size is kept as is.
    if (dlgSize.width < SERVERSTATUSWIDTH) 
        dlgSize.width = SERVERSTATUSWIDTH;
    if (dlgSize.height < SERVERSTATUSHEIGHT) 
        dlgSize.height = SERVERSTATUSHEIGHT;
    dialog.setSize(dlgSize);
    setResizable(false);
    
    // Place it in the middle of the screen
    dialog.setLocation((screenSize.width - 
    this.getWindow().getSize().width)/2,
      (screenSize.height - getWindow().getSize().height)/2);

    
    // bring to front so it gets focus
    getWindow().toFront();  
    
    // Registering here means any directly constructed dialog becomes the one that setServerStatus
    // updates.
    serverstatusdialog = this; 
    
    function.exit();   
  } 
    
    
  /**
  * Called to cleanup the Server Status Dialog
  */
  public void cleanup() {
  	Function function = null;
  	function = unit.entry(entryOf.Public,"cleanup");
  	// Close the dialog
    
    if (serverstatusdialog != null) {
  	  // The field is cleared after close() so the next status change builds a fresh dialog.
  	  serverstatusdialog.close();
  	  serverstatusdialog = null;
  	}
  	
    function.exit();
  }
  
  /**
  * Public method for shutting down the ServerStatusDialog instance.
  */  
  public static void shutdownServerStatusDialog() {
    Function function = null;
    function = unit.entry(entryOf.Public,"shutdownServerStatusDialog()");
    if (serverstatusdialog != null) {
        // This runs cleanup on the stored instance, which may not be the one shutdown was called
        // through.
        serverstatusdialog.cleanup();
    }
    function.exit();
  }
    
  /**
  * React to the OK button.
  */
  public void editOK(EditEvent evt) {
    Function function = null;
    function = unit.entry(entryOf.Public,"editOK");
    if (serverstatusdialog != null) {
        // Clearing before close() means a status update arriving after OK creates a new dialog
        // rather than reusing the closed one.
        serverstatusdialog = null;
        close();
    }
    function.exit();
  }
  
  /**
   * Place a new status message in the server status area.
   */
  public static void setServerStatus(final int iServerState, 
  final PBased fServerProps) {
    Function function = null;
    function = unit.entry(entryOf.Public,"setServerStatus");

    // Swing components may only be touched on the event dispatch thread, so calls from other
    // threads are queued; in that case this method returns before the update happens.
    if (!SwingUtilities.isEventDispatchThread()) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                _setServerStatus(iServerState, fServerProps);
            }
        });
    } else {
        _setServerStatus(iServerState, fServerProps);
    }          
    
    function.exit(); 
  }

  /**
   * Place a new status message in the server status area.
   */
  public static void _setServerStatus(
  int iServerState, PBased fServerProps) {

    Function function = null;
    function = unit.entry(entryOf.Public,"_setServerStatus");

    // A status change creates the dialog on demand; if creation fails the instance stays null and
    // the update is dropped.
    if (serverstatusdialog == null) {
        makeServerStatusDialog(); 
    }
    if (serverstatusdialog != null) {   
        StringBuffer sb = null; 
        String msgFound = null;        
        // States 0 to 3 are handled; any other value leaves the icon and text unchanged but still
        // shows the dialog.
        switch (iServerState) {
            // Change the Icon and Status text of the Server 
            // Status area.
            case 0: // available
                serverStatusIconLabel.setIcon(serverstatusAreaIconGreen);
                serverStatusText.setText(msgBundle.getString(
                "MSG_SERVERSTATUS_AVAILABLE_TEXT")); 
            break;
            
            case 1: // degraded
            case 3: // authorization failed
                serverStatusIconLabel.setIcon(serverstatusAreaIconRed);
                if (fServerProps != null) {
                    msgFound = (String)
                    (fServerProps.getProperty("-2105"));
                    // An empty message id returns early, so the line-break prefix, resizing and
                    // showing below are skipped, as is function.exit().
                    if ("".equals(msgFound)) {
                        // No message id available; leave the status as it is.
                        return;
                    }

                    // Get the message, if found.
                    sb = new StringBuffer();
                    try {
                        sb.append(msgBundle.getString(msgFound));
                    } catch (MissingResourceException mre) {
                        // Leave the buffer empty so the generic text is used.
                    }
                    
                    // If the message failed to resolve, give a more generic
                    // one.  e.g. the UserID Authentication Failed message.
                    if (sb.toString().length() == 0) {
                        // The generic text is appended only when the looked-up message resolves to
                        // an empty string.
                        sb.append(msgBundle.getString("USERID_AUTH_FAILED_TEXT"));
                    }

                } else {

                    // Default to a generic "TEPS Server Failed" message.
                    sb = new StringBuffer(msgBundle.getString("ERROR_ID_LOST_CMS_SHORT"));
                }
                serverStatusText.setText(sb.toString());
            break;
            
            case 2: // unavailable
                serverStatusIconLabel.setIcon(serverstatusAreaIconRed); 
                serverStatusText.setText(msgBundle.getString(
                "MSG_SERVERSTATUS_UNAVAILABLE_TEXT"));
            break;             
        }
        
        // Prefix the status text with a line break
        sb = new StringBuffer("\n");
        sb.append(serverStatusText.getText()); 
        serverStatusText.setText(sb.toString());
             
        if (function.isTracing(classOf.Detail)) {
          switch (iServerState) {
            case 0:
              function.print("Server Status set to - now Available" );
              break;
              
            case 3:
                function.print( "Server Status set to - " +
                    " Authorization Failed");
                break;
            case 1:
              function.print( "Server Status set to -  now Degraded");
              break;            

            case 2:
              function.print( "Server Status set to -  now Unavailable" );
              break;             

            default:
              function.print("Server Status - Invalid State detected: "+ 
              iServerState); 
              break;    
          }
          
          function.print("Server Status text set to: " + 
          sb.toString());        
        }

        Dimension dlgSize = null;
        Toolkit tk = null;

        tk = serverstatusdialog.dialog.getToolkit();
        
        Dimension screenSize = tk.getScreenSize();
        
        // Resize the window to be big enough for the components
        serverstatusdialog.getWindow().pack(); 
        
        // Make sure the window is not too small
        dlgSize = serverstatusdialog.dialog.getPreferredSize();
        boolean modifySize = false;
        // The size is set only when a minimum was enforced, so a dialog larger than the minimum
        // keeps its packed size.
        if (dlgSize.width < SERVERSTATUSWIDTH) {
            dlgSize.width = SERVERSTATUSWIDTH;
            modifySize = true;
        }    
        if (dlgSize.height < SERVERSTATUSHEIGHT) {
            dlgSize.height = SERVERSTATUSHEIGHT;
            modifySize = true;
        }
     
        if (modifySize)
            serverstatusdialog.dialog.setSize(dlgSize);
        // Every handled update makes the dialog visible again, even after the user dismissed it
        // with OK.
        serverstatusdialog.setVisible(true);
    } 

    function.exit();    
  }  
  
  /**
   * Utility for searching for the workspace frame.
   */
  private static JPanel getWorkspaceFrameClientPane() { 
  	Function function = null;
  	function = unit.entry(entryOf.Public,"getWorkspaceFrameClientPane");
  	JPanel pnlRet = null;
  	Object cnrTmp = null;
  	WorkspaceFrame wksp =
    WorkspaceFrame.getFirstWorkspaceFrame();
    if (wksp != null) {
      cnrTmp = wksp.getContainerComponent();
      if (cnrTmp != null) {
      	// The cast assumes the workspace container component is a JPanel; any other type throws
      	// ClassCastException.
      	pnlRet = (JPanel) cnrTmp; 
      }
    }  	
  	return pnlRet;
  }
 
  
}
