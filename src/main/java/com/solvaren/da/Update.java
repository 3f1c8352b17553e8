package com.solvaren.da;

import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.TransferObject;

/**
 * Updates objects contained in the defined transfer object.
 * <br><br>
 * Example:<br>
 * Transaction transaction = DAFactory.getTransaction();<br>
 * Update update = DAFactory.getUpdate(transaction);<br>
 * update.setTO(to);<br>
 * update.execute();<br>
 * transaction.commit();<br>
 * transaction.end();<br>
 * <br>
 *
 * @see Select
 * @see Insert
 * @see Update
 * @see TransferObject
 */
public interface Update extends DataAccess {

    /**
     * Executes the defined update.
     *
     * @exception ApplicationException exception for various errors, e.g. db access error.
     */
    public Long execute() throws ApplicationException;

    /**
     * Set the transfer object for this update.
     *
     * @param  object  The transfer object
     */
    public void setTO(TransferObject object) throws ApplicationException;

}
