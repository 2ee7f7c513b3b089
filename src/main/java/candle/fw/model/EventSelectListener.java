package candle.fw.model;

public interface EventSelectListener extends java.util.EventListener
{
}
