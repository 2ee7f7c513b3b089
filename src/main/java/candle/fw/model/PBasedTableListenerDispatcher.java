package candle.fw.model;

public class PBasedTableListenerDispatcher extends candle.fw.util.ListenerDispatcher implements PBasedTable.Listener
{
}
