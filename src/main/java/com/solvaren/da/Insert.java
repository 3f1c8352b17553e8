package com.solvaren.da;

import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.TransferObject;

import java.util.ArrayList;

/**
 * Inserts objects contained in the defined transfer object(s).
 * <br><br>
 * Example simple use:<br>
 * Insert insert = DAFactory.getInsert(transaction);<br>
 * insert.setTOs(...)<br>
 * insert.execute();<br>
 * transaction.commit();<br>
 * transaction.end();<br>
 * <br>
 *
 * @see Select
 * @see Insert
 * @see Update
 * @see TransferObject
 */
public interface Insert extends DataAccess {

    /**
     * Executes the defined insertion.
     *
     * @exception ApplicationException exception for various errors, e.g. db access error.
     */
    public Object execute() throws ApplicationException;

    /**
     * End a persistence interaction with database.
     *
     * @exception ApplicationException exception for various errors, e.g. db access error.
     */
    public void end() throws ApplicationException;

    /**
     * Set the transfer objects in the insert to write to the database.
     *
     * @param objects array list with TransferObjects
     * @exception ApplicationException exception for various errors, e.g. convert error.
     */
    public void setTOs(ArrayList objects) throws ApplicationException;

    /**
     * Set the transfer object in the insert to write to the database.
     *
     * @param object transfer object
     * @exception ApplicationException exception for various errors, e.g. convert error.
     */
    public void setTO(TransferObject object) throws ApplicationException;

}
