package candle.fw.pres;

public class FlyoverTipManager
{
}
