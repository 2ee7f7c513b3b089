package candle.fw.pres.adapters;
public class ThresholdScrollBarArrowEvent
{
}
