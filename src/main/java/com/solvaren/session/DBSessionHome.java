package com.solvaren.session;

import com.solvaren.exception.ApplicationException;

/**
 * This interface is implemented by the client-session part of SolvaRen.
 * It contains methods to get access to resources which provide interaction
 * with data sources.
 */
public interface DBSessionHome
{

  /**
   * Creates the DBSession.
   *
   * @exception ApplicationException
   **/
  public DBSession create()
    throws ApplicationException;

}
