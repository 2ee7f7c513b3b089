package candle.kjr.swing.wizard.link;

public class LinkTargetSlide extends candle.kjr.swing.wizard.Slide
{
}
