/*
 * Waits briefly on its own thread, then, on the Swing event thread, resolves a stored target id
 * through one adapter and asks another adapter's workspace navigator to select the result. The
 * resolved Array is read by position: element 0 is used as a name string, element 1 as a
 * PBasedModel and element 2 as a PBased. A null resolution skips the selection.
 */
package candle.fw.pres;

import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;

import com.objectspace.jgl.Array;

import javax.swing.SwingUtilities;

class PresentationAdapterClosure2 extends Thread {
	final PBasedArray targetId;
    final PresentationAdapter me;
    final PresentationAdapter adapter;

    PresentationAdapterClosure2(PresentationAdapter adapter, PBasedArray pba, PresentationAdapter me)
    {
            super();
            this.adapter = adapter;
            this.targetId = pba;
            this.me = me;
    }
    public void run() {
        try {
         // The 100 ms pause runs off the event thread, so the UI keeps painting; an interrupt or
         // any other exception is swallowed and the selection still goes ahead.
         Thread.sleep(100);
        } catch(Exception e){}

        SwingUtilities.invokeLater(new Runnable() {

                @Override
				public void run() {

                        // Resolution and selection both run inside invokeLater, so the navigator
                        // is only touched on the event dispatch thread.
                        Array ta = adapter.resolveTargetId(targetId);
                        if (ta != null) {
                                me.getWorkspace().getNavigator().selectWorkspace(ta.at(0).toString(),
                                                                                                                                (PBasedModel)ta.at(1),
                                                                                                                                (PBased)ta.at(2),
                                                                                                                                true,
                                                                                                                                false);
                        }
                }
        });
    }
}
