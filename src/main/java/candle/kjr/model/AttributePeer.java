package candle.kjr.model;

/**
 * An attribute of a link target, as a LinkTargetPeer hands it out.
 */
public interface AttributePeer
{
}
