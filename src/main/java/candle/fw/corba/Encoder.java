package candle.fw.corba;

import candle.fw.FW_i18n;
import candle.fw.corba.CTProperty.Property;
import candle.fw.corba.CTProperty.PropertyHelper;
import candle.fw.corba.CTProperty.PropertySequenceHelper;
import candle.fw.corba.CTProperty.PropertySequenceListHelper;
import candle.fw.corba.CTUtility.AnySequenceHelper;
import candle.fw.corba.CTUtility.IntegerSequenceHelper;
import candle.fw.corba.CTUtility.JavaSerializedObjectHolder;
import candle.fw.corba.CTUtility.OctetSequenceHelper;
import candle.fw.corba.CTUtility.StringSequenceHelper;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.model.SerializablePBased;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.BAD_TYPECODE;

/**
 * The CORBA object to CORBA.Any encoding class.  All encodings are static, there
 * is no ability to return a previously created encoder.
 */

public final class Encoder
{
  private static final String copyright = "\nLicensed Materials - Property of Example Vendor\n5724-C04\nCopyright Example Vendor 2005 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n";

  static Unit unit = null;
  static
  {
    unit = new Unit("Encoder","candle.fw.corba","1.2");
  }

  //property type marker
  private static final String TYPE_MARKER = "TYPE_MARKER";

  //property containing the data 
  private static final String DATA = "$DATA$";



////////////////////////////////////////////////////////////////////////////////
//// Main routines
////////////////////////////////////////////////////////////////////////////////

  /**
   * The mainline object to CORBA.Any encoder method.  All supported objects can
   * be passed to this method for conversion to CORBA.Any
   *
   * @param prop Object the object to convert
   * @return Any the newly created CORBA.  Any instance
   * @throws BAD_PARAM the object passed could not be mapped
   */
  public static Any objectToAny(Object prop)
    throws org.omg.CORBA.BAD_PARAM
  {
    // Null input throws NullPointerException, not BAD_PARAM; an Any argument is returned as is
    // without being copied.
    Object result = null;
    Function function = unit.entry(entryOf.NoTrace,"objectToAny(Object)");

    //first do a null test
    if (prop == null
       )
       throw new NullPointerException();
    else if (prop instanceof Any)
      return (Any)prop;



    //obtain a new Any
    Any rv = ORBHolder.orb.create_any();

    //
    if (prop instanceof SerializablePBased)          //java serializable object
    {
      insert_SerializablePBased((SerializablePBased)prop,rv);
    }
    else if (prop instanceof PBased)                 //automatic PBased mapping
    {
      insert_PBased((PBased)prop,rv);
    }

    else if (prop instanceof String)                 //String mapping
    {
      try
      {
      //NOTE:  use octet sequence type to support byte based encodings for strings
      OctetSequenceHelper.insert(rv,((String)prop).getBytes(FW_i18n.getEncodeCPId()));
      }
      catch (java.io.UnsupportedEncodingException uee)
      {
        if (function.isTracing(classOf.Error))
          function.print("Unable to encode a String into a byte sequence: "+uee.toString());

        throw new org.omg.CORBA.BAD_PARAM("Unable to convert Object argument to CORBA.Any type");
      }
    }

    else if (prop instanceof Long)                   //64 bit integer mapping
    {
         rv.insert_longlong(((Long)prop).longValue());
    }
    else if (prop instanceof Short)                  //16+ bit integer mapping
    {
         rv.insert_short(((Short)prop).shortValue());
    }
    else if (prop instanceof Integer)                //32+ bit integer mapping
    {
         rv.insert_long(((Integer)prop).intValue());
    }
    else if (prop instanceof Float)                  //32+ bit float mapping
    {
         rv.insert_float(((Float)prop).floatValue());
    }
    else if (prop instanceof Double)                 //64+ bit float mapping
    {
         rv.insert_double(((Double)prop).doubleValue());
    }

    else if (prop instanceof Boolean)                //boolean mapping
    {
         rv.insert_boolean(((Boolean)prop).booleanValue());
    }

    else if (prop instanceof Character)              //character mapping
    {
         rv.insert_char(((Character)prop).charValue());
    }

    else if (prop instanceof Byte)                   //8 bit octet mapping
    {
         rv.insert_octet(((Byte)prop).byteValue());
    }
    else if (prop instanceof org.omg.CORBA.Object)   //CORBA Object mapping
    {
        rv.insert_Object(((org.omg.CORBA.Object)prop));
    }

    else if (prop instanceof String[])               //String array
    {
      //note:  mapped to a string sequence
      StringSequenceHelper.insert(rv,(String[])prop);
    }
    else if (prop instanceof int[])                  //integer array
    {
      //note:  mapped to an integer sequence
      IntegerSequenceHelper.insert(rv,(int[])prop);
    }

    else if (prop instanceof com.objectspace.jgl.Sequence) //Sequence
    {
      //note:  anys will be added to a sequence, mapped to an any sequence
      AnySequenceHelper.insert(rv,(Any[])Encoder.mapElementsToSequence((com.objectspace.jgl.Sequence)prop));
    }

    else //invalid object type passed
    {
      // Any type not listed above ends here and is reported as BAD_PARAM.
      if (function.isTracing(classOf.Error))
        function.print("Unrecognized or unsupported object type: "+prop.getClass().getName()+prop.toString());

      throw new org.omg.CORBA.BAD_PARAM("Unable to convert Object argument to CORBA.Any type");
    }

    result = rv;

    return (Any) function.exitFunction(result);
  }


  /**
   * Serializes the object (or its stored inner object) into compressed bytes, stores them under
   * property "-2051", then encodes a PropertySet copy of all its properties. This changes the
   * argument: it must also be a MutablePBased, and a PropertySet when "-2051" is already present.
   */
  public static void insert_SerializablePBased(SerializablePBased prop, org.omg.CORBA.Any rv)
    throws org.omg.CORBA.BAD_PARAM
  {

    Object result = null;
    Function function = unit.entry(entryOf.NoTrace,"insert_SerializablePBased(PBased,Any)");

    Any object;

    try
    {
      ObjectOutputStream oos = null;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();

      try
      {
        //serialize through a raw deflate stream at best compression
        DeflaterOutputStream dos = new DeflaterOutputStream(baos, new Deflater(Deflater.BEST_COMPRESSION, true), 4096);
        oos = new ObjectOutputStream(dos);

        // Serialize the object
        //use inner object if stored
        if (((PBased)prop).containsProperty("-2051"))
          oos.writeObject( ((PBased)prop).getProperty("-2051") );
        else
          oos.writeObject(prop);
      }
      finally
      {
        if (null != oos) {
          try
          {
            // Closing the object stream flushes and finishes the deflater; the bytes in baos are
            // complete only after this close.
            oos.close();
          }
          catch (IOException ioEx)
          {
            if (function.isTracing(classOf.Error))
            function.print(ioEx.toString());
          }
          oos = null;
        }

      }

      //Get the serial object as a byte array
      byte[] serialObject = baos.toByteArray();

      if (function.isTracing(classOf.Detail))
        function.print("Serialized object length: "+serialObject.length);

      //Insert the object into a Holder
      JavaSerializedObjectHolder holder = new JavaSerializedObjectHolder(serialObject);

      object = ORBHolder.orb.create_any();
      object.insert_Streamable(holder);

    }


    catch (Exception prEx)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("EXCEPTION: Object serialization has failed, serialized object may be too large for file system");
        function.print("           "+prEx.toString());
        function.print(prEx,true);
      }

      throw new org.omg.CORBA.BAD_PARAM("Unable to convert SerializedPBased object argument to CORBA.Any type");
    }

    // Any earlier "-2051" entry is removed before the new serialized Any is stored, so the
    // property holds only the latest payload.
    if (((MutablePBased)prop).containsProperty("-2051"))
      ((PropertySet)prop).removeProperty("-2051");

    ((MutablePBased)prop).putProperty("-2051",object);

    // A fresh PropertySet copy is encoded, so the marker written is "PropertySet" whatever the
    // concrete type was.
    insert_PBased((new PropertySet()).addProperties((PBased)prop),rv);

    //return
    function.exit();

  }

////////////////////////////////////////////////////////////////////////////////
//// PBased mapping helper methods
////////////////////////////////////////////////////////////////////////////////

  public static void insert_PBased(PBased prop, org.omg.CORBA.Any rv)
    throws org.omg.CORBA.BAD_TYPECODE
  {

    Object result = null;
    Function function = unit.entry(entryOf.NoTrace,"insert_PBased(PBased,Any)");


    //create a property to hold the type marker
    Property markerProperty = null;

    Vector typeMarkerVector = new Vector();
    markerProperty = Encoder.makeTypeMarker(prop);

    if (markerProperty!=null)
      typeMarkerVector.addElement(markerProperty);  //successful type marker


    //zero size check
    //check the count of items that went into the elements vector
    if ((typeMarkerVector.size()) == 0)
    {
      if (function.isTracing(classOf.Detail))
        function.print("No properties found in PBased argument; returning zero length sequence");

      //use the helper method
      PropertySequenceHelper.insert(rv,new Property[]{});
      function.exit();
      return ;
    }

    //open a enumeration on the PBased item
    Enumeration elements = prop.propertyNames();

    //cycle through all elements; properties that fail to map are skipped
    String propName = null;
    boolean marker = false;
    // A BAD_PARAM from one property ends the inner loop; the outer loop then resumes the same
    // enumeration, so only that property is dropped.
    while (marker == false)
    {

      try
      {

         while (elements.hasMoreElements())
         {
              //get the next element
              propName = (String) elements.nextElement();

              if (function.isTracing(classOf.Detail))
                function.print("Property being mapped to CORBA.Any = "+propName);

              typeMarkerVector.addElement(new Property(propName,
                    Encoder.objectToAny(prop.getProperty(propName))));
          }

        }  //end element while loop

        catch (org.omg.CORBA.BAD_PARAM bpExcp)
        {
          if (function.isTracing(classOf.Error))
            function.print("Unable to map property "+propName);
        }

        if (elements.hasMoreElements() == false)  //end of enumeration check
          marker = true;

    }

    //++++++++++++++
    //is this PBased a sequenced (List) type?
     Object elementSequence = null;

     // For a PBasedContainer this returns a Property[][] and the property list built above is
     // discarded; in other cases it returns null.
     elementSequence = Encoder.mapElementsToSequence(prop);


     if (elementSequence == null) //null returned
     {
        Property[] nprops = new Property[typeMarkerVector.size()];
        for (int i = 0; i < nprops.length; i++)
          nprops[i] = (Property)typeMarkerVector.elementAt(i);


        PropertySequenceHelper.insert(rv,nprops); //insert the value into any RV
     }
     else //do contained elements
     {

       ORBHolder.orb.create_any();

       //insert the element sequence type in the Any
       PropertySequenceListHelper.insert(rv,((Property[][])elementSequence));
     }
     //++++++++++++++++


    //return
    function.exit();


  }


private static Property makeTypeMarker(PBased prop)
{


    Property result = null;
    Function function = unit.entry(entryOf.NoTrace,"makeTypeMarker(PBased)");

    if (prop instanceof PBasedModel)
    {
      Any any = ORBHolder.orb.create_any();
      any.insert_string("PBasedModel");
      result = new Property(TYPE_MARKER, any);
    }
    else if (prop instanceof PBasedList)
    {
      Any any = ORBHolder.orb.create_any();
      any.insert_string("PBasedList");
      result = new Property(TYPE_MARKER, any);
    }
    else if (prop instanceof PropertySet)
    {
      Any any = ORBHolder.orb.create_any();
      any.insert_string("PropertySet");
      result = new Property(TYPE_MARKER, any);
    }

    return (Property) function.exitFunction(result);
}


  /**
   * Returns an array of CORBA.Anys for the argument object.  If the argument
   * object does not contain any properties then a zero-length array will be
   * returned.  This avoids the null pointer exception on returned arrays.
   *
   *
   * @param prop PBased the object to convert
   * @return Any[] array of converted properties
   * @throws BAD_TYPECODE an exception occurred while converting one or more
   *         properties
   */
  public static Any[] mapPBasedToAnySequence(PBased prop)
    throws org.omg.CORBA.BAD_TYPECODE
  {

    Object result = null;
    Function function = unit.entry(entryOf.NoTrace,"mapPBasedToAnySequence(PBased)");

    //parameter null check
    if (prop == null)
      throw new IllegalArgumentException();

    result = null;

    //zero size check
    if (prop.propertyCount() == 0)
    {
      result = new Any[0];
    }
    else
    {
      //create the properties list to hold the elements to be mapped
      result = new Any[prop.propertyCount()];

      //open a enumeration on the PBased item
      String propName = null;
      Enumeration elements = prop.propertyNames();

      //cycle through all elements
      int index = 0;
      Any tAny;

      while (elements.hasMoreElements())
      {
        //get the next element
        propName = (String) elements.nextElement();

        if (function.isTracing(classOf.Detail))
          function.print("Property being mapped to CORBA.Any = "+propName);

        tAny = ORBHolder.orb.create_any();

        PropertyHelper.insert(tAny,new Property(propName,Encoder.objectToAny(prop.getProperty(propName))));

        ((Any[])result)[index] = tAny;

        index++;
      }

    }

    return (Any[]) function.exitFunction(result);

  }


  /**
   * Returns an array of Properties for the argument object.  If the argument
   * object does not contain any properties then a zero-length array will be
   * returned.  This avoids the null pointer exception on returned arrays.
   *
   *
   * @param prop PBased the object to convert
   * @return Property[] array of converted properties
   * @throws BAD_TYPECODE an exception occurred while converting one or more
   *         properties
   */
  public static Property[] mapPBasedToPropertySequence(PBased prop)
    throws org.omg.CORBA.BAD_TYPECODE
  {

    Object result = null;
    Function function = unit.entry(entryOf.NoTrace,"mapPBasedToPropertySequence(PBased)");

    //parameter null check
    if (prop == null)
      throw new IllegalArgumentException();

    result = null;

    //zero size check
    if (prop.propertyCount() == 0)
    {
      result = new Property[0];
    }
    else
    {
      //create the properties list to hold the elements to be mapped
      result = new Property[prop.propertyCount()];

      //open a enumeration on the PBased item
      String propName = null;
      Enumeration elements = prop.propertyNames();

      //cycle through all elements
      int index = 0;

      while (elements.hasMoreElements())
      {
        //get the next element
        propName = (String) elements.nextElement();

        if (function.isTracing(classOf.Detail))
          function.print("Property being mapped to property object = "+propName);

        ((Property[])result)[index] = new Property(propName,Encoder.objectToAny(prop.getProperty(propName)));

        index++;
      }

    }

    return (Property[]) function.exitFunction(result);

  }

////////////////////////////////////////////////////////////////////////////////
//// Sequence mapping helper methods
////////////////////////////////////////////////////////////////////////////////
  private static Object mapElementsToSequence(PBased pbased)
    throws org.omg.CORBA.BAD_TYPECODE
  {

    Object result = null;
    Function function = unit.entry(entryOf.NoTrace,"mapElementsToSequence_PBased(PBased)");

    if (pbased instanceof PropertySet)  //do PropertySet mapping
    {
      result = null;
    }
    else if (pbased instanceof PBasedContainer)
    {
      result = mapElementsToSequence((PBasedContainer) pbased);
    }
    else if (pbased instanceof PBasedModel)
    {
      result = null;
    }

    return function.exitFunction(result);
  }


  /*
   * Specific PBasedContainer mapper method
   */
   private static Object mapElementsToSequence(PBasedContainer pbased)
     throws org.omg.CORBA.BAD_TYPECODE
   {
     Object result = null;
     Function function = unit.entry(entryOf.Public,"mapElementsToSequence(PBasedContainer)");

     // One row per container slot. A non-PBased element leaves its row null, but the index still
     // moves on so the positions stay aligned.
     Property[][] properties = new Property[pbased.size()][];

     //open a enumeration on the container
     Enumeration elements = pbased.elements();

     //cycle through all elements
     int index = 0;
     Object element = null;

     while (elements.hasMoreElements())
     {
        //get the next element
        element = elements.nextElement();

        if (element instanceof PBased)  //PBased element type?
        {
          properties[index] = mapPBasedToPropertySequence((PBased) element);
        }
        else   //non-PBased?
        {
          if (function.isTracing(classOf.Error))
          {
            String error = "PBasedContainer element not of PBased type; not being added to sequence";
            function.print(error);
            function.print("Non-PBased element found: "+element.toString());
          }
        }

        index++;
     }

     result = properties;

     return function.exitFunction(result);
   }


  /*
   * Specific jgl Sequence mapper method
   */
   private static Object mapElementsToSequence(com.objectspace.jgl.Sequence seqInput)
     throws org.omg.CORBA.BAD_TYPECODE
   {
     Object result = null;
     Function function = unit.entry(entryOf.Public,"mapElementsToSequence(Sequence)");

     // An empty sequence yields a zero-length array, not null.
     Any[] anyList = new Any[seqInput.size()];//for input list of anys

     if (seqInput.size() > 0)
     {
       anyList = new Any[seqInput.size()];

       //open a enumeration on the Sequence
       Enumeration elements = seqInput.elements();

       //cycle through all elements
       int index = 0;
       Object element = null;

       while (elements.hasMoreElements())
       {
          //get the next element
          element =   elements.nextElement();
          anyList[index++] = Encoder.objectToAny(element);
       }

     }

     result = anyList;

     //result to any list
     return function.exitFunction(result);

   }



}
