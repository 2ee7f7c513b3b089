package candle.fw.resources;

/**
 * Marks the classes that read the framework's resources (the bundles of candle.fw.resources) by
 * their ids.
 */
public interface KfwIds {
}
