package candle.fw.corba;

import candle.fw.FW_i18n;
import candle.fw.corba.CTProperty.Property;
import candle.fw.corba.CTProperty.PropertySequenceHelper;
import candle.fw.corba.CTProperty.PropertySequenceListHelper;
import candle.fw.corba.CTUtility.AnySequenceHelper;
import candle.fw.corba.CTUtility.IntegerSequenceHelper;
import candle.fw.corba.CTUtility.JavaSerializedObjectHelper;
import candle.fw.corba.CTUtility.OctetSequenceHelper;
import candle.fw.corba.CTUtility.StringSequenceHelper;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.Sequence;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_TYPECODE;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

/**
 * The CORBA.Any to object decoding class, the reverse of Encoder.  All decodings
 * are static, there is no ability to return a previously created decoder.
 */

public final class Decoder
{
  static Unit unit = null;
  static
  {
    unit = new Unit("Decoder","candle.fw.corba","1.0");
  }

  //property type marker
  private static final String TYPE_MARKER = "TYPE_MARKER";

  //property holding the Java serialization of a SerializablePBased
  private static final String SERIALIZED = "-2051";

  //the classes a serialized object may be made of: the framework's models and
  //their values (jgl and java.util containers, java.lang values, the window
  //points and sizes, colours and fonts of the view states); any other class is
  //rejected before it is made
  private static final ObjectInputFilter SERIAL_FILTER = ObjectInputFilter.Config.createFilter(
    "candle.fw.**;com.objectspace.jgl.**;java.lang.*;java.util.*;"
    +"java.awt.Point;java.awt.Dimension;java.awt.Color;java.awt.Font;!*");



////////////////////////////////////////////////////////////////////////////////
//// Main routines
////////////////////////////////////////////////////////////////////////////////

  /**
   * The mainline CORBA.Any to object decoder method, the reverse of
   * Encoder.objectToAny.  A PropertySequence becomes a PBased of the class its
   * type marker names (PropertySet when it has none), a PropertySequenceList a
   * jgl Array of them (the Array a PBasedArray wrapped), an AnySequence a jgl
   * Array, and a Java serialized object
   * (also when carried under -2051 in a PropertySequence) the object itself.
   *
   * @param any Any the value to convert; null and empty Anys give null
   * @return Object the decoded object
   * @throws BAD_TYPECODE the Any holds a type that no encoding produces
   */
  public static Object anyToObject(Any any)
    throws org.omg.CORBA.BAD_TYPECODE
  {
    Object result = null;
    Function function = unit.entry(entryOf.NoTrace,"anyToObject(Any)");

    if (any == null)
      return function.exitFunction(null);

    TypeCode type = any.type();

    switch (type.kind().value())
    {
      case TCKind._tk_null:
      case TCKind._tk_void:
        result = null;
        break;

      case TCKind._tk_alias:                         //IDL sequence types
        result = aliasToObject(any,aliasId(type));
        break;

      case TCKind._tk_string:                        //type marker strings
        result = any.extract_string();
        break;

      case TCKind._tk_longlong:                      //64 bit integer mapping
        result = new Long(any.extract_longlong());
        break;

      case TCKind._tk_short:                         //16+ bit integer mapping
        result = new Short(any.extract_short());
        break;

      case TCKind._tk_long:                          //32+ bit integer mapping
        result = new Integer(any.extract_long());
        break;

      case TCKind._tk_float:                         //32+ bit float mapping
        result = new Float(any.extract_float());
        break;

      case TCKind._tk_double:                        //64+ bit float mapping
        result = new Double(any.extract_double());
        break;

      case TCKind._tk_boolean:                       //boolean mapping
        result = new Boolean(any.extract_boolean());
        break;

      case TCKind._tk_char:                          //character mapping
        result = new Character(any.extract_char());
        break;

      case TCKind._tk_octet:                         //8 bit octet mapping
        result = new Byte(any.extract_octet());
        break;

      case TCKind._tk_objref:                        //CORBA Object mapping
        result = any.extract_Object();
        break;

      default:                                       //invalid type passed
        if (function.isTracing(classOf.Error))
          function.print("Unrecognized or unsupported CORBA.Any type kind: "+type.kind().value());

        throw new BAD_TYPECODE("Unable to convert CORBA.Any argument to an Object");
    }

    return function.exitFunction(result);
  }


  /**
   * Returns the PBased that a sequence of properties describes, the reverse of
   * Encoder.insert_PBased: its TYPE_MARKER property picks the class (PBasedModel,
   * PBasedList or PropertySet; PropertySet when there is no marker) and every
   * other property is decoded into it.  Properties whose value cannot be decoded
   * or is null are left out.
   *
   * @param props Property[] the properties
   * @return PBased the new, mutable, PBased
   */
  public static PBased sequenceToPBased(Property[] props)
  {
    Function function = unit.entry(entryOf.NoTrace,"sequenceToPBased(Property[])");

    //find the type marker
    String marker = null;
    for (int i = 0; i < props.length; i++)
    {
      if (TYPE_MARKER.equals(props[i].name))
        marker = props[i].value.extract_string();
    }

    MutablePBased result;
    if ("PBasedModel".equals(marker))
      result = new PBasedModel();
    else if ("PBasedList".equals(marker))
      result = new PBasedList();
    else
      result = new PropertySet();

    //cycle through all properties; properties that fail to map are skipped
    for (int i = 0; i < props.length; i++)
    {
      if (TYPE_MARKER.equals(props[i].name))
        continue;

      if (function.isTracing(classOf.Detail))
        function.print("Property being mapped from CORBA.Any = "+props[i].name);

      try
      {
        Object value = anyToObject(props[i].value);
        if (value != null)
          result.putProperty(props[i].name,value);
      }
      catch (BAD_TYPECODE btExcp)
      {
        if (function.isTracing(classOf.Error))
          function.print("Unable to map property "+props[i].name);
      }
    }

    return (PBased) function.exitFunction(result);
  }


  /**
   * Adds the decoded elements, from index start on, to the PBased: a container
   * gets each element added; a table gets the rows (and, when it has none yet,
   * the columns) of a decoded table element; any other PBased takes the
   * properties of a decoded PBased element.  Null elements are skipped.
   *
   * @param pbased PBased the PBased to add to
   * @param elements Any[] the encoded elements
   * @param start int the index of the first element to add
   * @throws BAD_TYPECODE an element holds a type that no encoding produces
   */
  public static void addElementsToPBased(PBased pbased, Any[] elements, int start)
    throws org.omg.CORBA.BAD_TYPECODE
  {
    Function function = unit.entry(entryOf.NoTrace,"addElementsToPBased(PBased,Any[],int)");

    for (int i = start; i < elements.length; i++)
    {
      Object element = anyToObject(elements[i]);

      if (element == null)
        continue;

      if (pbased instanceof PBasedTable && element instanceof PBasedTable)
      {
        //a table part: its columns (if still missing) and its rows
        PBasedTable table = (PBasedTable) pbased;
        PBasedTable part = (PBasedTable) element;

        if (table.getColumnCount() == 0)
          table.setColumns(part.getColumns());

        Enumeration rows = part.elements();
        while (rows.hasMoreElements())
          table.addRow((Sequence) rows.nextElement());
      }
      else if (pbased instanceof PBasedGraph && element instanceof PBasedGraph)
      {
        //a graph part (a tree read again): its nodes and the edges between them
        PBasedGraph graph = (PBasedGraph) pbased;
        PBasedGraph part = (PBasedGraph) element;

        Enumeration nodes = part.elements();
        while (nodes.hasMoreElements())
        {
          Object node = nodes.nextElement();
          graph.addNode(node);
          Enumeration children = part.childNodes(node);
          while (children.hasMoreElements())
          {
            Object child = children.nextElement();
            Enumeration edges = part.getEdges(node, child);
            graph.addEdge(node, child, (edges != null && edges.hasMoreElements()) ? (MutablePBased) edges.nextElement() : null);
          }
        }
      }
      else if (pbased instanceof Container)
      {
        ((Container) pbased).add(element);
      }
      else if (pbased instanceof MutablePBased && element instanceof PBased)
      {
        //a new result for a single model: it takes the new properties
        ((MutablePBased) pbased).setProperties((PBased) element);
      }
      else
      {
        if (function.isTracing(classOf.Error))
          function.print("PBased is not a container; element not added: "+element.toString());
      }
    }

    function.exit();
  }

////////////////////////////////////////////////////////////////////////////////
//// Sequence mapping helper methods
////////////////////////////////////////////////////////////////////////////////

  /*
   * Repository id of an alias TypeCode
   */
  private static String aliasId(TypeCode type)
    throws org.omg.CORBA.BAD_TYPECODE
  {
    try
    {
      return type.id();
    }
    catch (org.omg.CORBA.TypeCodePackage.BadKind bkExcp)
    {
      throw new BAD_TYPECODE("Alias TypeCode without repository id");
    }
  }


  /*
   * Decodes the IDL sequence types by the repository id of their alias
   */
  private static Object aliasToObject(Any any, String id)
    throws org.omg.CORBA.BAD_TYPECODE
  {
    Object result = null;
    Function function = unit.entry(entryOf.NoTrace,"aliasToObject(Any,String)");

    if (id.equals(OctetSequenceHelper.id()))              //String mapping
    {
      //NOTE:  strings travel as byte sequences in the configured code page
      result = FW_i18n.bytes2S(OctetSequenceHelper.extract(any),FW_i18n.getDecodeCPId());
    }
    else if (id.equals(JavaSerializedObjectHelper.id()))  //java serialized object
    {
      result = deserialize(JavaSerializedObjectHelper.extract(any));
    }
    else if (id.equals(StringSequenceHelper.id()))        //String array
    {
      result = StringSequenceHelper.extract(any);
    }
    else if (id.equals(IntegerSequenceHelper.id()))       //integer array
    {
      result = IntegerSequenceHelper.extract(any);
    }
    else if (id.equals(AnySequenceHelper.id()))           //Sequence
    {
      Any[] anyList = AnySequenceHelper.extract(any);
      Array array = new Array();

      for (int i = 0; i < anyList.length; i++)
        array.add(anyToObject(anyList[i]));

      result = array;
    }
    else if (id.equals(PropertySequenceHelper.id()))      //PBased
    {
      Property[] props = PropertySequenceHelper.extract(any);
      result = sequenceToPBased(props);

      //a SerializablePBased is its serialized object
      for (int i = 0; i < props.length; i++)
      {
        if (SERIALIZED.equals(props[i].name)
            && props[i].value.type().kind() == TCKind.tk_alias
            && aliasId(props[i].value.type()).equals(JavaSerializedObjectHelper.id()))
          result = ((PBased) result).getProperty(SERIALIZED);
      }
    }
    else if (id.equals(PropertySequenceListHelper.id()))  //PBasedContainer
    {
      Property[][] elements = PropertySequenceListHelper.extract(any);
      Array list = new Array();

      for (int i = 0; i < elements.length; i++)
        list.add(sequenceToPBased(elements[i]));

      result = list;
    }
    else //invalid object type passed
    {
      if (function.isTracing(classOf.Error))
        function.print("Unrecognized or unsupported CORBA.Any type: "+id);

      throw new BAD_TYPECODE("Unable to convert CORBA.Any argument to an Object");
    }

    return function.exitFunction(result);
  }


  /*
   * Reads back an object that Encoder serialized through a raw deflate stream;
   * only the classes SERIAL_FILTER allows are read
   */
  private static Object deserialize(byte[] serialObject)
    throws org.omg.CORBA.BAD_TYPECODE
  {
    Object result = null;
    Function function = unit.entry(entryOf.NoTrace,"deserialize(byte[])");

    if (function.isTracing(classOf.Detail))
      function.print("Serialized object length: "+serialObject.length);

    try
    {
      ObjectInputStream ois = new ObjectInputStream(new InflaterInputStream(
        new ByteArrayInputStream(serialObject), new Inflater(true), 4096));
      ois.setObjectInputFilter(SERIAL_FILTER);
      try
      {
        result = ois.readObject();
      }
      finally
      {
        ois.close();
      }
    }
    catch (Exception ex)
    {
      if (function.isTracing(classOf.Error))
      {
        function.print("EXCEPTION: Object deserialization has failed");
        function.print("           "+ex.toString());
      }

      throw new BAD_TYPECODE("Unable to convert JavaSerializedObject argument to an Object");
    }

    return function.exitFunction(result);
  }
}
