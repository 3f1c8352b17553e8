package com.solvaren.transfer;

import com.solvaren.exception.ApplicationException;
import com.solvaren.sql.LogicalCondition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * La classe TransferObject decrit une liste d'information represente une structure de l'application.
 * Une instance de TransferObject joue le role de transporteur (champs d'une table, filtre de recherche,
 * ensemble d'information, ...)
 *
 */
public abstract class TransferObject implements Serializable{
	
	/**
	 * The serial version is fixed, so it is the same in every run.
	 */
	static final long serialVersionUID = 1L;
	
	//---------------------------------------------------------------------
	// Methods
	//---------------------------------------------------------------------

	/**
	 * Nom du champs correspondant à l'identifiant d'une ligne (dans une table ou vue)
	 *
	 * @return nom du champs correspondant à l'identifiant d'une ligne (dans une table ou vue)
	 */
	public static String getIdentifierFieldName(){
		return(identifierFieldName);
	}

	/**
	 * Retourne le nom de l'entité (table ou vue) associée à l'objet
	 *
	 * @return
	 */
	public synchronized String getEntity(){
		return(this.entity);
	}

	/**
	 * Retourne le nom de la séquence associée à l'entité
	 *
	 * @return
	 */
	public synchronized String getSequenceName(){
		return(this.sequenceName);
	}


	/**
	 * Affecte le nom de l'entité associée à l'objet
	 *
	 * @param entity
	 */
	public synchronized void setEntity(String entity){
		this.entity=entity;
	}

	/**
	 * Affecte le nom de la séquence associée à l'entité
	 *
	 * @param sequenceName
	 */
	public synchronized void setSequenceName(String sequenceName){
		this.sequenceName=sequenceName;
	}

	/**
	 * Retourne le filtre associé à l'objet
	 *
	 * @return
	 */
	public synchronized LogicalCondition getWhereCondition(){
		return(this.whereCondition);
	}

	/**
	 * Affecte le filtre associé à l'objet
	 *
	 * @param whereCondition
	 */
	public synchronized void setWhereCondition(LogicalCondition whereCondition){
		this.whereCondition=whereCondition;
	}

	/**
	 * Recherche la valeur d'un attribut
	 *
	 * @param fieldName :   nom du champs (en majuscule ou minuscule)
	 *
	 * @return la valeur du champs
	 */
	public synchronized Object getValue(String fieldName) throws ApplicationException {
		Object o=null;
		try{
	    	// getFields only sees public fields, including inherited ones, so private attributes
	    	// cannot be read by name.
	    	java.lang.reflect.Field[] fields=getClass().getFields();
	    	for (int i=0;i<fields.length;i++){
				java.lang.reflect.Field field=fields[i];
				String publicFieldName=field.getName();
				if (fieldName.toLowerCase().equals(publicFieldName.toLowerCase())){
					o=field.get(this);
					return(o);
				}
			}
		}catch (IllegalAccessException e){
			throw(new ApplicationException(3006, e));
		}
		// Reached when no public field matches the name in any letter case.
		throw(new ApplicationException(3000, "\""+fieldName+"\""));
    }

	/**
	 * Affecte une valeur à un champs
	 *
	 * @param fieldName nom du champs (en majuscule ou minuscule)
	 * @param value valeur
	 * @throws ApplicationException
	 */
	public synchronized void setValue(String fieldName, Object value) throws ApplicationException {
    	setValue(fieldName, value, false);
    }

	/**
	 * Affecte une valeur à un champs. Le champs est considéré comme modifié
	 *
	 * @param fieldName nom du champs (en majuscule ou minuscule)
	 * @param value valeur
	 * @throws ApplicationException
	 */
	public synchronized void setValueModified(String fieldName, Object value) throws ApplicationException {
		setValue(fieldName, value, true);
    }

	/**
	 * Retourne les champs publics de l'objet
	 *
	 * @return  Liste des champs de la ligne
	 * @throws ApplicationException
	 */
	public synchronized ArrayList getFields() throws ApplicationException {
		
		ArrayList fields=new ArrayList();
	    try{
	    	java.lang.reflect.Field[] attributes=getClass().getFields();
	    	
	    	for (int i=0;i<attributes.length;i++){
				java.lang.reflect.Field attribute=attributes[i];
				String attributeName=attribute.getName();
				Class type=attribute.getType();
				
				Field field=new Field(attributeName, type);
				// Positions are 1-based and follow the reflection order, which the Java platform
				// does not guarantee to be declaration order.
				field.setPosition(i+1);
				fields.add(field);
			}
		}catch (SecurityException e){
			throw(new ApplicationException(3006, e));
		}
		return(fields);
    }

	/**
	 * Indique si une des données est modifiée
	 *
	 * @return vrai si une des données est modifiée
	 */
	public synchronized boolean hasModifiedFields()
	{
		if (modifiedFieldNames!=null && modifiedFieldNames.size()>0){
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
		// The live internal list is returned, or null when nothing is marked, so callers must
		// check for null and avoid editing it.
		return(modifiedFieldNames);
	}

	/**
	 * Remet tous les champs non modifiés
	 *
	 */
	public synchronized void setAllFieldsUnmodified(){
		// Null rather than an empty list, which hasModifiedFields and isModified already treat as
		// nothing modified.
		modifiedFieldNames=null;
	}

	/**
	 * Positionne tous les champs modifés
	 *
	 * @throws ApplicationException
	 */
	public synchronized void setAllFieldsModified() throws ApplicationException{
		ArrayList dbfields=getFields();
		for(int i=0;i<dbfields.size();i++){
			Field dbfield=(Field) dbfields.get(i);
			setModified(dbfield.getName());
		}

	}

	/**
	 * Indique si l'objet possède le champ identifiant servant à la mise à jour
	 *
	 * @return
	 */
	public synchronized boolean hasIdField() {
		java.lang.reflect.Field[] fields=getClass().getFields();
		for (int i=0;i<fields.length;i++){
			java.lang.reflect.Field field=fields[i];
			String fieldName=field.getName();
			// Compares with the lowered public field name, so a field "Id" matches while the
			// identifier name itself stays lower case.
			if (identifierFieldName.equals(fieldName.toLowerCase())){
				return(true);
			}
		}
		return(false);
    }

	public synchronized String toString() {
		String string="";

		try{

			// recuperation de la classe de l'objet
			String className=getClass().getName();
			string+=className+": ";

			java.lang.reflect.Field[] fields=getClass().getFields(); 
			for (int i=0;i<fields.length;i++){
				java.lang.reflect.Field field=fields[i];
				String fieldName=field.getName();
				string+=fieldName+": ";
				Object value=field.get(this);

				if (value!=null){
            		if (value instanceof String ){
            			if (((String)(value)).length()>100){
	                		string+=((String)value).substring(0, 100)+ "(...)"+ ", ";
            			}else{
            				string+=value.toString()+ ", ";
            			}
            		}else{
            			string+=value.toString()+ ", ";
            		}
				}else{
					string+=" null, ";
				}

			}
			if ( !string.equals("") ){
				string=string.substring(0,string.length()-2);
			}

		}catch(IllegalAccessException e){
		}

		return(string);
    }

	/**
	 * Retourne le champ associé au nom du champ
	 *
	 * @return Champ si trouvé, ou null
	 */
	protected Field getDBField(String dbFieldName){

		Field dbField=null;
		if (dbFields!=null){
			dbField=(Field)dbFields.get(dbFieldName.toLowerCase());
		}
		return(dbField);
	}

	/**
	 * Retourne le champ associé au nom du champ
	 *
	 * @param fieldName
	 * @return
	 * @throws ApplicationException
	 */
	public Field getField(String fieldName) throws ApplicationException{
		// A Row keeps its fields in dbFields, while other objects describe their public attributes
		// through reflection.
		if (this instanceof Row){
			return(getDBField(fieldName));
		}else{	

			Field field=null;
			ArrayList fields=getFields();
			for(int i=0;i<fields.size();i++){
				Field f=(Field)fields.get(i);
				if (f.getName().equalsIgnoreCase(fieldName)){
					field=f;
					break;
				}
			}
			return(field);
			
		}
	}

	/**
	 * Indique si le champs a été modifié
	 *
	 * @param fieldName nom du champs
	 * @return vrai si le champs a été modifié
	 */
	public boolean isModified(String fieldName){
		boolean modified=false;
		// Names are stored lowered by setModified, so the lookup lowers too.
		if ( modifiedFieldNames!=null &&
				modifiedFieldNames.contains(fieldName.toLowerCase()) ){
			modified=true;
		}
		return(modified);
	}

	//---------------------------------------------------------------------
	// Internal Methods
	//---------------------------------------------------------------------
	/**
	 * Retourne le TransferObjectHelper associé à l'objet. Attention cette méthode ne doit être utilisée que dans les classe d'accès aux données de l'appli.
	 *
	 * @return le TransferObjectHelper associé à l'objet
	 */
	public synchronized TransferObjectHelper xxxxxInternalGetTOHelper(){
		return(toHelper);
	}


	//---------------------------------------------------------------------
	// Structures
	//---------------------------------------------------------------------

	/**
	 * Nom du champ susceptible de servir d'identifiant à une ligne de la table (pour les insertions, mises à jour ou suppressions)
	 */
	protected static String identifierFieldName="id";

	/**
	 * Nom de l'entité (table ou vue de la base de données) associée à l'objet
	 */
	protected String entity;

	/**
	 * Nom de la séquence associée à l'entité
	 */
	protected String sequenceName;

	/**
	 * Champs mémorisés, indexés par nom en minuscule
	 */
	protected Hashtable dbFields;

	/**
	 * Noms des champs modifiés
	 */
	protected ArrayList modifiedFieldNames;

	/**
	 * Filtre associé à l'objet
	 */
	protected LogicalCondition whereCondition;

    /**
     * Outil pour la construction de la requete SQL associée à l'objet (insert, delete, update, select)
     */
	protected TransferObjectHelper toHelper=new TransferObjectHelper(this);


	/**
	 * Names are stored in lower case and only once, so marking "Name" then "NAME" records a single
	 * entry.
	 */
	private void setModified(String fieldName){
		if (modifiedFieldNames==null){
			modifiedFieldNames=new ArrayList();
		}
		if (!modifiedFieldNames.contains(fieldName.toLowerCase())){
			modifiedFieldNames.add(fieldName.toLowerCase());
		}
	}
	
	private synchronized void setValue(String fieldName, Object value, boolean modified) throws ApplicationException{
		try{
	    	java.lang.reflect.Field[] fields=getClass().getFields();
	    	for (int i=0;i<fields.length;i++){
				java.lang.reflect.Field field=fields[i];
				String publicFieldName=field.getName();
				if (fieldName.toLowerCase().equals(publicFieldName.toLowerCase())){
					// An unchanged value is neither written nor marked modified. The method still
					// returns, so no "not found" error is thrown.
					if(isReallyModified(field.get(this), value)){
						if(modified){
							setModified(fieldName);
						}
						// conversion entre Integer et Long selon le type de l'attribut
						if (field.getType()==Integer.class && value instanceof Long){
							Long longValue=(Long)value;
							value=new Integer(longValue.intValue());
						}else if(field.getType()==Long.class && value instanceof Integer){
							Integer intValue=(Integer)value;
							value=new Long(intValue.intValue());
						}
						// Other type mismatches make Field.set throw IllegalArgumentException,
						// which is wrapped below.
						field.set(this, value);
					}
					return;
				}
			}
		}catch (SecurityException e){
			throw(new ApplicationException(3006, e, fieldName));
		}catch (IllegalAccessException e){				
			throw(new ApplicationException(3006, e, fieldName));
		}catch (IllegalArgumentException e){				
			throw(new ApplicationException(3006, e, fieldName));
		}
		// Reached when no public field matches the name, even ignoring letter case.
		throw(new ApplicationException(3001, "\""+fieldName+"\""));
	}

	
	private boolean isReallyModified(Object oldValue, Object newValue){
		boolean modified=false;
		if (oldValue==newValue){
			return(false);
		}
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
			if (!newValue.equals(oldValue)){
    			return(true);
    		}else{
    			return(false);
    		}
	   	}
    	return(modified);
	}
}
