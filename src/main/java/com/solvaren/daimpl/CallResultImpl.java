package com.solvaren.daimpl;

import com.solvaren.da.CallResult;

/**
  * Please use only the interface CallResult.
  *
  * @see CallResult
  */
public class CallResultImpl extends ResultImpl implements CallResult {
  static final long serialVersionUID = 1L;
  /**
   * Counted from 1 among the call's result-set output parameters.
   */
  protected int rsPosition;

  public synchronized int getResultPosition() {
    return rsPosition;
  }

  public synchronized void setResultPosition(int p_rsPosition) {
    rsPosition = p_rsPosition;
  }
} // class CallResultImpl
