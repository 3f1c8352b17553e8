package com.solvaren.db;

import com.solvaren.exception.ApplicationException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Connection pool for handling access to a database.
 */
public class ConnPool {

	/** System debutOutput over System.out.println() messages. */
	protected boolean debugMode = true;
	/** DataSource details for access to this Connection Pool. */
	protected DataSource ds;
	/** The Connection Pool name Used for DB access. */
	protected String name;
	/** The mimumun connections open for usage. */
	protected int minCachePoolSize = 1;
	/** The maximum connections open for usage. */
	protected int maxCachePoolSize = 10;
	/**
	 *  The maximum connections that can open for usage,
	 *  connections used for transactions are not deleted
	 *  and therefore will be that much higher.
	 */
	protected int maxOpenConnections = 500;
	/** Pool of connections that are ready to use. */
	protected Hashtable cachePool = new Hashtable(minCachePoolSize);
	/** Pool of connections that are used. */
	protected Hashtable usedPool = new Hashtable(maxCachePoolSize);

	/**
	 * Constructor for use the DB connection pool
	 * using a DataSource object
	 * @param ds  the DataSource object
	 */
	public ConnPool(DataSource ds) {

		// Pool sizes keep their field defaults: 1 cached, 10 cached maximum, 500 open.
		this.name = ds.name;
		this.ds = ds;
	}

	/**
	 * Constructs the connection pool with a name and a datasource
	 * using the minimum, maximum
	 * open cached and the maximum open used for commit and rollback
	 * transactions
	 * @param ds
	 * 				the DataSource class
	 * @param minCachePoolSize
	 * 				minimum number of cached connections
	 * @param maxCachePoolSize
	 * 				maximum number of cached connections
	 * @param maxOpenConnections
	 * 				the maximum connections that should be held
	 */
	public ConnPool(
		String name,
		DataSource ds,
		int minCachePoolSize,
		int maxCachePoolSize,
		int maxOpenConnections) {

		// Delegates first, then overrides the name taken from the DataSource.
		this(ds, minCachePoolSize, maxCachePoolSize, maxOpenConnections);
		this.name = name;
	}

	/**
	 * Constructs the connection pool using a datasource name
	 * @param name
	 * 				name of the connection pool
	 * @param ds
	 * 				the DataSource class
	 */
	public ConnPool(String name, DataSource ds) {

		this.name = name;
		this.ds = ds;
	}

	/**
	 * Constructs the connection pool with a Datasource
	 * @param ds
	 *   			the DataSource class
	 * @param minCachePoolSize
	 *   			minimum number of cached connections
	 * @param maxCachePoolSize
	 *   			maximum number of cached connections
	 * @param maxOpenConnections
	 *   			the maximum connections that should be held
	 */
	public ConnPool(
		DataSource ds,
		int minCachePoolSize,
		int maxCachePoolSize,
		int maxOpenConnections) {
		this.ds = ds;
		this.name = ds.getName();
		this.minCachePoolSize = minCachePoolSize;
		this.maxCachePoolSize = maxCachePoolSize;
		this.maxOpenConnections = maxOpenConnections;
	}

	/**
	 * Turns off the debug Mode
	 */
	public void setDebugModeOff() {
		debugMode = false;
	}

	/** Initialises the connection pool with the minimum number of connections */
	private synchronized void init() throws ApplicationException {
		// Connections are keyed by hashCode; a hash collision would silently overwrite an earlier
		// entry.
		for (int i = 1; i <= minCachePoolSize; i++) {
			Connection con = ds.getConnection();
			cachePool.put(new Integer(con.hashCode()), con);
		}
	}

	/**
	 * Starts the connection pool and initialises the number of Connections.
	 * If the debug mode is turned on there is written the number of used and
	 * cached connections.
	 * @throws ApplicationException
	 */
	public synchronized void start() throws ApplicationException {
		// Pre-opens minCachePoolSize connections; start must run before the cache holds any.
		init();
		if (debugMode) {
			int u = usedPool.size();
			int c = cachePool.size();
			System.out.println(
				"Starting Connection Pool: "
					+ name
					+ " (Used: "
					+ u
					+ " Cached: "
					+ c
					+ ")");
		}
	}

	/**
	 * Closes the connection pool and closes all cached and used
	 * connections. If the debug mode is turned on there is written
	 * the number of used and cached connections.
	 * @throws ApplicationException
	 */
	public synchronized void end() throws ApplicationException {

		try {
			// Closes connections but leaves both tables filled, so the sizes logged below are the
			// counts before closing.
			Enumeration en = cachePool.elements();
			while (en.hasMoreElements()) {
				Connection con = (Connection) en.nextElement();
				con.close();
			}

			Enumeration en2 = usedPool.elements();
			while (en2.hasMoreElements()) {
				Connection con = (Connection) en2.nextElement();
				con.close();
			}

		} catch (SQLException se) {
			throw new ApplicationException(
				102,
				se);
		}

		if (debugMode) {
			int u = usedPool.size();
			int c = cachePool.size();
			System.out.println(
				"Closing Connection Pool: "
					+ name
					+ " with: "
					+ u
					+ " used connections and with: "
					+ c
					+ " cached connections");
		}
	}

	/**
	 * Returns a connection from the cached connections of the connection pool.
	 * If the maximum of the used connections is not reached a new connection
	 * (if no cached connections are available) is requested from the DataSource.
	 * A connection is moved from the cached pool to the used pool.
	 * @return The connection string hascode as a connectionId.
	 * @throws ApplicationException
	 */
	public synchronized int getConnection() throws ApplicationException {
		int id = (-1);

		// Uses >, so usedPool can reach maxOpenConnections + 1 before this limit trips.
		if (usedPool.size() > maxOpenConnections) {
			throw new ApplicationException(
				1006,
				"" + maxOpenConnections);
		}

		if (cachePool.size() > 0) {
			// Takes an arbitrary cached connection; the key becomes the connection id handed to
			// callers.
			Integer key = (Integer) cachePool.keys().nextElement();
			Connection con = (Connection) cachePool.get(key);

			usedPool.put(key, con);
			cachePool.remove(key);
			id = key.intValue();

		} else if (cachePool.size() == 0) {
			// Nothing is cached, so a new connection is opened and goes straight into the used
			// pool.
			Connection con = ds.getConnection();

			id = con.hashCode();
			usedPool.put(new Integer(id), con);
		}
		if (debugMode) {
			int u = usedPool.size();
			int c = cachePool.size();
			System.out.println(
				"Getting connection: "
					+ id
					+ " out of pool \""
					+ name
					+ "\" (Used: "
					+ u
					+ " Cached: "
					+ c
					+ ")"
					+ "\n");
		}

		return id;
	}

	/**
	 * Tries to find a connection by its connectionId.
	 * @return The connection or null
	 */
	public synchronized Connection findConnection(int connectionId) {
		// Only connections currently in use are found; cached ones return null.
		return (Connection) usedPool.get(new Integer(connectionId));
	}

	/**
	 * Used to release a connection string and to put it back into the cached pool;
	 * if the cached pool is already full the connection will be closed. If the debug mode is turned on
	 * there is written the number of used and cached connections.
	 * @param connectionId
	 *   The connection string hascode as a connectionId.
	 * @throws ApplicationException
	 */
	public synchronized void releaseConnection(int connectionId)
		throws ApplicationException {

		try {
			Integer key = new Integer(connectionId);

			// An unknown or already released id throws 1000, so a double release is detected.
			Connection con = (Connection) usedPool.get(key);
			if (con != null) {
				usedPool.remove(key);
			} else {
				throw new ApplicationException(
					1000,
					"" + connectionId);
			}
			// Uses >, so the cache can grow to maxCachePoolSize + 1 before extra connections are
			// closed.
			if (cachePool.size() > maxCachePoolSize) {
				con.close();
			} else if (cachePool.size() <= maxCachePoolSize) {
				cachePool.put(key, con);
			}

			if (debugMode) {
				int u = usedPool.size();
				int c = cachePool.size();
				System.out.println(
					"Releasing connection: "
						+ connectionId
						+ " into pool \""
						+ name
						+ "\" (Used: "
						+ u
						+ " Cached: "
						+ c
						+ ")"
						+ "\n");
			}
		} catch (SQLException se) {
			throw new ApplicationException(
				102,
				se);
		}
	}

	/**
	 * Deletes a connection from the use Pool. If the debug mode is turned on there is written the number of used and cached connections.
	 * @param connectionId
	 *   The connection string hascode as a connectionId.
	 * @throws ApplicationException
	 */
	public synchronized void deleteConnectionFromUsePool(int connectionId)
		throws ApplicationException {

		Integer key = new Integer(connectionId);
		// The connection is dropped from the pool without being closed; from then on the caller
		// owns it.
		Connection con = (Connection) usedPool.remove(key);

		if (con == null) {
			throw new ApplicationException(
				105,
				"" + connectionId);
		}

		if (debugMode) {
			int u = usedPool.size();
			int c = cachePool.size();
			System.out.println(
				"Deleting a connection: "
					+ connectionId
					+ " from use pool"
					+ " (Used: "
					+ u
					+ " Cached: "
					+ c
					+ ")");
		}
	}

	/**
	 * Commits a connection by returning the connection string hascode.
	 * @param connectionId
	 *   The connection string hascode as a connectionId.
	 * @throws ApplicationException
	 */
	public synchronized void commit(int connectionId)
		throws ApplicationException {

		try {
			// Commit and rollback only work on connections in use; a released id throws 1007.
			Connection con = (Connection) usedPool.get(new Integer(connectionId));
			if (con != null) {
				con.commit();
			} else {
				throw new ApplicationException(
					1007,
					"" + connectionId);
			}
		} catch (SQLException se) {
			throw new ApplicationException(
				103,
				se);
		}
	}

	/**
	 * Rollback a connection by returning the connection string hascode.
	 * @param connectionId
	 *   The connection string hascode as a connectionId.
	 * @throws ApplicationException
	 */
	public synchronized void rollback(int connectionId)
		throws ApplicationException {

		try {
			Connection con = (Connection) usedPool.get(new Integer(connectionId));
			if (con != null) {
				con.rollback();
			} else {
				throw new ApplicationException(
					1007,
					"" + connectionId);
			}
		} catch (SQLException se) {
			throw new ApplicationException(
				104,
				se);
		}
	}

}
