package candle.kjr.swing.wizard.link;

public class LinkWizard
{
}
