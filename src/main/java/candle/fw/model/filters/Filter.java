package candle.fw.model.filters;

public interface Filter
{
}
