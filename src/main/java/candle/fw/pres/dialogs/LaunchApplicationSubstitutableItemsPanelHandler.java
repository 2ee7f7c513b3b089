/*
 * Shows the pool's ALL_SUBSTITUTABLE_ITEMS in a multi-select list and, on getData, stores the
 * selected items as a Vector in the BROWSE_ARGUMENTS initial value. afterPanelBuilt must run
 * first, because it finds the list and installs the model that setData fills and getData reads.
 * The owning dialog calls setData while it is being built and reaches getData through its panel
 * when OK is pressed.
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

import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * Handles the controls of the LaunchApplicationSubstitutableItems panel.
 */
public class LaunchApplicationSubstitutableItemsPanelHandler
    extends  CPanelBaseHandler
    implements  KfwIds
{

  static Unit unit = null;
  static
  {
    unit = new Unit( "LaunchApplicationSubstitutableItemsPanelHandler",
        "candle.fw.pres", "1.1" );
  }
  private Bundle                   bundle             = null;
  private LaunchApplicationSubstitutableItemsDialog
                                   dialog             = null;
  private CPanel                   panel              = null;
  private JPanel                   panelRoot          = null;
  private JList                    listSubstitutableItems = null;
  /**
   * Owned by this handler and created fresh in afterPanelBuilt, replacing any model the serialized
   * list carried.
   */
  private DefaultListModel         listSubstitutableItemsModel = null;

  private PBasedPanelDataPool      dataPool;

  public LaunchApplicationSubstitutableItemsPanelHandler()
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
   * Called after the panel was built; sets up the list of substitutable items.
   */

  public void afterPanelBuilt()
  {
    Function func = null;
    func = unit.entry( entryOf.Public, "afterPanelBuilt()" );

    super.afterPanelBuilt();

    panel = tPanel();
    panelRoot = (JPanel) panel.getComponent( "Root" );

    listSubstitutableItemsModel = new DefaultListModel();
    listSubstitutableItems = (JList) panel.getComponent( "LIST_SUBSTITUTABLE_ITEMS" );
    listSubstitutableItems.setModel( listSubstitutableItemsModel );
    // Lets the user pick several non-adjacent items, each becoming one entry in BROWSE_ARGUMENTS.
    listSubstitutableItems.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
    func.exit();
  }

  /**
   * Sets the panel data and fills the list from it.
   *
   * @param   panelData  contains data required to initialize the panel
   */

  public void setData( Object panelData )
  {
    Function func = null;
    func = unit.entry( entryOf.Public, "setData(Object)" );

    // Any other argument keeps the earlier pool, and with no pool the list is left unchanged.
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
        func.print( "ALL_SUBSTITUTABLE_ITEMS=" + (Vector) dataPool.getInitialValue( "ALL_SUBSTITUTABLE_ITEMS" ) );
      }

      // Each element must be a LaunchApplicationSubstitutableItem, and the list displays its
      // caption. Items are appended without clearing the model, so every call adds the vector's
      // items again.
      Vector v = (Vector) dataPool.getInitialValue( "ALL_SUBSTITUTABLE_ITEMS" );
      for( int j = 0; j < v.size(); j++ )
      {
        LaunchApplicationSubstitutableItem lasi = (LaunchApplicationSubstitutableItem) v.elementAt( j );
        listSubstitutableItemsModel.addElement( lasi );
      }
      listSubstitutableItems.setModel( listSubstitutableItemsModel );
    }

    func.exit();
  }

  /**
   * Stores the selected items in the data pool.
   */

  public void getData()
  {
    Function func = null;
    func = unit.entry( entryOf.Public, "getData()" );

    super.getData();

    if( dataPool != null )
    {
      // Selected values come in list order; for example, selecting rows 0 and 2 yields a
      // two-element Vector in that order.
      Object[] oA = listSubstitutableItems.getSelectedValues();
      int size = oA.length;
      Vector v = new Vector( size );
      for( int i = 0; i < size; i++ )
      {
        v.addElement( oA[i] );
      }
      // Only the initial value is written, and an empty selection stores an empty Vector.
      dataPool.setInitialValue( "BROWSE_ARGUMENTS", v );
      if( func.isTracing( classOf.Detail ) )
      {
        func.print( "Going to get the controls values..." );
        func.print( "BROWSE_ARGUMENTS=" + dataPool.getInitialValue( "BROWSE_ARGUMENTS" ) );
      }
    }
    func.exit();
  }

  /**
   * Called when the panel is no longer required.
   */

  public void cleanup()
  {
    // Requires the panel from afterPanelBuilt.
    panel.cleanup();
    panel = null;
    panelRoot = null;
    bundle = null;
    listSubstitutableItems = null;
    super.cleanup();
  }

  /**
   * Register owning dialog.
   */
  public void setDialog( LaunchApplicationSubstitutableItemsDialog dlg )
  {
    // Recorded as the owner; the methods shown do not read it.
    dialog = dlg;
  }

}
