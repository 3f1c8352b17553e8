package com.solvaren.da;

import com.solvaren.exception.ApplicationException;

/**
 * Calls a stored function in the database.
 * <br><br>
 * Example:<br>
 * Function function = DAFactory.getFunction(transaction, "MyPack", "func", Example.class);<br>
 * function.execute();<br>
 * Object value = function.getFunctionResult();<br>
 * function.end();<br>
 * <br>
 *
 * @see TransferObject
 */
public interface Function extends Call {

    /**
     * Execute this function.
     *
     * @return return object
     * @exception ApplicationException exception for various errors, e.g. db access error.
     */
    public Object execute() throws ApplicationException;

    /**
     * Getter of the function name.
     *
     * @return   function name
     */
    public String getFunctionName();

    /**
     * Setter of the function name.
     */
    public void setFunctionName(String p_functionName);

    /**
     * Database type name of the function's return value.
     */
    public void setOutputParamType(String p_outputParamType);

    /**
     * Value produced by the last execute; call execute first.
     */
    public Object getFunctionResult();

}
