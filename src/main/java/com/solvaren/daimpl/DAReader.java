/*
 * Keeps the class given at construction and passes it, together with a module name and key, to the
 * shared XMLDAReader instance. That instance builds insert, update, delete, select, procedure and
 * function objects from xml-dao files. Each getter is a one-line delegation, so lookup rules and
 * failures come from XMLDAReader.
 */
package com.solvaren.daimpl;

import com.solvaren.exception.ApplicationException;

/**
 * Methods for reading data access objects from xml-dao files
 * relative to the start class.
 *
 * @see DAFactory
 */
public class DAReader {
  /**
   * Reference point for locating the xml-dao files; it is fixed for this reader's lifetime, and
   * DAFactory creates a new reader per request.
   */
  private Class startClass;
  public DAReader(Class startClass) {
    this.startClass = startClass;
  }

  public InsertImpl getInsert(String moduleName, String keyName) throws ApplicationException {
    return XMLDAReader.getInstance().getInsert(startClass, moduleName, keyName);
  }
  public UpdateImpl getUpdate(String moduleName, String keyName) throws ApplicationException {
    return XMLDAReader.getInstance().getUpdate(startClass, moduleName, keyName);
  }
  public DeleteImpl getDelete(String moduleName, String keyName) throws ApplicationException {
    return XMLDAReader.getInstance().getDelete(startClass, moduleName, keyName);
  }
  public SelectImpl getSelect(String moduleName, String keyName) throws ApplicationException {
    return XMLDAReader.getInstance().getSelect(startClass, moduleName, keyName);
  }
  public ProcedureImpl getProcedure(String moduleName, String keyName) throws ApplicationException {
    return XMLDAReader.getInstance().getProcedure(startClass, moduleName, keyName);
  }
  public FunctionImpl getFunction(String moduleName, String keyName) throws ApplicationException {
    return XMLDAReader.getInstance().getFunction(startClass, moduleName, keyName);
  }
}
