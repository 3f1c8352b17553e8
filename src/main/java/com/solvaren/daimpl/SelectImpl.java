package com.solvaren.daimpl;

import com.solvaren.da.Result;
import com.solvaren.da.Select;
import com.solvaren.exception.ApplicationException;

import java.util.ArrayList;

/**
 * Implementation of <code>Select</code>.
 */
public class	SelectImpl
                extends		DataAccessImpl
				implements 	Select
{

	static final long serialVersionUID = 1L;

	protected ResultImpl    			result;
	protected String					sqlCount;
	protected ArrayList					cacheTableNames;
	protected boolean					cacheOn 		= false;
	protected ArrayList					orderBy;

/**
 * Constructor
 */
public SelectImpl()
{
	super();
	// A result object exists from the start so that setResultType and setResultFieldType can be
	// called before execute.
	result			= new ResultImpl();
}

/**
 * Constructor. Gets the Transaction to work with.
 * @param	tAccess		A Transaction.
 */
public SelectImpl	(TransactionImpl tAccess)

{
	super(tAccess);
	result			= new ResultImpl();
}

/**
 * Makes a exact copy of this Data Access but without the Transfer Object.
 * @return		The cloned copy of this Data Access object.
 */
public SelectImpl myClone()
{
	SelectImpl				da;
	da				 	=  new SelectImpl();
	da.setPackageName(packageName);
	da.setObjectType(objectType);
	da.setName(name);
	da.setSql(sql);
	da.setSqlCount(sqlCount);
	// The cache table and order-by lists are shared with the clone, not copied.
	da.setCacheTableNames(cacheTableNames);
	if (cacheOn)
    {
	    da.setCacheOn();
    }
	da.setOrderBy(orderBy);
	return da;
}

/**
 * Executes this Data Access, but it is suggested to use method
 * getFirstElement() or getNextElement() or getAllElements()
 * on the Result to get the fetched values after the <code>execute</code> method is 
 * called. If a QueryTransaction has started then a queryConnection has to been reserved.
 * This connection will released if something is get wrong.
 * @return						A Result for selecting values.
 * @exception ApplicationException		Exception thrown by the DB Server.
 */
public synchronized ResultImpl execute()
				   throws ApplicationException
{
	// Without a transaction, a query connection is reserved here. It stays attached to this select
	// and must be released by ending it or closing the result.
	QueryTransactionImpl qtrans = null;
	if (transaction == null)
	{
	    qtrans = 
						new QueryTransactionImpl();
	    qtrans.begin();
	    this.transaction = qtrans;
	}
	try
	{
	    // doExecute replaces the pre-built result, so types set through setResultType are kept
	    // only if doExecute builds its result from them.
	    result = (ResultImpl)super.doExecute();
	}
	catch (ApplicationException e)
	{
	    // The query connection reserved here is released on failure so it is not lost, and the
	    // ended query transaction is dropped so that a retry begins a new one; a transaction
	    // passed in by the caller is left to the caller.
	    if (qtrans != null)
	    {
	        qtrans.end();
	        this.transaction = null;
	    }
	    throw e;
	}
	return result;
}

/**
 * Sets the type of the result object, perhaps the methods will be transfer 
 * a Transferobject.
 * @param	type			Class of return element.
 */
public synchronized void setResultType(Class	type)
{
	if (result == null)
    {
	    result = new ResultImpl();
    }
	result.type = type;
}

/**
 * Sets the datatype of this field/column. This is necessary, because sql has only
 * dynamic datatypes, and you need this information to create result rows.
 * Put into result.fields for use of master detail select.
 * @param	name		Fieldname.
 * @param	type		Classname of column.
 */
public synchronized void setResultFieldType(String	name,
											Class	type)
{
	if (result == null)
    {
	    result = new ResultImpl();
    }
	result.setFieldType(name, type);
}

/**
 * Returns the SQL count select string of a Data Access.
 * @return			SQL-Count select string.
 */
public synchronized String getSqlCount()
{
	return sqlCount;
}

/**
 * Set the SQL count select string. This string is optional
 * and intended for counting result rows.
 * @param	sqlSelect			SQL select string.
 */
public synchronized void setSqlCount(String sqlSelect)
{
	sqlCount = sqlSelect;
}

public synchronized ResultImpl getResult()
{
	return result;
}

/**
 * Is the cache on of a persistent PO ?
 * @return		if cache is on.
 */
public synchronized boolean isCacheOn()
{
	return cacheOn;
}

public synchronized void setCacheOn()
{
	cacheOn = true;
}

/**
 * Return all table names of cache.
 * @return		cache table names.
 */
public synchronized ArrayList getCacheTableNames()
{
	return cacheTableNames;
}

/**
 * Returns the order by object.
 * @return		An arraylist of <code>OrderBy</code> objects.
 */
public synchronized ArrayList getOrderBy()
{
	return orderBy;
}

/**
 * Sets the table names for the cache.
 * @param	cacheTableNames	An ArrayList of table names.
 */
public synchronized void setCacheTableNames(ArrayList cacheTableNames)
{
	this.cacheTableNames = cacheTableNames;
}

/**
 * Sets the order by object.
 * @param		orderBy		An arraylist of <code>OrderBy</code> objects.
 */
public synchronized void setOrderBy(ArrayList orderBy)
{
	this.orderBy = orderBy;
}
}
