package candle.fw.pres;

public interface Validator
{
}
