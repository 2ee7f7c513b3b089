/*
 * Builds a resizable dialog around the serialized substitutable-items panel, centres it on screen
 * and hands the shared data pool to the panel's handler, which fills its list from that pool. OK
 * runs getData on the panel so the handler stores the selected items in the pool, then ends and
 * closes. Cancel only ends and closes, so the pool keeps its earlier selection, and Help opens a
 * help topic. If the panel cannot be obtained from the bundle, construction throws
 * FailedOperationException.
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

public class LaunchApplicationSubstitutableItemsDialog
    extends  DialogAdapter
{
  static private Unit unit = null;
  static
  {
    unit = new Unit( "LaunchApplicationSubstitutableItemsDialog",
        "candle.fw.pres.dialogs", "1.4" );
  }
  private Bundle                   bundle             = KfwBundle.getBundle();
  private CPanel                   panel;
  private LaunchApplicationSubstitutableItemsPanelHandler
                                   handler            = null;

  private PBasedPanelDataPool      panelDataPool;

  public LaunchApplicationSubstitutableItemsDialog(
      Container container,
      String title,
      PBasedPanelDataPool pdp)
  {
    super( container, true, 0, false );

    Function func = null;
    func = unit.entry( entryOf.Public,
        "LaunchApplicationSubstitutableItemsDialog(Container,String," + "PBasedPanelDataPool)" );

    // Stored so the handler fills and updates the caller's own pool object.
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

    // A null panel sends construction to the else branch and the exception.
    panel = bundle.getPanel( "panels/LaunchApplicationSubstitutableItemsPanel.ser", false );
    if( panel != null )
    {
      getClientPane().add( panel, BorderLayout.CENTER );
      // Packing before centring makes getSize return the real size. For example, an 800x600 screen
      // and a 300x200 window give (250, 200).
      getWindow().pack();

      // Center dialog in the middle of screen
      Toolkit tk = dialog.getToolkit();
      Dimension size = tk.getScreenSize();
      dialog.setLocation( ( size.width - getWindow().getSize().width ) / 2, ( size.height - getWindow().getSize().height ) / 2 );

      // The cast requires the panel's class handler to be a
      // LaunchApplicationSubstitutableItemsPanelHandler.
      handler = (LaunchApplicationSubstitutableItemsPanelHandler) panel.getClassHandler();
      registerComponentListeners();
      if( handler != null )
      {
        handler.setDialog( this );
        // Gives the handler the pool, which populates the list before the dialog is shown.
        handler.setData( panelDataPool );
      }
    }
    else
    {
      if( func.isTracing( classOf.Error ) )
      {
        func.print( "Error: Construction of " + "LaunchApplicationSubstitutableItemsDialog" + " has failed" );
      }
      throw new FailedOperationException();
    }
    func.exit();
  }

  /**
   * Stores the selected items and closes the dialog.
   *
   * @param   event  the edit event
   */

  public void editOK( EditEvent event )
  {
    Function func = null;
    func = unit.entry( entryOf.Public, "editOK(EditEvent)" );

    // Goes through the panel rather than the handler field to read the controls, before the window
    // is closed.
    panel.getData();
    end();
    close();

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

    // Nothing is read here, so BROWSE_ARGUMENTS keeps whatever value it had.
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

    HelpManager.loadTopic( "kfw.dialog.launchattribute", null );

    func.exit();
  }

  /**
   * The cleanup method.
   */

  public void cleanup()
  {
    // Runs the superclass cleanup first; the panel is cleaned only when it was created.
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
