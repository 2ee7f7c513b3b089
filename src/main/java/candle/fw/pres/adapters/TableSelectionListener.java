package candle.fw.pres.adapters;
public interface TableSelectionListener
{
}
