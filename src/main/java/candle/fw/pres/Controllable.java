package candle.fw.pres;

public interface Controllable
{
}
