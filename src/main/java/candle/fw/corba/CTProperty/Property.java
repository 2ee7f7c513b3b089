package candle.fw.corba.CTProperty;

/**
 * The Property IDL struct: one named value, with the value carried in an Any.
 */
public final class Property implements org.omg.CORBA.portable.IDLEntity
{
    public String name;
    /**
     * Any kind of value; Decoder turns it into an object by its TypeCode.
     */
    public org.omg.CORBA.Any value;

    public Property()
    {
    }

    public Property(String name, org.omg.CORBA.Any value)
    {
	this.name = name;
	this.value = value;
    }
}
