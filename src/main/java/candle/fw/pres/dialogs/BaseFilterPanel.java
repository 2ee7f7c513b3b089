/*
 * Lays out a filter editor as two equal rows: an edit grid above a titled "DATA" pane. The
 * subclass supplies the edit grid through createEditGrid, and it is wrapped in a
 * GridCellComposite; the "DATA" pane holds a table adapter with no horizontal scrollbar. activate
 * captures the data viewport's start position and reinstalls three listeners that keep the tables
 * in step. Scrolling the grid horizontally moves the data table, a width change on either table's
 * column is copied to its twin, and a column move in the grid reorders the data table to match.
 * cleanup removes these listeners before it drops the components they reference.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.InvalidObjException;
import candle.fw.pres.Adapter;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.Validator;
import candle.fw.pres.adapters.BasicEditTableAdapter;
import candle.fw.pres.adapters.GridCellComposite;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.pres.adapters.TableHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Base for all filter panels
 */
public abstract class BaseFilterPanel
	extends EditAdapter
{
	public BaseFilterPanel(String resGroup)
	{
		Function f = unit.entry( entryOf.Public, "BaseFilterPanel()" );

		// The name must be stored before layoutEditor runs, because layoutEditor hands it to the
		// GridCellComposite; a null resGroup throws NullPointerException here.
		resourceGroup = new String( resGroup );

		// layoutEditor calls the abstract createEditGrid, so a subclass override runs before that
		// subclass's own field initializers have run.
		layoutEditor();

		f.exit();
	}
	
	
	public void activate()
	{
		Function f = unit.entry( entryOf.Public, "activate()" );

		if (!isActive())
		{
			super.activate();

			// initialViewPosition is the base that ScrollAdjustmentListener offsets from, so it is
			// set before the listeners are added. addSyncListeners always creates new listener
			// objects, so removing the old ones first keeps a reactivation from leaving two sets
			// attached.
			initialViewPosition = dataScrollPane.getViewport().getViewPosition();

			removeSyncListeners();
			addSyncListeners();
			orderDataTable();
		}

		f.exit();
	}


	public void cleanup()
	{
		Function f = unit.entry( entryOf.Public, "cleanup()" );

		super.cleanup();

		// removeSyncListeners reads dataTable and gridCellPane, so it runs before they are cleaned
		// up and nulled.
		removeSyncListeners();

		if (dataTable != null)
		{
			dataTable.cleanup();
			dataTable = null;
		}

		if (gridCellPane != null)
		{
			gridCellPane.cleanup();
			gridCellPane = null;
		}

		if (basePane != null)
		{
			basePane.removeAll();
			basePane = null;
		}

		if (dataPane != null)
		{
			dataPane.removeAll();
			dataPane = null;
		}

		dataScrollPane = null;
		initialViewPosition = null;
		resourceGroup = null;

		f.exit();
	}


	public ResourceGroup createResourceGroup()
	{
		Function f = unit.entry( entryOf.Public, "createResourceGroup()" );

		ResourceGroup rg = new ResourceGroup( resourceGroup );

		// Each call builds a new group and stores it as property "-1031" before returning it.
		putProperty( "-1031", rg );

		return (ResourceGroup)f.exitFunction( rg );
	}


	private void layoutEditor()
	{
		Function f = unit.entry( entryOf.Private, "layoutEditor()" );

		// With two rows in a GridLayout, the grid cell pane and the data pane always get equal
		// heights.
		basePane = new JPanel( new GridLayout( 2, 1 ) );
		basePane.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

		Font font = new Font( "Dialog", Font.PLAIN, 12 );

		dataPane = new JPanel( new BorderLayout() );
		dataPane.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), ResString.getString( "DATA" ), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, font, Colors.borderTextForeground() ) );

		dataTable = TableAdapter.make();
		dataTable.setReorderingAllowed( false );
		dataTable.setColumnLockingSupported( false );
		bindAdapter( dataTable );
		dataTable.setThresholdAware( false );
		dataTable.setRowCursorFeature( false );
		((JTable)dataTable.getComponent()).getTableHeader().setUpdateTableInRealTime( false );
		((JTable)dataTable.getComponent()).setBackground( Color.lightGray );

		// There is no horizontal scrollbar because the data table's horizontal position follows
		// the edit grid's scrollbar through ScrollAdjustmentListener. The zero minimum size lets
		// this row shrink freely.
		dataScrollPane = new JScrollPane( (JComponent)dataTable.getComponent(), ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
		dataScrollPane.setMinimumSize( new Dimension( 0, 0 ) );

		BasicEditTableAdapter editGrid = createEditGrid();
		editGrid.setThresholdAware( true );

		gridCellPane = new GridCellComposite( editGrid, resourceGroup, font );

		dataPane.add( dataScrollPane, BorderLayout.CENTER );

		basePane.add( gridCellPane );
		basePane.add( dataPane );

		f.exit();
	}


	protected void removeSyncListeners()
	{
		Function f = unit.entry( entryOf.Private, "removeSyncListeners()" );

		if (scrollListener != null)
		{
			gridCellPane.getScrollPane().getHorizontalScrollBar().removeAdjustmentListener( scrollListener );
			scrollListener = null;
		}

		if (columnOrderListener != null)
		{
			JTable table = (JTable)getEditGrid().getComponent();

			TableColumnModel tcm = table.getColumnModel();
			tcm.removeColumnModelListener( columnOrderListener );

			columnOrderListener = null;
		}

		if (colSizeListener != null)
		{
			TableColumnModel dtcm = ((JTable)dataTable.getComponent()).getColumnModel();
			TableColumnModel etcm = ((JTable)getEditGrid().getComponent()).getColumnModel();

			int dtc = dtcm.getColumnCount();
			int etc = etcm.getColumnCount();
			// Only positions present in both models are visited; 5 data columns and 4 edit columns
			// give positions 0 to 3.
			int count = (dtc < etc) ? dtc : etc;

			TableColumn dataCol, editCol;

			for (int index=0; index < count; index++)
			{
				dataCol = dtcm.getColumn( index );
				editCol = etcm.getColumn( index );

				dataCol.removePropertyChangeListener( colSizeListener );
				editCol.removePropertyChangeListener( colSizeListener );
			}

			colSizeListener = null;
		}

		f.exit();
	}


	protected void addSyncListeners()
	{
		Function f = unit.entry( entryOf.Private, "addSyncListeners()" );

		gridCellPane.setGridRowHeader( 2, true );
		dataTable.setRowHeader( dataScrollPane, 1, false );

		scrollListener = new ScrollAdjustmentListener();
		gridCellPane.getScrollPane().getHorizontalScrollBar().addAdjustmentListener( scrollListener );

		// A single instance is attached below to the columns of both tables.
		colSizeListener = new ColumnSizeChangeListener();

		columnOrderListener = new ColumnOrderListener();
		JTable table = (JTable)getEditGrid().getComponent();
		TableColumnModel tcm = table.getColumnModel();
		tcm.addColumnModelListener( columnOrderListener );

		TableColumnModel dtcm = ((JTable)dataTable.getComponent()).getColumnModel();
		TableColumnModel etcm = ((JTable)getEditGrid().getComponent()).getColumnModel();

		int dtc = dtcm.getColumnCount();
		int etc = etcm.getColumnCount();
		int count = (dtc < etc) ? dtc : etc;
		TableColumn dataCol, editCol;
		int dataColWidth, editColWidth;

		TableHelper.resizeTableColumns( (JTable)dataTable.getComponent(), 0 );
		TableHelper.resizeTableColumns( (JTable)getEditGrid().getComponent(), 0 );

		JTable lockedTable = dataTable.getLockedTable();

		if (lockedTable != null)
			TableHelper.resizeTableColumns( lockedTable, 0 );

		lockedTable = getEditGrid().getLockedTable();

		if (lockedTable != null)
			TableHelper.resizeTableColumns( lockedTable, 0 );

		// Give matching columns of both tables the larger of their widths
		for (int index=0; index < count; index++)
		{
			dataCol = dtcm.getColumn( index );
			// The edit column is found by identifier rather than by position. getColumnIndex
			// throws IllegalArgumentException when a data column's identifier is absent from the
			// edit grid, which ends this method with only the earlier columns wired.
			editCol = etcm.getColumn( etcm.getColumnIndex( dataCol.getIdentifier() ) );
			dataColWidth = dataCol.getWidth();
			editColWidth = editCol.getWidth();

			// Example: a data column 80 wide and an edit column 120 wide leave both at 120. Widths
			// are set before this pair gets colSizeListener, so these changes are not copied back.
			if (dataColWidth > editColWidth)
			{
				editCol.setWidth( dataColWidth );
				editCol.setPreferredWidth( dataColWidth );
			}
			else if (editColWidth > dataColWidth)
			{
				dataCol.setWidth( editColWidth );
				dataCol.setPreferredWidth( editColWidth );
			}

			dataCol.addPropertyChangeListener( colSizeListener );
			editCol.addPropertyChangeListener( colSizeListener );
		}

		dataTable.setColumnSelectionAllowed( false );
		dataTable.setRowSelectionAllowed( false );

		f.exit();
	}


	private void orderDataTable()
	{
		TableColumnModel dtcm = ((JTable)dataTable.getComponent()).getColumnModel();
		TableColumnModel etcm = ((JTable)getEditGrid().getComponent()).getColumnModel();

		int j = 0;

		// Each edit-grid position pulls the data column with the same identifier into place. Edit
		// order A,B,C against data order C,A,B first moves A to 0, giving A,C,B, then moves B to
		// 1, giving A,B,C.
		for (int index=0, count=etcm.getColumnCount(); index < count; index++)
		{
			TableColumn col = etcm.getColumn( index );

			// A missing identifier, or a target position past the data table's last column,
			// throws; the exception is ignored and that column stays where it is.
			try
			{
				j = dtcm.getColumnIndex( col.getIdentifier() );

				// ColumnOrderListener watches only the edit grid's model, so these moves do not
				// retrigger it.
				if (j >= 0)
					dtcm.moveColumn( j, index );
			}
			catch (Exception e)
			{
			}
		}
	}


	public Object getComponent()
	{
		return basePane;
	}


	public TableAdapter getDataTable()
	{
		return dataTable;
	}


	public void updateStateFromComponent()
	{
		Function f = unit.entry( entryOf.Public, "updateStateFromComponent()" );

		if (getEditGrid() instanceof Adapter)
			((Adapter)getEditGrid()).updateStateFromComponent();

		f.exit();
	}


	public void validate()
		throws InvalidObjException
	{
		Function f = unit.entry( entryOf.Public, "validate()" );

		Validator v = getEditGrid();

		if (v instanceof Validator)
		{
			if (v != null)
				v.validate();
		}

		// The composite is refreshed only after validation returns, so an InvalidObjException
		// skips the refresh.
		if (gridCellPane != null)
			gridCellPane.refresh();

		f.exit();
	}


	abstract public void updateFromEditState();


	abstract protected BasicEditTableAdapter createEditGrid();

	abstract protected BasicEditTableAdapter getEditGrid();



	/**
	 * Scrolls the edit grid when a column is dragged towards a visible edge
	 * and keeps the data table's column order in step with the edit grid.
	 */
	private class ColumnOrderListener
		implements TableColumnModelListener
	{
		public void columnAdded(TableColumnModelEvent e)
		{
		}


		public void columnMoved(TableColumnModelEvent event)
		{
			int from = event.getFromIndex();
			int to = event.getToIndex();

			// A move event with equal indices reorders nothing, so it needs no scroll and no
			// reorder.
			if (from != to)
			{
				JViewport port = gridCellPane.getScrollPane().getViewport();

				if (port != null)
				{
					Rectangle rect = port.getViewRect();

					if (rect != null)
					{
						Point visible = new Point( rect.x, rect.y );
						Point visible2 = new Point( (rect.x + rect.width), rect.y );

						int newX, newIndex;

						JTable table = (JTable)getEditGrid().getComponent();
						int columnCount = table.getColumnCount();

						// These are the columns under the view's left and right edges; when the
						// right edge lies past the last column, the last column is used.
						int leftVisible = table.columnAtPoint( visible );
						int rightVisible = table.columnAtPoint( visible2 );

						if (rightVisible == -1)
							rightVisible = table.getColumnCount() - 1;

						if ((leftVisible == -1) || (rightVisible == -1))
							return;

						newIndex = leftVisible;

						// Example: with columns 3 to 6 visible, a move from 5 to 6 reaches the
						// right edge and sets newIndex to 4, which scrolls one column right. A
						// move from 4 to 3 reaches the left edge and sets newIndex to 2; any other
						// move realigns the view on column 3.
						if (to > from)
						{
							if (to >= rightVisible)
								newIndex = leftVisible + 1;
						}
						else
						{
							if (to <= leftVisible)
								newIndex = leftVisible - 1;
						}

						if (newIndex < 0)
							newIndex = 0;
						else if (newIndex > columnCount)
							newIndex = columnCount;

						// The view jumps to the left edge of column newIndex, so it ends aligned
						// on a column boundary.
						newX = table.getCellRect( 0, newIndex, false ).x;

						rect.x = newX;
						port.setViewPosition( new Point( rect.x, rect.y ) );

						try
						{
							// Blocks the calling thread for 250 ms after each scroll.
							Thread.sleep( 250 );
						}
						catch (Exception e)
						{
						}

						table.revalidate();
						table.repaint();
					}
				}

				// Runs even when no viewport or view rectangle is available, so the data table's
				// order follows every real move.
				orderDataTable();
			}
		}


		public void columnRemoved(TableColumnModelEvent e)
		{
		}


		public void columnMarginChanged(ChangeEvent e)
		{
		}


		public void columnSelectionChanged(ListSelectionEvent e)
		{
		}
	}



	/**
	 * Scrolls the data table horizontally along with the edit grid.
	 */
	class ScrollAdjustmentListener
		implements AdjustmentListener
	{
		public void adjustmentValueChanged(AdjustmentEvent event)
		{
			JViewport dport;
			dport = dataScrollPane.getViewport();

			if (dport != null)
			{
				// setViewPosition also sets y, so the vertical scrollbar value is saved here and
				// restored afterwards; only the horizontal offset follows the grid.
				JScrollBar b = dataScrollPane.getVerticalScrollBar();
				int value = b.getValue();

				Point pt1 = new Point( event.getValue(), 0 );
				Point pt2 = dport.toViewCoordinates( pt1 );

				Point npt = new Point( initialViewPosition.x, initialViewPosition.y );
				npt.translate( pt2.x, 0 );
				dport.setViewPosition( npt );

				b.setValue( value );
				((JTable)dataTable.getComponent()).invalidate();
				((JTable)getEditGrid().getComponent()).invalidate();
			}

			// an edit in progress ends when the grid scrolls, not when its width changes
			if (event.getValue() != gridPosition)
				getEditGrid().stopCellEditing();
			gridPosition = event.getValue();
		}

		/**
		 * Holds the last grid scroll value seen. It starts at 0, so a first event at 0 leaves a
		 * running edit alone.
		 */
		private int gridPosition = 0;
	}



	/**
	 * Copies a column width change to the matching column of the other table.
	 */
	private class ColumnSizeChangeListener
		implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent event)
		{
			String name = event.getPropertyName();
			// Only width and preferred-width changes are copied; other column properties are
			// ignored.
			boolean changed = (name.equals( "width" ) || name.equals( "preferredWidth" ));

			if (!sizeChanging && changed)
			{
				// Setting the twin column's width fires this same listener on the twin; the flag
				// makes that nested call return at once. The flag is cleared after the try, so a
				// failure does not leave copying switched off.
				sizeChanging = true;
				TableColumn oCol = (TableColumn)event.getSource();
				JTable oTable, aTable;
				TableColumnModel tcm;

				TableColumnModel dtcm = ((JTable)dataTable.getComponent()).getColumnModel();

				try
				{
					// The source belongs to the data table only if the data model's column with
					// that identifier is that very object; otherwise it is treated as an edit-grid
					// column.
					if (dtcm.getColumn( dtcm.getColumnIndex( oCol.getIdentifier() ) ) == oCol)
					{
						oTable = (JTable)dataTable.getComponent();
						aTable = (JTable)getEditGrid().getComponent();
					}
					else
					{
						oTable = (JTable)getEditGrid().getComponent();
						aTable = (JTable)dataTable.getComponent();
					}

					tcm = aTable.getColumnModel();
					// An identifier missing from the other model throws here, and the catch skips
					// the copy.
					TableColumn aCol = tcm.getColumn( tcm.getColumnIndex( oCol.getIdentifier() ) );

					int width = ((Integer)event.getNewValue()).intValue();

					aCol.setWidth( width );
					aCol.setPreferredWidth( width );

					aTable.getTableHeader().resizeAndRepaint();
					aTable.revalidate();
					aTable.repaint();

					JViewport port = gridCellPane.getScrollPane().getViewport();

					port.setViewSize( port.toViewCoordinates( aTable.getSize() ) );
				}
				catch (Exception ex)
				{
				}

				sizeChanging = false;
			}
		}
	}

	/**
	 * Lives on the outer instance and is true only while a width is being copied.
	 */
	private transient boolean	sizeChanging = false;

	private transient JPanel basePane;
	private transient JPanel dataPane;
	private TableAdapter dataTable;
	private transient JScrollPane dataScrollPane;
	private transient GridCellComposite gridCellPane;
	private String resourceGroup;
	/**
	 * Null until activate runs. ScrollAdjustmentListener reads it, and that listener is added only
	 * after it is set.
	 */
	private transient Point initialViewPosition;
	private ColumnSizeChangeListener colSizeListener;
	private AdjustmentListener scrollListener;
	private ColumnOrderListener columnOrderListener;

	static Unit unit = new Unit( "BaseFilterPanel", "candle.fw.pres.dialogs", 
		    					  "1.3" );
}
