/*
 * After a short pause off the event thread, handles a collapse/expand event on the Swing thread by
 * setting paging controls and expanding a node. The target path's last node supplies two
 * properties: the "-2107" value, whose string form goes to setPagingControls, and the "-2106"
 * value, used as an Integer cursor start position that defaults to 0.
 */
package candle.fw.pres;

import candle.fw.model.PBased;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

class SGraphContextClosure12 extends Thread {
	final CollapseExpandEvent theEvt;
    final SGraphContext context;

    SGraphContextClosure12(SGraphContext context, CollapseExpandEvent theEvt) {
            super();
            this.context= context;
            this.theEvt= theEvt;
    }
    @Override
	public void run() {
        try {
         Thread.sleep(100);
        } catch(Exception e){}

        SwingUtilities.invokeLater(new Runnable() {
        	@Override
        	public void run() {
        		TreePath theEventTreePath= (TreePath) theEvt.getTarget();
        		// get the actual path and node that is expanding.
        		TreePath actualPath= theEventTreePath.getParentPath();
        		// The properties are read from the target node itself, while the node expanded
        		// later is the last component of the parent path.
        		Object actualNode= theEventTreePath.getLastPathComponent();
        		if (actualNode instanceof PBased) {
        			Object o= ((PBased) actualNode).getProperty("-2107");
        			// Nothing happens unless "-2107" is present; a missing or non-Integer "-2106"
        			// leaves the start position at 0.
        			if (o != null) {
        				Object foo= ((PBased) actualNode).getProperty("-2106");
        				int cursorStartPosition= 0;
        				if (foo instanceof Integer) {
        					cursorStartPosition= ((Integer) foo).intValue();
        				}

        				// ok, here's where we need to layout the controls based on what needs to be done
        				context.setPagingControls(o.toString(), cursorStartPosition);
        				// Expansion holds treeLock to avoid overlapping other guarded tree work;
        				// with a start position of 0, setPagingControls runs a second time inside
        				// the lock before the node is expanded.
        				synchronized (context.treeLock) {
        					// now build the node
        					if (cursorStartPosition == 0) {
        						context.setPagingControls(o.toString(), cursorStartPosition);
        					}
        					context.topologyHelper.expandNode((PBased) actualPath.getLastPathComponent());
        				}
        			}
        		}
        	}
        });
    }
}
