package candle.fw.pres;

public class EventFlyoverRow
{
}
