package candle.fw.pres;
import candle.fw.model.FactoryBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.pres.dialogs.HistoryConfiguration;
import candle.fw.pres.dialogs.HistoryConfigurationDialog;
import candle.fw.pres.dialogs.ManagedSystemListDialog;
import candle.fw.pres.dialogs.QuerySelectionDialog;
import candle.fw.pres.dialogs.SituationPropertiesDialog;
import candle.fw.pres.dialogs.UserAdministrationDialog;
import candle.fw.pres.dialogs.workflow.WorkflowEditorDialog;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.ObjectContainer;
import candle.fw.util.Timed;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.TraceOptionsDialog;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SoundManager;
import com.objectspace.jgl.Sequence;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Window;
import java.util.ResourceBundle;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Workspace extends PBasedModel
	implements 
		FactoryBased, 
		WorkspaceLayoutNotifier, 
		ActionAdapterListener, 
		PBasedModel.Listener, 
		Timed,
		WorkplacePeer,
		LinkSourcePeer,
		ObjectContainer,
		AppContextBindable
{
	private transient WorkspaceFrame wsF = null;
	private transient PresentationAdapter parentContainer;
	private transient CNPAppContext appContext;
	
	private transient Navigator navigator;
	static Unit unit;
	private static Bundle bundle;
	private static ResourceBundle msgBundle;
	private transient Workplace wkplace;
	private transient AdapterLayoutMgr layoutMgr;
	private transient ContextGroup ctxGroup;
	
	private PBased requestDef;

	private transient boolean skipCollapseNavigator = false;
	private transient boolean skipMaxAdapter = false;
	
	private transient ActionDispatcher actionDispatcher;
	
	// Adapter type chosen for select and place
	private transient AdapterType selectAndPlaceAdapterType;
		
	/**
	 * Dispatches one action code from a menu, toolbar or other action adapter. Codes at or below
	 * -2000 switch workspaces; other codes go through the switch, and codes it does not list do
	 * nothing but trace.
	 */
	public void actionPerformed(ActionAdapterEvent evt)
	{
		Function function = this.unit.entry(entryOf.Public,
				"actionPerformed(ActionAdapterEvent)");
		// The workplace is fetched again on every event, so the toolbar, status bar and sound
		// cases write to the current one.
		this.wkplace = Workplace.getWorkplace();

		// Actions at or below -2000 select a workspace
		if (evt.getAction() <= -2000) 
		{
			// The layout adapter's properties are reset before the save prompt, so this runs even
			// when the user then cancels.
			resetPropertyPool(this.navigator.getLayoutAdapter());
			
			// Cancelling the save prompt leaves the current workspace in place; any other answer,
			// saved or not, goes on to the switch.
			int save = handleSwitchWorkspace();			
			if (save != JOptionPane.CANCEL_OPTION)
				this.navigator.selectWorkspace(
					(String)this.navigator.getCurrentContext().
						getProperty("-1020"),
					this.navigator.getSelectedModel(),
					(PBased)evt.getObjSource());
		}
		else 
		{
			switch (evt.getAction())
			{
				case 0:
					if (function.isTracing(classOf.Detail))
						function.print("NEW_WINDOW action performed");
					CNPClientMgr.openCNPWindow(this);					
					JR_Utility.gc();
					break;

				case 25:
					if (function.isTracing(classOf.Detail))
						function.print("BACKWARD action performed");
					this.navigator.goBack();
					break;
				case 26:
				{
					if (function.isTracing(classOf.Detail))
						function.print("BACKWARD_LIST action performed");
					Component c = (Component)evt.getActionEvent().getSource();
					// The popup point's x is the negated parent height and its y is the button
					// height. For example, a 24 pixel high toolbar and a 20 pixel button give
					// (-24, 20). This assumes the source component has a parent.
					this.navigator.showBackHistory((Component)evt.getActionEvent().getSource(),  
						new Point(0 - c.getParent().getSize().height, c.getSize().height));
				}
				break;

				case 30:
				case 60:
				case 300:
				case 325:
				case 900:
				case 3600:
					if (function.isTracing(classOf.Detail))
						function.print("SECSnnn or ON_DEMAND action performed");
					long interval = evt.getAction();

					// 325 is the on-demand code; every other listed code is used directly as the
					// refresh interval. For example, 300 is stored and passed to startAutoRefresh
					// as 300L.
					if (interval == 325L)
					{
						// On demand: drop the refresh interval property and stop
						// automatic refresh.
						removeProperty("-2021");
						stopAutoRefresh();
						this.setWorkspaceChanged(true);
					}
					else // Other than ON_DEMAND action.
					{
						// Store the refresh interval and start automatic refresh.
						putProperty("-2021",
							interval); 
						startAutoRefresh(interval);
						this.setWorkspaceChanged(true);
					}
					break;
				case 50:
					if (function.isTracing(classOf.Detail))
						function.print("FORWARD action performed");
					this.navigator.goForward();
					break;
				case 51:
				{
					if (function.isTracing(classOf.Detail))
						function.print("FORWARD_LIST action performed");
					Component c = (Component)evt.getActionEvent().getSource();
					this.navigator.showForwardHistory((Component)evt.getActionEvent().getSource(),  
						new Point(0 - c.getParent().getSize().height,
								c.getSize().height));
				}
				break;

				case 105:
					if (function.isTracing(classOf.Detail))
						function.print("SAVE_WORKSPACE action performed");
					// The workspace is saved only when checkReadOnlyWorkspaceSave answers YES;
					// other answers leave it unsaved and the menu unchanged.
					if (checkReadOnlyWorkspaceSave() == JOptionPane.YES_OPTION)
					{
						saveWorkspace(true);
						updateMenu();
					}
					break;
				case 110:
				{
					if (function.isTracing(classOf.Detail)){
						function.print("SAVE_WORKSPACE_AS action performed");
					}
					
					// In the URL-enabled browser client, the context group's adapters are
					// deactivated before the URL for requestDef is built and published.
					saveNewWorkspace();
					if (CNPGlobalAppContext.isURLEnabledBrowserClient()){
						if (ctxGroup != null)
							ctxGroup.deactivateAdapters();
						createAndPublishSearchableURL(requestDef);
					}
					
				}
					break;
				case 113:
					if (function.isTracing(classOf.Detail))
						function.print("RESTORE_ORIGINAL_WORKSPACE action performed");
					// Only YES restores. It calls deleteWorkspace(false), where the delete action
					// below passes true. Every other answer, including closing the dialog, does
					// nothing.
					switch (JOptionPane.showOptionDialog(
							WindowAdapter.getFrame((java.awt.Container)parentContainer.getComponent()),
							msgBundle.getString("WORKSPACE_RESTORE_CONFIRM_TEXT"),
							bundle.getString("KFWy0008"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null, null, null))
						{
						case JOptionPane.YES_OPTION:
							deleteWorkspace(false);
							break;
						case JOptionPane.NO_OPTION:
						case JOptionPane.CANCEL_OPTION:
						case JOptionPane.CLOSED_OPTION:
							break;
						}
					break;
				case 114:
					if (function.isTracing(classOf.Detail))
						function.print("DELETE_WORKSPACE action performed");
					switch (JOptionPane.showOptionDialog(
							WindowAdapter.getFrame((java.awt.Container)parentContainer.getComponent()),
							msgBundle.getString("WORKSPACE_DELETE_CONFIRM_TEXT"),
							bundle.getString("KFWy0006"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null, null, null))
						{
						case JOptionPane.YES_OPTION:
							deleteWorkspace(true);
							break;
						case JOptionPane.NO_OPTION:
						case JOptionPane.CANCEL_OPTION:
						case JOptionPane.CLOSED_OPTION:
							break;
						}
					break;

				case 116:
				{
					if (function.isTracing(classOf.Detail))
						function.print("PRINT_PREVIEW action performed");
					// The component is read now, but printing is queued on the Swing event thread,
					// so it runs after this handler returns. The true flag is what sets preview
					// apart from the plain print below.
					final Component comp = (Component) (layoutMgr.rootAdapter()).getComponent();
					javax.swing.SwingUtilities.invokeLater(
							new Runnable()
							{
								public void run()
								{
									layoutMgr.rootAdapter().print(comp, true);
								}
							});
				}
					break;
				case 117:
				{
					if (function.isTracing(classOf.Detail))
						function.print("PRINT_WORKSPACE action performed");
					final Component comp = (Component) (layoutMgr.rootAdapter()).getComponent();
					javax.swing.SwingUtilities.invokeLater(
							new Runnable()
							{
								public void run()
								{
									layoutMgr.rootAdapter().print(comp, false);
								}
						 });
				}
					break;

				case 120:
					if (function.isTracing(classOf.Detail))
						function.print("CLOSE_WINDOW action performed");
					// The window is closed and ended only when the user did not cancel and the
					// client manager agrees to detach this app context.
					int save = handleSwitchWorkspace();
					if (save != JOptionPane.CANCEL_OPTION)
					{
						if (CNPClientMgr.detachCNPWindow(this.appContext))
						{
							((WindowAdapter)parentContainer).close();
							((WindowAdapter)parentContainer).end();
						}
					}
					break;
				case 125:
					if (function.isTracing(classOf.Detail))
						function.print("EXIT_CNP action performed");
					// This reuses the local declared in the close window case; switch cases share
					// one scope.
					save = handleSwitchWorkspace();
					if (save != JOptionPane.CANCEL_OPTION)
						CNPClientMgr.terminate(appContext);
					break;

				case 126:
					if (function.isTracing(classOf.Detail))
						function.print("TRACE_OPTIONS action performed");
					TraceOptionsDialog dialog =
						new TraceOptionsDialog(
							WindowAdapter.getFrame((java.awt.Container)parentContainer.getComponent()), 
								false);
					dialog.show();
					break;

				case 200:
					if (function.isTracing(classOf.Detail))
						function.print("PROPERTIES action performed");
				{
					// Properties and history configuration are mutually exclusive. Both actions
					// are disabled, auto refresh is paused and refresh options are greyed out
					// until the dialog returns, and then each step is undone in reverse.
					UIFeedbackMgr.setForegroundBusy(
						(Component)parentContainer.getComponent(), true, false, false);
					ActionAdapter action = actionDispatcher.getAction(200);
					ActionAdapter refreshAction;
					if (action!=null)
						action.setEnabled(false);
					refreshAction = actionDispatcher.getAction(240);
					if (refreshAction!=null)
						refreshAction.setEnabled(false);
					if (ctxGroup!=null)
						ctxGroup.pauseAutoRefresh();
					enableRefreshOptions(false);
					processPropertiesAction(evt);
					// Unlike the guarded disable above, this re-enable does not check for null, so
					// it fails if action 200 is not registered.
					actionDispatcher.getAction(200).setEnabled(true);
					if (refreshAction!=null)
						refreshAction.setEnabled(true);
					UIFeedbackMgr.setForegroundBusy(
						((Component)parentContainer.getComponent()), false, true, false);
					enableRefreshOptions(true);
					// Auto refresh is resumed only when it was active, so a workspace set to on
					// demand stays stopped.
					if ((isAutoRefreshActive())&&(ctxGroup!=null))
						ctxGroup.resumeAutoRefresh();
				}
					break;
				case 240:
				{
					if (function.isTracing(classOf.Detail))
						function.print("HISTORY_CONFIG action performed");
					UIFeedbackMgr.setForegroundBusy(
							(Component) this.parentContainer.getComponent(), 
							true, false, false);
				
					ActionAdapter action = actionDispatcher.getAction(240);
					ActionAdapter refreshAction;
					if (action!=null)
						action.setEnabled(false);
					refreshAction = actionDispatcher.getAction(200);
					if (refreshAction!=null)
						refreshAction.setEnabled(false);			
					if (ctxGroup!=null)
						ctxGroup.pauseAutoRefresh();
					enableRefreshOptions(false);					
					
					PBasedPanelDataPool pool = new PBasedPanelDataPool();
				
					PBased setTableConfig = null;
					PBased initRequest;					
					// Each request is built in its own try block, so a failure is only traced and
					// the dialog still opens with whatever the pool holds.
					try {
						initRequest = HistoryConfiguration.makeRequest(
								"HISTORY", 
								0, 
								"-16800", 
								null);
						setTableConfig = initRequest;
						HistoryConfiguration.setHCServerVersion(initRequest);
						HistoryConfiguration.addCMSListToPool(initRequest, pool);
						HistoryConfiguration.addProductListToPool(initRequest, pool);
						HistoryConfiguration.addTableListToPool(initRequest, pool, false);
					} catch(Exception e) {
						if (function.isTracing(classOf.Error)) {
							function.print("EXCEPTION: Dialogue initialization request1 failed: " + e.toString());
						}
					}
			
					try {
						PropertySet initPS = new PropertySet();
						// The column request uses the first entry of the table list from the first
						// request. If that request failed, setTableConfig is still null, the
						// resulting exception is caught, and no column list is added.
						initPS.putProperty("-16805",
							(String)((Sequence)
							setTableConfig.getProperty("-16802")).at(0));
						PBased initTableColumns = HistoryConfiguration.makeRequest(
							"HISTORY", 
							0, 
							"-16807", 
							initPS);
						HistoryConfiguration.addTableListToPool(initTableColumns, pool, true);
					} catch(Exception e) {
						if (function.isTracing(classOf.Error)) {
							function.print("EXCEPTION: Dialogue initialization request2 failed: " + e.toString());
						}			
					}
			
					HistoryConfigurationDialog hc = new HistoryConfigurationDialog(
						WindowAdapter.getFrame((java.awt.Container)parentContainer.getComponent()),						
						null, this.appContext, pool); 
					hc.setVisible(true);
				
					JR_Utility.gc();
				
					action = actionDispatcher.getAction(240);
					if (action!=null)
						action.setEnabled(true);
					refreshAction = actionDispatcher.getAction(200);
					if (refreshAction!=null)
						refreshAction.setEnabled(true);
					UIFeedbackMgr.setForegroundBusy(
						((Component)parentContainer.getComponent()), false, true, false);
					enableRefreshOptions(true);
					if ((isAutoRefreshActive())&&(ctxGroup!=null))
						ctxGroup.resumeAutoRefresh();						
				}
					break;
					
				case 250:
					if (function.isTracing(classOf.Detail))
						function.print("ADMINISTER_USERS action performed");

					UserAdministrationDialog.make(
						WindowAdapter.getFrame((java.awt.Container)parentContainer.getComponent()));
					break;

				case 260:
				{
					if (function.isTracing(classOf.Detail))
						function.print("QUERY_MANAGEMENT action performed");
					try
					{
						QuerySelectionDialog queryDialog =
							new QuerySelectionDialog(
									WindowAdapter.getFrame((java.awt.Container)this.parentContainer.getComponent()),
									ctxGroup, null, null,
								(Window) javax.swing.SwingUtilities.getAncestorOfClass(
										Class.forName("java.awt.Window"),
										(java.awt.Container)this.parentContainer.getComponent()), 
								false, true);
						queryDialog.run();
					} catch (Exception e)
					{
						if (function.isTracing(classOf.Error))
							function.print("EXCEPTION:"
									+ "initializing Queries Dialog: " + e.toString());
					} finally
					{
						// This clears the busy state in every outcome, including a failed dialog
						// construction. This two-flag overload differs from the four-flag calls
						// used elsewhere.
						UIFeedbackMgr.setForegroundBusy(
								(Component) this.parentContainer.getComponent(),
								false, false);
					}
						
				}
					break;
					
				case 270:
					if (function.isTracing(classOf.Detail))
						function.print("WORKFLOW_EDITOR action performed");
				{
						new WorkflowEditorDialog(
								WindowAdapter.getFrame((java.awt.Container) this.parentContainer.getComponent()),
								null, null, this);
				}
						break;
						
				case 280:
					if (function.isTracing(classOf.Detail))
						function.print("SITUATION_EDITOR action performed");
					{
						CNPClientMgr.getNavigator(this.appContext);
						SituationPropertiesDialog situationDialog = SituationPropertiesDialog.make((java.awt.Container) this.parentContainer
										.getComponent(),
										new PBasedModel(), this, true);
						situationDialog.init();
						situationDialog.run();
					}
					break;
				case 285:
					if (function.isTracing(classOf.Detail))
						function.print("MSL_EDITOR action performed");
					{
						ManagedSystemListDialog mslDialog = ManagedSystemListDialog.make((java.awt.Container)parentContainer.getComponent(), this);
						mslDialog.init();
						mslDialog.run();
					}
					break;

				case 296:
					if (function.isTracing(classOf.Detail))
						function.print("TOOLBAR action performed");
				{
					ActionAdapter refreshAction = ((ActionAdapter)evt.getSource());
					if (refreshAction != null)
					{
						// Each toggle case flips the selection itself and then applies the new
						// state, so the action's selected flag is the stored truth.
						boolean value = (!(refreshAction.isSelected()));
	
						refreshAction.setSelected(value);
						wsF.showToolBar(value);
						// The flag is stored in the workplace so that the setting persists when it
						// is saved just below.
						wkplace.putProperty("-19000", new Boolean(value));
					}
				
					// These flags tell the re-render to keep the navigator and maximized adapter
					// as they are while the frame changes. The workplace is then saved whether or
					// not the toggle ran.
					skipCollapseNavigator = true;
					skipMaxAdapter = true;
					renderWorkspace();
					wkplace.saveWorkplace(1, null);
				}
					break;
					
				case 305:
	                 if (function.isTracing(classOf.Detail))
	                	 function.print("SPLIT_PANE_TOOLBAR action performed");
	             {
	                 ActionAdapter refreshAction = ((ActionAdapter)evt.getSource() );
	                 if (refreshAction != null)
	                 {
	                        boolean value = (!(refreshAction.isSelected()));

	                        refreshAction.setSelected(value);
	                        updateSplitPaneToolbarOptions(value);
	                 }
	             }
	                 break;
					
				case 310:
					if (function.isTracing(classOf.Detail))
						function.print("STATUS_BAR action performed");
				{
					ActionAdapter refreshAction = ((ActionAdapter)evt.getSource() );
					if (refreshAction != null)
					{
						boolean value = (!(refreshAction.isSelected()));
	
						refreshAction.setSelected(value);
						wsF.showStatusBar(value);
						wkplace.putProperty("-19001", new Boolean(value));
					}
					
					skipCollapseNavigator = true;
					skipMaxAdapter = true;
					renderWorkspace();
					wkplace.saveWorkplace(1, null);
				}
					break;

				case 315:
					if (function.isTracing(classOf.Detail))
						function.print("REFRESH_MODEL action performed");
					refreshModels(1);
					break;

				case 350:
					if (function.isTracing(classOf.Detail))
						function.print("RELOAD_WORKSPACE action performed");
					break;

				case 360:
					if (function.isTracing(classOf.Detail))
						function.print("MUTE_SOUND action performed");
				{
					ActionAdapter refreshAction = ((ActionAdapter)evt.getSource() );
					if (refreshAction != null)
					{
						boolean value = (!(refreshAction.isSelected()));
	
						refreshAction.setSelected(value);
						SoundManager.setMuteSound(value);
						updateMuteOptions(value);
						// Muting takes effect globally at once; it is also stored and saved so
						// that it persists with the workplace.
						wkplace.putProperty("-19004", new Boolean(value));
					}
					wkplace.saveWorkplace(1, null);
				}
					break;
					
				case 365:
					if (function.isTracing(classOf.Detail))
						function.print("SHOW_NAVIGATOR action performed");
				{
					ActionAdapter refreshAction = ((ActionAdapter)evt.getSource());
					if (refreshAction != null)
					{
						boolean value = (!(refreshAction.isSelected()));
						refreshAction.setSelected(value);
							
						// Selecting restores the navigator; deselecting hides it. Nothing is saved
						// here, unlike the other toggles.
						if (value)
							restoreNavigator();
						else hideNavigator();
							
					}
				}
				break;
	
				case 355:
					if (function.isTracing(classOf.Detail))
						function.print("STOP_REQUEST action performed");
					if (this.ctxGroup != null)
						this.ctxGroup.cancelAllRequests();
					break;

				case 335:
					if (function.isTracing(classOf.Detail))
						function.print("PAUSE_RESUME_AUTO_REFRESH action performed");
				{
					ActionAdapter action = actionDispatcher.
						getAction(335);
					if (action != null)
					{
						ActionAdapter resumeAction = actionDispatcher.getAction(
							345);
						// Both actions sharing one resource group means the control currently
						// shows the resume state, so this press resumes. It assumes action 345
						// exists whenever action 335 does.
						if (action.getResourceGroup() == resumeAction.getResourceGroup())
						{
							// if these are equal then we need to 'resume' the auto refresh
							// cycle...
							resumeAutoRefresh();
						}
						else pauseAutoRefresh();
					}
				}
					break;
				case 505:
					if (function.isTracing(classOf.Detail))
						function.print("PRESENTATION_ACTION action performed");
					
					// This only arms select and place: it shows a hand busy cursor and records the
					// adapter type to place. Busy state stays on after this handler returns.
					UIFeedbackMgr.setForegroundBusyCursor(
							Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
					UIFeedbackMgr.setForegroundBusy(
							(java.awt.Component) this.parentContainer.getComponent(),
							true, false, false);
					this.selectAndPlaceAdapterType = (AdapterType) evt.getObjSource();
					if (function.isTracing(classOf.Detail))
					{
						// These lookups run only when detail tracing is on. With tracing on, a
						// null object source fails here.
						String atId = (String)selectAndPlaceAdapterType.getProperty("-1020");
						String atType = (String)selectAndPlaceAdapterType.getProperty("-1021A");
						function.print("Will be placing AdapterType: " + atId + " Type: " + atType); 						
					}									
					break;		
				case 400:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_INDEX action performed");
					HelpManager.loadTopic("kfw.menu.index", null);
					break;
				case 401:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_CONTENTS action performed");
					HelpManager.loadTopic("kfw.menu.contents", null);
					break;
				case 402:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_WELCOME action performed");
					HelpManager.loadTopic("kfw.menu.welcome", null);
					break;
				case 403:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_PROBLEM_DETERMINATION action performed");
					HelpManager.loadTopic("kfw.menu.problemdetermination", null);
					break;
				case 410:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_PRODUCT_TOUR action performed");
					HelpManager.loadTopic("kfw.menu.tour", null);
					break;
				case 411:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_FAQ action performed");
					HelpManager.loadTopic("kfw.menu.faq", null);
					break;
				case 420:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_CNP_USERS action performed");
					HelpManager.loadTopic("kfw.menu.cnpusers", null);
					break;
				case 421:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_DM_USERS action performed");
					HelpManager.loadTopic("kfw.menu.dmusers", null);
					break;
				case 430:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_ONLINE_SUPPORT action performed");
					HelpManager.loadTopic("kfw.menu.support", null);
					break;
				case 431:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_VENDOR_INFO_CENTER action performed");
					HelpManager.loadTopic("kfw.menu.infocenter", null);
					break;
				case 432:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_CONTACTING_VENDOR_SW_SUPPORT action performed");
					HelpManager.loadTopic("kfw.menu.contactingsupport", null);
					break;
				case 433:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_TROUBLESHOOTING action performed");
					HelpManager.loadTopic("kfw.menu.troubleshooting", null);
					break;
				case 434:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_SEARCHING_KNOWLEDGE_DB action performed");
					HelpManager.loadTopic("kfw.menu.searching_knowledge", null);
					break;
				case 435:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_OBTAINING_FIXES action performed");
					HelpManager.loadTopic("kfw.menu.obtaining_fixes", null);
					break;					
				case 440:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_ABOUT_CNP action performed");
					// About shows the splash screen rather than a help topic.
					candle.fw.pres.CNPClientMgr.showSplash(0);
					break;
			}
		}
		// Every path that returns normally reaches this trace exit. An exception thrown from a
		// case skips it.
		function.exit();
	}
}
