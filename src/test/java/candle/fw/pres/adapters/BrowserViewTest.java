package candle.fw.pres.adapters;

import static org.junit.Assert.assertTrue;

import candle.fw.pres.ViewSteps;

import com.sun.net.httpserver.BasicAuthenticator;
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
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * As a user runs the client from the start against the stand-in server: a browser view
 * placed from the view toolbar shows the page of a web server on this machine whose address is
 * typed in its location, or once the user signs on in the dialog where the page asks for a
 * password; a page served over SSL with a certificate no authority signed is shown once the user
 * accepts the certificate in the Security Alert; rejected, the view tells why.
 */
public class BrowserViewTest
{
    private static final String PAGE = "<html><head><title>Disks</title></head>"
        + "<body><h1>Disk report</h1><p>C: of WINHOST1 is 96% full</p></body></html>";

    private static final HttpHandler page = exchange -> {
        byte[] body = PAGE.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    };

    private static HttpServer http;
    private HttpsServer https;

    @BeforeClass
    public static void startServers() throws Exception
    {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/disks.htm", page);
        // a page only the user ops with the password secret may read
        http.createContext("/private.htm", page).setAuthenticator(new BasicAuthenticator("Disks")
        {
            public boolean checkCredentials(String user, String password)
            {
                return "ops".equals(user) && "secret".equals(password);
            }
        });
        http.start();
        ViewSteps.start();
    }

    @AfterClass
    public static void stopServers()
    {
        ViewSteps.stop();
        http.stop(0);
    }

    @Before
    public void homeWorkspace() throws Exception
    {
        ViewSteps.home();
    }

    @After
    public void saveAway() throws Exception
    {
        if (https != null)
            https.stop(0);
        ViewSteps.saveAway();
    }

    /** places a browser view on the home table and goes to the address typed in its location */
    private static BrowserAdapter browse(String address) throws Exception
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
        return browser;
    }

    /** the text of the page the view shows, once it holds the text */
    private static String shows(BrowserAdapter browser, String text) throws Exception
    {
        return (String) ViewSteps.waitFor(() -> {
            for (Component c : ViewSteps.find((Component) browser.getLayoutComponent(), c -> c instanceof JEditorPane && c.isShowing()))
            {
                Document page = ((JEditorPane) c).getDocument();
                if (page.getText(0, page.getLength()).indexOf(text) >= 0)
                    return page.getText(0, page.getLength());
            }
            return null;
        });
    }

    /** the address of the page on a server over SSL with a new key of its own for the name, signed by itself */
    private String https(String name) throws Exception
    {
        File store = File.createTempFile("web", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
            "-genkeypair", "-alias", "web", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + name,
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
        return "https://127.0.0.1:" + https.getAddress().getPort() + "/disks.htm";
    }

    @Test
    public void aBrowserViewShowsThePageOfTheAddressTyped() throws Exception
    {
        shows(browse("http://127.0.0.1:" + http.getAddress().getPort() + "/disks.htm"), "C: of WINHOST1 is 96% full");
    }

    @Test
    public void aPageThatAsksForAPasswordShowsOnceTheUserSignsOnInTheDialog() throws Exception
    {
        BrowserAdapter browser = browse("http://127.0.0.1:" + http.getAddress().getPort() + "/private.htm");
        Window signOn = ViewSteps.dialog("Connect to Disks");
        ViewSteps.onEdt(() -> {
            ((JTextComponent) ViewSteps.find(signOn, c -> c instanceof JTextComponent && !(c instanceof JPasswordField)).get(0)).setText("ops");
            ((JTextComponent) ViewSteps.find(signOn, c -> c instanceof JPasswordField).get(0)).setText("secret");
            return null;
        });
        ViewSteps.ok(signOn);
        shows(browser, "C: of WINHOST1 is 96% full");
    }

    @Test
    public void aPageOfACertificateNoAuthoritySignedShowsOnceTheUserAcceptsIt() throws Exception
    {
        BrowserAdapter browser = browse(https("disks.example"));
        Window alert = ViewSteps.dialog("Security Alert");
        assertTrue(ViewSteps.find((Component) browser.getLayoutComponent(), c -> c instanceof JEditorPane
            && ((JEditorPane) c).getText().indexOf("WINHOST1") >= 0).isEmpty());
        ViewSteps.press(alert, "Accept");
        shows(browser, "C: of WINHOST1 is 96% full");
    }

    @Test
    public void aRejectedCertificateKeepsThePageAwayAndTheViewTellsWhy() throws Exception
    {
        BrowserAdapter browser = browse(https("disks.example"));
        ViewSteps.press(ViewSteps.dialog("Security Alert"), "Reject");
        // the reason in the JDK's words: a certificate, or its certification path
        assertTrue(shows(browser, "certificat").indexOf("WINHOST1") < 0);
    }

    @Test
    public void aCertificateOfAnotherNameOfTheSameAddressDoesNotMatchTheHost() throws Exception
    {
        // the machine's own name, which resolves to the loopback address as localhost does
        browse(https(InetAddress.getLocalHost().getHostName()).replace("127.0.0.1", "localhost"));
        Window alert = ViewSteps.dialog("Security Alert");
        boolean wrongHost = !ViewSteps.find(alert, c -> c instanceof JTextComponent
            && ((JTextComponent) c).getText().indexOf("does not match the host name") >= 0).isEmpty();
        ViewSteps.press(alert, "Reject");
        assertTrue(wrongHost);
    }
}
