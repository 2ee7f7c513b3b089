package candle.fw.pres;

import candle.fw.model.PropertySet;

/**
 * The definition from which ObjectFactory builds the edit adapter of an adapter: its class
 * ("-1021"), state ("-1029") and layout ("-4001").
 */
public class EditDefinition extends PropertySet
{
}
