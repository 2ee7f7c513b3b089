package candle.fw.model;

public class OperationException extends Exception
{
}
