package candle.fw.corba.CTDataBus;

import org.omg.CORBA.BAD_PARAM;

/**
 * Narrows object references to the Manager interface of CTDataBus.
 */
public final class ManagerHelper
{
    /**
     * A reference that is already a Manager is returned as is; any other reference must be of the
     * Manager type and gets a stub over its delegate.
     */
    public static Manager narrow(org.omg.CORBA.Object obj)
    {
        // A nil reference narrows to null rather than failing.
        if (obj == null)
            return null;
        // A local servant's reference or an existing stub passes here without calling _is_a.
        if (obj instanceof Manager)
            return (Manager) obj;
        // _is_a may ask the remote object, so this check can cost a round trip.
        if (!obj._is_a(id()))
            throw new BAD_PARAM("Not a CTDataBus/Manager reference");

        // The stub shares the delegate, so both references reach the same server object.
        _ManagerStub stub = new _ManagerStub();
        stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate());
        return stub;
    }

    public static String id()
    {
        return "IDL:candle.com/CTDataBus/Manager:1.0";
    }
}
