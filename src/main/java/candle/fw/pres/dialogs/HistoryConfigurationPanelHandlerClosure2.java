/*
 * Listens for mouse clicks on the owner's configuration table. A click in column 0 reads that
 * row's title and looks up its list of names in the owner's tableCMSHash. It copies those names
 * into a String array and opens the list dialog over the owner's frame. A click in any other
 * column, or on a title with no names, does nothing.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.WindowAdapter;

import com.objectspace.jgl.Array;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 *  Mouse adapter for displaying popup dialog for CMS servers
 *
 */
class HistoryConfigurationPanelHandlerClosure2 extends MouseAdapter
	{
		private final HistoryConfigurationPanelHandler owner;
		
		HistoryConfigurationPanelHandlerClosure2(HistoryConfigurationPanelHandler aConfigurationPanelHandler)
			{
				owner = aConfigurationPanelHandler;
			}
		
		public void mouseClicked(MouseEvent e)
			{
				Point p = e.getPoint();
				int row = owner.Tables_Table_Config.rowAtPoint(p);
				int col = owner.Tables_Table_Config.columnAtPoint(p);
				
				if(col == 0)
					{
						// The title is read through lockedSorter's table model at the clicked row
						// and is used as the key into tableCMSHash.
						String tableTitle = owner.lockedSorter.getTableModel().getValueAt(row,0).toString();

						Array aVals = (Array)owner.tableCMSHash.get(tableTitle);
						if(aVals != null && aVals.size() > 0)
							{
								String[] aVector = new String[aVals.size()];
								for(int i = 0; i < aVals.size(); i++){
								    aVector[i] = (String)aVals.at(i);
								}
								Frame aFrame = WindowAdapter.getFrame(owner.rootPanel);
								// The dialog is modal and shows itself from its constructor, so
								// this call returns only after the user dismisses it.
								HistoryConfigurationCMSListDialog select = 
									new HistoryConfigurationCMSListDialog(aFrame, aVector);
							}
						
					}
			}
	}
