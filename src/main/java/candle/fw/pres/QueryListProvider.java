package candle.fw.pres;

public interface QueryListProvider
{
}
