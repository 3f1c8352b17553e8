package com.solvaren.daimpl;

import com.solvaren.da.Insert;
import com.solvaren.db.SolvaRen;
import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.Row;
import com.solvaren.transfer.TransferObject;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Implementation of <code>Insert</code>.
 */
public class InsertImpl
                extends DataAccessImpl
                implements Insert
{

	static final long serialVersionUID = 1L;

/**
 * Constructor
 */
public InsertImpl()
{
	super();
}

/**
 * Constructor
 * @param	tAccess	A Transaction.
 */
public InsertImpl		(TransactionImpl	tAccess)
{
	super(tAccess);
}

/**
 * Makes a exact copy of this Data Access but without the Transfer Object
 * @return	The copy of this Data Access object.
 */
public InsertImpl myClone()
{
	InsertImpl				da;
	da				 =  new InsertImpl();
	da.setPackageName(packageName);
	da.setObjectType(objectType);
	da.setName(name);
	da.setSql(sql);
	return da;
}

/**
 * Executes this Data Access.
 * @return						The inserted Transfer Objects, or a Long value for the number of rows inserted.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized Object execute()
						throws ApplicationException
{
	TransferObject 		t;
	Object				o;

	// Only one TO is checked: with a batch, the first element alone decides whether the insert is
	// skipped and returns null.
	t = getTO();
	if (t != null && !t.hasModifiedFields())
	{
		return null;
	}
	o = null;
	// The order matters: the sequence ids are set as modified fields before the SQL and parameters
	// are built, so the id column is included in both.
	setTOsDBFields();
	setTOIdsBySequence();
	// buildSQLString and setParametersFromTOs both take the column list from the first TO's
	// modified field names, so every TO in a batch must have the same modified fields, in the same
	// order.
	buildSQLString();
	setParametersFromTOs();	// from TO via transferObject to doExecute()
	o = (Long)super.doExecute();	// Insert: transferObject with new Id is the result
	// With TOs set, the caller gets the list back (holding any sequence ids just assigned), not
	// the row count from doExecute.
	if (transferObjects != null && transferObjects.size() > 0)
	{
		setTOValuesUnmodified(); 	// reset all Modified information in the TO
		return transferObjects;
	}
	else
	{
		return o;
	}
}

/**
 * Set the Transfer Object.
 * @param	to					The Transfer Object for the SQL statement.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized void setTO(TransferObject to)
						throws ApplicationException
{
	ArrayList		transferObjects;

	transferObjects	= new ArrayList();
	transferObjects.add(to);
	setTOs(transferObjects);
}

/**
 * Set array of Transfer Objects for Batching.
 * @param	tos			The Transfer Object for the SQL statement.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized void setTOs(ArrayList tos)
						throws ApplicationException
{
	String              entity;

	//
	//	if tos is not null then there should be at least one element !!!
	//
	if (tos != null && tos.size() == 0)
	{
	    throw new ApplicationException(2000);
	}
	// No list leaves the insert without Transfer Objects.
	if (tos == null)
	{
	    transferObjects = null;
	    return;
	}

	// The table name and package both come from the first TO, so a batch is taken to hold one
	// entity type.
	entity		= ((TransferObject)tos.get(0)).getEntity();

	if (entity == null || entity.length() == 0)
	{
	    throw new ApplicationException(2001);
	}
	objectType			= entity;
	// getPackage() can return null for classes in the default package, and that would fail here.
	packageName			= ((TransferObject)tos.get(0)).getClass()
							.getPackage().getName();
	transferObjects = tos;
}


private void setTOIdsBySequence()
                    throws ApplicationException
{
	TransferObject 		t;
	ArrayList			nextValues;
	String      		idName;
	int           		taCount;

	// Ids come from sequences only on Oracle; elsewhere the id column stays as the caller set it.
	if (!SolvaRen.isOfTypeOracle())
	{
	    return;
	}
	t = getTO();
	// An id the caller set on the first TO is kept and no sequence values are fetched for any TO
	// in the batch.
	if (t == null || !hasSequence(t) || idFieldIsModified(t))
	{
	    return;
	}
	// at this place there are only Transfer Objects with sequences
	taCount 		= transferObjects.size();
	// One round trip fetches taCount values. If fewer rows come back, get(i) below fails, and a
	// null list fails too.
	nextValues 		= getSequenceNextValues(t.getSequenceName(), taCount);
	idName			= TransferObject.getIdentifierFieldName();
	for (int i = 0; i < taCount; i++)
	{
		((TransferObject)transferObjects.get(i)).
								setValueModified(idName, (Number)nextValues.get(i));
	}
}

/**
 * Has this insert a sequence to get the next value of the teble id ?
 * @param	t					A Transfer Object.
 * @return      boolean					indicates a sequence.
 */
private synchronized boolean hasSequence(TransferObject t)
{
	if (t.getSequenceName() != null)
        {
		return true;
        }
	else
        {
		return false;
        }
}

/**
 * Is the db identifier field modified of a Transfer Object ?
 * @param	t					A Transfer Object.
 * @return      boolean					
 */
private synchronized boolean idFieldIsModified(TransferObject t)
{
	return t.isModified(TransferObject.getIdentifierFieldName());
}

/**
 * Set the values of the TO fields that are modified in the prepared statement.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
private void setParametersFromTOs()
                      throws ApplicationException
{
	TransferObject		t;
	ArrayList			names;
	ArrayList			params;

	t = getTO();
	if (t == null)
	{
	    return;
	}
	if (!t.hasModifiedFields())
	{
	    return;
	}
	names = t.getModifiedFieldNames();
	// The rows of an earlier execution are dropped.
	parametersList = null;
	// Each TO gets one parameter row, in the column order of names, matching the "?" placeholders
	// built in buildSQLString.
	for (int i = 0; i < transferObjects.size(); i++)
	{
	    params		= new ArrayList();
	    t			= (TransferObject)transferObjects.get(i);
	    for (int j = 0; j < names.size(); j++)
	    {
	        params.add(t.getValue((String)names.get(j)));
	    }
	    super.addParameters(params);
	}
}

/**
 * Gets array of unique ids by a sequence.
 * @param	sequenceName		name of sequence.
 * @param	count				Count of rows.
 * @return	ArrayList				List of ids.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
private ArrayList getSequenceNextValues(String sequenceName, int count)
                                  throws ApplicationException
{
	SelectImpl					da;
	ArrayList					selItems;
	Row							row;
	ArrayList					nextValues;
	BigDecimal					bi;

	da = null;
	nextValues = null;
	da = new SelectImpl(transaction);
	da.setObjectType("sequence");
	da.setName("sequence: next " + count + " values of: " + sequenceName);
	// The inner connect-by query makes count rows from dual, so nextval runs once per row. For
	// count 3 this gives three new ids in one statement.
	da.setSql("select " + sequenceName + ".nextval as seqId from " +
		"(select level from dual connect by level <= " + count + ")");
	selItems 		= da.execute().getNextElements(count);
	// The select is ended at once, before the rows are converted, because all needed rows are
	// already in selItems.
	da.end();
	if (selItems != null && selItems.size() > 0)
	{
		nextValues 	= new ArrayList();
	}
	if (selItems != null && selItems.size() > 0)
	{
		for (int i = 0; i < selItems.size(); i++)
		{
			row 			= (Row)selItems.get(i);
			// The column is read back in lower case as "seqid" although the alias is written
			// "seqId". Oracle returns NUMBER as BigDecimal, which is narrowed to a Long here.
			bi 				= (BigDecimal)row.getValue("seqid");
			nextValues.add(new Long(bi.longValue()));
		}
	}
	return nextValues;
}

/**
 * Builds the insert sql string.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
private void buildSQLString()
                     throws ApplicationException
{
	TransferObject	t;
	String			fields;
	String			values;
	String			fieldName;
	ArrayList		fieldNames;

	t = getTO();
	if (t == null)
	{
	    return;
	}
	if (!t.hasModifiedFields())
	{
	    // This is reached only when a batch is set and its first TO has no modified fields;
	    // execute already returned null for that case.
	    throw new ApplicationException(2004,t.toString());
	}
	fields			= "";
	values			= "";
	fieldNames		= t.getModifiedFieldNames();
	for (int i = 0; i < fieldNames.size(); i++)
	{
	    fieldName	= (String)fieldNames.get(i);
	    fields 		= fields + fieldName + ",";
	    values 		= values + "?,";
	}
	if (!fields.equals(""))
	{
	    // Removes the trailing comma; for fields a,b the result is "insert into T (a,b) values
	    // (?,?)".
	    fields 		= fields.substring(0,fields.length()-1);
	}
	if (!values.equals(""))
	{
	    values 		= values.substring(0,values.length()-1);
	}
	setBuiltSql("insert into " + objectType + " (" +
	      fields + ") values (" + values + ")");
}
}
