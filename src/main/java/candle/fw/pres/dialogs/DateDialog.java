/*
 * Shows a modal dialog that holds a date panel loaded from the resource bundle, fills that panel
 * from a data pool and writes the panel's values back to the pool when OK is accepted. The
 * constructor builds the dialog and loads the pool under a busy cursor. It then places the window
 * below the owner component, or centred on the screen. editOK sets okPressed and pushes the panel
 * data back; an IllegalStateException from that step vetoes the close. editCancel ends the dialog
 * with okPressed still false, so callers check okPressed() once the modal show returns before they
 * read the pool.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DateDialog
  extends DialogAdapter
  implements KfwIds
{
  private Bundle bundle = null;
  private JPanel basePane = null;
  private CPanel panel = null;
  private PBased result = null;
  private PBasedPanelDataPool pool = null;
  private Container frame;
  private boolean okPressed; // dialog exit style
  static Unit unit = null;

  static
  {
    unit = new Unit("DateDialog", "candle.fw.pres.dialogs", "1.4");
  }

  public DateDialog(Container frame, JComponent owner,
                    PBasedPanelDataPool pool)
  {
    super(frame, true, 11, false);
    Function Tracer = unit.entry(entryOf.Public,
                                 "DateDialog(Container,String,PBasedTable)");

    bundle = KfwBundle.getBundle();

    panel = bundle.getPanel("panels/datepanel.ser", false);
    
    this.pool = pool;
    okPressed = false;

    Dimension d = dialog.getToolkit().getScreenSize();
    // Keeps the window off-screen while it is sized, filled and loaded, until setSuitableLocation
    // moves it to its final place.
    dialog.setLocation(-1000, -1000);
    
    setTitle(bundle.getString("KFW0128"));
    setResizable(true);
    dialog.setSize(300,100);
    
    layoutClientPane();
    dialog.setModal(true);
    
    // Load the panel data while showing the busy cursor
    UIFeedbackMgr.setForegroundBusy( frame, true, true, false );
    boolean initOK = updateClientFromModel();
    UIFeedbackMgr.setForegroundBusy( frame, false, true, false );
    
    // A failed load ends the dialog at once, but positioning below still runs.
    if ( !initOK )
      end(); // kill it (effectively)
    
    Point loc;
    // getLocationOnScreen needs the owner to be showing, so a hidden or absent owner falls back to
    // centring. For example, an owner at (200,150) that is 24 pixels high gives a location of
    // (200,174).
    if ( owner != null && owner.isShowing() )
    {
       // Place directly below the given owner
       int h = owner.getBounds().height;
       loc = new Point( owner.getLocationOnScreen() );
       loc.y += h;
    }
    else
    {
      // Position at center of screen
      loc = new Point( (d.width - getWindow().getSize().width)/2,
                       (d.height - getWindow().getSize().height)/2 );
    }
    setSuitableLocation( loc, null );
    Tracer.exit();
  }

  /**
   * Initialize and layout the clientPane.  The clientPane contains 
   * the date panel.
   * 
   */
  private void layoutClientPane()
  {
    Function Tracer = unit.entry(entryOf.Public, "layoutClientPane");

    if ( panel != null )
      getClientPane().add( panel, "Center" );

    Tracer.exit();
  }

  /**
   * 
   * Invoked by the DialogPane.  We are being closed.
   */
  public void editOK(EditEvent event)
  {
    Function Tracer = unit.entry(entryOf.Public, "editOK(EditEvent)");

    // Set before the update so that the only path that clears it again is the veto below.
    okPressed = true;
    try
    {
      updateModelFromClient();
    }
    catch ( IllegalStateException ex )
    {
      // vetoed
      okPressed = false;
      Toolkit.getDefaultToolkit().beep();
      Tracer.exit();
      return;
    }
    catch ( Exception e )
    {
      // Any other failure is only traced when error tracing is on; okPressed stays true and the
      // dialog still closes.
      if (Tracer.isTracing(classOf.Error)) {
        Tracer.print("Exception updateing data pool: " + event);
      }
    }
    end();
    Tracer.exit();
  }

  public void editCancel(EditEvent e)
  {
    Function Tracer = unit.entry(entryOf.Public, "editCancel(EditEvent)");

    end();
    Tracer.exit();
  }

  public void editHelp(EditEvent e)
  {
    Function Tracer = unit.entry(entryOf.Public, "editHelp(EditEvent)");

    HelpManager.loadTopic("kfw.dialog.seltimecomparison", null);
    Tracer.exit();
  }

  /**
   * @return truth value; this means okPressed (not cancelPressed)
   */
  public boolean okPressed()
  {
    Function Tracer = unit.entry(entryOf.Public, "okPressed");

    return Tracer.exitFunction(
      okPressed
    );
  }

  /**
   * Load the data pool into the panel
   * 
   * @return truth value; configure worked
   */
  public boolean updateClientFromModel()
  {
    Function Tracer = unit.entry(entryOf.Public, "updateClientFromModel");

    panel.setData( pool );
    return Tracer.exitFunction(
      true
    );
  }

  /**
   * Update from the GUI
   */
  public void updateModelFromClient()
  {
    Function Tracer = unit.entry(entryOf.Public, "updateModelFromClient");

    // An IllegalStateException thrown here propagates to editOK, which treats it as a veto.
    panel.getData();
    Tracer.exit();
  }

  public void cleanup()
  {
    Function Tracer = unit.entry(entryOf.Public, "cleanup()");

    // The superclass is cleaned up first, then the panel and the pane children are released.
    super.cleanup();

    // Clean up the adapter and its panel too
    if ( panel != null )
    {
      panel.cleanup();
      panel = null;
    }
    // Clean up the component properly
    if ( basePane != null )
    {
      basePane.removeAll(); // force cleanup of all children
      basePane = null;
    }

    setVisible( false );
    close();
    // Dropping these references keeps the closed dialog from holding the caller's pool and the
    // panel resources.
    pool = null;
    result = null;
    bundle = null;
    frame = null;
    Tracer.exit();
  }
} // DateDialog
