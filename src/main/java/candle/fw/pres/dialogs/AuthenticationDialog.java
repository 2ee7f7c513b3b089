/*
 * Builds a login dialog from the serialized panel resource "panels/AuthenticationPanel.ser" and
 * places it in the client pane with a user-id text field and a password field. Both constructors
 * run initDialog, which attaches one document listener to the two fields. Every insert or removal
 * reruns syncOK, which enables button 1 only while the user id starts with a non-whitespace
 * character. editOK takes the panel's data and closes the dialog, and editCancel sets
 * dialogCanceled and closes it; callers then read wasDialogCanceled and getData. cleanup detaches
 * the listeners before it releases the panel.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ResString;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public
class AuthenticationDialog
	extends DialogAdapter
{

	/**
	 * Constructors
	 */

	public AuthenticationDialog(Container parent, String title, Dimension size, Point location)
	{
		super( parent, true, 3, true );

		Function f = unit.entry( entryOf.Public, "AuthenticationDialog(Container,String,Dimension,Point)" );

		// If the panel resource cannot be loaded, initDialog throws FailedOperationException, and
		// the exception leaves this constructor.
		initDialog( title, size, location );

		f.exit();
	}


	public AuthenticationDialog(Dialog parent, String title, Dimension size, Point location)
	{
		super( parent, true, 3, true );

		Function f = unit.entry( entryOf.Public, "AuthenticationDialog(Dialog,String,Dimension,Point)" );

		initDialog( title, size, location );

		f.exit();
	}


	public Object getData(String propertyName)
	{
		// A null name yields null without touching the pool; any other name is answered by the
		// pool that initDialog attached to the panel.
		if(propertyName != null)
			return panelDataPool.getCurrentValue(propertyName);

		return null;
	}


	/**
	 * Init the component listener.
	 */
	public void registerComponentListeners()
	{
		Function f = unit.entry( entryOf.Public, "registerComponentListeners()" );

		// With no panel there are no fields to watch, so the base class registration runs instead.
		// The null check on textInputListener keeps a second call from adding the same listener
		// again, which would run syncOK twice per edit.
		if (panel == null)
			super.registerComponentListeners();
		else
		{
			if (textInputListener == null)
			{
				textInputListener = new TextInputFieldListener();

				if (useridField != null)
					useridField.getDocument().addDocumentListener( textInputListener );

				if (passwordField != null)
					passwordField.getDocument().addDocumentListener( textInputListener );
			}
		}

		f.exit();
	}


	/**
	 * Get InitialFocusComponent
	 */
	protected Component getInitialFocusComponent()
	{
		// The OK state depends on the user id alone, so focus starts there.
		return useridField;
	}


	/**
	 * Removes the component listeners.
	 */
	public void deregisterComponentListeners()
	{
		Function f = unit.entry( entryOf.Public, "deregisterComponentListeners()" );

		// Listeners are detached only when one was installed. Clearing textInputListener lets a
		// later registerComponentListeners install a fresh one, and the base class deregistration
		// runs in every case.
		if ((panel != null) && (textInputListener != null))
		{
			if (useridField != null)
				useridField.getDocument().removeDocumentListener( textInputListener );

			if (passwordField != null)
				passwordField.getDocument().removeDocumentListener( textInputListener );

			textInputListener = null;
		}
		
		super.deregisterComponentListeners();

		f.exit();
	}


	/**
	 * Called when the OK button is pressed, saves the panel data and closes the dialog
	 */
	public void editOK(EditEvent evt)
	{
		Function f = unit.entry( entryOf.Public, "editOK(EditEvent)" );

		// Runs before close(); dialogCanceled stays false, so wasDialogCanceled then reports an
		// accepted dialog.
		panel.getData();

		close();

		f.exit();
	}


	/**
	 * Marks the dialog as canceled and closes it
	 */
	public void editCancel(EditEvent evt)
	{
		Function f = unit.entry( entryOf.Public, "editCancel(EditEvent)" );

		dialogCanceled = true;

		close();

		f.exit();
	}


	/**
	 * Returns boolean value indicating whether dialog was canceled or not.
	 */
	public boolean wasDialogCanceled()
	{
		// A dialog without a panel never showed its fields, so it counts as canceled.
		if (panel == null)
			return true;

		return dialogCanceled;
	}


	/**
	 * Returns the dialog exception, if any, or NULL
	 */
	public Exception getException()
	{
		return dialogException;
	}


	/**
	 * Enable the default button.
	 */
	void enableOK(boolean enable)
	{
		// Index 1 is the same button that syncOK toggles and that initDialog disables at start.
		buttonPanel.setEnabled(1, enable);
	}


	/**
	 * Cleans up anything allocated during construction
	 */
	public void cleanup()
	{
		Function f = unit.entry( entryOf.Public, "cleanup()" );

		super.cleanup();

		// The listeners come off the field documents before panel.cleanup releases the panel.
		if (textInputListener != null)
			deregisterComponentListeners();

		if (panel != null)
		{
			panel.cleanup();
			panel = null;
		}

		bundle = null;
		panelDataPool = null;
		dialogException = null;

		f.exit();
	}


	/**
	 * Initialize the dialog.
	 */
	private void initDialog(String title, Dimension size, Point location)
		throws FailedOperationException
	{
		Function f = unit.entry( entryOf.Private, "initDialog(String,Dimension,Point)" );

		bundle = KfwBundle.getBundle();

		setTitle( title );
		setResizable( true );

		//
		// Load the panel
		//
		panel = (CPanel)KfwBundle.getBundle().getPanel( "panels/AuthenticationPanel.ser", false );

		if (panel != null)
		{
			// The component names double as document tags under the key "-1020", which lets syncOK
			// tell which field an event came from.
			useridField = (JTextComponent)panel.getComponent( UserId );
			useridField.getDocument().putProperty( "-1020", UserId );
			passwordField = (JPasswordField)panel.getComponent( PasswordId );
			passwordField.getDocument().putProperty( "-1020", PasswordId );

			panelDataPool = new PBasedPanelDataPool();
			panel.setData( panelDataPool );

			getClientPane().add( panel, BorderLayout.CENTER );
			// pack() sizes the window to the panel first, and the setSize below then overrides
			// that with the caller's size or 225 by 183.
			getWindow().pack();

			useridField.requestFocus();

			registerComponentListeners();

			setStatus( ResString.getString( "PROMPT_USERID" ) );
			// Starts disabled until an edit makes syncOK recheck the user id.
			buttonPanel.setEnabled( 1, false );

			Window top = getWindow();

			if (size != null)
				top.setSize( size );
			else
				top.setSize( new Dimension( 225, 183 ) );

			if (location != null)
				dialog.setLocation( location.x, location.y );
			else
			{
				Dimension window = dialog.getToolkit().getScreenSize();

				// Centers the window on the screen; for example, a 1024 by 768 screen and a 225 by
				// 183 window give a location of (399, 292) after integer division.
				dialog.setLocation( (window.width - top.getSize().width)/2, (window.height - top.getSize().height)/2 );
			}
		}
		else
		{
			if (f.isTracing( classOf.Error ))
				f.print( "Error: Initialization of Authentication dialog has failed" );

			throw new FailedOperationException();
		}

		f.exit();
	}


	/**
	 * Enables the default button whenever the userid text field is valid,
	 * and keeps the focus on the edited field.
	 */
	private void syncOK(Document d)
	{
		boolean enable = isUseridFieldValid();

		// Focus goes to button 1 when it is enabled, or to button 2, if present, when it is not.
		// It is then sent back to the field that was edited, so the last request leaves the caret
		// where the user was typing.
		if (d != null)
		{
			buttonPanel.setEnabled( 1, enable );

			if (enable)
			{
				JButton button = buttonPanel.getButton( 1 );

				button.requestFocus();
			}
			else
			{
				JButton button = buttonPanel.getButton( 2 );

				if (button != null)
					button.requestFocus();
			}

			Object property = d.getProperty( "-1020" );

			if (property != null)
			{
				// Any tag other than UserId is taken to mean the password field.
				if (property.equals( UserId ))
					useridField.requestFocus();
				else
					passwordField.requestFocus();
			}
		}
	}


	/**
	 * Returns true if the userid field contains text that does not start with whitespace
	 */
	boolean isUseridFieldValid()
	{
		boolean result = false;

		if (useridField != null)
		{
			Document d = useridField.getDocument();

			// Only the first character is checked: "bob" and "b ob" pass, " bob" fails on its
			// leading space, and an empty field fails without any text being read. An exception
			// from getText is swallowed and leaves the result false.
			if (d.getLength() > 0)
			{
				try
				{
					String s = d.getText( 0, 1 );
					char c = s.charAt( 0 );

					if (!Character.isWhitespace( c ))
						result = true;
				}
				catch (Exception ex)
				{
				}
			}
		}

		return result;
	}


	/**
	 * DocumentListener for the textfields that make up this panel,
	 * ensures that the OK button is only enabled when the userid text field
	 * contains a valid name.
	 */
	class TextInputFieldListener
		implements DocumentListener
	{
		public void insertUpdate(DocumentEvent event)
		{
			syncOK( event.getDocument() );
		}


		public void removeUpdate(DocumentEvent event)
		{
			syncOK( event.getDocument() );
		}


		/**
		 * Attribute changes leave the text unchanged, so there is nothing to recheck.
		 */
		public void changedUpdate(DocumentEvent event)
		{
		}
	}

	/**
	 * These are the component names looked up in the loaded panel and stored as document tags.
	 */
	static String	UserId = "NAME";
	static String	PasswordId = "PASSWORD";

	protected CPanel		panel;
	protected Bundle		bundle;
	protected JTextComponent	useridField;
	protected JPasswordField	passwordField;
	protected PanelDataPool	panelDataPool;
	protected boolean	dialogCanceled;
	protected Exception	dialogException;

	private TextInputFieldListener	textInputListener;

	private static Unit unit = new Unit( "AuthenticationDialog", "candle.fw.pres.dialogs", 
									     "1.2" );
}
