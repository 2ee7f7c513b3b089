/*
 * Wraps a top-level window for the presentation layer. On a desktop client it is a JFrame; in a
 * browser it is the hosting JApplet with an InvalidateRootPanel as its content pane. The
 * constructor builds the client pane, status bar and content pane and registers the adapter with
 * FrameMgr, and cleanup unregisters it. The menu bar and tool bar adapters are stored here and
 * re-applied when the app context changes. Every public method checks isDesktopClient, or whether
 * frame is null, to pick between the frame and the applet.
 */
package candle.fw.pres.adapters;

import candle.fw.pres.FrameMgr;
import candle.fw.pres.MenuBarAdapter;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workplace;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class FrameAdapter extends WindowAdapter implements AppContextBindable 
{
  /**
   * Trace unit for the outer class; unit2 serves the nested panel so its trace entries are filed
   * under their own name.
   */
  static Unit unit = null;
  static Unit unit2 = null;
  static {
    unit = new Unit("FrameAdapter", "candle.fw.pres.adapters", "1.2");
    unit2 = new Unit("FrameAdapter.InvalidateRootPanel", 
                                   "candle.fw.pres.adapters", "1.2");
  }

  /**
   * Numbered from the static frameAdapterCounter, separate from the inherited adapterID; the first
   * adapter gets 1, the next 2.
   */
  public int frameAdapterID;

  /**
   * Set only on the desktop path and cleared by cleanup, so code that touches it must first check
   * isDesktopClient or test for null.
   */
  private JFrame frame;

  private MenuBarAdapter menuBarAdapter;
  private ToolBarAdapter toolBarAdapter;

  // Content pane used for browser frames. Whether it acts as a validate
  // root can be switched with setValidateRoot(true/false).
  static class InvalidateRootPanel extends JPanel
  {
    /**
     * Returned from the Swing isValidateRoot override. When true, a revalidate from a child stops
     * climbing at this panel; when false, it goes on up the applet's hierarchy.
     */
    private boolean isValidateRoot;
    private final FrameAdapter frameAdapter;
    public InvalidateRootPanel( FrameAdapter frameAdapter, 
                                LayoutManager layout )
    {
      super( layout );
      this.frameAdapter = frameAdapter;
      // Starts as a validate root until setValidateRoot(false) is called.
      this.isValidateRoot = true;
      unit2.entry( entryOf.Public, "InvalidateRootPanel()" ).exit();
    }

    public boolean 
    isValidateRoot()
    {
      Function func = unit2.entry( entryOf.Public, "isValidateRoot()" );
      if ( func.isTracing( classOf.Detail ))
      {
        if ( isValidateRoot ) 
          func.print("RootContentPane is ValidateRoot");
        else
          func.print("RootContentPane is not ValidateRoot");
      }
      return func.exitFunction( isValidateRoot );
    }

    public void 
    setValidateRoot(boolean doValidate)
    {
      Function func = unit2.entry( entryOf.Public, "setValidateRoot()" );
      if ( func.isTracing( classOf.Detail ))
      {
        if ( doValidate ) 
          func.print("Setting this ContentPane to be ValidateRoot");
        else
          func.print("Setting this ContentPane to not be ValidateRoot");
      }
      isValidateRoot = doValidate;
      func.exit();
    }
  }

  public boolean 
  isValidateRoot()
  {
    Function func = unit.entry( entryOf.Public, "isValidateRoot()" );
    if ( func.isTracing( classOf.Detail ))
    {
      // The content pane is asked directly, so this works for both the browser and the
      // desktop content pane.
      if ( contentPane.isValidateRoot() ) 
        func.print("RootContentPane is ValidateRoot");
      else
        func.print("RootContentPane is not ValidateRoot");
    }
    return func.exitFunction( contentPane.isValidateRoot() );
  }

  /***************************************************************************
    Invoke setValidateRoot( Boolean ) for the RootContentPanel provided it
    is non null and is specifically of type InvalidateRootPanel.
  ***************************************************************************/
  public void 
  setValidateRoot(boolean doValidate)
  {
    Function func = unit.entry( entryOf.Public, "setValidateRoot()" );
    // Null is possible if this is called before the constructor reaches setContentPane.
    if ( contentPane == null )
    {
      if ( func.isTracing( classOf.Detail ))
        func.print("WindowAdapter "+adapterID+" ContentPane not defined. Skipping");
    }
    else
    {
      // Only the browser path installs an InvalidateRootPanel, so on the desktop this branch is
      // skipped and only a trace line is written.
      if ( contentPane instanceof InvalidateRootPanel )
      {
        if ( func.isTracing( classOf.Detail ))
        {
          if ( doValidate ) 
            func.print("Setting RootContentPane to be ValidateRoot");
          else
            func.print("Setting RootContentPane to not be ValidateRoot");
        }
        ((InvalidateRootPanel)contentPane).setValidateRoot( doValidate );
      }
      else
      {
        if ( func.isTracing( classOf.Detail ))
        {
          func.print("WindowAdapter "+adapterID+" ContentPane wrong type: "+contentPane.getClass().getName() );
        }
      }
    }
    func.exit();
  }

  /**
    Check if the content pane of the this frame adapter is the same
    as the given content pane.
  */
  public boolean isSameContentPane( Container newContentPane )
  {
    Function func = unit.entry( entryOf.Public, "isSameContentPane()" );

    boolean rc;
    // Compares by reference, not equals, so an equal but distinct container gives false.
    if ( newContentPane == contentPane )
    {
      rc = true;

      if ( func.isTracing( classOf.Detail ))
        func.print("FrameAdapter "+adapterID+" ContentPane same as input ContentPane");

    }
    else
    {
      rc = false;

      if ( func.isTracing( classOf.Detail ))
        func.print("FrameAdapter "+adapterID+" ContentPane not same as input ContentPane");

    }
    return func.exitFunction( rc );
  }


  public static FrameAdapter make(CNPAppContext appContext)
  {
    Function func = unit.entry( entryOf.Public, "make(CNPAppContext)" );

    FrameAdapter fadapter = new FrameAdapter( appContext );
    return (FrameAdapter)func.exitFunction( fadapter );
  }

  public FrameAdapter(CNPAppContext appContext)
  {
    Function func = unit.entry( entryOf.Public, "FrameAdapter(CNPAppContext)" );

    // Pre-increment on a static counter starting at 0, so IDs start at 1 and rise with each
    // construction.
    frameAdapterID = ++frameAdapterCounter;

    //-----------------------------------------------------------------------
    // Bind this adapter to the app context right away
    //-----------------------------------------------------------------------
    appContext.bindObject(this);

    if ( func.isTracing( classOf.Detail ))
    {
      func.print("Constructing Adapter "+adapterID+" (FrameAdapter "+frameAdapterID+")" );
      func.print("Using CMWApplet " + appContext.getAppletID() );
    }

    JPanel rootPaneContent = null;
    JPanel rootPane = null;

    JPanel clientPane = new JPanel( new BorderLayout() );

    // On the desktop the frame field is set. On the browser it stays null, so setTitle, setImage,
    // setResizable, setMenuBar and the cascade methods skip the frame on that path.
    if ( CNPGlobalAppContext.isDesktopClient() )
    {
      // For Desktop client, we create a standard JFrame
      frame = (JFrame)createComponent();
      // Closing the window does nothing by itself, so shutdown can go through this adapter's own
      // cleanup path.
      frame.setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
      rootPaneContent = (JPanel)frame.getContentPane();
      setWindow( frame );
      rootPaneContent.add( clientPane, BorderLayout.CENTER );
    }
    else
    {
      // For the browser client, we use the standard JApplet and JRootPane
      rootPane = new InvalidateRootPanel( this, new BorderLayout() );
      final JApplet applet = (JApplet)appContext.getApplet();
      // If this is the first frame, use the existing root pane
      if (FrameMgr.getFrameCount()>=1)
      {
        applet.setContentPane( rootPane );
      }
      setWindow( applet );
      rootPane.add( clientPane, BorderLayout.CENTER );
    }

    // Setup the status bar
    createStatusBar();
    // The same desktop test as above picks whichever of the two local panels was filled; the other
    // stays null.
    if ( CNPGlobalAppContext.isDesktopClient() )
      setContentPane( rootPaneContent );
    else
      setContentPane( rootPane );

    setClientPane( clientPane );

    // Add ourselves to the FrameMgr
    FrameMgr.addFrame(this);
    
    initialize();
    func.exit();
  }
  
  public void setTitle(String title)
  { 
    if ( CNPGlobalAppContext.isDesktopClient() )
      frame.setTitle(title);
  }

  public void setImage(Image img)
  { 
    if ( CNPGlobalAppContext.isDesktopClient() )
    {
      // The old icon is flushed before it is replaced, releasing the resources it holds.
      if(frame.getIconImage()!=null)
        frame.getIconImage().flush();
      frame.setIconImage(img);
    }
  }

  public void setResizable(boolean bool) 
  {
    if ( CNPGlobalAppContext.isDesktopClient() )
      frame.setResizable(bool);
  }
  
  /**
    Set the Menu bar for this Frame from its stored MenuBarAdapter,
    also updating the Browser root pane.
  */
  public void setMenuBar()
  {
    Function func = unit.entry( entryOf.Public, "setMenuBar()" );

    // Without a stored adapter nothing changes, and the error is only traced.
    if( menuBarAdapter == null )
    {
      if ( func.isTracing( classOf.Error ))
      {
        func.print( "MenuBarAdapter is null for FrameAdapter "+adapterID);
      }
    }
    else
      setMenuBar( menuBarAdapter, true );

    func.exit();
  }

  /**
    Set the Menu bar for this Frame.
    Set the bUpdateBrowserRootPane to true if the local MenuBarAdapter
    for this Frame should also be set the menu bar of the Browser's
    root pane.
  */
  public void setMenuBar(MenuBarAdapter mbaIn, boolean bUpdateBrowserRootPane)
  {
    Function func = unit.entry( entryOf.Public, "setMenuBar()" );

    if ( mbaIn == null )
    {
      if ( func.isTracing( classOf.Error ))
        func.print( "Input MenuBarAdapter is null. Generating exception" );
      // Checked before storing, so a null call leaves the previously stored adapter in place.
      throw new NullPointerException();
    }

    // Stored even when the browser update is skipped, so a later setMenuBar() or updateAppContext
    // can show it.
    menuBarAdapter = mbaIn;

    if( CNPGlobalAppContext.isDesktopClient() )
    {
      frame.setJMenuBar( (JMenuBar)mbaIn.getComponent() );
    }
    else
    {
      // With false the menu is kept but not put on any root pane, so it does not appear in the
      // browser.
      if ( bUpdateBrowserRootPane )
      {
        if (appContext != null)
        {
          final JApplet applet = (JApplet)appContext.getApplet();
          if ( applet == null )
          {
            if ( func.isTracing( classOf.Detail ))
              func.print( "CNPAppContext not bound to CNP Applet. MenuBar not set" );
          }
          else 
          {
            if( mbaIn == null )
            {
              if ( func.isTracing( classOf.Error ))
                func.print( "Menu not defined. MenuBar not set" );
            }
            else
            {
              JMenuBar menuBarComp = ((JMenuBar) mbaIn.getComponent() );

              if( menuBarComp == null )
              {
                if ( func.isTracing( classOf.Error ))
                  func.print( "Menu Component not defined. MenuBar not set" );
              }
              else
                applet.getRootPane().setJMenuBar( menuBarComp );
            }
          } 
        }
        else
        {
          if ( func.isTracing( classOf.Error ))
            func.print( "CNPAppContext is null. Cannot set WindowAdapter menu in Browser root pane" );
        }
      }
      else
      {
        if ( func.isTracing( classOf.Detail ))
          func.print( "bUpdateBrowserRootPane false. Menu not displayed" );
      }
    }
    func.exit();
  }

  public final MenuBarAdapter getMenuBar()
  {
    Function func = unit.entry( entryOf.Public, "getMenuBar" );

    if ( menuBarAdapter == null )
    {
      if ( func.isTracing( classOf.Error ))
        func.print( "MenuBarAdapter is null." );
    }

    return (MenuBarAdapter)func.exitFunction( menuBarAdapter );
  }

  public void setToolBar(ToolBarAdapter toolBarIn, boolean firstTime)
  {
    Function func = unit.entry( entryOf.Public, "setToolBar(ToolBarAdapter)" );
    // A null tool bar is rejected before anything is stored.
    if ( toolBarIn == null ) throw new NullPointerException();

    toolBarAdapter = toolBarIn;
    // The saved show/hide preference is read from the workplace property "-19000" only on the
    // first call, with true passed as the default. Later calls just replace the stored adapter,
    // and showToolBar changes visibility.
    if (firstTime)
      setToolBar(((Boolean)Workplace.getWorkplace().getProperty(
        "-19000", new Boolean(true))).booleanValue());
    func.exit();
  }
  
  private void setToolBar(boolean bolShowToolBar)
  {
    Function func = unit.entry( entryOf.Public, "setToolBar(boolean)" );
    if (bolShowToolBar)
    {
      // NORTH of the BorderLayout content pane sits above the client pane, which holds CENTER.
      contentPane.add((Component)toolBarAdapter.getLayoutComponent(), BorderLayout.NORTH);
    }
    else
    {
      contentPane.remove((Component)toolBarAdapter.getLayoutComponent());
    }
    // Adding or removing a child does not relayout on its own. Invalidate, validate and repaint
    // make the change show at once.
    contentPane.invalidate();
    contentPane.validate();
    contentPane.repaint();
    func.exit();
  }

  public void showToolBar(boolean bolShow)
  {
    Function func = unit.entry( entryOf.Public, "showToolBar()" );

    // The private setToolBar dereferences toolBarAdapter, so this guard avoids a
    // NullPointerException before any tool bar is set.
    if (toolBarAdapter!=null)
      setToolBar(bolShow);

    func.exit();
  }

  public final ToolBarAdapter getToolBar()
  {
    return toolBarAdapter;
  }

  /*
     Clean up the FrameAdapter: remove the Frame from the FrameMgr,
     end the menu bar and tool bar adapters and drop the reference
     to the frame.
  */
  public void cleanup()
  {
    Function func = unit.entry( entryOf.Public, "cleanup()" );
    // The superclass is cleaned up first. The adapters are then ended and nulled, so a second call
    // skips them.
    super.cleanup();

    FrameMgr.removeFrame(this);

    if ( menuBarAdapter != null )
    {
      menuBarAdapter.end();
      menuBarAdapter = null;
    }

    if ( toolBarAdapter != null )
    {
      toolBarAdapter.end();
      toolBarAdapter = null;
    }
    frame = null;
    func.exit();
  }
  
  // Routines for cascading frames.
  // Uses FrameAdapter.getCascadeFramePosition(),
  // setCascadeFramePosition()
  public Rectangle getCascadeFramePosition()
  {
    Function func = unit.entry( entryOf.Public, "getCascadeFramePosition()" );

    int horizontalMargin = 0;
    int verticalMargin = 0;
    int inset = 0;

    // In the browser frame is null, so the applet's bounds are used instead.
    Container frameWindow = frame;
    if ( frameWindow == null )
      frameWindow = (JApplet)appContext.getApplet();
    Insets insets = frameWindow.getInsets();
    if( CNPGlobalAppContext.isDesktopClient() )
      inset = insets.top;
    else
      inset = 0;

    Rectangle oldPos = frameWindow.getBounds();
    Dimension screenSize = frameWindow.getToolkit().getScreenSize();
    int nextX = oldPos.x + inset;
    int nextY = oldPos.y + inset;

    // Move back to the screen edge if the cascaded frame would not fit.
    if( (nextX + oldPos.width) > screenSize.width )
      nextX = 0;

    if( (nextY + oldPos.height) > screenSize.height )
      nextY = 0;
    
    return (Rectangle)func.exitFunction( new Rectangle( nextX, 
                          nextY, 
                          oldPos.width, 
                          oldPos.height ));
  }

  public void setCascadeFramePosition(FrameAdapter oldFrameAdapter)
  {
    Function func = unit.entry( entryOf.Public, "setCascadeFramePosition(FrameAdapter)" );

    // Needs both an old adapter and a frame of our own, so in the browser, or after cleanup, the
    // call does nothing.
    if ( oldFrameAdapter != null && frame != null )
    {
      Rectangle newBound = oldFrameAdapter.getCascadeFramePosition();
      frame.setBounds(newBound.x, newBound.y, newBound.width, newBound.height);
    }
    func.exit();
  }

  protected Component createComponent()
  {
    // The desktop constructor path casts the result to JFrame, so an override must return a
    // JFrame.
    return new JFrame();
  }
    
  private static int frameAdapterCounter = 0;


  //---------------------------------------------------------------------------
  // bind, detach & update methods for AppContextBindable
  //---------------------------------------------------------------------------
  public boolean bindAppContext(CNPAppContext appContext)
  {
    Function func = unit.entry( entryOf.Public, "bindAppContext()" );
    // The result of super is ignored; this reports true in every case.
    super.bindAppContext(appContext);
    if ( func.isTracing( classOf.Detail ))
    {
      func.print("FrameAdapter "+adapterID+" bound to CNP Applet: "+this.appContext.getAppletID() );
    }
    return func.exitFunction( true );
  }

  /*******************************************************************************
    Detach this FrameAdapter from the given CNPAppContext and trace whether
    the detach succeeded.
  *******************************************************************************/
  public boolean detachAppContext(CNPAppContext appContext)
  {
    Function func = unit.entry( entryOf.Public, "detachAppContext()" );

    // Captured before the detach so the trace names the applet being left. This dereferences
    // this.appContext, so it must be bound.
    int oldAppletID = this.appContext.getAppletID();

    boolean rc = super.detachAppContext(appContext);

    if ( func.isTracing( classOf.Detail ))
    {
      if ( rc == true )
        func.print("FrameAdapter "+adapterID+" detached from CNP Applet: "+oldAppletID );
      else
        func.print("FrameAdapter "+adapterID+" not detached from CNP Applet: "+oldAppletID );
    }
    return func.exitFunction( rc );
  }

  public boolean updateAppContext(CNPAppContext appContext)
  {
    Function func = unit.entry( entryOf.Public, "updateAppContext()" );
    super.updateAppContext(appContext);

    // update the MenuBarAdapter for this FrameAdapter
    MenuBarAdapter mbaMainMenu = getMenuBar();
    if ( mbaMainMenu == null )
    {
      if ( func.isTracing( classOf.Detail ))
        func.print("FrameAdapter "+adapterID+" MenuBar is null" );
    }

    else
      setMenuBar( mbaMainMenu, true );

    if ( func.isTracing( classOf.Detail ))
      func.print("FrameAdapter "+adapterID+" updated to CNP Applet "+appContext.getAppletID() );

    return func.exitFunction( true );
  }

  public CNPAppContext getAppContext()
  {
    Function func = unit.entry( entryOf.Public, "getAppContext()" );

    if ( func.isTracing( classOf.Detail ))
    {
      if ( appContext == null )
      {
        func.print("FrameAdapter "+adapterID+" has null CNPAppContext" );
      }
      else
        func.print("Returning FrameAdapter "+adapterID+" CNPAppContext for CNP Applet: "+appContext.getAppletID() );
    }

    return (CNPAppContext)func.exitFunction( appContext );
  }
       
}
