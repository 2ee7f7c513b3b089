package candle.fw.util;

/**
 * An object that lives in one CNP Window. CNPAppContext.bindObject, detachObject and updateObjects
 * call these methods, so the object always knows the CNPAppContext of its window.
 */
public interface AppContextBindable
{
	/**
	 * Called when the object is bound to the context of a CNP Window.
	 * @return true if the object is now bound
	 */
	public boolean bindAppContext(CNPAppContext appContext);

	/**
	 * Called when the object is detached from the context it was bound to.
	 * @return true if the object was detached
	 */
	public boolean detachAppContext(CNPAppContext appContext);

	/**
	 * Called when the context of the object was rebound to a new applet.
	 * @return true if the object was updated
	 */
	public boolean updateAppContext(CNPAppContext appContext);

	/**
	 * Returns the context given to the object by the last bindAppContext or updateAppContext.
	 */
	public CNPAppContext getAppContext();
}
