package com.solvaren.session;

import com.solvaren.client.ClientApplicationThread;
import com.solvaren.exception.ApplicationException;

/**
 * The importunt start class with the access methods to
 * the business layer of SolvaRen.
 */
public class HomeFactory
{

  /**
   * Lazily created singleton; access goes through the synchronized getInstance().
   */
  private static HomeFactory theInstance = null;

  // Defintion weither SolvaRen resides in the appserver or not
  private static boolean RUNS_ON_APPSERVER = false;

  // Open a DBSession only once, at the first time and
  // give access to all SolvaRen resource interfaces.
  // This way is only used on client side (RUNS_ON_APPSERVER = false).
  private DBSession mainDBSession;

  /**
   * Gets the only one instance of the HomeFactory.
   *
   * @return               The home factory
   * @throws ApplicationException if SolvaRen not started
   **/
  public static synchronized HomeFactory getInstance()
    throws ApplicationException
  {
    // First call builds the instance and its main session; later calls return the same object.
    if (theInstance == null)
    {
        // The instance must be assigned before the next line, whose nested getInstance() call then
        // sees it as set and returns instead of recursing again.
        theInstance = new HomeFactory();
        try
        {
          theInstance.mainDBSession
            = HomeFactory.getInstance().getNewDBSession();
        }
        catch (ApplicationException e)
        {
          // Not started (2012): no half-made instance is kept, so a later call starts afresh.
          theInstance = null;
          throw e;
        }
    }
    return theInstance;
  }

  /**
   * Checks weither SolvaRen is located on appserver or not.
   *
   * @return               true if located on appserver
   **/
  public static synchronized boolean getRunningOnAppServer()
  {
    return RUNS_ON_APPSERVER;
  }

  /**
   * Sets the definition of SolvaRen location. If this function entry is
   * missing, standard is false, which means the client exists only in the
   * same process as the SolvaRen server.
   *
   * @param onAppServer     if true the client is located on appserver
   **/
  public static synchronized void setRunningOnAppServer(boolean onAppServer)
  {
    // Changes only which path later getDBSession calls take; a main session already created stays
    // in place.
    RUNS_ON_APPSERVER = onAppServer;
  }

  /**
   * Sets the client for server application runs on appserver.
   *
   * @param clientApplication       the client application
   * @throws ApplicationException if SolvaRen not started
   **/
  public static synchronized void setClientApplication(ClientApplicationThread clientApplication)
    throws ApplicationException
  {
    // set the application id of a client application to the client-session.
    HomeFactory.getDBSession().setAppId(clientApplication.getAppId());
  }

  /**
   * Returns the only one instance of the database session, which gives
   * access to all SolvaRen resources. This is only used on client side,
   * since for appserver runs a session need to be created for every
   * client application call bean.
   *
   * @return               The database session
   * @throws ApplicationException if SolvaRen not started
   **/
  private static DBSession getMainDBSession()
    throws ApplicationException
  {
    // Calls getInstance() so the main session is created on first use.
    return HomeFactory.getInstance().mainDBSession;
  }

  /**
   *
   * Get the current DBSession depending on the settings, which are
   * done previous. Normally the main session is on client side used,
   * thus the used cleient application creates a new session to
   * the client session bean side. This way needs that the HomeFactory
   * element is in the same jvm as the client application.
   *
   * @return               The database session
   * @throws ApplicationException if SolvaRen not started
   **/
  public static DBSession getDBSession()
    throws ApplicationException
  {
    // On an appserver every call yields a new session; otherwise all callers share one main
    // session, so an app id set on it applies to all.
    if (HomeFactory.RUNS_ON_APPSERVER)
      return HomeFactory.getInstance().getNewDBSession();
    else
      return HomeFactory.getMainDBSession();
  }

  /**
   * Get an SolvaRen session through the appserver.
   *
   * @return               The database session
   * @throws ApplicationException if SolvaRen not started
   **/
  private DBSession getNewDBSession()
    throws ApplicationException
  {
    DBSession dbs = null;

    if (HomeFactory.RUNS_ON_APPSERVER)
    {
      // Both branches currently create the session the same way.
      dbs = new DBSessionImpl().create();
    }
    else
    {
      dbs = new DBSessionImpl().create();
    }
    return dbs;
  }

}
