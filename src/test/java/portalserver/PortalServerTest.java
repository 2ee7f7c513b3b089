/*
 * Runs client-side calls (logon, report requests, workplace save and load, event delivery) against
 * a PortalServer started in the same JVM. startServer starts the server on a free port, points the
 * client's connection properties at it, and makes the global application context and one
 * Workplace; all tests share these with the server, and stopServer shuts the server down after the
 * last test. Each test logs on itself, so no test relies on another having run. Licence notices
 * and queued events are set through the server's own methods, which lets the tests drive answers
 * the client has to handle.
 */
package portalserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import candle.fw.model.AbstractEvent;
import candle.fw.model.EventHandler;
import candle.fw.model.EventModelMgr;
import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedException;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.model.SerializablePropertySet;
import candle.fw.model.StateEvent;
import candle.fw.model.StateEventObserver;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.Workplace;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.SecurityKey;

import com.objectspace.jgl.Array;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the client's own request path (Workplace.authorize, QueryModelMgr, DataBus, EventModelMgr)
 * against the stand-in server over loopback, bound through the server's HTTP IOR endpoint.
 */
public class PortalServerTest
{
   static PortalServer server;
   static Workplace workplace;

   @BeforeClass
   public static void startServer() throws Exception
   {
      server = new PortalServer();
      server.setEventWait(500);
      // Port 0 lets the server pick a free port, which getPort then reports.
      server.start(0);
      // The properties are set before the context and the Workplace are made, so both see this
      // server's host and port.
      System.setProperty("cnp.http.url.host", "localhost");
      System.setProperty("cnp.http.url.port", String.valueOf(server.getPort()));
      System.setProperty("cnp.heartbeat.interval", "0");
      CNPGlobalAppContext.make(false, new String[0]);
      workplace = new Workplace();
   }

   @AfterClass
   public static void stopServer()
   {
      server.stop();
   }

   /** logs on as LogonDialog does: the user id and password protected */
   static Object logon(String userId, String password) throws Exception
   {
      PBasedModel logon = new PBasedModel(SecurityKey.protectString(userId), "USER");
      logon.putProperty("-12100", SecurityKey.protectString(password));
      // On success authorize returns the user object, which the tests cast to User.
      return workplace.authorize(logon);
   }

   @Test
   public void logonGivesUserAndWrongUserIdIsRefused() throws Exception
   {
      User user = (User)logon("SYSADMIN", "any password");
      assertEquals("SYSADMIN", user.getUserId());
      // The user's -1024 property must contain "COMPATIBLE=610".
      assertTrue(((String)user.getProperty("-1024")).indexOf("COMPATIBLE=610") >= 0);
      // The server grants author mode and user changes, but not admin mode.
      assertFalse(user.isPermitted("KFW/WORKSPACE/*/ADMINMODE"));
      assertTrue(user.isPermitted("KFW/WORKSPACE/*/AUTHORMODE"));
      assertTrue(user.isPermitted("KFW/USER/*/MODIFY"));
      assertEquals("Physical", ((PBased)user.getAssignedViews().front()).getProperty("-1020"));
      // With no licence notice set, the user carries no -12105 property.
      assertEquals(null, user.getProperty("-12105"));

      try
      {
         // An unknown user id is refused with SecurityException rather than with a
         // PBasedException.
         logon("NOBODY", "any password");
         fail("an unknown user id was accepted");
      }
      catch (SecurityException expected)
      {
      }
   }

   @Test
   public void licenceNoticesReachTheLogon() throws Exception
   {
      try
      {
         // With the flag true the notice stops the logon, which fails with a PBasedException of
         // code -12105.
         server.setLicenceNotice("License expired", true);
         logon("SYSADMIN", "x");
         fail("the licence failure did not stop the logon");
      }
      catch (PBasedException e)
      {
         assertEquals(-12105, e.getCode().intValue());
      }
      finally
      {
         // Cleared in finally so that the shared server lets the other tests log on.
         server.setLicenceNotice(null, false);
      }
   }

   @Test
   public void reportGivesTableRowsAndUnknownRequestAnError() throws Exception
   {
      logon("SYSADMIN", "x");
      PBasedRequest request = RequestFactory.makeRequest("REPORT", 0, "NTLOGCLDSK",
                                                         "kfw.NT_LOGICAL_DISK_QUERY");
      request.execute();
      PBasedTable table = (PBasedTable)request.getResult();
      assertEquals(5, table.getColumnCount());
      assertEquals(4, table.getRowCount());
      // Row 0 holds "C:" in column 1 and the Integer 4 in column 2.
      assertEquals("C:", table.getCell(0, 1));
      assertEquals(new Integer(4), table.getCell(0, 2));

      try
      {
         RequestFactory.makeRequest("NOSUCHREQUEST", 0, "X", "Y").execute();
         fail("an unknown request was answered");
      }
      catch (RequestException e)
      {
         // An unknown request type fails with error code -109 and carries -2100 under "-2101a".
         assertEquals(-109, e.getErrorCode());
         assertEquals(new Integer(-2100), e.getProperty("-2101a"));
      }
   }

   @Test
   public void savedWorkplaceIsServedBack() throws Exception
   {
      logon("SYSADMIN", "x");
      workplace.loadWorkplace("SYSADMIN", null);
      assertNotNull(workplace.getProperty("-5000"));
      // Before the save the workplace has no -19001 value.
      assertEquals(null, workplace.getProperty("-19001"));

      // as Workplace.saveWorkplace sends it
      PBasedModel props = new PBasedModel();
      // The saved model starts from the loaded properties, so -5000 survives the round trip.
      props.setProperties(workplace.getProperties());
      props.putProperty("-19001", Boolean.FALSE);
      SerializablePropertySet saved = new SerializablePropertySet();
      // The model goes under -2051 of a serializable set, which becomes the object of the
      // WORKPLACE request.
      saved.putProperty("-2051", props);
      PBasedRequest save = RequestFactory.makeRequest("WORKPLACE", 1, "WORKPLACE", "SYSADMIN");
      save.setObject(saved);
      save.execute();

      workplace.loadWorkplace("SYSADMIN", null);
      // Loading again shows the value the save sent.
      assertEquals(Boolean.FALSE, workplace.getProperty("-19001"));
      assertNotNull(workplace.getProperty("-5000"));
   }

   @Test
   public void queuedEventArrivesAsStateEvent() throws Exception
   {
      logon("SYSADMIN", "x");
      // Made before the event request is executed.
      EventModelMgr.make();
      final StateEvent[] received = new StateEvent[1];
      EventHandler handler = new EventHandler()
      {
         public void processEvent(AbstractEvent event)
         {
            // The handler may run on another thread; it locks the same array the test waits on, so
            // the notify cannot fall between the test's check and its wait.
            synchronized (received)
            {
               received[0] = (StateEvent)event;
               received.notifyAll();
            }
         }
         public void setContext(Object context) {}
         public void eventQueueUpdated(int count) {}
         public boolean willProcess(PBasedTable table) { return true; }
      };
      PBasedRequest request = RequestFactory.makeRequest("EVENT", 5, "STATEEVENT", "");
      // The constraint names the queue "STATEEVENT.TEST", which the test later feeds through
      // queueEvent.
      request.putConstraint("-2040", "STATEEVENT.TEST");
      // The observer passes arriving events to the handler, the only place where received[0] is
      // set.
      request.execute(new StateEventObserver(handler, false), 1);

      MappedEvent event = new MappedEvent();
      event.type = "STATEEVENT";
      event.id = "NT_Disk_Space_Low";
      event.sourceId = "Primary:WINHOST1:NT";
      event.text = "";
      event.severity = 5;
      Array row = new Array();
      // These nine cells form the event's one row; the assertions below expect objectId
      // "WINHOST1_NT", stateName "Critical" and severity 5 from them.
      Object[] cells = { "Critical", new Integer(5), "WINHOST1_NT", "kfw.ManagedSystem",
                         "Primary:WINHOST1:NT", new Integer(1), new Integer(0), new Integer(0), new Integer(5) };
      for (int i = 0; i < cells.length; i++)
         row.add(cells[i]);
      event.data = new Array();
      event.data.add(row);
      synchronized (received)
      {
         // At most 100 passes of up to 100 ms each, about 10 seconds; each pass queues the event
         // again, so a copy queued before the request was listening does not fail the test.
         for (int i = 0; i < 100 && received[0] == null; i++)
         {
            server.queueEvent("STATEEVENT.TEST", event);
            // wait releases the lock so the handler can set received[0]; the loop condition checks
            // it again after every wake-up.
            received.wait(100);
         }
      }
      assertNotNull("no event arrived", received[0]);
      assertEquals("WINHOST1_NT", received[0].objectId);
      assertEquals("Critical", received[0].stateName);
      assertEquals(5, received[0].severity);
      // eventInfo carries the MappedEvent's id.
      assertEquals("NT_Disk_Space_Low", received[0].eventInfo.id);
   }
}
