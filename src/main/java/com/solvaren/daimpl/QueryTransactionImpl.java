package com.solvaren.daimpl;

import com.solvaren.exception.ApplicationException;

/**
 * Implementation of <code>QueryTransaction</code>.
 */
public class QueryTransactionImpl extends TransactionImpl

{

	static final long serialVersionUID = 1L;

public QueryTransactionImpl()
							throws ApplicationException
{
	super();
}

/**
 * Get a query connection as transactionId.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized void begin()
					throws ApplicationException
{
	// Calling begin again while a connection is held does nothing; -1 means no connection.
	if (connId == -1)
	{
	    connId = getDBSession().getNewQueryConnectionId();
	}
}

/**
 * Release a query connection.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized void end()
					throws ApplicationException
{
	if (connId != -1)
	{
	    getDBSession().end(this);
	}
	// The id is reset even if end throws before getting here, so the connection is released at
	// most once through this object.
	connId = -1;
}
}
