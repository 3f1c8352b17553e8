package com.solvaren.da;

import com.solvaren.daimpl.DAReader;
import com.solvaren.daimpl.DeleteImpl;
import com.solvaren.daimpl.FunctionImpl;
import com.solvaren.daimpl.InsertImpl;
import com.solvaren.daimpl.ProcedureImpl;
import com.solvaren.daimpl.SelectImpl;
import com.solvaren.daimpl.TransactionImpl;
import com.solvaren.daimpl.UpdateImpl;
import com.solvaren.exception.ApplicationException;

/**
 * This factory creates data access objects for select, insert, update, delete,
 * calling procedures or functions and a transaction can be started.
 * i.e. getInsert(transaction), getUpdate(transaction), ...<br><br>
 * All objects can be used stand alone or together with transactions.
 * If the objects are used together with transactions all objects has to refer to the same
 * transaction in one transaction scope.
 * <br><br>
 * Here is an example for using several methods of this factory: <br>
 * Example example = new Example();<br>
 * // fill example object<br><br>
 * Transaction transaction = DAFactory.getTransaction();<br>
 * try {<br>
 * Insert insert = DAFactory.getInsert(transaction);<br>
 * insert.setTO(example);<br>
 * <br>
 * // do more inserts<br>
 * <br>
 * Update update = DAFactory.getUpdate(transaction);<br>
 * update.setTO(example);<br><br>
 * 
 * // do more updates<br><br>
 * 
 * transaction.commit();<br>
 * transaction.end();<br>
 * } catch(ApplicationException ae) {<br>
 * transaction.rollback();<br>
 * transaction.end();<br>
 * }<br>
 */
public class DAFactory {
  private static DAFactory myself = null;

  /**
   * Synchronized on the class, like setMyself, so a reader sees the instance created by setMyself.
   */
  private static synchronized DAFactory getMyself() {
    return myself;
  }

  /**
   * Creates the shared factory once; later calls keep the existing instance.
   */
  private static synchronized void setMyself() {
    if (myself == null) {
      myself = new DAFactory();
    }
  }

  /**
   * Create a transaction object, to be used for all kind of data accesses.
   *
   * @return  a transaction object
   */
  public static synchronized Transaction getTransaction() {
    // Every call returns a new transaction; the factory instance itself is shared.
    setMyself();
    return getMyself().newTransaction();
  }

  /**
   * Create a insert data access object. It is controlled by the transaction,
   * that was used to create it.
   *
   * @param transaction  transaction for commit/rollback
   *
   * @return  an insert data access object
   */
  public static synchronized Insert getInsert(Transaction transaction) {
    setMyself();
    // The transaction is cast to TransactionImpl, so only transactions created by this factory are
    // accepted.
    return getMyself().newInsert(transaction);
  }

  /**
   * Reads an insert data access object with XML-DAO.
   *
   * @param transaction  transaction for commit/rollback
   * @param moduleName   name of the file to be read
   * @param methodName   element/sql for this insert data access object to be read
   * @param startClass   used for reading the xml-dao file
   *
   * @return             an insert data access object
   */
  public static synchronized Insert getInsert
    (Transaction transaction
     , String moduleName
     , String methodName
     , Class startClass
    )
    throws ApplicationException
  {
    setMyself();
    // A new reader per call; the XML file is located relative to startClass.
    DAReader daReader = new DAReader(startClass);
    InsertImpl insert = daReader.getInsert(moduleName, methodName);
    // The transaction is attached after reading, so the same XML definition can serve any
    // transaction. A transaction not created by this factory fails the cast.
    insert.setTransaction((TransactionImpl)transaction);
    return insert;
  }

  /**
   * Create a update data access object. It is controlled by the transaction,
   * that was used to create it.
   *
   * @param transaction  transaction for commit/rollback
   *
   * @return  an update data access object
   */
  public static synchronized Update getUpdate(Transaction transaction) {
    setMyself();
    return getMyself().newUpdate(transaction);
  }

  /**
   * Reads an update data access object with XML-DAO.
   *
   * @param transaction  transaction for commit/rollback
   * @param moduleName   name of the file to be read
   * @param methodName   element/sql for this update data access object to be read
   * @param startClass   used for reading the xml-dao file
   *
   * @return             an update data access object
   */
  public static synchronized Update getUpdate
    (Transaction transaction
     , String moduleName
     , String methodName
     , Class startClass
    )
    throws ApplicationException
  {
    setMyself();
    // Same order as getInsert: read the definition, then bind the caller's transaction.
    DAReader daReader = new DAReader(startClass);
    UpdateImpl update = daReader.getUpdate(moduleName, methodName);
    update.setTransaction((TransactionImpl)transaction);
    return update;
  }

  /**
   * Create a delete data access object. It is controlled by the transaction,
   * that was used to create it.
   *
   * @param transaction  transaction for commit/rollback
   *
   * @return  a delete data access object
   */
  public static synchronized Delete getDelete(Transaction transaction) {
    setMyself();
    return getMyself().newDelete(transaction);
  }

  /**
   * Reads a delete data access object with XML-DAO.
   *
   * @param transaction  transaction for commit/rollback
   * @param moduleName   name of the file to be read
   * @param methodName   element/sql for this delete data access object to be read
   * @param startClass   used for reading the xml-dao file
   *
   * @return             a delete data access object
   */
  public static synchronized Delete getDelete
    (Transaction transaction
     , String moduleName
     , String methodName
     , Class startClass
    )
    throws ApplicationException
  {
    setMyself();
    // Same order as getInsert: read the definition, then bind the caller's transaction.
    DAReader daReader = new DAReader(startClass);
    DeleteImpl delete = daReader.getDelete(moduleName, methodName);
    delete.setTransaction((TransactionImpl)transaction);
    return delete;
  }

  /**
   * Create a select data access object which is out of a transaction.
   *
   * @return  a select data access object
   */
  public static synchronized Select getSelect() {
    // A select without a transaction; it runs outside any commit or rollback scope.
    setMyself();
    return getMyself().newSelect();
  }

  /**
   * Create a select data access object for the given transaction.
   *
   * @return  a select data access object
   */
  public static synchronized Select getSelect(Transaction transaction) {
    setMyself();
    return getMyself().newSelect(transaction);
  }

  /**
   * Reads a select data access object with XML-DAO.
   *
   * @param moduleName   name of the file to be read
   * @param methodName   element/sql for this select data access object to be read
   * @param startClass   used for reading the xml-dao file
   *
   * @return             a select data access object
   */
  public static synchronized Select getSelect
    (String moduleName
     , String methodName
     , Class startClass
    )
    throws ApplicationException
  {
    // XML selects get no transaction; use getSelect(Transaction) to read inside one.
    setMyself();
    DAReader daReader = new DAReader(startClass);
    return daReader.getSelect(moduleName, methodName);
  }

  /**
   * Create a procedure call object. It is controlled by the transaction,
   * that was used to create it.
   *
   * @param transaction  transaction for commit/rollback
   *
   * @return  a procedure data access object
   */
  public static synchronized Procedure getProcedure(Transaction transaction) {
    setMyself();
    return getMyself().newProcedure(transaction);
  }

  /**
   * Reads a procedure data access object with XML-DAO.
   *
   * @param transaction  transaction for commit/rollback
   * @param moduleName   name of the file to be read
   * @param methodName   element/sql for this procedure data access object to be read
   * @param startClass   used for reading the xml-dao file
   *
   * @return             a procedure data access object
   */
  public static synchronized Procedure getProcedure
    (Transaction transaction
     , String moduleName
     , String methodName
     , Class startClass
    )
    throws ApplicationException
  {
    setMyself();
    DAReader daReader = new DAReader(startClass);
    // Same order as getInsert: read the definition, then bind the caller's transaction.
    ProcedureImpl procedure = daReader.getProcedure(moduleName, methodName);
    procedure.setTransaction((TransactionImpl)transaction);
    return procedure;
  }

  /**
   * Create a function call object. It is controlled by the transaction,
   * that was used to create it.
   *
   * @param transaction  transaction for commit/rollback
   *
   * @return  a function data access object
   */
  public static synchronized Function getFunction(Transaction transaction) {
    setMyself();
    return getMyself().newFunction(transaction);
  }

  /**
   * Reads a function data access object with XML-DAO.
   *
   * @param transaction  transaction for commit/rollback
   * @param moduleName   name of the file to be read
   * @param methodName   element/sql for this function data access object to be read
   * @param startClass   used for reading the xml-dao file
   *
   * @return             a function data access object
   */
  public static synchronized Function getFunction
    (Transaction transaction
     , String moduleName
     , String methodName
     , Class startClass
    )
    throws ApplicationException
  {
    setMyself();
    DAReader daReader = new DAReader(startClass);
    // Same order as getInsert: read the definition, then bind the caller's transaction.
    FunctionImpl function = daReader.getFunction(moduleName, methodName);
    function.setTransaction((TransactionImpl)transaction);
    return function;
  }

  /**
   * Instance creators called only through the shared instance from setMyself.
   */
  private Transaction newTransaction() {
    return new TransactionImpl();
  }

  private Insert newInsert(Transaction transaction) {
    return new InsertImpl((TransactionImpl)transaction);
  }

  private Update newUpdate(Transaction transaction) {
    return new UpdateImpl((TransactionImpl)transaction);
  }

  private Delete newDelete(Transaction transaction) {
    return new DeleteImpl((TransactionImpl)transaction);
  }

  private Select newSelect() {
    return new SelectImpl();
  }

  private Select newSelect(Transaction transaction) {
    return new SelectImpl((TransactionImpl)transaction);
  }

  private Procedure newProcedure(Transaction transaction) {
    return new ProcedureImpl((TransactionImpl)transaction);
  }

  private Function newFunction(Transaction transaction) {
    return new FunctionImpl((TransactionImpl)transaction);
  }
}
