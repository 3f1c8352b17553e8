package com.solvaren.da;

import com.solvaren.exception.ApplicationException;

import java.util.ArrayList;

/**
 * Calls a stored procedure in the database.
 * <br><br>
 * Example:<br>
 * Procedure procedure = DAFactory.getProcedure(transaction, "MyPack", "proc", Example.class);<br>
 * ArrayList fieldTypes = new ArrayList();<br>
 * // fill fieldTypes<br>
 * procedure.setOutputParamTypes(fieldTypes);<br>
 * procedure.execute();<br>
 * CallResult result = procedure.getResult(1);<br>
 * procedure.end();<br>
 * <br>
 *
 * @see TransferObject
 */
public interface Procedure extends Call {

    /**
     * Execute this procedure.
     *
     * @return return object
     * @exception ApplicationException exception for various errors, e.g. db access error.
     */
    public Object execute() throws ApplicationException;

    /**
     * Getter of the output parameters.
     *
     * @return output parameters
     */
    public ArrayList getOutputParams();

    /**
     * Getter of the procedure name.
     *
     * @return procedure name
     */
    public String getProcedureName();

    /**
     * Setter of the procedure name.
     */
    public void setProcedureName(String p_procedureName);

    /**
     * Type names of the output parameters, in order. Result-set types among them define the
     * positions accepted by getResult.
     */
    public void setOutputParamTypes(ArrayList p_outputParamTypes);

    /**
     * rsPosition counts result-set output parameters from 1, not all output parameters; e.g. types
     * [VARCHAR, CURSOR] give position 1 for the cursor.
     */
    public CallResult getResult(int rsPosition) throws ApplicationException;

}
