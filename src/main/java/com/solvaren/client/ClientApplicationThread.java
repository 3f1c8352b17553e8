/*
 * Runs a named background thread that pings the server on a fixed cycle. run() first derives an id
 * from the current time and the local host name. It then loops: sleep for pingInterval seconds,
 * and ping the DBSession with that id whenever HomeFactory reports running on an app server. An
 * interrupt or an ApplicationException ends the loop, and both are caught.
 */
package com.solvaren.client;

import com.solvaren.exception.ApplicationException;
import com.solvaren.session.DBSession;
import com.solvaren.session.HomeFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

public class ClientApplicationThread extends Thread {
  /**
   * Seconds between pings, 15 * 60 = 900 by default. The value is read at each sleep, so a change
   * takes effect from the next cycle.
   */
  private long pingInterval = 15 * 60;
  private long appId;

  public ClientApplicationThread() {
    super("ClientApplication");
  }

  public void run() {
    try {
      // Set only once run() starts, so getAppId returns 0 before that.
      appId = getUniqueAppId();

      while (!isInterrupted()) {
        sleep(pingInterval * 1000);

        if (runsOnAppServer()) {
          // pingAppServer
          getDBSession().ping(appId);
        }
      }
    } catch (InterruptedException ie) {
      // loop has been left
    } catch (ApplicationException ae) {
      // loop-thread has been left
    }
  }

  public long getAppId() throws ApplicationException {
    return appId;
  }

  public void setPingInterval(long pInterval) throws ApplicationException {
    pingInterval = pInterval;
  }

  // id built from the current time and the local host name
  private long getUniqueAppId() throws ApplicationException {
    String timeString = new Long((new Date()).getTime()).toString();
    String secondPart = getHostName();

    // Example: time 1000 and host "alpha" hash "1000.alpha". The id is an int hash widened to
    // long.
    return (timeString + "." + secondPart).hashCode();
  }

  private boolean runsOnAppServer() {
    return HomeFactory.getRunningOnAppServer();
  }

  private DBSession getDBSession() throws ApplicationException {
    return HomeFactory.getDBSession();
  }

  private String getHostName() throws ApplicationException {
    String new_hostname = "unknown";

    try {
      new_hostname = InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      // This is thrown before the loop starts, so run() ends without ever pinging.
      throw new ApplicationException(9000);
    }

    return new_hostname;
  }
}
