package candle.kjr.resources;

public class KjrBundle {
}
