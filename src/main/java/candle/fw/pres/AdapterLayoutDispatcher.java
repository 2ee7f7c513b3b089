package candle.fw.pres;

public class AdapterLayoutDispatcher
{
}
