package candle.fw.pres.adapters;

import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;

import ice.storm.Pilot;
import ice.storm.StormBase;
import ice.storm.StormPrinter;
import ice.storm.Viewport;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The <code>BrowserPrint</code> is a custom Dialog used for the printing
 * of the contents of a Browser viewport.
 *
 */

class BrowserPrint extends Dialog implements WindowListener, ActionListener {

	/** TRACE Unit **/
	
	static
			candle.kjr.trace.Unit unit
		= new candle.kjr.trace.Unit("BrowserPrint", "candle.fw.util", "1.1");
		
  /**
   * Shows the current laid-out page in the preview.
   */
  private PrintComponent c;
  private Button id_nextPage;
  private Button id_close;
  private Button id_print;
  private Frame frame;

  /**
   * Preview page size in pixels. The same size is given to the printer so that the preview matches
   * the layout.
   */
  private int PAGE_WIDTH = 570;
  private int PAGE_HEIGHT = 750;

  private StormPrinter   printer;
  private Thread         printerThread;
  private StormBase   browser;
  private String         viewportId;

  /**
   * Static and shared by every dialog. It is replaced with each new dialog's viewport pilot and
   * with the pilot of the viewport browserViewPrint() prints.
   */
  private static Pilot pilot = null;

  /**
  * Creates a BrowserPrint dialog with given parent and given Browser instance.
  *
  * @param frame     the parent Frame
  * @param browser   the Browser instance to print
  * @param id        the viewport id
  *
  */

  public  BrowserPrint (Frame frame, StormBase browser, String id ) {

	super (frame);

	final candle.kjr.trace.Function currentFunction
		= unit.entry(candle.kjr.trace.entryOf.Public, "BrowserPrint(Frame, StormBase, String)");

    this.frame = frame;
    addWindowListener( this );

    this.browser = browser;
    this.viewportId = id;

    Bundle bundle = KfwBundle.getBundle();
    id_close = new Button( bundle.getString("KFWq0001") );
    id_close.addActionListener( this );
    id_nextPage = new Button( bundle.getString("KFWq0003") );
    id_nextPage.addActionListener( this );
    id_print = new Button( bundle.getString("KFWq0002") );
    id_print.addActionListener( this );
    // Throws a NullPointerException if no viewport has this id.
    pilot =  this.browser.findViewportByName(viewportId).getPilot();
    printer = pilot.createPrinter();
    printer.setPageSize(PAGE_WIDTH, PAGE_HEIGHT);
    // Lays out the first page so the preview has something to show before Next Page is pressed.
    printer.layoutNextPage();
    c = new PrintComponent (printer, PAGE_WIDTH, PAGE_HEIGHT);
    
    Panel p = new Panel();
    p.add(id_print);
    p.add(id_nextPage);
    p.add(id_close);
    
    setLayout( new BorderLayout() );
    add(p, BorderLayout.NORTH);
    add(c, BorderLayout.CENTER);
    setSize( 620, 650);
    // set location of the dialog
    Point loc = frame.getLocation();
    setLocation(loc.x + 10, loc.y + 10);
    // show() makes the dialog visible and so must come last, after all components are added and
    // placed.
    show();

    currentFunction.exit();

  } // constructor

  public void dispose()
  {
      // Releases the printer before the dialog itself is disposed.
      printer.dispose();
      super.dispose();
  }

  /**
   * The print dialog and page loop block, so on the event dispatch thread they run in a new
   * thread. Any other thread prints directly.
   */
  public static void browserPrint(StormBase browser, String id )
  {
      final candle.kjr.trace.Function currentFunction
      	= unit.entry(candle.kjr.trace.entryOf.Public, "browserPrint(StrormBase, String)");

      final StormBase localBrowser = browser;
      final String localViewportId = id;


      if(SwingUtilities.isEventDispatchThread() == true)
      {
          new BrowserPrintClosure(localBrowser, localViewportId).start();
      }
      else
      {
          browserViewPrint(localBrowser, localViewportId);
      }

      currentFunction.exit();

  }

  public static PrintComponent getPrintComponent( StormPrinter printer, int page_width, int page_height )
  {
    return new PrintComponent( printer, page_width, page_height );
  }

  /**
   * Prints every page, using the pilot of the requested viewport, or the cached pilot when there is
   * no such viewport. If creating a printer from that pilot throws, the pilot of the requested
   * viewport is taken once and creation is retried.
   */
  public static void browserViewPrint(StormBase browser, String id )
  {
    final candle.kjr.trace.Function currentFunction
    	= unit.entry(candle.kjr.trace.entryOf.Public, "browserViewPrint(StormBase, String)");
	
	StormPrinter   printer;

    int pageNumber = 1;

    Viewport currentVP = browser.findViewportByName(id);

    if (currentVP != null)
    {
       BrowserPrint.pilot = currentVP.getPilot();
    }

    try
    {
        printer =  BrowserPrint.pilot.createPrinter();
    }
    catch(Exception e)
    {
         	// the cached pilot failed; take the pilot of the requested viewport and retry

    	currentVP = browser.findViewportByName(id);

       if (currentVP != null)
       {
          BrowserPrint.pilot = currentVP.getPilot();
       }

       printer =  BrowserPrint.pilot.createPrinter();
    }

    // Returns null when the user cancels the system print dialog. In that case nothing is printed.
    PrintJob printJob = Toolkit.getDefaultToolkit().getPrintJob(new JFrame(), "CNP", null);

    if (printJob == null)
    {
      if(currentFunction.isTracing(candle.kjr.trace.classOf.Error))
      {
	    	currentFunction.print( "EXCEPTION: Creating PrintJob");
      }
    }
    else
    {
      Dimension pageSize = printJob.getPageDimension();
      // The page size is the print job's dimension enlarged by 20 in each direction. For example,
      // 612x792 becomes 632x812.
      printer.setPageSize(pageSize.width + 20, pageSize.height + 20);
      // layoutNextPage() returns false after the last page, which ends the loop.
      while (printer.layoutNextPage()) {
        Graphics g = printJob.getGraphics();
        printer.printPage(g);
        g.dispose();
        pageNumber++;
      }
      printJob.end();
    }

    currentFunction.exit();
	
  }

  public void actionPerformed( ActionEvent evt ) {
    // processing of the Close, Next Page and Print buttons
    if ( evt.getSource() == id_close ) {
      setVisible( false );
      dispose();
    } else if ( evt.getSource() == id_nextPage ) {
      // Advances the preview one page. The return value is ignored, so after the last page the
      // preview simply repaints.
      printer.layoutNextPage();
      c.repaint();
    } else if ( evt.getSource() == id_print ) {
      // Prints the whole content again through a new printer, not through this preview's printer.
      browserPrint(browser, viewportId);
      dispose();
    }
  }

  public void windowClosing( WindowEvent evt ) { 
    setVisible( false );
    dispose();
  }
  public void windowClosed( WindowEvent evt ) { }
  public void windowOpened( WindowEvent evt ) { }
  public void windowIconified( WindowEvent evt ) { }
  public void windowDeiconified( WindowEvent evt ) { }
  public void windowActivated( WindowEvent evt ) { }
  public void windowDeactivated( WindowEvent evt ) { }
}
