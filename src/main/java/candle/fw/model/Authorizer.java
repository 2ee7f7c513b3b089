package candle.fw.model;

import candle.fw.util.FailedOperationException;

import java.awt.Component;
import java.net.ConnectException;

/**
 * Decides whether a PBased object (e.g. the logon credentials) is
 * authorized, returning the authorized object (e.g. the User).
 */
public interface Authorizer
{
   /**
    * @param obj PBased object carrying the user credentials
    * @return the authorized object
    * @exception SecurityException authorization failed
    * @exception FailedOperationException operation unsuccessful
    * @exception ConnectException unable to connect to server
    * @exception PBasedException unexpected PBased exception
    */
   public Object authorize(Object obj)
      throws SecurityException, FailedOperationException, ConnectException, PBasedException;

   /**
    * As authorize(Object); cRef is the component of the asking dialog.
    */
   public default Object authorize(Object obj, Component cRef)
      throws SecurityException, FailedOperationException, ConnectException, PBasedException
   {
      // cRef is ignored here, so an implementer that needs no component only overrides
      // authorize(Object).
      return authorize(obj);
   }
}
