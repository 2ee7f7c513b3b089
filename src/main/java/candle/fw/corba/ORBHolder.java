package candle.fw.corba;

import candle.fw.corba.CTDataBus.DataBus;
import candle.fw.corba.CTPublisherTypes.PingablePOA;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.borland.security.Context;

import java.applet.Applet;
import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;

/**
 * Holds the process-wide ORB and related objects; Encoder requires initORB to have run first,
 * because it uses orb directly.
 */
public final class ORBHolder
{
  static Unit unit = null;
  static
  {
    unit = new Unit("ORBHolder","candle.fw.corba","1.4");
  }

  static String ORBVendor = "com.inprise.vbroker.orb.ORB";    //pick up this Vendor's Orb class
  static String ORBClass = "org.omg.CORBA.ORBClass";
  static String SingletonClass = "org.omg.CORBA.ORBSingletonClass";
  static String SingletonVendor = "com.inprise.vbroker.orb.ORBSingleton";


  /** singleton ORB instance */
  public static ORB orb = null;

  /** IOR string of the pingable object */
  public static String pingableObjectIORString = null;

  /** the data bus */
  public static DataBus databus = null;

  /** poaObject for pinging */
  public static PingablePOA pingableObjectImpl = null;

  /**
   * Creates the ORB once and returns the same instance on later calls. It changes JVM system
   * properties for the whole process, selecting the VisiBroker ORB classes and enabling security.
   */
  public final static ORB initORB(Applet m)
  {
    String isOrbix = null;
    Function function = unit.entry(entryOf.Public,"initORB(java.applet.Applet)");

    // All calls lock on the shared interned string constant, so initialization is serialized
    // across threads; any other code that locks on the same literal shares this lock.
    synchronized (ORBVendor)
    {

      //initialize the ORB only once
      if (orb != null)
        return (ORB)function.exitFunction(orb);

      //else on the first invocation
      Properties sys = System.getProperties();
      // The new Properties uses the current system properties as defaults, so existing settings
      // still resolve while the ORB overrides are added on top.
      Properties localsysProps = new Properties(sys);

      //force the ORB singleton vendor library chosen
      localsysProps.put(SingletonClass,SingletonVendor);
      localsysProps.put(ORBClass,ORBVendor);

      //enable VisiBroker security
      localsysProps.put("vbroker.security.disable","false");

      System.setProperties(localsysProps);

      //get a VisiBroker for Java ORB instance
      if (m ==null)
      {
         orb = org.omg.CORBA.ORB.init((String[])null, localsysProps);
      }
      else
      {
        //LOCALHOST binding mode?
        //check for mode
        String mode = null;

        // In LOCALHOST mode (case-insensitive) the ORB is started without the applet, using the
        // optional agent address and port from applet parameters; otherwise it is started through
        // the applet.
        if ((mode=m.getParameter("cnp.appletBind.mode")) != null)
        {
          if (mode.toUpperCase().equals("LOCALHOST"))
          {
            //now try to initialize locally
            String ORBagentAddr = m.getParameter("ORBagentAddr");
            String ORBagentPort = m.getParameter("ORBagentPort");
            Properties props = (Properties)localsysProps;

            if (ORBagentAddr != null) props.put("ORBagentAddr",ORBagentAddr);
            if (ORBagentPort != null) props.put("ORBagentPort",ORBagentPort);

            System.setProperties(props);

            //instantiate the ORB
            orb = org.omg.CORBA.ORB.init((String[])null,(Properties)localsysProps);
          }
          else  //mode is not LOCALHOST
          {
            orb = org.omg.CORBA.ORB.init(m, localsysProps);
          }

        }
        else   //mode is null
        {
          orb = org.omg.CORBA.ORB.init(m, localsysProps);
        }

      }

      //Get the context object
      try
      {

        // Failure only gets logged, and the ORB is still returned.
        Context contextRef = (Context) orb.resolve_initial_references("VBSecurityContext");

      }
      catch (InvalidName inex)
      {
        inex.printStackTrace();
        if (function.isTracing(classOf.Error))
        function.print("failed to create VBSecurityContext:"+inex.toString());
      }

      return (ORB)function.exitFunction(orb);

    }//end unit context synchronization
  }
}
