package candle.fw.pres;

public class EditEvent
{
}
