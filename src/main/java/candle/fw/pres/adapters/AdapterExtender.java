/*
 * Keeps the header at NORTH and the footer at SOUTH of a BorderLayout panel in step with
 * properties of the adapter's PBasedModel state. updateComponentFromState calls setHeaderFromState
 * and setFooterFromState. Each of these drops the old component, reads the flag, text and font
 * properties, fills in defaults and passes the values to setHeader or setFooter. Those methods
 * resolve the text through the adapter and add the new component. registerComponentListeners
 * attaches an ExtendedPropertyListener so that changes to particular keys rerun the matching
 * from-state method, and cleanup detaches it.
 */
package candle.fw.pres.adapters;

import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.pres.Adapter;
import candle.fw.pres.dialogs.SettingsPanel;
import candle.fw.util.NamedAttributeHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Subclasses can override createHeaderComponent to show a header that is not a label, and they
 * reach the current one through the protected header field.
 */
public class AdapterExtender extends SettingsPanel
{
    /** TRACE Unit **/

    static
    		candle.kjr.trace.Unit unit
    	= new candle.kjr.trace.Unit("AdapterExtender", "candle.fw.pres.adapters", "1.5");

    /**
     * The component now at NORTH, or null; removePreviousHeader needs this reference to take it
     * out before a new one is added.
     */
    protected JComponent      header;
    /**
     * The label now at SOUTH, or null; removePreviousFooter uses it the same way header is used.
     */
    private JLabel              footer;
    private Adapter           adapter;
    /**
     * Holds the instance added by registerComponentListeners so that deregisterComponentListeners
     * can remove that same instance from the state.
     */
    ExtendedPropertyListener  listener;

    /**
     * One static border shared by every instance, applied to the header and the footer when their
     * border flag is set.
     */
    static Border               border = new BevelBorder(BevelBorder.LOWERED, Color.gray, Color.darkGray);

    public AdapterExtender()
    {
        final candle.kjr.trace.Function currentFunction
        	= unit.entry(candle.kjr.trace.entryOf.Public, "AdapterExtender()");

        adapter = null;
        setLayout( new BorderLayout() );

        currentFunction.exit();

    }

    /**
     * Only stores the reference and rebuilds nothing, so call updateComponentFromState afterwards
     * to show the new adapter's values.
     */
    void setAdapter(Adapter adapter)
    {
        this.adapter = adapter;
    }

    final Adapter getAdapter()
    {
        return adapter;
    }

    public AdapterExtender(Adapter adapter)
    {
        final candle.kjr.trace.Function currentFunction
        	= unit.entry(candle.kjr.trace.entryOf.Public, "AdapterExtender(Adapter)");

        this.adapter = adapter;
        setLayout( new BorderLayout() );

        currentFunction.exit();

    }

    /**
     * Rebuilds the header first, then the footer; each half removes its own old component on its
     * own, so one can vanish while the other is updated.
     */
    public void updateComponentFromState()
    {
        final candle.kjr.trace.Function currentFunction
        	= unit.entry(candle.kjr.trace.entryOf.Public, "updateComponentFromState()");

        setHeaderFromState();
        setFooterFromState();

        currentFunction.exit();

    }

    /**
     * Acts only when showText is true and text is non-empty; otherwise the panel is left
     * untouched, including any header already present.
     */
    public void setHeader(boolean        showText,
                          boolean        showBorder,
                          String         text,
                          String         fontName,
                          int            fontStyle,
                          int            fontSize)
    {
        final candle.kjr.trace.Function currentFunction
        	= unit.entry(candle.kjr.trace.entryOf.Public, "setHeader(boolean,boolean,String,String,int,int)");

        if(currentFunction.isTracing(candle.kjr.trace.classOf.Detail))
        {
        	final StringBuffer sb = new StringBuffer();
        	sb.append("showText = "); sb.append(showText); currentFunction.print(sb.toString());
        	sb.setLength(0);
        	sb.append("showBorder = "); sb.append(showBorder); currentFunction.print(sb.toString());
        	sb.setLength(0);
        	sb.append("text = "); sb.append(text); currentFunction.print(sb.toString());
        }

        if(showText && (text != null) && (text.length() > 0))
        {
            try
            {
                // The text goes through adapter.resolveExpression; if that throws, including a
                // NullPointerException when no adapter is set, the exception is traced at Error
                // level and the unresolved text is kept.
                text = adapter.resolveExpression(text);
            }
            catch (Exception e)
            {
                if(currentFunction.isTracing(candle.kjr.trace.classOf.Error))
                {
                	final StringBuffer sb = new StringBuffer();
                	sb.append("Could not resolve expression >");sb.append(text);sb.append("<, exception raised: ");sb.append(e);
                	currentFunction.print(sb.toString());
                }
            }

            // Checked again because resolution can yield null or an empty string, in which case no
            // header is added and any old one stays.
            if((text != null) && (text.length() > 0))
            {
                // Removal comes before the add so the NORTH slot never holds two components.
                removePreviousHeader();
                header = createHeaderComponent(text);
                header.setFont(new Font(fontName, fontStyle, fontSize));

                if(showBorder)
                {
                    header.setBorder(border);
                }

                add(header, BorderLayout.NORTH);
                // revalidate and repaint are needed because the component tree changed while the
                // panel may already be on screen.
                revalidate();
                repaint();
            }
        }
        currentFunction.exit();

    }

    /**
     * Create JComponent that is associated with the header in this panel.
     * Default is a centered label.  Subclasses may extend the default behavior to provide components that are
     * not labels (e.g., a JTextArea).
     * @see #setHeader
     * @see #setHeaderFromState
     */
	protected JComponent createHeaderComponent (String text)
	{
	    return new JLabel( text, JLabel.CENTER );
	}

    /**
     * Returns early when no adapter is set, leaving the current header in place.
     */
    public void setHeaderFromState()
    {
        final candle.kjr.trace.Function currentFunction
        	= unit.entry(candle.kjr.trace.entryOf.Public, "setHeaderFromState()");

        if (adapter == null)
        {
            if(currentFunction.isTracing(candle.kjr.trace.classOf.Error))
            {
                currentFunction.print("Associated adapter is null; unable to update header.");
            }
            currentFunction.exit();
            return;
        }

        // The old header is removed before any property is read, so a missing flag, missing text
        // or false flag all end with no header. Example: if "-4203a" holds false, setHeader skips
        // the add and the panel shows no header.
        removePreviousHeader();

        PBasedModel state = (PBasedModel)adapter.getState();

        if(state != null)
        {
            boolean       showHeaderText;
            boolean       showHeaderBorder;
            String        headerText;
            String        fontName;
            int           fontSize;
            int           fontStyle;

            Boolean showHeaderObj = null;
            Boolean showHeaderBorderObj = null;
            String  fontNameStr = null;
            Integer fontStyleObj = null;
            Integer fontSizeObj = null;

            // A null value means nothing is built; a stored value of another type makes the cast
            // throw ClassCastException, which this method does not catch.
            showHeaderObj = (Boolean)state.getProperty("-4203a", true);

            if(showHeaderObj != null)
            {
                headerText = NamedAttributeHelper.getHEADER_TEXTorOverride(state);
                showHeaderText = showHeaderObj.booleanValue();

                // When the state gives no header text, the adapter's name is used instead; the
                // footer has no such fallback.
                if(headerText == null)
                {
                    headerText = NamedAttributeHelper.getNAMEorOverride(adapter);
                }

                if(headerText != null)
                {
                    showHeaderBorderObj = (Boolean)state.getProperty("-4204", true);
                    fontNameStr = (String)state.getProperty("-4206", true);
                    fontStyleObj = (Integer)state.getProperty("-4208", true);
                    fontSizeObj = (Integer)state.getProperty("-4207", true);

                    // Each missing style property gets a default. Example: with only the flag and
                    // the text set, the header uses "TimesRoman", Font.BOLD and size 16, with no
                    // border.
                    if(showHeaderBorderObj == null)
                    {
                        showHeaderBorderObj = new Boolean(false);
                    }
                    if(fontNameStr == null)
                    {
                        fontNameStr = new String("TimesRoman");
                    }
                    if(fontStyleObj == null)
                    {
                        fontStyleObj = new Integer(Font.BOLD);
                    }
                    if(fontSizeObj == null)
                    {
                        fontSizeObj = new Integer(16);
                    }

                    showHeaderBorder =  showHeaderBorderObj.booleanValue();
                    fontName = fontNameStr;
                    fontStyle = fontStyleObj.intValue();
                    fontSize = fontSizeObj.intValue();

                    // A false flag still reaches setHeader, which then adds nothing, so the header
                    // stays removed.
                    setHeader(showHeaderText,
                                     showHeaderBorder,
                                     headerText,
                                     fontName,
                                     fontStyle,
                                     fontSize);
                }
            }
        }
        else
        {
            if(currentFunction.isTracing(candle.kjr.trace.classOf.Error))
            {
                currentFunction.print("Associated adapter state is null; "
                                                   + "unable to update header.");
            }
        }

        currentFunction.exit();
    }

    protected final void removePreviousFooter()
    {
        if(footer != null)
        {
            remove(footer);
            footer = null;
        }
    }

    protected final void removePreviousHeader()
    {
        if(header != null)
        {
            remove(header);
            header = null;
        }
    }

    /**
     * Works like setHeader but always builds a centered JLabel and traces no parameter details.
     */
    public void setFooter(boolean        showText,
                          boolean        showBorder,
                          String         text,
                          String         fontName,
                          int            fontStyle,
                          int            fontSize)
    {
        final candle.kjr.trace.Function currentFunction
        	= unit.entry(candle.kjr.trace.entryOf.Public, "setFooter(boolean,String,String,int,int)");

        if(showText && (text != null) && (text.length() > 0))
        {
            try
            {
                // As in setHeader, a failed resolution, including one caused by a missing adapter,
                // keeps the raw text.
                text = adapter.resolveExpression(text);
            }
            catch (Exception e)
            {
                if(currentFunction.isTracing(candle.kjr.trace.classOf.Error))
                {
                	final StringBuffer sb = new StringBuffer();
                	sb.append("Could not resolve expression >"); sb.append( text); sb.append("<, exception raised: "); sb.append( e);
                	currentFunction.print(sb.toString());
                }
            }

            // If resolution returns null or an empty string, nothing is added and any existing
            // footer stays.
            if((text != null) && (text.length() > 0))
            {
                removePreviousFooter();
                footer = new JLabel(text, SwingConstants.CENTER);
                footer.setFont(new Font(fontName, fontStyle, fontSize));

                if(showBorder)
                {
                    footer.setBorder(border);
                }

                add(footer, BorderLayout.SOUTH);
                revalidate();
                repaint();
            }
        }

        currentFunction.exit();

    }

    public void setFooterFromState()
    {
        final candle.kjr.trace.Function currentFunction
        	= unit.entry(candle.kjr.trace.entryOf.Public, "setFooterFromState()");

        if (adapter == null)
        {
            if(currentFunction.isTracing(candle.kjr.trace.classOf.Error))
            {
                currentFunction.print("Associated adapter is null; unable to update footer.");
            }

            currentFunction.exit();
            return;
        }

        // Removed before the state is read, as in setHeaderFromState, so a missing or false
        // "-4209" value leaves no footer.
        removePreviousFooter();

        PBasedModel state = (PBasedModel)adapter.getState();

        if(state != null)
        {
            boolean       showFooterText;
            boolean       showFooterBorder;
            String        footerText;
            String        fontName;
            int           fontSize;
            int           fontStyle;

            Boolean showFooterObj = null;
            Boolean showFooterBorderObj = null;
            String  fontNameStr = null;
            Integer fontStyleObj = null;
            Integer fontSizeObj = null;

            showFooterObj = (Boolean)state.getProperty("-4209", true);

            if(showFooterObj != null)
            {
                footerText = NamedAttributeHelper.getFOOTER_TEXTorOverride(state);
                showFooterText = showFooterObj.booleanValue();

                // A null footer text means no footer at all; the adapter name is not used in its
                // place.
                if(footerText != null)
                {
                    showFooterBorderObj = (Boolean)state.getProperty("-4248", true);
                    fontNameStr = (String)state.getProperty("-4211", true);
                    fontStyleObj = (Integer)state.getProperty("-4213", true);
                    fontSizeObj = (Integer)state.getProperty("-4212", true);

                    // The defaults are the same as the header's: no border, "TimesRoman", bold,
                    // size 16.
                    if(showFooterBorderObj == null)
                    {
                        showFooterBorderObj = new Boolean(false);
                    }
                    if(fontNameStr == null)
                    {
                        fontNameStr = new String("TimesRoman");
                    }
                    if(fontStyleObj == null)
                    {
                        fontStyleObj = new Integer(Font.BOLD);
                    }
                    if(fontSizeObj == null)
                    {
                        fontSizeObj = new Integer(16);
                    }

                    showFooterBorder =  showFooterBorderObj.booleanValue();
                    fontName = fontNameStr;
                    fontStyle = fontStyleObj.intValue();
                    fontSize = fontSizeObj.intValue();

                    setFooter(showFooterText,
                                     showFooterBorder,
                                     footerText,
                                     fontName,
                                     fontStyle,
                                     fontSize);
                }
            }
        }
        else
        {
            if(currentFunction.isTracing(candle.kjr.trace.classOf.Error))
            {
                currentFunction.print("Associated adapter state is null; "
                                                   + "unable to update footer.");
            }
        }
        currentFunction.exit();
    }

    /**
     * Does nothing when there is no adapter or state; any exception from reading the state or
     * adding the listener is swallowed, so a failed registration goes unnoticed.
     */
    public void registerComponentListeners()
    {
        if(adapter != null)
        {
            try
            {
                PBasedModel state = (PBasedModel)adapter.getState();

                if(state != null)
                {
                    // The listener field is assigned only here, and only when a state exists;
                    // registering again replaces the stored reference.
                    state.addPBasedListener( ( (listener =
                        new ExtendedPropertyListener()) ) );
                }
            }
            catch(Exception e)
            {
            }
        }
    }

    /**
     * Removes only the instance held in listener; exceptions are swallowed, as in registration.
     */
    public void deregisterComponentListeners()
    {
        if(adapter != null)
        {
            try
            {
                PBasedModel state = (PBasedModel)adapter.getState();

                if((state != null) && (listener != null))
                {
                    state.removePBasedListener( listener );
                }
            }
            catch(Exception e)
            {
            }
        }
    }

    /**
     * Deregistration runs before the fields are cleared because it needs adapter to reach the
     * state and listener to know what to remove; clearing them first would leave the listener
     * attached.
     */
    public void cleanup()
    {
        final candle.kjr.trace.Function currentFunction
        	= unit.entry(candle.kjr.trace.entryOf.Public, "cleanup()");

        deregisterComponentListeners();
        header = null;
        footer = null;
        listener = null;
        adapter = null;

        // removeAll takes the header, the footer and any other child off the panel.
        removeAll();
        currentFunction.exit();

    }

    /**
     * Passes state events on to the panel: added and changed properties trigger a refresh, and
     * removed properties are ignored.
     */
    protected class ExtendedPropertyListener implements PBasedModel.Listener
    {
        public void propertyAdded(PBasedEvent event)
        {
            final candle.kjr.trace.Function currentFunction
            	= unit.entry(candle.kjr.trace.entryOf.Public, "propertyChanged(PBasedEvent)");
            refreshProperties(event);
            currentFunction.exit();
        }

        public void propertyRemoved(PBasedEvent event)
        {
        }

        public void propertyChanged(PBasedEvent event)
        {
            final candle.kjr.trace.Function currentFunction
            	= unit.entry(candle.kjr.trace.entryOf.Public, "propertyChanged(PBasedEvent)");
            refreshProperties(event);
            currentFunction.exit();
        }

        private void refreshProperties(PBasedEvent event)
        {
            final candle.kjr.trace.Function currentFunction
            	= unit.entry(candle.kjr.trace.entryOf.Public, "refreshProperties(PBasedEvent)");
            if(event != null)
            {
                // The affected property's name is read as a String from the event's "-15030"
                // element.
                String name = (String)event.getPropertyElement("-15030").getValue();

                // Names in this group rebuild the header through setHeaderFromState and names in
                // the next group rebuild the footer; any other name rebuilds nothing.
                if( name.equals("-4203a") ||
                		name.equals("-4204") ||
                		name.equals("-1022") ||
                		name.equals("-4205") ||
                		name.equals("-4206") ||
                		name.equals("-4207") ||
                		name.equals("-4208"))
                {
                    setHeaderFromState();
                }
                else if( name.equals("-4209") ||
                				name.equals("-4248") ||
                				name.equals("-4210") ||
                				name.equals("-4211") ||
                				name.equals("-4212") ||
                				name.equals("-4213"))
                {
                    setFooterFromState();
                }
                // Layout is redone and the panel repainted for every non-null event, even when
                // neither the header nor the footer was rebuilt.
                invalidate();
                validate();
                repaint();
            }
            currentFunction.exit();
        }
    }
}
