package candle.fw.model;

public class PropertyContextPool
{
}
