/*
 * Looks up, adds and removes attribute range definitions through REPORT requests made by
 * RequestFactory. Each request carries a PropertySet of constraints keyed by column name.
 * doRangeRecordSelect is the shared query. doesRangeRecordExist and getRangeRecord ask it for the
 * given user first, and ask again for the "*" user only when the first answer is a table with no
 * rows. insertRangeRecord and deleteRangeRecord swap the user id for "*" when the current user
 * holds the admin mode permission. Every method enters a trace Function on unit and returns its
 * value through exitFunction.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

// Selects, inserts and deletes attribute range records.
// Users with admin mode always work on the global (*) record.
public class RangesRecordHelper{

	//Logging Unit
	static Unit unit = null;


    static {
			// Built in the static initializer, so unit exists before any static method calls
			// unit.entry on it.
			unit = new Unit("RangesRecordHelper ", "candle.fw.pres.dialogs", "1.1");
	}

	/**
	 * Constraint keys put into the PropertySet of each request; select and delete use only the
	 * first two.
	 */
	private static final String ATTRNAME = "ATTRNAME" ;
	private static final String USERID = "USERID" ;
	private static final String MINVALUE = "MINVALUE";
	private static final String MAXVALUE = "MAXVALUE";

	/**
	 * Request definition names passed as the last argument of makeRequest, each paired with its
	 * own second argument (0 for select, 1 for insert, 2 for delete).
	 */
	private static final String RANGES_DEF_SELECT = "RANGES_DEF_SELECT";
	private static final String RANGES_DEF_INSERT = "RANGES_DEF_INSERT";
	private static final String RANGES_DEF_DELETE = "RANGES_DEF_DELETE";


	// Does a SQL Select to the Attr ranges table to see if a range definition exisits
	// for the given attribute.
	public static Object doRangeRecordSelect(String attribName,String userId)
	{
		Function f = unit.entry(entryOf.Private, "doRangeRecordSelect (String, String) ");
		Object selectResult = null;
		PBasedRequest  req = null;

		try
		{
			if(f.isTracing(classOf.Detail))
			{
				f.print(" Find record matching  : ");
				f.print(" Attribute Name        : " + attribName);
				f.print(" User ID               : " + userId);
			}
			// Both the attribute and the user id are constraints, so the select matches one
			// attribute for one user; passing "*" selects the global record.
			PropertySet newData = new PropertySet();
			newData.putProperty(ATTRNAME, attribName);
			newData.putProperty(USERID, userId);

			req = RequestFactory.makeRequest("REPORT", 0,
						    "REPORT", RANGES_DEF_SELECT);

			req.addConstraints(newData);
			req.execute();
			// The result type is not fixed here, so callers test for PBasedTable before reading
			// rows.
			selectResult = req.getResult();
		} catch(Exception e)
		{
			if(f.isTracing(classOf.Error))
			{
				f.print("Exception selecting range record: " + e);
				f.print("The request: " + req);
			}
		}

		// On an exception selectResult stays null, and callers read null as no record without
		// falling back to "*".
		return (Object)f.exitFunction(selectResult);
	}

	public static boolean doesRangeRecordExist(String attrib, String userId)
	{
		Function f = unit.entry(entryOf.Private, "doesRangeRecordExist (String, String) ");
		Object  selectResult =  null;
		boolean exists = false;

		selectResult = doRangeRecordSelect(attrib, userId);

		// A range record exists if the select returned a table with at least one row.
		if(selectResult != null && selectResult instanceof PBasedTable)
		{
			// Only a table with zero rows leads to the "*" lookup; a null or non-table first
			// result leaves exists false after one select. Example: user "bob" has no row for the
			// attribute and "*" has one, so the second select finds it and exists becomes true.
			if( ((PBasedTable) selectResult).getRowCount() > 0)
			{
				exists = true;
				if(f.isTracing(classOf.Detail))
				{
					f.print(" Range Record exists. ");
				}
			}
			else
			{
				//No row found for this user, check for the global (*) record:
				selectResult = doRangeRecordSelect(attrib, "*");

				if(selectResult != null && selectResult instanceof PBasedTable
					   && ((PBasedTable) selectResult).getRowCount() > 0)
				{
					exists = true;
					if(f.isTracing(classOf.Detail))
					{
						f.print(" Range Record exists. ");
					}
				}
			}
		}

		return f.exitFunction( exists);

	}


	// Does a SQL Select on a given Attribute Name
	public static PropertySet getRangeRecord(String attrib, String userId)
	{
		Function f = unit.entry(entryOf.Private, "getRangesRecord (String, String) ");
		Object  selectResult =  null;
		PropertySet result= null;
		Object minVal = null;
		Object maxVal = null;
		Object def_val = null;

			// Same lookup order as doesRangeRecordExist: the user's row first, then the "*" row.
			selectResult = doRangeRecordSelect(attrib, userId);

		if (selectResult != null && selectResult instanceof PBasedTable)
		{
			PBasedTable returnedTable = (PBasedTable) selectResult;
			if(returnedTable.getRowCount() > 0)
			{
				// Only row 0 is used, and columns 0, 2 and 3 are copied into the result under
				// their property keys.
				minVal = returnedTable.getCell(0, 0);
				returnedTable.getCell(0, 1);
				maxVal = returnedTable.getCell(0, 2);
				def_val = returnedTable.getCell(0, 3);

				// Null cells are left out, so a caller must treat a missing key as no value;
				// result is non-null only when some row was found.
				result = new PropertySet();
				if (minVal != null )
				{
					result.putProperty("-4431", minVal);
				}
				if (maxVal != null )
				{
					result.putProperty("-4432", maxVal);
				}
				if (def_val != null )
				{
					result.putProperty("-4433", def_val);
				}
				if(f.isTracing(classOf.Detail))
				{
					f.print(" Range Record found : " + result);
				}
			}
			else
			{
				// No user record found so go and get the global one if it exist.
				selectResult = doRangeRecordSelect(attrib, "*");

				if(selectResult != null && selectResult instanceof PBasedTable )
				{
					// Copies the "*" row the same way as the user row above.
					PBasedTable globalTable = (PBasedTable) selectResult;
					if(globalTable.getRowCount() > 0)
					{
						minVal = globalTable.getCell(0, 0);
						globalTable.getCell(0, 1);
						maxVal = globalTable.getCell(0, 2);
						def_val = globalTable.getCell(0, 3);

						result = new PropertySet();
						if (minVal != null )
						{
							result.putProperty("-4431", minVal);
						}
						if (maxVal != null )
						{
							result.putProperty("-4432", maxVal);
						}
						if (def_val != null )
						{
							result.putProperty("-4433", def_val);
						}
						if(f.isTracing(classOf.Detail))
						{
							f.print(" Range Record found : " + result);
						}
					}
				}
			}
		}
		// Null when neither the user nor "*" has a row, or when the select failed.
		return (PropertySet) f.exitFunction( result);
	}

	// Does an SQL insert to the ranges table to create a range definition for the given attribute
	public static boolean insertRangeRecord(String attribName, String userId,  String minVal, String maxVal )
	{
		Function f = unit.entry(entryOf.Private, "insertRangesRecord (String, String, String, String) ");

		 PBasedRequest  req = null;

		   // Starts true and only the catch clears it, so true means execute threw nothing.
		   boolean isSuccess = true;

		   //Users with admin mode write the global (*) record
		   if (UserManager.getCurrentUser().isPermitted(
				   "KFW/WORKSPACE/*/ADMINMODE"))
		   {
				// The caller's userId is dropped here, so an admin always writes the shared "*"
				// row.
				userId = "*";
		   }

		try
		{
			if(f.isTracing(classOf.Output))
			{
				f.print(" Insert Range Record: ");
				f.print(" Attribute Name     : " + attribName);
				f.print(" User ID            : " + userId);
				f.print(" Min Value          : " + minVal );
				f.print(" Max Value          : " + maxVal );
			}

			// All four values go into the insert request as given.
			PropertySet newData = new PropertySet();
			newData.putProperty(ATTRNAME, attribName);
			newData.putProperty(USERID,  userId);
			newData.putProperty(MINVALUE, minVal );
			newData.putProperty(MAXVALUE, maxVal );

			req = RequestFactory.makeRequest("REPORT", 1,
						    "REPORT", RANGES_DEF_INSERT);

			req.addConstraints(newData);
			req.execute();
		}
		catch(Exception  e)
		{
			isSuccess = false;

			if(f.isTracing(classOf.Error))
			{
				f.print("Exception inserting range record: " + e);
				f.print("The request: " + req);
			}
		}
		return f.exitFunction(isSuccess);
	}

	// Does an SQL delete of the range record for the given attribute and user
	public static boolean deleteRangeRecord( String attribClassName ,String userId)
	{
		Function f = unit.entry(entryOf.Private, "deleteRangesRecord (String, String) ");

		boolean isSuccess = true;
		PBasedRequest  req = null;

		   //Users with admin mode delete the global (*) record
		   if (UserManager.getCurrentUser().isPermitted(
				   "KFW/WORKSPACE/*/ADMINMODE"))
		   {
				// For admins the delete targets the "*" row, so through this method an admin
				// cannot remove a user's own row.
				userId = "*";
		   }
		try
		{
			if(f.isTracing(classOf.Output))
			{
				f.print(" Deleting Range Record: ");
				f.print(" Attribute Name       : " + attribClassName);
				f.print(" User ID              : " + userId);
			}

			// The attribute and the user id alone pick the row to delete.
			PropertySet newData = new PropertySet();
			newData.putProperty(ATTRNAME, attribClassName);
			newData.putProperty(USERID, userId);

			req = RequestFactory.makeRequest("REPORT", 2,
						    "REPORT", RANGES_DEF_DELETE);

			req.addConstraints(newData);
			req.execute();

		} catch(Exception  e)
		{
			isSuccess = false;

			if(f.isTracing(classOf.Error))
			{
				f.print("Exception deleting range record: " + e);
				f.print("The request: " + req);
			}
		}
		return f.exitFunction(isSuccess);
	}
}
