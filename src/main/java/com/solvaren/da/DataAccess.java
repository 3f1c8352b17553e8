package com.solvaren.da;

import com.solvaren.exception.ApplicationException;

import java.util.ArrayList;

/**
 * This class is the super class for all data accesses to the database.
 */
public interface DataAccess {

    /**
     * Set the name of this data access object.
     *
     * @param name   The name of the execution.
     */
    public void setName(String name);

    /**
     * Set the sql for this data access object.
     *
     * @param sql   sql string for this data access object
     */
    public void setSql(String sql);

    /**
     * Set the object type for this data access object.
     *
     * @param objectType   object type for this data access object
     */
    public void setObjectType(String objectType);

    /**
     * Set the package name.
     *
     * @param packageName
     */
    public void setPackageName(String packageName);

    /**
     * End a persistence interaction with database.
     *
     * @exception ApplicationException exception for various errors, e.g. db access error.
     */
    public void end() throws ApplicationException;

    /**
     * Get the size of the dataAccess.
     *
     * @return The size
     * @exception ApplicationException
     */
    public Long getSize() throws ApplicationException;

    /**
     * Set the parameters for this data access object
     *
     * @param parameters
     */
    public void setParameters(ArrayList parameters);

    /**
     * Get the package name for this data access object.
     *
     * @return package name
     */
    public String getPackageName();

    /**
     * Getter of the name of this data access object.
     *
     * @return  The name of this data access object.
     */
    public String getName();

    /**
     * Getter of the object type of this data access object.
     *
     * @return  The object type of this data access object
     */
    public String getObjectType();

    /**
     * Get the sql string.
     */
    public String getSql();

    /**
     * Get the string description of this data access object
     *
     * @return  data access object string
     */
    public String toString();
}
