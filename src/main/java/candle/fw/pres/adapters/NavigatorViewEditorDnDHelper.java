/*
 * Handles drops on a view-editor tree by handing each dropped tree branch to an editor callback.
 * getSourceObjects turns the tree selection into TreePaths and drops any selected row that has a
 * selected ancestor, so each branch is passed only once. drop finds the tree path under the drop
 * point and calls the editor for each dropped item, then repaints and accepts the drop. The editor
 * has to be set through setEditorObject beforehand; while it is null, drops are still accepted but
 * nothing changes. dragExit clears the tree selection.
 */
package candle.fw.pres.adapters;

import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.dialogs.NavigatorViewEditorPanelHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.OrderedSet;
import com.objectspace.jgl.adapters.IntArray;
import com.objectspace.jgl.predicates.GreaterNumber;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * View Editor drag 'n drop helper. 
 * 
 * Passes dropped tree branches to the editor object to be copied, moved or
 * attached at the drop target.
 */
public class NavigatorViewEditorDnDHelper extends TreeAdapterDnDHelper {
	private final static String copyright = "\n"
			+ "Licensed Materials - Property of Northwind Systems\n" + "5724-C04\n"
			+ "Copyright Northwind Systems 2005 All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Northwind Systems.\n";
	static Unit unit = null;
	/**
	 * Set by setEditorObject; while it is null, drop only repaints and accepts.
	 */
	private NavigatorViewEditorPanelHandler editor = null;

	static {
		unit = new Unit("NavigatorViewEditorDnDHelper",
				"candle.fw.pres.adapters", "1.2");
	}

	/**
	 * Constructor
	 */
	public NavigatorViewEditorDnDHelper() {
		super();
		unit.entry(entryOf.Public, "NavigatorViewEditorDnDHelper()").exit();
	}

	public void dragExit(DropTargetEvent e) {
		Function f = null;
		f = unit.entry(entryOf.Restricted, "dragExit(DropTargetEvent)");

		((JTree) e.getDropTargetContext().getComponent()).clearSelection();
		super.dragExit(e);

		f.exit();
	}

	/*
	 * This method returns nodes as TreePaths, and filters out descendents if
	 * their parents are selected too.
	 */
	protected Object[] getSourceObjects() {
		Function f = null;
		f = unit.entry(entryOf.Private, "getSourceObjects()");

		Object[] returnValues = null;
		TreePath path = null;

		JTree tree = (JTree) adapter.getComponent();

		// With no selection, the method returns null.
		if (tree.getSelectionCount() > 0) {
			IntArray selectedRows = new IntArray(((JTree) adapter.getComponent())
					.getSelectionRows());
			OrderedSet foundPaths = null;
			if (selectedRows.size() > 1) {
				// Rows are kept as Integer keys in a set ordered by GreaterNumber, so the
				// enumeration below follows that order rather than selection order.
				foundPaths = new OrderedSet(new GreaterNumber());
				for (int k = 0; k < selectedRows.size(); k++) {
					foundPaths.add(selectedRows.at(k));
				}
				int selectedRow;
				// find any selected children belonging to selected parents
				path = null;
				TreePath parentPath = null;
				for (int k = 0; k < selectedRows.size(); k++) {
					selectedRow = selectedRows.intAt(k);
					if (selectedRow > -1) {
						path = tree.getPathForRow(selectedRow);
						// Walks from the node up toward the root, testing each ancestor; p only
						// bounds the number of steps. Example: rows 2 and 5 are selected and row 5
						// is a grandchild of row 2; its parent, row 4, is not in the set, but row
						// 2 is, so row 5 is removed and only row 2 remains.
						for (int p = path.getPathCount(); p > 1; p--) {
							// get his parent
							parentPath = path.getParentPath();
							// is parent selected too?
							if ((null != parentPath)
									&& (foundPaths.get(new Integer(tree
											.getRowForPath(parentPath))) != null)) {
								foundPaths.remove(selectedRows.at(k));
								break;
							}
							path = parentPath;
						}
					} else {
						// row of -1 found ?
						foundPaths.remove(selectedRows.at(k));
					}
				}
			}
			// A single selected row skips the ancestor filtering and is returned directly.
			if (selectedRows.size() == 1) {
				returnValues = new Object[1];
				returnValues[0] = tree.getPathForRow(((Integer) selectedRows
						.at(0)).intValue());
			} else {
				returnValues = new Object[foundPaths.size()];
				int i = 0;
				Enumeration e = foundPaths.elements();
				int rowOfFoundPath;
				while (e.hasMoreElements()) {
					rowOfFoundPath = ((Integer) e.nextElement()).intValue();
					// row of -1 found ?
					if (rowOfFoundPath > -1) {
						returnValues[i] = tree.getPathForRow(rowOfFoundPath);
						i++;
					}
				}

			}
		}
		returnValues = (Object[]) f.exitFunction(returnValues);
		return returnValues;
	}

	public void drop(DropTargetDropEvent e) {
		Function f = null;
		f = unit.entry(entryOf.Restricted, "drop(DropTargetDropEvent)");

		Object dData[] = transferable.getData();

		if ((dData == null) || (dData.length <= 0)) {
			super.drop(e);
		} else {
			// The action is fixed to ACTION_LINK, so the switch takes the attach case for every
			// item and the drop is accepted as a link.
			int action = DnDConstants.ACTION_LINK;
			// The data source must be a TreeAdapter; it goes to the editor as the branch origin,
			// and this helper's adapter goes as the destination.
			TreeAdapter source = ((TreeAdapter) transferable.getDataSource());
			Point dropPoint = e
					.getLocation();
			TreePath target = null;
			JTree tree = (JTree) adapter.getComponent();
			target = tree.getPathForLocation((int) dropPoint.getX(),
					(int) dropPoint.getY());
			// A point over no row gives a null target; no branch is then passed on, but the
			// component is still repainted and the drop accepted.
			if (target != null)
				// we should have a valid target so start the copy/move/attach
			{
				Object o;
				for (int i = 0; i < dData.length; i++) {
					// Each item must be a TreePath; the cast happens only inside an editor call,
					// so it is skipped while the editor is null.
					o = dData[i];
					switch (action) {
					case DnDConstants.ACTION_COPY:
						if (editor != null) {
							editor.copyBranch(target, (TreePath) o,
									((TreeAdapter) adapter), source);
						}
						break;
					case DnDConstants.ACTION_MOVE:
						if (editor != null) {
							editor.moveBranch(target, (TreePath) o,
									((TreeAdapter) adapter), source);
						}
						break;
					case DnDConstants.ACTION_LINK:
						if (editor != null) {
							editor.attachBranch(target, (TreePath) o,
									((TreeAdapter) adapter), source);
						}
						break;
					}
				}
			}
			((PresentationAdapter) adapter).repaintComponent();
			e.acceptDrop(action);
			// Repaint and acceptance run whether or not any branch was handled.
			e.dropComplete(true);
		}
		f.exit();
	}

	/**
	 * Function used to set the object that is called back on a drop with the
	 * appropriate args
	 * 
	 * @param editor
	 *            - Object that will be called back
	 */
	public void setEditorObject(NavigatorViewEditorPanelHandler editor) {
		this.editor = editor;
	}
}
