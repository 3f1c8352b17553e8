package com.solvaren.da;

import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.TransferObject;

import java.util.ArrayList;

/**
 * Enables to iterate over the result sets of procedure/function call.
 * <br><br>
 * Typical usage example:<br>
 * CallResult result<br>
 * Procedure procedure = DAFactory.getProcedure(transaction, "MyPack", "MyStoredProcedure", Example.class);<br>
 * ...<br>
 * procedure.execute();<br>
 * result = procedure.getResult(1);<br><br>
 * result.getNextElements(20);<br><br>
 * procedure.end();<br><br>
 *
 * @see Procedure
 * @see Function
 * @see Call
 */
public interface CallResult {

    /**
     * Position of this result set among the call's result-set output parameters, counted from 1,
     * as passed to Procedure.getResult.
     */
    public int getResultPosition();

    public TransferObject getNextElement() throws ApplicationException;

    public ArrayList getNextElements() throws ApplicationException;

    /**
     * Reads at most amount further elements, starting at the current position.
     */
    public ArrayList getNextElements(long amount) throws ApplicationException;

    public ArrayList getAllElements() throws ApplicationException;

    public long getPosition();

    /**
     * Number of rows read per block from the underlying result.
     */
    public void setPageSize(int pageSize);

    public void setReadLobsFull(boolean readLobsFull);

    public ArrayList getFields();

}
