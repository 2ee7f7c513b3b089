package candle.fw.pres;

public interface PartialTopologyRequestor
{
}
