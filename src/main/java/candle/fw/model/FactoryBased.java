package candle.fw.model;

public interface FactoryBased
{
}
