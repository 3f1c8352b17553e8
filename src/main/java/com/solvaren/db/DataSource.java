/*
 * Opens JDBC connections to a single database described by host, port, database name and
 * credentials. start() must run first: it registers a driver, trying the MySQL class before the
 * Oracle class, records which one loaded in driverType, and builds url in that driver's format.
 * For MySQL it also queues an isolation-level statement. getConnection() then opens a connection
 * with user and pw, turns off auto-commit, runs every queued init statement and commits them.
 */
package com.solvaren.db;

import com.solvaren.exception.ApplicationException;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class DataSource {

	// Compatible DBMS
	protected static int ORACLE = 1;
	/**
	 * Codes compared with driverType; driverType starts at 1, so isOfTypeOracle() is true until a
	 * driver loads.
	 */
	protected static int MYSQL = 2;

	// Drivers
	private static String DRIVER_CLASS_NAME_ORACLE = "oracle.jdbc.OracleDriver";
	private static String DRIVER_CLASS_NAME_MYSQL = "com.mysql.jdbc.Driver";

	// Driver Components
	private static String DRIVER_PRE = "jdbc";
	private static String DRIVER_NAME_ORACLE = "oracle";
	private static String DRIVER_NAME_MYSQL = "mysql";
	private static String DRIVER_NAME_SPECIFIC_ORACLE = "thin";
	private static String DRIVER_PRE_HOSTNAME_ORACLE = "@";
	private static String DRIVER_PRE_HOSTNAME_MYSQL = "//";
	private static String DRIVER_AFTER_PORT_ORACLE = ":";
	private static String DRIVER_AFTER_PORT_MYSQL = "/";

	// Default Settings
	protected int driverType = 1;
	/**
	 * name has no default; the constructor overwrites every default below.
	 */
	protected String name, hostName = "localhost";
	protected int port = 1521;
	protected String dbName = "orcl";
	protected String user = "scott";
	protected String pw = "tiger";
	protected String url;
	protected String driverName;

	/**
	 * Statements run on each new connection in insertion order.
	 */
	protected Vector connectionInitStatements = new Vector();

	public DataSource(String name, String hostName, int port, String dbName, String user, String pw) {
		this.name = name;
		this.hostName = hostName;
		this.port = port;
		this.dbName = dbName;
		this.user = user;
		this.pw = pw;
	}

	/**
	 * Serves a synchronized Connection.
	 * @return The JDBC Connection.
	 * @throws ApplicationException
	 */
	public synchronized Connection getConnection() throws ApplicationException {
		Connection con = null;
		try {
			con = DriverManager.getConnection(url, user, pw);
			// Auto-commit is off, so the init statements are committed explicitly after they run.
			con.setAutoCommit(false);
			Statement st = con.createStatement();
			for (int i = 0; i < connectionInitStatements.size(); i++) {
				st.execute((String) connectionInitStatements.elementAt(i));
			}
			con.commit();
			st.close();
		} catch (SQLException se) {
			// A connection opened here but not handed out is closed again.
			if (con != null) {
				// A failure while closing is ignored so that the original SQLException is the one
				// reported.
				try { con.close(); } catch (SQLException ce) { }
			}
			throw new ApplicationException(
				1008,
				se,
				this.url);
		}
		return con;
	}

	public synchronized void addConnectionInitSQLString(String sqlNonQueryStatement) {
		connectionInitStatements.add(sqlNonQueryStatement);
	}

	public synchronized void clearConnectionInitSQLStrings() {
		connectionInitStatements.clear();
	}

	public void start() throws ApplicationException {
		try {
			DriverManager.registerDriver(getDriver());
			if (isOfTypeOracle()) {
				// E.g. host "db1", port 1521, dbName "orcl" gives
				// "jdbc:oracle:thin:@db1:1521:orcl".
				url =
					DRIVER_PRE
						+ ":"
						+ DRIVER_NAME_ORACLE
						+ ":"
						+ DRIVER_NAME_SPECIFIC_ORACLE
						+ ":"
						+ DRIVER_PRE_HOSTNAME_ORACLE
						+ hostName
						+ ":"
						+ port
						+ DRIVER_AFTER_PORT_ORACLE
						+ dbName;
			} else if (isOfTypeMySql()) {
				url =
					DRIVER_PRE
						+ ":"
						+ DRIVER_NAME_MYSQL
						+ ":"
						+ DRIVER_PRE_HOSTNAME_MYSQL
						+ hostName
						+ ":"
						+ port
						+ DRIVER_AFTER_PORT_MYSQL
						+ dbName;
				// Queued again on every call to start, so repeated starts run it more than once
				// per connection.
				addConnectionInitSQLString("set session transaction isolation level read committed");
			}

		} catch (SQLException e) {
			throw new ApplicationException(
				1037,
				e,
				driverName);
		}
	}

	/*
	 * Returns a Driver object, trying MySQL first and Oracle second.
	 */
	private Driver getDriver() throws ApplicationException {
		// MySQL is tried first, so when both driver classes are present MySQL is used.
		Driver driver = getMySQLDriver();
		if (driver == null) {
			driver = getOracleDriver();
		}
		if (driver == null) {
			// Neither driver class could be loaded and instantiated.
			throw new ApplicationException(1009);
		}
		return driver;
	}

	/*
	 * Returns a MySQL Driver object.
	 */
	private Driver getMySQLDriver() throws ApplicationException {
		Driver driver = null;
		try {
			// Loading errors are swallowed and null is returned, which lets getDriver fall through
			// to Oracle.
			driver = (Driver) Class.forName(DRIVER_CLASS_NAME_MYSQL).newInstance();
			if (driver != null) {
				driverName = DRIVER_CLASS_NAME_MYSQL;
				driverType = MYSQL;
			}
		} catch (ClassNotFoundException e) {
		} catch (IllegalAccessException ill) {
		} catch (InstantiationException ins) {
		}
		return driver;
	}

	/*
	 * Returns a Oracle Driver object.
	 */
	private Driver getOracleDriver() throws ApplicationException {
		Driver driver = null;
		try {
			// Same handling as the MySQL loader: a failure leaves driver null and driverType
			// unchanged.
			driver = (Driver) Class.forName(DRIVER_CLASS_NAME_ORACLE).newInstance();
			if (driver != null) {
				driverName = DRIVER_CLASS_NAME_ORACLE;
				driverType = ORACLE;
			}
		} catch (ClassNotFoundException e) {
		} catch (IllegalAccessException ill) {
		} catch (InstantiationException ins) {
		}
		return driver;
	}

	public boolean isOfTypeOracle() {
		if (driverType == ORACLE) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isOfTypeMySql() {
		if (driverType == MYSQL) {
			return true;
		} else {
			return false;
		}
	}

	/** Getters */
	public String getDbName() {
		return dbName;
	}
	public String getDriverName() {
		return driverName;
	}
	public String getHostName() {
		return hostName;
	}
	public String getName() {
		return name;
	}
	public int getPort() {
		return port;
	}
	public String getPw() {
		return pw;
	}
	public String getUrl() {
		return url;
	}
	public String getUser() {
		return user;
	}

}
