package com.solvaren.session;

import com.solvaren.da.CallResult;
import com.solvaren.daimpl.CallImpl;
import com.solvaren.daimpl.CallResultImpl;
import com.solvaren.daimpl.DataAccessImpl;
import com.solvaren.daimpl.DeleteImpl;
import com.solvaren.daimpl.FunctionImpl;
import com.solvaren.daimpl.InsertImpl;
import com.solvaren.daimpl.ProcedureImpl;
import com.solvaren.daimpl.QueryTransactionImpl;
import com.solvaren.daimpl.ResultImpl;
import com.solvaren.daimpl.SelectImpl;
import com.solvaren.daimpl.TransactionImpl;
import com.solvaren.daimpl.UpdateImpl;
import com.solvaren.db.ConnPool;
import com.solvaren.db.FuncStatement;
import com.solvaren.db.SolvaRen;
import com.solvaren.db.PrepStatement;
import com.solvaren.db.ProcStatement;
import com.solvaren.db.QueryConnPool;
import com.solvaren.db.StatementPool;
import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.TransferObject;

import java.util.ArrayList;

/**
 * SolvaRen extension module for appserver calling. It provides
 * resources for interaction with data sources.
 */
public class DBSessionImpl implements DBSession, DBSessionHome
{

  /**
   * Milliseconds to wait before re-checking a reported network problem; hasNetworkProblems()
   * sleeps this long while holding the session lock.
   */
  protected static int RECONNECT_TIME = 500;

  private ConnPool connPool;
  private QueryConnPool queryConnPool;
  private StatementPool stmtPool;
  /**
   * Stays -1 until setAppId is called, so statements fetched earlier carry -1 as their application
   * id.
   */
  private long appId = -1L;

  /**
   * Set the unique identifier of an application.
   *
   * @param theAppId           the unique identifier
   **/
  public synchronized void setAppId(long theAppId)
  {
    appId = theAppId;
  }

  /**
   * Initialization of the SolvaRen connection parameters.
   *
   * @throws ApplicationException if SolvaRen not started
   **/
  public synchronized DBSession create() throws ApplicationException
  {
    // Returns a fresh session, not this one, so each caller gets its own pool references.
    DBSessionImpl dbh = new DBSessionImpl();
    dbh.setDataSourceName(SolvaRen.getName());
    return dbh;
  }

  /**
   * Initialization of the SolvaRen connection parameters.
   *
   * @throws ApplicationException if SolvaRen not started
   **/
  public synchronized DBSession ejbCreate() throws ApplicationException
  {
    // Unlike create(), this sets up the pools on this instance and returns it.
    setDataSourceName(SolvaRen.getName());
    return this;
  }

  /**
   * Sets the data source name for the resources.
   *
   * @param dataSourceName     unique name of the data source
   * @throws ApplicationException if SolvaRen not started
   **/
  private synchronized void setDataSourceName(String dataSourceName)
    throws ApplicationException
  {
    // Must run first: pool lookups are only made once SolvaRen reports itself started.
    check();
    connPool =
      SolvaRen.getConnPool(dataSourceName);
    // Query connections come from a separate pool whose name is the data source name plus
    // ".query", e.g. "orders" gives "orders.query".
    queryConnPool =
      SolvaRen.getQueryConnPool(dataSourceName + ".query");
    stmtPool = SolvaRen.getStmtPool(dataSourceName);
  }

  /**
   * Returns the identification number of a free connection in the
   * connection pool of the DBMS.
   *
   * @return                    The identification number of the connection
   * @exception ApplicationException
   **/
  public synchronized int getNewConnectionId()
    throws ApplicationException
  {
    check();
    return connPool.getConnection();
  }

  /**
   * Frees a connection in the connection pool of the DBMS.
   *
   * @param transaction    The transaction which is associated with the
   *                            connection
   * @exception ApplicationException
   **/
  public synchronized void end(TransactionImpl transaction)
    throws ApplicationException
  {
    check();
    // The transaction's connection is ended through the statement pool, not released on connPool
    // directly as the query variant is.
    stmtPool.end(transaction);
  }

  /**
   * Returns the identification number of a free query connection in
   * the connection pool of the DBMS.
   *
   * @return                    The identification number of the query
   *                            connection
   * @exception ApplicationException
   **/
  public synchronized int getNewQueryConnectionId()
    throws ApplicationException
  {
    check();
    return queryConnPool.getConnection();
  }

  /**
   * Frees a query connection in the connection pool of the DBMS.
   *
   * @param queryTransaction   The query transaction which is associated
   *                            with the connection
   * @exception ApplicationException
   **/
  public synchronized void end(QueryTransactionImpl queryTransaction)
    throws ApplicationException
  {
    check();
    // Released by the query transaction's id, which is the id returned by getNewQueryConnectionId.
    queryConnPool.releaseConnection(queryTransaction.getId());
  }

  /**
   * Commits the actions made within the associated connection with
   * the transaction.
   *
   * @param transaction    The transaction which is associated with the
   *                            connection
   * @exception ApplicationException
   **/
  public synchronized void commit(TransactionImpl transaction)
    throws ApplicationException
  {
    check();
    // Works on the connection whose id the transaction holds; a transaction without a pooled
    // connection id has nothing to commit.
    connPool.commit(transaction.getId());
  }

  /**
   * Rolls back the actions made within the associated connection with
   * the transaction.
   *
   * @param transaction    The transaction which is associated with the
   *                            connection
   * @exception ApplicationException
   **/
  public synchronized void rollback(TransactionImpl transaction)
    throws ApplicationException
  {
    check();
    connPool.rollback(transaction.getId());
  }

  /**
   * Returns the identification number of a free statement in the statement
   * pool of the DBMS.
   *
   * @param dataAccess     The data access
   * @return                    The identification number of the
   *                            statement
   * @exception ApplicationException
   **/
  public synchronized int getNewStatementId(DataAccessImpl dataAccess)
    throws ApplicationException
  {
    check();

    // The statement is taken before the app id is set; if getStatement throws, the data access
    // keeps its previous app id.
    int i = stmtPool.getStatement(dataAccess);
    // set appId in case of executing persitent ps
    dataAccess.setAppId(appId);
    return i;
  }

  /**
   * Frees a statement in the statement pool of the DBMS.
   *
   * @param dataAccess     The data access which is associated with the
   *                            connection
   * @exception ApplicationException
   **/
  public synchronized void end(DataAccessImpl dataAccess)
    throws ApplicationException
  {
    check();
    stmtPool.end(dataAccess);
  }

  /**
   * Executes the action associated data access.
   *
   * @param dataAccess     The data access
   * @return                    result object
   * @exception ApplicationException
   **/
  public synchronized Object execute(DataAccessImpl dataAccess)
    throws ApplicationException
  {
    check();
    Object o = null;

    // The statement id is read once so the same id is used for execution and for release on
    // failure.
    int id = dataAccess.getStmtId();

    try
    {
      // Dispatch is by concrete data access type; a type matching no branch skips execution and
      // returns null.
      if (dataAccess instanceof SelectImpl)
        {
          // A SELECT statement
          o = ((PrepStatement) stmtPool.findStatement(id)).executeSelect();
        }
      else
        if ((dataAccess instanceof InsertImpl) ||
            (dataAccess instanceof UpdateImpl) ||
            (dataAccess instanceof DeleteImpl))
          {
            // An INSERT, UPDATE or DELETE statement
            o = ((PrepStatement) stmtPool.findStatement(id)).executeUpdate();
          }
        else
          if (dataAccess instanceof ProcedureImpl)
            {
              // A CALL () statement
              o = ((ProcStatement) stmtPool.findStatement(id)).execute();
            }
          else
            if (dataAccess instanceof FunctionImpl)
              {
                // A CALL () statement
                o = ((FuncStatement) stmtPool.findStatement(id)).execute();
              }
    }
    catch (ApplicationException ce)
    {
      try
      {
        // Rollback comes before the statement release so the failed work is undone while the
        // statement is still held.
        dataAccess.getTransaction().rollback();
      }
      catch (ApplicationException ce2)
      {}

      // On failure the statement goes back to the pool before rethrowing, so the caller must not
      // end it again; the data access no longer holds it, and a retry takes a statement anew.
      stmtPool.releaseStatement(id);
      dataAccess.setStmtId(-1);
      throw ce;
    }

    return o;
  }

  /**
   * Get all elements of a result set.
   *
   * @param result         The result
   * @return                    array list with all elements inside
   * @exception ApplicationException
   **/
  public synchronized ArrayList getAllElements(ResultImpl result)
    throws ApplicationException
  {
    check();
    // Stays an empty list if the data access is none of the handled types.
    ArrayList l = new ArrayList();
    DataAccessImpl dataAccess = result.getDataAccess();
    int id = dataAccess.getStmtId();

    try
    {
      // Procedure and function results must be CallResultImpl instances; a plain ResultImpl fails
      // the cast here.
      if (dataAccess instanceof SelectImpl)
        {
          // A SELECT statement
          l = ((PrepStatement) stmtPool.findStatement(id)).
            getAllElements(result);
        }
      else
        if (dataAccess instanceof ProcedureImpl)
          {
            // A CALL () statement
            l = ((ProcStatement) stmtPool.findStatement(id)).
              getAllElements((CallResultImpl) result);
          }
        else
          if (dataAccess instanceof FunctionImpl)
            {
              // A CALL () statement
              l = ((FuncStatement) stmtPool.findStatement(id)).
                getAllElements((CallResultImpl) result);
            }
    }
    catch (ApplicationException ce)
    {
      // Any failure returns the statement to the pool; only ApplicationException is caught, so
      // other exceptions leave it held.
      stmtPool.releaseStatement(id);
      throw ce;
    }

    return l;
  }

  /**
   * Get the next element of a result set.
   *
   * @param result         The result
   * @param n                   number of positions to switch up/down
   * @return                    array list with the element(s) inside
   * @exception ApplicationException
   **/
  public synchronized ArrayList getNextElements(ResultImpl result, long n)
    throws ApplicationException
  {
    check();
    // Stays empty if the data access is none of the handled types; n is passed through unchanged
    // and may move forward or backward.
    ArrayList l = new ArrayList();
    DataAccessImpl dataAccess = result.getDataAccess();
    int id = dataAccess.getStmtId();

    try
    {
      if (dataAccess instanceof SelectImpl)
        {
          // A SELECT statement
          l = ((PrepStatement) stmtPool.findStatement(id)).
            getNextElements(result, n);
        }
      else
        if (dataAccess instanceof ProcedureImpl)
          {
            // A CALL () statement
            l = ((ProcStatement) stmtPool.findStatement(id)).
              getNextElements((CallResultImpl) result, n);
          }
        else
          if (dataAccess instanceof FunctionImpl)
            {
              // A CALL () statement
              l = ((FuncStatement) stmtPool.findStatement(id)).
                getNextElements((CallResultImpl) result, n);
            }
    }
    catch (ApplicationException ce)
    {
      stmtPool.releaseStatement(id);
      throw ce;
    }

    return l;
  }

  /**
   * Get one element of a result set.
   *
   * @param result         The result
   * @exception ApplicationException
   **/
  public synchronized TransferObject getElement(ResultImpl result)
    throws ApplicationException
  {
    check();
    // Stays null if the data access is none of the handled types.
    TransferObject tob = null;
    DataAccessImpl dataAccess = result.getDataAccess();
    int id = dataAccess.getStmtId();

    try
    {
      // Only the procedure branch uses the passed result; select and function branches read from
      // the statement alone.
      if (dataAccess instanceof SelectImpl)
        {
          // A SELECT statement
          tob = ((PrepStatement) stmtPool.findStatement(id)).getElement();
        }
      else
        if (dataAccess instanceof ProcedureImpl)
          {
            // A CALL () statement
            tob = ((ProcStatement) stmtPool.findStatement(id)).
              getElement((CallResultImpl) result);
          }
        else
          if (dataAccess instanceof FunctionImpl)
            {
              // A CALL () statement
              tob = ((FuncStatement) stmtPool.findStatement(id)).getElement();
            }
    }
    catch (ApplicationException ce)
    {
      stmtPool.releaseStatement(id);
      throw ce;
    }

    return tob;
  }

  /**
   * Set the position of an element of a result set.
   *
   * @param select         The select access
   * @param n                   position count
   * @exception ApplicationException
   **/
  public synchronized long setPosition(SelectImpl select, long n)
    throws ApplicationException
  {
    check();
    int id = select.getStmtId();
    // Defaults to n, but is overwritten by the statement's own returned position whenever the call
    // succeeds.
    long l = n;

    try
    {
      l = ((PrepStatement) stmtPool.findStatement(id)).setPosition(n);
    }
    catch (ApplicationException ce)
    {
      stmtPool.releaseStatement(id);
      throw ce;
    }

    return l;
  }

  /**
   * Get the result of a callable database access.
   *
   * @param call               The call access
   * @param noOfResult         position of result set
   * @return                    result
   * @exception ApplicationException
   **/
  public synchronized CallResult getResult(ProcedureImpl call,
    int noOfResult)
    throws ApplicationException
  {
    check();
    CallResult cr = null;
    int id = call.getStmtId();

    try
    {
      // The result index is passed unchanged; any range checks belong to the statement.
      cr = ((ProcStatement) stmtPool.findStatement(id)).getResult(noOfResult);
    }
    catch (ApplicationException ce)
    {
      stmtPool.releaseStatement(id);
      throw ce;
    }

    return cr;
  }

  /**
   * Get all output parameters of a callable database access.
   *
   * @param call               The call access
   * @return                array with all output parameters
   * @exception ApplicationException
   **/
  public synchronized ArrayList getOutputParams(CallImpl call)
    throws ApplicationException
  {
    check();
    // Stays null, not empty, if the call is neither a procedure nor a function.
    ArrayList al = null;
    int id = call.getStmtId();

    try
    {
      if (call instanceof ProcedureImpl)
        {
          al = ((ProcStatement) stmtPool.findStatement(id)).getOutputParams();
        }
      else
        if (call instanceof FunctionImpl)
          {
            al = ((FuncStatement) stmtPool.findStatement(id)).getOutputParams();
          }
    }
    catch (ApplicationException ce)
    {
      stmtPool.releaseStatement(id);
      throw ce;
    }

    return al;
  }

  /**
   * Get the number of effected database entities from the data access action.
   *
   * @param dataAccess     The data access
   * @return                    number of effected entities
   * @exception ApplicationException
   **/
  public synchronized Long getSize(DataAccessImpl dataAccess)
    throws ApplicationException
  {
    check();
    // -1 is returned when the data access matches no handled type, so it cannot be read as a
    // count.
    long size = -1;
    int id = dataAccess.getStmtId();

    try
    {
      // SELECT is included here, unlike in execute, so selects report their size through the same
      // prepared statement path.
      if ((dataAccess instanceof InsertImpl) ||
          (dataAccess instanceof UpdateImpl) ||
          (dataAccess instanceof DeleteImpl) ||
          (dataAccess instanceof SelectImpl))
        {
          // A INSERT, UPDATE, DELETE or SELECT statement
          size = ((PrepStatement) stmtPool.findStatement(id)).getSize();
        }
      else
        if (dataAccess instanceof ProcedureImpl)
          {
            // A CALL () statement
            size = ((ProcStatement) stmtPool.findStatement(id)).getSize();
          }
        else
          if (dataAccess instanceof FunctionImpl)
            {
              // A CALL () statement
              size = ((FuncStatement) stmtPool.findStatement(id)).getSize();
            }
    }
    catch (ApplicationException ce)
    {
      stmtPool.releaseStatement(id);
      throw ce;
    }

    // Boxed because the interface returns Long; the value is never null.
    return new Long(size);
  }

  /**
   * Send a dummy message from client to server.
   *
   * @param appId              the unique identifier of an application
   **/
  public synchronized void ping(long appId)
    throws ApplicationException
  {
    check();
    // The caller's argument is used, not the appId field of this session.
    stmtPool.ping(appId);
  }

  /**
   * Return true if until now all functions with persistent connection have
   * finished clean. If not, no further connection should be made due
   * a possible conflict with left connection from before.
   *
   * @return                        true if no persistent connection is locked
   **/
  public synchronized boolean newConnectionIsPossible()
  {
    // A problem counts only if it is still present after the RECONNECT_TIME wait, so this call can
    // block for about 500 ms.
    if (hasNetworkProblems())
      return false;
    else
      return true;
  }

  /**
   * Return true if server is unavailable or network problems occured.
   *
   * @return                        true if network problems occured
   **/
  public synchronized boolean hasNetworkProblems(TransactionImpl transaction)
  {
    // The transaction argument is not used; the check covers the whole statement pool.
    return hasNetworkProblems();
  }

  /**
   * Removes all created and used stmt and db connections from their pools
   *
   * @param transaction             used transaction
   * @exception ApplicationException
   **/
  public synchronized void deleteStmtsAndConnectionsFromPools(TransactionImpl
    transaction)
    throws ApplicationException
  {
    // Read before cleanup so the id stays available for removing the connection afterwards.
    int transactionId = transaction.getId();
    // Statements are removed before their connection so none are left referring to a connection
    // that has left the pool.
    deleteStatementsFromUseAndCachePoolsByTransaction(transaction);

    // Query transactions hold connections from the query pool; all others come from the main pool.
    if (transaction instanceof QueryTransactionImpl)
      queryConnPool.deleteConnectionFromUsePool(transactionId);
    else
      connPool.deleteConnectionFromUsePool(transactionId);

  }

////////////////////////////////////////////////////////////////////////////////
// P R I V A T E
////////////////////////////////////////////////////////////////////////////////

  private void deleteStatementsFromUseAndCachePoolsByTransaction(TransactionImpl
    transaction)
    throws ApplicationException
  {
      int transactionId = transaction.getId();

      // A non-null list names statements that were still in use when the transaction was torn
      // down.
      ArrayList alStmtDoesNotExists =
        stmtPool.deleteStatementsFromUsedPoolByTransaction(transaction);
      if (alStmtDoesNotExists != null)
      {
        String strAl = alStmtDoesNotExists.toString();
        System.out.println("Warning: Transaction (id=" + transactionId + ") " +
          "did not finish clean (used/opened statements: " + strAl + "). They " +
          "are now terminated hardly.");
      }
      // Cache pools are cleared after the used pool, whether or not the warning was printed.
      stmtPool.deleteStatementsFromCachePoolsByTransaction(transaction);
  }

  /*
   Delivers true, if
    1) a network problem occured and
    2) is unchanged after waiting RECONNECT_TIME
  */
  private boolean hasNetworkProblems()
  {
    // The pool is asked again after the pause so a short outage that recovers in time is not
    // reported.
    boolean problem = stmtPool.hasNetworkProblems();
    if (problem)
    {
      try {
        // If the sleep is interrupted, the first reading, a problem, is kept and returned.
        Thread.sleep(RECONNECT_TIME);
        problem = stmtPool.hasNetworkProblems();
      } catch (InterruptedException ex) {
        // The caller's interrupt stays set.
        Thread.currentThread().interrupt();
      }
    }
    return problem;
  }

  /*
   Checks whether SolvaRen is started or not.
   */
  private void check()
    throws ApplicationException
  {
    // Every public pool operation starts here so none touch pools once SolvaRen is not started.
    if (!SolvaRen.isStarted())
      throw new ApplicationException(2012);
  }

}
