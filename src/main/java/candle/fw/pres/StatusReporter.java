package candle.fw.pres;

public interface StatusReporter
{
}
