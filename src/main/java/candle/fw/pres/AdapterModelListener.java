package candle.fw.pres;

public interface AdapterModelListener
{
}
