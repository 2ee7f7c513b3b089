package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.pres.ResString;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.adapters.BasicEditTableAdapter;
import candle.fw.pres.adapters.ThresholdTableAdapter;
import candle.kjr.swing.StateLabel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Panel for configuring thresholds.
 *
 */
//  src/candle/fw/pres/dialogs/ThresholdPanel.java
public class ThresholdPanel extends BaseFilterPanel {

	/**
	 * This factory only calls the constructor. It exists so callers can trace creation.
	 */
	public static ThresholdPanel make() {
		Function f = unit.entry(entryOf.Public, "make()" );
		ThresholdPanel thresPanel = new ThresholdPanel();
		return (ThresholdPanel) f.exitFunction(thresPanel);	
	}
	
	public ThresholdPanel() {
		super("THRESHOLDS");
		Function f = unit.entry(entryOf.Public, "ThresholdPanel()" );
		f.exit();
	}

	public BasicEditTableAdapter createEditGrid() { 
		Function f = unit.entry(entryOf.Public, "createEditGrid" );
		// The adapter is kept so getEditGrid(), addSyncListeners() and cleanup() can reach it.
		thresholdGrid = (ThresholdTableAdapter) ThresholdTableAdapter.make();
		return (BasicEditTableAdapter) f.exitFunction(thresholdGrid);	
	}
	
	protected BasicEditTableAdapter getEditGrid() { 
		return thresholdGrid;	
	}
	
	public void updateFromEditState() {
		Function f = unit.entry(entryOf.Public, "updateFromEditState()" );
		
		// Set up the data table
		if ( getDataTable() != null ) {
			PBasedModel model = getEditModel();
			if ( model != null ) {
				// See if model is instance of PBasedTable
				if ( model instanceof PBasedTable ) {
					// The table is deep-cloned so that adding the name column below does not
					// change the edit model itself.
					try {
						// Clone the table
						PBasedTable theTable = (PBasedTable) model.cloneDeep();
						// Set up column 0 to contain the threshold name
						String thresholds = new String(ResString.getString("THRESHOLDS"));
						PBasedModel column = new PBasedModel(thresholds, " ", " ");
						// A new column 0 holds the threshold names. Each row then gets an empty
						// cell at the front so its cells stay lined up with the shifted columns.
						theTable.getColumns().pushFront(column);
						// Insert an empty cell at the front of each row
						Enumeration colEnum = theTable.elements();
						while ( colEnum.hasMoreElements() ) {
				    		Sequence	protoCol = (Sequence) colEnum.nextElement();
				    		protoCol.pushFront( "" );
						}
						// Set the table
						getDataTable().setModel(theTable);
						getDataTable().updateComponentFromModel();
					} catch( Exception e ) {
						// A failure leaves the data table model as it was. The edit adapter is
						// still set below.
						if ( f.isTracing(classOf.Error) ) {
							f.print( "EXCEPTION: Unable to create model for threshold data snapshot table" );
							f.print( "EXCEPTION: " + e.toString() );
						} 			
					}
				}
			}
		}		
		// Set the grid's edit adapter
		if ( thresholdGrid != null ) {
			// The edit adapter is set whether or not the data table was rebuilt.
			thresholdGrid.setEditAdapter(this);
		}
		// Exit the trace
		f.exit();
	}

	public void cleanup() {
		Function f = unit.entry(entryOf.Public, "cleanup()" );
		
		// The superclass cleans up first. Then the grid is detached and ended, and the field is
		// cleared so later calls skip it.
		super.cleanup();
		
		if ( thresholdGrid != null ) {
			thresholdGrid.setEditAdapter(null);
			thresholdGrid.end();
			thresholdGrid = null;
		}
		// Exit the trace
		f.exit();
	}

	protected void addSyncListeners() {
		Function f = unit.entry(entryOf.Private, "addSyncListeners()" );
		super.addSyncListeners();
		
		// Pad the caption column
		JTable unlockedTable = (JTable)thresholdGrid.getComponent();
		TableColumnModel colModel = unlockedTable.getColumnModel();
		Dimension labelDim = null;		
		// Pack the data table columns
		getDataTable().resizeColumns(0, -1, 0, -1);
		// Add pad to the first column
		if ( colModel.getColumnCount() > 0 ) {
			TableColumn column = colModel.getColumn(0);
			String colName = new String(ResString.getString("THRESHOLDS"));
			PBasedModel columnModel = new PBasedModel(colName, colName, colName);
			// The first column is only ever widened, to the longest threshold name plus 20 pixels;
			// for example a 130 pixel label gives 150.
			String thresholdName = ThresholdMap.getLongestName();
			StateLabel label = new StateLabel(Color.black, thresholdName);
			labelDim = label.getPreferredSize();
			if ( column.getWidth() < (labelDim.width + 20 ) ) {
				column.setPreferredWidth(labelDim.width + 20 );
				column.setWidth(labelDim.width + 20 );
			}
		}
		// Lock the first column
		thresholdGrid.lockColumn(0);
		getDataTable().lockColumn(0);
		// Repaint the unlocked table
		unlockedTable.revalidate();
		unlockedTable.repaint();
		// Size the last column of the locked table and repaint it
		if ( labelDim != null ) {
			JTable lockedTable = getDataTable().getLockedTable();
			TableColumnModel lockedModel = lockedTable.getColumnModel();
			// Once locked, the name column is the last column of the locked table. It gets the
			// same padded width, and only if the first column existed.
			TableColumn column = lockedModel.getColumn( lockedModel.getColumnCount() - 1 );
			column.setPreferredWidth(labelDim.width + 20 );
			column.setWidth(labelDim.width + 20 );
			lockedTable.revalidate();
			lockedTable.repaint();
		}
		// Exit the trace
		f.exit();
	}
	
	// private fields
	static Unit unit = null;								// trace unit
	private ThresholdTableAdapter	thresholdGrid;			// grid
	
	// Create our unit
	static {
		String VersionString = "1.1";
		unit = new Unit( "ThresholdPanel", "candle.fw.pres.dialogs", VersionString );
	}
}
