/*
 * Expands the tree node at the end of the parent path of the outer closure's event target, then
 * refreshes the explorer views.
 */
package candle.fw.pres;

import candle.fw.model.PBased;

import javax.swing.tree.TreePath;

class SGraphContextClosure11 implements Runnable {
	private final SGraphContextClosure10 outer;

    SGraphContextClosure11(SGraphContextClosure10 outer){
        super();
        this.outer= outer;
    }
    @Override
	public void run() {
            TreePath actualPath = ((TreePath)outer.theEvt.getTarget()).getParentPath();
            Object actualNode = actualPath.getLastPathComponent();
            if (actualNode instanceof PBased) {
                    // The path is recorded on the shared context before expansion, and the
                    // expansion itself holds treeLock so it does not interleave with other tree
                    // work guarded by that lock.
                    outer.context.treePathBeingExpanded = actualPath;
                    synchronized(outer.context.treeLock) {
                        outer.context.topologyHelper.expandNode((PBased)actualNode);
                    }
            }

            // refresh all explorer views needed
            outer.context.refreshAdapters(null, false);
    }
}
