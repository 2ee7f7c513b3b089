package candle.fw.pres.dialogs;

import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * A zoom dialog configuration panel for terminal monitoring systems.
 */
public class TerminalZoomConfigPanel extends JPanel implements ActionListener, FocusListener, TerminalConfigPanel.TerminalConfigPanelSupplier {

	/**
	 * Create a new TerminalZoomConfigPanel with the specified user ID and password values.
	 */
	public TerminalZoomConfigPanel(String userId, char[] password) {
		// Trace stuff
		Function f = unit.entry(entryOf.Public, "TerminalZoomConfigPanel()" );
		// Save User ID and Password
		this.userId = userId;
		// The array is kept as given, not copied; init() reads it to fill both password fields.
		this.password = password;
		// Initialize panel
		init();
		// Exit Trace
		f.exit();
	}
	
	public void init() {
		Function f = unit.entry(entryOf.Public, "init()" );
		// Set layout
		setLayout(new BorderLayout());
		// Create text fields
		userIdField = new JTextField(9);
		// Column counts are in characters and set only the preferred width of each field.
		passwordField = new JPasswordField(14);
		confirmPasswordField = new JPasswordField(14);
		userIdField.addFocusListener(this);
		passwordField.addFocusListener(this);
		confirmPasswordField.addFocusListener(this);
		// New JPanel
		JPanel basePanel = new JPanel(new GridBagLayout());
		// Set the border
		basePanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),
			bundle.getString("TRM029"),
			TitledBorder.LEFT,
			TitledBorder.DEFAULT_POSITION,
			BorderTitleFont,
			Colors.borderTextForeground() ),
			BorderFactory.createEmptyBorder(2, 4, 2, 4) ) );
		// Layout constraints
		GridBagConstraints	c = new GridBagConstraints();
		// One constraints object is reused for every cell. GridBagLayout keeps its own copy on
		// each add, so changing it afterwards does not move cells already added.
		c.gridwidth = 1;
		c.gridheight = 1;
		c.ipadx = 0;
		c.ipady = 0;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.5;
		c.weighty = 0.0;
		c.insets.bottom = 0;
		c.insets.left = 0;
		// Add the labels
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		c.insets.right = 2;
		// Add the first label
		c.gridy = 0;
		// Only row 0 has no top inset. Rows 1 and 2 get 4 pixels so the rows sit apart.
		c.insets.top = 0;
		basePanel.add(new JLabel(bundle.getString("TRM030")), c);
		// Add the second label
		c.gridy = 1;
		c.insets.top = 4;
		basePanel.add(new JLabel(bundle.getString("TRM031")), c);
		// Add the third label
		c.gridy = 2;
		c.insets.top = 4;
		basePanel.add(new JLabel(bundle.getString("TRM032")), c);
		// Add the components
		c.gridx = 1;
		// The field column has no right inset; only the labels keep the 2 pixel gap.
		c.insets.right = 0;
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		c.insets.top = 0;
		basePanel.add(userIdField, c);
		c.gridy = 1;
		c.insets.top = 4;
		basePanel.add(passwordField, c);
		c.gridy = 2;
		c.insets.top = 4;
		basePanel.add(confirmPasswordField, c);
		// Now add a JPanel to keep our base panel inset from the top
		JPanel insetPanel = new JPanel(new FlowLayout());
		// The FlowLayout wrapper keeps the base panel at its preferred size so BorderLayout.WEST
		// does not stretch it to full height.
		insetPanel.add(basePanel);
		// Add the base panel
		add(insetPanel, BorderLayout.WEST);
		// Set the text fields
		if ( userId != null ) {
			userIdField.setText(userId);
		}
		// Both fields get the same value so an untouched form passes the match check in
		// validatePassword().
		if ( password != null ) {
			String pw = new String(password);
			passwordField.setText(pw);
			confirmPasswordField.setText(pw);
			pw = null;
		}
		f.exit();
	}

	/**
	 * Validate the field contents.
	 * 
	 * @return <code>true</code> if the contents were valid.
	 */
	public boolean validateFields() {
		// The password is checked only if the user ID passes.
		Function f = unit.entry(entryOf.Public, "validateFields" );
		//
		// First validate the user ID.  Note that an empty string is valid
		boolean valid = validateUserId();
		//
		// Now validate the password field
		if ( valid ) {
			valid = validatePassword();
		}
		//
		// Return true if the entries were valid
		return f.exitFunction(valid);
	}
	
	/*
	 * Validate the user ID field.
	 */
	private boolean validateUserId() {
		Function f = unit.entry(entryOf.Public, "validateUserId()" );
		boolean result = true;
		String userId;
		//
		// Get the user ID
		userId = userIdField.getText();
		//
		// User ID must not contain blanks
		if ( userId != null ) {
			// Only the space character is rejected. An empty ID and other whitespace such as tabs
			// are accepted.
			if ( userId.indexOf(' ') >= 0 ) {
				result = false;
			}
		}
		//
		// Return our result
		return f.exitFunction(result);
	}

	/*
	 * Validate the password fields.
	 */
	private boolean validatePassword() {
		Function f = unit.entry(entryOf.Public, "validatePassword()" );
		boolean result = true;
		char[] password, confirmPassword;
		//
		// Get the passwords
		password = passwordField.getPassword();
		confirmPassword = confirmPasswordField.getPassword();
		//
		// If the password is not null then they must match
		if ( password != null ) {
			if ( confirmPassword == null ) {
				result = false;
				if ( f.isTracing(classOf.Detail) ) {
					f.print("confirm password field is null");
				}
			}
			else {
				// Matching requires the same length and the same characters in every position.
				result = TerminalZoomConfigPanel.isPasswordMatch(password, confirmPassword);
			}
		}
		//
		// Return our result
		return f.exitFunction(result);
	}

	/*
	 * Return true if the password and confirmation are the same.  Two null passwords
	 * are considered to match; a null and a non-null password are not.
	 * 
	 * @return <code>true</code> if the passwords match.
	 */
	private static boolean isPasswordMatch(char[] password, char[] confirmPassword) {
		Function f = unit.entry(entryOf.Public, "isPasswordMatch()" );
		boolean result = true;
		//
		// The passwords are the same if both are non-null with the same length
		// and same characters, or if both are null
		if ( password != null && confirmPassword != null ) {
			// The loop does not stop at the first difference. Any mismatch leaves the result
			// false.
			if ( password.length == confirmPassword.length ) {
				for ( int ndx = 0; ndx < password.length; ndx++ ) {
					if ( password[ndx] != confirmPassword[ndx] ) {
						result = false;
						f.print( "passwords are different at character " + ndx);
					}
				}
			}
			else {
				result = false;
				f.print( "password and confirmPassword are different length");
			}
		}
		else if ( password == null && confirmPassword == null ) {
			result = true;
			f.print( "both password and confirmPassword are null");
		}
		else {
			result = false;
			f.print( "password: >" + password + "<  confirmPassword: >" + confirmPassword + "<");
		}
		// Return our result
		return f.exitFunction(result);
	}
	
	/**
	 * Return the user ID.
	 * 
	 * @return 	A String representing the current user ID.
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * Return the password.
	 * 
	 * @return A char[] representing the current password.
	 */
	public char[] getPassword() {
		return password;
	}
	
	/**
	 * Return true if user has modified values in this panel.
	 * 
	 * @return <code>true</code> if the user has modified values in this panel.
	 */
	public boolean isDirty() {
		// Only updateStateFromComponent() sets this flag, and nothing in this class clears it.
		return isDirty;
	}

	/**
	 * Handle action events.
	 */
	public void actionPerformed(ActionEvent event) {
		Function f = unit.entry(entryOf.Public, "actionPerformed()" );
		// Exit Trace
		f.exit();		
	}

	public void focusGained(FocusEvent e) {		
	}
	
	/**
	 * Losing focus is the point where field edits are committed to userId and password.
	 */
	public void focusLost(FocusEvent e) {
		Function f = unit.entry(entryOf.Public, "focusLost()" );
		// Update from the component
		updateStateFromComponent();
		// Exit Trace
		f.exit();
	}

	/*
	 * Update the values from the component.
	 */
	public void updateStateFromComponent() {
		Function f = unit.entry(entryOf.Public, "updateStateFromComponent()" );
		try {
			// Only take the values if the fields are valid
			if ( validateFields() ) {
				// Set our user ID and set isDirty if changed
				String newUserId = userIdField.getText();
				// A changed user ID replaces the stored one and marks the panel dirty. An equal
				// one leaves the dirty flag as it is.
				if ( newUserId != null ) {
					f.print( "comparing newUserId >" + newUserId + "< to userId >" + userId + "<" );
					if ( !newUserId.equals(userId) ) {
						userId = newUserId;
						isDirty = true;
					}
				}
				else {
					f.print( "userIdField returned null string" );
				}
				// Set our password and set isDirty if changed
				char[] newPassword = passwordField.getPassword();
				f.print( "comparing newPassword >" + newPassword + "< to password >" + password + "<" );
				// The field contents replace the stored array only when they differ, so an
				// unchanged password does not mark the panel dirty.
				if ( !TerminalZoomConfigPanel.isPasswordMatch(newPassword, password) ) {
					password = newPassword;
					isDirty = true;
				}
			}
		} catch (Exception e) {
			// Any failure is written to the trace only. The stored values keep whatever was
			// assigned before the failure.
			f.print( e, true );
		}
		// Exit Trace
		f.exit();
	}
	
	/**
	 * Clean up resources used by this object.
	 */
	public void cleanup() {
		Function f = unit.entry(entryOf.Public, "cleanup()" );
		// Null out all data
		userIdField = null;
		passwordField = null;
		confirmPasswordField = null;
		userId = null;
		password = null;
		// Exit Trace
		f.exit();
	}

	// Private Data
	static Unit unit = null;	// Trace unit
	private static final Bundle bundle;
	private static final Font BorderTitleFont;
	private JTextField userIdField = null;
	private JPasswordField passwordField = null;
	private JPasswordField confirmPasswordField = null;
	private String userId = null;
	private char[] password = null;
	private boolean isDirty = false;
	
	// Create our unit
	static {
		String VersionString = "1.4";
		unit = new Unit( "TerminalZoomConfigPanel", "candle.fw.pres.dialogs", VersionString );
		bundle = KfwBundle.getBundle();
		BorderTitleFont = new Font("SansSerif", Font.PLAIN, 12 );
	}
}
