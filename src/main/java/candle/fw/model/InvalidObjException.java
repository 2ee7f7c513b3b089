package candle.fw.model;

public class InvalidObjException extends OperationException
{
}
