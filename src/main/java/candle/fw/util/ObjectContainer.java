package candle.fw.util;

/**
 * Marks an object that holds other objects and can hand them out as a Tree (Workspace, with its
 * getObjects()).
 */
public interface ObjectContainer {
}
