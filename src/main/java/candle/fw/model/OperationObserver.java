package candle.fw.model;

public interface OperationObserver
{
}
