package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class controls a dialog for selecting a time span.
 *
 */
//  src/candle/fw/pres/dialogs/TimeSpanDialog.java
public class TimeSpanDialog extends DialogAdapter implements KfwIds {

	/**
	 * Constructor for TimeSpanDialog objects.
	 *
	 * @param cont	the parent container for the dialog
	 * @param comp 		component to position the reference point of the dialog
	 * @param pool 		the data pool given to the panel
 	 */
	public TimeSpanDialog(Container cont, JComponent comp, PBasedPanelDataPool pool ) {
		super(cont, true, 11, false);
		Function f = unit.entry( entryOf.Public, "TimeSpanDialog(Container,String,PBasedTable)" );
		bundle = KfwBundle.getBundle();
		msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
		panel = bundle.getPanel("panels/timespanpanel.ser", false);
		// dlgPt is always set below before setSuitableLocation() is called.
		Point dlgPt = null;

		// set the data pool
		this.pool = pool;
		// Set flag to indicate that we haven't closed the window yet
		okPressed = false;
		// Initialize dialog controls
		Dimension screenSize = dialog.getToolkit().getScreenSize();
		// Position dialog off screen
		dialog.setLocation( -1000, -1000);
		// Set the title from our resource bundle
		setTitle(bundle.getString("KFW0120"));
		// Set the resize flag
		setResizable(true);
		// Set the client area size
		dialog.setSize(600, 580);
		// Layout the client area
		layoutClientPane();
		// Set the dialog modal
		dialog.setModal(true);
		// A busy cursor is shown on the parent while the panel loads the data pool, and cleared
		// right after.
		UIFeedbackMgr.setForegroundBusy(cont,true,true,false);
		// Update our client area from the model
		boolean success = updateClientFromModel();
		UIFeedbackMgr.setForegroundBusy(cont,false,true,false);
		if (!success) {
			// End the dialog
			end();
		}

		// Set up the dialog's bounds 
		if ( comp != null ) {
			// With a component, the dialog's top-left is put at the component's bottom-left on
			// screen.
			Rectangle compBounds = comp.getBounds();
			int x = compBounds.width;
			int y = compBounds.height;
			// Get screen coordinates of the component
			dlgPt = new Point(comp.getLocationOnScreen());
			// Add the component height to position dialog below it
			dlgPt.y += y;
		}
		else {
			int width = getWindow().getSize().width;
			int height = getWindow().getSize().height;
			// Without a component, the window is centered on screen; a 1280x1024 screen and a
			// 600x580 window give (340, 222).
			dlgPt = new Point( ((screenSize.width - width) / 2 ), ((screenSize.height - height) / 2 ) );
		}
		setSuitableLocation(dlgPt, null);
		// Exit the trace
		f.exit();
	}

	private void layoutClientPane() {
		Function f = unit.entry(entryOf.Public, "layoutClientPane" );
		if ( panel != null ) {
			getClientPane().add(panel, BorderLayout.CENTER);
		}
		// Exit the trace
		f.exit();
	}

	/**
	 * Handle edit ok events.
	 */
	public void editOK( EditEvent e ) {
		Function f = unit.entry( entryOf.Public, "editOK(EditEvent)" );
		// Set the ok pressed flag
		okPressed = true;
		f.print("ok pressed");
		// Validate the panel fields
		boolean closed = true;
		CPanelHandler classHandler = panel.getClassHandler();
		if ( classHandler != null ) {
			// Status 1 means an invalid interval and status 2 an invalid start date. Both show an
			// error and keep the dialog open; any other status accepts the input.
			int status = ((TimeSpanPanelHandler)classHandler).validatePanel();
			if ( status == 1 ) {
				JOptionPane.showMessageDialog( WindowAdapter.getFrame(panel), 
					msgBundle.getString("TIME_SPAN_INVALID_INTERVAL_MSG"),
                    	        	 bundle.getString("KFWz0032548"),
                        	     JOptionPane.ERROR_MESSAGE);
				closed = false;
			} else if ( status == 2 ) {
				JOptionPane.showMessageDialog( WindowAdapter.getFrame(panel), 
					msgBundle.getString("TIME_SPAN_INVALID_START_DATE_MSG"),
                    	        	 bundle.getString("KFWz0032549"),
                        	     JOptionPane.ERROR_MESSAGE);
				closed = false;
			} else {
				// An IllegalStateException clears okPressed, beeps and returns at once, so the
				// dialog stays open.
				try {
					updateModelFromClient();
				} catch( IllegalStateException ise ) {
					// On an illegal state, beep and keep the dialog open
					okPressed = false;
					Toolkit.getDefaultToolkit().beep();
					// Exit the trace...we're all done here ...
					f.exit();
					return;
				} catch (Exception ex) {
					// Any other exception is only traced, and the dialog still closes with
					// okPressed true.
					if ( f.isTracing(classOf.Error) ) {
						f.print( "Exception updating data pool: " + ex );
					}	
				}
			}
		}  
		// okPressed stays true only when the dialog closes after validation.
		if ( closed ) {
			// End the dialog
			end();
		} else {
			// Set flag to indicate that we don't want to leave this window yet
			okPressed = false;
		}
		// Exit the trace
		f.exit();
	}

	/**
	 * Handle edit cancel events.
	 */
	public void editCancel( EditEvent e ) {
		Function f = unit.entry( entryOf.Public, "editCancel(EditEvent)" );
		// End the dialog
		end();
		// Exit the trace
		f.exit();
	}

	/**
	 * Handle edit help events.
	 */
	public void editHelp(EditEvent e) {
		Function f = unit.entry(entryOf.Public, "editHelp(EditEvent)");
		// Load the time span help topic
		HelpManager.loadTopic("kfw.dialog.seltimespan", null);
		// Exit the trace
		f.exit();
	}
	
	/**
	 * Return the panel exit state after handling an OK event.
	 * 
	 * @return <code>true</code> if OK was pressed.
	 */
	public boolean okPressed() {
		Function f = unit.entry(entryOf.Public, "okPressed" );
		// Return our status
		return f.exitFunction(okPressed);
	}
	
	/**
	 * Service method to update the panel from the data pool.
	 *
	 * @return	Always <code>true</code>.
 	 */
	public boolean updateClientFromModel() {
		Function f = unit.entry(entryOf.Public, "updateClientFromModel" );
		// Give the panel the data pool
		panel.setData(pool);
		// Exit trace
		return f.exitFunction(true);
	}

	/**
	 * Service method to update the model from the panel.
	 *
 	 */
	public void updateModelFromClient() {
		Function f = unit.entry(entryOf.Public, "updateModelFromClient" );
		// Get the model data from the panel
		panel.getData();
		// Exit trace
		f.exit();
	}
	
	/**
	 * Clean up resources used by this object.
	 *
	 */
	public void cleanup() {
		Function f = unit.entry(entryOf.Public, "cleanup()" );
		super.cleanup();
		// The panel is cleaned up before the window is hidden and closed. The references are
		// cleared last.
		if ( panel != null ) {
			panel.cleanup();
			panel = null;
		}
		if ( basePane != null ) {
			basePane.removeAll();
			basePane = null;
		}
		setVisible(false);
		close();
		// Just null it out
		pool = null;
		result = null;
		bundle = null;
		frame = null;
		// Exit the trace
		f.exit();
	}

	// private fields
	static Unit unit = null;				// trace unit
	private Bundle bundle = null;			// resource bundle
	private ResourceBundle msgBundle = null;	// Our message bundle
	private JPanel basePane = null;			// The base panel
	private CPanel panel = null;			// the time span CPanel
	private PBased result = null;			// Result object
	private PBasedPanelDataPool pool = null;
	
	// private data fields
	private Container frame;
	private boolean  okPressed;
	
	// Create our unit
	static {
		String VersionString = "1.6";
		unit = new Unit( "TimeSpanDialog", "candle.fw.pres.dialogs", VersionString );
	}
}
