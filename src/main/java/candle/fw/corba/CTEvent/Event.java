package candle.fw.corba.CTEvent;

/**
 * The Event IDL struct: an event of a type, its data carried in an Any.
 */
public final class Event implements org.omg.CORBA.portable.IDLEntity
{
    public String type;
    /**
     * Any kind may be carried here; EventHelper writes it after the type string.
     */
    public org.omg.CORBA.Any data;

    public Event()
    {
    }
}
