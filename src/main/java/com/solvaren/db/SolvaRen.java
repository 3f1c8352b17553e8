/*
 * Static registry that holds data sources and their connection, query-connection and statement
 * pools, each in a table keyed by name, and tracks which data source is current. setDataSource()
 * registers a data source and creates its three pools. start() then starts the client application,
 * the data sources, the pools in dependency order and XMLDAReader, and records the driver type of
 * the current data source. end() stops the pools in reverse order, and the driver-type checks let
 * other classes such as FuncStatement choose behaviour for a specific database.
 */
package com.solvaren.db;

import com.solvaren.client.ClientApplication;
import com.solvaren.daimpl.XMLDAReader;
import com.solvaren.exception.ApplicationException;
import com.solvaren.util.FileUtil;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;

public class SolvaRen {
	/**
	 * Created lazily by getInstance(); every public method is static and works through this single
	 * object.
	 */
	private static SolvaRen theInstance; // singleton
	private String logoFileName = "SolvaRenLogo.jpg";
	private String iconFileName = "SolvaRenIcon.jpg";
	private String blueElephantFileName = "blueElephant.jpg";
	private String name;
	/**
	 * Each table maps a name to its object; registering again under the same name replaces the
	 * earlier entry.
	 */
	private Hashtable dataSources = new Hashtable();
	private Hashtable connPools = new Hashtable();
	private Hashtable queryConnPools = new Hashtable();
	private Hashtable stmtPools = new Hashtable();
	private int driverType;
	private boolean isStarted = false;

/**
 * Creates the instance on first use with no locking.
 */
private static SolvaRen getInstance() {
	if (SolvaRen.theInstance == null) {
		SolvaRen.theInstance = new SolvaRen();
	}

	return SolvaRen.theInstance;
}
/**
 * get name of setted data source
 */
public static String getName() {
	return getInstance().name;
}
/**
 * set a data source and switch debug output of its pools on or off;
 * debug can be switched off before start()
 * @param debug on/off
 */
public static void setDataSource(DataSource dataSource, boolean debug) {
	String name;

	setDataSource(dataSource);
	if (!debug) {
		name = dataSource.getName();
		SolvaRen.getConnPool(name).setDebugModeOff();
		SolvaRen.getQueryConnPool(name + ".query").setDebugModeOff();
		SolvaRen.getStmtPool(name).setDebugModeOff();
	}
}
/**
 * set a data source
 * @param dataSource
 */
public static void setDataSource(DataSource dataSource) {
	ConnPool connPool;
	QueryConnPool queryConnPool;
	StatementPool stmtPool;

	setName(dataSource.getName());
	add(dataSource);
	connPool = new ConnPool(dataSource);
	add(connPool);
	queryConnPool = new QueryConnPool(dataSource);
	add(queryConnPool);
	stmtPool = new StatementPool(connPool, queryConnPool);
	add(stmtPool);
}
/**
 * get the actual set data source
 */
public static DataSource getDataSource() {
	String name;
	SolvaRen solvaRen;
	DataSource dataSource;

	solvaRen = SolvaRen.getInstance();
	name = solvaRen.name;
	if (name != null) {
		dataSource = (DataSource) solvaRen.dataSources.get(name);
	} else {
		dataSource = null;
	}

	return  dataSource;
}
/**
 * get data source for name
 */
public static DataSource getDataSource(String name) {
	SolvaRen solvaRen;

	solvaRen = SolvaRen.getInstance();

	return (DataSource) solvaRen.dataSources.get(name);
}
/**
 * get connection pool for name
 */
public static ConnPool getConnPool(String poolName) {
	SolvaRen solvaRen;

	solvaRen = SolvaRen.getInstance();

	return (ConnPool) solvaRen.connPools.get(poolName);
}
/**
 * get query connection pool for name
 */
public static QueryConnPool getQueryConnPool(String poolName) {
	SolvaRen solvaRen;

	solvaRen = SolvaRen.getInstance();

	return (QueryConnPool) solvaRen.queryConnPools.get(poolName);
}
/**
 * get statement pool for name
 */
public static StatementPool getStmtPool(String poolName) {
	SolvaRen solvaRen;

	solvaRen = SolvaRen.getInstance();

	return (StatementPool) solvaRen.stmtPools.get(poolName);
}
/**
 * initialization for SolvaRen for starting:
 * set the necessary data sources: all other objects are instantiated automatically
 */
public static void start() throws ApplicationException {
	Enumeration enumeration;
	DataSource dataSource;
	ConnPool connPool;
	QueryConnPool queryConnPool;
	StatementPool stmtPool;

	ClientApplication.start();

	enumeration = getInstance().dataSources.elements();
	while (enumeration.hasMoreElements()) {
		dataSource = (DataSource) enumeration.nextElement();
		dataSource.start();
	}
	// Requires a current data source; the driver type is copied only here, so isOfTypeOracle() and
	// isOfTypeMySql() reflect it only after start().
	getInstance().driverType = getDataSource().driverType;

	enumeration = getInstance().connPools.elements();
	while (enumeration.hasMoreElements()) {
		connPool = (ConnPool) enumeration.nextElement();
		connPool.start();
	}

	enumeration = getInstance().queryConnPools.elements();
	while (enumeration.hasMoreElements()) {
		queryConnPool = (QueryConnPool) enumeration.nextElement();
		queryConnPool.start();
	}

	enumeration = getInstance().stmtPools.elements();
	while (enumeration.hasMoreElements()) {
		stmtPool = (StatementPool) enumeration.nextElement();
		stmtPool.start();
	}

	XMLDAReader.start();

	getInstance().isStarted = true;
}
/**
 * end for SolvaRen
 */
public static void end() throws ApplicationException {
	Enumeration enumeration;
	ConnPool connPool;
	QueryConnPool queryConnPool;
	StatementPool stmtPool;

	enumeration = getInstance().stmtPools.elements();
	while (enumeration.hasMoreElements()) {
		stmtPool = (StatementPool) enumeration.nextElement();
		stmtPool.end();
	}

	enumeration = getInstance().queryConnPools.elements();
	while (enumeration.hasMoreElements()) {
		queryConnPool = (QueryConnPool) enumeration.nextElement();
		queryConnPool.end();
	}

	enumeration = getInstance().connPools.elements();
	while (enumeration.hasMoreElements()) {
		connPool = (ConnPool) enumeration.nextElement();
		connPool.end();
	}

	getInstance().isStarted = false;
}
/**
 * SolvaRen has been started or not ?
 */
public static boolean isStarted() {
	boolean result;

	if (getInstance().isStarted) {
		result = true;
	} else{
		result = false;
	}

	return  result;
}
public static boolean isOfTypeOracle() {
	boolean result;

	if (getInstance().driverType == DataSource.ORACLE) {
		result = true;
	} else {
		result = false;
	}

	return  result;
}
public static boolean isOfTypeMySql() {
	boolean result;

	if (getInstance().driverType == DataSource.MYSQL) {
		result = true;
	} else {
		result = false;
	}

	return  result;
}
/**
 * get image of SolvaRen logo
 */
public static Image getLogoImage() {
	// Images and bytes are loaded as resources relative to the FileUtil class, using the file
	// names held in the instance fields.
	Image image = FileUtil.getImage(FileUtil.class, getInstance().logoFileName);

	return  image;
}
public static Image getIconImage() {
	Image image = FileUtil.getImage(FileUtil.class, getInstance().iconFileName);

	return  image;
}
public static byte[] getIconBytes() throws ApplicationException {
	byte[] bytes;

	bytes =  FileUtil.getBytes(FileUtil.class, getInstance().iconFileName);

	return  bytes;
}
public static byte[] getBlueElephantBytes() throws ApplicationException {
	byte[] bytes;

	bytes =  FileUtil.getBytes(FileUtil.class, getInstance().blueElephantFileName);

	return  bytes;
}
/**
 * set name of data source
 * @param dataSourceName
 */
private static void setName(String dataSourceName) {
	getInstance().name = dataSourceName;
}
/**
 * Keyed by the object's own name field, so a later object with the same name overwrites the
 * earlier one.
 */
private static void add(DataSource dataSource) {
	getInstance().dataSources.put(dataSource.name, dataSource);
}
private static void add(ConnPool connPool) {
	getInstance().connPools.put(connPool.name, connPool);
}
private static void add(QueryConnPool queryConnPool) {
	getInstance().queryConnPools.put(queryConnPool.name, queryConnPool);
}
private static void add(StatementPool stmtPool) {
	getInstance().stmtPools.put(stmtPool.name, stmtPool);
}
}
