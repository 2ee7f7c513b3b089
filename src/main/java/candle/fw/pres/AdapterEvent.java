package candle.fw.pres;

public class AdapterEvent extends candle.fw.util.ListenerEvent
{
}
