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

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Handles the controls of the LaunchApplicationFileChooser panel.
 */
public class LaunchApplicationFileChooserPanelHandler
    extends  CPanelBaseHandler
    implements  KfwIds
{

  static Unit unit = null;
  static
  {
    unit = new Unit( "LaunchApplicationFileChooserPanelHandler",
        "candle.fw.pres", "1.2" );
  }
  private Bundle                   bundle             = null;
  private LaunchApplicationFileChooserDialog
                                   dialog             = null;
  private CPanel                   panel              = null;
  private JPanel                   panelRoot          = null;
  private JFileChooser             fc                 = null;

  private PBasedPanelDataPool      dataPool;

  public LaunchApplicationFileChooserPanelHandler()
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
   * Called after the panel was built; adds the embedded file chooser.
   */

  public void afterPanelBuilt()
  {
    Function func = null;
    func = unit.entry( entryOf.Public, "afterPanelBuilt()" );

    super.afterPanelBuilt();

    panel = tPanel();
    panelRoot = (JPanel) panel.getComponent( "Root" );

    // Buttons are hidden because the enclosing dialog supplies OK and Cancel.
    fc = new JFileChooser();
    fc.setControlButtonsAreShown( false );
    fc.setDialogType( JFileChooser.OPEN_DIALOG );
    fc.setAcceptAllFileFilterUsed( true );
    // Directories can be chosen as well as files.
    fc.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
    panel.add( fc, BorderLayout.CENTER );
    func.exit();

  }

  /**
   * Sets the panel data and preselects the file from it.
   *
   * @param   panelData  contains data required to initialize the panel
   */

  public void setData( Object panelData )
  {
    Function func = null;
    func = unit.entry( entryOf.Public, "setData(Object)" );

    if( panelData instanceof PBasedPanelDataPool )
    {
      dataPool = (PBasedPanelDataPool) panelData;
      super.setData( panelData );
    }

    // Unlike the other handlers there is no null check on the pool; calling setData with anything
    // but a pool before one was set fails here.
    if( func.isTracing( classOf.Detail ) )
    {
      func.print( "Going to set the controls values..." );
      func.print( "\tFILE=" + dataPool.getInitialValue( "BROWSE_FILENAME" ) );
    }

    String f = (String) dataPool.getInitialValue( "BROWSE_FILENAME" );
    // An empty or missing name leaves the chooser at its default directory and leaves the current
    // value untouched.
    if( f != null && f.length() > 0 )
    {
      fc.setSelectedFile( new File(f) );
      dataPool.setCurrentValue( "BROWSE_FILENAME", f );
    }

    func.exit();
  }

  /**
   * Stores the selected file path in the data pool.
   */

  public void getData()
  {
    Function func = null;
    func = unit.entry( entryOf.Public, "getData()" );

    super.getData();
    // getSelectedFile returns null when nothing was picked; the current value is then left
    // untouched.
    if( fc.getSelectedFile() != null )
    {
      dataPool.setCurrentValue( "BROWSE_FILENAME", fc.getSelectedFile().getPath() );
    }

    // These lines print on every call, not only when detail tracing is on.
    func.print( "Data from the controls values..." );
    func.print( "\tFILE=" + dataPool.getCurrentValue( "BROWSE_FILENAME" ) );

    func.exit();
  }

  /**
   * Called when the panel is no longer required.
   */

  public void cleanup()
  {
    panel.cleanup();
    panel = null;
    panelRoot = null;
    fc = null;
    bundle = null;
    super.cleanup();
  }

  /**
   * Register owning dialog.
   */
  public void setDialog( LaunchApplicationFileChooserDialog dlg )
  {
    dialog = dlg;
  }
}
