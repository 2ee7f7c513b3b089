package candle.fw.pres;

public interface ActionAdapterListener
{
}
