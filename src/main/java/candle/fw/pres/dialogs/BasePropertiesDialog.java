/*
 * Base for a properties dialog that lays its content out in a vertical splitter: slot 0 holds a
 * navigator adapter (a tree by default) and slot 1 holds an edit adapter or another presentation
 * adapter. The dialog registers itself as the navigator's model-select listener. Static helpers
 * build help panels, either a titled text and icon panel or an embedded browser with a mini
 * toolbar, and route help text to them. The browser lives in one static field shared by every
 * instance, so building a URL helper panel or calling cleanup on any dialog affects all of them.
 * setNavigatorModel needs a navigator set first, and after cleanup the splitter-based methods can
 * no longer be used.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.ModelEvent;
import candle.fw.model.ModelSelectListener;
import candle.fw.model.PBasedModel;
import candle.fw.pres.Adapter;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.pres.adapters.PanelAdapter;
import candle.fw.pres.adapters.SplitterAdapter;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.pres.adapters.TreeCellRendererAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPAppContext;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

public abstract class BasePropertiesDialog extends DialogAdapter
    implements ModelSelectListener
{
    /**
     * Trace unit shared by all instances; it is created in the static initializer at the bottom of
     * the class, so it exists before any constructor traces through it.
     */
    static Unit unit = null;

    private SplitterAdapter mainSplitterAdapter;
    private PresentationAdapter navigatorAdapter;

    /**
     *
     * @param parent container
     * @param isModal boolean
     * @param menutype int
     * @param hasTabToMenus boolean
     *
     */
    public BasePropertiesDialog(Container parent, boolean isModal, int menutype, boolean hasTabToMenus)
    {
        // Delegates with a freshly made tree adapter as the navigator. The trace entry here is
        // recorded only after the five-argument constructor has finished, so it appears after that
        // constructor's own trace.
        this(parent, isModal, menutype, hasTabToMenus, TreeAdapter.make());
        unit.entry(entryOf.Public,"BasePropertiesDialog(Container,boolean,int,boolean").exit();
    }

    /**
     *
     * @param parent container
     * @param isModal boolean
     * @param menutype int
     * @param hasTabToMenus boolean
     * @param navigatorAdapter PresentationAdapter
     */
    public BasePropertiesDialog(Container parent, boolean isModal, int menutype, boolean hasTabToMenus, PresentationAdapter navigatorAdapter)
    {
      super(parent, isModal, menutype, hasTabToMenus);
      // In this constructor the parameter navigatorAdapter shadows the field, so the null check
      // below tests the argument, not the field.
      Function unitFunc = unit.entry(entryOf.Public,"BasePropertiesDialog(Container,boolean,int,boolean,PresentationAdapter");

      // The layout component may be absent, in which case size and position are left alone.
      // Otherwise the dialog is 860x680 and centred; for a 1920x1080 screen x = (1920-860)/2 = 530
      // and y = (1080-680)/2 = 200. A screen smaller than the dialog gives negative coordinates.
      Component dialog = (Component) getLayoutComponent();
      if (dialog != null)
      {
        int width = 860, height = 680;
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        dialog.setSize(new Dimension(width,height));
        int x = (dim.width - width) / 2;
        int y = (dim.height - height) / 2;
        dialog.setLocation(new Point(x,y));
      }

      // Splitter is placed in the centre of the dialog and split top over bottom; the divider at
      // 220 pixels gives the navigator in slot 0 a 220-pixel-high area.
      mainSplitterAdapter = SplitterAdapter.make();
      mainSplitterAdapter.setLayoutConstraints(new String("Center"));
      mainSplitterAdapter.setOrientation(JSplitPane.VERTICAL_SPLIT);
      mainSplitterAdapter.setDividerLocation(220);
      mainSplitterAdapter.setIgnoreToolBarToggle(true);
      addAdapter(mainSplitterAdapter);

      // With a null navigator, slot 0 stays empty until setNavigatorAdapter is called.
      if (navigatorAdapter != null)
      {
          setNavigatorAdapter(navigatorAdapter);
      }
      unitFunc.exit();
    }

    /**
     * Requires a non-null adapter and a live splitter (not after cleanup), or it throws
     * NullPointerException. The adapter is marked as navigator and this dialog subscribes to its
     * model selections before it is inserted into splitter slot 0.
     */
    public void setNavigatorAdapter(PresentationAdapter navigatorAdapter)
    {
      Function unitFunc = unit.entry(entryOf.Public,"setNavigatorAdapter");
      this.navigatorAdapter = navigatorAdapter;

      this.navigatorAdapter.setNavigator(true);
      this.navigatorAdapter.registerComponentListeners();
      this.navigatorAdapter.addModelSelectListener(this);
      navigatorAdapter.putProperty("-4006", new Boolean(false));
      mainSplitterAdapter.addAdapter(navigatorAdapter,0);
      unitFunc.exit();
    }

    public PresentationAdapter getNavigatorAdapter()
    {
        Function unitFunc = unit.entry(entryOf.Public,"getNavigatorAdapter");
        if (unitFunc.isTracing(classOf.Detail))
        {
          if (navigatorAdapter == null) unitFunc.print("navigatorAdapter is null");
          else
          unitFunc.print("navigatorAdaptor is Adapter "+navigatorAdapter.adapterID);
        }
        return (PresentationAdapter)unitFunc.exitFunction(navigatorAdapter);
    }

    /**
     * Requires a navigator to have been set, or this throws NullPointerException. The navigator's
     * component must be a JTree whose renderer is a TreeCellRendererAdapter, otherwise the cast
     * below throws ClassCastException.
     */
    public void setNavigatorModel(PBasedModel navigatorModel)
    {
        Function unitFunc = unit.entry(entryOf.Public,"setNavigatorModel");
        if (unitFunc.isTracing(classOf.Detail))
        unitFunc.print("BasePropertiesDialog navigatorAdapter is Adapter "+navigatorAdapter.adapterID);
        navigatorAdapter.setModel(navigatorModel);
        TreeCellRendererAdapter rendererAdapter = (TreeCellRendererAdapter)((JTree)navigatorAdapter.getComponent()).getCellRenderer();
        // Shared-node augmentation is turned off before the component is refreshed, so the redraw
        // already uses the setting.
        rendererAdapter.enableSharedNodeAugmentation(false);
        navigatorAdapter.updateComponentFromModel();
        unitFunc.exit();
    }

    public PBasedModel getNavigatorModel()
    {
      // Null-safe counterpart of setNavigatorModel: with no navigator it returns null instead of
      // throwing.
      if (navigatorAdapter != null) return navigatorAdapter.getModel();
      else return null;
    }

    /**
     * Implementation of candle.fw.model.ModelSelectListener
     * @param e ModelEvent
     */
    public void modelSelected(ModelEvent e)
    {

    }

    /**
     * Implementation of candle.fw.model.ModelSelectListener.
     *
     * @param e ModelEvent
     */
    public void modelOpened(ModelEvent e)
    {

    }

    /**
     * Lays out the main splitter of the properties dialog.
     * @param redraw boolean
     */
    public void layout(boolean redraw)
    {
        Function unitFunc = unit.entry(entryOf.Public,"layout(boolean)");
        // Layout is delegated entirely to the splitter, which holds all of the dialog's content.
        this.mainSplitterAdapter.layout(redraw);
        unitFunc.exit();
    }

    public void setEditAdapter(EditAdapter edit)
    {
        Function unitFunc = unit.entry(entryOf.Public,"setEditAdapter(EditAdapter)");
        // Edit adapters always go in slot 1, below the divider; a null argument is ignored.
        if (edit != null) mainSplitterAdapter.addAdapter(edit, 1);
        unitFunc.exit();
    }

    public void setPresentationAdapter(PresentationAdapter adapter, int location)
    {
        Function unitFunc = unit.entry(entryOf.Public,"setPresentationAdapter(PresentationAdapter)");
        // Location is the splitter slot: 0 is the navigator area and 1 is the lower area. A null
        // adapter is ignored.
        if (adapter != null) mainSplitterAdapter.addAdapter(adapter, location);
        unitFunc.exit();
    }

    public void removePresentationAdapter(PresentationAdapter adapter)
    {
        Function unitFunc = unit.entry(entryOf.Public,"removePresentationAdapter(PresentationAdapter)");
        if (adapter != null) mainSplitterAdapter.removeAdapter(adapter);
        unitFunc.exit();
    }

    /**
     * Takes out the slot-1 edit adapter, if any, from the splitter. It then asks the edit
     * adapter's client to drop it as well. The client is skipped when it is this dialog, because
     * that call would re-enter this same method.
     */
    public void removeEditAdapter()
    {
        Function unitFunc = unit.entry(entryOf.Public,"removeEditAdapter()");
        if (unitFunc.isTracing(classOf.Detail)) unitFunc.print("Removing EditAdapter for BasePropertiesDialog Adapter "+this.adapterID);
        Adapter editAdapter = getEditAdapter(this.getAppContext());
        if (editAdapter != null)
        {
            if (unitFunc.isTracing(classOf.Detail))
            {
                unitFunc.print("EditAdapter for BasePropertiesDialog is Adapter "+((Adapter)editAdapter).adapterID);
                unitFunc.print("Removing EditAdapter for mainSplitterAdapter Adapter "+this.mainSplitterAdapter.adapterID);
            }
            this.mainSplitterAdapter.removeAdapter(editAdapter);
            Adapter clientAdapter = (Adapter)((Adapter)editAdapter).getClientAdapter();
            if (clientAdapter != this)
            {
                if (unitFunc.isTracing(classOf.Detail))
                {
                    unitFunc.print("ClientAdapter for BasePropertiesDialog is Adapter "+clientAdapter.adapterID);
                    unitFunc.print("Removing EditAdapter for ClientAdapter Adapter "+clientAdapter.adapterID);
                }
                clientAdapter.removeEditAdapter();
            }
            else
            {
                if (unitFunc.isTracing(classOf.Detail))  unitFunc.print("EditAdapter clientAdapter same as BasePropertiesDialog Adapter "+clientAdapter.adapterID);
            }
        }
        unitFunc.exit();
    }

    /**
     * Looks only at splitter slot 1. Returns null when that slot is empty or holds a non-edit
     * adapter such as the please-wait panel.
     */
    public Adapter getEditAdapter(CNPAppContext appContext)
    {
        Function unitFunc = unit.entry(entryOf.Public,"getEditAdapter()");
        Adapter editAdapter = null;
        PresentationAdapter pa1 = getPresentationAdapter(1);
        if (pa1 instanceof EditAdapter) editAdapter = (Adapter)pa1;
        return (Adapter)unitFunc.exitFunction(editAdapter);
    }

    public PresentationAdapter getPresentationAdapter(int location)
    {
        Function unitFunc = unit.entry(entryOf.Public,"getPresentationAdapter()");
        // Whatever the splitter holds at the location is cast to PresentationAdapter, so a
        // different adapter type there would throw ClassCastException.
        PresentationAdapter p = (PresentationAdapter)mainSplitterAdapter.getAdapter(location);
        if (unitFunc.isTracing(classOf.Detail))
        {
          if (p == null) unitFunc.print("Adapter returned by getPresentationAdapter is null");
          else
          unitFunc.print("Adapter "+p.adapterID+" returned by getPresentationAdapter");
        }
        return (PresentationAdapter)unitFunc.exitFunction(p);
    }

    /**
     * Initial focus goes to the navigator component; with no navigator, null is returned.
     */
    protected Component getInitialFocusComponent()
    {
        Component comp = null;
        if (navigatorAdapter != null)
          comp = (Component)navigatorAdapter.getComponent();
        return comp;
    }

    /**
     * Implementation of Adapter.cleanup
     */
    public void cleanup()
    {
        // The browser is static, so cleaning up one dialog disposes the browser used by any helper
        // panel still shown elsewhere. The field is nulled so setHelperText stops routing to it.
        Function unitFunc = unit.entry(entryOf.Public,"cleanup()");
        if (browser != null)
        {
            browser.cleanup();
            browser = null;
        }
        super.cleanup();
        // The listener is detached and the splitter ended after super.cleanup. Both fields are
        // nulled afterwards, so later calls that use the splitter throw NullPointerException.
        if (navigatorAdapter != null) navigatorAdapter.removeModelSelectListener(this);
        if (mainSplitterAdapter != null)
        {
            mainSplitterAdapter.end();
            mainSplitterAdapter = null;
        }
        navigatorAdapter = null;

        if (pleaseWaitPanel != null)
        {
            pleaseWaitPanel.cleanup();
            pleaseWaitPanel = null;
        }
        unitFunc.exit();
    }

    /**
     * Builds a panel with the message centred between two horizontal glues and swaps it into the
     * given splitter slot, replacing whatever was there.
     */
    protected void setPleaseWaitPanel(String msg_text, int location)
    {
        Function unitFunc = unit.entry(entryOf.Public,"setPleaseWaitPanel(String,int)");
        pleaseWaitPanel = new PanelAdapter();
        pleaseWaitPanel.setSplittable(false);
        JPanel jp = new JPanel();
        JLabel l = new JLabel(msg_text);
        jp.setLayout(new BoxLayout(jp, BoxLayout.X_AXIS));
        jp.add(Box.createHorizontalGlue());
        jp.add(l);
        jp.add(Box.createHorizontalGlue());
        pleaseWaitPanel.addComponent(jp);
        // If the slot is empty, the null adapter passed to removePresentationAdapter is ignored.
        if (getPresentationAdapter(location) != pleaseWaitPanel)
          removePresentationAdapter(getPresentationAdapter(location));
        setPresentationAdapter(pleaseWaitPanel, location);
        // Relayout with redraw so the replacement shows at once.
        layout(true);
        unitFunc.exit();
    }

    /**
     * Most recent please-wait panel; cleanup disposes it.
     */
    private PanelAdapter pleaseWaitPanel = null;

    /**
     * Text and icon variant; it builds no browser and leaves the static browser untouched.
     */
    public static PanelAdapter createHelperPanel
        (String title, String text, Image icon)
    {
        return _createHelperPanel(title, null, text, icon);
    }

    /**
     * URL variant; it creates a new browser and stores it in the shared static field, replacing
     * any earlier one.
     */
    public static PanelAdapter createHelperPanel
        (String title, String url)
    {
        return _createHelperPanel(title, url, null, null);
    }

    /**
     * When the panel holds the browser (or no panel is given), the text is used as a location
     * to load. Otherwise it replaces the
     * text of the panel's first child, but only if that child is a text component.
     */
    public static void setHelperText
        (PanelAdapter panel, String text)
    {
        // Browser routing is chosen when a browser exists and either no panel is given or the
        // browser's component lies inside the panel. With no browser and a null panel, nothing
        // happens.
        if (browser != null && (panel == null || SwingUtilities.isDescendingFrom
            ((Component) browser.getComponent(), (Component) panel.getComponent())))
        {
            browser.gotoLocation(text);
        }
        else if (panel != null)
        {
            Container c = (Container) panel.getComponent();
            // An empty container, or a first child that is not a text component, leaves the panel
            // unchanged.
            if (c != null && c.getComponentCount() > 0)
            {
                Component comp = c.getComponent(0);
                if (comp instanceof JTextComponent)
                {
                    ((JTextComponent) comp).setText(text);
                }
            }
        }
    }

    /**
     * Without a URL, components go in a single GridBag row: gridy 0 with gridx RELATIVE places
     * each one to the right of the previous, filled horizontally and anchored west. With a URL, a
     * one-cell grid is used and later replaced by a BorderLayout.
     */
    private static PanelAdapter _createHelperPanel
        (String title, String url, String text, Image icon)
    {
        PanelAdapter panelAdapter = new PanelAdapter();
        panelAdapter.setSplittable(false);

        JPanel component = null;
        GridBagConstraints gbc = null;

        if (url == null)
        {
            component = new JPanel(new GridBagLayout());
            gbc = new GridBagConstraints();
            gbc.gridy = 0;
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.weighty = 0.0;
            gbc.weightx = 0.0;
        }
        else
        {
            component = new JPanel(new GridLayout(1, 1));
        }

        // A null title becomes an empty border title; the title uses the 12-point help font.
        component.setBorder
        (BorderFactory.createTitledBorder
        (BorderFactory.createEtchedBorder(),
         (title != null) ? title : "",
         TitledBorder.LEFT,
         TitledBorder.DEFAULT_POSITION,
         helpTitleFont,
         Colors.borderTextForeground() ));

          // Text is shown in a read-only, word-wrapping area with 5-pixel margins, a 16-point font
          // and the system control background, so it reads as a label.
          if (text != null)
          {
            JTextArea textArea = new JTextArea();
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            textArea.setFont(helpTextFont);
            textArea.setMargin(new Insets(5, 5, 5, 5));
            textArea.setText((text != null) ? text : "");
            textArea.setEditable(false);
            textArea.setBackground(SystemColor.control);
            component.add(textArea, gbc);
          }

        // The icon is placed after the text, to its right in the GridBag row.
        if (icon != null)
        {
            component.add(new JLabel(new ImageIcon(icon)), gbc);
            gbc.weightx = 1.0;
        }

        if (url != null)
        {
            // Any exception from browser initialization is discarded, so the panel is still built
            // and the browser is refreshed from its state.
            browser = new BrowserAdapter(url);
              try
              {
                    browser.initialize(null);
              }
              catch (Exception e) {}
            browser.updateComponentFromState();
            ToolBarAdapter toolBar = browser.buildMiniToolBar();
            // Switches to BorderLayout so the mini toolbar sits on top and the browser fills the
            // rest of the panel.
            component.setLayout(new BorderLayout());
            component.add((Component)toolBar.getComponent(), BorderLayout.NORTH);
            component.add((Component)browser.getComponent(), BorderLayout.CENTER);
        }

        panelAdapter.addComponent(component);

        return panelAdapter;
    }

    /**
     * Single browser shared by all helper panels and dialogs; setHelperText and cleanup both act
     * on it.
     */
    private static BrowserAdapter browser;
    private static Bundle bundle;

    private static Font helpTitleFont;
    private static Font helpTextFont;

    /**
     * Runs once at class load: it creates the trace unit used by every method, and the Dialog
     * fonts at 12 points for help titles and 16 points for help text.
     */
    static
    {
      unit = new Unit("BasePropertiesDialog", "candle.fw.pres.dialogs", "1.2");
      bundle = KfwBundle.getBundle();
      helpTitleFont = new Font("Dialog", Font.PLAIN, (int)12 );
      helpTextFont = new Font("Dialog", Font.PLAIN, (int)16 );
    }
}
