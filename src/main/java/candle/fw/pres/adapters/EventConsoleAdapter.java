package candle.fw.pres.adapters;
public class EventConsoleAdapter extends PushKeyedTableAdapter
{
}
