package ilog.views.util.print;

import java.awt.print.Printable;

/**
 * Stands in for ilog.views.util.print.IlvPrintableObject (JViews): the base of objects that a
 * printer job prints; subclasses draw their pages in print.
 */
public abstract class IlvPrintableObject implements Printable
{
	protected IlvPrintableObject()
	{
	}
}
