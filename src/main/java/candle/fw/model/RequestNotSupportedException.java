package candle.fw.model;

public class RequestNotSupportedException extends OperationException
{
}
