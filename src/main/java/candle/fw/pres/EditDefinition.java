package candle.fw.pres;

public class EditDefinition
{
}
