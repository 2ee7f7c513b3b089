package com.inprise.vbroker.CORBA.portable;

/**
 * Stands in for the VisiBroker for Java base class of generated client stubs
 * (com.inprise.vbroker.CORBA.portable.ObjectImpl). The stubs only call the standard
 * org.omg.CORBA.portable.ObjectImpl members (_request, _invoke, _is_local, _servant_preinvoke, ...),
 * which the ORB's delegate carries out.
 */
public abstract class ObjectImpl extends org.omg.CORBA.portable.ObjectImpl
{
}
