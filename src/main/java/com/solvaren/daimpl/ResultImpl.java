package com.solvaren.daimpl;

import com.solvaren.da.Result;
import com.solvaren.exception.ApplicationException;
import com.solvaren.session.HomeFactory;
import com.solvaren.transfer.Field;
import com.solvaren.transfer.Row;
import com.solvaren.transfer.TransferObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.TreeMap;

/**
 * Implementation of <code>Result</code>.
 */
public class ResultImpl
                implements Result, Serializable
{

	static final long serialVersionUID = 1L;

	protected 			DataAccessImpl	da;
	/**
	 * This is a shared default for all results; changing it affects only ResultImpl objects
	 * created or closed afterwards.
	 */
	protected static int				PAGE_SIZE = 100;
	protected Class						type = Row.class;
	protected Hashtable					fields;
	protected ArrayList					elements;
	protected long						position = 0;
	protected int						pageSize = PAGE_SIZE;
	protected boolean					readLobsFull = false;

/**
 * Constructor
 */
public ResultImpl()
{
}

/**
 * Constructor
 * @param	da	A DataAccess.
 * @param	type	default type for return elements.
 */
public ResultImpl	(DataAccessImpl	da,
					 Class			type)
{
	this.da			= da;
	this.type		= type;
}

/**
 * Close the Data Access.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized void close()
				throws ApplicationException
{
	if (da != null)
    {
	    da.end();
    }
	da				= null;
	type			= Row.class;
	fields			= null;
	elements		= null;
	position	= 0;
	pageSize	= PAGE_SIZE;
	readLobsFull				= false;
}

/**
 * Get single first (the lowest position) Transfer Object from Result.
 * The position is set to previous position after call of method.
 * Restore the result set !
 * @return	A Transfer Object, null if no element is found.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized TransferObject getFirstElement()
									   throws ApplicationException
{
	TransferObject	to;
	long			pos;

	to = null;
	pos = position;
	// With no executed statement, or after close, this returns null and does not move the cursor.
	if (da != null && da.isExecuted)		// result exists, not closed
	{
		// At position 0 nothing has been read yet, so reading the next element gives the first;
		// position 1 is the first row.
		if (position == 0)
	    {
			to = getNextElement();
	    }
		else
		{
			setPosition(1);
			to	= getElement();
		}
		// The position is put back so that isEmpty and getFirstElement do not consume the cursor.
		// With position 0 the cursor is set back to 0 after one read.
		setPosition(pos);		// restore previous cursor
	}
	return to;
}

/**
 * Get the actual position.
 * @return	A actual position.
 */
public synchronized long getPosition()
{
	return position;
}

/**
 * Set the position of a Result to the first row, last row or relative row.
 * If position is out of the result rows then an Application Exception will thrown.
 * @param	position	1-n.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized void setPosition(long position)
						throws ApplicationException
{
	check();
	da.check();
	// Results of calls cannot be positioned; only select results can, because the cast below needs
	// a SelectImpl.
	if (this instanceof CallResultImpl)
    {
	    throw new ApplicationException(2006);
    }
	// The session returns the effective position, which may differ from the one requested.
	this.position = HomeFactory.getDBSession().setPosition((SelectImpl)da,
														   position);
}

/**
 * Get all Transfer Objects of the Result.
 * @return	Row objects if count of effected rows.
 */
public synchronized ArrayList getAllElements()
                               throws ApplicationException
{
	int		size;

	check();
	da.check();
	// getAllElements always starts from the beginning, whatever was read before.
	if (position != 0)
    {
	    setPosition(0);
    }
	elements = HomeFactory.getDBSession().getAllElements(this);
	size = elements.size();
	if (size > 0)
    {
	    position	= position + size;
    }
	// An empty result is returned as null, not as an empty list. The same applies in
	// getNextElements.
	if (size == 0)
    {
	    return null;
    }
	else
    {
	    return elements;
    }
}

/**
 * Get pageSize elements (Row, Transfer Objects) from the Result.
 * If the Result has less elements than pageSize then
 * the function has the same behavior as the proxy.getAllElements() function.
 * @return	Row objects if count of effected rows.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized ArrayList getNextElements()
                               throws ApplicationException
{
	return getNextElements(pageSize);
}

/**
 * Get previous pageSize elements (Row, Transfer Objects) from the Result.
 * @return	Array of Transfer Objects, null if no element is found.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized ArrayList getPreviousElements()
                               throws ApplicationException
{
	long	pos;

	// The cursor is at the end of the page just read, so going back one page means going back two
	// page starts. For example, with position 300 and page size 100, rows 101-200 are reread from
	// position 100. Within the first page there is no previous page.
	if (position <= pageSize)
	{
	    return null;
	}
	pos = position/pageSize;
	pos = pos * pageSize - 2 * pageSize;
	// The float division detects a partial last page. With position 250 and page size 100, pos is
	// 0 plus 100, which rereads 101-200 (the last full page before the partial one).
	if ((float)position/pageSize != position/pageSize)
    {
		pos = pos + pageSize;
    }
	setPosition(pos);
	return getNextElements(pageSize);
}

/**
 * Get next element (Row, Transfer Object) from the
 * Result. If this is no element or a no order exists
 * or no Transfer Object exist.
 * @return	A Transfer Object, null if no element is found.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized TransferObject getNextElement()
                               throws ApplicationException
{
	ArrayList		elements;
	TransferObject	to;

	to = null;
	// The elements are cast to TransferObject, so this fails if the result type is Row and Row is
	// not a TransferObject.
	elements = getNextElements(1);
	if (elements != null && elements.size() == 1)
    {
	    to = (TransferObject)elements.get(0);
    }
	return to;
}

/**
 * Get next <count> elements (Row, Transfer Objects) from the
 * Result. If this is no element or a no order exists
 * or no Transfer Object exist then a Row Object will transported.
 * @return	Row objects if count of effected rows.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized ArrayList getNextElements(long count)
                               throws ApplicationException
{
	int		size;

	check();
	da.check();
	// Zero or negative counts are rejected with error 2007 before any database call.
	if (count < 1)
	{
	    throw new ApplicationException(2007);
	}
	elements = HomeFactory.getDBSession().getNextElements(this, count);
	size		= elements.size();
	if (size > 0)
    {
	    position = position + size;
    }
	if (size == 0)
    {
	    return null;
    }
	else
    {
	    return elements;
    }
}

/**
 * Get current element (Row, Transfer Object) from the Result.
 * @return	A Transfer Object, null if no element is found.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
protected TransferObject getElement()
					  throws ApplicationException
{
	check();
	da.check();
	return HomeFactory.getDBSession().getElement(this);
}

/**
 * Return the DataAccess.
 * @return	DataAccess.
 */
public synchronized DataAccessImpl getDataAccess()
{
	return da;
}

/**
 * Set the DataAccess.
 * @param	da		DataAccessImpl object.
 */
public synchronized void setDataAccess(DataAccessImpl da)
{
	this.da = da;
}

/**
 * Set the full read flag for lobs
 * @param	readLobsFull		LOBs will be read complete.
 */
public synchronized void setReadLobsFull( boolean readLobsFull )
{
	this.readLobsFull = readLobsFull;
}

/**
 * Returns the count of elemets.
 * @return	count.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized Long getSize()
                   throws ApplicationException
{
	check();
	return da.getSize();
}

/**
 * Get the type of this Result object.
 * @return	The type of the result object, com.solvaren.transfer.Row or any 
 *          other implementation of ususally com.solvaren.transfer.TransferObject
 */
public synchronized Class getType()
{
	return type;
}

/**
 * Returns the fields of this select Result.
 * @return	An ArrayList of <code>Field</code> objects.
 */
public synchronized ArrayList getFields()
{
	ArrayList		clones;
	TreeMap			field;

	if (fields == null)
	{
	    return null;
	}
	clones = new ArrayList();
	field = new TreeMap();
	// Hashtable order is arbitrary, so the fields are re-sorted by column position. Two fields
	// with the same position keep only the last one.
	for ( Field f: (Collection<Field>)fields.values())
	{
	    field.put(new Integer(f.getPosition()), f);
	}
	for ( Field f: (Collection<Field>)field.values() )
	{
	    clones.add(f);
	}
	return clones;
}

/**
 * Returns the fields of this select Result.
 * @return	An rmi hashtable container of <code>Field</code> objects.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized Hashtable getFieldsAsHashtable()
								  throws ApplicationException
{
	return fields;
}

/**
 * Returns true if the resulset has no elemets.
 * @return	boolean value.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized boolean isEmpty()
                      throws ApplicationException
{
	if (getFirstElement() == null)
	{
		return true;
	}
	else
	{
		return false;
	}
}

/**
 * Returns true if the resulset has to read LOB steams fully
 * Default value is false.
 * @return	boolean value.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized boolean isReadLobsFull()
                      throws ApplicationException
{
	return readLobsFull;
}

/**
 * Set the fields of this select Result.
 * @param	f			Array of <code>Field</code> objects.
 */
public synchronized void setFields(Hashtable f)
{
	// The first set is stored as given; later sets only add names not yet present, so existing
	// field types are kept.
	if (fields == null)
	{
	    this.fields = f;
	}
	else
	{
	    String	fieldName;

	    for (Field field: (Collection<Field>)f.values())
	    {
	        // Keys are lower-case so lookups in getField are not case-sensitive.
	        fieldName = field.getName().toLowerCase();
	        if (getField(fieldName) == null)
	        {
	            fields.put(fieldName,field);
	        }
	    }
	}
}

/**
 * Sets the datatype of this field/column of a select Result.
 * This is necessary, because sql has only dynamic datatypes,
 * and you need this information to  create result rows.
 * @param	name		Fieldname.
 * @param	type			Classname of column.
 */
public synchronized void setFieldType(String name, Class type)
{
	Field	field;

	name = name.toLowerCase();
	field = getField(name);
	if (field != null)
    {
	    field.setType(type);
    }
	else
	{
	    field = new Field(name, type);
	    if (fields == null)
	    {
	        fields = new Hashtable();
	        fields.put(name,field);
	    }
	    else
	    {
	        fields.put(name,field);
	    }
	}
}

/**
 * Set the fetch size of paged result.
 * @param	size		value for number of elements of a page.
 */
public synchronized void setPageSize(int size)
{
	pageSize = size;
}

/**
 * Print Result to String.
 * @return			String value for this Object.
 */
public synchronized String toString()
{
	String	text;

	text = "Result: " + "position: " + position;
	text = text + ", page size: " + pageSize;
	text = text + ", elements: ";
	if (elements != null)
	{
	    text = text + elements.toString();
	}
	return text;
}

/**
 * Checks if this object is closed
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
protected void check()
			  throws ApplicationException
{
	// A closed result (no data access) or a statement id of -1, the data access ended or never
	// executed, gives error 2008.
	if (da == null || da.stmtId	== -1)
	{
	    throw new ApplicationException(2008);
	}
}

/**
 * Get single Field for this Result.
 * @param	name		Name of Field.
 * @return	represents a returned Column Name and Value from the Result.
 */
public synchronized Field getField (String name)
{
	Field 	f;

	f = null;
	if (fields != null)
	{
	    f = (Field)fields.get(name.toLowerCase());
	}
	return f;
}
}
