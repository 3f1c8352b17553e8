/*
 * Sets up the client side. start() caps the statement pool at MAX_STMT_COUNT, then prints the
 * action string of an ApplicationException built from code 4002 and that cap. The other static
 * members give a lazily created single instance, license checks against the constant XYZ_LICENSE,
 * and the version string.
 */
package com.solvaren.client;

import com.solvaren.db.StatementPool;
import com.solvaren.exception.ApplicationException;
import com.solvaren.session.HomeFactory;

public class ClientApplication {
  private static final int DMO = 0;
  private static final int SNGLE = 1;
  private static final int STE = 2;
  private static final int XYZ_LICENSE = DMO;
  private static final String VERSION = "1.0";
  /**
   * Used twice in start(): once as the pool limit, and once as the text argument of the printed
   * message.
   */
  private static final long MAX_STMT_COUNT = 500;
  private static ClientApplication theInstance = null;

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static ClientApplication getInstance() {
    if (theInstance == null) {
      theInstance = new ClientApplication();
    }

    return theInstance;
  }

  public static void start() throws ApplicationException {
    StatementPool.setMaxStmtCount(MAX_STMT_COUNT);
    ApplicationException ae = new ApplicationException(4002, "" + MAX_STMT_COUNT);
    System.out.println(ae.getActionString());
  }

  private static void startOld() throws ApplicationException {
    if (XYZ_LICENSE == DMO) {
      getInstance();

      // Nicht auf dem AppServer, sondern direkt,
      // keine Standard JNDI-Namen verwenden!
      HomeFactory.setRunningOnAppServer(false);

      // sagen, wer wir sind
      ClientApplicationThread clientApplicationThread = new ClientApplicationThread();

      clientApplicationThread.start();

      clientApplicationThread.setPingInterval(30);

      // an HomeFactory weiter reichen
      HomeFactory.setClientApplication(clientApplicationThread);
    } else
      throw new ApplicationException(4000);
  }

  /**
   * XYZ_LICENSE is DMO (0), so this compares 1 with 0 and returns false.
   */
  public static boolean isSngleLicense() {
    return SNGLE == XYZ_LICENSE;
  }

  public static boolean isSteLicense() {
    return SNGLE == XYZ_LICENSE;
  }

  public static String getVersion() {
    return VERSION;
  }

}
