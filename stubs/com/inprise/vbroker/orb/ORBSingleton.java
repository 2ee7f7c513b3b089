package com.inprise.vbroker.orb;

/**
 * Stands in for the VisiBroker for Java ORB singleton (com.inprise.vbroker.orb.ORBSingleton), which
 * cannot be had: the class name that ORBHolder puts into org.omg.CORBA.ORBSingletonClass. It is
 * JacORB's singleton ORB (TypeCodes, Anys and streams for the helpers' ORB.init()).
 */
public class ORBSingleton extends org.jacorb.orb.ORBSingleton
{
}
