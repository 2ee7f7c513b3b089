package candle.fw.pres;

public interface ActionHandler
{
}
