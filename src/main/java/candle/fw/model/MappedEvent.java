package candle.fw.model;

import candle.fw.util.FailedOperationException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.UnaryPredicate;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Object holding the source data for an event and fields that can 
 * be mapped to the table of data or the table of extra data.
 */

public final class MappedEvent extends Object implements Serializable {
    private static final String IBMCopyright = "\n" + "Licensed Materials - Property of Example Vendor\n" + "5724-C04\n" + "Copyright Example Vendor 2005 All Rights Reserved\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Vendor.\n";
    static Unit unit = null;
    static {
        unit = new Unit("MappedEvent","candle.fw.model","1.3");
    }
    /**
     * Must stay fixed, or previously serialized events will fail to deserialize.
     */
    static final long serialVersionUID = 262144L;

    private static final int V_INITIAL_SIZE = 10;



    // ID of the supplier of this event
    public String supplierId;

    // ID of the source of this event
    public String sourceId;

    // type of the event; names the attribute group describing the data
    public String type;

    // ID of this event
    public String id;

    // time stamp of this event
    public Date timeStamp;

    // time stamp of this event as a string
    public String CTtimeStamp;

    // name of this event's state
    public String stateName;

    // what is the severity for this event
    public int severity;

    // text describing this event
    public String text;

    // the type of event data
    public String extraType;

    // extra data associated with the event
    public Sequence extra;

    // description mapping for extra data
    public Sequence extraMap;

    // ordered data for this event
    public Sequence data;

    // standard object places to hold data references
    public Object userArea;

    // mapped tables, built on first request
    public PBasedTable dataTable;
    /**
     * Built lazily by mapExtraToTable() and never refreshed if extra later changes.
     */
    public PBasedTable extraTable;

    // cache of type names to their attribute descriptions
    static private Vector typeMap = new Vector(V_INITIAL_SIZE);

    // accessor used to map the event information into a PBasedTable
    public final PBasedTable mapDataToTable() {
        Function f = unit.entry(entryOf.Restricted,"mapDataToTable()");
        // Cached table; a later change to data is not reflected until dataTable is set to null.
        PBasedTable resultSet = dataTable;
        if (resultSet == null) {
            resultSet = new PBasedTable();
            mapDataToTable(resultSet);
            dataTable = resultSet;
        }
        return (PBasedTable)f.exitFunction(resultSet);
    }

    // accessor used to map the event information into a PBasedTable
    public final void mapDataToTable(PBasedTable resultSet) {
        Function f = unit.entry(entryOf.Restricted,"mapDataToTable(PBasedTable)");
        // Reuses the caller's table; columns set earlier are kept, so only an empty shell gets
        // this event's type description.
        resultSet.clear();
        // see whether or not we should use the table as a shell
        if (resultSet.getColumns() == null) {
            // acquire the new description vector
            Array desc = getTypeDescription(type, true);
            resultSet.setColumns(desc);
        }
        // map the event itself as a property
        resultSet.putProperty("-1025", this);
        // map the data, if any
        resultSet.ensureRowCapacity(data.size());
        Enumeration ienum = data.elements();
        while (ienum.hasMoreElements()) {
            Object obj = ienum.nextElement();
            if (obj instanceof Array)
              resultSet.add(new PBasedArray((Array)obj));
            else if (obj instanceof Sequence)
              resultSet.add((Sequence)obj);
            else if (f.isTracing(classOf.Error)) {
                f.print("Error: event element is not an "
                        + "expected type; being ignored");
            }
        }
        f.exit();
    }


    // accessor used to map the event information into a PBasedTable
    public final PBasedTable mapExtraToTable() {
        Function f = unit.entry(entryOf.Restricted,"mapExtraToTable()");
        PBasedTable resultSet = extraTable;
        if (resultSet == null) { // don't map if already mapped
            resultSet = new PBasedTable();
            // do the mapping
            mapExtraToTable(resultSet);
            extraTable = resultSet;
            // make sure the type is mapped
            extraTable.putProperty("-1021", extraType);
        }
        return (PBasedTable)f.exitFunction(resultSet);
    }

    // accessor used to map the event information into a PBasedTable
    public final void mapExtraToTable(PBasedTable resultSet) {
        Function f = unit.entry(entryOf.Restricted,"mapExtraToTable(PBasedTable)");
        resultSet.clear();
        // see whether or not we should use the table as a shell
        if (resultSet.getColumns() == null && extraType != null &&
                                              extraType.length() > 0) {
            // acquire the new description vector
            Array desc = getTypeDescription(extraType, true);
            resultSet.setColumns(desc);
        }
        // map the data, if any
        if (extra != null && extra.size() > 0) {
            if (extra instanceof Array)
                resultSet.add(new PBasedArray((Array)extra));
            else resultSet.add(extra);
        }
        f.exit();
    }


    // override toString() to return more meaningful data
    public final String toString() {
        Function f = unit.entry(entryOf.Public,"toString()");
        String ls = "\r\n";
        StringBuffer sb = new StringBuffer();
        sb.append(ls);
        // begin with event info
        sb.append("        --> Id          = " + id + ls);
        sb.append("        --> CTtimeStamp = " + CTtimeStamp + ls);
        sb.append("        --> timeStamp   = " + timeStamp + ls);
        sb.append("        --> type        = " + type + ls);
        sb.append("        --> supplier Id = " + supplierId + ls);
        sb.append("        --> source Id   = " + sourceId + ls);
        sb.append("        --> text        = " + text + ls);
        sb.append("        --> state name  = " + stateName + ls);
        sb.append("        --> severity    = " + severity + ls);
        sb.append("        --> extra type  = " + extraType + ls);
        sb.append("        --> extra data  = " + extra + ls);
        sb.append("        --> extra map   = " + extraMap + ls);
        sb.append("        --> event data  = Array( " + ls);
        // loop through the data and parse into text
        for (int i=0;i<data.size();i++) {
            sb.append("                     " + i + ": " +
                      data.at(i).toString() + ls);
        }
        return (String)f.exitFunction(sb.toString());
    }



    // get the type description, check the cache first
    private final Array getTypeDescription(String type,boolean doTruncate) {
        Array desc = null;
        // check to see if we have this type vector cached
        int pos = typeMap.indexOf(new TypePair(this,type,null));
        // found or compute?
        if (pos == -1) {
            // compute
            try {
                desc = Attribute.getAttributesInGroup(null, type, doTruncate);
                // cache
                typeMap.addElement(new TypePair(this,type,desc));
            }
            catch (FailedOperationException e) {}
        }
        // retrieve the value
        else desc = (Array)((TypePair)typeMap.elementAt(pos)).second;
        return desc;
    }


    // predicate matching events equal to a given event
    public static class EqualsComparator implements UnaryPredicate {
        // we'll hold onto this value between calls
        private MappedEvent compareEvent;
        /**
         * Must be set through setCompareEvent before execute, or execute throws on the null
         * compareEvent.
         */
        private boolean compareTimeStamp;
        // used to set the event to compare
        public void setCompareEvent(MappedEvent me, boolean compareTime) {
            compareEvent = me;
            compareTimeStamp = compareTime;
        }
        // implemented so we can use this class as a comparator
        public boolean execute(Object obj) {
            boolean isSame = false;
            if (obj instanceof MappedEvent) {
                MappedEvent me = (MappedEvent)obj;
                // compare ID and sourceID
                isSame = compareEvent.id.equals(me.id) &&
                         compareEvent.sourceId.equals(me.sourceId);
                // try to compare the text, if available
                if (isSame) {
                   // An empty or null text on the compare event matches any text. The id and
                   // sourceId of the compare event must be non-null.
                   if (compareEvent.text != null && compareEvent.text.length() > 0)
                       isSame = compareEvent.text.equals(me.text);
                   if (isSame && compareTimeStamp)
                       isSame = compareEvent.CTtimeStamp.equals(me.CTtimeStamp);
                }
            }
            return isSame;
        }
    }


    // class used to associate the event type to the type description vector
    private static class TypePair extends Pair {
        /**
         * Stored but never read; equality looks only at the key.
         */
        private final MappedEvent owner;
        public TypePair(MappedEvent owner, Object key, Object value) {
            super(key,value);
            this.owner = owner;
        }
        /**
         * hashCode is not overridden to match; this is fine for Vector.indexOf but not for
         * hash-based collections.
         */
        public boolean equals(Object obj) {
            boolean retval;
            if (this == obj) retval = true;
            else if (getClass() != obj.getClass()) retval = false;
            else if (((TypePair)obj).first.equals(first)) retval = true;
            else retval = false;
            return retval;
        }
    }



} // end class MappedEvent
