package com.inprise.vbroker.CORBA;

import org.omg.CORBA.portable.Streamable;

/**
 * Stands in for the VisiBroker for Java Any (com.inprise.vbroker.CORBA.Any). The helpers test an
 * Any for this type and then extract its value into a holder; the Anys of the ORB in use are
 * plain org.omg.CORBA.Any values, so the helpers read those from the Any's input stream instead.
 */
public abstract class Any extends org.omg.CORBA.Any
{
    /**
     * Reads the value of this Any into the given holder.
     */
    public void extract_Streamable(Streamable holder)
    {
        holder._read(create_input_stream());
    }
}
