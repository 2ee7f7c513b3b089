/*
 * Decides whether a drag may proceed over a navigator graph and turns accepted drops into graph
 * nodes. dragEnter and dragOver both route through acceptOrRejectDragOperation. That method
 * accepts only when the drag source is a PBased object whose property "-5000" is Boolean true and
 * the transferred data holds at least one droppable object. An object is droppable when it is not
 * typed "EVENT" and is not a dummy, error or "more" tree node; drop applies the same test before
 * calling createNode on the adapter. Empty or failed drops fall back to the superclass handler.
 */
package candle.fw.pres.adapters;

import candle.fw.model.PBased;
import candle.fw.pres.AdapterDnDHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

public class NavigatorGraphAdapterDnDHelper extends AdapterDnDHelper {
	static Unit unit = null;
	/**
	 * Mode codes for acceptOrRejectDragOperation; any value other than DRAG_ENTER is handled as a
	 * drag-over.
	 */
	private static int DRAG_ENTER = 0;
	private static int DRAG_OVER = 1;

	static {
		unit = new Unit("NavigatorGraphAdapterDnDHelper",
				"candle.fw.pres.adapters", "1.1");
	}

	NavigatorGraphAdapterDnDHelper(NavigatorGraphAdapter adapt) {
		super(adapt);
	}

	NavigatorGraphAdapterDnDHelper(NavigatorGraphAdapter adapt, boolean dragOK, int da, boolean dropOK, int dropa) {
		super(adapt, dragOK, da, dropOK, dropa);
	}

	public void dragEnter(DropTargetDragEvent e) {
		Function f = null;
		f = unit.entry(entryOf.Restricted, "dragEnter(DropTargetDragEvent)");
		acceptOrRejectDragOperation(e, DRAG_ENTER);
		f.exit();
	}

	public void dragOver(DropTargetDragEvent e) {
		Function f = null;
		f = unit.entry(entryOf.Restricted, "dragOver(DropTargetDragEvent)");
		acceptOrRejectDragOperation(e, DRAG_OVER);
		f.exit();
	}

	public void drop(DropTargetDropEvent e) {
		Function f = null;
		f = unit.entry(entryOf.Restricted, "drop(DropTargetDropEvent)");

		boolean acceptDrop = true;

		Object draggedObjects[] = transferable.getData();

		// With nothing transferred, the superclass decides what happens to the drop.
		if ((draggedObjects == null) || (draggedObjects.length <= 0)) {
			super.drop(e);
		} else {
			try {
				Point pt = null;

				// With several objects pt stays null, so createNode receives no position for any
				// of them.
				if (draggedObjects.length == 1) { // the drop location is only used for a single node
					pt = e.getLocation();
				}

				// Create nodes
				for (int i = 0; i < draggedObjects.length; i++) {

					Object dObj = draggedObjects[i];

					String type = "";

					// Untyped objects keep the empty type and so pass the "EVENT" test.
					if (dObj instanceof Typed)
						type = ((Typed) dObj).getType();

					// An object that passes this filter but is not PBased fails the cast and
					// throws, and the catch below then clears acceptDrop.
					if (!type.equals("EVENT") &&
							!TreeAdapter.isDummyNode(dObj) &&
							!TreeAdapter.isErrorNode(dObj) &&
							!TreeAdapter.isMoreNode(dObj)) {
						((NavigatorGraphAdapter) adapter).createNode((PBased) dObj, pt);
					}
				}
			} catch (Exception ex) {
				// Nodes created before the failure stay in place; only acceptance of the drop
				// falls back to the superclass.
				acceptDrop = false;
				if (f.isTracing(classOf.Error)) {
					f.print(ex, true);
				}
			}

			if (acceptDrop) {
			    e.acceptDrop(e.getDropAction());
			    e.dropComplete(true);
            } else {
	    		super.drop(e);
			}
		}
		f.exit();
	}

	private void acceptOrRejectDragOperation(DropTargetDragEvent e, int dragEnter) {
		Function f = null;
		f = unit.entry(entryOf.Private, "acceptOrRejectDragOperation(DropTargetDragEvent,int)");

		boolean acceptDrag = false;

		if (transferable != null) {
			Object dObj = transferable.getDataSource();

			// Both the source flag and a droppable object are needed; a missing or false flag
			// property rejects the drag.
			if (dObj != null && dObj instanceof PBased) {
				// A non-Boolean value under this property makes the cast throw out of this method.
				Boolean bState = (Boolean) ((PBased) dObj).getProperty("-5000");
				if (bState != null && bState.booleanValue()) {
					if (transferableContainsDroppableNodes()) {
						acceptDrag = true;
					}
				}
			}
		}
		if (!acceptDrag) {
			e.rejectDrag();
		} else {
			if (dragEnter == DRAG_ENTER) {
				super.dragEnter(e);
			} else {
				super.dragOver(e);
			}
		}
		f.exit();
	}

	private boolean transferableContainsDroppableNodes() {
		Function f = unit.entry(entryOf.Private,
				"transferableContainsDroppableNodes()");

		boolean retVal = false;

		if (transferable != null) {
			Object dObjects[] = transferable.getData();

			if (dObjects != null && dObjects.length > 0) {
				try {
					Object data;
					for (int i = 0; i < dObjects.length; i++) {
						data = dObjects[i];

						String type = "";

						if (data instanceof Typed)
							type = ((Typed) data).getType();

						if (!type.equals("EVENT") && 
                                !TreeAdapter.isDummyNode(data) &&
								!TreeAdapter.isErrorNode(data) &&
								!TreeAdapter.isMoreNode(data)) {
							// One droppable object is enough, so the scan stops at the first
							// match; for example, [EVENT node, ordinary node] returns true at
							// index 1.
							retVal = true;
							break;
						}
					}
				} catch (Exception ex) {
					// An exception during the scan counts as nothing droppable, so the caller
					// rejects the drag.
					retVal = false;
					if (f.isTracing(classOf.Error)) {
						f.print(ex, true);
					}
				}
			}
		}
		return f.exitFunction(retVal);
	}
}
