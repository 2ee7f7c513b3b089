package candle.fw.pres;

public abstract class Resource
{
}
