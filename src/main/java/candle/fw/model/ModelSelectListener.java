package candle.fw.model;

public interface ModelSelectListener extends java.util.EventListener
{
}
