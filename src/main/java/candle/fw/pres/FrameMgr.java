package candle.fw.pres;

import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import java.awt.Container;
import java.util.Enumeration;

/**
 * Singleton class that is used to track open frames
 */
@SuppressWarnings("serial")
public class FrameMgr extends PBasedModel {

	// AutoTrace parms
	static Unit unit = null;

	static {
		// Trace unit shared by every method here; it must exist before any constructor or static
		// method runs.
		unit = new Unit("FrameMgr", "candle.fw.pres","1.1");

	}

	private static PBasedList  frames = null;
	private static FrameMgr mgr = null;

	/**
	 * This default constructor makes sure that this class is instantiated only once
	 *   
	 * @throws InstantiationException if attempt to instantiate more than once
	 */
	public FrameMgr () throws InstantiationException {

		// Each traced method opens a Function on entry and closes it through exit or exitFunction
		// on every return path.
		Function af = unit.entry(entryOf.Public, "FrameMgr()");

		// Only one live instance is allowed until cleanup clears mgr, after which a new FrameMgr
		// may be built.
		if (mgr != null) {
			throw new InstantiationException ("FrameMgr is a singleton and it has already been instantiated once before");
		}
		// The static fields are set by the constructor, so the static accessors depend on an
		// instance having been constructed first.
		mgr = this;
		frames = new PBasedList ();

		// Both the manager and its list are registered so they can be tracked together with the
		// other singletons.
		SingletonManager.add(mgr);
		SingletonManager.add(frames);
		af.exit();
	}

	/**
	 * @return the single instance of FrameMgr
	 */
	public static FrameMgr getFrameMgr () {
		return mgr;
	}
	/**
	 * @return an enumeration of all active PFrame instances
	 */
	public static Enumeration getFrames() {
		return frames.elements();
	}
	/**
	 * @param c is a Container
	 * @return the FrameAdapter instance associated with the input Container
	 */
	public static FrameAdapter findFrameAdapter (Container c) {

		Function af = unit.entry(entryOf.Public, "findFrameAdapter");

		if (c == null) {
			if (af.isTracing(classOf.Error))
				af.print("Input container is null");
		}
		else  {
			if (af.isTracing(classOf.Detail))
				af.print("Input container is " + c.getClass().getName() );
		}

		Enumeration fenum = getFrames();
		FrameAdapter fa = null;
		FrameAdapter target = null;

		while (fenum.hasMoreElements()) {

			// Every entry in the list is expected to be a FrameAdapter; anything else fails this
			// cast.
			fa = (FrameAdapter) fenum.nextElement();
			if (af.isTracing(classOf.Detail)) {
				af.print("FrameAdapter enumeration: FrameAdapter " + fa.adapterID);
				CNPAppContext ctx = fa.getAppContext();
				if (ctx == null) {
					af.print("FrameAdapter " + fa.adapterID + " CNPAppContext is null");
				}
				else {
					af.print("FrameAdapter " + fa.adapterID + " CNPAppContext is " + ctx.getAppletID());
				}
			}

			Container container = (Container) fa.getComponent();
			if (container == null) {
				if (af.isTracing(classOf.Error))
					af.print ("FrameAdapter " + fa.adapterID + " container is null");
			}
			else {
				if (af.isTracing(classOf.Detail))
					af.print ("FrameAdapter " + fa.adapterID + " container is " + container.getClass().getName() );
				// Matching is by identity, not equals, and the first matching adapter wins. A null
				// input never matches because adapters with no component are skipped, so it yields
				// null.
				if (container == c) {
					target = fa;
					break;
				}
			}
		}
		return (FrameAdapter) af.exitFunction(target);
	}

	/**
	 * @return the number of active PFrame instances
	 */
	public static int getFrameCount() {
		Function af = unit.entry(entryOf.Public, "getFrameCount");
		
		int count = frames.size();
		if (af.isTracing(classOf.Detail))
			af.print("Current number of frames: " + count);
		
		return (int) af.exitFunction( count ) ;   
	}
	/**
	 * @param frame is added to the list of PFrame instances
	 */
	public static void addFrame(FrameAdapter frame) {
		Function af = unit.entry(entryOf.Public, "addFrame(FrameAdapter)");
		
		frames.add(frame);
		
		af.exit();
	}
	/**
	 * @param frame is removed from the list of PFrame instances
	 */
	public static void removeFrame(FrameAdapter frame) {
		Function af = unit.entry(entryOf.Public, "removeFrame(FrameAdapter)");
		
		frames.remove(frame);
		if (af.isTracing(classOf.Detail))
			af.print("Number of FrameAdapters remaining: " + frames.size());
		
		af.exit();
	}
	@SuppressWarnings("unused")
	private void end() {
		Function af = unit.entry(entryOf.Public, "end()");
		cleanup ();
		af.exit();
	}

	/**
	 * Ends all remaining frames and releases the singleton instance
	 */
	public void cleanup() {
		Function af = unit.entry(entryOf.Public, "cleanup()");

		// first, cleanup any remaining active frames
		if (frames != null) {
			// Each remaining adapter is told to end before the list is dropped.
			Enumeration f = getFrames();
			while (f.hasMoreElements()) {
				((FrameAdapter) f.nextElement()).end();
			}
			frames = null;
		}		
		// Clearing mgr lets the constructor's single-instance check pass again.
		mgr = null;

		af.exit();
	}

}
