/*
 * Builds an editor that shows a live preview of a client adapter beside the tree of edit adapters,
 * both inside one horizontal splitter that also supplies this adapter's own components. The
 * constructor creates the splitter, and initialize binds it to the app context. activate fills
 * slot 0 with a deep clone of the client adapter, wired to the edit model. It then fills slot 1
 * with the root of the edit graph built from a stored definition, and finally activates the
 * default editor. Apply and test events refresh the preview. updateClientAdapter can move the
 * client adapter onto a new context copied from the preview's context when their requests differ.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedRequest;
import candle.fw.pres.Adapter;
import candle.fw.pres.AdapterEvent;
import candle.fw.pres.AdapterModelListener;
import candle.fw.pres.Context;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResString;
import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;

public class PresentationEditAdapter extends EditAdapter implements AdapterModelListener
{
    private SplitterAdapter mainSplitterAdapter;
    private PresentationAdapter previewAdapter;

    /**
     * Trace unit shared by all instances; every method opens a Function from it on entry and
     * closes it with exit or exitFunction.
     */
    static Unit unit = null;

    /*   ---  Unit initialization: Does unit registration and trace classes initialization */
    static {
    unit = new Unit( "PresentationEditAdapter", "candle.fw.pres.adapters", "1.6" );
 }

    /**
     * Constructor
     */
    public PresentationEditAdapter()
    {
        super();
        Function func = unit.entry( entryOf.Public, "PresentationEditAdapter()" ) ;
        // The splitter is created here, not in activate, so getComponent and getLayoutComponent
        // have something to return before activation.
        mainSplitterAdapter = (SplitterAdapter) SplitterAdapter.make();
        mainSplitterAdapter.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        mainSplitterAdapter.setDividerLocation( 150);
        mainSplitterAdapter.setSplittable(false);
        // Registering the splitter as a sub adapter ties it into the base class's handling of
        // child adapters.
        addAdapter(mainSplitterAdapter);
        func.exit();
    }

    /**
     * Initialize the presentation edit adapter.
     */
    public Object initialize(MutablePBased objDef) throws InvalidObjException
    {
        // The base class initializes first so that appContext is available for the binding below.
        super.initialize(objDef);

        Function func = unit.entry( entryOf.Public, "initialize(MutablePBased)" ) ;


        // Without an app context the splitter is simply left unbound.
        if ( appContext != null )
            appContext.bindObject(mainSplitterAdapter);

        return func.exitFunction( (this) );
    }

    /**
    * State context group related addComponent method which is a no op for edit adapters.
    * @param  adapter   sub adapter to be added
    */
    public void addComponent(Adapter adapter)
        {
        }

    /**
     *  Activates the preview and edit branches
     */
    public void activate()
    {
        Function func = unit.entry( entryOf.Public, "activate()" ) ;
        //-----------------------------------------------------------------------
        // create and activate the preview tree.
        //-----------------------------------------------------------------------
        Font labelFont = new Font("SansSerif",Font.PLAIN,12);
        JPanel previewPanel = new JPanel(new BorderLayout());
        previewPanel.setBorder(BorderFactory.createTitledBorder(
                                BorderFactory.createEtchedBorder(),
                                ResString.getString("PREVIEW"),
                                TitledBorder.LEFT,
                                TitledBorder.DEFAULT_POSITION, labelFont,
                                Colors.borderTextForeground()));
        // When no preview can be made (no client adapter, or cloning failed), this block is
        // skipped and the panel is never added, but the edit tree is still built below.
        previewAdapter = createPreviewAdapter();
        if (previewAdapter!=null)
        {
            // The preview's popup is disabled, which keeps it display-only.
            previewAdapter.setPopupEnabled(false);
            previewPanel.add( createTitleBar( previewAdapter) , BorderLayout.NORTH );
            previewPanel.add( (Component) previewAdapter.getLayoutComponent(), BorderLayout.CENTER);

            // The wrapping panel is given the same minimum size as the preview component it holds.
            previewPanel.setMinimumSize(((Component)previewAdapter.getLayoutComponent()).getMinimumSize() );

            // Index 0 is the preview slot; getPreviewAdapter reads the adapter back from this
            // slot.
            mainSplitterAdapter.addComponent(previewPanel, previewAdapter, 0);
            setEditDef(previewAdapter);
            // Listening here lets adapterModelChanged make the edit adapters follow any new model
            // on the preview.
            previewAdapter.addAdapterModelListener(this);
        }

        //-----------------------------------------------------------------------
        // create and activate the edit tree.
        //-----------------------------------------------------------------------
         createAdapterGraph();
         //-----------------------------------------------------------------------
         // activate the default editor in the edit tree
         //-----------------------------------------------------------------------
         activateDefaultEditor();




        func.exit();
    }


    /**
     *  This method instantiates the Adapter Graph described by an internal
     *  adapter definition and the corresponding appropriate adapter for the
     *  definition.
     */
    protected void createAdapterGraph()
    {
        Function func = unit.entry( entryOf.Public, "createAdapterGraph()" ) ;

        // The edit tree's definition is stored under property "-4001" and is cast to
        // MutablePBased.
        MutablePBased definition = (MutablePBased) getProperty( "-4001" );

        try {
            setCNPWindowName(definition);
            // Any failure while building or casting the root is caught below and only traced, so
            // the edit slot stays empty.
            PresentationAdapter rootAdapter = (PresentationAdapter) ObjectFactory.make(definition);
            // Component state is loaded and listeners are registered before the root enters the
            // splitter at index 1; the overloaded createAdapterGraph then builds the children from
            // the same definition.
            rootAdapter.updateComponentFromState();
            rootAdapter.registerComponentListeners();

            rootAdapter.setSplittable(false);

            mainSplitterAdapter.addAdapter(rootAdapter,1);

            createAdapterGraph(rootAdapter, definition);
        }
        catch (Exception cge)
        {
            if (func.isTracing( classOf.Error ) )
            {
                func.print("EXCEPTION: UnknownException --> Error constructing root of Graph, Exception: " + cge.toString());
                func.print("EXCEPTION: Def to evaluate: " + definition.toString());
            }
        }
        func.exit();
    }

    /**
     * Builds the title bar panel shown above the preview adapter.
     */
    private JComponent createTitleBar(PresentationAdapter pa)
    {
        JPanel tb = new JPanel(new BorderLayout());
        // The title bar content comes from the splitter, so the preview's title matches the
        // splitter's title styling.
        tb.add(mainSplitterAdapter.buildTitleBar(pa));
        tb.setBackground(SplitterAdapter.adpTitleBarBKColor);
        return tb;
    }

     /**
     * Clone the linked client adapter to create and return the preview adapter
     * @return PresentationAdapter the preview adapter cloned.
     */
    private PresentationAdapter createPreviewAdapter()
    {
        Function func = unit.entry( entryOf.Private, "createPreviewAdapter()" ) ;
        PresentationAdapter pa = null;
        try
        {
            Adapter a1= getClientAdapter();
            if (a1 != null)
            {
                // Property "-4064" is set on the client adapter only for the length of cloneDeep,
                // then removed. If cloneDeep throws, control jumps to the catch and this removal
                // does not run.
                a1.putProperty("-4064", Boolean.TRUE);
                pa = (PresentationAdapter) a1.cloneDeep();
                // A table clone has column reordering turned off.
                if (pa instanceof TableAdapter)
                {
                    ((TableAdapter)pa).setReorderingAllowed(false);
                }
                a1.removeProperty("-4064");
                if (pa != null)
                {
                    // The clone keeps a reference to its source client adapter under property
                    // "-4066".
                    pa.putProperty("-4066",a1);
                    pa.setSplittable(false);
                    // The clone shows the editor's edit model rather than the client's model, so
                    // edits are visible in the preview.
                    pa.setModel(getEditModel());
                    pa.updateComponentFromModel();
                    pa.setRowCursorFeature(false);
                }
            }
        } catch (Exception e)
        {
            if (func.isTracing( classOf.Error ) )
            {
                func.print("EXCEPTION: UnknownException --> " + e);
                func.print("EXCEPTION: Adapter to be cloned: " + getClientAdapter().toString());
            }
        }
        // The result is null if there is no client adapter or any step threw.
        return (PresentationAdapter) func.exitFunction( pa );
    }

    /**
     * This method activates the default editor in the edit tree.
     */
    private void activateDefaultEditor()
    {
        Function func = unit.entry( entryOf.Public, "activateDefaultEditor()" ) ;
        // If there is no default editor, nothing is activated.
        EditAdapter wkspAdapter = getDefaultEditor();
        if ( wkspAdapter != null )
        {
            wkspAdapter.activate();
        }

        func.exit();
    }

    /**
     *  returns the top level presentation adapter in the preview tree.
     */
    public PresentationAdapter getPreviewAdapter()
    {
        return (PresentationAdapter)mainSplitterAdapter.getAdapter(0);
    }

    /**
     *  OK handler for the editor.
     */
    public void editOk(EditEvent edtEv)
    {
        // This calls the base class apply handler directly, bypassing this class's editApply
        // override, so the preview is not refreshed here.
        super.editApply(edtEv);
    }

    /**
     * Close handler for the editor
     */
    public void editClose(EditEvent edtEv)
    {
        super.editOK(edtEv);
    }

    /**
     *  Edit Apply handler for the editor.
     */
    public void editApply(EditEvent edtEv)
    {
        Function func = unit.entry( entryOf.Public, "editApply(EditEvent)" ) ;
        super.editApply(edtEv);
        // The preview is read from splitter slot 0 rather than from the previewAdapter field.
        PresentationAdapter previewTree =(PresentationAdapter) getPreviewAdapter();
        if (previewTree != null)
        {
            // After apply, only the model data is pushed back into the preview.
            previewTree.updateComponentFromModel();
        }
        func.exit();
    }

    /**
     *  Edit Test handler for the editor.
     */
    public void editTest(EditEvent edtEv)
    {
        Function func = unit.entry( entryOf.Public, "editTest(EditEvent)" ) ;
        super.editTest(edtEv);
        PresentationAdapter previewTree =(PresentationAdapter) getPreviewAdapter();
        if (previewTree != null)
        {
            // Test refreshes both state and model, in that order, so the preview also reflects
            // state changes being tested.
            previewTree.updateComponentFromState();
            previewTree.updateComponentFromModel();
        }
        func.exit();
    }

    /**
     * Update the client adapter if needed with a new context and model.
     */
    protected void updateClientAdapter()
    {
        Function func = unit.entry( entryOf.Private, "updateClientAdapter()" ) ;
        Adapter clientAdapter = getClientAdapter();

        // The client adapter may be null; then no context or model is changed.
        if((previewAdapter!=null) && (clientAdapter != null))
        {
            Context previewCtx = previewAdapter.getContext();
            Context clientCtx = clientAdapter.getContext();

            // Both contexts must exist; otherwise nothing is changed here apart from the base
            // class call at the end.
            if((previewCtx!=null) && (clientCtx != null))
            {
                if (FW_Utility.checkPBased(previewCtx, clientCtx))
                {
                    getNavigator().getCurrentWorkspace().setWorkspaceChanged(true);
                }

                //  get requests for both contexts
                PBasedRequest previewReq = previewCtx.getModelRequest();
                PBasedRequest clientReq  = clientCtx.getModelRequest();

                // If the client adapter can accept a request change
                if (previewReq != null && clientReq != null && clientAdapter.adapterAllowsNewContext())
                {
                    // Equal requests leave the client's current context untouched.
                    if (!previewReq.equals(clientReq) )
                    {
                        //   detach the client adapter from its old context
                        ContextGroup ctxGroup = clientCtx.getContextGroup();
                        CNPAppContext muxCtx = clientAdapter.getAppContext();
                        // The client is detached from its old context and rebound to its app
                        // context before the new context is attached.
                        clientCtx.removeAdapter(clientAdapter);
                        if (muxCtx != null)
                        {
                            muxCtx.bindObject(clientAdapter);
                        }
                        //  create a new context using preview context
                        Context newCtx = new Context(ctxGroup, clientAdapter);
                        newCtx.setProperties(previewCtx.getProperties());
                        // The result is cleared on the preview request itself before it is copied
                        // into the new request.
                        previewReq.setResult(null);
                        newCtx.setModelRequest(new PBasedRequest(previewReq, false));
                        clientAdapter.setContext(newCtx);
                        clientAdapter.setModel(previewCtx.getModel());
                    }
                }
            }
        }

        // The base class update runs in every case, after any context swap.
        super.updateClientAdapter();
        func.exit();
    }

    public Object getComponent()
    {
        // The splitter's component is returned, so the whole editor, preview and edit tree,
        // appears as a single component.
        return mainSplitterAdapter.getComponent();
    }


    public Object getLayoutComponent()
    {
        return mainSplitterAdapter.getLayoutComponent();
    }


    public void adapterModelChanged( AdapterEvent ae)
    {
        Function func = unit.entry( entryOf.Public, "adapterModelChanged(AdapterEvent)" ) ;
        // The preview's current model becomes the edit model, and the edit adapters are reset to
        // use it.
        setEditModel(previewAdapter.getModel());
        resetEditAdapters();
        func.exit();
    }

    /**
     * Clean up. Remove all sub-references.
     */
    public void cleanup()
    {
        Function func = unit.entry( entryOf.Public, "cleanup()" ) ;
        // The base class cleans up first; the splitter is then cleaned up and released.
        super.cleanup();
        if (mainSplitterAdapter!= null)
        {
            mainSplitterAdapter.cleanup();
            mainSplitterAdapter = null;
        }
        if (previewAdapter != null)
        {
            // The listener is removed before end so that ending the preview cannot call back into
            // adapterModelChanged.
            previewAdapter.removeAdapterModelListener(this);
            previewAdapter.end();
            previewAdapter = null;
        }
        func.exit();
    }
}
