package candle.fw.corba.CTPublisherTypes;

import candle.fw.corba.CTProperty.PropertySequenceHelper;

/**
 * Reads and writes the Request struct, its members in IDL order; the OperationType enum travels as
 * its unsigned long value.
 */
public final class RequestHelper
{
    public static Request read(org.omg.CORBA.portable.InputStream in$)
    {
	Request result = new Request();

	result.requestType = in$.read_string();
	result.objectID = in$.read_any();
	result.userProps = PropertySequenceHelper.read(in$);
	// from_int turns the wire value back into the enum; read and write must keep exactly this
	// member order.
	result.op = OperationType.from_int(in$.read_ulong());
	result.objectType = in$.read_string();
	result.parms = PropertySequenceHelper.read(in$);
	return result;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, Request that)
    {
	out.write_string(that.requestType);
	out.write_any(that.objectID);
	PropertySequenceHelper.write(out, that.userProps);
	// A null op fails here with a NullPointerException before anything else is written.
	out.write_ulong(that.op.value());
	out.write_string(that.objectType);
	PropertySequenceHelper.write(out, that.parms);
    }
}
