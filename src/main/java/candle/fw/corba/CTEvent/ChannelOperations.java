/*
 * Operations a Channel servant implements; ChannelPOA unmarshals each remote call and invokes
 * them, passing an event as an Any, a consumer IOR string, a property array, or nothing for
 * destroy.
 */
package candle.fw.corba.CTEvent;

import candle.fw.corba.CTProperty.Property;

import org.omg.CORBA.Any;

/**
* Event Channel operations interface
*/

public interface ChannelOperations {
    public static final String KEEP_LAST_EVENTS = "KEEP_LAST_EVENTS";

    public abstract void push(Any e_in);
    public abstract void setPushConsumer(String ior_in);
    public abstract void setChannelProperties(Property[] props_in);
    public abstract void destroy();
}
