package candle.fw.model;

public interface Authorizer
{
}
