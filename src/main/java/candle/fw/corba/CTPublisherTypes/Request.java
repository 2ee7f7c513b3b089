package candle.fw.corba.CTPublisherTypes;

import candle.fw.corba.CTProperty.Property;

/**
 * The Request IDL struct that the DataBus Manager executes: what is asked for (request type,
 * object type and object id), the operation, the user's properties and the request parameters.
 */
public final class Request implements org.omg.CORBA.portable.IDLEntity
{
    public String requestType;
    /**
     * The object id travels as an Any, so the struct does not fix its type.
     */
    public org.omg.CORBA.Any objectID;
    public Property[] userProps;
    /**
     * Sent as its unsigned long value by RequestHelper; it must not be null when written.
     */
    public OperationType op;
    public String objectType;
    public Property[] parms;

    public Request()
    {
    }

    public Request(String requestType, org.omg.CORBA.Any objectID, Property[] userProps,
		   OperationType op, String objectType, Property[] parms)
    {
	this.requestType = requestType;
	this.objectID = objectID;
	this.userProps = userProps;
	this.op = op;
	this.objectType = objectType;
	this.parms = parms;
    }
}
