package candle.kjr.help;

public class HelpManager {
}
