package candle.kjr.model;

/**
 * A filter that a link may carry (see LinkPeer.addFilter).
 */
public interface FilterPeer
{
}
