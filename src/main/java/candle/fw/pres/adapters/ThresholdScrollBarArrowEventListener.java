package candle.fw.pres.adapters;
public interface ThresholdScrollBarArrowEventListener
{
}
