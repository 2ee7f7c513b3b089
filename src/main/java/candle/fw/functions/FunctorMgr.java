/*
 * Keeps one process-wide cache of Functor objects and looks them up by id or by supported type.
 * The static functorMap is filled lazily on the first lookup by loadFunctors, which issues one
 * FUNCTOR request and builds each result through ObjectFactory; each public lookup checks and
 * fills the cache inside a lock on the class. getFunctor falls back to loadFunctor for an id not
 * in the cache and appends what it fetches. getManager hands out the single instance and registers
 * it with SingletonManager.
 */
package candle.fw.functions;

import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.util.FailedOperationException;
import candle.fw.util.Functor;
import candle.fw.util.FunctorAccessor;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.ArrayIterator;
import com.objectspace.jgl.ForwardIterator;

/**
* The functor manager - a singleton.
**/
public final class FunctorMgr implements FunctorAccessor
{
    static Unit unit = null;
    static
    {
        unit = new Unit("FunctorMgr", "candle.fw.functions", "1.2");
    }


    /**
     * manager is the single instance created by getManager. functorMap is the shared cache, which
     * stays null until the first lookup fills it.
     */
    private static FunctorMgr   manager    = null;
    private static Array        functorMap = null;

    public static FunctorMgr getManager()
    {
        Function fn = unit.entry(entryOf.Public, "getManager()");

        // Made on the first call and returned unchanged after that.
        if ( manager == null )
        {
            manager = new FunctorMgr();
            SingletonManager.add(manager);
        }

        return (FunctorMgr) fn.exitFunction(manager);
    }


    /**
    * Returns a functor with the id specified.  If a functor is not found,
    * returns null.
    *
    */
    public Functor getFunctor(String id)
    {
        Function fn = unit.entry(entryOf.Public, "getFunctor(String)");

        Functor functor = null;

        // Verify arguments...
        if (id == null  ||  id.length() == 0)
            throw new IllegalArgumentException();

        // The cache is filled under the class lock, so concurrent first calls load it once. Only
        // this path registers functorMap with SingletonManager. A failure in loadFunctors is not
        // caught here and leaves this call as an exception.
        synchronized (getClass())
        {
            if (functorMap == null)
            {
                loadFunctors();
                SingletonManager.add(functorMap);
            }
        }

        // NOTE: ALL functors must implement Functor.
        ArrayIterator it = functorMap.begin();
        // Linear scan by id in which the first match wins. The break leaves the iterator short of
        // the end, which the check below relies on to tell a hit from a miss.
        while ( !it.atEnd() )
        {
            Functor f = (Functor)it.get();
            if ( true  == f.getId().equals( id ))
            {
                functor = f;
                break;
            }
            it.advance();
        }

        // If the functor is not found here, then attempt to download its definition.
        if ( true  == it.atEnd() )
        {
            // Reached only when no cached functor matched. A fetched functor is appended to the
            // shared cache, so the next scan finds it. If the fetch fails, the error is traced and
            // null is returned, and the id is fetched again on the next call.
            try
            {
                functor = loadFunctor( id );
                functorMap.add(functor);
            }
            catch (FailedOperationException fex)
            {
                if (fn.isTracing(classOf.Error))
                {
                    fn.print("EXCEPTION: Functor object retrieval failed for <" + id + ">");
                    fn.print("EXCEPTION: " + fex.toString());
                }
            }
        }

        return (Functor)fn.exitFunction(functor);
    }


    /**
    * Returns all known functors.
    *
    */
    public Array getFunctors()
    {
        Function fn = unit.entry(entryOf.Public, "getFunctors()");

        // The cache is copied into a new Array, so a caller gets a snapshot it can change without
        // touching the cache.
        Array functors = new Array();

        synchronized (getClass())
        {
            if (functorMap == null)
            {
                loadFunctors();
            }
        }

        // NOTE: ALL functors must implement Functor.
        ArrayIterator it = functorMap.begin();
        while ( !it.atEnd() )
        {
            Functor f = (Functor)it.get();
            functors.add(f);
            it.advance();
        }

        return (Array)fn.exitFunction(functors);
    }


    /**
    * Returns all functors supported by the type name specified.
    *
    */
    public Array getFunctorsByType(String typeName)
    {
        // Resolves typeName with Class.forName; a null, empty or unloadable name throws
        // IllegalArgumentException. Only cached functors are tested, and nothing is fetched for
        // this lookup.
        Function fn = unit.entry(entryOf.Public, "getFunctorByType(String)");

        Class specifiedType = null;

        // Verify arguments...
        if (typeName == null  ||  typeName.length() == 0)
            throw new IllegalArgumentException();

        // Verify the class can be accessed...
        try
        {
            specifiedType = Class.forName(typeName);
        }
        catch (Exception ex)
        {
            throw new IllegalArgumentException();
        }

        Array  functors   = new Array();
        synchronized (getClass())
        {
            if (functorMap == null)
            {
                loadFunctors();
            }
        }

        // NOTE: ALL functors must implement isTypeSupported().
        ArrayIterator it = functorMap.begin();
        while ( !it.atEnd() )
        {
            Functor f = (Functor)it.get();

            // Each functor decides for itself whether it supports the class.
            if (f.isTypeSupported(specifiedType))
                functors.add(f);

            it.advance();
        }

        return (Array)fn.exitFunction(functors);
    }

    /**
    * Download the functor specified.
    *
    */
    private Functor loadFunctor(String id) throws FailedOperationException
    {
        // Fetches one functor definition with a FUNCTOR request for the id and builds it with
        // ObjectFactory. Any exception is traced and turned into FailedOperationException,
        // including a result that is not a MutablePBased or not a Functor.
        Function fn = unit.entry(entryOf.Private, "loadFunctor(String)");

        Functor functor = null;

        try
        {
            PBasedRequest req =
                RequestFactory.makeRequest ( "FUNCTOR", 0, "FUNCTOR", id );
            req.execute();

            functor = (Functor)ObjectFactory.make((MutablePBased)req.getResult());
        }
        catch (Exception ex)
        {
            if (fn.isTracing(classOf.Error))
            {
                fn.print("EXCEPTION: Functor definition load failed for <" + id + ">");
                fn.print("EXCEPTION: " + ex.toString());
            }
            throw new FailedOperationException();
        }

        return (Functor)fn.exitFunction(functor);
    }



    /**
    * Retrieve all functor instances.
    *
    */
    private void loadFunctors() throws FailedOperationException
    {
        Function fn = unit.entry(entryOf.Private, "loadFunctors()");

        // The map is assigned before the request runs. If the load throws part way, the map stays
        // non-null and holds the functors added before the failure, so later lookups skip
        // loadFunctors.
        functorMap = new Array();

        try
        {
            // This request passes an empty id where loadFunctor passes a real one; its result is
            // read as a container and built one functor per item.
            PBasedRequest request =
                RequestFactory.makeRequest ( "FUNCTOR", 0, "FUNCTOR", "" );
            request.execute();

            PBasedContainer output =(PBasedContainer)request.getResult();
            Functor functor = null;
            ForwardIterator iterator = output.begin();
            while (!iterator.atEnd())
            {
                functor = (Functor)ObjectFactory.make((MutablePBased)iterator.get());
                functorMap.add(functor);
                iterator.advance();
            }
        }
        catch (Exception ex)
        {
            if (fn.isTracing(classOf.Error))
            {
                fn.print("EXCEPTION: Functor definition load failed.");
                fn.print("EXCEPTION: " + ex.toString());
            }
            throw new FailedOperationException();
        }

        fn.exit (  );
    }


    /**
     * Prohibit creation by constructor.
     */
    private FunctorMgr()
    {
        // The constructor is private, so getManager is the only way to obtain an instance.
        Function fn = unit.entry(entryOf.Private, "FunctorMgr()");

        fn.exit (  );
    }
}
