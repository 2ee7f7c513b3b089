/*
 * Connects the edit-arguments panel to a PBasedPanelDataPool. afterPanelBuilt looks up the target
 * label and the arguments text area. setData fills them from the pool's TARGET and
 * ARGUMENTS_SUBSTITUTED initial values, then uses EDITBEFOREEXECUTE and the owning dialog to
 * decide focus or disabling. getData writes the area's text back under ARGUMENTS_TEMP.
 * afterPanelBuilt must run before setData, getData and cleanup, which use the controls it finds,
 * and setDialog must run before setData whenever the dialog is consulted.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Handles the controls of the LaunchApplicationEditArguments panel.
 */
public class LaunchApplicationEditArgumentsPanelHandler
    extends  CPanelBaseHandler
    implements  KfwIds
{

  /**
   * One trace unit shared by all instances; each traced method opens a Function through unit.entry
   * and ends it with exit.
   */
  static Unit unit = null;
  static
  {
    unit = new Unit( "LaunchApplicationEditArgumentsPanelHandler",
        "candle.fw.pres", "1.2" );
  }
  private Bundle                   bundle             = null;
  private LaunchApplicationEditArgumentsDialog
                                   dialog             = null;
  private CPanel                   panel              = null;
  private JPanel                   panelRoot          = null;
  private JLabel                   labelTarget        = null;
  private JTextArea                areaArguments      = null;

  /**
   * Set only when setData receives a PBasedPanelDataPool; while it is null, setData and getData
   * skip all control work.
   */
  private PBasedPanelDataPool      dataPool;

  public LaunchApplicationEditArgumentsPanelHandler()
  {
    bundle = KfwBundle.getBundle();
  }

  /**
   * Called before the panel is built.
   *
   * @param   theDialog  the dialog that the panel is about to be going into
   */

  public void beforePanelBuilt( CPanelDialog theDialog )
  {
    Function func = null;
    func = unit.entry( entryOf.Public,
        "beforePanelBuilt(theDialog)" );

    super.beforePanelBuilt( theDialog );

    func.exit();
  }

  /**
   * Called after the panel was built; looks up the controls of the panel.
   */

  public void afterPanelBuilt()
  {
    Function func = null;
    func = unit.entry( entryOf.Public, "afterPanelBuilt()" );

    super.afterPanelBuilt();

    panel = tPanel();
    panelRoot = (JPanel) panel.getComponent( "Root" );

    labelTarget = (JLabel) panel.getComponent( "LABEL_TARGET_VALUE" );
    areaArguments = (JTextArea) panel.getComponent( "AREA_ARGUMENTS" );
    // Wrapping keeps long argument strings inside the area's width.
    areaArguments.setLineWrap( true );

    func.exit();
  }

  /**
   * Sets the panel data and fills the controls from it.
   *
   * @param   panelData  contains data required to initialize the panel
   */

  public void setData( Object panelData )
  {
    Function func = null;
    func = unit.entry( entryOf.Public, "setData(Object)" );

    // A non-pool argument keeps the earlier dataPool, so the controls are refilled from the
    // previous pool.
    if( panelData instanceof PBasedPanelDataPool )
    {
      dataPool = (PBasedPanelDataPool) panelData;
      super.setData( panelData );
    }

    if( dataPool != null )
    {
      if( func.isTracing( classOf.Detail ) )
      {
        func.print( "Going to set the controls values..." );
        func.print( "\tARGUMENTS=" + (String) dataPool.getInitialValue( "ARGUMENTS_SUBSTITUTED" ) );
      }

      labelTarget.setText( (String) dataPool.getInitialValue( "TARGET" ) );
      // The area shows the substituted arguments, and edits go only to ARGUMENTS_TEMP, so this
      // handler never overwrites ARGUMENTS or ARGUMENTS_SUBSTITUTED.
      areaArguments.setText( (String) dataPool.getInitialValue( "ARGUMENTS_SUBSTITUTED" ) );

      // adjusting focus on the edit arguments field
      Integer edit_option = (Integer) dataPool.getCurrentValue( "EDITBEFOREEXECUTE" );
      // A current value of 1 always focuses the area; any other value asks dialog.showLaunch().
      // For example, 0 with showLaunch() true disables the area, and 0 with false focuses it.
      if( edit_option.intValue() == 1 )
      {
        areaArguments.requestFocus();
      }
      else
      {
        if( dialog.showLaunch() )
        {
          areaArguments.setEnabled( false );
        }
        else
        {
          areaArguments.requestFocus();
        }
      }
    }

    func.exit();
  }

  /**
   * Stores the edited arguments in the data pool.
   */

  public void getData()
  {
    Function func = null;
    func = unit.entry( entryOf.Public, "getData()" );

    super.getData();

    if( dataPool != null )
    {
      String arguments_temp = areaArguments.getText();
      // Both branches set the initial and current values alike, so afterwards they match; an empty
      // area stores "".
      if( arguments_temp != null && arguments_temp.length() > 0 )
      {
        if( arguments_temp != null )
        {
          dataPool.setInitialValue( "ARGUMENTS_TEMP", arguments_temp );
          dataPool.setCurrentValue( "ARGUMENTS_TEMP", arguments_temp );
        }
      }
      else
      {
        dataPool.setInitialValue( "ARGUMENTS_TEMP", "" );
        dataPool.setCurrentValue( "ARGUMENTS_TEMP", "" );
      }

      if( func.isTracing( classOf.Detail ) )
      {
        func.print( "Data from the controls values..." );
        func.print( "\tARGUMENTS=" + dataPool.getInitialValue( "ARGUMENTS" ) );
        func.print( "\tARGUMENTS_SUBSTITUTED=" + dataPool.getInitialValue( "ARGUMENTS_SUBSTITUTED" ) );

        func.print( "\tARGUMENTS_TEMP=" + dataPool.getInitialValue( "ARGUMENTS_TEMP" ) );
      }
    }

    func.exit();
  }

  /**
   * Called when the panel is no longer required.
   */

  public void cleanup()
  {
    // Needs panel from afterPanelBuilt, otherwise this call fails.
    panel.cleanup();
    panel = null;
    panelRoot = null;
    bundle = null;
    labelTarget = null;
    areaArguments = null;
    super.cleanup();
  }

  /**
   * Register owning dialog.
   */
  public void setDialog( LaunchApplicationEditArgumentsDialog dlg )
  {
    // Kept for the showLaunch() check in setData.
    dialog = dlg;
  }

}
