package candle.fw.util;

/**
 * Parameter type of a functor that takes any number of further arguments: a functor definition
 * (-17501) that names this class accepts any arguments from that place on, unchecked.
 * VPYaccClass loads it by name.
 */
public class VarParm {
}
