package candle.fw.pres;

public class ActionAdapterEvent
{
}
