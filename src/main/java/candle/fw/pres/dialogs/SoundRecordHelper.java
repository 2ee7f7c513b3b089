package candle.fw.pres.dialogs;

import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Sequence;

import java.util.Enumeration;

/**
 * A class of util methods for dealing with sound record data
 * elements
 */
public class SoundRecordHelper
{
  static Unit unit = null;
  static {
    unit = new Unit("SoundRecordHelper ","candle.fw.pres.dialogs","1.1");
  }

  /**
   * Return just the sound record from the input sequence of sound records which matches
   * the name, affinity, and state values given to this method
   *
   * @param soundRecords Sequence of sound record elements
   * @param name Name attribute to match
   * @param affinity Affinity attribute to match
   * @param state State to match
   * @return PropertySet object representing a single sound record: one whose name, affinity, and
   *         state values match the ones given this method, or one with a non-wildcard name
   *         whose name and state match; null if there is no such sound record.
   */
  public static PropertySet getSoundRecordMatchingCriteria(Sequence soundRecords,
                                                           String name,
                                                           String affinity,
                                                           String state)
  {
      Function fn = null;
      fn = unit.entry(entryOf.Private,"getSoundRecordMatchingCriteria (Sequence, String, String, String) ");

      if (fn.isTracing(classOf.Output))
      {
           fn.print(" Get SoundRecord Matching the following Criteria: ");
           fn.print(" Name         : " + name);
           fn.print(" Affinity     : " + affinity);
           fn.print(" State        : " + state);
           fn.print(" Sound Records: " + soundRecords);
      }
      PropertySet result = null;

      // A null sequence or enumeration yields null, never an exception.
      if (soundRecords != null)
      {
        Enumeration e = soundRecords.elements();
        if (e != null)
        {
           while (e.hasMoreElements())
           {
             // Each record must carry string "-1022", "-1032" and "-17003" properties; a missing
             // one throws NullPointerException here.
             PropertySet p = (PropertySet)e.nextElement();
             // Name, affinity and state all match
             if (((String)p.getProperty("-1022")).equals(name) &&
                 compareAffinities(affinity,(String)p.getProperty("-1032")) &&
                 ((String)p.getProperty("-17003")).equals(state))
             {
                 result = p;
                 break;
             }
             else
             {
                 // a non-wildcard name and the state match,
                 // whatever the affinity
                 if (!((String)p.getProperty("-1022")).equals("*") &&
                     ((String)p.getProperty("-1022")).equals(name) &&
                     ((String)p.getProperty("-17003")).equals(state)
                    )
                  {
                     result = p;
                     break;
                  }
             }
          }
        }
      }
      if (fn.isTracing(classOf.Output))
      {
             fn.print(" Sound Record that matches criteria : " + result);
      }
      return (PropertySet)fn.exitFunction(result);
  }

  /**
   * Scan for invalid extensions in a file name name
   * @param name String containing the file name
   * @return true if the format looks ok, false otherwise.
   */
  public static boolean validateFileName(String name)
  {
      Function fn = null;
      fn = unit.entry(entryOf.Public,"validateFileName(String)");

      boolean result = false;
      // Throws NullPointerException on a null name; surrounding spaces and case are ignored, so "
      // A.WAV " passes.
      name = name.trim().toLowerCase();
      if (name.endsWith(".wav")||
          name.endsWith(".au")
         ) result = true;

      return (boolean)fn.exitFunction(result);
  }


  /**
   * Compare two affinities for equality of their systems
   * @param a1 Affinity specifier
   * @param a2 Affinity specifier
   * @return True if a1 and a2 name the same systems, false otherwise
   */
  private static boolean compareAffinities(String a1, String a2)
  {
     Function fn = null;
     fn = unit.entry(entryOf.Private,"compareAffinities(String, String)");

     boolean flag = false;
     Affinity aff1 = null;
     Affinity aff2 = null;
     try
     {
        aff1 = new Affinity(a1);
        aff2 = new Affinity(a2);
     }
     catch (Exception e)
     {
        // Any failure to parse either specifier becomes an IllegalArgumentException, which
        // propagates out of getSoundRecordMatchingCriteria.
        throw new IllegalArgumentException("Unable to construct affinity object from specified argument");
     }
     if (aff1 != null && aff2 != null)
     {
       // Only the system sets are compared; other parts of the affinities do not affect the
       // result.
       if (aff1.systems().equals(aff2.systems())) flag = true;
     }
     return (boolean)fn.exitFunction(flag);
  }

  /**
   * Extract the best sound record in the given state from the input
   * sequence of sound records.
   *
   * @param soundRecords Sequence of sound record objects
   * @param systemName String containing the name of the state for which to retrieve the best sound record
   * @return PropertySet representing a single sound record
   */
  public static PropertySet getBestFitSoundRecord(Sequence soundRecords, String systemName)
  {
     Function fn = null;
     fn = unit.entry(entryOf.Private,"getBestFitSoundRecord (Sequence, String) ");

     if (fn.isTracing(classOf.Output))
     {
           fn.print(" GetBestFitRecord from these records: ");
           fn.print(" Sound Records : " + soundRecords);
     }

     PropertySet result = null;
     // Stays 100 when no record qualifies, which is what the final check uses to return null;
     // ranks run from 1 to 5.
     int best_rank = 100; // something very large
     int best_record_position = 0;
     int actual_position = -1;

     if (soundRecords != null)
     {
        Enumeration e = soundRecords.elements();
        if (e != null)
        {
          while (e.hasMoreElements())
          {
              PropertySet p = (PropertySet)e.nextElement();
              // Counted before any continue so the index always equals the record's position in
              // the sequence.
              actual_position++;
              // compute the rank of this record; a lower rank is a better fit
              int rank = 0;
              // Ranking, best first: 1 concrete name with the exact state; 2 wildcard name,
              // concrete "-1032", exact state; 3 same with wildcard state; 4 both wildcard, exact
              // state; 5 both wildcard with wildcard state. A concrete name with any other state
              // is skipped.
              if (!((String)p.getProperty("-1022")).equals("*"))
              {
                 if (((String)p.getProperty("-17003")).equals(systemName))
                 {
                    rank = 1;
                 }
                 else continue; // go to next iteration, e.g. continue to next record
              }
              else
              {
                 // there is an ANY cluster here
                 if (!((String)p.getProperty("-1032")).equals("*"))
                 {
                    // there is no ANY for the sound cluster
                    if (((String)p.getProperty("-17003")).equals(systemName))
                    {
                       rank = 2;
                    }
                    else
                    {
                       if (((String)p.getProperty("-17003")).equals("*"))
                       {
                           rank = 3;
                       }
                       else continue; // neither the given state nor the wildcard state
                    }
                 }
                 else
                 {
                    // there is an ANY for the sound cluster
                    if (((String)p.getProperty("-17003")).equals(systemName))
                    {
                       rank = 4;
                    }
                    else
                    {
                       if (((String)p.getProperty("-17003")).equals("*"))
                       {
                         rank = 5;
                       }
                       else continue; // continue; ANY cluster rule out any possible sensible system name
                    }
                 }
              }
              // Strict comparison keeps the earliest record among those of equal rank; for example
              // ranks 3, 2, 2 select position 1.
              if (best_rank > rank)
              {
                 best_record_position = actual_position;
                 best_rank = rank;
              }
              // rank 1 cannot be beaten
              if (rank == 1) break;
          }
        }
     }
     // at() is only reached when a record qualified, so soundRecords is non-null here.
     if (best_rank != 100)
           result = (PropertySet)soundRecords.at(best_record_position);

     if (fn.isTracing(classOf.Output))
     {
        fn.print(" BestFitSoundRecord is  : " + result);
     }
     return (PropertySet)fn.exitFunction(result);
  }
}
