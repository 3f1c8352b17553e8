package com.solvaren.daimpl;

import com.solvaren.da.Transaction;
import com.solvaren.exception.ApplicationException;
import com.solvaren.session.DBSession;
import com.solvaren.session.HomeFactory;

import java.io.Serializable;
import java.util.Collection;
import java.util.Hashtable;

/**
 * Implementation of <code>Transaction</code>.
 */
public class TransactionImpl
                implements Transaction, Serializable
{

	static final long serialVersionUID = 1L;

	protected int			connId;
	protected boolean		broken;
	protected Hashtable		usedDataAccess;

/**
 * Constructor
 */
public TransactionImpl	()

{
	super();
	connId = -1;
	broken = false;
	usedDataAccess = new Hashtable();

}

/**
 * Get the connection id.
 * @return			Transaction Id.
 */
public int getId()
{
	return connId;
}

/**
 * Start a transaction. This is only necessary to get a Transaction.
 * The other methods not call this function before executing.
 * If no connection is free, an Exception will be thrown.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized void begin()
					throws ApplicationException
{
	if (this.newConnectionIsPossible())
	{
		// Retrying begin after a successful start keeps the existing connection instead of taking
		// a second one.
		if (connId == -1)	// retry begin is possible
		{
		    connId = getDBSession().getNewConnectionId();
		}
	}
	else
	{
		throw new ApplicationException(100);
	}
}

/**
 * Get status of transaction.
 * return		is transaction started.
 */
public boolean isStarted()
{
	if (connId == -1)
	{
		return false;
	}
	else
	{
		return true;
	}
}

/**
 * End a transaction. This is only necessary to release a Transaction.
 * The other methods not call this function before executing.
 * Executes a release.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized void end()
				 throws ApplicationException
{
	// A broken transaction is reconnected before ending. If the network check fails, it throws and
	// the connection id is not reset here.
	this.checkForNetworkProblemsAndReconnect ();
	if (connId != -1)
	{
	    getDBSession().end(this);
	}
	connId = -1;
}

/**
 * Rollback a transaction.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized void rollback()
					  throws ApplicationException
{
    this.checkForNetworkProblemsAndReconnect();
    // Query transactions only read, so rollback and commit are skipped for them, after the network
    // check.
    if (!(this instanceof QueryTransactionImpl))
    {
	     getDBSession().rollback(this);
    }
}

/**
 * Commit a transaction.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
public synchronized void commit()
					throws ApplicationException
{
	checkForNetworkProblemsAndReconnect ();
	if (!(this instanceof QueryTransactionImpl))
	{
	    getDBSession().commit(this);
	}
}

/**
 * Return used Data Access Objects.
 * @return		Used objects.
 */
public Collection getUsedDataAccess ()
{
    return usedDataAccess.values();
}

/**
 * Gets the String value of this Transaction.
 * @return		Transaction Id.
 */
public String toString ()
{
	String s = "Transaction";
	if (connId != -1) 
	{
	    s = s + ": " + connId;
	}
	if (broken)
	{
	    s = s + ", notUsable(connection is broken)";
	}
	return s;
}

/**
 * Checks if network connection is valid or not.
 * If is invalid the method tries to reconnect.
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
protected void checkForNetworkProblemsAndReconnect ()
									throws ApplicationException
{
    if (this.isBroken())
    {
	     if (!this.newConnectionIsPossible())
	     {
			 throw new ApplicationException (100);
	     }
	     // A new connection replaces the broken one; any statements from the old connection were
	     // already dropped when it was marked broken.
	     connId = getDBSession().getNewConnectionId ();
	     this.setBroken (false);	// All things are OK !!
   }
   else
   {
	         if (this.hasNetworkProblems ())
	         {
				  // On network trouble, pooled statements and connections are removed and the
				  // transaction is marked broken. It throws 101 so the caller's current work
				  // fails, and the next call reconnects.
				  getDBSession().deleteStmtsAndConnectionsFromPools (this);
	              this.setBroken (true);
	              connId = -1;
	              throw new ApplicationException(101);
	         }
   }
}

/**
 * Is the transaction broken ?
 * @return		Transaction broken.
 */
private boolean isBroken ()
{
    return this.broken;
}

private void setBroken (boolean broken)
{
    this.broken = broken;
}

protected void addDataAccess (DataAccessImpl da)
{
    // Data accesses are stored by statement id, so a second one with the same id replaces the
    // first, and removal must be done while the id is unchanged.
    this.usedDataAccess.put (new Integer (da.getStmtId()), da);
}

protected void removeDataAccess (DataAccessImpl da)
{
    this.usedDataAccess.remove (new Integer (da.getStmtId()));
}

protected DBSession getDBSession()
								 throws ApplicationException
{
	return HomeFactory.getDBSession();
}

/**
 * Check if there are network problems with the transaction/database server.
 * @return		network is broken ?
 * @exception ApplicationException		Exceptions thrown by the DB Server.
 */
private boolean hasNetworkProblems ()
							 throws ApplicationException
{
	return this.getDBSession().hasNetworkProblems (this);
}

protected boolean newConnectionIsPossible()
					throws ApplicationException
{
	return this.getDBSession().newConnectionIsPossible();
}
}
