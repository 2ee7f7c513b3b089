package candle.fw.pres;

public interface AdapterInputListener
{
}
