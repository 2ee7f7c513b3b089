package candle.fw.pres;

public class ResID
{
}
