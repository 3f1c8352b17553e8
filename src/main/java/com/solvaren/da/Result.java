package com.solvaren.da;

import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.TransferObject;

import java.util.ArrayList;

/**
 * Result of an executed select.
 * Example here:<br>
 *<br>
 * Select select = DAFactory.getSelect("your-module-name", "your-method-name", MyClass.class);<br>
 * Result result = select.execute();<br>
 * <br>
 * while ((to = result.getNextElement()) != null)<br>
 * {<br>
 * }<br>
 * <br>
 * @see Select
 */
public interface Result {
    /**
     * Closes the result object.
     *
     * @exception ApplicationException exception for various errors, e.g. db access error or
     *                                 persistence errors.
     */
    public void close() throws ApplicationException;
    /**
     * Get the next TransferObject in the result.
     *
     * @return the next TransferObject in the result
     * @exception ApplicationException exception for various errors, e.g. db access error or
     *                                 persistence errors.
     */
    public TransferObject getNextElement() throws ApplicationException;
    /**
     * Get the next TransferObjects in the result.
     *
     * @return ArrayList with the next TransferObjects
     * @exception ApplicationException exception for various errors, e.g. db access error or
     *                                 persistence errors.
     */
    public ArrayList getNextElements() throws ApplicationException;
    /**
     * Get the next TransferObjects in the result.
     *
     * @return ArrayList with the next TransferObjects
     * @exception ApplicationException exception for various errors, e.g. db access error or
     *                                 persistence errors.
     */
    public ArrayList getNextElements(long elementCount) throws ApplicationException;
    /**
     * Get the previous TransferObjects in the result.
     *
     * @return ArrayList with the previous TransferObjects
     * @exception ApplicationException exception for various errors, e.g. db access error or
     *                                 persistence errors.
     */
    public ArrayList getPreviousElements() throws ApplicationException;
    /**
     * Get all the TransferObjects in the result.
     *
     * @return ArrayList with the TransferObjects
     * @exception ApplicationException exception for various errors, e.g. db access error or
     *                                 persistence errors.
     */
    public ArrayList getAllElements() throws ApplicationException;
    /**
     * Get the first TransferObject in the result.
     *
     * @return the first TransferObject
     * @exception ApplicationException exception for various errors, e.g. db access error or
     *                                 persistence errors.
     */
    public TransferObject getFirstElement() throws ApplicationException;
    /**
     * Gets the number of rows in the result.
     *
     * @return result set size
     * @exception ApplicationException exception for various errors, e.g. db access error or
     *                                 persistence errors.
     */
    public Long getSize() throws ApplicationException;
    /**
     * Check if this result is empty.
     *
     * @return true if result set is empty
     * @exception ApplicationException exception for various errors, e.g. db access error or
     *                                 persistence errors.
     */
    public boolean isEmpty() throws ApplicationException;
    /**
     * Sets the cursor to the given position in the result.
     *
     * @param position position in the result set
     * @exception ApplicationException exception for various errors, e.g. db access error or
     * invalid position.
     */
    public void setPosition(long position) throws ApplicationException;
    /**
     * Get the actual cursor position.
     *
     * @return the actual cursor position
     */
    public long getPosition();
    /**
     * Set the size of the blocks read from the result.
     *
     * @param pageSize size of the block
     */
    public void setPageSize(int pageSize);
    /**
     * For setting the read full lob option for this result.
     *
     * @param readLobsFull true to get full lob data
     * @see Select
     */
    public void setReadLobsFull(boolean readLobsFull);
    /**
     * Get the fields of this result.
     *
     * @return arraylist with fields
     */
    public ArrayList getFields();
}
