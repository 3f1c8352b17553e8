package com.solvaren.db;

import com.solvaren.exception.ApplicationException;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * QueryConnPool hands out connections for select statements. A connection
 * is shared by up to MAX_STATEMENTS statements before another one is taken
 * from the underlying pool.
 * The pool is called: DataSource.name + ".query"
 */
public class QueryConnPool {
	
	/** Maximum number of statements sharing one database connection */
	private static final int MAX_STATEMENTS = 990;
	
	/** Name of the pool: the name of the data source + ".query" */
	protected String name;
	
	/** The underlying connection pool */
	protected ConnPool connPool;
	
	/** All the connections referenced by its connection id and the number of its use */	
	private Hashtable queryConnections = new Hashtable();
	
	public QueryConnPool(DataSource dataSource) {
		this.name = dataSource.name + ".query";
		this.connPool = new ConnPool(name, dataSource);
	}
	
	public QueryConnPool(DataSource dataSource, int minConnections, int maxConnections, int maxOpenConnections) {
		this.name = dataSource.name + ".query";
		this.connPool = new ConnPool(name, dataSource, minConnections, maxConnections, maxOpenConnections);		
	}


	/**
	 * Switches the debug output of the underlying pool off.
	 */
	public synchronized void setDebugModeOff() {
		this.connPool.setDebugModeOff();
	}

	/**
	 * Starts the underlying pool.
	 */
	public synchronized void start() throws ApplicationException {
		connPool.start();
	}
	
	
	/**
	 * Ends the underlying pool.
	 */
	public synchronized void end() throws ApplicationException {
		connPool.end();
	}	
	
	
	/**
	 * Used by Statements to get the id of a connection, reusing one
	 * that is still below MAX_STATEMENTS
	 */
	public synchronized int getConnection() throws ApplicationException {
		int connId = getConnId();
	    if (connId != -1) { 
	        return connId;
	    }
	            	    
	    connId = connPool.getConnection();
	    addConnId(connId);
	    return connId;        
	}
		
	
	/**
	 * Used by Statements to release a connection
	 */
	public synchronized void releaseConnection(int connId) throws ApplicationException {
	    // An id that is not tracked here raises error 1016 instead of being passed to the
	    // underlying pool.
	    Integer numbOfRefs = getStatementCountFor(connId);
		if (numbOfRefs == null) {
			throw new ApplicationException(1016, "" + connId);				
		}
				
		// The last user returns the connection to the underlying pool and drops it from the table,
		// after ending its read transaction so that it holds no locks there (a table it read could
		// not be altered or dropped otherwise). Otherwise only the count goes down.
		if (numbOfRefs.intValue() == 1) {	
	      this.removeConnId(connId);
	      connPool.rollback(connId);
	      connPool.releaseConnection(connId);
	    } else {
	      this.releaseConnId(connId);
	    }
	}
	
	

	/**
	 * Removes a connection from the use pool of the underlying pool.
	 */	
	public synchronized void deleteConnectionFromUsePool(int connectionId) throws ApplicationException {
		connPool.deleteConnectionFromUsePool(connectionId);		
	}


	/** 
	* Returns the associated connection to an id
	* @param   connId  the connection id
	* @return  the connection
	*/
	public synchronized Connection findConnection(int connId) {
		return connPool.findConnection(connId);
	}	
		
 	
	/**
	 * Finds a connection below MAX_STATEMENTS uses, counts one more use
	 * and returns its id, or -1 if there is none
	 */
	private synchronized int getConnId() {
		Enumeration connIds = queryConnections.keys();
	    Integer connId;
	    int numbOfRefs;
	    while (connIds.hasMoreElements()) {
	      connId = (Integer)connIds.nextElement();
	      numbOfRefs = ((Integer)queryConnections.get(connId)).intValue();
	      if (numbOfRefs < MAX_STATEMENTS) {
	         numbOfRefs++;
	         queryConnections.put(connId, new Integer(numbOfRefs));
	         return connId.intValue(); 
	      }
	    }
		return -1;
	}
	

	/**
	 * Adds a connection to the Hashtable with one use
	 */
	private synchronized void addConnId(int connId) {
		queryConnections.put(new Integer(connId), new Integer(1));
	}


	/**
	 * Removes a connection from the Hashtable
	 */
	private synchronized void removeConnId(int connId) {
		queryConnections.remove(new Integer(connId));
	}
	
	
	/**
	 * Amount of uses for this Connection
	 */
	private synchronized Integer getStatementCountFor(int connId) {
		return (Integer)queryConnections.get(new Integer(connId));
	}
	
	
	/**
	 * Counts one use less for a connection id
	 */
	private synchronized void releaseConnId(int connId) {
	      int numbOfRefs = ((Integer)queryConnections.get(new Integer(connId))).intValue();
	      numbOfRefs--;
	      queryConnections.put(new Integer(connId), new Integer(numbOfRefs));
	}
	
}
