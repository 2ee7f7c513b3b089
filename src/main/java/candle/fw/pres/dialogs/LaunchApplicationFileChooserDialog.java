/*
 * Builds a resizable dialog around the serialized file-chooser panel, centres it on screen and
 * gives the shared data pool to that panel's handler, which preselects BROWSE_FILENAME. OK asks
 * the handler to write the chosen path into the same pool object the caller passed, then closes
 * through the Cancel path. Cancel closes without reading the panel, and Help opens a help topic.
 * If the panel cannot be obtained from the bundle, construction throws FailedOperationException
 * instead of returning a dialog without content.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

public class LaunchApplicationFileChooserDialog
    extends  DialogAdapter
{
  static private Unit unit = null;
  static
  {
    unit = new Unit( "LaunchApplicationFileChooserDialog",
        "candle.fw.pres.dialogs", "1.4" );
  }
  private Bundle                   bundle             = KfwBundle.getBundle();
  private CPanel                   panel;
  private LaunchApplicationFileChooserPanelHandler
                                   handler            = null;

  private PBasedPanelDataPool      panelDataPool;

  public LaunchApplicationFileChooserDialog(
      Container container,
      String title,
      PBasedPanelDataPool pdp)
  {
    super( container, true, 0, false );

    Function func = null;
    func = unit.entry( entryOf.Public,
        "LaunchApplicationFileChooserDialog(Container,String," + "PBasedPanelDataPool)" );

    // Kept so the handler works on the caller's own pool, where the caller later reads the result.
    panelDataPool = pdp;

    // OK, Cancel and Help buttons
    EditButtonPanel bp = getButtonPanel();
    Array buttons = new Array();
    buttons.add( new Integer( 1 ) );
    buttons.add( new Integer( 2 ) );
    buttons.add( new Integer( 8 ) );
    bp.setButtonPanel( buttons );

    setTitle( title );
    setResizable( true );

    // A null result is treated as a construction failure in the else branch.
    panel = bundle.getPanel( "panels/LaunchApplicationFileChooserPanel.ser", false );
    if( panel != null )
    {
      getClientPane().add( panel, BorderLayout.CENTER );
      // Packing first makes getSize report the final size used for centring. For example, a
      // 1280x1024 screen and a 400x300 window give the location (440, 362).
      getWindow().pack();

      // Center dialog in the middle of screen
      Toolkit tk = dialog.getToolkit();
      Dimension size = tk.getScreenSize();
      dialog.setLocation( ( size.width - getWindow().getSize().width ) / 2, ( size.height - getWindow().getSize().height ) / 2 );

      // The panel's class handler must be a LaunchApplicationFileChooserPanelHandler for this cast
      // to succeed.
      handler = (LaunchApplicationFileChooserPanelHandler) panel.getClassHandler();
      registerComponentListeners();
      if( handler != null )
      {
        handler.setDialog( this );
        // setDialog comes first so the handler knows its owner before it loads data from the pool.
        handler.setData( panelDataPool );
      }
    }
    else
    {
      if( func.isTracing( classOf.Error ) )
      {
        func.print( "Error: Construction of "
            + "LaunchApplicationFileChooserDialog" + " has failed" );
      }
      // Reached after the optional error trace, so callers see the failure as an exception.
      throw new FailedOperationException();
    }
    func.exit();
  }

  /**
   * Stores the chosen file and closes the dialog.
   *
   * @param   event  the edit event
   */

  public void editOK( EditEvent event )
  {
    Function func = null;
    func = unit.entry( entryOf.Public, "editOK(EditEvent)" );

    // Stores the selected path before closing; editCancel then supplies the shared end-and-close
    // sequence.
    handler.getData();
    editCancel( event );

    func.exit();
  }

  /**
   * Closes the dialog.
   *
   * @param   event  the edit event
   */

  public void editCancel( EditEvent event )
  {
    Function func = null;
    func = unit.entry( entryOf.Public, "editCancel(EditEvent)" );

    // OK and Cancel both finish through these two calls.
    end();
    close();

    func.exit();
  }

  /**
   * Shows the help topic of the dialog.
   *
   * @param   event  the edit event
   */

  public void editHelp( EditEvent event )
  {
    Function func = null;
    func = unit.entry( entryOf.Public, "editHelp(EditEvent)" );

    // The second argument is passed as null.
    HelpManager.loadTopic( "kfw.dialog.launchfile", null );

    func.exit();
  }

  /**
   * The cleanup method.
   */

  public void cleanup()
  {
    // The superclass cleans up first, then the panel, and the references are cleared even when the
    // panel was null.
    super.cleanup();
    if( panel != null )
    {
      panel.cleanup();
    }
    panel = null;
    panelDataPool = null;
    handler = null;
  }
}
