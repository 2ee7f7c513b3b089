package ice.storm;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.ChangedCharSetException;
import javax.swing.text.Document;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Stands in for ICEbrowser's ice.storm.Pilot: renders the pages of a viewport, here in a
 * JEditorPane (HTML, or plain text for other types). A link the user clicks is rendered through
 * the StormBase (in the viewport its target names), and the link under the mouse is reported as
 * the viewport's "statusLine".
 */
public abstract class Pilot
{
    private final Viewport viewport;
    private final JEditorPane editor;
    private final JScrollPane scroller;

    protected Pilot(Viewport viewport)
    {
        this.viewport = viewport;
        editor = new JEditorPane();
        editor.setEditable(false);
        editor.setContentType("text/html");
        editor.addHyperlinkListener(new HyperlinkListener()
        {
            public void hyperlinkUpdate(HyperlinkEvent event)
            {
                followLink(event);
            }
        });
        scroller = new JScrollPane(editor);
    }

    /** a printer that lays out the page shown now */
    public StormPrinter createPrinter()
    {
        return new StormPrinter(editor);
    }

    protected JEditorPane getEditor()
    {
        return editor;
    }

    Component getComponent()
    {
        return scroller;
    }

    /** the title of the page shown, or null */
    String getTitle()
    {
        return (String) editor.getDocument().getProperty(Document.TitleProperty);
    }

    /** shows the loaded content (on the event dispatch thread) */
    void display(ContentLoader loader)
    {
        String type = loader.getContentType();
        String mime = (type == null ? "text/html" : type.split(";")[0].trim().toLowerCase());
        String charset = charset(type);
        try
        {
            if (mime.equals("text/html"))
            {
                Document document;
                try
                {
                    // a charset the server named wins over the page's own
                    document = readHTML(loader, charset == null ? "ISO-8859-1" : charset, charset != null);
                }
                catch (ChangedCharSetException e)
                {
                    String pageCharset = e.keyEqualsCharSet() ? e.getCharSetSpec() : charset(e.getCharSetSpec());
                    try
                    {
                        document = readHTML(loader, pageCharset, true);
                    }
                    catch (UnsupportedEncodingException ex)
                    {
                        document = readHTML(loader, "ISO-8859-1", true);
                    }
                }
                editor.setDocument(document);
            }
            else
            {
                editor.setContentType("text/plain");
                editor.setText(new String(loader.getData(), charset == null ? "ISO-8859-1" : charset));
            }
            editor.setCaretPosition(0);
            String ref = loader.getLocation() == null ? null : new URL(loader.getLocation()).getRef();
            if (ref != null)
                editor.scrollToReference(ref);
        }
        catch (Exception e)
        {
            editor.setContentType("text/plain");
            editor.setText(e.toString());
        }
    }

    private Document readHTML(ContentLoader loader, String charset, boolean ignoreCharsetDirective)
        throws Exception
    {
        if (!"text/html".equals(editor.getContentType()))
            editor.setContentType("text/html");
        HTMLEditorKit kit = (HTMLEditorKit) editor.getEditorKit();
        HTMLDocument document = (HTMLDocument) kit.createDefaultDocument();
        document.putProperty("IgnoreCharsetDirective", Boolean.valueOf(ignoreCharsetDirective));
        if (loader.getLocation() != null)
            document.setBase(new URL(loader.getLocation()));
        kit.read(new InputStreamReader(new ByteArrayInputStream(loader.getData()), charset), document, 0);
        return document;
    }

    /** the charset parameter of a content type, or null */
    private static String charset(String type)
    {
        if (type == null)
            return null;
        int at = type.toLowerCase().indexOf("charset=");
        if (at < 0)
            return null;
        String charset = type.substring(at + 8).trim();
        int end = charset.indexOf(';');
        if (end >= 0)
            charset = charset.substring(0, end).trim();
        return charset.replace("\"", "").replace("'", "");
    }

    private void followLink(HyperlinkEvent event)
    {
        URL url = event.getURL();
        String href = (url != null ? url.toString() : event.getDescription());
        if (event.getEventType() == HyperlinkEvent.EventType.ENTERED)
            viewport.getBase().firePropertyChange(viewport, "statusLine", null, href);
        else if (event.getEventType() == HyperlinkEvent.EventType.EXITED)
            viewport.getBase().firePropertyChange(viewport, "statusLine", null, "");
        else if (href != null)
        {
            String current = viewport.getBase().getHistoryManager().getCurrentLocation(viewport.getId());
            String target = target(event);
            // a link to a place on the page shown is only scrolled to
            if (url != null && url.getRef() != null && target == null && current != null
                && current.split("#")[0].equals(href.split("#")[0]))
                editor.scrollToReference(url.getRef());
            else
                viewport.getBase().renderContent(href, target, viewport);
        }
    }

    /** the target of the link (a viewport name), or null */
    private static String target(HyperlinkEvent event)
    {
        if (event instanceof HTMLFrameHyperlinkEvent)
            return ((HTMLFrameHyperlinkEvent) event).getTarget();
        if (event.getSourceElement() == null)
            return null;
        Object anchor = event.getSourceElement().getAttributes().getAttribute(HTML.Tag.A);
        if (anchor instanceof AttributeSet)
            return (String) ((AttributeSet) anchor).getAttribute(HTML.Attribute.TARGET);
        return null;
    }
}
