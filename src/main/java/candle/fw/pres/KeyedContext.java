/*
 * Turns situation-history tables into event-console rows and keeps a keyed store of still-open
 * events for a presentation context. An incoming table passes through transformTable, which builds
 * a fifteen-column layout from an eight-column source and copies key values onto each row as named
 * properties. setModel and updateModel then merge those rows into eventsNonClosed under a key
 * built by composeKey, and record each addition or removal in deltaModel, which becomes the parent
 * context's model. A Swing timer regularly recomputes ages of open events and notifies
 * event-console adapters. The shared tables and hashtable are changed while holding
 * getContextLock().
 */
package candle.fw.pres;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MappedEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.adapters.EventConsoleAdapter;
import candle.fw.pres.adapters.EventConsoleImpactTreeModel;
import candle.fw.pres.adapters.EventConsoleImpactTreeNode;
import candle.fw.pres.adapters.KeyedTableAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.DList;
import com.objectspace.jgl.Sequence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Rows are keyed by composeKey from keyDefinition, which the constructors set to null; updateModel
 * stores rows in a Hashtable, which rejects null keys, so a non-null keyDefinition has to be in
 * place before rows are merged.
 */
public class KeyedContext extends Context
{
  /**
   * Trace unit for this class; assigned in the static block at the end of the class, which runs on
   * class load before any constructor calls unit.entry.
   */
  static Unit unit = null;
  /**
   * Separate trace unit used only by the aging timer's ActionListener, so timer ticks are traced
   * under their own unit name.
   */
  static Unit unit2 = null;
  private static final String PLUS = "+";

  /**
   * No-argument form, also used by cloneDeep to build the copy before it is initialized from this
   * context's properties.
   */
  public KeyedContext()
  {
    Function f = unit.entry(entryOf.Public, "KeyedContext()");
    this.constructorCommon();
    f.exit();
  }

  public KeyedContext(ContextGroup owner)
  {
    super(owner);
    Function f = unit.entry(entryOf.Public, "KeyedContext(ContextGroup)");
    this.constructorCommon();
    f.exit();
  }

  public KeyedContext(ContextGroup owner, Adapter mainAdapter)
  {
    super(owner, mainAdapter);
    Function f = unit.entry(entryOf.Public, "KeyedContext(ContextGroup,Adapter)");
    this.constructorCommon();
    f.exit();
  }

  /**
   * Shared tail of all three constructors: tags property -1021 with this class name and resets
   * keyDefinition. It runs after the superclass constructor, and setDefaultKeyDefinition is
   * overridable, so a subclass override is invoked here before that subclass's own field
   * initializers have run.
   */
  private void constructorCommon()
  {
    Function f = unit.entry(entryOf.Public, "constructorCommon()");
    this.putProperty("-1021", "candle.fw.pres.KeyedContext");
    this.setDefaultKeyDefinition();
    f.exit();
  }

  /**
   * Builds the empty fifteen-column transformTable once; later transformTable calls only clear its
   * rows. Source columns go to new positions: 0 to 10, 1 to 1, 2 to 2, 3 to 11, 4 to 5, 5 to 12, 6
   * to 13, 7 to 14, while new attributes fill 0, 3, 4, 6, 7, 8 and 9. Inserts run in ascending
   * index order, so a column skipped because its attribute is null shifts every later column one
   * place left.
   */
  private void createTransformTable(PBasedTable situationTable)
  {
    Attribute oldCol0 = null;
    Attribute oldCol1 = null;
    Attribute oldCol2 = null;
    Attribute oldCol3 = null;
    Attribute oldCol4 = null;
    Attribute oldCol5 = null;
    Attribute oldCol6 = null;
    Attribute oldCol7 = null;
    Function f = unit.entry(entryOf.Public, "createTransformTable()");

    // Because this runs only while transformTable is null, the first situation table seen fixes
    // the column set for the life of the context.
    this.transformTable = new PBasedTable();
    String modelType = "ISITSTSH";
    this.transformTable.putProperty("-1021", modelType);
    // Deep clones are taken so the relabelling below changes only the copies, not the attributes
    // of the caller's situation table; the source table needs at least eight columns.
    oldCol0 = (Attribute)ObjectCloneHelper.cloneDeep(situationTable.getColumn(0));
    oldCol1 = (Attribute)ObjectCloneHelper.cloneDeep(situationTable.getColumn(1));
    oldCol2 = (Attribute)ObjectCloneHelper.cloneDeep(situationTable.getColumn(2));
    oldCol3 = (Attribute)ObjectCloneHelper.cloneDeep(situationTable.getColumn(3));
    oldCol4 = (Attribute)ObjectCloneHelper.cloneDeep(situationTable.getColumn(4));
    oldCol5 = (Attribute)ObjectCloneHelper.cloneDeep(situationTable.getColumn(5));
    oldCol6 = (Attribute)ObjectCloneHelper.cloneDeep(situationTable.getColumn(6));
    oldCol7 = (Attribute)ObjectCloneHelper.cloneDeep(situationTable.getColumn(7));

    String modelNamespace1 = "EVENTCONSOLE";
    String modelClass = "candle.fw.model.Attribute";
    String fieldName;
    String colName;
    PBasedModel colModel;
    // Each new attribute is built only while its field is still null, so one made on an earlier
    // call is reused. A failure in Attribute.make is caught and traced, which leaves the field
    // null and makes the following block skip the column.
    if (this.attrStatus == null)
    {
      fieldName = "STATUS";
      colName = modelNamespace1 + "." + fieldName;
      colModel = new PBasedModel(colName, modelClass, "Status");
      colModel.putProperty("-16002", modelNamespace1);
      colModel.putProperty("-16000", modelNamespace1);
      colModel.putProperty("-16003", fieldName);
      colModel.putProperty("-16005", new Long(4L));
      colModel.putProperty("-16006", new Integer(16));
      colModel.putProperty("-16009", this.bundle.getString("KFWz001508"));
      colModel.putProperty("-16026", new Boolean(false));
      colModel.putProperty("-16041", new Boolean(true));
      colModel.putProperty("-16042", new Boolean(true));
      try
      {
        if (f.isTracing(classOf.Detail))
          f.print("KeyedContext " + this.instanceID + " Creating " + colName + " Attribute");

        this.attrStatus = (Attribute)Attribute.make(colModel);
      }
      catch (InvalidObjException ex1)
      {
        if (f.isTracing(classOf.Error))
          f.print("EXCEPTION: InvalidObjException Creating Status Attribute: " + ex1.toString());
      }
      catch (Exception ex2)
      {
        if (f.isTracing(classOf.Error))
          f.print("EXCEPTION: Creating Status Attribute: " + ex2.toString());
      }
    }
    // A null attribute here is only traced; nothing is inserted at ixColStatus1, and every later
    // column lands one index lower than its ixCol field says.
    if (this.attrStatus == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Status column not inserted");
    }
    else
    {
      if (f.isTracing(classOf.Detail))
        f.print("Inserting Status column: " + this.attrStatus.toString());

      this.transformTable.insertColumn(this.ixColStatus1, this.attrStatus);
    }
    // cloneDeep may yield null for a missing source column; that column is then skipped with the
    // same index shift as for a failed attribute.
    if (oldCol1 == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Situation Name column not inserted");
    }
    else
    {
      // Situation name keeps its source position 1 but gets a label from the resource bundle and a
      // new -16006 value.
      oldCol1.putProperty("-16009", this.bundle.getString("KFWz001509"));
      oldCol1.putProperty("-16006", new Integer(32));

      if (f.isTracing(classOf.Detail))
        f.print("Inserting Situation Name column: " + oldCol1.toString());

      this.transformTable.insertColumn(this.ixColSitName, oldCol1);
    }
    if (oldCol2 == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Item column not inserted");
    }
    else
    {
      oldCol2.putProperty("-16009", this.bundle.getString("KFWz001515"));
      oldCol2.putProperty("-16006", new Integer(32));

      if (f.isTracing(classOf.Detail))
        f.print("Inserting Item column: " + oldCol2.toString());

      this.transformTable.insertColumn(this.ixColDispItem, oldCol2);
    }
    // Source column has no counterpart in the situation table; transformTable fills its cells from
    // the origin node at position 3.
    if (this.attrSource == null)
    {
      fieldName = "SOURCE";
      colName = modelNamespace1 + "." + fieldName;
      colModel = new PBasedModel(colName, modelClass, "Source");
      colModel.putProperty("-16002", modelNamespace1);
      colModel.putProperty("-16000", modelNamespace1);
      colModel.putProperty("-16003", fieldName);
      colModel.putProperty("-16005", new Long(4L));
      colModel.putProperty("-16009", this.bundle.getString("KFWz001510"));
      colModel.putProperty("-16006", new Integer(32));
      colModel.putProperty("-16026", new Boolean(false));
      try
      {
        if (f.isTracing(classOf.Detail))
          f.print("KeyedContext " + this.instanceID + " Creating " + colName + " Attribute");

        this.attrSource = (Attribute)Attribute.make(colModel);
      }
      catch (InvalidObjException ex3)
      {
        if (f.isTracing(classOf.Error))
          f.print("EXCEPTION: InvalidObjException Creating Source Attribute: " + ex3.toString());
      }
      catch (Exception ex4)
      {
        if (f.isTracing(classOf.Error))
          f.print("EXCEPTION: Creating Source Attribute: " + ex4.toString());
      }
    }
    if (this.attrSource == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Source column not inserted");
    }
    else
    {
      if (f.isTracing(classOf.Detail))
        f.print("Inserting Source column: " + this.attrSource.toString());

      this.transformTable.insertColumn(this.ixColOrigin1, this.attrSource);
    }
    // Impact column cells are later set to an EventConsoleImpactTreeModel rather than text.
    if (this.attrImpact == null)
    {
      fieldName = "IMPACT";
      colName = modelNamespace1 + "." + fieldName;
      colModel = new PBasedModel(colName, modelClass, "Impact");
      colModel.putProperty("-16002", modelNamespace1);
      colModel.putProperty("-16000", modelNamespace1);
      colModel.putProperty("-16003", fieldName);
      colModel.putProperty("-16005", new Long(4L));
      colModel.putProperty("-16009", this.bundle.getString("KFWz001511"));
      colModel.putProperty("-16006", new Integer(32));
      colModel.putProperty("-16026", new Boolean(false));
      try
      {
        if (f.isTracing(classOf.Detail))
          f.print("KeyedContext " + this.instanceID + " Creating " + colName + " Attribute");

        this.attrImpact = (Attribute)Attribute.make(colModel);
      }
      catch (InvalidObjException ex5)
      {
        if (f.isTracing(classOf.Error))
          f.print("EXCEPTION: InvalidObjException Creating Impact Attribute: " + ex5.toString());
      }
      catch (Exception ex6)
      {
        if (f.isTracing(classOf.Error))
          f.print("EXCEPTION: Creating Impact Attribute: " + ex6.toString());
      }
    }
    if (this.attrImpact == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Impact column not inserted");
    }
    else
    {
      if (f.isTracing(classOf.Detail))
        f.print("Inserting Impact column: " + this.attrImpact.toString());

      this.transformTable.insertColumn(this.ixColImpact, this.attrImpact);
    }
    if (oldCol4 == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Global Timestamp column not inserted");
    }
    else
    {
      oldCol4.putProperty("-16009", this.bundle.getString("KFWz001512"));
      oldCol4.putProperty("-16006", new Integer(28));

      if (f.isTracing(classOf.Detail))
        f.print("Inserting (Opened) Global Timestamp column: " + oldCol4.toString());

      this.transformTable.insertColumn(this.ixColGlobalTime, oldCol4);
    }
    // Age is the only new column given a nested PropertySet (TYPE "kfw.Age") under -16016A; its
    // cells hold the integer minutes written by updateAge.
    if (this.attrAge == null)
    {
      fieldName = "AGE";
      colName = modelNamespace1 + "." + fieldName;
      colModel = new PBasedModel(colName, modelClass, "Age");
      colModel.putProperty("-16002", modelNamespace1);
      colModel.putProperty("-16000", modelNamespace1);
      colModel.putProperty("-16003", fieldName);
      colModel.putProperty("-16005", new Long(2L));
      colModel.putProperty("-16009", this.bundle.getString("KFWz001513"));
      colModel.putProperty("-16006", new Integer(28));
      colModel.putProperty("-16026", new Boolean(false));
      PropertySet properties = new PropertySet();
      properties.putProperty("TYPE", "kfw.Age");
      colModel.putProperty("-16016A", properties);
      try
      {
        if (f.isTracing(classOf.Detail))
          f.print("KeyedContext " + this.instanceID + " Creating " + colName + " Attribute");

        this.attrAge = (Attribute)Attribute.make(colModel);
      }
      catch (InvalidObjException ex7)
      {
        if (f.isTracing(classOf.Error))
          f.print("EXCEPTION: InvalidObjException Creating Age Attribute: " + ex7.toString());
      }
      catch (Exception ex8)
      {
        if (f.isTracing(classOf.Error))
          f.print("EXCEPTION: Creating Age Attribute: " + ex8.toString());
      }
    }
    if (this.attrAge == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Age column not inserted");
    }
    else
    {
      if (f.isTracing(classOf.Detail))
        f.print("Inserting Age column: " + this.attrAge.toString());

      this.transformTable.insertColumn(this.ixColAge, this.attrAge);
    }
    // Message is the only column given a -16016D value; its cells stay as the empty placeholder
    // transformTable writes.
    if (this.attrMessage == null)
    {
      fieldName = "MESSAGE";
      colName = modelNamespace1 + "." + fieldName;
      colModel = new PBasedModel(colName, modelClass, "Message");
      colModel.putProperty("-16002", modelNamespace1);
      colModel.putProperty("-16000", modelNamespace1);
      colModel.putProperty("-16003", fieldName);
      colModel.putProperty("-16005", new Long(4L));
      colModel.putProperty("-16009", this.bundle.getString("KFWz001514"));
      colModel.putProperty("-16006", new Integer(64));
      colModel.putProperty("-16016D", new Integer(48));
      colModel.putProperty("-16026", new Boolean(true));
      try
      {
        if (f.isTracing(classOf.Detail))
          f.print("KeyedContext " + this.instanceID + " Creating " + colName + " Attribute");

        this.attrMessage = (Attribute)Attribute.make(colModel);
      }
      catch (InvalidObjException ex9)
      {
        if (f.isTracing(classOf.Error))
          f.print("EXCEPTION: InvalidObjException Creating Message Attribute: " + ex9.toString());
      }
      catch (Exception ex10)
      {
        if (f.isTracing(classOf.Error))
          f.print("EXCEPTION: Creating Message Attribute: " + ex10.toString());
      }
    }
    if (this.attrMessage == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Message column not inserted");
    }
    else
    {
      if (f.isTracing(classOf.Detail))
        f.print("Inserting Message column: " + this.attrMessage.toString());

      this.transformTable.insertColumn(this.ixColMessage, this.attrMessage);
    }
    // EventID cells receive the integer UID written by assignNewRowUID or assignRowUID at
    // ixColEventID.
    if (this.attrEventID == null)
    {
      fieldName = "EVENTID";
      colName = modelNamespace1 + "." + fieldName;
      colModel = new PBasedModel(colName, modelClass, "EventID");
      colModel.putProperty("-16002", modelNamespace1);
      colModel.putProperty("-16000", modelNamespace1);
      colModel.putProperty("-16003", fieldName);
      colModel.putProperty("-16005", new Long(2L));
      colModel.putProperty("-16009", this.bundle.getString("KFWz001516"));
      colModel.putProperty("-16006", new Integer(12));
      colModel.putProperty("-16011", new Long(2L));
      colModel.putProperty("-16026", new Boolean(true));
      try
      {
        if (f.isTracing(classOf.Detail))
          f.print("KeyedContext " + this.instanceID + " Creating " + colName + " Attribute");

        this.attrEventID = (Attribute)Attribute.make(colModel);
      }
      catch (InvalidObjException ex11)
      {
        if (f.isTracing(classOf.Error))
          f.print("EXCEPTION: InvalidObjException Creating EventID Attribute: " + ex11.toString());
      }
      catch (Exception ex12)
      {
        if (f.isTracing(classOf.Error))
          f.print("EXCEPTION: Creating EventID Attribute: " + ex12.toString());
      }
    }
    if (this.attrEventID == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("EventID column not inserted");
    }
    else
    {
      if (f.isTracing(classOf.Detail))
        f.print("Inserting EventID column: " + this.attrEventID.toString());

      this.transformTable.insertColumn(this.ixColEventID, this.attrEventID);
    }
    if (this.attrStateName == null)
    {
      fieldName = "STATENAME";
      colName = modelNamespace1 + "." + fieldName;
      colModel = new PBasedModel(colName, modelClass, "StateName");
      colModel.putProperty("-16002", modelNamespace1);
      colModel.putProperty("-16000", modelNamespace1);
      colModel.putProperty("-16003", fieldName);
      colModel.putProperty("-16005", new Long(4L));
      colModel.putProperty("-16006", new Integer(32));
      colModel.putProperty("-16009", this.bundle.getString("KFWz001517"));

      colModel.putProperty("-16026", new Boolean(true));
      try
      {
        if (f.isTracing(classOf.Detail))
          f.print("KeyedContext " + this.instanceID + " Creating " + colName + " Attribute");

        this.attrStateName = (Attribute)Attribute.make(colModel);
      }
      catch (InvalidObjException ex13)
      {
        if (f.isTracing(classOf.Error))
          f.print("EXCEPTION: InvalidObjException Creating StateName Attribute: " + ex13.toString());
      }
      catch (Exception ex14)
      {
        if (f.isTracing(classOf.Error))
          f.print("EXCEPTION: Creating StateName Attribute: " + ex14.toString());
      }
    }
    if (this.attrStateName == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("StateName column not inserted");
    }
    else
    {
      if (f.isTracing(classOf.Detail))
        f.print("Inserting StateName column: " + this.attrStateName.toString());

      this.transformTable.insertColumn(this.ixColStateName, this.attrStateName);
    }
    // The raw hub status from source position 0 is kept at ixColStatus2, while position 0 of the
    // new layout holds the styled LinearCell built from the mapped status.
    if (oldCol0 == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Situation Status column not inserted");
    }
    else
    {
      oldCol0.putProperty("-16009", this.bundle.getString("KFWz001518"));
      oldCol0.putProperty("-16006", new Integer(28));

      oldCol0.putProperty("-16026", new Boolean(true));
      if (f.isTracing(classOf.Detail))
        f.print("Inserting Situation Status column: " + oldCol0.toString());

      this.transformTable.insertColumn(this.ixColStatus2, oldCol0);
    }
    if (oldCol3 == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Origin Node column not inserted");
    }
    else
    {
      oldCol3.putProperty("-16009", this.bundle.getString("KFWz001519"));
      oldCol3.putProperty("-16006", new Integer(32));

      oldCol3.putProperty("-16026", new Boolean(true));
      if (f.isTracing(classOf.Detail))
        f.print("Inserting Origin Node column: " + oldCol3.toString());

      this.transformTable.insertColumn(this.ixColOrigin2, oldCol3);
    }
    if (oldCol5 == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Opened column not inserted");
    }
    else
    {
      oldCol5.putProperty("-16009", this.bundle.getString("KFWz001521"));
      oldCol5.putProperty("-16006", new Integer(28));
      if (f.isTracing(classOf.Detail))
        f.print("Inserting localTime column: " + oldCol5.toString());

      this.transformTable.insertColumn(this.ixColLocalTime, oldCol5);
    }
    // Event hub column keeps its source width; only its label and -16026 change.
    if (oldCol6 == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Event Hub column not inserted");
    }
    else
    {
      oldCol6.putProperty("-16009", this.bundle.getString("KFWz001522"));

      oldCol6.putProperty("-16026", new Boolean(true));
      if (f.isTracing(classOf.Detail))
        f.print("Inserting Event Hub column: " + oldCol6.toString());

      this.transformTable.insertColumn(this.ixColOriginHub, oldCol6);
    }
    if (oldCol7 == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Note column not inserted");
    }
    else
    {
      oldCol7.putProperty("-16009", this.bundle.getString("KFWz001524"));

      if (f.isTracing(classOf.Detail))
        f.print("Inserting Note column: " + oldCol7.toString());

      this.transformTable.insertColumn(this.ixColNote, oldCol7);
    }
    f.exit();
  }

  /**
   * Leaves keyDefinition null, so composeKey returns null for every row until a definition is
   * assigned.
   */
  public void setDefaultKeyDefinition()
  {
    Function f = unit.entry(entryOf.Public, "setDefaultKeyDefinition()");

    if (f.isTracing(classOf.Detail))
      f.print("Not implemented for KeyedContext. Setting KeyDefinition to null");

    this.keyDefinition = null;
    f.exit();
  }

  /**
   * Null input is ignored. Otherwise, under the context lock, the table is transformed unless
   * already flagged, a fresh empty deltaModel with the same columns is created, and each row is
   * merged into eventsNonClosed, which is created once (capacity 250) and kept across later calls,
   * so open events build up. The superclass then receives deltaModel rather than the full event
   * set, and the aging timer starts if none is running. The argument must be a PBasedTable.
   */
  public void setModel(PBasedModel model)
  {
    Function f = unit.entry(entryOf.Public, "setModel()");
    if (model == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Input model is null. Model not set");

      f.exit();
      return;
    }
    synchronized (this.getContextLock())
    {
      PBasedTable tableToAdd;
      // The "Y" flag set by setModelTransformed stops a table that transformTable already returned
      // from being transformed twice.
      if (isModelTransformed(model))
        tableToAdd = (PBasedTable)model;
      else
        tableToAdd = transformTable((PBasedTable)model, null, null, true);

      // deltaModel is replaced on every call, so it holds only the changes produced by this call.
      initializeDeltaModel(tableToAdd);
      if (this.eventsNonClosed == null)
        this.eventsNonClosed = new Hashtable(250);

      // The REPORT test reads -1021 from the caller's model, not the transformed table. A REPORT
      // table adds no rows, but deltaModel still takes its transformed columns.
      String qPrefix = (String)model.getProperty("-1021");
      if (qPrefix.equals("REPORT"))
      {
        if (f.isTracing(classOf.Detail))
          f.print("Table type is REPORT. Skipping addition of rows");
      }
      else
      {
        int nSize = tableToAdd.getRowCount();
        if (nSize > 0)
          updateModel(tableToAdd, nSize);
      }
      super.setModel(this.deltaModel);
      // A timer already running is left alone; only the first setModel, or one after cleanup,
      // starts it.
      if (this.agingTimer == null)
        startAgingTimer();
    }
    f.exit();
  }

  /**
   * Drops all rows from deltaModel but keeps the table and its columns.
   */
  private void clearDeltaModel()
  {
    Function f = unit.entry(entryOf.Private, "clearDeltaModel()");
    if (this.deltaModel != null)
      this.deltaModel.clear();

    f.exit();
  }

  /**
   * Empties eventsNonClosed but keeps the same Hashtable, so updateModel keeps working afterwards,
   * unlike cleanup.
   */
  protected void clearHashtable()
  {
    Function f = unit.entry(entryOf.Restricted, "clearHashtable()");
    if (this.eventsNonClosed != null)
      this.eventsNonClosed.clear();

    f.exit();
  }

  /**
   * The new table shares the input's column list object and takes its -1020 and -1021 values, with
   * an empty DList for rows; the column dump runs only under detail tracing and only when the
   * columns are a PBasedList.
   */
  private void initializeDeltaModel(PBasedTable inputModel)
  {
    Function f = unit.entry(entryOf.Private, "initializeDeltaModel()");
    if (f.isTracing(classOf.Detail))
    {
      f.print("Input TableModel columns is: " + inputModel.getColumns().getClass().getName());
      if ((inputModel.getColumns() instanceof PBasedList))
      {
        PBasedList tableColumns = (PBasedList)inputModel.getColumns();

        Enumeration cols = tableColumns.elements();

        PBased co = null;
        String strID = null;
        while (cols.hasMoreElements())
        {
          co = (PBased)cols.nextElement();
          strID = (String)co.getProperty("-1020");
          f.print("Column ID: " + strID);
        }
        cols = null;
        co = null;
        tableColumns = null;
      }
      else
      {
        f.print("Input TableModel Columns are not PBasedList. Skipping dump.");
      }
    }
    this.deltaModel = new PBasedTable(inputModel.getProperty("-1020"), (String)inputModel.getProperty("-1021"), inputModel.getColumns(), new DList());

    f.exit();
  }

  /**
   * Replaces any running timer, builds the listener if stopAgingTimer cleared it, and creates a
   * repeating Swing Timer with a period of agingTimePeriod seconds: 60 gives 60000 ms. Each tick
   * runs on the event dispatch thread and calls agingTimerFired, which takes the context lock.
   */
  public void startAgingTimer()
  {
    Function f = unit.entry(entryOf.Public, "startAgingTimer()");
    if (this.agingTimer != null)
    {
      stopAgingTimer();
      this.agingTimer = null;
    }
    if (this.agingActionListener == null)
    {
      this.agingActionListener = new ActionListener(){

        public void actionPerformed(ActionEvent fired)
        {
          Function f = unit2.entry(entryOf.Public, "actionPerformed()");
          if (f.isTracing(classOf.Detail))
            f.print("KeyedContext " + instanceID + " Aging timer fired");

          agingTimerFired();
          f.exit();
        }
      };
    }
    this.agingTimer = new Timer(this.agingTimePeriod * 1000, this.agingActionListener);
    // The final local lets the anonymous Runnable capture this exact timer, and start() is posted
    // to the event dispatch thread instead of being called on the caller's thread.
    final Timer ageTimer = this.agingTimer;
    SwingUtilities.invokeLater(new Runnable(){

      public void run()
      {
        ageTimer.start();
      }
    });
    f.exit();
  }

  /**
   * Expects agingTimer to be non-null, so callers check first. Removing and nulling the listener
   * makes the next startAgingTimer build a new one.
   */
  public void stopAgingTimer()
  {
    Function f = unit.entry(entryOf.Public, "stopAgingTimer()");
    this.agingTimer.stop();
    if (this.agingActionListener != null)
    {
      this.agingTimer.removeActionListener(this.agingActionListener);
      this.agingActionListener = null;
    }
    this.agingTimer = null;
    f.exit();
  }

  /**
   * First lets each EventConsoleAdapter react to the tick, then recomputes ages in place for rows
   * held in eventsNonClosed. These are the same row objects that deltaModel and adapters hold, so
   * the new ages show without copying. Rows whose delta status is null, empty or "N" keep their
   * stored age, which for "N" rows is the placeholder transformTable wrote.
   */
  public void agingTimerFired()
  {
    Function f = unit.entry(entryOf.Public, "agingTimerFired()");
    synchronized (this.getContextLock())
    {
      Enumeration adapters = getAdapters();
      if (adapters != null)
      {
        while (adapters.hasMoreElements())
        {
          Adapter adapter = (Adapter)adapters.nextElement();
          if ((adapter instanceof EventConsoleAdapter))
          {
            ((EventConsoleAdapter)adapter).agingTimerFired();
          }
        }
      }
      if (this.eventsNonClosed != null)
      {
        Enumeration eventsNonClosedTemp = this.eventsNonClosed.elements();
        while (eventsNonClosedTemp.hasMoreElements())
        {
          PBasedArray event = (PBasedArray)eventsNonClosedTemp.nextElement();
          if (event == null)
            continue;
          String deltaStatus = (String)event.getProperty("ISITSTSH.DELTASTAT");
          if ((deltaStatus == null) || (deltaStatus.length() == 0) || (deltaStatus.equals("N")))
            continue;
          updateAge(event);
        }
      }
    }
    f.exit();
  }

  /**
   * Posts the refresh to the event dispatch thread and returns at once; the Runnable walks the
   * adapters without taking the context lock and casts each to PresentationAdapter, so every
   * registered adapter must be of that type.
   */
  public void requestAdapterComponentUpdateFromModel()
  {
    Function f = unit.entry(entryOf.Public, "requestAdapterComponentUpdateFromModel()");

    SwingUtilities.invokeLater(new Runnable(){

      public void run()
      {
        Enumeration adapters = getAdapters();
        if (adapters != null)
          while (adapters.hasMoreElements())
          {
            PresentationAdapter adapter = (PresentationAdapter)adapters.nextElement();
            adapter.updateComponentFromModel();
          }
      }
    });
    f.exit();
  }

  /**
   * Increments the per-instance counter before use, so the first UID issued is 1, and writes it
   * both into the EventID column and into property -13026, where getRowUID reads it. Rows that are
   * not PBasedSequence are only traced. The returned value is always null; the UID can only be
   * seen on the row.
   */
  public String assignNewRowUID(Sequence inputRow)
  {
    String returnValue = null;
    Function f = unit.entry(entryOf.Public, "assignNewRowUID()");
    if (inputRow == null)
    {
      if (f.isTracing(classOf.Error))
        f.print("Input row is null");
    }
    else if ((inputRow instanceof PBasedSequence))
    {
      PBasedSequence pbased = (PBasedSequence)inputRow;
      this.rowUID += 1;
      Integer increment = new Integer(this.rowUID);
      pbased.put(this.ixColEventID, increment);
      pbased.putProperty("-13026", increment);
      increment = null;
    }
    else if (f.isTracing(classOf.Error))
    {
      f.print("Input row is invalid type: " + inputRow.getClass().getName());
    }
    inputRow = null;
    return (String)f.exitFunction(returnValue);
  }

  /**
   * Accepts any UID of -1 or more and stores it in the same two places as assignNewRowUID. It
   * returns the row's previous -13026 value, or null if there was none or the input was rejected.
   */
  public Integer assignRowUID(Sequence sequence, Integer uid)
  {
    Integer returnValue = null;
    Function f = unit.entry(entryOf.Public, "assignRowUID()");
    if (sequence == null)
    {
      if (f.isTracing(classOf.Error))
        f.print("Input row is null");
    }
    else if ((uid == null) || (uid.intValue() < -1))
    {
      if (f.isTracing(classOf.Error))
        f.print("Input RowUID is null or empty");
    }
    else if ((sequence instanceof PBasedSequence))
    {
      PBasedSequence pbased = (PBasedSequence)sequence;
      returnValue = (Integer)pbased.getProperty("-13026");
      if (f.isTracing(classOf.Detail))
      {
        if (returnValue == null)
          f.print("Assigning RowUID " + uid + " to input row");
        else
          f.print("Replacing RowUID " + returnValue + " with RowUID " + uid);
      }
      pbased.put(this.ixColEventID, uid);
      pbased.putProperty("-13026", uid);
      pbased = null;
    }
    else if (f.isTracing(classOf.Error))
    {
      f.print("Input row is invalid type: " + sequence.getClass().getName());
    }
    return (Integer)f.exitFunction(returnValue);
  }

  /**
   * Builds one event-console row per source row into the shared transformTable and returns that
   * same object, so the next call clears it; callers must finish with the result first, though row
   * objects already stored elsewhere survive the clear. Event info comes from evtInfo, else from
   * the table's -1025 property. Rows whose status maps to null are dropped. A null input returns
   * the current transformTable, which is null before the first transform.
   */
  public PBasedTable transformTable(PBasedTable situationTable, MappedEvent evtInfo, String objID, boolean postAttributes)
  {
    Function f = unit.entry(entryOf.Public, "transformTable()");
    if (situationTable == null)
    {
      if (f.isTracing(classOf.Error))
        f.print("Input PBasedTable is null. Skipping");
    }
    else
    {
      MappedEvent de = null;
      synchronized (this.getContextLock())
      {
        if (this.transformTable == null)
          createTransformTable(situationTable);
        else
          this.transformTable.clear();

        de = evtInfo;
        if (de == null)
        {
          de = (MappedEvent)situationTable.getProperty("-1025");
          if ((de == null) && (f.isTracing(classOf.Detail)))
          {
            f.print("EventInfo not available");
          }
        }
        if ((objID == null) && (f.isTracing(classOf.Detail)))
          f.print("Input ObjectID is null");

        int nSize = situationTable.getRowCount();
        if (f.isTracing(classOf.Detail))
        {
          f.print("Rows to be transformed: " + nSize);
        }

        // Source columns are read by fixed position 0 to 7, the same positions
        // createTransformTable cloned.
        int ixCol0 = 0;
        int ixCol1 = 1;
        int ixCol2 = 2;
        int ixCol3 = 3;
        int ixCol4 = 4;
        int ixCol5 = 5;
        int ixCol6 = 6;
        int ixCol7 = 7;
        for (int i = 0; i < nSize; i++)
        {
          PBasedArray inputRow = (PBasedArray)situationTable.getRow(i);
          // Rearrange the situation columns into the event console column layout
          PBasedArray row = new PBasedArray();
          // Slots are filled in ascending order. The empty strings at 0, 3, 4, 6, 7, 8 and 9 are
          // placeholders: slot 0 becomes the status cell, 3 the origin node, 4 the impact tree, 9
          // the state name (only with event info), 6 the age, and 8 the UID once assignNewRowUID
          // runs.
          row.insert(0, "");
          Object ArrayItem = situationTable.getCell(i, ixCol1);
          if (ArrayItem != null)
          {
            row.insert(1, ArrayItem);
          }
          ArrayItem = situationTable.getCell(i, ixCol2);
          if (ArrayItem != null)
          {
            row.insert(2, ArrayItem);
          }
          row.insert(3, "");
          row.insert(4, "");
          ArrayItem = situationTable.getCell(i, ixCol4);
          if (ArrayItem != null)
          {
            row.insert(5, ArrayItem);
          }
          row.insert(6, "");
          row.insert(7, "");
          row.insert(8, "");
          row.insert(9, "");
          ArrayItem = situationTable.getCell(i, ixCol0);
          if (ArrayItem != null)
            row.insert(10, ArrayItem);

          ArrayItem = situationTable.getCell(i, ixCol3);
          if (ArrayItem != null)
            row.insert(11, ArrayItem);

          ArrayItem = situationTable.getCell(i, ixCol5);
          if (ArrayItem != null)
            row.insert(12, ArrayItem);

          ArrayItem = situationTable.getCell(i, ixCol6);
          if (ArrayItem != null)
            row.insert(13, ArrayItem);

          ArrayItem = situationTable.getCell(i, ixCol7);
          if (ArrayItem != null)
          {
            row.insert(14, ArrayItem);
            // Source column 7 must hold an Integer here: a value of 1 marks the row expandable,
            // any other value does not, and every such row starts collapsed.
            Boolean boolTemp = new Boolean(((Integer)ArrayItem).intValue() == 1);
            row.putProperty("EVENTCONSOLE_EXPANDABLE", boolTemp);
            row.putProperty("EVENTCONSOLE_ISEXPANDED", new Boolean(false));
            boolTemp = null;
          }
          // The raw hub status must be a String. mapSituationStatus returns it unchanged in this
          // class, so only an overriding mapping can yield null and drop the row.
          String statusFromHub = (String)situationTable.getCell(i, ixCol0);
          String status = mapSituationStatus(statusFromHub);
          String sitName = (String)situationTable.getCell(i, ixCol1);

          boolean noChange = false;
          boolean deltaStatusReset = false;
          boolean deltaduplicate = false;
          boolean deltacloseandreopen = false;

          if (status == null)
          {
            if (f.isTracing(classOf.Detail))
              f.print("Situation state " + statusFromHub + " not mappable. Skipping");
          }
          else
          {
            LinearCell aCell = null;
            if (de == null)
            {
              if (f.isTracing(classOf.Detail))
                f.print("EventInfo not available");

              // Without event info the cell has no resource id and keeps default styling. noChange
              // stays false, so the row still gets a computed age.
              aCell = new LinearCell(status);
            }
            else
            {
              // The icon resource id is the state name plus "_Event", for example "Warning" gives
              // "Warning_Event".
              String resId = de.stateName + "_Event";
              aCell = new LinearCell(status, resId);
              if (statusFromHub.equals("A"))
                aCell.setCellIconAugmenter("A");
              else if (statusFromHub.equals("E"))
                aCell.setCellIconAugmenter("E");
              else if (statusFromHub.equals("F"))
                aCell.setCellIconAugmenter("F");
              if (f.isTracing(classOf.Detail))
              {
                f.print("EventInfo available. StateName: " + de.stateName + " ResID: " + resId);
              }

              // Styling branches on the raw status: "N", "D" and "P" get default colours and lose
              // the expandable flag set above; "X" gets default colours but keeps that flag; any
              // other status takes its colours from ThresholdMap for the state name, falling back
              // to defThreshold, with a bold font.
              noChange = statusFromHub.equals("N");
              deltaStatusReset = statusFromHub.equals("D");

              deltacloseandreopen = statusFromHub.equals("P");
              boolean deltaSituationClosed = statusFromHub.equals("X");

              if ((noChange) || (deltaStatusReset) || (deltacloseandreopen))
              {
                row.putProperty("EVENTCONSOLE_EXPANDABLE", false);
                aCell.setCellBackground(LinearCell.cellDefaultBackground);

                aCell.setCellForeground(LinearCell.cellDefaultForeground);

                aCell.setCellFont(LinearCell.cellDefaultFont);
              }
              else if (deltaSituationClosed)
              {
                aCell.setCellBackground(LinearCell.cellDefaultBackground);

                aCell.setCellForeground(LinearCell.cellDefaultForeground);

                aCell.setCellFont(LinearCell.cellDefaultFont);
              }
              else
              {
                String stateName = de.stateName;
                Threshold thin = ThresholdMap.getThreshold(stateName);

                if (thin == null)
                  thin = ThresholdMap.defThreshold;

                aCell.setCellBackground(thin.backgroundColor());
                aCell.setCellForeground(thin.foregroundColor());
                aCell.setCellFont(LinearCell.cellDefaultBoldFont);
              }
            }
            row.put(0, aCell);
            String originNode = (String)situationTable.getCell(i, ixCol3);
            row.put(3, originNode);

            // The impact tree comes only from event data; without event info slot 4 holds null.
            EventConsoleImpactTreeModel impactTree = getImpactTree(de == null ? null : (Array)de.data, noChange);

            row.put(4, impactTree);
            if (de != null)
            {
              row.put(9, de.stateName);
            }
            String sitImpactedNname = (String)situationTable.getCell(i, ixCol2);
            String node = (String)situationTable.getCell(i, ixCol6);
            String globalTimeStamp = (String)situationTable.getCell(i, ixCol4);

            String localTimeStamp = (String)situationTable.getCell(i, ixCol5);

            Integer type = (Integer)situationTable.getCell(i, ixCol7);
            if (sitImpactedNname == null)
              sitImpactedNname = "";
            if (node == null)
              node = "";
            // The row is added before its properties are set; it is the same object, so everything
            // set below still shows on the table's row.
            this.transformTable.addRow(row);

            // Only status "N" with event info skips the age calculation. agingTimerFired also
            // skips "N" rows, so their placeholder age is never overwritten.
            if (!noChange)
            {
              updateAge(row);
            }
            else
            {
              // The age is written into this row itself, so rows skipped for an unmappable status
              // do not shift it.
              row.put(this.ixColAge, new Integer(-2147483648));
            }

            // Raw values are copied into named properties so composeKey, updateModel,
            // removeAtomized, getExpandRows and agingTimerFired can read them regardless of column
            // layout. DELTASTAT keeps the unmapped hub status letter.
            row.putProperty("-2003", sitName);

            row.putProperty("ISITSTSH.SITNAME", sitName);
            row.putProperty("ISITSTSH.ORIGINNODE", originNode);
            row.putProperty("ISITSTSH.ATOMIZE", sitImpactedNname);
            row.putProperty("ISITSTSH.DELTASTAT", statusFromHub);
            row.putProperty("ISITSTSH.NODE", node);
            row.putProperty("ISITSTSH.GBLTMSTMP", globalTimeStamp);
            row.putProperty("ISITSTSH.LCLTMSTMP", localTimeStamp);
            row.putProperty("ISITSTSH.TYPE", type);

            // Rows without event info carry severity -1 and none of the event-derived properties,
            // including the -1025 event that removeAtomized reads.
            if (de == null)
            {
              row.putProperty("-4275", new Integer(-1));
            }
            else
            {
              row.putProperty("-4275", new Integer(de.severity));

              String tempSev = Integer.toString(de.severity);
              row.putProperty("-16505", tempSev);
              tempSev = null;
              row.putProperty("-16504", de.stateName);
              row.putProperty("-1025", de);
            }

            if (objID != null)
              row.putProperty("-13027", objID);

            inputRow = null;
            aCell = null;
            originNode = null;
            impactTree = null;
            sitImpactedNname = null;
            node = null;
            globalTimeStamp = null;
            localTimeStamp = null;
            type = null;
          }
        }
        de = null;

        // Sets the "Y" flag that isModelTransformed and setModel check.
        setModelTransformed(this.transformTable, true);
      }
    }
    return (PBasedTable)f.exitFunction(this.transformTable);
  }

  /**
   * Reads the first entry of evtData, which must be an Array with at least five elements, taking
   * the display item from index 2, origin node from 3 and impact node from 4; the root node also
   * keeps the whole evtData. Null data gives a null tree.
   */
  public EventConsoleImpactTreeModel getImpactTree(Array evtData, boolean isNullized)
  {
    EventConsoleImpactTreeModel treeModel = null;

    Function f = unit.entry(entryOf.Public, "getImpactTree(Array,boolean)");
    if (evtData != null)
    {
      Array anRow = (Array)evtData.at(0);
      EventConsoleImpactTreeNode root = null;
      String tempOriginNode = null;
      String tempImpactNode = null;
      String displayItem = null;

      tempOriginNode = (String)anRow.at(3);
      tempImpactNode = (String)anRow.at(4);
      displayItem = (String)anRow.at(2);

      root = new EventConsoleImpactTreeNode(tempImpactNode, tempOriginNode, displayItem, evtData);

      treeModel = new EventConsoleImpactTreeModel(root);
    }
    return (EventConsoleImpactTreeModel)f.exitFunction(treeModel);
  }

  /**
   * Converts the hub delta from seconds to milliseconds, so 3 becomes 3000. When the global
   * context throws IllegalStateException the result is Integer.MAX_VALUE, about 24.8 days in
   * milliseconds, which makes getAge return 0 for any event less than about 24.8 days old.
   */
  public int getHubDelta()
  {
    try
    {
      return CNPGlobalAppContext.getHUBDelta() * 1000;
    }
    catch (IllegalStateException ex)
    {
    }
    return 2147483647;
  }

  /**
   * Age in whole minutes is now minus (event time plus delta), truncated and clamped at 0.
   * Example: event at 10:00:00, now 10:05:00, delta 2000 ms gives 300000 - 2000 = 298000 ms, which
   * is 4 minutes. An event time after now also yields 0.
   */
  public int getAge(String compareTime, int delta)
  {
    Calendar cal = FW_Utility.calendarFromCTTimeStamp(compareTime, false);
    Date eventTime = null;
    int nAge = 0;

    eventTime = Calendar.getInstance().getTime();

    Date theEventTime = cal.getTime();

    // Both times are subtracted as long millisecond values, so large gaps do not wrap. The name
    // says seconds but the value is milliseconds, which is why the next line divides by 60000:
    // 180000 ms becomes 3 minutes.
    long timeInSeconds = eventTime.getTime() - (theEventTime.getTime() + delta);
    int timeInMins = (int)(timeInSeconds / 60000);

    eventTime = null;
    theEventTime = null;
    if (timeInMins < 0)
      timeInMins = 0;
    return timeInMins;
  }

  /**
   * Reads the global timestamp from ixColGlobalTime, which must hold a timestamp string, and
   * overwrites ixColAge with the age from getAge using the current hub delta.
   */
  public void updateAge(PBasedArray row)
  {
    Function f = unit.entry(entryOf.Public, "updateAge(PBasedArray)");
    if (row == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Input row is null. Skipping");
    }
    else
    {
      String globaltimestamp = null;

      globaltimestamp = (String)row.at(ixColGlobalTime);

      int hubdelta = 0;
      int age = 0;
      hubdelta = getHubDelta();
      age = getAge(globaltimestamp, hubdelta);
      row.put(ixColAge, new Integer(age));
      age = 0;
      hubdelta = 0;
      globaltimestamp = null;
    }
    f.exit();
  }

  /**
   * Returns its input unchanged; transformTable treats a null result as an unmappable status and
   * drops the row.
   */
  public String mapSituationStatus(String inputStatus)
  {
    Function f = unit.entry(entryOf.Public, "mapSituationStatus()");

    if (f.isTracing(classOf.Detail))
      f.print("Not implemented. Must be overridden");

    return (String)f.exitFunction(inputStatus);
  }

  /**
   * Identity hook: returns its input unchanged and only adds entry and exit tracing.
   */
  public String transformOriginNode(String inputValue)
  {
    return (String)unit.entry(entryOf.Public, "transformOriginNode()").exitFunction(inputValue);
  }

  public String transformImpactNode(String inputValue)
  {
    return (String)unit.entry(entryOf.Public, "transformImpactNode()").exitFunction(inputValue);
  }

  public String transformSituationName(String inputValue)
  {
    return (String)unit.entry(entryOf.Public, "transformSituationName()").exitFunction(inputValue);
  }

  /**
   * Returns sitName unchanged; sitItem is not used.
   */
  public String transformSituationNameAndDisplayItem(String sitName, String sitItem)
  {
    return (String)unit.entry(entryOf.Public, "transformSituationNameAndDisplayItem()").exitFunction(sitName);
  }

  /**
   * Joins the properties named in keyDefinition with "+" in definition order; null values become
   * "null". Example: values "CPU_High" and "node1" give "CPU_High+node1". The separator is added
   * only when the buffer is non-empty, so a first value of "" followed by "node1" gives just
   * "node1". A null keyDefinition yields a null key and an empty one yields "". The row must be a
   * PBasedArray.
   */
  public String composeKey(Sequence inputRow)
  {
    String key = null;

    Function f = unit.entry(entryOf.Public, "composeKey()");

    if (inputRow == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Input row is null. Update not done");
    }
    else
    {
      StringBuffer buf = new StringBuffer();
      if (this.keyDefinition == null)
      {
        if (f.isTracing(classOf.Detail))
          f.print("KeyDefinition is null");
      }
      else
      {
        Enumeration keys = this.keyDefinition.elements();

        while (keys.hasMoreElements())
        {
          String propID = (String)keys.nextElement();
          Object val = ((PBasedArray)inputRow).getProperty(propID);
          String aKey = String.valueOf(val);
          if (buf.length() > 0)
            buf.append("+");

          buf.append(aKey);

          val = null;
          propID = null;
        }
        key = buf.toString();
        keys = null;
      }
    }
    if (f.isTracing(classOf.Detail))
      f.print("Composed key: " + key);

    return (String)f.exitFunction(key);
  }

  /**
   * Skips the restore if the request already has a result or a restore already finished.
   * threadmode 1 hands the work to a KeyedContextClosure4 thread; any other value restores on the
   * calling thread.
   */
  public void restoreModel(PBasedRequest modelRequest, int threadmode)
  {
    Function f = unit.entry(entryOf.Public, "restoreModel(PBasedRequest,int)");
    if (modelRequest.getResult() != null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Request already has non-null result. Skipping ModelRestore for KeyedContext " + this.instanceID);
    }
    else if (this.started)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Request already started. Skipping ModelRestore for KeyedContext " + this.instanceID);
    }
    else if (threadmode == 1)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Performing ModelRestore as ASYNC request");

      new KeyedContextClosure4(this, modelRequest).start();
    }
    else
    {
      if (f.isTracing(classOf.Detail))
        f.print("Performing ModelRestore as SYNC request");

      restoreModel(modelRequest);
    }
    f.exit();
  }

  /**
   * Always passes threadmode 0 to the superclass, then sets started so later restoreModel calls
   * are skipped.
   */
  protected void restoreModel(PBasedRequest modelRequest)
  {
    Function f = unit.entry(entryOf.Public, "restoreModel(PBasedRequest)");
    if (f.isTracing(classOf.Detail))
    {
      f.print("Restoring Model for KeyedContext " + this.instanceID);
      if (getContextGroup() == null)
      {
        f.print("Warning: Context " + this.instanceID + " ContextGroup is null");
      }

    }

    super.restoreModel(modelRequest, 0);
    this.started = true;
    f.exit();
  }

  /**
   * The clone gets its own copy of this context's events table. On failure it is cleaned
   * up and null is returned.
   */
  public Object cloneDeep()
    throws CloneNotSupportedException
  {
    Function f = unit.entry(entryOf.Public, "cloneDeep()");
    KeyedContext clone = new KeyedContext();
    try
    {
      clone.initialize((MutablePBased)getProperties());
      // Hashtable.clone copies only the table, so both contexts share the same row objects: ages
      // or properties changed through one context show in the other.
      clone.setEvents(getEvents() == null ? null : (Hashtable)getEvents().clone());
    }
    catch (Exception initExc)
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: KeyedContext clone initialization failed: " + initExc.toString());

        f.print("ContextDefinition: " + getProperties().toString());
      }
      if (clone != null)
      {
        clone.cleanup();
        clone = null;
      }
    }
    return f.exitFunction(clone);
  }

  /**
   * Only the exact string "Y" in property -20003 counts as transformed; null, "N" or any other
   * value does not.
   */
  public boolean isModelTransformed(PBasedModel inputModel)
  {
    Function f = unit.entry(entryOf.Public, "isModelTransformed()");
    boolean answer = false;
    if (inputModel == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Input model is null");
    }
    else
    {
      String transformedStatus = (String)inputModel.getProperty("-20003");
      if ((transformedStatus != null) && (transformedStatus.equals("Y")))
        answer = true;

      transformedStatus = null;
    }
    if (f.isTracing(classOf.Detail))
    {
      if (answer)
        f.print("Input model has been transformed");
      else
        f.print("Input model has not been transformed");
    }
    return f.exitFunction(answer);
  }

  /**
   * Writes "Y" or "N" to -20003; a null model is only traced.
   */
  public void setModelTransformed(PBasedModel inputModel, boolean status)
  {
    Function f = unit.entry(entryOf.Public, "setModelTransformed()");

    if (inputModel == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Input model is null");
    }
    else if (status)
    {
      inputModel.putProperty("-20003", "Y");
      if (f.isTracing(classOf.Detail))
        f.print("Input model set to transformed");
    }
    else
    {
      inputModel.putProperty("-20003", "N");
      if (f.isTracing(classOf.Detail))
        f.print("Input model set to not transformed");
    }
    f.exit();
  }

  /**
   * Stops the timer and drops eventsNonClosed before the superclass cleanup. Afterwards
   * updateModel only traces a warning and getTotalEventCount returns 0 until setModel or setEvents
   * supplies a table again.
   */
  public void cleanup()
  {
    Function f = unit.entry(entryOf.Public, "cleanup()");
    if (this.agingTimer != null)
    {
      stopAgingTimer();
    }

    if (this.eventsNonClosed != null)
    {
      this.eventsNonClosed.clear();
      this.eventsNonClosed = null;
    }
    super.cleanup();
    f.exit();
  }

  /**
   * True only while no events Hashtable exists: before the first setModel, after cleanup, or after
   * setEvents(null).
   */
  protected boolean canModelBeRestored()
  {
    Function f = unit.entry(entryOf.Private, "canModelBeRestored()");
    boolean returnValue = false;
    if (getEvents() == null)
    {
      returnValue = true;
    }
    return f.exitFunction(returnValue);
  }

  /**
   * Only KeyedTableAdapter instances, subclasses included, are accepted; null and other adapter
   * types return false.
   */
  public boolean isAdapterOkForDrop(Adapter adapter)
  {
    boolean returnValue = false;
    Function f = unit.entry(entryOf.Public, "isAdapterOkForDrop()");
    if (adapter == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Input Adapter is null");
    }
    else
    {
      if ((adapter instanceof KeyedTableAdapter))
        returnValue = true;

      if (f.isTracing(classOf.Detail))
      {
        if (returnValue)
          f.print(adapter.getClass().getName() + " " + adapter.adapterID + " OK for Drop using this Context");
        else
          f.print(adapter.getClass().getName() + " " + adapter.adapterID + " not OK for Drop using this Context");
      }
    }
    return f.exitFunction(returnValue);
  }

  /**
   * Any exception from the superclass is caught and traced, and null is returned instead of the
   * declared InvalidObjException being thrown.
   */
  protected PBasedRequest createModelRequest()
    throws InvalidObjException
  {
    PBasedRequest returnValue = null;
    Function f = unit.entry(entryOf.Public, "createModelRequest()");
    try
    {
      returnValue = super.createModelRequest();
    }
    catch (Exception e)
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: Unable to create event request object: " + e.toString());

        f.print("EXCEPTION: Request Definition: " + returnValue);
      }
    }
    return (PBasedRequest)f.exitFunction(returnValue);
  }

  public void adapterActivated(Adapter adapter)
  {
    Function f = unit.entry(entryOf.Public, "adapterActivated()");
    f.exit();
  }

  public void adapterDeactivated(Adapter adapter)
  {
    Function f = unit.entry(entryOf.Public, "adapterDeactivated()");
    f.exit();
  }

  /**
   * Reads the UID from property -13026; the row must be a PBasedArray, and the result is null if
   * no UID was assigned.
   */
  public Integer getRowUID(Sequence aRow)
  {
    Integer rowUUID = null;
    Function f = unit.entry(entryOf.Public, "getRowUID()");
    rowUUID = (Integer)((PBasedArray)aRow).getProperty("-13026");

    if (f.isTracing(classOf.Detail))
    {
      if (f.isTracing(classOf.Detail))
        f.print("Event ID Property not found");
    }
    else if (f.isTracing(classOf.Detail))
      f.print("Event ID Property found: " + rowUUID);

    return (Integer)f.exitFunction(rowUUID);
  }

  /**
   * Counts open events in eventsNonClosed, or 0 if there is no table.
   */
  public int getTotalEventCount()
  {
    Function f = unit.entry(entryOf.Public, "getTotalEventCount()");
    int returnValue = 0;

    if (this.eventsNonClosed != null)
      returnValue = this.eventsNonClosed.size();

    return f.exitFunction(returnValue);
  }

  /**
   * Static, so it uses the static trace unit; a null row or a missing -13025 property both give 0.
   */
  public static int getDuplicatesCount(PBased aRow)
  {
    int returnValue = 0;
    Function f = unit.entry(entryOf.Public, "getDuplicatesCount()");

    if (aRow == null)
    {
      if (f.isTracing(classOf.Error))
        f.print("Input row is null");
    }
    else
    {
      Integer countPropertyValue = (Integer)aRow.getProperty("-13025");

      if (countPropertyValue == null)
      {
        if (f.isTracing(classOf.Detail))
          f.print("Row does not have ROW_DUPLICATES_COUNT property");
      }
      else
      {
        returnValue = countPropertyValue.intValue();
        if (f.isTracing(classOf.Detail))
        {
          f.print("Row has duplicates count of " + returnValue);
        }
      }
      countPropertyValue = null;
    }
    return f.exitFunction(returnValue);
  }

  /**
   * Expands the row stored in the input model's -1029 property. It runs a REPORT request
   * constrained by that row's situation name, atomize and origin node, transforms the result
   * through the shared transformTable (clearing its previous rows), filters it, and returns a new
   * table of child rows. Any exception is caught and traced, giving null; a missing -1029 row also
   * gives null.
   */
  public PBasedTable getExpandRows(PBasedModel inputModel)
  {
    Function f = unit.entry(entryOf.Public, "getExpandRows()");

    PBasedArray rowToBeExpanded = (PBasedArray)inputModel.getProperty("-1029");

    PBasedTable returnValue = null;
    if (rowToBeExpanded != null)
    {
      Integer rowToBeExpandedUID = (Integer)rowToBeExpanded.getProperty("-13026");

      String sitName = (String)rowToBeExpanded.getProperty("ISITSTSH.SITNAME");

      String atomize = (String)rowToBeExpanded.getProperty("ISITSTSH.ATOMIZE");

      String originNode = (String)rowToBeExpanded.getProperty("ISITSTSH.ORIGINNODE");

      String globalTimeStamp = (String)rowToBeExpanded.getProperty("ISITSTSH.GBLTMSTMP");

      Object event = rowToBeExpanded.getProperty("-1025");
      PBasedTable referenceTable = null;
      int i = 0;
      try
      {
        PBasedRequest modelRequest = RequestFactory.makeRequest("REPORT", 0, "REPORT", "zkfw.ISITSTSH_PURE");

        PropertySet inArray = new PropertySet();
        inArray.putProperty("SITNAME", sitName);
        inArray.putProperty("ATOMIZE", atomize);
        inArray.putProperty("ORIGINNODE", originNode);
        modelRequest.addConstraints(inArray);
        modelRequest.execute();
        Object results = modelRequest.getResult();
        if ((results instanceof PBasedTable))
        {
          PBasedTable response = (PBasedTable)results;

          synchronized (this.getContextLock())
          {
          response = transformTable(response, (MappedEvent)event, null, true);

          referenceTable = response;

          int nSize = response.getRowCount();

          if (f.isTracing(classOf.Detail))
            f.print("Returned " + nSize + " rows for expand (before criteria met)");

          // Walk back from the newest row, keeping only rows opened before the expanded event
          // and dropping everything up to and including the most recent reset
          PBasedArray tmpRow = null;
          // Example with the expanded row opened at 10:00 and rows [0: other 09:00, 1: "N", 2:
          // other 09:30, 3: "A", 4: other 10:30]: row 4 is not before 10:00 and is removed, row 3
          // is removed for "A", row 2 is kept, and "N" at row 1 removes rows 1 and 0 and stops the
          // walk, leaving only the 09:30 row.
          for (i = nSize - 1; i >= 0; i--)
          {
            tmpRow = (PBasedArray)referenceTable.getRow(i);
            String deltastat = (String)tmpRow.getProperty("ISITSTSH.DELTASTAT");

            if ((deltastat.equals("P")) || (deltastat.equals("S")) || (deltastat.equals("N")))
            {
              // Removing from index i downwards removes the highest remaining index first, so
              // lower indices stay valid during the loop.
              for (int j = i; j >= 0; j--)
              {
                tmpRow = (PBasedArray)referenceTable.getRow(j);
                referenceTable.remove(j, j, tmpRow);
              }
              break;
            }

            if ((deltastat.equals("A")) || (deltastat.equals("E")) || (deltastat.equals("F")))
            {
              referenceTable.remove(i, i, tmpRow);
            }
            else
            {
              // Both timestamps are parsed with the same flag, so the comparison is consistent;
              // equal times count as not before and are removed.
              String eachEventGlobalTimeStamp = (String)referenceTable.getCell(i, this.ixColGlobalTime);

              Calendar globalTime = FW_Utility.calendarFromCTTimeStamp(globalTimeStamp, true);

              Calendar eachEventGlobalTime = FW_Utility.calendarFromCTTimeStamp(eachEventGlobalTimeStamp, true);

              if (!eachEventGlobalTime.before(globalTime))
              {
                referenceTable.remove(i, i, tmpRow);
              }
              globalTime = null;
              eachEventGlobalTime = null;
            }
            tmpRow = null;
            deltastat = null;
          }
          if (referenceTable != null)
          {
            // The result shares the transformTable's column list, and its rows are the same
            // objects as in transformTable.
            returnValue = new PBasedTable(referenceTable.getProperty("-1020"), (String)referenceTable.getProperty("-1021"), referenceTable.getColumns(), new DList());

            int nCount = referenceTable.getRowCount();
            for (i = 0; i < nCount; i++)
            {
              tmpRow = (PBasedArray)referenceTable.getRow(i);

              tmpRow.putProperty("EVENTCONSOLE_EXPANDPARENT", rowToBeExpandedUID);

              // The key is composed after the row's properties are in place, so it follows the
              // same keyDefinition as rows in eventsNonClosed.
              tmpRow.putProperty("-13022", composeKey(tmpRow));

              tmpRow.putProperty("EVENTCONSOLE_EXPANDABLE", new Boolean(false));

              tmpRow.removeProperty("EVENTCONSOLE_ISEXPANDED");
              tmpRow.removeProperty("EVENTCONSOLE_EXPANDEDCOUNT");

              // Children get fresh UIDs from the shared counter, so they never reuse the parent's
              // UID, which stays linked through EVENTCONSOLE_EXPANDPARENT.
              assignNewRowUID(tmpRow);
              returnValue.addRow(tmpRow);

              tmpRow = null;
            }
          }
          referenceTable = null;
          }
        }
        modelRequest = null;
      }
      catch (Exception ex)
      {
        if (f.isTracing(classOf.Error))
          f.print("EXCEPTION: " + ex.toString());
      }
    }
    rowToBeExpanded = null;
    return (PBasedTable)f.exitFunction(returnValue);
  }

  /**
   * Prints under detail tracing only: each row's -13022 key, then every cell's toString. Rows must
   * be PBasedArray; a null table is only traced.
   */
  public void dumpTable(String title, PBasedTable inputTable)
  {
    Function f = unit.entry(entryOf.Public, "dumpTable()");
    if ((title != null) && (title.length() > 0) && (f.isTracing(classOf.Detail)))
    {
      f.print("Table Dump -- " + title);
    }
    if (inputTable == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Input table is null. Dump not done");

      f.exit();
      return;
    }
    int nRows = inputTable.getRowCount();
    int nColumns = inputTable.getColumnCount();
    String key = null;

    for (int i = 0; i < nRows; i++)
    {
      Object aRow = inputTable.getRow(i);

      key = (String)((PBasedArray)aRow).getProperty("-13022");

      if (key == null)
      {
        if (f.isTracing(classOf.Detail))
          f.print("Row index " + i + " Key not defined");
      }
      else if (f.isTracing(classOf.Detail))
        f.print("Row index " + i + " Key: " + key);

      for (int j = 0; j < nColumns; j++)
      {
        Object cellValue = inputTable.getCell(i, j);

        if (f.isTracing(classOf.Detail))
        {
          f.print("     Column " + j + ": " + cellValue.toString());
        }
        cellValue = null;
      }
      aRow = null;
    }
    key = null;
    f.exit();
  }

  private class ConsoleRow
  {
  }

  /**
   * Returns getAllRows, which rebuilds deltaModel from all open events, so any delta rows not yet
   * consumed are discarded.
   */
  public PBasedModel getModel()
  {
    return getAllRows();
  }

  /**
   * Processes the first nNewRows rows in order. Each row is merged by updateModel and then passed
   * to removeAtomized, so a row's own merge happens before any sweep of related keys. nNewRows
   * must not exceed the table's row count.
   */
  public void updateModel(PBasedTable updatedModel, int nNewRows)
  {
    PBasedArray incomingRow = null;
    Function f = unit.entry(entryOf.Public, "updateModel(PBasedTable,int)");
    if (nNewRows <= 0)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Number of rows: " + nNewRows + ". Updates not done");
    }
    else
    {
      if (f.isTracing(classOf.Detail))
        f.print("Number of updating rows: " + nNewRows);
      for (int i = 0; i < nNewRows; i++)
      {
        incomingRow = (PBasedArray)updatedModel.getRow(i);
        updateModel(incomingRow);
        removeAtomized(incomingRow);
      }
    }
    f.exit();
  }

  /**
   * Merges one row by its key. If the key exists: status "N" or "D" retires the stored row; any
   * other status gives the new row the stored row's -1020, -1021 and UID, retires the stored row
   * and adds the new one. If the key is new: "N" or "D" is ignored, and any other status gets a
   * fresh UID and is added. Example: key K first seen with "A" gets UID 1; a later "A" row for K
   * replaces it and keeps UID 1. DELTASTAT must be non-null.
   */
  public void updateModel(Sequence inputRow)
  {
    Function f = unit.entry(entryOf.Public, "updateModel(Sequence)");
    if (this.eventsNonClosed == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Warning: events not initialized. Update not done");
    }
    else if (inputRow == null)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Warning: Input row is null. Update not done");
    }
    else
    {
      synchronized (this.getContextLock())
      {
        Object newDeltaState = ((PBasedArray)inputRow).getProperty("ISITSTSH.DELTASTAT");

        String key = composeKey(inputRow);
        if (this.eventsNonClosed.containsKey(key))
        {
          if (f.isTracing(classOf.Detail))
            f.print("Key exists in events - get value and update/merge.");

          PBasedArray foundRow = (PBasedArray)this.eventsNonClosed.get(key);

          if ((newDeltaState.equals("N")) || (newDeltaState.equals("D")))
          {
            if (f.isTracing(classOf.Detail))
              f.print("Deltastat is RESET.");

            updateDeltaModel(foundRow, true);
          }
          else
          {
            if (f.isTracing(classOf.Detail))
              f.print("Deltastat is NOT RESET.");

            updateNewRow((PBasedArray)inputRow, foundRow);
            updateDeltaModel(foundRow, true);
            updateDeltaModel((PBasedArray)inputRow, false);
          }
        }
        else
        {
          if (f.isTracing(classOf.Detail))
            f.print("Key didnt exist in events, put in events.");

          if ((!newDeltaState.equals("N")) && (!newDeltaState.equals("D")))
          {
            assignNewRowUID(inputRow);
            updateDeltaModel((PBasedArray)inputRow, false);
          }
        }
      }
    }
    f.exit();
  }

  /**
   * For a row with status "P" or "D", builds the prefix sourceId + "+" + id + "+" from the row's
   * -1025 event, for example "hub1+Sit1+", and retires every open event whose key starts with it,
   * except rows whose own status is "P". The row must carry a MappedEvent, which transformTable
   * sets only when event info was available.
   */
  public void removeAtomized(Sequence inputRow)
  {
    Function f = unit.entry(entryOf.Public, "removeAtomized(Sequence)");
    String uddStatus = (String)((PBasedArray)inputRow).getProperty("ISITSTSH.DELTASTAT");
    String uddStatusAgain = (String)((PBasedArray)inputRow).getProperty("ISITSTSH.DELTASTAT");
    if ((uddStatus.equals("P")) || (uddStatus.equals("D")) || ((uddStatus.equals("N")) && (uddStatusAgain.length() <= 0)))
    {
      MappedEvent newMappedEvent = (MappedEvent)((PBasedArray)inputRow).getProperty("-1025");

      StringBuffer contextKeyBuf = new StringBuffer();
      contextKeyBuf.append(newMappedEvent.sourceId);
      if (contextKeyBuf.length() > 0)
        contextKeyBuf.append("+");

      contextKeyBuf.append(newMappedEvent.id);

      if (contextKeyBuf.length() > 0)
        contextKeyBuf.append("+");

      Enumeration keysInContext = this.eventsNonClosed.keys();

      while (keysInContext.hasMoreElements())
      {
        String eachContextKey = (String)keysInContext.nextElement();
        if (eachContextKey.startsWith(contextKeyBuf.toString()))
        {
          PBasedArray relatedRow = (PBasedArray)this.eventsNonClosed.get(eachContextKey);

          if (relatedRow == null)
            continue;
          String relatedRowUDDStatus = (String)relatedRow.getProperty("ISITSTSH.DELTASTAT");

          if (relatedRowUDDStatus.equals("P"))
            continue;
          updateDeltaModel(relatedRow, true);
          this.eventsNonClosed.remove(eachContextKey);
        }
      }
    }
    f.exit();
  }

  /**
   * existsFlag true retires a row: removes its key from eventsNonClosed, sets -1017 to true and
   * pushes it to the front of deltaModel. False stores it under its key, replacing any row with
   * that key, and pushes it to the back. Retirements therefore come before additions in
   * deltaModel, as updateModel relies on when it retires the old row and adds its replacement.
   */
  public void updateDeltaModel(PBasedArray incomingRow, boolean existsFlag)
  {
    Function f = unit.entry(entryOf.Public, "updateDeltaModel(PBasedArray,PBasedArray)");
    synchronized (this.getContextLock())
    {
      if (incomingRow != null)
      {
        String key = composeKey(incomingRow);
        if (existsFlag)
        {
          this.eventsNonClosed.remove(key);
          incomingRow.putProperty("-1017", new Boolean(true));
          this.deltaModel.pushFront(incomingRow);
        }
        else
        {
          this.eventsNonClosed.put(key, incomingRow);
          this.deltaModel.pushBack(incomingRow);
        }
      }
    }
    f.exit();
  }

  /**
   * Copies -1020, -1021 and the UID from the stored row to the new one, so a replacement keeps the
   * identity adapters already know; a stored row without a UID makes the new row take a fresh one.
   */
  public void updateNewRow(PBasedArray newRow, PBasedArray foundRow)
  {
    Function f = unit.entry(entryOf.Public, "updateNewRow(PBasedArray,PBasedArray)");

    Integer rowUUID = getRowUID(foundRow);
    Object typeName = foundRow.getProperty("-1020");

    String relationship = (String)foundRow.getProperty("-1021");

    if (f.isTracing(classOf.Detail))
      f.print("Updating new Row with foundRows--Row ID: " + typeName + ", Type: " + relationship);

    if (typeName != null)
      newRow.putProperty("-1020", typeName);

    if (relationship != null)
      newRow.putProperty("-1021", relationship);

    if (rowUUID == null)
      assignNewRowUID(newRow);
    else
      assignRowUID(newRow, rowUUID);

    f.exit();
  }

  /**
   * Stores the given reference without copying; null makes updateModel a no-op and
   * canModelBeRestored return true.
   */
  public void setEvents(Hashtable newEvents)
  {
    Function f = unit.entry(entryOf.Public, "setEvents()");
    this.eventsNonClosed = newEvents;
    f.exit();
  }

  public Hashtable getEvents()
  {
    return this.eventsNonClosed;
  }

  /**
   * Under the lock, empties deltaModel and refills it with every open event, in Hashtable order,
   * which is unspecified. It returns null when setModel has not run yet.
   */
  public PBasedTable getAllRows()
  {
    Function f = unit.entry(entryOf.Public, "getAllRows()");

    synchronized (this.getContextLock())
    {
      if (this.deltaModel != null)
      {
        clearDeltaModel();

        if (this.eventsNonClosed != null)
        {
          Enumeration nonClosedEvents = this.eventsNonClosed.elements();
          while (nonClosedEvents.hasMoreElements())
          {
            PBasedArray temp = (PBasedArray)nonClosedEvents.nextElement();
            this.deltaModel.addRow(temp);
          }
        }
      }
    }
    return (PBasedTable)f.exitFunction(this.deltaModel);
  }

  /**
   * Supplies the localized column labels that createTransformTable looks up.
   */
  private transient Bundle bundle = KfwBundle.getBundle();
  private static final int MAX_COLUMNS = 14;
  /**
   * Property names matching the literals that transformTable writes on each row and that
   * updateModel, removeAtomized, getExpandRows and agingTimerFired read.
   */
  public static final String ISITSTSH_SITNAME = "ISITSTSH.SITNAME";
  public static final String ISITSTSH_ORIGINNODE = "ISITSTSH.ORIGINNODE";
  public static final String ISITSTSH_ATOMIZE = "ISITSTSH.ATOMIZE";
  public static final String ISITSTSH_NODE = "ISITSTSH.NODE";
  public static final String ISITSTSH_DELTASTAT = "ISITSTSH.DELTASTAT";
  public static final String ISITSTSH_GBLTMSTMP = "ISITSTSH.GBLTMSTMP";
  public static final String ISITSTSH_LCLTMSTMP = "ISITSTSH.LCLTMSTMP";
  public static final String ISITSTSH_TYPE = "ISITSTSH.TYPE";
  /**
   * Column positions in the transformed layout. createTransformTable inserts at these indices, but
   * transformTable fills rows at literal positions 0 to 14 that match these defaults, so changing
   * one field alone would put columns and cells out of step.
   */
  public transient int ixColStatus1 = 0;

  public transient int ixColSitName = 1;

  public transient int ixColDispItem = 2;

  public transient int ixColOrigin1 = 3;

  public transient int ixColImpact = 4;

  public transient int ixColGlobalTime = 5;

  public transient int ixColAge = 6;

  public transient int ixColMessage = 7;

  public transient int ixColEventID = 8;

  public transient int ixColStateName = 9;

  public transient int ixColStatus2 = 10;

  public transient int ixColOrigin2 = 11;

  public transient int ixColLocalTime = 12;

  public transient int ixColOriginHub = 13;

  public transient int ixColNote = 14;

  public transient Attribute attrStatus = null;
  public transient Attribute attrMessage = null;
  public transient Attribute attrSource = null;
  public transient Attribute attrImpact = null;
  public transient Attribute attrGlobalTime = null;
  public transient Attribute attrAge = null;
  public transient Attribute attrSitName = null;
  public transient Attribute attrDispItem = null;
  public transient Attribute attrEventID = null;
  public transient Attribute attrStateName = null;
  public transient Attribute attrDeltaStat = null;
  public transient Attribute attrOriginNode = null;
  public transient Attribute attrLocalTime = null;
  public transient Attribute attrCMSHub = null;
  public transient Attribute attrEventType = null;
  private static int maxRows = 50;
  /**
   * Set by restoreModel(PBasedRequest) after the superclass restore; once true, further
   * restoreModel(PBasedRequest,int) calls are skipped.
   */
  private transient boolean started = false;
  /**
   * Ordered list of property names that composeKey joins into each row's key.
   */
  protected PBasedList keyDefinition;
  private Timer agingTimer = null;
  private transient ActionListener agingActionListener = null;
  /**
   * Aging period in seconds, multiplied by 1000 for the Swing Timer: 60 gives a tick each minute.
   */
  private transient int agingTimePeriod = 60;
  /**
   * Last UID handed out by assignNewRowUID; 0 means none yet.
   */
  private transient int rowUID = 0;
  /**
   * Shared output of transformTable, created once by createTransformTable and cleared on each
   * later transform.
   */
  private PBasedTable transformTable = null;
  private PBasedTable deltaModel = null;
  /**
   * Open events keyed by composeKey. Rows are added and removed through updateDeltaModel, aged by
   * agingTimerFired, and listed by getAllRows.
   */
  protected Hashtable eventsNonClosed = null;

  /**
   * Static field initializers run in text order, so the null assignments above run first and this
   * block's values are the ones that remain.
   */
  static
  {
    unit = new Unit("KeyedContext", "candle.fw.pres", "1.5");

    unit2 = new Unit("KeyedContext.ActionListener", "candle.fw.pres", "1.5");
  }
}
