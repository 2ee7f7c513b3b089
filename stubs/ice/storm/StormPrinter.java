package ice.storm;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import javax.swing.JEditorPane;
import javax.swing.text.EditorKit;

/**
 * Stands in for ICEbrowser's ice.storm.StormPrinter: lays out the page a pilot shows at a page
 * width and cuts it into pages of a page height, breaking between lines, and paints one page at a
 * time. It lays out its own copy of the view of the pilot's document.
 */
public class StormPrinter
{
    private JEditorPane pane;
    private int width;
    private int height;

    /** the part of the laid out page that the current page shows: top (inclusive) to bottom */
    private int top = 0;
    private int bottom = 0;
    private boolean started = false;

    StormPrinter(JEditorPane source)
    {
        pane = new JEditorPane();
        pane.setEditable(false);
        pane.setEditorKit((EditorKit) source.getEditorKit().clone());
        pane.setDocument(source.getDocument());
    }

    /** lays the page out at this width; the next layoutNextPage gives the first page */
    public void setPageSize(int width, int height)
    {
        this.width = width;
        this.height = Math.max(1, height);
        pane.setSize(width, this.height);
        pane.setSize(width, Math.max(pane.getPreferredSize().height, 1));
        top = 0;
        bottom = 0;
        started = false;
    }

    /** moves on to the next page; false when there is none left */
    public boolean layoutNextPage()
    {
        if (started)
            top = bottom;
        started = true;
        int end = pane.getHeight();
        if (top >= end)
            return false;
        bottom = Math.min(top + height, end);
        if (bottom < end)
        {
            try
            {
                // end the page above the line it would cut
                Rectangle2D line = pane.modelToView2D(pane.viewToModel2D(new Point(0, bottom)));
                if (line != null && line.getY() > top && line.getY() < bottom)
                    bottom = (int) line.getY();
            }
            catch (Exception e)
            {
                // cut where the page ends
            }
        }
        return true;
    }

    /** paints the current page at the origin of the graphics */
    public void printPage(Graphics g)
    {
        if (!started || top >= bottom)
            return;
        Graphics page = g.create();
        page.clipRect(0, 0, width, bottom - top);
        page.translate(0, -top);
        pane.print(page);
        page.dispose();
    }

    /** lets go of the pilot's document */
    public void dispose()
    {
        if (pane != null)
            pane.setDocument(pane.getEditorKit().createDefaultDocument());
        pane = null;
    }
}
