package com.solvaren.da;

import com.solvaren.exception.ApplicationException;

/**
 * Based on a transaction context, i.e. you decide, when a group
 * of data access objects should be committed or rollback.
 * To create transaction, see DAFactory.getTransaction(). <br>
 * <br>
 * Here is an example: <br>
 * <pre>
 * Example example = new Example();// fill example
 * Transaction transaction = DAFactory.getTransaction();
 * try {
 *   Insert insert = DAFactory.getInsert(transaction);
 *   insert.setTO(example);
 *
 * // do more inserts
 * Update update = DAFactory.getUpdate(transaction);
 * update.setTO(example);
 * // do more updates
 *
 * transaction.commit();
 * transaction.end();
 * } catch(ApplicationException ae) {
 *   transaction.rollback();
 *   transaction.end();
 * }
 * </pre>
 */
public interface Transaction {
  /**
   * Begins the transaction.
   *
   * @exception ApplicationException exception for various errors, e.g. db access error or
   *                                 persistence errors.
   */
  public void begin() throws ApplicationException;

  /**
   * Ends the transaction.
   *
   * @exception ApplicationException exception for various errors, e.g. db access error.
   */
  public void end() throws ApplicationException;

  /**
   * Commits the transaction context.
   *
   * @exception ApplicationException exception for various errors, e.g. db access error.
   */
  public void commit() throws ApplicationException;

  /**
   * Rollback transaction context.
   *
   * @exception ApplicationException exception for various errors, e.g. db access error or
   *                                 persistence errors.
   */
  public void rollback() throws ApplicationException;
}
