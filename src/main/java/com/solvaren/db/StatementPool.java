package com.solvaren.db;

import com.solvaren.daimpl.DataAccessImpl;
import com.solvaren.daimpl.DeleteImpl;
import com.solvaren.daimpl.FunctionImpl;
import com.solvaren.daimpl.InsertImpl;
import com.solvaren.daimpl.ProcedureImpl;
import com.solvaren.daimpl.QueryTransactionImpl;
import com.solvaren.daimpl.SelectImpl;
import com.solvaren.daimpl.TransactionImpl;
import com.solvaren.daimpl.UpdateImpl;
import com.solvaren.exception.ApplicationException;
import com.solvaren.session.HomeFactory;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Class StatementPool controls a pool of statements belonging to one
 * connection pool.
 **/

public class StatementPool {

  /** no bound for number of statements -1 */
  private  static long MAX_STMT_COUNT = -1;
  /** The "debugMode":
  * if on true text messages to the
  * system output device will be generated.
  * debugMode = true; means debug mode = on
  * debugMode = false; means debug mode = off
  */
  protected boolean  debugMode = true;
  /** ConnPool, QueryConnPool field for the references to partner instances */
  protected ConnPool  connPool;
  protected QueryConnPool queryConnPool;

  /** name of the StatementPool */
  protected String name;
  /** maximum number of cached statements */
  protected int maxCachePoolSize = 1000;
  /** Hashtable used Statements */
  protected Hashtable usePool = new Hashtable();
  /**
   * Hashtable of ArrayLists of cached statements.
   * The key is the statement identifier. There can be more than one
   * identical cached statement.
   **/
  protected Hashtable cachePool = new Hashtable();
  /** current size of cachePool */
  protected int cachePoolSize = 0;
  /**
   * Map of cached statements sorted in LRU order
   */
  protected TreeMap cachePoolLRU = new TreeMap();
  /** counts requested statements */
  protected long  stmtCounter = 0;

  /** interval to execute clean up code */
  private long  cleanupInterval = 1000*60*60;
  /** pingInterval */
  private long  pingInterval = 1000*60*15;
  /** time of last cleanup */
  private Date lastCleanup = new Date();
  /** a standard prepared statement used to test the db connection */
  private PreparedStatement testNetworkPrepStatement;

  /** with this method amount of open statements
   * can be restricted.
   * default value = -1
   * @param  MAX_STMT_COUNT maximum allowed number of statements */
  public static void setMaxStmtCount(long MAX_STMT_COUNT) {
    StatementPool.MAX_STMT_COUNT = MAX_STMT_COUNT;
  }

  ////////////////////////////////
  /**
   * default constructor<br>
   * the constructor saves the references to the partner instances
   * of ConnPool and QueryConnPool to the corresponding protected fields
   * and takes the name from the ConnPool.
   **/
  public StatementPool(
          ConnPool  connPool,
          QueryConnPool queryConnPool) {
    this.name = connPool.name;
    this.connPool = connPool;
    this.queryConnPool = queryConnPool;
  }

  /**
   * constructor with maximum cache size parameter
   */
  public StatementPool(ConnPool connPool, QueryConnPool queryConnPool
                      ,int maxCachePoolSize)
  {
    this.connPool = connPool;
    this.queryConnPool = queryConnPool;
    this.name = connPool.name;
    this.maxCachePoolSize = maxCachePoolSize;
  }

  /**
   * the debug mode will be switched off and all debug messages
   * will not be written to screen
   */
  public synchronized void setDebugModeOff() {
    debugMode = false;
  }

  /**
   * starts the pool and prepares the statement used to test
   * the db connection
   **/
  public synchronized void start() throws ApplicationException
  {
    if (this.debugMode) {
      int usePoolSize = this.usePool.size();
      int cachePoolSize = this.getCachePoolSize();
      System.out.println("Starting Statement Pool: " + name
                        + " (Used: " + usePoolSize
                        + " Cached: " + cachePoolSize + ")");
    }
    initTestNetworkPrepStatement();
  }

  /**
   * @return total size of the cachePool
   */
  private int getCachePoolSize() {
    return this.cachePoolSize;
  }

  /**
   * close all created statements, stops the pool and
   * sets all containers to null
   * ...all statements not yet closed will be closed!
   **/
  public synchronized void end() throws ApplicationException
  {
    // normally all used statements should be already closed here
    Enumeration e = this.usePool.elements();
    while (e.hasMoreElements()) {
      Statement currStmt = (Statement) e.nextElement();
      currStmt.close();
    }
    for (Iterator i = this.cachePoolLRU.values().iterator();i.hasNext();) {
      Statement currStmt = (Statement) i.next();
      currStmt.close();
    }
    if (debugMode) {
  	  int usePoolSize = this.usePool.size();
      int cachePoolSize = this.getCachePoolSize();
	  System.out.println("Closing Statement Pool: " + this.name
                        + " with: " + usePoolSize + " used statements"
                        + " and with: " + cachePoolSize + " cached statements");
    }
    closeTestNetworkPrepStatement();
    this.usePool = null;
    this.cachePool = null;
    this.cachePoolLRU = null;
  }

  /**
   * executes the test network statement
   * @return true if the test statement fails
   */
  public synchronized boolean hasNetworkProblems() {
    try {
      this.testNetworkPrepStatement.executeQuery();
    }
    catch(SQLException e) {
      return true;
    }
    return false;
  }

  ///////////////////////////////////////////////
  public synchronized int getStatement(DataAccessImpl da)
                throws ApplicationException
  {
    int handle = -1;
    this.stmtCounter++;
    // A stmtCounter is only ever incremented and never reset, so once MAX_STMT_COUNT is set to a
    // value other than -1, it limits the total number of statements requested over the pool's
    // lifetime, not the number open at one time.
    if (MAX_STMT_COUNT != -1 && this.stmtCounter > MAX_STMT_COUNT)
      throw new ApplicationException(1033
                                     ,""+MAX_STMT_COUNT);

    TransactionImpl      tr        = da.getTransaction();
    int                  trId      = tr.getId();
    String  dataAccessName = da.getIdentifier();

    // release used statements not accessed for too long
    this.cleanup(this.cleanupInterval);

    // check for cached statement
    ArrayList listOldStmt = (ArrayList)this.cachePool.get(dataAccessName);

    Statement newStmt = null;
    PreparedStatement st = null;

    if (listOldStmt != null) {
      Statement oldStmt = (Statement)listOldStmt.get(0);
      String oldDataAccessSql = oldStmt.da.getSql();
      String dataAccessSql = da.getSql();
      // The same identifier with different SQL is rejected rather than served from cache, because
      // reusing the cached statement would run the wrong SQL.
      if ( !(oldDataAccessSql.equals(dataAccessSql)) )
        throw new ApplicationException(1029,
                                         "new data access: "
                                         + da.toString()
                                         + " ; existing data access: "
                                         + oldStmt.da.toString());
      // The first statement in the list is reused. Every entry under one identifier must carry the
      // same SQL, which the check above enforces by comparing only the first entry.
      newStmt = (Statement)listOldStmt.remove(0);
      java.util.Date lastAccessDate = newStmt.getLastAccess();
      // remove from LRU cache pool
      this.cachePoolLRU.remove(new Long(lastAccessDate.getTime()));
      // remove from cache pool
      if (listOldStmt.isEmpty())
        this.cachePool.remove(dataAccessName);
      // The LRU map is keyed by last-access milliseconds, which releaseStatement keeps apart for
      // the cached statements.
      this.cachePoolSize--;
    }
    else {
      Connection con = null;
      // A query transaction takes its connection from queryConnPool and every other transaction
      // takes it from connPool. The statement is bound to that connection for as long as it stays
      // cached.
      if (tr instanceof QueryTransactionImpl)
        con = this.queryConnPool.findConnection(trId);
      else
        con = this.connPool.findConnection(trId);
      try {
        if (da instanceof SelectImpl) {
          // Selects are made scroll-insensitive and read-only so their result sets can be
          // scrolled.
          st = con.prepareStatement(da.getSql()
                                    ,ResultSet.TYPE_SCROLL_INSENSITIVE
                                    ,ResultSet.CONCUR_READ_ONLY);
          // The handle is the driver statement's hashCode. It is also the key in usePool, so two
          // live statements with equal hash codes would overwrite each other there.
          newStmt = new PrepStatement(st.hashCode()
                                      ,dataAccessName
                                      ,st);
        }
        else if (da instanceof InsertImpl
                 || da instanceof UpdateImpl
                 || da instanceof DeleteImpl) {
          // The insert, update and delete statement is prepared only for Oracle or MySQL. For any
          // other database type st remains null.
          if (SolvaRen.isOfTypeOracle())
            st = con.prepareStatement(da.getSql());
          else if (SolvaRen.isOfTypeMySql())
            st = con.prepareStatement(da.getSql(),java.sql.Statement.RETURN_GENERATED_KEYS);
          newStmt = new PrepStatement(st.hashCode()
                                      ,dataAccessName
                                      ,st);
        }
        else if (da instanceof ProcedureImpl) {
          CallableStatement cst = con.prepareCall(da.getSql());
          newStmt = new ProcStatement(cst.hashCode()
                                      ,dataAccessName
                                      ,cst);
        }
        else if (da instanceof FunctionImpl) {
          CallableStatement cst = con.prepareCall(da.getSql());
          newStmt = new FuncStatement(cst.hashCode()
                                      ,dataAccessName
                                      ,cst);
        }
      }
      catch (SQLException e) {
        throw new ApplicationException(1030
                                      ,e, da.toString());
      }
    }

    // If da matches none of the handled types, newStmt is still null at this point.
    Integer id = new Integer(newStmt.id);
    this.usePool.put(id, newStmt);// put to used pool;
    newStmt.setDataAccess(da);
    newStmt.setTransaction(tr);
    handle = newStmt.id ;
    if (this.debugMode) {
      // This one-millisecond pause happens only in debug mode. It keeps the millisecond timestamps
      // used as LRU keys apart from one another.
      try{Thread.sleep(1); }catch(InterruptedException ex){;}
  	  int usedPoolSize = this.usePool.size();
      int cachePoolSize = this.getCachePoolSize();
      System.out.println("Getting statement out of pool \""
                        + this.name
                        + "\" (Used: " + usedPoolSize
                        + " Cached: " + cachePoolSize + "):"
                        + " \n" + newStmt.toString() + "\n");
    }
    return handle;
  }

  public synchronized Statement findStatement(int handle)
           throws ApplicationException
  {
    return (Statement) this.usePool.get(new Integer(handle));
  }

  public synchronized void releaseStatement(int handle)
           throws ApplicationException
  {
    Statement oldStmt = (Statement)this.usePool.remove(new Integer(handle));
    if (oldStmt == null)
      return;
    DataAccessImpl oldDataAccess = oldStmt.getDataAccess();
    // A select outside a query transaction is closed instead of cached. Only selects inside query
    // transactions, and statements of the other kinds, are kept for reuse.
    if (oldDataAccess instanceof SelectImpl &&
       !(oldDataAccess.getTransaction() instanceof QueryTransactionImpl) ) {
      // closes select statements outside query transactions
      oldStmt.close();
      return;
    }

    java.util.Date lastAccess = new java.util.Date();
    // A release in a millisecond that keys another cached statement takes the next free one.
    while (this.cachePoolLRU.containsKey(new Long(lastAccess.getTime())))
      lastAccess = new java.util.Date(lastAccess.getTime() + 1);
    oldStmt.setLastAccess(lastAccess);
    // An appId of -1 detaches the cached data access from its application, so ping no longer
    // matches it.
    oldDataAccess.setAppId(-1);

    // if cachePool is full
    if (this.cachePoolSize >= this.maxCachePoolSize)
      this.removeOldestStmtFromCaches();

    // put the released statement into the cachePool
    String oldDataAccessName = oldDataAccess.getIdentifier();
    ArrayList arList = (ArrayList)this.cachePool.get(oldDataAccessName);
    if(arList==null || arList.isEmpty())
    {
      arList = new ArrayList();
      arList.add(oldStmt);
      this.cachePool.put(oldDataAccessName, arList);
    }
    else
      arList.add(oldStmt);
    this.cachePoolLRU.put(new Long(lastAccess.getTime()), oldStmt);
    this.cachePoolSize++;
    if (this.debugMode) {
      // The pause in debug mode separates consecutive LRU timestamps by at least one millisecond.
      try{Thread.sleep(1); }catch(InterruptedException ex){;}
  	  int usedPoolSize = this.usePool.size();
      int cachePoolSize = this.getCachePoolSize();
      System.out.println("Releasing statement into pool \""
                        + this.name
                        + "\" (Used: " + usedPoolSize
                        + " Cached: " + cachePoolSize + "):"
                        + " \n" + oldStmt.toString() + "\n");
    }
  }

  public synchronized void end(TransactionImpl tr)
           throws ApplicationException
  {
    int trId = tr.getId();
    // warning handling
    ArrayList errors = this.deleteStatementsFromUsedPoolByTransaction(tr);
    if(errors != null){
      String data = errors.toString();
      System.out.println(
      "Warning:\n" +
      "Transaction (id=" + trId + ") did not finish clean.\n" +
      "Some data access operations were not ended by application.\n" +
      "Call end() on them before you end the transaction.\n" +
      "Therefore the following operations have to be terminated automatically:\n"
                        + data + "\n");
    }
    // Cached statements of the transaction are closed before its connection is released, so that
    // no cached statement outlives its connection.
    this.deleteStatementsFromCachePoolsByTransaction(tr);
    // The connection is always returned to connPool, even for a query transaction whose statements
    // came from queryConnPool.
    this.connPool.releaseConnection(trId);
  }

  public synchronized void end(DataAccessImpl da)
           throws ApplicationException
  {
    // Procedure and function statements close their result sets before the statement is released
    // back to the cache.
    if (da instanceof ProcedureImpl)
      ((ProcStatement)this.findStatement(da.getStmtId())).closeResultSets();
    else if (da instanceof FunctionImpl)
      ((FuncStatement)this.findStatement(da.getStmtId())).closeResultSets();
    this.releaseStatement(da.getStmtId());
  }

  /**
   * sets the last access time to now for all used statements
   * of the given application id
   */
  public synchronized void ping(long appId) {
    Enumeration e = usePool.elements();
    while (e.hasMoreElements()) {
      Statement statement = (Statement) e.nextElement();
      // This lookup reads statement.da directly, so every statement in usePool must already have
      // its data access set.
      if (appId == ((statement.da).getAppId())) {
        statement.setLastAccess(new Date());
      }
    }
  }

  public synchronized void setPingInterval(long pingInterval) {
    this.pingInterval = pingInterval;
  }

  public synchronized void setCleanupInterval(long cleanupInterval) {
    this.cleanupInterval = cleanupInterval;
  }

 /**
  * deletes all the statements from the used pool with the parameters supplied
  * within the transaction
  *
  * @param TransactionImpl tr the transaction for which all statements
  * (data accesses) are to be collated/deleted
  * (the statement handles are to be closed)
  */
  public synchronized ArrayList deleteStatementsFromUsedPoolByTransaction(
                                 TransactionImpl tr)
                                  throws ApplicationException
  {
    // go through usedPool and close every statement of the transaction

    // get the number of elements in the pool to be checked
    if (this.usePool.size()==0)
      return null;

    int trId = tr.getId();
    Enumeration e = this.usePool.elements();
    ArrayList errors = new ArrayList();
    while (e.hasMoreElements()) {
      Statement thisStatement = (Statement) e.nextElement();
      if(thisStatement.transaction.getId()==trId){
          thisStatement.close();
          Integer handleKey = new Integer(thisStatement.id);
          // The entry is removed from the Hashtable while its elements() enumeration is still
          // being read. Enumeration does not fail fast, unlike an Iterator.
          this.usePool.remove(handleKey);
          errors.add(thisStatement.da);
      }
    }
  // The method returns null rather than an empty list when there is nothing to report, and
  // end(TransactionImpl) relies on that null check.
  if(errors.size()>0)
    return errors;
  else
    return null;
  }//end of deleteStatementsFromUsedPoolByTransaction

  /**
   * deletes all the statements from the cached pool with the parameters
   * supplied within the transaction
   *
   * @param TransactionImpl tr the transaction for which all statements
   *        (data accesses) are to be collated/deleted
   */
  public synchronized void deleteStatementsFromCachePoolsByTransaction(
                                 TransactionImpl tr)
                                 throws ApplicationException
  {
    // check all elements in cachePool

    // get the number of elements in the pool to be checked
    if (this.cachePool.size()==0)
      return;
    int trId = tr.getId();
    // iterate over all list of statements in cachePool
    for (Enumeration e1 = this.cachePool.keys() ; e1.hasMoreElements() ;) {
      String currKey = (String)e1.nextElement();
      ArrayList curList = (ArrayList)this.cachePool.get(currKey);
      // iterate over statements with same key
      for (int i=0;i<curList.size();) {
        Statement thisStatement = (Statement) curList.get(i);
        if(thisStatement.transaction.getId()==trId){
          thisStatement.close();
          curList.remove(i);
          // remove from LRU cache pool
          java.util.Date lastAccessDate = thisStatement.getLastAccess();
          this.cachePoolLRU.remove(new Long(lastAccessDate.getTime()));
          this.cachePoolSize--;
        }
        else
          i++;
      }
      // remove from cache pool if all statements in list are closed
      if (curList.size() == 0)
        this.cachePool.remove(currKey);
    }
    return;
  }

  /**
   * initializes a standard prepared statement to test the db connection
   * a created connection in java.sql is used
   */
  private void initTestNetworkPrepStatement() throws ApplicationException {
    try {
      int handle = this.connPool.getConnection();
      Connection con = this.connPool.findConnection(handle);
      // The test query depends on the database type. For any other type no test statement is
      // prepared, and hasNetworkProblems would dereference null.
      if (SolvaRen.isOfTypeOracle())
        this.testNetworkPrepStatement = con.prepareStatement(
                                          "select user from dual");
      else if (SolvaRen.isOfTypeMySql())
        this.testNetworkPrepStatement = con.prepareStatement(
                                          "select user()");
      // The connection is handed back to the pool while the prepared test statement still holds
      // onto it.
      this.connPool.releaseConnection(handle);
    }
    catch(SQLException e) {
      throw new ApplicationException(1034, e);
    }
  }

  /**
   * closes the standard test network prepared statement
   */
  private void closeTestNetworkPrepStatement() throws ApplicationException {
    try {
      this.testNetworkPrepStatement.close();
    }
    catch(SQLException e) {
      throw new ApplicationException(1035, e);
    }
  }

  /**
   * when running on an application server and the cleanup interval has
   * passed, releases used statements not accessed within the ping interval
   */
  private void cleanup(long cleanupInterval) throws ApplicationException {
    // Cleanup runs only on an application server, and only once more than cleanupInterval
    // milliseconds have passed. By default that is 1000*60*60 = 3,600,000 ms, or one hour.
    if (runsOnAppServer() == false)
      return;
    long millisLastCleanup = this.lastCleanup.getTime();
    long millis = new Date().getTime();
    // The next scan waits for the next interval.
    if (millis - millisLastCleanup > cleanupInterval) {
      this.lastCleanup = new Date(millis);
      Enumeration e = usePool.elements();
      while (e.hasMoreElements()) {
        Statement statement = (Statement) e.nextElement();
        // Statements idle longer than pingInterval are released. The default is 1000*60*15 =
        // 900,000 ms, or fifteen minutes, and ping() keeps a statement alive by refreshing its
        // last access.
        if (millis - statement.getLastAccess().getTime() > this.pingInterval) {
          try {
            // releaseStatement removes entries from usePool while this enumeration of it is still
            // running.
            releaseStatement(statement.id);
          }
          catch(ApplicationException e1){
            e1.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * indicates if application runs on an application server,
   * as reported by HomeFactory.getRunningOnAppServer()
   */
  private boolean runsOnAppServer() {
    if (HomeFactory.getRunningOnAppServer())
      return true;
    else
      return false;
  }

  /**
   * removes the oldest statement from the LRU map and the cache pool
   * and closes it
   */
  private void removeOldestStmtFromCaches() throws ApplicationException {
    // The smallest key is the earliest release time, so the first key of the TreeMap is the least
    // recently used statement.
    Long oldestKey = (Long)this.cachePoolLRU.firstKey();
    Statement oldestStmt = (Statement)this.cachePoolLRU.get(oldestKey);
    int oldestHandle = oldestStmt.id;
    this.cachePoolLRU.remove(oldestKey);
    ArrayList listOldestStmt = (ArrayList)this.cachePool.get(oldestStmt.getName());
    // The statement is matched by handle and not by position, because several cached statements
    // can share one identifier.
    for (int i=0; i < listOldestStmt.size(); i++) {
      if (((Statement)listOldestStmt.get(i)).id == oldestHandle) {
        listOldestStmt.remove(i);
        if (listOldestStmt.size() == 0)
          this.cachePool.remove(oldestStmt.getName());
        break;
      }
    }
    // The evicted statement is closed only after it has been removed from both caches.
    oldestStmt.close();
    this.cachePoolSize--;
  }
}
