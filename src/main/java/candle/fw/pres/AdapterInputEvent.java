package candle.fw.pres;

public class AdapterInputEvent
{
}
