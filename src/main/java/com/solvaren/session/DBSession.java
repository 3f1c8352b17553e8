package com.solvaren.session;

import com.solvaren.da.CallResult;
import com.solvaren.daimpl.CallImpl;
import com.solvaren.daimpl.DataAccessImpl;
import com.solvaren.daimpl.ProcedureImpl;
import com.solvaren.daimpl.QueryTransactionImpl;
import com.solvaren.daimpl.ResultImpl;
import com.solvaren.daimpl.SelectImpl;
import com.solvaren.daimpl.TransactionImpl;
import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.TransferObject;

import java.util.ArrayList;

/**
 * This interface is implemented by the client-session part of SolvaRen.
 * It contains methods to get access to resources which provide interaction
 * with data sources.
 */
public interface DBSession
{

  /**
   * Returns the identification number of a free connection in the
   * connection pool of the DBMS.
   *
   * @return                    The identification number of the connection
   * @exception ApplicationException
   **/
  public int getNewConnectionId() throws ApplicationException;

  /**
   * Returns the identification number of a free query connection in
   * the connection pool of the DBMS.
   *
   * @return                    The identification number of the query
   *                            connection
   * @exception ApplicationException
   **/
  public int getNewQueryConnectionId()
    throws ApplicationException;

  /**
   * Frees a connection in the connection pool of the DBMS.
   *
   * @param transaction    The transaction which is associated with the
   *                            connection
   * @exception ApplicationException
   **/
  public void end(TransactionImpl transaction)
    throws ApplicationException;

  /**
   * Frees a query connection in the connection pool of the DBMS.
   *
   * @param queryTransaction   The transaction which is associated with the
   *                            query connection
   * @exception ApplicationException
   **/
  public void end(QueryTransactionImpl queryTransaction)
    throws ApplicationException;

  /**
   * Commits the actions made within the associated connection of the
   * transaction.
   *
   * @param transaction    The transaction which is associated with the
   *                            connection
   * @exception ApplicationException
   **/
  public void commit(TransactionImpl transaction)
    throws ApplicationException;

  /**
   * Rolls back the actions made within the associated connection of the
   * transaction.
   *
   * @param transaction    The transaction which is associated with the
   *                            connection
   * @exception ApplicationException
   **/
  public void rollback(TransactionImpl transaction)
    throws ApplicationException;

  /**
   * Returns the identification number of a free statement in the statement
   * pool of the DBMS.
   *
   * @param dataAccess     The data access
   * @return                    The identification number of the statement
   * @exception ApplicationException
   **/
  public int getNewStatementId(DataAccessImpl dataAccess)
    throws ApplicationException;

  /**
   * Frees a statement in the statement pool of the DBMS.
   *
   * @param dataAccess     The data access which is associated with the
   *                            connection
   * @exception ApplicationException
   **/
  public void end(DataAccessImpl dataAccess)
    throws ApplicationException;

  /**
   * Execute the action database access.
   *
   * @param dataAccess     The data access
   * @return                    result object
   * @exception ApplicationException
   **/
  public Object execute(DataAccessImpl dataAccess)
    throws ApplicationException;

  /**
   * Get the number of effected database entities from the data access action.
   *
   * @param dataAccess     The data access
   * @return                    number of effected entities
   * @exception ApplicationException
   **/
  public Long getSize(DataAccessImpl dataAccess)
    throws ApplicationException;

  /**
   * Get all elements of a result set.
   *
   * @param result         The result
   * @return                    array list with all elements inside
   * @exception ApplicationException
   **/
  public ArrayList getAllElements(ResultImpl result)
    throws ApplicationException;

  /**
   * Get the next element of a result set.
   *
   * @param result         The result
   * @param n                   number of positions to switch up/down
   * @return                    array list with the element(s) inside
   * @exception ApplicationException
   **/
  public ArrayList getNextElements(ResultImpl result, long n)
    throws ApplicationException;

  /**
   * Get one element of a result set.
   *
   * @param result         The result
   * @exception ApplicationException
   **/
  public TransferObject getElement(ResultImpl result)
    throws ApplicationException;

  /**
   * Set the position of an element of a result set.
   *
   * @param select         The select access
   * @param n                   position count
   * @exception ApplicationException
   **/
  public long setPosition(SelectImpl select, long n)
    throws ApplicationException;

  /**
   * Get the result of a callable database access.
   *
   * @param call               The call access
   * @param noOfResult         position of result set
   * @return                    result
   * @exception ApplicationException
   **/
  public CallResult getResult(ProcedureImpl call, int noOfResult)
    throws ApplicationException;

  /**
   * Get all output parameters of a callable database access.
   *
   * @param call               The call access
   * @return                array with all output parameters
   * @exception ApplicationException
   **/
  public ArrayList getOutputParams(CallImpl call)
    throws ApplicationException;

  /**
   * Set the unique identifier of an application.
   *
   * @param theAppId           the unique identifier
   **/
  public void setAppId(long theAppId)
    throws ApplicationException;

  /**
   * Send a dummy message from client to server.
   *
   * @param appId              the unique identifier of an application
   **/
  public void ping(long appId)
    throws ApplicationException;

  /**
   * Return true if until now all functions with persistent connection have
   * finished clean. If not, no further connection should be made due
   * a possible conflict with left connection from before.
   *
   * @return                        true if no persistent connection is locked
   **/
  public boolean newConnectionIsPossible();

  /**
   * Return true if server is unavailable or network problems occured.
   *
   * @param transaction             corresponding transaction
   * @return                        true if network problems occured
   **/
  public boolean hasNetworkProblems(TransactionImpl transaction);

  /**
   * Removes all created and used stmt and db connections from their pools
   *
   * @param transaction             used transaction
   * @exception ApplicationException
   **/
  public void deleteStmtsAndConnectionsFromPools(TransactionImpl transaction)
    throws ApplicationException;

}
