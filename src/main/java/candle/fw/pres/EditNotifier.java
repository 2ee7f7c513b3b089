package candle.fw.pres;

public interface EditNotifier
{
}
