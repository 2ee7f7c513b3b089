package candle.fw.pres;

public class AdapterLayoutEvent
{
}
