package candle.fw.pres;

public class ActionDispatcher
{
}
