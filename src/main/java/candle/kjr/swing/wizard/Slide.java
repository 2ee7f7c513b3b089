package candle.kjr.swing.wizard;

public class Slide extends javax.swing.JPanel
{
}
