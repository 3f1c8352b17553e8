package com.solvaren.transfer;

import com.solvaren.exception.ApplicationException;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Class contains some methods which let do not clutter TransferObject class.
 */
public class TransferObjectHelper implements Serializable
{
    /**
     * Raising this value makes instances serialized with the current form unreadable.
     */
    static final long serialVersionUID = 1L;
    //Value object which needs help.    
    protected TransferObject transferObject;
    
    /**
     * Constructor.
     * @param transferObject The TransferObject object which the constructed object will help.
     */
    public TransferObjectHelper(TransferObject transferObject) 
    {
        this.transferObject = transferObject;
    }

    /**
     * Adds new fields to the object. A field is added when no field with the same name (without
     * differentation of a character case) is present in the object, or when it is more specific
     * than the present one.
     * @param dbFields The collection of fields to add.
     */
    public synchronized void addFields(Hashtable dbFields)
    {
        Hashtable existingFields = transferObject.dbFields;
        
        if (existingFields == null)
        {
            transferObject.dbFields = dbFields;
        }
        else
        {
            Iterator iterator = dbFields.values().iterator();
            
            while (iterator.hasNext())
            {
                Field field = (Field) iterator.next();
                String fieldName = field.getName();
                Field existingField = transferObject.getDBField(fieldName);
                
                if (existingField == null) 
                    existingFields.put(fieldName.toLowerCase(), field);
                else if (field.isMoreSpecificThan(existingField))
                    existingFields.put(fieldName.toLowerCase(), field); //Overriding existing field
            }
        }
    }
    
    /**
     * Determines if a field is of a clob type.
     * @param name Name of a field (without a difference of capital and small letters).
     * @return True if a field is a CLOB, false if field is not of that type.
     * @throws ApplicationException When the field does not exist.
     */
    public synchronized boolean isClob(String name) throws ApplicationException
    {
        Field field = transferObject.getDBField(name);
        
        if (field==null)
        {
            //The field does not exist in the table.
            throw new ApplicationException(3004,"\"" + name + "\"");
        }
        return field.isClob();
    }
    
    /**
     * Determines if a field is of a blob type.
     * @param name Name of a field (without a difference of capital and small letters).
     * @return True if a field is a BLOB, false if field is not of that type.
     * @throws ApplicationException When the field does not exist.
     */
    public synchronized boolean isBlob(String name) throws ApplicationException
    {
        Field field = transferObject.getDBField(name);
        
        if (field==null)
        {
            //The field does not exist in the table.
            throw new ApplicationException(3003,"\"" + name + "\"");
        }
        return field.isBlob();
    }

}
