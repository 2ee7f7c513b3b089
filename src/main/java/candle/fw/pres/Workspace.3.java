package candle.fw.pres;
import candle.fw.model.FactoryBased;
import candle.fw.model.MutablePBased;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.RequestFactory;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.pres.dialogs.NavigatorItemPropertiesDialog;
import candle.fw.pres.dialogs.WorkspacePropertiesDialog;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.ObjectContainer;
import candle.fw.util.Timed;
import candle.kjr.JR_Utility;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.StatusBar;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.Latin1DocumentFilter;
import candle.kjr.util.Typed;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class Workspace extends PBasedModel implements FactoryBased,
                                                      WorkspaceLayoutNotifier,
                                                      ActionAdapterListener,
                                                      PBasedModel.Listener,
                                                      Timed, 
                                                      WorkplacePeer,
                                                      LinkSourcePeer,
                                                      ObjectContainer,
                                                      AppContextBindable
{
    private transient PresentationAdapter parentContainer;
    private transient CNPAppContext appContext;
    private transient Navigator navigator;
    private transient ActionListDefinition toolBarDefinition;
    private transient ContextGroup ctxGroup;
    private transient MenuDefinition menuBarDefinition;
    private transient MenuDefinition workspaceMenuDef;

    private transient boolean workspaceChanged = false;
    private transient boolean restoreAdapterInProgress = false;

    private PBased requestDef;

    static Unit unit;
    private static ResourceBundle msgBundle;
    private static Bundle bundle;

    private transient Object slot;

    private transient JLabel title;
    
    /** This method uses a PBasedRequest to load a workspace definition. 
     * The supplied PBased holds the PBasedRequest criteria.
     */
    private MutablePBased loadWorkspace( PBased pb, OperationObserver ob, int recursionDepth ) throws FailedOperationException
    {
        Function func = unit.entry( entryOf.Public ,
                                    "loadWorkspace(PBased,OperationObserver,int)" );
        PBasedRequest req = null;
        MutablePBased wksp = null;
        if (func.isTracing(classOf.Detail))
          func.print("RequestDef: " + pb.toString());
        try
        {
            // Set the background to busy while loading workspace
            UIFeedbackMgr.setBackgroundBusy(( Component )parentContainer.getComponent(), true);
            
            req = RequestFactory.makeRequest( "WORKSPACE",
                                              0,
                                              ( String )pb.getProperty("-2002", pb.getProperty("-1021")),
                                              pb.getProperty("-1020") );

            // get constraint PBased if available in PBased
            PBased constraint = ( PBased )pb.getProperty("-2006");
            if (constraint != null) req.addConstraints( constraint );
        
            synchronized( this ) {
                if (ob != null)
                    req.execute( ob, recursionDepth );
                else {
                    req.execute( recursionDepth );
                    wksp = ( MutablePBased )req.getResult();
                }
            }
        }
        catch ( Exception e )
        {
            if ( func.isTracing(classOf.Error) )
            {
                func.print( "EXCEPTION: Loading Workspace: " + e.toString() );
                if ( req != null )
                    func.print( "PBasedRequest used: " + req.toString() );
            }
            UIFeedbackMgr.setBackgroundBusy(( Component )parentContainer.getComponent(), false);
            throw new FailedOperationException();
        }

        return ( MutablePBased )func.exitFunction( wksp );
    }

    /** Create a URL following the searchable design for a selected model
     *  Publish this URL through the client manager.
     */
     private void createAndPublishSearchableURL( PBased requestPBased )
    {
        Function func = null;
        func = unit.entry( entryOf.Public , "createAndPublishSearchableURL()" );
        try
        {
            // create searchableURL
            String sSearchableURL = createSearchableURL(requestPBased);
            
            if (sSearchableURL != null && sSearchableURL.length() != 0)
            {
               if (func.isTracing(classOf.Detail))
               {
                  func.print("Searchable URL: "+ sSearchableURL);
               }
               // The code base is concatenated with an empty string so the URL is built from its
               // string form, whatever type getCodeBase returns.
               URL url_base = new URL( CNPGlobalAppContext.getCodeBase() + "" );
               String s_url_base = url_base.toString();
               String toDelimiter = "/";
               // A code base containing "//cnp/" selects a different delimiter after the host
               // token; "///cnp/" (an empty host) keeps three slashes, otherwise two are used.
               boolean isLinux = (s_url_base.indexOf("//cnp/") >= 0);
               if (isLinux)
               {
                 boolean isLocalhost = (s_url_base.indexOf("///cnp/") >= 0);
                 if (isLocalhost)
                    toDelimiter = "///";
                 else
                    toDelimiter = "//";
               }
               // The tokenizer drops empty tokens, so the "//" after the scheme and any "///" are
               // lost here and rebuilt below from count and toDelimiter.
               StringTokenizer st = new StringTokenizer(s_url_base, "/");
               int count = 0;
               String solutionUrl = "";
               while (st.hasMoreTokens())
               {
                  String sToken = st.nextToken();
                  if (st.hasMoreTokens() && count == 0)
                     solutionUrl = solutionUrl + sToken + "//";
                  else if (st.hasMoreElements() && count == 1)
                     solutionUrl = solutionUrl + sToken + toDelimiter;
                  else if (st.hasMoreTokens())
                     solutionUrl = solutionUrl + sToken + "/";
                  count++;
               }
               // sSearchableURL already starts with "?", so it is appended directly as the query
               // string.
               URL url = new URL( solutionUrl + "cnp.html" + sSearchableURL );
               if ( func.isTracing( classOf.Detail ) )
               {
                   func.print( "Publishing URL: " + url.toString() );
               }
               CNPClientMgr.publishURL( url, appContext );
            }
            else if (func.isTracing(classOf.Error))
            {
               func.print("Error: SearchableURL not defined. URL not published");
            }
        }
        catch ( Exception e )
        {
            if ( func.isTracing( classOf.Detail ) )
            {
                func.print( "Exception during creation or publishing of Workspace URL" );
            }
        }
        func.exit();
    }

    /** Create a URL following the searchable design for a selected model
     *  @param requestPBased the PBased that was used to load the currently selected model
     *  @return URL string following the searchable design.
     */
    private String createSearchableURL(PBased requestPBased)
    {
        Function func = null;
        func = unit.entry( entryOf.Public , "createSearchableURL()" );
        StringBuffer searchURL = null;
        try
        {
            String userId, modelCtxName, requestDefName, modelName;
            String parentModelName;
            String ctxModelName, title;
            StringBuffer buf;
            PBasedModel model;

            User user = UserManager.getCurrentUser();
            // A null requestPBased is only traced here; the branches below still dereference it,
            // and the resulting exception is caught by the outer handler, leaving searchURL null.
            if (requestPBased == null)
            {
					 if ( func.isTracing( classOf.Error ) )
						 func.print( "Error: Workspace request definition not defined. URL not generated" );
			}

            if (navigator == null)
            {
		         if ( func.isTracing( classOf.Error ) )
			         func.print( "Error: Workspace not bound to Navigator. URL not generated" );
            }
            else if (user == null)
            {
                 if ( func.isTracing( classOf.Error ) )
                    func.print( "Error: Current user not defined. URL not generated" );
            }
            else
            {
               Context ctx = navigator.getCurrentContext();
               PBasedModel selectedContextModel = navigator.getSelectedModel();

               if (ctx == null)
               {
                   if ( func.isTracing( classOf.Error ) )					 
                   func.print( "Error: Navigator current context not defined. URL not generated" );
               }
               else if (selectedContextModel == null)
               {
                   if ( func.isTracing( classOf.Error ) )
                   func.print( "Error: Navigator selected model not defined. URL not generated" );
               }
               else
               {
                   model = ctx.getModel();

                   if ( model == null)
                   {
                      if ( func.isTracing( classOf.Error ) )
                         func.print( "Error: Navigator current context model not defined. URL not generated" );
                   }
                   else
                   {
						 userId = user.getUserId();
						 modelCtxName =  ( String )ctx.getProperty("-1020");
						 requestDefName = ( String )requestPBased.getProperty("-2002", requestPBased.getProperty("-1021"));
						 modelName = (String)selectedContextModel.getProperty("-1020");
						 parentModelName = "<>";
                   // The context model is cast to PBasedTree without a check; a model of another
                   // type throws and no URL is produced.
                   PBased parentPB = (PBased)((PBasedTree)model).getParentNode(selectedContextModel);
                   // When the selected model has no parent, or the parent has no "-1020" value,
                   // "<>" is sent as the parent name.
                   if (parentPB != null)
                      parentModelName = ( String )parentPB.getProperty("-1020", "<>");
						 ctxModelName =  ( String )requestPBased.getProperty("-1020");
						 title = (String)requestPBased.getProperty("-1022");
						 // The request caption takes precedence; the selected model's caption is
						 // only a fallback.
						 if (title == null)
							{
						   title = (String)selectedContextModel.getProperty("-1022");
							}					
						 if (NamedAttributeHelper.containsID(title) == true)
						 {
                   String converted = NamedAttributeHelper.resolveText( title );
                   // resolveText returning the input unchanged is treated as a failed lookup, and
                   // the unresolved id stays in the title.
                   if (converted.equals(title))
                   {
                       func.print("Could not convert resource id:  "+title);
                   }
                   else
                   {
                      title = converted;
                   }
                }
                // searchURL is assigned only once all checks pass, so a null return means some
                // precondition failed, while a non-null value always starts with "?".
                buf = new StringBuffer("?");
                searchURL = buf;
                buf.append("-12000");
                buf.append("=");
                buf.append(userId);
                buf.append("&");
                buf.append("-5001");
                buf.append("=");
                buf.append(modelCtxName);
                buf.append("&");
                buf.append("-1021A");
                buf.append("=");
                buf.append(requestDefName);
                buf.append("&");
                buf.append("-1020");
                buf.append("=");
                buf.append(modelName);
                buf.append("&");
                buf.append("-2400");
                buf.append("=");
                buf.append(parentModelName);
                buf.append("&");
                buf.append("-10105");
                buf.append("=");
                buf.append(ctxModelName);
                buf.append("&");
                buf.append("-1022");
                buf.append("=");
                // Only a title with characters outside Latin-1 is URL-encoded as UTF-8; the other
                // values are appended raw, so a "&" or "=" inside them would break the parameter
                // split.
                if (Latin1DocumentFilter.containsNonLatin1Chars(title) > -1)
	                buf.append(URLEncoder.encode(title,"UTF-8"));
                else 
	                buf.append(title);
            }
         }
      }
        }
        catch ( Exception e )
        {
            if ( func.isTracing( classOf.Error ) )
            {
            func.print( "Exception creating SearchableURL" );
            }
        }
        if ( func.isTracing( classOf.Error ) )
        {
                if (searchURL == null)
                    func.print( "SearchableURL is null" );
                else if (searchURL.length()==0)
                    func.print("SearchableURL is empty stringBuffer");
                else if ( func.isTracing( classOf.Detail ) )
                    func.print( "SearchableURL: " + searchURL.toString() );
        }
        // Returns null rather than an empty string on failure; the caller treats both as "not
        // defined".
        return ( String )func.exitFunction( searchURL == null ? null : searchURL.toString() );
    }

    public void refreshModels( int waitMode ) throws FailedOperationException
    {
        Function func = null;
        func = unit.entry( entryOf.Public , "refreshModels(int)" );

        // Refresh runs only when a context group exists and allows it; otherwise it is only traced
        // and nothing is thrown despite the declared exception.
        if ( ctxGroup != null && ctxGroup.isRefreshAllowed() )
        {
            // waitMode 0 marks the foreground busy for the whole refresh; other modes leave the UI
            // free.
            if ( waitMode == 0 )
                UIFeedbackMgr.setForegroundBusy(( Component )parentContainer.getComponent(),
                                true, false, false);

            // clear navigator current selection
            clearCurrentSelection(null);
            
            // Auto refresh is paused so it cannot run while models are restored, and resumed in
            // the finally block only if it is still active.
            if ( isAutoRefreshStarted() )
                ctxGroup.pauseAllRefresh();

            enableRefreshOptions( false );

            try
            {
                JR_Utility.gc();

                // Voting is initialized with the workspace request definition before models are
                // restored.
                ctxGroup.initializeWorkspaceSwitchVoting( requestDef );

                ctxGroup.restoreModels( getModelContext(), waitMode );
            }
            catch ( Exception e )
            {
                // On failure the busy state is cleared here and again in finally; the exception is
                // swallowed after tracing.
                if ( waitMode == 0 )
                    UIFeedbackMgr.setForegroundBusy(( Component )parentContainer.getComponent(), false, false);

                if ( func.isTracing( classOf.Error ) )
                    func.print( "EXCEPTION: Refreshing Workspace Models: " + e.toString() );
            }
            finally
            {
                // Reset the foreground busy state.
                if ( waitMode == 0 )
                    UIFeedbackMgr.setForegroundBusy(( Component )parentContainer.getComponent(), false, false);

                // Refresh options are re-enabled on every path, matching the disable above.
                enableRefreshOptions( true );

                if ( isAutoRefreshActive() )
                    ctxGroup.resumeAllRefresh();
            }
        }
        else
        {
            if ( func.isTracing( classOf.Error ) )
            {
                func.print( "ERROR: No model contexts associated with workspace" );
                func.print( "ERROR: Refresh model(s) request could not be performed" );
            }
        }
    
        func.exit();
    }


    private void processPropertiesAction( ActionAdapterEvent e )
    {
        Function func = null;

        func = unit.entry( entryOf.Public , "processPropertiesAction(ActionAdapterEvent)" );

        WorkspacePropertiesDialog     wksp_dlg   = null;
        NavigatorItemPropertiesDialog navi_dlg   = null;
        Object                        src_obj    = e.getObjSource();

        if ( src_obj != null && src_obj instanceof PresentationAdapter )
        {
            PresentationAdapter navigator = ( PresentationAdapter )src_obj;

            if ( navigator.isNavigator() )
            {
                AdapterInputEvent aie =
                ( ( ActionAdapter )e.getSource() ).getInputEvent();

                if ( aie != null )
                {
                    if ( aie.getEvent() != null &&
                         aie.getEvent() instanceof MouseEvent )
                    {
                        MouseEvent mevt   = ( MouseEvent )aie.getEvent();

                        Object     objMou = ( ( PresentationAdapter )
                                                    navigator ).getObjectUnderMouse( mevt.getX(), mevt.getY() );

                        // Only real tree items get the item dialog; "more", error, dummy and event
                        // nodes fall through to the workspace dialog.
                        if ( objMou != null && objMou instanceof PBased &&
                             !TreeAdapter.isMoreNode(objMou) && 
                             !TreeAdapter.isErrorNode(objMou) &&
                             !TreeAdapter.isDummyNode(objMou) && 
                             !SGraphContext.isEventNode((PBased)objMou) )
                        {
                            Context ctx =
                            CNPClientMgr.getNavigator( appContext ).getCurrentContext();

                        // Assumes the navigator has a current context; a null context throws here.
                        String view  = (String)ctx.getProperty("-1020");
							  PBased navi_def = Navigator.locateNavigatorViewDef( view );

                            String title = bundle.getString("KFWz0103");
                                
                            boolean readOnly = true;
                                
                            User aUser = UserManager.getCurrentUser(); 
                            // The dialog is editable only when the user holds both permissions;
                            // otherwise it opens read-only.
                            if (aUser.isPermitted("KFW/FEATURE/DE/ENABLE") &&
                                aUser.isPermitted("KFW/USER_DEFINED_TOPOLOGY/*/MODIFY"))
                            {
                                readOnly = false;
                            }

                            navi_dlg =
                            NavigatorItemPropertiesDialog.make( WindowAdapter.getFrame(( Container )parentContainer.getComponent()),
                                                                title, ( PBased )objMou,
                                                                navi_def, readOnly);
                        }
                        else
                            wksp_dlg = WorkspacePropertiesDialog.make( this );
                    }
                    else
                        wksp_dlg = WorkspacePropertiesDialog.make( this );
                }
                else
                    wksp_dlg = WorkspacePropertiesDialog.make( this );
            }
            else
                wksp_dlg = WorkspacePropertiesDialog.make(
                this, navigator );
        }
        else
            wksp_dlg = WorkspacePropertiesDialog.make( this );

        // At most one dialog is created: a workspace dialog needs init before run, while the item
        // dialog is run and then ended.
        if ( wksp_dlg != null )
        {
            wksp_dlg.init();
            wksp_dlg.run();
        }
        else
        {
            if ( navi_dlg != null )
            {
                navi_dlg.run();
                navi_dlg.end();
            }
        }

        // A collection is requested after the modal dialog closes so its resources can be
        // released.
        JR_Utility.gc();
    
        func.exit();
    }

    /** Return true if the Workspace is restoring its models.
     */
    public boolean isRestoreAdapterInProgress ()
    {
        Function func = unit.entry (entryOf.Public, "isRestoreAdapterInProgress ()");
        return func.exitFunction (restoreAdapterInProgress);
    }

    public void setRestoreAdapterInProgress (boolean restoreAdapterInProgress)
    {
        Function func = unit.entry (entryOf.Public, "setRestoreAdapterInProgress ( boolean )");
        this.restoreAdapterInProgress = restoreAdapterInProgress;
        func.exit ();
    }
        
    /** Return true if the Workspace has been changed while in authoring mode.
     */
    public boolean hasWorkspaceChanged ()
    {
        Function func = unit.entry (entryOf.Public, "hasWorkspaceChanged()");
        return func.exitFunction (workspaceChanged);
    }

    /** Set the workspace changed flag so we can ask the user is they want to save the changed workspace.
    */
    public void setWorkspaceChanged (boolean workspaceChanged)
    {
        Function func = unit.entry (entryOf.Public, "setWorkspaceChanged( boolean )");
        this.workspaceChanged = workspaceChanged;
        func.exit ();
    }
        
    /** Inspect the changed state of the current Workspace when switching Workspaces.
    *  If the Workspace is in authoring mode and the Workspace has a change, the
    *  user is prompted when the autoSave property is true; otherwise the read-only
    *  save check is performed.
    *
    *  @return an integer, See JOptionPane for values:
    *  <BR>JOptionPane.YES_OPTION = 0
    *  <BR>JOptionPane.NO_OPTION = 1
    *  <BR>JOptionPane.CANCEL_OPTION = 2
    *  No indicates saving of changes is not desired, Cancel indicates to not switch Workspaces
    */
    public int handleSwitchWorkspace ()
    {
        Function func = unit.entry (entryOf.Public, "handleSwitchWorkspace ()");
        int usersChoice = JOptionPane.NO_OPTION;
        PropertyElement pe =  getPropertyElement("-1036");
        boolean autoSave = true;
        if (pe != null)
        {
            // The property value must be a Boolean; any other type throws a ClassCastException.
            autoSave = ((Boolean)pe.getValue()).booleanValue();
            // An attribute 7 on the property turns autoSave back on and is then cleared
            if (!autoSave && pe.hasAttribute(7))
            {
                autoSave = true;
                pe.removeAttribute(7);
            }
        }
         // Nothing is prompted unless the workspace changed and author mode is on; the result then
         // stays NO_OPTION.
         if (hasWorkspaceChanged()
                    &&  CNPGlobalAppContext.isAuthorModeEnabled()
                    )
         {
            // Prompt if auto save is set
            if (autoSave)
            {
                // prompt user for what to do with changes to the workspace
                String wks_nm = NamedAttributeHelper.getNAME(this);
                usersChoice = promptToSaveWorkspace (wks_nm);
                if (usersChoice == JOptionPane.YES_OPTION)
                {
                    // The menu is updated after saving so its entries match the saved state.
                    saveWorkspace (true);
                    updateMenu();
                }
            }
            else
            {
               usersChoice = checkReadOnlyWorkspaceSave();

            }
          }
         // Cancel keeps the changed flag so the user can be asked again; any other answer clears
         // it, whether or not a save happened.
         if (usersChoice != JOptionPane.CANCEL_OPTION)
         {
            setWorkspaceChanged(false);
         }
        return func.exitFunction (usersChoice);
    }

    /** Open a YES/NO or YES/NO/CANCEL prompt asking the user whether to save
    *  the changes to the given workspace.
    *
    *  @return an integer, indicating if save should be performed or not
    */
    private int promptToSaveWorkspace (String wks_nm)
    {

        Function func = unit.entry( entryOf.Public, "promptToSaveWorkspace( String )" );
        String msg = msgBundle.getString("WORKSPACE_SAVE_PROMPT_TEXT");
        // While navigating by history or during a workspace switch, cancelling is not offered:
        // there is no Cancel button, the close box does nothing, and the default result is NO.
        boolean noButton = (getNavigator().isNavigatingByHistory()
                       || CNPClientMgr.isWorkspaceSwitchInProgress())? true:false;
        // Without a Cancel button, this default is what is returned if the pane gives no Integer
        // value.
        int usersChoice = (noButton)?JOptionPane.NO_OPTION:JOptionPane.CANCEL_OPTION;
        msg =  FixMessageFormat.format(msg, new String[]{wks_nm});
        Toolkit.getDefaultToolkit().beep();
        JOptionPane pane = new JOptionPane(msg,
                JOptionPane.QUESTION_MESSAGE,
                (noButton?JOptionPane.YES_NO_OPTION:JOptionPane.YES_NO_CANCEL_OPTION));
        JDialog dialog =
            pane.createDialog(WindowAdapter.getFrame((Container)parentContainer.getComponent()),
                bundle.getString("KFWy0009b"));
        dialog.setModal(true);
        dialog.setDefaultCloseOperation((noButton?JDialog.DO_NOTHING_ON_CLOSE:JDialog.DISPOSE_ON_CLOSE));
        dialog.setVisible(true);
        // Closing the dialog without a button leaves the value null or non-Integer, so the default
        // chosen above is kept.
        Object value = pane.getValue();
        if (value instanceof Integer)
            usersChoice = ((Integer)value).intValue();
        else
        {
            if (value != null)
            {
                func.print("Type is a "+value.getClass().getName());
            }
            else {
                func.print("usersChoice is null");
            }
        }
        if (func.isTracing(classOf.Detail))
        {
            if (usersChoice == JOptionPane.YES_OPTION)
                 func.print("Yes selected");
            if (usersChoice == JOptionPane.NO_OPTION)
              func.print("No selected");
            if (usersChoice == JOptionPane.CANCEL_OPTION)
              func.print("Cancel selected");
        }
        return func.exitFunction( usersChoice );
    }

    /** Return a WorkspaceFrame built with the workspace actions, base menu bar
     *  and base tool bar.
     *  @return the frame of this workspace.
     */
    private WorkspaceFrame createFrame()
    {
        Function func = unit.entry( entryOf.Public, "createFrame()" );
        // Actions must exist before the base menu and tool bar definitions are taken and before
        // the frame is built from them.
        initActions();
        menuBarDefinition = WorkspaceActions.getBaseMenuDefinition();
        toolBarDefinition = WorkspaceActions.getBaseToolBarDefinition();

        initAdapterTools();

        WorkspaceFrame wFr = WorkspaceFrame.make(this);
        // parentContainer must be set before any decorateFrame call, which casts it to
        // WorkspaceFrame.
        parentContainer = wFr;
        workspaceMenuDef = menuBarDefinition.getMenu( "KFW014" );
        return ((WorkspaceFrame)func.exitFunction(wFr));
    }

    /** Decorate the frame title with the proper caption to correspond to a workspace.*/
    public void decorateFrame()
    {
        Function func = unit.entry( entryOf.Public, "decorateFrame()" );
        StringBuffer sb = new StringBuffer();
        sb.append("  ");
        String wks_nm = NamedAttributeHelper.getNAME(this);
        if ( wks_nm != null ) sb.append( wks_nm );

        // sb is never null here; the check is for a caption that is still only the two leading
        // spaces.
        if (sb == null || sb.toString().equals("  "))
        {
            // workspace caption was not found, try model caption
            PBased selectedModelPBased = navigator.getSelectedModel();
            if (selectedModelPBased != null)
            {
                // A model without a caption appends "null", which then counts as a found caption.
                sb.append((String)selectedModelPBased.getProperty("-1022"));
                // The caption found from the model is stored on the workspace so later calls find
                // it directly.
                putProperty("-1022", sb.toString().trim());
            }
            if (sb == null || sb.toString().equals("  "))
            {
                // model caption was not found, use default product name
                sb.append(ResString.getString("CNP"));
                // The trimmed result is discarded, so the two leading spaces remain in the title.
                sb.toString().trim();
            }
        }
        User u = UserManager.getCurrentUser(); 
        sb.append(" - ");
        sb.append( appContext.getProperty("cnp.http.url.host") );
        sb.append(" - ");
        // The current user is assumed non-null here; no check is made.
        sb.append(u.getUserId());        
        if (u.isPermitted("KFW/WORKSPACE/*/ADMINMODE"))
        {
            sb.append("   ");
            sb.append(bundle.getString("ADMIN_MODE"));
        }
        decorateFrame( sb.toString() );

        if ( CNPGlobalAppContext.isDesktopClient() )
        {
            Image defImage = ResImage.getImage("CNP_ICON");
            Object image = getProperty("-3000");
            // Image lookup order: workspace "-3000", then the selected model's type, then the
            // model itself, then the product icon.
            if (image == null)
            {
                PBased selectedModel = navigator.getSelectedModel();
                if (selectedModel != null)
                {
                    image = ObjectTypeMgr.getProperty((Typed)selectedModel, "-3000");
                    if ( image == null)
                      image = selectedModel.getProperty("-3000", ResImage.getImage("CNP_ICON"));
                }
                else
                {
                    image = ResImage.getImage("CNP_ICON");
                }
            }
            if (image == null)
            {
                image = defImage;
            }
            else if (image instanceof String)
            {
                try
                {
                    image = ResImage.getImage((String)image);
                }
                catch (Exception e)
                {
                    image = defImage;
                }
            }
            // Any value that is neither String nor null must be an Image, or this cast throws.
            decorateFrame((Image)image);
        }
        func.exit();
    }

    void decorateFrame( PBased pb )
    {
        Function func = unit.entry( entryOf.Private, "decorateFrame(PBased)" );

        Object caption;
        if ((caption = pb.getProperty("-1022")) != null)
        {
            decorateFrame((String)caption);
        }
        else
           decorateFrame( ResString.getString( "CNP" ) );
                
        Image i = ResImage.getImage("CNP_ICON");
        Object image = null;
        Object image_prop;

        // A "-3000" value that is neither String nor Image, or a failed lookup, is ignored and the
        // product icon used.
        if ( (image_prop = pb.getProperty("-3000")) != null)
        {
            if ( image_prop instanceof String )
            {
                try
                {
                    image = ResImage.getImage((String)image_prop);
                }
                catch (Exception e)
                {
                }
            }
            else if ( image_prop instanceof Image )
            {
                image = ( Image )image_prop;
            }
        }

        if (image == null) image = i;

        decorateFrame((Image)image);
        func.exit();
    }

    void decorateFrame( String text )
    {
        Function func = unit.entry( entryOf.Private, "decorateFrame(String)" );

        // Only a desktop client has a WorkspaceFrame to retitle; the status bar title is updated
        // in every case.
        if ( CNPGlobalAppContext.isDesktopClient() )
            (( WorkspaceFrame )parentContainer).setTitle( text );
        setTitleStatus(text);

        func.exit();
    }

    private void setTitleStatus(String text)
    {
        Function func = unit.entry( entryOf.Private, "setTitleStatus(String)" );
        Adapter parent = getParentContainer();
        if (parent != null && parent instanceof WorkspaceFrame)
        {
            StatusBar statusBar = (( WorkspaceFrame )parent ).statusBar();
            if (statusBar != null)
            {
                // The label is created once and reused; the old one is removed before re-adding so
                // only one title slot exists at position 0.
                if ( title != null)
                    statusBar.removeComponent(title, 0);
                else
                    title = new JLabel();
                if (slot != null)
                    statusBar.removeComponent(slot);
                title.setFont(statusBar.getFont());
                title.setText(text + " ");
                title.setToolTipText(text);
                slot = statusBar.addComponent(title, 0);
                // The slot is sized to the label's preferred size after the text is set, so it
                // fits the new title.
                statusBar.setSlotSize(slot, title.getPreferredSize(), 1);
            }
        }
        func.exit();
    }
    
    void decorateFrame( Image image )
    {
        Function func = unit.entry( entryOf.Private, "decorateFrame(Image)" );

        (( WorkspaceFrame )parentContainer).setImage( image );
        func.exit();
    }
}
