// The stand-in portal server (not the real portal server): a plain server that lets the client run.
package portalserver;

import candle.fw.FW_Utility;
import candle.fw.corba.Decoder;
import candle.fw.corba.Encoder;
import candle.fw.corba.ORBHolder;
import candle.fw.corba.CTDataBus.ManagerPOA;
import candle.fw.corba.CTDataBus.Query;
import candle.fw.corba.CTDataBus.QueryHelper;
import candle.fw.corba.CTProperty.PropertyBasedException;
import candle.fw.corba.CTProperty.PropertySequenceHelper;
import candle.fw.corba.CTPublisherTypes.Request;
import candle.fw.model.Attribute;
import candle.fw.model.MappedEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.SerializablePropertySet;
import candle.fw.model.StateEventObserver.StateEventMap;
import candle.fw.model.User;
import candle.fw.pres.dialogs.SoundRecordHelper;
import candle.fw.util.SecurityKey;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * The stand-in portal server. It serves CTDataBus::Manager on a JacORB ORB and hands out the
 * manager's IOR over HTTP at /cnp/client/ior/CTDataBus::Manager, the way the client binds
 * (DataBus.bindToManager). It answers the client's requests from its data files
 * (/portalserver/data/*.xml, read by DataReader) through the client's own Encoder and model
 * classes, keeps what the client saves in memory and serves it back, and queues situation events
 * for the event queries. It holds no licence logic.
 *
 * Start: java -cp CLASSPATH portalserver.PortalServer [port] (port default 1920); the system
 * property portalserver.version sets the version it reports at logon (default 610).
 */
public class PortalServer extends ManagerPOA
{
   /** the IOR path of the manager; the client asks for ///cnp/client/ior/CTDataBus::Manager */
   static final String IOR_PATH = "/cnp/client/ior/CTDataBus::Manager";

   /** the data files, in the order they are read */
   static final String[] DATA_FILES = { "users.xml", "objecttypes.xml", "workplace.xml",
      "topology.xml", "workspaces.xml", "queries.xml", "reports.xml", "situations.xml", "commands.xml", "definitions.xml", "events.xml", "administration.xml" };

   private final DataReader reader = new DataReader();

   /** the answers of the data files */
   private final List answers = new ArrayList();

   /** the named queries, managed systems and history settings kept by the server */
   private Tables tables;
   private Reports reports;
   private ManagedSystems managedSystems;
   private History history;
   private Topology topology;

   /** what the client saved: request key to object (REMOVED once removed) */
   private final Map saved = new LinkedHashMap();
   private int created = 0;
   private static final Object REMOVED = new Object();

   /** the key of the saved sound records for all situations */
   private static final String SOUNDS = "SITUATION|SOUND|";

   /** the key prefix of the default workspace saved for a Navigator item, by the item's id */
   private static final String DEFAULT_WORKSPACE = "WSGROUP|DEFAULT|";

   /** the key prefix of the saved acknowledgements, by event */
   private static final String ACKNOWLEDGED = "EVENTRESULTI|ACKRESULT|";

   /** the events each event type's channels get once opened */
   private final List dataEvents = new ArrayList();

   /** the events waiting for each open event channel */
   private final Map channels = new HashMap();

   /** the open state events: the last sent of each (id, source, display item), less those closed */
   private final Map states = new LinkedHashMap();

   /** how long an event pull waits for an event, in milliseconds */
   private long eventWait = 20000;

   /** licence notices, set only by tests: the server has no licence logic */
   private String licenceWarning = null;
   private String licenceFailure = null;

   private ORB orb;
   private POA poa;
   private ServerSocket http;
   private String ior;

   public static void main(String[] args) throws Exception
   {
      int port = Integer.parseInt(args.length > 0 ? args[0]
                                  : System.getProperty("portalserver.port", "1920"));
      PortalServer server = new PortalServer();
      server.start(port);
      System.out.println("Stand-in portal server: http://localhost:" + port + "///cnp/client/ior/CTDataBus::Manager");
      server.orb.run();
   }

   /**
    * Reads the data files, starts the ORB and the HTTP endpoint on port (0: any free port).
    */
   public void start(int port) throws Exception
   {
      for (int i = 0; i < DATA_FILES.length; i++)
      {
         List entries = reader.read(DATA_FILES[i]);
         for (Iterator it = entries.iterator(); it.hasNext();)
         {
            DataReader.Entry entry = (DataReader.Entry)it.next();
            if (entry.get("request") != null)
               answers.add(entry);
            else if (entry.value instanceof MappedEvent || entry.get("event") != null)
               dataEvents.add(entry);
         }
      }
      tables = new Tables(answers);
      reports = new Reports(answers);
      managedSystems = new ManagedSystems(answers);
      history = new History(answers);
      topology = new Topology(answers, tables);

      // Encoder builds its Anys on the client's ORB holder
      if (ORBHolder.orb == null)
         ORBHolder.initORB(null);

      Properties props = new Properties();
      props.put("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
      props.put("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
      if (System.getProperty("portalserver.host") != null)
         props.put("OAIAddr", System.getProperty("portalserver.host"));
      orb = ORB.init(new String[0], props);
      poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
      poa.the_POAManager().activate();
      ior = orb.object_to_string(_this(orb));

      http = new ServerSocket(port);
      Thread iorServer = new Thread("portalserver-http")
      {
         public void run()
         {
            while (!http.isClosed())
            {
               try
               {
                  answerIOR(http.accept());
               }
               catch (IOException e)
               {
               }
            }
         }
      };
      iorServer.setDaemon(true);
      iorServer.start();
   }

   /**
    * Answers one HTTP request: GET of the IOR path (with any number of leading slashes, as the
    * client's ///cnp/client/ior/CTDataBus::Manager) gets the IOR, a file of the web server
    * (WebFiles) its bytes, anything else 404. (The JDK's
    * com.sun.net.httpserver refuses a request path that starts with //, so this is plain.)
    */
   private void answerIOR(Socket socket) throws IOException
   {
      try
      {
         BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
         String[] requestLine = String.valueOf(in.readLine()).split(" ");
         for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine())
         {
         }
         boolean found = requestLine.length > 1 && requestLine[0].equals("GET")
            && requestLine[1].replaceAll("^/+", "/").equals(IOR_PATH);
         byte[] file = (requestLine.length > 1 && requestLine[0].equals("GET"))
            ? WebFiles.get(requestLine[1].replaceAll("^/+", "/")) : null;
         found = found || file != null;
         byte[] body = (file != null) ? file : (found ? ior : "not found").getBytes("UTF8");
         OutputStream out = socket.getOutputStream();
         out.write(((found ? "HTTP/1.0 200 OK" : "HTTP/1.0 404 Not Found")
                    + "\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
         out.write(body);
         out.flush();
      }
      finally
      {
         socket.close();
      }
   }

   /** the port of the HTTP endpoint */
   public int getPort()
   {
      return http.getLocalPort();
   }

   public String getIOR()
   {
      return ior;
   }

   public void stop()
   {
      try
      {
         http.close();
      }
      catch (IOException e)
      {
      }
      orb.shutdown(false);
   }

   /**
    * Makes the next logons carry a licence warning (the User's -12105), or fail with the licence
    * error -12105 when failure is true; null clears it. Only tests set it: the stand-in server
    * holds no licence logic and never sends -12105 by itself.
    */
   public void setLicenceNotice(String text, boolean failure)
   {
      licenceWarning = failure ? null : text;
      licenceFailure = failure ? text : null;
   }

   /** how long an event pull waits for an event before it answers with no event */
   public void setEventWait(long millis)
   {
      eventWait = millis;
   }

   ////////////////////////////////////////////////////////////////////////////
   //// Requests
   ////////////////////////////////////////////////////////////////////////////

   public Query executeRequest(Request req) throws PropertyBasedException
   {
      String type = req.requestType;
      int op = req.op.value();
      Object id = Decoder.anyToObject(req.objectID);
      String objectID = (id == null) ? "" : id.toString();
      PBased parms = Decoder.sequenceToPBased(req.parms);
      PropertySet constraints = (PropertySet)parms.getProperty("-2006");
      if (constraints == null)
         constraints = new PropertySet();
      PBased object = (PBased)parms.getProperty("-2004");

      try
      {
         Object result;
         if (type.equals("USER"))
            result = user(op, objectID, constraints);
         else if (type.equals("EVENT"))
            return eventQuery(req, constraints);
         else if (type.equals("REPORT") && objectID.equals("HEARTBEATSECONDS"))
            result = heartbeat();
         else if (type.equals("TOPOLOGY") && new Integer(10).equals(constraints.getProperty("-2031")))
            result = channelId(objectID, constraints);
         else if (type.equals("TOPOLOGY") && topology.answers(req.objectType, objectID, constraints))
            result = states(topology.answer(op, req.objectType, objectID, object, constraints));
         else if (type.equals("REPORT") && op == 0 && !req.objectType.startsWith("-") && reports.group(query(objectID)) != null)
            result = reports.answer(query(objectID), constraints);
         else if (type.equals("REPORT") && tables.answers(objectID))
            result = tables.answer(objectID, constraints);
         else if (type.equals("MANAGEDSYSTEMS"))
            result = managedSystems.answer(op, req.objectType, objectID, object, constraints);
         else if (type.equals("FILE") && constraints.containsProperty("-10500"))
            result = WebFiles.list(constraints);
         else if (type.equals("HISTORY"))
            result = history.answer(op, req.objectType, constraints);
         else if (type.equals("COMMAND") && op == 3 && find(type, op, req.objectType, objectID) != null)
            result = command(find(type, op, req.objectType, objectID), constraints);
         else if (type.equals("SITUATION") && new Integer(2).equals(constraints.getProperty("-2031")) && objectID.length() == 0)
            result = sounds(op, object);
         else if (type.equals("SITUATION") && (op == 7 || op == 8))
            result = situationStatus(op, objectID, constraints);
         else if (type.equals("WSGROUP") && op == 0 && find(type, op, req.objectType, objectID) != null)
            result = workspaceGroup(find(type, op, req.objectType, objectID), req.objectType, objectID);
         else if (type.equals("WORKSPACE") && op == 1 && object != null)
            result = workspace(req, objectID, object, constraints);
         else if (type.equals("EVENTRESULTI") && op == 0)
            result = acknowledgement(constraints);
         else if (type.equals("REPORT") && objectID.equals("zkfw.ISITSTSH_EMPTY"))
            result = emptyEvents();
         else if (type.equals("EVENTRESULTI") && op == 1 && object != null)
            result = eventResult(req.objectType, objectID, object, constraints);
         else
            result = generic(type, op, req.objectType, objectID, object, constraints);
         return query(req, result);
      }
      catch (PropertyBasedException e)
      {
         throw e;
      }
      catch (RuntimeException e)
      {
         e.printStackTrace();
         throw error(-2100, "The stand-in portal server failed on " + type + ": " + e, 0);
      }
   }

   /**
    * Answers what the data files and the saves hold for a request: restores (0), refreshes (4)
    * and opens (5) get the saved or data object, saves (1) and creates (10) keep the request's
    * object (merged), removes (2) drop it (not a situation others refer to; a workspace's saved
    * copy, so that its original is back), commands (3) get their data
    * answer or none. A create without
    * an id gets one (-1020) and its time (-1040), and answers with them. A data answer with the attribute of="TYPE" answers as the request of
    * that object type; a list (an array answering the id "") holds what was saved under the ids
    * of its request type and object type (or the type lists="TYPE"), in place of its elements of
    * the same id (-1020).
    */
   private Object generic(String type, int op, String objectType, String objectID, PBased object,
                          PropertySet constraints) throws PropertyBasedException
   {
      DataReader.Entry alias = find(type, op, objectType, objectID);
      if (alias != null && alias.get("of") != null)
         return generic(type, op, alias.get("of"), objectID, object, constraints);
      if (op == 10 && objectID.length() == 0 && object instanceof MutablePBased)
      {
         objectID = "ID" + (++created);
         ((MutablePBased)object).putProperty("-1020", objectID);
         ((MutablePBased)object).putProperty("-1040", FW_Utility.ctTimeStampFromDate(new Date()));
      }
      String key = type + "|" + objectType + "|" + objectID;
      synchronized (saved)
      {
         switch (op)
         {
            case 1:
            case 10:
               if (object != null)
                  saved.put(key, object = merged(type, objectType, objectID, key, object, constraints));
               return (op == 10 && object != null) ? new PropertySet(object) : null;
            case 2:
               Array references = type.equals("SITUATION") ? situationReferences(objectID) : new Array();
               if (references.size() > 0)
                  throw error(-2100, "The situation " + objectID + " is referred to", 0, references);
               // a workspace's saved copy goes, and its original (in the data) is back
               if (type.equals("WORKSPACE") && saved.get(key) != null && saved.get(key) != REMOVED)
                  saved.remove(key);
               else
                  saved.put(key, REMOVED);
               return null;
            default:
               Object value = saved.get(key);
               if (value == REMOVED)
                  return null;
               if (value != null)
                  return value;
         }
      }
      DataReader.Entry entry = find(type, op, objectType, objectID);
      if (entry != null && entry.value instanceof Array && objectID.length() == 0)
         return list((Array)entry.value, (entry.get("lists") == null) ? key : type + "|" + entry.get("lists") + "|",
                     constraints);
      if (entry != null)
         return entry.value;
      if (op == 0 || op == 4 || op == 5)
      {
         if (!knows(type))
            throw error(-2100, "The stand-in portal server does not know the request " + type
                        + " " + objectType + " " + objectID, 0);
      }
      return null;
   }

   /**
    * What a save (1) or create (10) keeps: the definition stored (saved, else the data's) with the
    * properties the client sent (it sends those it changed), in the stored definition's class, or
    * for a new one in that of the data's definitions of the request type and object type, as the
    * client reads them back. A new query (REPORT -1039) gets its attribute group (-16002) and
    * product (-1028) at its top level; a situation the affinity and attribute group (-1032,
    * -16002) of the request when it has none. A serialized object (-2051) is kept as sent.
    */
   private PBased merged(String type, String objectType, String objectID, String key, PBased object,
                         PropertySet constraints)
   {
      Object stored = saved.get(key);
      DataReader.Entry entry = find(type, 0, objectType, objectID);
      if (stored == null && entry != null && objectID.length() > 0)
         stored = entry.value;
      if (stored == REMOVED)
         stored = null;
      if (object instanceof SerializablePropertySet || (stored != null && !(stored instanceof MutablePBased)))
         return object;
      MutablePBased definition;
      try
      {
         Object form = (stored != null) ? stored : form(type, objectType);
         definition = (form == null) ? new PropertySet() : (MutablePBased)form.getClass().newInstance();
      }
      catch (Exception e)
      {
         return object;
      }
      PBased[] parts = { (PBased)stored, object };
      for (int p = 0; p < parts.length; p++)
      {
         for (Enumeration e = (parts[p] == null) ? null : parts[p].propertyNames(); e != null && e.hasMoreElements();)
         {
            String name = (String)e.nextElement();
            definition.putProperty(name, parts[p].getProperty(name));
         }
      }
      PBased query = (PBased)definition.getProperty("-1039");
      Object groups = (query == null) ? null : query.getProperty("-16002");
      if (type.equals("REPORT") && groups instanceof Sequence && ((Sequence)groups).size() > 0)
      {
         // the group as the editor names it: PRODUCT.GROUP, or GROUP (its attributes' product -16030)
         String group = String.valueOf(((Sequence)groups).at(0));
         String product = (group.indexOf('.') > 0) ? group.substring(0, group.indexOf('.')) : product(group);
         group = group.substring(group.indexOf('.') + 1);
         if (definition.getProperty("-16002") == null)
            definition.putProperty("-16002", group);
         if (definition.getProperty("-1028") == null && product != null)
            definition.putProperty("-1028", product);
      }
      String[] kept = { "-1032", "-16002" };
      for (int k = 0; type.equals("SITUATION") && k < kept.length; k++)
      {
         if (definition.getProperty(kept[k]) == null && constraints.getProperty(kept[k]) != null)
            definition.putProperty(kept[k], constraints.getProperty(kept[k]));
      }
      return definition;
   }

   /** the first definition of the data of the request type and object type (not a list) */
   private Object form(String type, String objectType)
   {
      for (Iterator it = answers.iterator(); it.hasNext();)
      {
         DataReader.Entry entry = (DataReader.Entry)it.next();
         if (type.equals(entry.get("request")) && matches(entry.get("type"), objectType, null)
             && entry.value instanceof MutablePBased && !(entry.value instanceof Sequence))
            return entry.value;
      }
      return null;
   }

   /** the product (-16030) of the attributes of an attribute group (ATTRIBUTE GROUPS), or null */
   private String product(String group)
   {
      DataReader.Entry entry = find("ATTRIBUTE", 0, "ATTRIBUTE", "GROUPS");
      PBased groupData = (entry == null) ? null : (PBased)((PBased)entry.value).getProperty(group);
      Sequence attributes = (groupData == null) ? null : (Sequence)groupData.getProperty("ATTRIBUTES");
      for (int i = 0; attributes != null && i < attributes.size(); i++)
      {
         Object product = ((PBased)attributes.at(i)).getProperty("-16030");
         if (product != null)
            return product.toString().toUpperCase();
      }
      return null;
   }

   /**
    * SITUATION start (7) and stop (8): the situations (the id, or the names -1053) are started (S)
    * or stopped (P) on the managed systems (-17005, else those they are distributed to) in the
    * situation status (REPORT GetSitStatusAtNode).
    */
   private Object situationStatus(int op, String objectID, PropertySet constraints) throws PropertyBasedException
   {
      Sequence names = (Sequence)constraints.getProperty("-1053");
      if (names == null)
      {
         names = new Array();
         names.add(objectID);
      }
      List keys = new ArrayList();
      for (int n = 0; n < names.size(); n++)
      {
         Sequence systems = (Sequence)constraints.getProperty("-17005");
         Object situation = (systems == null) ? generic("SITUATION", 0, "", String.valueOf(names.at(n)), null, new PropertySet()) : null;
         if (situation instanceof PBased)
            systems = (Sequence)((PBased)situation).getProperty("-17005");
         for (int s = 0; systems != null && s < systems.size(); s++)
            keys.add(new Object[] { names.at(n), systems.at(s) });
      }
      tables.set("GetSitStatusAtNode", new String[] { "SITNAME", "ORIGINNODE" }, keys, "DELTASTAT", (op == 7) ? "S" : "P");
      return null;
   }

   /**
    * SITUATION with -2031 2 and no situation: the sound records for all situations (-10600), saved
    * (1) or asked for (0: a list of one model with them).
    */
   private Object sounds(int op, PBased object)
   {
      synchronized (saved)
      {
         if (op == 1 && object != null)
            saved.put(SOUNDS, object.getProperty("-10600"));
         if (op != 0)
            return null;
         PBasedModel sounds = new PBasedModel();
         sounds.putProperty("-10600", saved.containsKey(SOUNDS) ? saved.get(SOUNDS) : new PBasedArray());
         Array list = new Array();
         list.add(sounds);
         return list;
      }
   }

   /**
    * The sound file of a situation's events in a state: that of its best fitting sound record
    * (SoundRecordHelper: its own first) among its own (-10600) and those for all situations, if
    * enabled; or "". Its own records not protected (-10603) give way to those for all situations.
    */
   private String sound(Object situationName, String state)
   {
      Array records = new Array();
      Array unprotected = new Array();
      try
      {
         Object situation = generic("SITUATION", 0, "", String.valueOf(situationName), null, new PropertySet());
         Object[] lists = { (situation instanceof PBased) ? ((PBased)situation).getProperty("-10600") : null, saved.get(SOUNDS) };
         for (int l = 0; l < lists.length; l++)
         {
            for (int i = 0; lists[l] instanceof Sequence && i < ((Sequence)lists[l]).size(); i++)
            {
               PropertySet record = (PropertySet)((Sequence)lists[l]).at(i);
               if (record.getProperty("-1022").equals("*") || (record.getProperty("-1022").equals(situationName) && Boolean.TRUE.equals(record.getProperty("-10603"))))
                  records.add(record);
               else if (record.getProperty("-1022").equals(situationName))
                  unprotected.add(record);
            }
         }
      }
      catch (PropertyBasedException e)
      {
      }
      PropertySet best = SoundRecordHelper.getBestFitSoundRecord(records, state);
      best = (best != null) ? best : SoundRecordHelper.getBestFitSoundRecord(unprotected, state);
      return (best != null && Boolean.TRUE.equals(best.getProperty("-10602"))) ? (String)best.getProperty("-10601") : "";
   }

   /**
    * The event with its situation's sound file (ISITSTSH.SOUNDFILE of its ISITSTSH row: its data or
    * its extra row) where it has none: a copy, so that the data's events keep theirs; an extra
    * ISITSTSH row with its column descriptions (extraMap), as the event flyover reads them.
    */
   private MappedEvent sounded(MappedEvent event)
   {
      DataReader.Entry description = find("EVENT", 0, "ISITSTSH", "");
      Array columns = (description == null) ? new Array() : (Array)description.value;
      int name = -1;
      int file = -1;
      for (int c = 0; c < columns.size(); c++)
      {
         Object column = ((PBased)columns.at(c)).getProperty("-1020");
         name = "ISITSTSH.SITNAME".equals(column) ? c : name;
         file = "ISITSTSH.SOUNDFILE".equals(column) ? c : file;
      }
      boolean isData = event.type.equals("ISITSTSH") && event.data != null && event.data.size() > 0;
      Sequence row = isData ? (Sequence)event.data.at(0) : ("ISITSTSH".equals(event.extraType) ? event.extra : null);
      if ("ISITSTSH".equals(event.extraType))
         event.extraMap = columns;
      if (name < 0 || file < 0 || row == null || row.size() <= file || String.valueOf(row.at(file)).length() > 0)
         return event;
      Array sounded = new Array();
      for (int c = 0; c < row.size(); c++)
         sounded.add((c == file) ? sound(row.at(name), event.stateName) : row.at(c));
      MappedEvent copy = new MappedEvent();
      copy.type = event.type;
      copy.id = event.id;
      copy.sourceId = event.sourceId;
      copy.supplierId = event.supplierId;
      copy.stateName = event.stateName;
      copy.severity = event.severity;
      copy.text = event.text;
      copy.extraType = event.extraType;
      copy.timeStamp = event.timeStamp;
      copy.CTtimeStamp = event.CTtimeStamp;
      copy.data = event.data;
      copy.extra = event.extra;
      copy.extraMap = event.extraMap;
      if (isData)
      {
         copy.data = new Array();
         copy.data.add(sounded);
         for (int r = 1; r < event.data.size(); r++)
            copy.data.add(event.data.at(r));
      }
      else
         copy.extra = sounded;
      return copy;
   }

   /** the status (ISITSTSH.DELTASTAT) of the event's ISITSTSH row (its data or its extra row), or null */
   private Object status(MappedEvent event)
   {
      DataReader.Entry description = find("EVENT", 0, "ISITSTSH", "");
      Array columns = (description == null) ? new Array() : (Array)description.value;
      boolean isData = event.type.equals("ISITSTSH") && event.data != null && event.data.size() > 0;
      Sequence row = isData ? (Sequence)event.data.at(0) : ("ISITSTSH".equals(event.extraType) ? event.extra : null);
      for (int c = 0; row != null && c < columns.size() && c < row.size(); c++)
      {
         if ("ISITSTSH.DELTASTAT".equals(((PBased)columns.at(c)).getProperty("-1020")))
            return row.at(c);
      }
      return null;
   }

   /** the query (REPORT -1039) of the id as saved or in the data, or null */
   private PBased query(String id) throws PropertyBasedException
   {
      Object query = (id.length() == 0) ? null : generic("REPORT", 0, "-1039", id, null, new PropertySet());
      return (query instanceof PBased && !(query instanceof PBasedTable)) ? (PBased)query : null;
   }

   /**
    * WORKSPACE save (1): kept as other saves; one saved as the default (-10101 beside the
    * serialized workspace, which Decoder gives in its place) is the default of its Navigator
    * item (its workspace group -2063).
    */
   private Object workspace(Request req, String objectID, PBased object, PropertySet constraints) throws PropertyBasedException
   {
      for (int i = 0; i < req.parms.length; i++)
      {
         PBased sent = req.parms[i].name.equals("-2004") ? Decoder.sequenceToPBased(PropertySequenceHelper.extract(req.parms[i].value)) : null;
         if (sent != null && Boolean.TRUE.equals(sent.getProperty("-10101")))
         {
            synchronized (saved)
            {
               saved.put(DEFAULT_WORKSPACE + sent.getProperty("-2063"), objectID);
            }
         }
      }
      return generic("WORKSPACE", 1, req.objectType, objectID, object, constraints);
   }

   /**
    * WSGROUP: the data's workspace group of a Navigator item with what was saved: its workspaces
    * under their saved names (-1022, -1023), less those removed, and the workspaces saved for
    * items of its object type (the WORKSPACE request's object type); the default (-10101) the
    * workspace last saved as the item's default, else the data's.
    */
   private Object workspaceGroup(DataReader.Entry entry, String objectType, String itemID) throws PropertyBasedException
   {
      PBased data = (PBased)entry.value;
      MutablePBased group;
      try
      {
         group = (MutablePBased)data.getClass().newInstance();
      }
      catch (Exception e)
      {
         throw error(-2100, e.toString(), 0);
      }
      for (Enumeration e = data.propertyNames(); e.hasMoreElements();)
      {
         String name = (String)e.nextElement();
         group.putProperty(name, data.getProperty(name));
      }
      Array workspaces = new Array();
      Sequence listed = (Sequence)data.getProperty("WSGROUP");
      String[] names = { "-1022", "-1023" };
      synchronized (saved)
      {
         for (int i = 0; listed != null && i < listed.size(); i++)
         {
            PropertySet workspace = new PropertySet((PBased)listed.at(i));
            Object copy = saved.get("WORKSPACE|" + workspace.getProperty("-2002") + "|" + workspace.getProperty("-1020"));
            if (copy == REMOVED)
               continue;
            for (int n = 0; copy != null && n < names.length; n++)
            {
               if (((PBased)copy).getProperty(names[n]) != null)
                  workspace.putProperty(names[n], ((PBased)copy).getProperty(names[n]));
            }
            workspaces.add(workspace);
         }
         for (Iterator it = saved.entrySet().iterator(); it.hasNext();)
         {
            Map.Entry e = (Map.Entry)it.next();
            if (!((String)e.getKey()).startsWith("WORKSPACE|" + objectType + "|") || e.getValue() == REMOVED)
               continue;
            PropertySet workspace = new PropertySet();
            workspace.putProperty("-1020", ((PBased)e.getValue()).getProperty("-1020"));
            for (int n = 0; n < names.length; n++)
               workspace.putProperty(names[n], ((PBased)e.getValue()).getProperty(names[n], ""));
            workspace.putProperty("-2002", objectType);
            workspace.putProperty("-10101", Boolean.FALSE);
            workspace.putProperty("-10107", Boolean.FALSE);
            workspaces.add(workspace);
         }
         Object chosen = saved.get(DEFAULT_WORKSPACE + itemID);
         for (int i = 0; chosen != null && i < workspaces.size(); i++)
            ((PropertySet)workspaces.at(i)).putProperty("-10101", Boolean.valueOf(chosen.equals(((PBased)workspaces.at(i)).getProperty("-1020"))));
      }
      group.putProperty("WSGROUP", workspaces);
      return group;
   }

   /**
    * COMMAND sent (3): the server runs no command; the data table's columns with a row for each
    * destination (-17005): its name, 0 for a managed system the server knows, else 1 and the
    * message of the data entry (unknown).
    */
   private Object command(DataReader.Entry entry, PropertySet constraints)
   {
      PBasedTable result = new PBasedTable();
      result.setColumns(((PBasedTable)entry.value).getColumns());
      Sequence destinations = (Sequence)constraints.getProperty("-17005");
      Sequence known = (Sequence)((PBased)managedSystems.answer(0, "-16601", "", null, constraints)).getProperty("-1043");
      for (int i = 0; destinations != null && i < destinations.size(); i++)
      {
         boolean isKnown = false;
         for (int j = 0; j < known.size(); j++)
            isKnown |= destinations.at(i).equals(((PBased)known.at(j)).getProperty("-1020"));
         Array row = new Array();
         row.add(destinations.at(i));
         row.add(isKnown ? "0" : "1");
         row.add(isKnown ? "" : entry.get("unknown"));
         result.addRow(row);
      }
      return result;
   }

   /**
    * A list with what was saved under the ids of its key (the key of the id ""); with an
    * affinity (the constraint -1032) only the elements of one of its systems, with managed
    * systems (the constraint -17005) only the elements distributed (-17005) to one of them.
    */
   private Array list(Array data, String key, PropertySet constraints)
   {
      Object affinity = constraints.getProperty("-1032");
      Object systems = constraints.getProperty("-17005");
      Array list = new Array();
      synchronized (saved)
      {
         for (int i = 0; i < data.size(); i++)
         {
            Object element = data.at(i);
            Object id = (element instanceof PBased) ? ((PBased)element).getProperty("-1020") : null;
            if ((id == null || !saved.containsKey(key + id)) && ofSystems(element, affinity)
                && distributed(element, systems))
               list.add(element);
         }
         for (Iterator it = saved.entrySet().iterator(); it.hasNext();)
         {
            Map.Entry e = (Map.Entry)it.next();
            if (((String)e.getKey()).startsWith(key) && e.getValue() != REMOVED && ofSystems(e.getValue(), affinity)
                && distributed(e.getValue(), systems))
               list.add(e.getValue());
         }
      }
      return list;
   }

   /** whether the element is distributed (-17005) to one of the systems (any without either) */
   private static boolean distributed(Object element, Object systems)
   {
      Object own = (element instanceof PBased) ? ((PBased)element).getProperty("-17005") : null;
      if (!(systems instanceof Sequence) || !(own instanceof Sequence))
         return true;
      for (int i = 0; i < ((Sequence)systems).size(); i++)
      {
         if (((Sequence)own).indexOf(((Sequence)systems).at(i)) >= 0)
            return true;
      }
      return false;
   }

   /** whether the element's affinity (-1032) has a system of the affinity (any without either) */
   private static boolean ofSystems(Object element, Object affinity)
   {
      Object own = (element instanceof PBased) ? ((PBased)element).getProperty("-1032") : null;
      try
      {
         return !(affinity instanceof String) || !(own instanceof String)
            || new Affinity((String)own).intersectsWith(new Affinity((String)affinity));
      }
      catch (AffinityException e)
      {
         return true;
      }
   }

   /**
    * What refers to a situation: the situations whose formula names it (*SIT) or that end when it
    * is true (-17020), the policies whose activities (16950) wait for it; each -1020 its name and
    * -1021 SITUATION or POLICY.
    */
   private Array situationReferences(String id) throws PropertyBasedException
   {
      Array references = new Array();
      Pattern named = Pattern.compile("\\*SIT\\s+" + Pattern.quote(id) + "(\\s|$)");
      Object situations = generic("SITUATION", 0, "", "", null, new PropertySet());
      for (int i = 0; situations instanceof Array && i < ((Array)situations).size(); i++)
      {
         PBased situation = (PBased)((Array)situations).at(i);
         String formula = String.valueOf(situation.getProperty("-17007a"));
         if (!id.equals(situation.getProperty("-1020"))
             && (named.matcher(formula).find() || id.equals(situation.getProperty("-17020"))))
            references.add(reference(situation.getProperty("-1020"), "SITUATION"));
      }
      Object policies = generic("POLICY", 0, "16900", "", null, new PropertySet());
      for (int i = 0; policies instanceof Array && i < ((Array)policies).size(); i++)
      {
         PBased policy = (PBased)((Array)policies).at(i);
         Object activities = policy.getProperty("16950");
         for (int j = 0; activities instanceof Sequence && j < ((Sequence)activities).size(); j++)
         {
            Object activity = ((Sequence)activities).at(j);
            if (activity instanceof PBased && id.equals(((PBased)activity).getProperty("-1020")))
            {
               references.add(reference(policy.getProperty("16941"), "POLICY"));
               break;
            }
         }
      }
      return references;
   }

   private static PropertySet reference(Object name, String type)
   {
      PropertySet reference = new PropertySet();
      reference.putProperty("-1020", name);
      reference.putProperty("-1021", type);
      return reference;
   }

   /** the data answer of a request: request, op (default 0), type and id attributes must match */
   private DataReader.Entry find(String type, int op, String objectType, String objectID)
   {
      for (Iterator it = answers.iterator(); it.hasNext();)
      {
         DataReader.Entry entry = (DataReader.Entry)it.next();
         if (type.equals(entry.get("request"))
             && matches(entry.get("op"), (op == 4 || op == 5) ? "0" : String.valueOf(op), "0")
             && matches(entry.get("type"), objectType, null)
             && matches(entry.get("id"), objectID, null))
            return entry;
      }
      return null;
   }

   private static boolean matches(String pattern, String value, String absent)
   {
      if (pattern == null)
         pattern = absent;
      return pattern == null || pattern.equals("*") || pattern.equals(value);
   }

   private boolean knows(String type)
   {
      for (Iterator it = answers.iterator(); it.hasNext();)
      {
         if (type.equals(((DataReader.Entry)it.next()).get("request")))
            return true;
      }
      return false;
   }

   ////////////////////////////////////////////////////////////////////////////
   //// Users
   ////////////////////////////////////////////////////////////////////////////

   /**
    * USER: a logon (constraint -12100 or -12103) returns the User of a known user id whatever
    * its password; the list (*) returns every user; other restores return one user's data set;
    * saves, creates and removes change the users.
    */
   private Object user(int op, String objectID, PropertySet constraints) throws PropertyBasedException
   {
      // a user saved or created carries its id (protected) in its data set
      PropertySet userSet = (PropertySet)constraints.getProperty("USER");
      String userId = (userSet != null && userSet.getProperty("-12000") != null)
         ? SecurityKey.unprotectString((String)userSet.getProperty("-12000")) : userId(objectID);
      boolean logon = constraints.containsProperty("-12100") || constraints.containsProperty("-12103");
      synchronized (saved)
      {
         if (op == 0 && logon)
         {
            PropertySet data = userData(userId);
            if (data == null)
               throw error(-12000, "The user ID is not known to the portal server", 2);
            if (licenceFailure != null)
               throw error(-12105, licenceFailure, 0);
            User user = new User();
            try
            {
               user.initialize((PropertySet)data.cloneDeep());
            }
            catch (Exception e)
            {
               throw error(-2100, e.toString(), 0);
            }
            user.putProperty("-12000", SecurityKey.protectString(userId));
            // the version the server reports: the setting portalserver.version (default 610)
            String version = System.getProperty("portalserver.version", "610");
            user.putProperty("-1024", "VERSION=" + version + " COMPATIBLE=" + version);
            if (licenceWarning != null)
               user.putProperty("-12105", licenceWarning);
            return user;
         }
         if (op == 0 && objectID.equals("*"))
         {
            PropertySet list = new PropertySet();
            for (Iterator it = userIds().iterator(); it.hasNext();)
            {
               String uid = (String)it.next();
               PropertySet data = userData(uid);
               PropertySet summary = new PropertySet();
               summary.putProperty("-12000", SecurityKey.protectString(uid));
               String[] keys = { "-1022", "-1023", "-1040", "-1041" };
               for (int i = 0; i < keys.length; i++)
               {
                  if (data.getProperty(keys[i]) != null)
                     summary.putProperty(keys[i], data.getProperty(keys[i]));
               }
               list.putProperty(uid, summary);
            }
            return list;
         }
         String key = "USER||" + userId;
         switch (op)
         {
            case 1:
            case 10:
               if (op == 10 && userData(userId) != null)
                  throw error(-12001, "The user ID " + userId + " exists", 0);
               PropertySet data = (PropertySet)constraints.getProperty("USER");
               data.putProperty("-12000", SecurityKey.protectString(userId));
               saved.put(key, data);
               return data;
            case 2:
               saved.put(key, REMOVED);
               return null;
            default:
               PropertySet user = userData(userId);
               if (user == null)
                  return null;
               user.putProperty("-12000", SecurityKey.protectString(userId));
               return user;
         }
      }
   }

   /** a user id as the client sends it: plain or protected (SecurityKey) */
   private String userId(String objectID)
   {
      if (userData(objectID) != null || objectID.equals("*"))
         return objectID;
      String plain = SecurityKey.unprotectString(objectID);
      return (plain == null) ? objectID : plain;
   }

   /** the data set of a user (a copy), or null if there is no such user */
   private PropertySet userData(String userId)
   {
      Object value = saved.get("USER||" + userId);
      if (value == REMOVED)
         return null;
      if (value == null)
      {
         DataReader.Entry entry = find("USER", 0, "USER", userId);
         value = (entry == null) ? null : entry.value;
      }
      try
      {
         return (value == null) ? null : (PropertySet)((PropertySet)value).cloneDeep();
      }
      catch (CloneNotSupportedException e)
      {
         return null;
      }
   }

   private List userIds()
   {
      List ids = new ArrayList();
      for (Iterator it = answers.iterator(); it.hasNext();)
      {
         DataReader.Entry entry = (DataReader.Entry)it.next();
         if ("USER".equals(entry.get("request")) && entry.get("id") != null
             && userData(entry.get("id")) != null)
            ids.add(entry.get("id"));
      }
      for (Iterator it = saved.keySet().iterator(); it.hasNext();)
      {
         String key = (String)it.next();
         if (key.startsWith("USER||") && !ids.contains(key.substring(6)) && saved.get(key) != REMOVED)
            ids.add(key.substring(6));
      }
      return ids;
   }

   ////////////////////////////////////////////////////////////////////////////
   //// Heartbeat and events
   ////////////////////////////////////////////////////////////////////////////

   /** REPORT HEARTBEATSECONDS: the hub time (LOCALTIME.SYSTIME) as a CT timestamp */
   private Object heartbeat()
   {
      PBasedTable table = new PBasedTable();
      PropertySet column = new PropertySet();
      column.putProperty("-1020", "LOCALTIME.SYSTIME");
      table.addColumn(column);
      Array row = new Array();
      row.add(FW_Utility.ctTimeStampFromDate(new Date(), true));
      table.addRow(row);
      return table;
   }

   /**
    * TOPOLOGY with -2031 10: the id of the event channel (-2040) of a Navigator view's events of
    * a type (constraint -2040).
    */
   private Object channelId(String viewId, PropertySet constraints)
   {
      PropertySet channel = new PropertySet();
      channel.putProperty("-2040", constraints.getProperty("-2040") + "." + viewId);
      return channel;
   }

   /**
    * EVENT: the query of an event channel (-2040, by default the event type): its first page is
    * the channel description (the event table's columns), then it waits for the channel's events.
    */
   private Query eventQuery(Request req, PropertySet constraints) throws PropertyBasedException
   {
      String eventType = req.objectType;
      String channel = (String)constraints.getProperty("-2040", eventType);
      DataReader.Entry description = find("EVENT", 0, eventType, "");
      if (description == null)
         throw error(-2100, "The stand-in portal server has no event type " + eventType, 0);
      List rows = new ArrayList();
      rows.add(Encoder.objectToAny(description.value));
      ResultQuery query = new ResultQuery(this, req, rows, channel);
      synchronized (channels)
      {
         List queue = new LinkedList();
         channels.put(query, queue);
         for (Iterator it = dataEvents.iterator(); it.hasNext();)
         {
            final DataReader.Entry entry = (DataReader.Entry)it.next();
            final MappedEvent event = (MappedEvent)entry.value;
            if (event.type.equals(eventType))
            {
               final long delay = Long.parseLong(entry.get("delay") == null ? "0" : entry.get("delay"));
               final String forChannel = channel;
               Thread later = new Thread()
               {
                  public void run()
                  {
                     try
                     {
                        Thread.sleep(delay * 1000);
                     }
                     catch (InterruptedException e)
                     {
                     }
                     queueEvent(forChannel, event);
                  }
               };
               later.setDaemon(true);
               later.start();
            }
         }
      }
      return activate(query);
   }

   /**
    * EVENTRESULTI saves (an acknowledgement, a close) are kept as other saves, and the situation
    * events they name (situation, origin node and display item in an ISITSTSH row: the event's
    * data or its extra row) are queued again with the values the client sent (its status
    * ISITSTSH.DELTASTAT) in that row; a state event closed (status N), with rows that take its
    * states away.
    */
   private Object eventResult(String objectType, String objectID, PBased object, PropertySet constraints)
      throws PropertyBasedException
   {
      Object result = generic("EVENTRESULTI", 1, objectType, objectID, object, constraints);
      synchronized (saved)
      {
         // the acknowledgement of the event: created once, changed by each save
         PropertySet kept = acknowledgement(object);
         for (Enumeration e = object.propertyNames(); e.hasMoreElements();)
         {
            String name = (String)e.nextElement();
            if (name.startsWith("-16"))
               kept.putProperty(name, object.getProperty(name));
         }
         Object time = object.getProperty("-16559", FW_Utility.ctTimeStampFromDate(new Date()));
         if (!kept.containsProperty("-16551") || "".equals(kept.getProperty("-16551")))
            kept.putProperty("-16551", time);
         kept.putProperty("-16552", time);
         saved.put(ACKNOWLEDGED + eventKey(object), kept);
      }
      DataReader.Entry description = find("EVENT", 0, "ISITSTSH", "");
      Array columns = (description == null) ? new Array() : (Array)description.value;
      for (Iterator it = dataEvents.iterator(); it.hasNext();)
      {
         MappedEvent event = (MappedEvent)((DataReader.Entry)it.next()).value;
         MappedEvent changed = new MappedEvent();
         changed.data = event.data;
         changed.extra = event.extra;
         if (event.type.equals("ISITSTSH") && event.data.size() > 0)
            changed.data = sentRow(columns, (Array)event.data.at(0), object);
         else if ("ISITSTSH".equals(event.extraType) && event.extra != null)
            changed.extra = sentRow(columns, (Array)event.extra, object);
         if (changed.data == null || (changed.extra == null && event.extra != null) || (changed.data == event.data && changed.extra == event.extra))
            continue;
         if (changed.data != event.data)
         {
            Array rows = new Array();
            rows.add(changed.data);
            changed.data = rows;
         }
         changed.type = event.type;
         changed.id = event.id;
         changed.sourceId = event.sourceId;
         changed.supplierId = event.supplierId;
         changed.stateName = event.stateName;
         changed.severity = event.severity;
         changed.text = event.text;
         changed.extraType = event.extraType;
         changed.timeStamp = new Date();
         changed.CTtimeStamp = FW_Utility.ctTimeStampFromDate(changed.timeStamp, true);
         if (changed.extra != event.extra && "N".equals(status(changed)))
            changed.data = closed(event);
         queueEvent(null, changed);
      }
      return result;
   }

   /**
    * EVENTRESULTI restore (ACKRESULT): the acknowledgement saved for the event of the constraints
    * (situation, origin node, display item), else one with only the event's times (-16561 global,
    * -16563 local); with the hub's time (-16558), the server's.
    */
   private PropertySet acknowledgement(PBased event)
   {
      synchronized (saved)
      {
         PropertySet acknowledgement = (PropertySet)saved.get(ACKNOWLEDGED + eventKey(event));
         if (acknowledgement == null)
         {
            acknowledgement = new PropertySet();
            acknowledgement.putProperty("-16561", event.getProperty("ISITSTSH.GBLTMSTMP", ""));
            acknowledgement.putProperty("-16563", event.getProperty("ISITSTSH.LCLTMSTMP", ""));
         }
         acknowledgement.putProperty("-16558", FW_Utility.ctTimeStampFromDate(new Date()));
         return acknowledgement;
      }
   }

   private static String eventKey(PBased event)
   {
      return event.getProperty("ISITSTSH.SITNAME") + "|" + event.getProperty("ISITSTSH.ORIGINNODE") + "|"
         + event.getProperty("ISITSTSH.ATOMIZE");
   }

   /**
    * The rows of a state event as its close sends them: each takes the event's state from its
    * item (operation 2) and gives the item the highest severity of the open state events left on
    * it (0: none), as the rows of an event give the item's severity after it.
    */
   private Array closed(MappedEvent event)
   {
      Array rows = new Array();
      synchronized (states)
      {
         states.remove(event.id + "|" + event.sourceId + "|" + event.text);
         for (int i = 0; i < event.data.size(); i++)
         {
            Array row = new Array((Array)event.data.at(i));
            int left = 0;
            for (Iterator it = states.values().iterator(); it.hasNext();)
            {
               Sequence others = ((MappedEvent)it.next()).data;
               for (int k = 0; k < others.size(); k++)
               {
                  Sequence other = (Sequence)others.at(k);
                  if (other.at(StateEventMap.OBJECTID).equals(row.at(StateEventMap.OBJECTID))
                      && other.at(StateEventMap.OBJECTTYPE).equals(row.at(StateEventMap.OBJECTTYPE)))
                     left = Math.max(left, ((Number)other.at(StateEventMap.SEVERITY)).intValue());
               }
            }
            row.put(StateEventMap.OPERATION, new Integer(2));
            row.put(StateEventMap.OBJECTSEVERITY, new Integer(left));
            rows.add(row);
         }
      }
      return rows;
   }

   /**
    * A Navigator tree whose -1029 holds the token of its next page: the client takes the states of
    * its items from that -1029 in place of the events it holds (SGraphContext), so the open state
    * events that name its items go there too, by event type, as a level 2 answer carries them.
    */
   private Object states(Object answer)
   {
      Object paging = (answer instanceof PBasedTree) ? ((PBasedTree)answer).getProperty("-1029") : null;
      if (!(paging instanceof PropertySet))
         return answer;
      Array events = new Array();
      synchronized (states)
      {
         for (Iterator it = states.values().iterator(); it.hasNext();)
         {
            MappedEvent event = (MappedEvent)it.next();
            boolean names = false;
            for (int i = 0; i < event.data.size(); i++)
            {
               Sequence row = (Sequence)event.data.at(i);
               names |= ((PBasedTree)answer).contains(new PBasedModel(row.at(StateEventMap.OBJECTID),
                                                                      (String)row.at(StateEventMap.OBJECTTYPE)));
            }
            if (names)
               events.add(event);
         }
      }
      ((PropertySet)paging).putProperty("STATEEVENT", events);
      return answer;
   }

   /** REPORT zkfw.ISITSTSH_EMPTY: a table of the situation events' columns (EVENT ISITSTSH) with no rows */
   private Object emptyEvents()
   {
      DataReader.Entry description = find("EVENT", 0, "ISITSTSH", "");
      PBasedTable table = new PBasedTable();
      for (int c = 0; description != null && c < ((Array)description.value).size(); c++)
         table.addColumn(new Attribute(new PropertySet((PBased)((Array)description.value).at(c))));
      return table;
   }

   /** the ISITSTSH row with the values the client sent, or null if they name another event */
   private static Array sentRow(Array columns, Array row, PBased object)
   {
      Array sent = new Array();
      for (int c = 0; c < columns.size() && c < row.size(); c++)
      {
         String column = (String)((PBased)columns.at(c)).getProperty("-1020");
         Object value = object.getProperty(column);
         if (column.matches(".*\\.(SITNAME|ORIGINNODE|ATOMIZE)") && !row.at(c).equals(value))
            return null;
         sent.add(value == null ? row.at(c) : value);
      }
      return sent;
   }

   /**
    * Queues an event for the open channels of its id (channel) or, with null, of its type.
    */
   public void queueEvent(String channel, MappedEvent event)
   {
      event = sounded(event);
      // a situation event's user area begins with its status, as the event flyover reads it
      event.userArea = status(event);
      if (event.type.equals("STATEEVENT") && !"N".equals(event.userArea))
      {
         synchronized (states)
         {
            states.put(event.id + "|" + event.sourceId + "|" + event.text, event);
         }
      }
      synchronized (channels)
      {
         for (Iterator it = channels.entrySet().iterator(); it.hasNext();)
         {
            Map.Entry e = (Map.Entry)it.next();
            ResultQuery query = (ResultQuery)e.getKey();
            if (channel == null ? event.type.equals(query.getRequest().objectType)
                : channel.equals(query.eventChannel()))
               ((List)e.getValue()).add(event);
         }
         channels.notifyAll();
      }
   }

   /**
    * The events queued for an event query, waiting for one up to the event wait; with none the
    * answer is one empty value, which the client passes over.
    */
   Any[] takeEvents(String channel, ResultQuery query)
   {
      List events = new ArrayList();
      synchronized (channels)
      {
         long end = System.currentTimeMillis() + eventWait;
         List queue = (List)channels.get(query);
         while (queue != null && queue.isEmpty() && !query.isRemoved()
                && System.currentTimeMillis() < end)
         {
            try
            {
               channels.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            catch (InterruptedException e)
            {
               break;
            }
         }
         if (queue != null)
         {
            events.addAll(queue);
            queue.clear();
         }
      }
      if (events.isEmpty())
         return new Any[] { ORBHolder.orb.create_any() };
      Any[] anys = new Any[events.size()];
      for (int i = 0; i < anys.length; i++)
         anys[i] = serialized(events.get(i));
      return anys;
   }

   /** a query was removed by the client */
   void removed(ResultQuery query)
   {
      synchronized (channels)
      {
         channels.remove(query);
         channels.notifyAll();
      }
      try
      {
         poa.deactivate_object(poa.servant_to_id(query));
      }
      catch (Exception e)
      {
      }
   }

   ////////////////////////////////////////////////////////////////////////////
   //// Results
   ////////////////////////////////////////////////////////////////////////////

   /**
    * The query of a result, or none for no result. A PBased result travels Java serialized (as
    * -2051 of a SerializablePropertySet) and a table's rows (PBasedArrays, as the client reads
    * them) follow it one by one, the same way, the first inside it; other results
    * go as Encoder writes them.
    */
   private Query query(Request req, Object result)
   {
      if (result == null)
         return null;
      List rows = new ArrayList();
      if (result instanceof PBasedTable)
      {
         PBasedTable table = (PBasedTable)result;
         PBasedTable header = new PBasedTable();
         header.setColumns(table.getColumns());
         for (Enumeration e = table.propertyNames(); e.hasMoreElements();)
         {
            String name = (String)e.nextElement();
            header.putProperty(name, table.getProperty(name));
         }
         for (int i = 0; i < table.getRowCount(); i++)
         {
            PBasedArray row = new PBasedArray();
            for (Enumeration e = table.getRow(i).elements(); e.hasMoreElements();)
               row.add(e.nextElement());
            // the table goes with its first row, so that each element of a page is a row
            if (i == 0)
               header.addRow(row);
            else
               rows.add(serialized(row));
         }
         rows.add(0, serialized(header));
      }
      else if (result instanceof PBased || result instanceof MappedEvent)
         rows.add(serialized(result));
      else
         rows.add(Encoder.objectToAny(result));
      return activate(new ResultQuery(this, req, rows, null));
   }

   private Query activate(ResultQuery query)
   {
      try
      {
         return QueryHelper.narrow(poa.servant_to_reference(query));
      }
      catch (Exception e)
      {
         throw new RuntimeException(e.toString());
      }
   }

   /** an object as the client decodes serialized objects: -2051 of a SerializablePropertySet */
   static Any serialized(Object value)
   {
      SerializablePropertySet carrier = new SerializablePropertySet();
      carrier.putProperty("-2051", value);
      return Encoder.objectToAny(carrier);
   }

   /** the error the client reads from a PropertyBasedException (severity 2: server unavailable) */
   static PropertyBasedException error(int code, String text, int severity)
   {
      return error(code, text, severity, null);
   }

   /** the error with the objects that refer to the object of the request (-1072) */
   static PropertyBasedException error(int code, String text, int severity, Array references)
   {
      PropertySet props = new PropertySet();
      if (references != null)
         props.putProperty("-1072", references);
      props.putProperty("-2101", new Integer(code));
      props.putProperty("-2102", text);
      props.putProperty("-2104", "");
      props.putProperty("-2105", "");
      props.putProperty("-2200", new Integer(severity));
      return new PropertyBasedException(Encoder.mapPBasedToPropertySequence(props));
   }

   ////////////////////////////////////////////////////////////////////////////
   //// The manager's other operations (the client does not call them)
   ////////////////////////////////////////////////////////////////////////////

   public void release(String queueingId)
   {
   }

   public int addQuery(Query query)
   {
      return 0;
   }

   public void removeQuery(Query query, int status)
   {
   }

   public boolean isDuringRemoval(String queueingId)
   {
      return false;
   }
}
