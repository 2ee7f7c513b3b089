package candle.fw.pres.adapters;

import static org.junit.Assert.assertTrue;

import candle.fw.pres.ViewSteps;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.swing.JEditorPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 30 and 31 as a user runs them from the start against the stand-in server: a browser view
 * placed from the view toolbar shows the page of a web server on this machine whose address is
 * typed in its location; a page served over SSL with a certificate no authority signed is shown
 * once the user accepts the certificate in the Security Alert.
 */
public class BrowserViewTest
{
    private static final String PAGE = "<html><head><title>Disks</title></head>"
        + "<body><h1>Disk report</h1><p>C: of WINHOST1 is 96% full</p></body></html>";

    private static HttpServer http;
    private static HttpsServer https;

    @BeforeClass
    public static void startServers() throws Exception
    {
        HttpHandler page = exchange -> {
            byte[] body = PAGE.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        };
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/disks.htm", page);
        http.start();

        // a key of its own, signed by itself
        File store = File.createTempFile("web", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
            "-genkeypair", "-alias", "web", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=disks.example",
            "-validity", "2", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "secret",
            "-keypass", "secret").inheritIO().start();
        keytool.waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store))
        {
            keys.load(in, "secret".toCharArray());
        }
        store.delete();
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, "secret".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(managers.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/disks.htm", page);
        https.start();
        ViewSteps.start();
    }

    @AfterClass
    public static void stopServers()
    {
        ViewSteps.stop();
        http.stop(0);
        https.stop(0);
    }

    @Before
    public void homeWorkspace() throws Exception
    {
        ViewSteps.home();
    }

    @After
    public void saveAway() throws Exception
    {
        ViewSteps.saveAway();
    }

    /** places a browser view on the home table and goes to the address typed in its location */
    private static JEditorPane browse(String address) throws Exception
    {
        ViewSteps.place("Browser", ViewSteps.view(TableAdapter.class, "Logical Disks"));
        BrowserAdapter browser = ViewSteps.view(BrowserAdapter.class, "Browser");
        JTextField location = (JTextField) ViewSteps.waitFor(() -> ViewSteps.find(((Component) browser.getLayoutComponent()).getParent(),
            c -> c instanceof JTextField && c.isShowing()).get(0));
        ViewSteps.onEdt(() -> {
            location.setText(address);
            location.postActionEvent();
            return null;
        });
        return (JEditorPane) ViewSteps.waitFor(() -> ViewSteps.find((Component) browser.getLayoutComponent(),
            c -> c instanceof JEditorPane && c.isShowing()).get(0));
    }

    private static void shows(JEditorPane page, String text) throws Exception
    {
        ViewSteps.waitFor(() -> page.getDocument().getText(0, page.getDocument().getLength()).indexOf(text) >= 0 ? page : null);
    }

    @Test
    public void aBrowserViewShowsThePageOfTheAddressTyped() throws Exception
    {
        JEditorPane page = browse("http://127.0.0.1:" + http.getAddress().getPort() + "/disks.htm");
        shows(page, "C: of WINHOST1 is 96% full");
    }

    @Test
    public void aPageOfACertificateNoAuthoritySignedShowsOnceTheUserAcceptsIt() throws Exception
    {
        JEditorPane page = browse("https://127.0.0.1:" + https.getAddress().getPort() + "/disks.htm");
        Window alert = ViewSteps.dialog("Security Alert");
        assertTrue(page.getDocument().getText(0, page.getDocument().getLength()).indexOf("WINHOST1") < 0);
        ViewSteps.press(alert, "Accept");
        shows(page, "C: of WINHOST1 is 96% full");
    }
}
