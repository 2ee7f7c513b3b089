package candle.fw.pres;

public interface AdapterLayoutListener
{
}
