package candle.fw.model;

public class PBasedException extends RuntimeException
{
}
