package candle.fw.pres;

public interface CollapseExpandEventNotifier
{
}
