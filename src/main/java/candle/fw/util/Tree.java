package candle.fw.util;

/**
 * A tree of objects, walked from a node up to its root.
 */
public interface Tree {

	/** Returns the parent of node, or null for the root. */
	public Object getParentNode(Object node);
}
