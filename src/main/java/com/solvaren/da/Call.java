package com.solvaren.da;

/**
 * This class is the super class for all calls in the database e.g. procedures, functions.
 * It is the super class of @interface Procedure and Function.
 */
public interface Call extends DataAccess {

  /**
   * Get the moduleName for this call.
   *
   * @return  The moduleName for this call.
   */
  public String getModuleName();

  /**
   * Set the moduleName for this call.
   *
   * @param p_moduleName   The moduleName for this call.
   */
  public void setModuleName(String p_moduleName);

  /**
   * If the option is on all the lob data will be read (blob, image, clob etc.) and set to the
   * output fields.
   * Default is off.
   *
   * @param readLobsFull
   */
  public void setReadLobsFull(boolean readLobsFull);
}
