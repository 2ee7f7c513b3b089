package candle.kjr.util;

/**
 * An object that stands for another one, e.g. a table row or a tree node
 * that wraps its model.
 */
public interface ObjectWrapper
{
    /**
     * Returns the wrapped object.
     */
    public Object getObject();
}
