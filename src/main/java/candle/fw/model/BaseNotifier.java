package candle.fw.model;

/**
 * Base of the interfaces of the objects that manage listeners and notify
 * them (see PBasedTable.Notifier).
 */
public interface BaseNotifier
{
}
