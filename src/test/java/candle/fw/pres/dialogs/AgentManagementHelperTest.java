/*
 * Checks that AgentManagementHelper reads an agent's configuration from a GETCONFIG command
 * answer, reports a failed command, and finds an agent descriptor over HTTP. A local HttpServer,
 * started once for the class, serves a file list and class path resources. Its file-list URL is
 * stored in CNPGlobalAppContext under "-10507" before any test and removed after all of them.
 * Before each test, a Commands exemplar is registered with RequestFactory so that the helper's
 * command queries get its scripted answer. Tests set its code and context fields to shape that
 * answer, and read last to check the constraints that were sent.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestExemplar;
import candle.fw.model.RequestFactory;
import candle.fw.util.CNPGlobalAppContext;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.ConfigWriter;
import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;
import com.ibm.tivoli.monitoring.deployment.config.Win32StartupSection;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Agent configuration: the configuration an agent reports is parsed through AgentManagementHelper,
 * what the dialog writes back reads the same, and the agent's deployment descriptor is found on
 * the web server and read.
 */
public class AgentManagementHelperTest
{
    /** Stands in for the portal's web server: a file list and the client's class path resources. */
    private static HttpServer web;

    /** Answers the GETCONFIG command query as the portal server does. */
    private static class Commands implements RequestExemplar
    {
        /**
         * Return code, placed first in the answer row: "0" leads to a parsed configuration, and a
         * test sets "4" to make the helper throw.
         */
        String code = "0";
        /**
         * Configuration text returned in the fifth column; each test sets it before calling the
         * helper.
         */
        String context = "";
        /**
         * The request most recently executed, kept so tests can assert the constraints the helper
         * put on it.
         */
        PBasedRequest last;

        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group)
        {
            // Only the id AgentDeployGetConfigCommandQuery gets a request executed by this
            // exemplar; any other id yields null.
            return "AgentDeployGetConfigCommandQuery".equals(id) ? new PBasedRequest(type, op, objectType, id, this, group) : null;
        }

        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group, PBased constraints)
        {
            // Goes through the five-argument overload so the same id filter applies before the
            // constraints (COMMAND, TARGETMSN) are attached.
            PBasedRequest request = makeRequest(type, op, objectType, id, group);
            if (request != null) request.addConstraints(constraints);
            return request;
        }

        public void executeRequest(PBasedRequest request)
        {
            // Recorded before the result is set, so it is available even if a test only checks
            // constraints.
            last = request;
            // return code, message id, message parameters, (unused), configuration text
            PBasedArray row = new PBasedArray();
            row.add(code);
            row.add("KDY1024E");
            row.add("WIN1");
            row.add("");
            row.add(context);
            // The result is a list of rows holding exactly one row.
            PBasedArray rows = new PBasedArray();
            rows.add(row);
            request.setResult(rows);
        }

        public void requestDestroyed(PBasedRequest request) {}

        public void requestCopied(PBasedRequest request) {}
    }

    private final Commands commands = new Commands();

    @BeforeClass
    public static void startWebServer() throws Exception
    {
        // Port 0 lets the system pick a free port, which is read back when the property is
        // published.
        web = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        web.createContext("/cnp/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException
            {
                String path = exchange.getRequestURI().getPath();
                byte[] body = null;
                if (path.equals("/cnp/filelist")) {
                    // two header lines, then the names in dir that match the pattern
                    String query = exchange.getRequestURI().getQuery();
                    // Turns the glob into a regex, with dots escaped before stars are expanded:
                    // "pattern=*.xml" becomes ".*\.xml". Expanding stars first would escape the
                    // dot inside ".*".
                    String pattern = query.replaceAll(".*pattern=([^&]*).*", "$1").replace(".", "\\.").replace("*", ".*");
                    // Strips the "classes/" prefix, so "dir=classes/schemas" names the class path
                    // resource directory "schemas".
                    String dir = query.replaceAll(".*dir=classes/([^&]*).*", "$1");
                    StringBuffer list = new StringBuffer("files\n\n");
                    URL url = getClass().getClassLoader().getResource(dir);
                    // A directory missing from the class path yields an empty list, not an error;
                    // the resource must be a file on disk, because its URL path is opened as a
                    // File.
                    String[] names = url == null ? new String[0] : new File(url.getPath()).list();
                    for (String name : names) {
                        if (name.matches(pattern)) list.append(name).append('\n');
                    }
                    body = list.toString().getBytes("UTF-8");
                } else if (path.startsWith("/cnp/classes/")) {
                    // Paths under /cnp/classes/ map to class path resources; an unknown resource
                    // leaves body null and gives a 404.
                    InputStream in = getClass().getClassLoader().getResourceAsStream(path.substring("/cnp/classes/".length()));
                    if (in != null) {
                        body = in.readAllBytes();
                        in.close();
                    }
                }
                // A length of -1 tells HttpServer that no body follows, which is used for the 404.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        web.start();
        CNPGlobalAppContext.putProperty("-10507", "http://localhost:" + web.getAddress().getPort() + "/cnp/filelist");
    }

    @AfterClass
    public static void stopWebServer()
    {
        // Removed so that later test classes do not see a URL pointing at the stopped server.
        CNPGlobalAppContext.removeProperty("-10507");
        web.stop(0);
    }

    @Before
    public void registerCommands()
    {
        // JUnit creates a new test instance for each method, so every test registers fresh
        // Commands with code "0" and empty context.
        RequestFactory.registerExemplar(commands);
    }

    @After
    public void deregisterCommands()
    {
        RequestFactory.deregisterExemplar(commands);
    }

    @Test
    public void theConfigurationTheDialogWritesReadsBackTheSame() throws Exception
    {
        commands.context = "[SERVER]\nSERVER_HOST=hub1\nSERVER_PORT=1918\n[_WIN32_STARTUP_]\nInteractWithDesktop=1\n";
        AgentConfig config = AgentManagementHelper.loadManagedSystemConfig("Primary:WIN1:NT");

        assertEquals("GETCONFIG", commands.last.getConstraint("COMMAND"));
        assertEquals("Primary:WIN1:NT", commands.last.getConstraint("TARGETMSN"));
        InstanceConfig instance = (InstanceConfig) config.getInstances().get(0);
        assertEquals("hub1", instance.getSection("SERVER").getEntries().get("SERVER_HOST"));
        assertEquals("1", instance.getSection("_WIN32_STARTUP_").getEntries().get("InteractWithDesktop"));

        // The dialog saves: the agent runs as an account, and the text goes to SETCONFIG.
        instance.addSection(new Win32StartupSection("svc", "pa=ss\\word"));
        StringBuffer text = new StringBuffer();
        // The written text becomes the next GETCONFIG answer, so the second load checks the round
        // trip through ConfigWriter.
        new ConfigWriter().writeStream(text, config);
        commands.context = text.toString();
        InstanceConfig saved = (InstanceConfig)
            AgentManagementHelper.loadManagedSystemConfig("Primary:WIN1:NT").getInstances().get(0);

        assertEquals("hub1", saved.getSection("SERVER").getEntries().get("SERVER_HOST"));
        // The backslash and equals sign in the password must survive the round trip, and the new
        // startup section must replace the old entries, as the next assertion requires.
        assertEquals("pa=ss\\word", saved.getSection("_WIN32_STARTUP_").getEntries().get("Password"));
        assertFalse(saved.getSection("_WIN32_STARTUP_").getEntries().containsKey("InteractWithDesktop"));
    }

    @Test
    public void aFailedCommandIsReportedWithItsMessage() throws Exception
    {
        // A nonzero code must surface as AgentCommandException rather than as a parsed
        // configuration.
        commands.code = "4";
        try {
            AgentManagementHelper.loadManagedSystemConfig("Primary:WIN1:NT");
            fail("no AgentCommandException");
        } catch (AgentManagementHelper.AgentCommandException e) {
            // no message catalog on this web server: the message names the message id
            assertTrue(e.getMessage(), e.getMessage().indexOf("KDY1024E") >= 0);
        }
    }

    @Test
    public void theDescriptorOfTheAgentsVersionIsLoaded() throws Exception
    {
        // The descriptor for release "062000300" is fetched from the class path through the file
        // list; its sections must come in the order SERVER, OPTIONS.
        Agent schema = AgentManagementHelper.loadAgentSchema("NT", "062000300");

        assertEquals("SERVER", schema.getSections().get(0).getName());
        assertEquals("OPTIONS", schema.getSections().get(1).getName());
        try {
            // A version of another release must throw SchemaNotFoundException, so the empty catch
            // is the passing outcome.
            AgentManagementHelper.loadAgentSchema("NT", "063000000");
            fail("a descriptor of another release was taken");
        } catch (AgentManagementHelper.SchemaNotFoundException e) {
        }
    }
}
