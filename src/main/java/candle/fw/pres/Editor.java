package candle.fw.pres;

public interface Editor
{
}
