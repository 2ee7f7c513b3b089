package candle.fw.pres.dialogs;

import candle.fw.help.ICEBrowserLoader;
import candle.fw.model.Authorizer;
import candle.fw.model.ModelEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedException;
import candle.fw.model.PBasedModel;
import candle.fw.model.UserManager;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ResID;
import candle.fw.pres.ResString;
import candle.fw.pres.StatusReporter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.FailedOperationException;
import candle.fw.util.SecurityKey;
import candle.fw.util.SecurityKeyMgr;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextField;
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
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.ConnectException;
import java.util.ResourceBundle;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class LogonDialog
    extends DialogAdapter
    implements ActionListener, StatusReporter
{		
		private static int MAX_USERID_LENGTH = 10;
		
    private static final int    LIC_FAILED                  = new Integer("-12105").intValue();

    private static final String IBMCopyright = 
            "\nLicensed Materials - Property of Example Corp\n" +
            "5724-C04\n" +
            "Copyright Example Corp. 2005 All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "Example Corp.\n";

    static Unit unit = null;

    private static Bundle                  bundle;                     
    private static ResourceBundle          msgBundle;                  
    private static Font                    BorderTitleFont;            


    private JLabel                         lblImage;                   
    private JLabel                         lblLoginID;                 
    private JLabel                         lblPassword;                
    private FixedLengthTextField           tfLoginID;                  
    private JPasswordField                 tfPassword;                 
    private JCheckBox                      cbNewUId;                   
    private Authorizer                     authorizer;                 
    boolean                                authorized = false;         
    private String                         patternUId;                 
    private String                         passedInUserid = null;      

		/**
		 * Static initializer for auxillary features.
		 */
		static {
			
			unit = new Unit("LogonDialog", "candle.fw.pres.dialogs", "1.17.1.4" );
				
			// See if we need to override the max userid length,
			String len = CNPGlobalAppContext.getProperty("cnp.userid.maxlength");
			// A missing, non-numeric, zero or negative value leaves the default length of 10 in
			// place. This runs once at class load, before any dialog builds its userid field.
			if ( len != null )
			{
				try { 
					int length = new Integer(len).intValue();
					if ( length > 0 ) 	// Don't allow zero or less
						MAX_USERID_LENGTH = length; 
				} catch (NumberFormatException ex) { } // Doesn't matter, will use the default
			}
			
			// Create and immediately start a non-daemon thread that pre-initializes the security
			// key support, so it is ready by the time the user submits their input.
			new Thread() { public void run() { SecurityKey.pre_init(); } }.start();
		
	    	bundle    = KfwBundle.getBundle();
	    	msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");	

	    	BorderTitleFont = new Font("SansSerif", Font.PLAIN, 12);
		
		}


	/**
	 * Constructs a Logon dialog.
	 * 
	 * @param parent              the parent to the dialog
	 * @param passedInUserid      a userid supplied by the caller, or null
	 * @param callerPassword      a password supplied by the caller, or null
	 * @param patternUId          the pattern userid for new users, or null
	 * @param authorizer          the object that authorizes the logon
	 */
	public LogonDialog(Container parent, 
	                   String passedInUserid, 
	                   String callerPassword, 
	                   String patternUId,
	                   Authorizer authorizer) 
	{
		
		super(parent, true, 11, true);

		Function entry = unit.entry( entryOf.Public, "LogonDialog(Container,String,String,String,Authorizer)");

		if ( entry.isTracing(classOf.Detail) )
		{
			entry.print("userid = '" + passedInUserid + "'");
			// The password is never written to the trace; only whether one was given.
			entry.print("password = '" + (callerPassword == null ? "null" : "********") + "'");
			entry.print("patternUId = '" + patternUId + "'");
		}
		
		this.passedInUserid = passedInUserid;
		this.authorizer     = authorizer;
		
		this.patternUId   = patternUId;
		
		try
		{
			// Retrieve the screen resolution
			Dimension screen = dialog.getToolkit().getScreenSize();
			
			// If we're on the desktop client, we're told to move this dialog
			// offscreen until we're ready for the user to see (it).
			if (CNPGlobalAppContext.isDesktopClient())
				dialog.setLocation(-1000, -1000);

			// Establish the dialog characteristics
			setTitle(ResString.getString("LOGON"));
			setResizable(false);
			
			layoutClientPane();

			if (passedInUserid != null)
				tfLoginID.setText(passedInUserid);
				
			AccessibleContext ctx = tfLoginID.getAccessibleContext();
			ctx.setAccessibleName(ResString.getString("LOGON"));
			ctx.setAccessibleDescription(ResString.getString("LOGON"));
			
			if (callerPassword != null)
				tfPassword.setText(callerPassword);
				
			ctx = tfPassword.getAccessibleContext();
			ctx.setAccessibleName(ResString.getString("LOGON"));
			ctx.setAccessibleDescription(ResString.getString("LOGON"));
			
			reportStatus(ResString.getString("PROMPT_USERID"));
			
			// Center the dialog on the screen horizontally and vertically unless
			// a userid was passed in.
			if (this.passedInUserid == null)
				dialog.setLocation(((screen.width  - getWindow().getSize().width) / 2),
				                   ((screen.height - getWindow().getSize().height) / 2));
		}
		catch (Exception e)
		{
		    if ( entry.isTracing(classOf.Error) )
		    entry.print("EXCEPTION: --> Error constructing LogonDialog: e: " + e.toString());
		}
			
		entry.exit();
	 }



	/**
	 * Registers the window listener that handles closing of the dialog.
	 */
	public void registerComponentListeners() 
	{

    Function entry = unit.entry( entryOf.Public, "registerComponentListeners()" );

    Window window = getWindow();
    
    window.addWindowListener(new WindowAdapter() {
    
			// If the window is closing, just cancel out.
		  public void windowClosing(WindowEvent e) {
		      	end(); 
		  }
		  
		  public void windowClosed(WindowEvent e) {      

        // Allow reuse/reactivation of the dialog.
  		  e.getWindow().removeWindowListener(this);
  		  			  
  		  // If we are exiting without an authorization
  		  // (we got "cancelled out" of), terminate.
  		  if (!authorized)
  		      CNPClientMgr.terminate(appContext);  
      }
		});
		    
	  entry.exit();

	}



	protected Component getInitialFocusComponent() {return tfLoginID;}
	
	
	/**
	 * Renders this aspect of the UI. If the user passed in their Userid and Password, we'll
	 * simulate them pressing the "Ok" button.  Otherwise, we should just display the dialog
	 * and let the user enter their input.
	 */
	public void renderComponent() 
	{

    Function entry = unit.entry( entryOf.Public, "renderComponent()" );

    // Move cursor focus to Userid field.
		tfLoginID.requestFocus();
		
		// If we don't have a Userid passed in by the user, simply show the dialog.
		// Otherwise, they probably passed in a Userid and Password so push the OK.
		if (passedInUserid == null)
		{
			super.renderComponent();
		}
		else
		{
		    // Simulate a press on the OK button.
		    editOK(null);
		}
		    
	  entry.exit();

	}



	/**
	 * When the user hits <ENTER> on either field (Userid or Password), act
	 * as if they have pressed the "OK" button.
	 */
	public void actionPerformed(ActionEvent e)
	{

    Function entry = unit.entry( entryOf.Public, "actionPerformed(ActionEvent)" );

    Object item = e.getSource();

		if ((item == tfLoginID) || (item == tfPassword))
	    editOK(null);
	    
	  entry.exit();

	}



	/**
	 * Called when the "OK" button has been pressed.  The UI state is immediately
	 * set to a "busy" state and a background thread is presently started for 
	 * verifying user authentication and command resources.  The work 
	 * is performed in a background thread in case this is a slow network connect, 
	 * so as not to "hang" the UI. 
	 */
  public void editOK(EditEvent e) 
  {

    Function entry = unit.entry( entryOf.Public, "editOK(EditEvent)" );

    // Asynch switch, from this UI thread to a background thread for the actual work.
	  UIFeedbackMgr.setForegroundBusy((Component)getComponent(), true, false, false);
	  enableInput(false);
		
		reportStatus(msgBundle.getString("AUTHORIZING_USER"));

		// The thread does the whole logon, which may include a slow network call, so the event
		// thread stays free. Input is disabled first so a second OK or Enter cannot start a second
		// logon while this one runs.
		Thread workThread = new Thread()
		{
			public void run() { processOK(); }
		};	
		
		workThread.start();
    
    entry.exit();

  }



  public void displayHelpPanel()
  {
    Function entry = unit.entry(entryOf.Private, "displayHelpPanel ()" );

	  String html =
	      "<BODY BGCOLOR='#FFFFEB'>" + bundle.getString("KFWz0201");

    ICEBrowserDialog helpBrowser =  new ICEBrowserDialog( bundle.getString("KFWz0200") , html, true ); // $WIN_I18N.not_needed$
	  helpBrowser.activate();

    entry.exit();
  }

  /**
   * Called when the "Help" button has been pressed.  Displays the logon help panel.
   */
  public void editHelp(EditEvent e) 
  {

    Function entry = unit.entry( entryOf.Public, "editHelp(EditEvent)" );

    displayHelpPanel();
		    
	  entry.exit();

  }



	/**
	 * Called when the "Cancel" button has been pressed.  We'll just leave immediately.
	 */
  public void editCancel(EditEvent e) 
  {

    Function entry = unit.entry( entryOf.Public, "editCancel(EditEvent)" );

    end();
    
    entry.exit();

  }

	/**
	 * Called in a background (non event-dispatch) thread to perform the "OK" process.  The caller is responsible
	 * for making this call in a non event thread to keep the UI responsive.
	 */
	public void processOK() 
	{

    Function entry = unit.entry( entryOf.Public, "processOK()" );

		// Runs on the worker thread started by editOK. Every path except the expired-license one
		// falls through to enableInput(true) at the end, so the fields come back after both
		// success and failure.
		try 
		{	
		
			// Retrieve the authorized model from the UI
		  PBasedModel logon = getModelFromComponent();

			// Pull out the userid and determine if it has any embedded spaces.
		  String uid = (String)logon.getProperty("-1020");

			// If there is an embedded space, or if it's blank, do not
			// continue processing (say it's a logon failure).
			if ((-1 != uid.indexOf(' ')) || (0 == uid.length()))
			{
				
			  	if ( entry.isTracing(classOf.Error) )
			    entry.print("Userid invalid, contains blanks or is null: (" + uid + ")");

        UIFeedbackMgr.setForegroundBusy((Component)getComponent(), false, false, false);
				reportStatus(ResString.getString("PROMPT_USERID") );

        int        uid_length = uid.length();
        String     new_uid = "";
        char       uid_char;
  
        // Build a new string without any blanks.
        for (int ictr = 0; ictr < uid_length; ictr ++) {
          if (' ' != (uid_char = uid.charAt(ictr))) {
            new_uid = new_uid + uid_char;
          }
        }
        // Update the displayed userid with the new string.
	  		tfLoginID.setText(new_uid);
	  		
	  		resetLogonDialog();
				
			} else {
	
				// Pull out the password and continue to log on.
				String pwd = (String)logon.getProperty("-12100");
				
				try { 
					
					// Initialize the security key support before encrypting the credentials.
					SecurityKey.init();									
					
				} catch (Exception ex) {
				
					// Without the encryption context we can't continue, so
					// report the problem as a failed operation.
					if ( entry.isTracing(classOf.Error) )
					{
					  entry.print(ex,true);
					  entry.print("Failed to initialize the login userid/password encryption context.");
					}
					
	        throw new FailedOperationException(ex.toString());
				}
				
				//  Encrypt their input and update the model parameters.
				SecurityKey skey = new SecurityKey("logon", null, "CNPC");
				skey.setUserId(uid);
				// The model's userid and password properties are overwritten in place with the
				// SecurityKey results, so from here on the model no longer holds the text the user
				// typed.
				logon.putProperty("-1020", skey.getUserId());
				
				// An empty password is sent as-is; only a non-empty password goes through
				// setPassword and getPassword(1).
				if (pwd.length() > 0) 
				{
					skey.setPassword(pwd);
					logon.putProperty("-12100", skey.getPassword(1));
				}
			
				// With the model updated with the encrypted userid/password, collect
				// the other model parameters we need and continue processing.
				setModel((PBasedModel)authorizer.authorize(logon, (Component)getComponent()));
				
				// Mark the authorized flag. In the case of an exception the
				// authorizer did not return, so this remains unchanged.
				authorized = true;

				// Check the server/client version compatibility unless the
				// property disables it.
				String comp_check = CNPGlobalAppContext.getProperty("cnp.compatibility.check");
				// The check runs when the property is absent or exactly "true"; any other value,
				// including "TRUE", skips it and only logs the warnings.
				if (comp_check == null || comp_check.equals("true"))
          CNPClientMgr.checkServerClientCompatibility(appContext);	
				else {				
				  entry.print("Warning: The TEP Server to Client compatibility check was skipped.");
				  entry.print("Warning: You may be running incompatible server/client versions.");
				}					
				
				// Continue setting up the global context for the Kps framework.
				CNPGlobalAppContext.putProperty("USER",UserManager.getCurrentUser().getUserId());
				SecurityKeyMgr.addLogonSecurityKey(uid, pwd);
		
				// Disable the second dialog button now that the logon has succeeded.
				getButtonPanel().getButton(2).setEnabled(false);
				
				// Trigger packages to initialize, then let the framework know the model has been modified.
				CNPClientMgr.initializePackages();
				// modelSelectDispatcher may be null, in which case no one is told about the new
				// model.
				if (modelSelectDispatcher != null) {
					ModelEvent model_evt = new ModelEvent(this, getModel());
					modelSelectDispatcher.modelSelected(model_evt);
				}
			}
		
        // Catch and report General Failures (PBasedExceptions)
        // generated in this process method.
        } catch (PBasedException logex) {
                
			if ( entry.isTracing(classOf.Error) )
                        {
			  entry.print("EXCEPTION: General processing Error in LogonDialog");
                          entry.print("EXCEPTION: " + logex.toString());
	                }
                
			int            err_code_id  = logex.getCode().intValue();
			PBased         excpropsj      = null;
			String         title       = "";
			String         reason      = "";
			String         full_reason = "";
			String         short_reason="";
			Integer        sysalproprm= null;
			boolean        sysalpresent = false;         
			
			// The license code gets its own text and title and never reads the exception
			// properties. Every other code reads them and always sets sysalpresent, so those cases
			// always take the system alert branch below.
			if (err_code_id == LIC_FAILED) {
				// Special case --> the license has expired.
				full_reason = msgBundle.getString("LICENSE_EXPIRED_TEXT");
				title       = bundle.getString("KFWz0002a");

			} else {
				// All other cases.
				title       = bundle.getString("KFWp0004");
				excpropsj      = logex.getProperties();
				// When "-2101" is absent, only the fixed message text is used, but sysalpresent is
				// still set and "-2105" is still read below.
				if (excpropsj.getProperty("-2101") == null) {
					full_reason = msgBundle.getString("ERROR_ID_LOST_CMS_SHORT");
				                                     
				} else {
					short_reason = (String) excpropsj.getProperty("-2105");
					short_reason = short_reason + "_SHORT";    // $NON-NLS-1$
				                             
                                full_reason = short_reason +  "\nAdditional Information.";

				
                                sysalproprm = (Integer)excpropsj.getProperty("-2101a");   // $NON-NLS-1$
                                String stateString;
                                
                                // Maps the numeric state 0 to 5 onto a readable name for the trace
                                // text only; any other value gives "State not known".
                                switch (sysalproprm.intValue()) {
                                  case 0:
                                    stateString = "OK";
                                    break;
                                  case 1:
                                    stateString = "Starting";
                                    break;
                                  case 2:
                                    stateString = "Stopping";
                                    break;
                                  case 3:
                                    stateString = "Degraded";
                                    break;
                                  case 4:
                                    stateString = "Failed";
                                    break;
                                  case 5:
                                    stateString = "Stopped";
                                    break;
                                  default:
                                    stateString = "State not known";
                                }
                                
                                full_reason += "\n   Reporting component: " +
                                                excpropsj.getProperty("-2104") + 
                                                "\n   Component state: " + 
                                                excpropsj.getProperty("-2102") + 
                                                " (" + stateString + ")";
				}
                                                
                                
                                sysalpresent = true;
				
                                // The reason string is looked up under the "-2105" value with
                                // "_SHORT" appended, so the message bundle has to hold a key of
                                // that form for every such value.
                                if (!((String) excpropsj.getProperty("-2105")).equals("")) {
					String pswork = (String) excpropsj.getProperty("-2105") +
                                                          "_SHORT";   // $NON-NLS-1$
					reason = msgBundle.getString(pswork);
				}
			}
			
			// Log the problem.
			if ( entry.isTracing(classOf.Error) )
			  entry.print(full_reason);
			
			// Reinitialize the logon controls, and display the alert.
			resetLogonDialog();
			if (sysalpresent) {
				UIFeedbackMgr.presentSystemAlert(1, excpropsj);
			} else {
			  // Only reached for the license code, since every other code set sysalpresent above.
			  if (err_code_id == LIC_FAILED) {
					String str_HLP = bundle.getString("KFWab0001li");
					String str_CC  = bundle.getString("KFWab0003li");
					
					Object[] options = {str_HLP, str_CC};
  	      		    
				    int response = JOptionPane.showOptionDialog(
				                     null,
				                     full_reason,
				                     bundle.getString("KFWz0003a"), // $NON-NLS-1$
		                             JOptionPane.OK_CANCEL_OPTION,
		                             JOptionPane.WARNING_MESSAGE,
		                             null,
		                             options,
		                             options[0]);
				    // Option 0 is the first button, the help label, which opens the licensing help
				    // topic; any other answer, including closing the box, skips the help.
				    if (response == 0) {
						// Initialize with the correct loader object.
						HelpManager.initialize( new ICEBrowserLoader() );
						HelpManager.loadTopic( "kfw.dialog.licensing", null ); // $NON-NLS-1$
				    	
				    }
				    // Set after the help choice, but the early return below means reportStatus is
				    // never called with it on this path.
				    reason = msgBundle.getString("LICENSE_EXPIRED_STATUS_TEXT");
				    
					// Kill the dialog from here, otherwise the cleanup below may
					// alter the reason text
					end();
	    			// Returns without the enableInput(true) at the bottom of the method, because
	    			// the dialog has already been ended.
	    			return;
    		      
				} else {
				    // Not handled by any of the special cases above --> Issue a general
					// error message box using the title and further details from above.
					
					JOptionPane.showMessageDialog((Component)getComponent(), 
						full_reason, 
						title, 
						JOptionPane.ERROR_MESSAGE);		

					reason = logex.getDescription();
				}
			}
			reportStatus(reason);
			
        // Catch and report any SecurityViolations generated in this 
        // process method.
        } catch (SecurityException ex) {  

		  if ( entry.isTracing(classOf.Error) )
		    entry.print("EXCEPTION: Userid authorization has failed: " + ex.toString());

			// Show a "bad userid/password" message.
			resetLogonDialog();
			reportStatus(msgBundle.getString("USERID_AUTH_FAILED_TEXT"));
		
        // Catch and report any ConnectException generated in this 
        // process method.
        } catch (ConnectException ex) { 

		  if ( entry.isTracing(classOf.Error) )
		    entry.print("EXCEPTION: Unable to connect to CandleNet Portal server: " + ex.toString());

			// Show a connection failed message.
			resetLogonDialog();
			reportStatus(msgBundle.getString("APPSERVER_FAILED_CONNECT_TEXT"));
	
        // Catch and report any FailedOperationException generated in this 
        // process method.
        } catch (FailedOperationException ex) {    
			
		  if ( entry.isTracing(classOf.Error) )
		    entry.print("EXCEPTION: Unable to Authorize User: " + ex.toString());
	    
			// Show a logon failed message.
			resetLogonDialog();
			reportStatus(msgBundle.getString("LOGON_FAILED_TEXT"));

		}
		enableInput(true);
    
    entry.exit();

	}
	
	
	
	
	/**
	 * processOK runs off the event dispatch thread, so the reset is queued with invokeLater there;
	 * on the event thread it runs at once.
	 */
	private void resetLogonDialog() 
	{
	    if (!SwingUtilities.isEventDispatchThread())
	        SwingUtilities.invokeLater(
	            new Runnable() { public void run() { _resetLogonDialog(); } });
	    else 
	        _resetLogonDialog();
	}
	

	/**
	 * Clears the authorized flag, re-centres the dialog and brings it back to the front so the
	 * user can try again. Exceptions are ignored so a failed reset never hides the original error
	 * report.
	 */
	private void _resetLogonDialog() {

    UIFeedbackMgr.setForegroundBusy((Component)getComponent(), false, false, false);
		authorized = false;

		try {

			// Retrieve the screen resolution
			Dimension screen = dialog.getToolkit().getScreenSize();
			
			// Center the dialog on the screen horizontally and vertically
			dialog.setLocation(((screen.width  - getWindow().getSize().width) / 2),
			                   ((screen.height - getWindow().getSize().height) / 2));
	
			// Enable the dialog so the user is reminded they are back
			// and should attempt to reauthorize right away.
			setVisible(true);
			enableInput(true);
			tfLoginID.requestFocus();
			toFront();

		} catch (Exception e) {}
	    
	}	
	
	
	
	
	
	
	/**
	 * Creates a model based upon the user controlled fields in this panel.
	 * 
	 * @return a new model from this panel
	 */
	protected PBasedModel getModelFromComponent() 
	{

    Function entry = unit.entry( entryOf.Public, "getModelfromComponent()" );

		// Establish the Model default properties
		PBasedModel model = new PBasedModel(tfLoginID.getText(), "USER");
		
		// The password is copied into a String so it can be stored as a model property.
		if (tfPassword.getPassword() != null)
			model.putProperty("-12100", new String(tfPassword.getPassword()));
 
		// The pattern userid is only added when a pattern exists and the new-user box is ticked;
		// cbNewUId exists only when patternUId is not null, so the order of these tests matters.
		if ((patternUId != null) && (cbNewUId.isSelected()))
			model.putProperty("-12103", patternUId);

		// Return the created model.
		return (PBasedModel)entry.exitFunction(model);
	}

	


 	/**
 	 * Shuting down in preparation for removal from the object cache.
 	 */
	public void cleanup() 
	{

    Function entry = unit.entry( entryOf.Public, "cleanup()" );

		// Cleanup only runs while the component still exists, so a second call does nothing.
		if (getComponent() != null) 
		{
                            setVisible(false);

			// Throw away UI resources
			lblImage = null;
			lblLoginID = null;
			lblPassword = null;
			tfLoginID.removeActionListener(this);
			tfLoginID = null;
			tfPassword.removeActionListener(this);
			tfPassword = null;
			
			// cbNewUId was only created when patternUId is not null.
			if (patternUId != null)
				cbNewUId = null;
				
			close();
			super.cleanup();
		}
    
    entry.exit();

	}
	
	
	/**
	 * Not implemented.
	 */
	public void reportStatus(ResID id)
	{

	}
	
	

	/**
	 * Report status for this displayable. 
	 */
	public void reportStatus(String statusText)
	{

    Function entry = unit.entry( entryOf.Public, "reportStatus()" );

		// Update the status.
		setStatus(statusText);
		
		// Check if the current status is wider than the window, if so
		// adjust the window size accordingly.

		JLabel jlab = new JLabel(statusText);

		Window frame = getWindow(); 
		
		// Get the length of the text in pixels.
		FontMetrics metrics = jlab.getFontMetrics(frame.getFont());
		int descrLength = metrics.stringWidth(statusText);
		Dimension uiDims = frame.getSize();
		// Widens the window when the status text is at least as wide as the window; for example
		// 400 pixels of text in a 380 pixel window gives a width of 420. pack runs first, then the
		// saved height and the new width are applied.
		if (descrLength >= uiDims.width) {
			uiDims.width = descrLength + 20;
			frame.pack();
			frame.setSize(uiDims);
		}
    
	    if ( entry.isTracing(classOf.Detail) )
    entry.print("Logon status set: " + statusText);
		
    entry.exit();

	}



	/**
	 * Not implemented.
	 */
	public void reportStatus(int percentComplete)
	{

	}

	
	
	
	private void layoutClientPane()
	{
		
	    Function entry = unit.entry( entryOf.Private, "layoutClientPane()" );
	    
		JPanel clientPanel  = getClientPane();

		JPanel jpTgtPanel   = new JPanel(new BorderLayout(50, 0));
		jpTgtPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
								     ResString.getString("TARGET"),
								     TitledBorder.LEFT,
								     TitledBorder.DEFAULT_JUSTIFICATION,
								     BorderTitleFont,
								     Colors.borderTextForeground()));
                                      
                // set the description on the new panel so that the accessibility 
                // description of the border can be read.
                jpTgtPanel.getAccessibleContext().setAccessibleDescription(ResString.getString("TARGET"));

		JPanel jpTgtLabels  = new JPanel(new GridLayout(2,1,0,6));
		jpTgtLabels.setBorder(BorderFactory.createEmptyBorder(4, 15, 7, 5));

	        jpTgtLabels.getAccessibleContext().setAccessibleDescription(ResString.getString("TARGET"));
                JLabel lblApplication = new JLabel(ResString.getString("APPLICATION"));
                lblApplication.getAccessibleContext().setAccessibleDescription(ResString.getString("APPLICATION"));
                jpTgtLabels.add(lblApplication);

                JLabel lblSystem = new JLabel(ResString.getString("SYSTEM"));
                lblSystem.getAccessibleContext().setAccessibleDescription(ResString.getString("SYSTEM"));
		jpTgtLabels.add(lblSystem);

		JLabel lblCNP = new JLabel(ResString.getString("CNP"));
		// The AccessibleDescription for this label is hardcoded.
		lblCNP.getAccessibleContext().setAccessibleDescription("CNP");
		

		// Show the configured common ORB address.
		JLabel lblCOA = new JLabel(CNPGlobalAppContext.getProperty(ResString.getString("COMM_ORB_ADDR")));
		if ( entry.isTracing(classOf.Detail) )
		{
		    entry.print("coa --> "+ lblCOA.getText());
		}
		lblCOA.getAccessibleContext().setAccessibleDescription(CNPGlobalAppContext.getProperty(ResString.getString("COMM_ORB_ADDR")));
		
		JPanel jpTgtValues  = new JPanel(new GridLayout(2,1,0,6));
		jpTgtValues.setBorder(BorderFactory.createEmptyBorder(4, 5, 7, 15));
		jpTgtValues.add(lblCNP);
		jpTgtValues.add(lblCOA);

		jpTgtPanel.add(jpTgtLabels, BorderLayout.WEST);
		jpTgtPanel.add(jpTgtValues, BorderLayout.CENTER);
		// Fixes the preferred width at the minimum width so the panel does not grow beyond what
		// its contents need.
		jpTgtPanel.setPreferredSize(new Dimension(jpTgtPanel.getMinimumSize().width, jpTgtPanel.getPreferredSize().height));


		JPanel jpLogin = new JPanel(new BorderLayout(25, 0));
		jpLogin.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
								     ResString.getString("CREDENTIALS"),
								     TitledBorder.LEFT,
								     TitledBorder.DEFAULT_JUSTIFICATION,
								     BorderTitleFont,
								     Colors.borderTextForeground()));
                jpLogin.getAccessibleContext().setAccessibleDescription(ResString.getString("CREDENTIALS"));

		JPanel jpLoginFields  = new JPanel(new BorderLayout(10, 0));

		JPanel jpLoginLabels  = new JPanel(new GridLayout(2,1));
		jpLoginLabels.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		
		JLabel lblUserid = new JLabel(ResString.getString("USERID"));
                lblUserid.getAccessibleContext().setAccessibleDescription(ResString.getString("USERID"));
		jpLoginLabels.add(lblUserid);

		JLabel lblPwd = new JLabel(ResString.getString("PASSWORD"));
                lblPwd.getAccessibleContext().setAccessibleDescription(ResString.getString("PASSWORD"));
		jpLoginLabels.add(lblPwd);

		JPanel jpLoginTexts = new JPanel(new GridLayout(2,1,0,10));
		jpLoginTexts.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

		// The field's length comes from the class-wide limit set at class load.
		tfLoginID = new FixedLengthTextField(MAX_USERID_LENGTH);
	        tfLoginID.getAccessibleContext().setAccessibleDescription("LOGON");

		tfPassword = new JPasswordField();
	        tfPassword.getAccessibleContext().setAccessibleDescription("PASSWORD");
		jpLoginTexts.add(tfLoginID);
		jpLoginTexts.add(tfPassword);
		
		jpLoginFields.add(jpLoginLabels, BorderLayout.WEST);
		jpLoginFields.add(jpLoginTexts, BorderLayout.CENTER);
		
		// The new-user checkbox is only built when a pattern userid was given.
		if (patternUId != null)
		{
			JPanel jpNewUser = new JPanel(new BorderLayout());
			jpNewUser.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
    	cbNewUId = new JCheckBox(ResString.getString("LOGON_NEWUSER"), false);
    	cbNewUId.setToolTipText(ResString.getString("LOGON_NEWUSER_TIP"));
    	jpNewUser.add(cbNewUId, BorderLayout.CENTER);
    	jpLoginFields.add(jpNewUser, BorderLayout.SOUTH);
  	}

		JPanel jpImage = new JPanel(new BorderLayout());
		jpImage.setBorder(BorderFactory.createEmptyBorder(0, 3, 5, 0));
		
		//
		// Time to set up the picture...
		//
		lblImage = new JLabel(new ImageIcon((KfwImageBundle.getBundle()).getImage("SPINNING_GLOBE")));
		lblImage.getAccessibleContext().setAccessibleName(ResString.getString("CREDENTIALS"));
                lblImage.getAccessibleContext().setAccessibleDescription("_ICON");
		jpImage.add(lblImage);
		
		
		jpLogin.add(jpImage, BorderLayout.WEST);
		jpLogin.add(jpLoginFields, BorderLayout.CENTER);
		jpLogin.setPreferredSize(new Dimension(jpLogin.getMinimumSize().width, jpLogin.getPreferredSize().height));
		

		clientPanel.add(jpTgtPanel, BorderLayout.NORTH);
		clientPanel.add(jpLogin, BorderLayout.CENTER);
		clientPanel.setPreferredSize(new Dimension(clientPanel.getMinimumSize().width, clientPanel.getPreferredSize().height));
		
		// Set some dialog specific attributes....
		Window window = getWindow();
		window.pack();

		// Pressing Enter in either the Userid or the Password field submits the logon.
		tfLoginID.addActionListener(this);
		tfPassword.addActionListener(this);
		toFront();
		
                entry.exit();

	}




	private void enableInput(boolean enabled)
	{

    Function entry = unit.entry( entryOf.Private, "enableInput(boolean)" );

		try
		{
            Component panel = (Component)getComponent();
            // Does nothing once the component is gone, for example after cleanup; exceptions are
            // ignored.
            if (panel != null) 
            {
  			getButtonPanel().getButton(1).setEnabled(enabled);
				tfLoginID.setEnabled(enabled);
				tfPassword.setEnabled(enabled);
            }
		}
		catch (Exception e) {}
    
    entry.exit();

	}
		
		
}
