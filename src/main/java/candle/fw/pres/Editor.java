package candle.fw.pres;

/**
 * Marks an adapter that edits a definition and answers EditEvents (EditAdapter).
 */
public interface Editor
{
}
