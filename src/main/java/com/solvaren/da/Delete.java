package com.solvaren.da;

import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.TransferObject;

/**
 * Deletes objects contained in the defined transfer object.
 * <br><br>
 * Example:<br>
 * Transaction transaction = DAFactory.getTransaction();<br>
 * Delete delete = DAFactory.getDelete(transaction);<br>
 * delete.setTO(to);<br>
 * delete.execute();<br>
 * transaction.commit();<br>
 * transaction.end();<br>
 *
 * @see Select
 * @see Insert
 * @see Update
 * @see TransferObject
 */
public interface Delete extends DataAccess {

    /**
     * Executes the defined deletion.
     *
     * @exception ApplicationException exception for various errors, e.g. db access error.
     */
    public Long execute() throws ApplicationException;

    /**
     * Set the transfer object for this deletion.
     *
     * @param object transfer object
     */
    public void setTO(TransferObject object) throws ApplicationException;

}
