package com.solvaren.transfer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * La classe Row decrit une ligne de la base de données (table ou vue)
 *
 */
public class Row extends TransferObject {
    static final long serialVersionUID = 1L;
    // ---------------------------------------------------------------------
    // Attributes
    // ---------------------------------------------------------------------
    /**
     * Valeur mémorisées pour les champs
     */
    private Hashtable values = new Hashtable();

    // ---------------------------------------------------------------------
    // Methods
    // ---------------------------------------------------------------------
    /**
     * Recherche la valeur d'un champs
     *
     * @param fieldName :   nom du champs (en majuscule ou minuscule)
     *
     * @return la valeur du champs
     */
    public synchronized Object getValue(String fieldName) {
        Object o = null;
        if (values != null) {
            // Keys are stored in lower case, so the lookup lowers the name to stay
            // case-insensitive. A null name throws NullPointerException.
            FieldValue value = (FieldValue) values.get(fieldName.toLowerCase());
            if (value != null) {
                o = value.getValue();
            }
        }
        return (o);
    }

    /**
	 * Affecte une valeur à un champs
	 *
	 * @param fieldName nom du champs (en majuscule ou minuscule)
	 * @param value valeur
	 */
	public synchronized void setValue(String fieldName, Object value){
		// Plain assignment leaves the modified flag off. It only replaces an existing value when
		// that value really changed.
		setValue(fieldName, value, false);
    }

	/**
	 * Affecte une valeur à un champs. Le champs est considéré comme modifié
	 *
	 * @param fieldName nom du champs (en majuscule ou minuscule)
	 * @param value valeur
	 */
	public synchronized void setValueModified(String fieldName, Object value){
		setValue(fieldName, value, true);
    }



    /**
     * Retourne les champs, triés par position
     *
     * @return  Liste des champs de la ligne
     */
    public synchronized ArrayList getFields(){

    	// A row with no value ever set has no field map and returns null, not an empty list.
    	if(this.dbFields==null){
    		return(null);
    	}

        ArrayList dbFieldlist=new ArrayList();
        TreeMap dbFieldTreeMap=new TreeMap();
        Iterator iter=dbFields.values().iterator();
        while (iter.hasNext()){
        	Field dbField=(Field)iter.next();
        	int position = dbField.getPosition();
        	// Fields are keyed by position, so fields sharing a position overwrite each other and
        	// only one survives. Fields created through add all keep position 0, so at most one of
        	// them is returned.
        	dbFieldTreeMap.put(new Integer(position), dbField);
        }
        iter=dbFieldTreeMap.values().iterator();
    	while (iter.hasNext()){
			Field dbField=(Field)iter.next();
			dbFieldlist.add(dbField);
		}
        return(dbFieldlist);
    }

    /**
     * Indique si une des données est modifiée
     *
     * @return vrai si une des données est modifiée
     */
    public synchronized boolean hasModifiedFields(){
    	// A null list only occurs when the value map is null, so both null and empty mean
    	// unchanged.
    	ArrayList modifiedNames=getModifiedFieldNames();
    	if (modifiedNames!=null && modifiedNames.size()>0){
			return(true);
    	}else{
    		return(false);
    	}
    }

    /**
     * Retourne la liste des champs modifés
     *
     * @return
     */
    public synchronized ArrayList getModifiedFieldNames(){
    	ArrayList modifiedNames=null;
    	if (values!=null){
			modifiedNames=new ArrayList();
			Iterator iter=values.values().iterator();
			while(iter.hasNext()){
				FieldValue fv=(FieldValue)iter.next();
				if (fv.isModified()){
					// The name is returned as first given, not lowered, and the order follows the
					// Hashtable, not field position.
					modifiedNames.add(fv.getName());
				}
			}
    	}
    	return(modifiedNames);
    }

    /**
     * Remet tous les champs non modifiés
     *
     */
    public synchronized void setAllFieldsUnmodified(){
    	Iterator iter=values.values().iterator();
		while(iter.hasNext()){
			FieldValue fv=(FieldValue)iter.next();
			fv.setModified(false);
		}
    }

    /**
     * Positionne tous les champs modifés
     *
     */
    public synchronized void setAllFieldsModified(){
    	Iterator iter=values.values().iterator();
		while(iter.hasNext()){
			FieldValue fv=(FieldValue)iter.next();
			fv.setModified(true);
		}
    }

    /**
     * Indique si la ligne possède le champ identifiant servant à la mise à jour
     *
     * @return
     */
    public synchronized boolean hasIdField() {
        // The identifier is found through dbFields, so a row has it only once a value was set for
        // "id", in any letter case.
        Field dbField=getDBField(identifierFieldName);
        if (dbField!=null){
        	return(true);
        }else{
        	return(false);
        }
    }

	/**
	 * Indique si le champs a été modifié
	 *
	 * @param fieldName nom du champs
	 * @return vrai si le champs a été modifié
	 */
	public boolean isModified(String fieldName){
		// The unsynchronized read relies on Hashtable's own locking.
		FieldValue fieldValue=(FieldValue)values.get(fieldName.toLowerCase());
    	if (fieldValue!=null){
    		return(fieldValue.isModified());
    	}else{
	    	return(false);
	    }
    }

    public synchronized String toString()
    {
        String string = "";

        if (entity != null)
        {
        	string += entity + ": ";
        }

        if (dbFields != null)
        {
            Iterator iter = dbFields.values().iterator();
            while (iter.hasNext())
            {
                Field dbField = (Field) iter.next();
                String fieldName = dbField.getName();
                // Each entry is built on top of the whole accumulated string, so the value is
                // appended after the name and the previous text is kept.
                String valueString = string + fieldName + ": ";

                Object value = getValue(fieldName);

                if (value != null)
                {
                	if (value instanceof String ){
                		// Strings longer than 100 characters are cut to their first 100, followed
                		// by "(...)", to keep the output bounded.
                		if (((String)(value)).length()>100){
                			string = valueString + ((String)value).substring(0, 100)+ "(...)"+ ", ";
                		}else{
                			string = valueString + value.toString()+ ", ";
                		}
                	}else{
                		string = valueString + value.toString()+ ", ";
                	}
                }
                else
                {
                    string = valueString + " null, ";
                }
            }
        }
        if (!string.equals(""))
        {
            // Removes the trailing ", ". If dbFields is null and the entity is set, this removes
            // the ": " after the entity instead.
            string = string.substring(0, string.length() - 2);
        }
        return (string);
    }
    
    /**
     * Mémorise la valeur d'un champs, indexée par le nom du champs en minuscule
     *
     * @param value valeur du champs
     */
    private void setValue(FieldValue value)
    {
    	String fieldName=value.getName();
		// Replacing the entry rather than updating it swaps in the new modified flag along with
		// the value.
		values.put(fieldName.toLowerCase(), value);
    }

    /**
     * Affecte une valeur à un champs
     *
     * @param fieldName nom du champs (en majuscule ou minuscule)
     * @param value valeur
     * @param modified change la valeur du champs en modification ou pas
     */
    private void setValue(String fieldName, Object value, boolean modified){
    	
		FieldValue oldValue=null;
		if (values!=null){
			oldValue=(FieldValue)values.get(fieldName.toLowerCase());
		}
		// The modified flag is set only on request. A plain set of a changed value stores a new
		// entry with the flag off, clearing any earlier mark.
		FieldValue newValue=new FieldValue(fieldName, value);
		if (modified)
		{
			newValue=new FieldValue(fieldName, value, true);
		}
		
		if (oldValue!=null)
		{
	    	// An unchanged value leaves the existing entry and its modified flag untouched.
	    	if (isReallyModified(oldValue.getValue(), value))
	    	{
	    		setValue(newValue);
	    	}
	    }
	    else
	    {
	    	// The first value for a name is always stored, even when null, so the field becomes
	    	// known to the row.
	    	add(newValue);
	    }

    }
    
    /**
     * Ajout une valeur pour un champs
     *
     * @param value valeur du champs
     */
    private void add(FieldValue value){
    	String fieldName=value.getName();
    	Class type=null;
    	// The Java type is taken from the first value. A null first value leaves the field
    	// untyped, and a later value never updates it.
    	if (value!=null && value.getValue()!=null){
    		type=value.getValue().getClass();
    	}
    	Field dbField=new Field(fieldName, type);
    	
    	if (dbFields==null){
            dbFields=new Hashtable();
        }
        Field dbFieldExisting=this.getDBField(fieldName);
        // An existing field definition is kept as is, so a more detailed Field set beforehand is
        // not overwritten.
        if (dbFieldExisting==null){
        	dbFields.put(fieldName.toLowerCase(), dbField);
        }
          

        if (values==null)
        {
            values=new Hashtable();
        }

        setValue(value);

    }
    
    /**
     * Determine si la valeur du champs vient de changer
     *
     * @param oldValue
     * @param newValue
     * @return vrai si la valeur du champs vient de changer
     */
    private boolean isReallyModified(Object oldValue, Object newValue){
    	boolean modified=false;
    	if (oldValue==newValue){
    		return(false);
    	}
    	// Null and an empty string count as the same value.
    	if(oldValue==null && "".equals(newValue)){
    		return(false);
    	}
    	if("".equals(oldValue) && newValue==null){
    		return(false);
    	}
    	
    	if (oldValue==null && newValue!=null){
    		return(true);
    	}else if (oldValue!=null && newValue==null){
    		return(true);
    	}
    	if (oldValue!=null && newValue!=null){
			// Beyond the null cases this falls back to equals, so Integer 5 and Long 5 count as
			// different.
			if (!newValue.equals(oldValue)){
				return(true);
			}else{
				return(false);
			}
		}
    	return(modified);
    }
}
