package candle.fw.model;

public class PBasedPanelDataPool extends PBasedModel implements candle.kjr.panel.PanelDataPool
{
}
