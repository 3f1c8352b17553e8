package com.solvaren.transfer;

import com.solvaren.db.DBTypes;

import java.io.Serializable;

/**
 * La classe Field decrit un champs de la base de données utilisé dans les
 * composants BusinessProcess ou Facade de SolvaRen<br>
 * Les régles de gestion associées au champs (longueur, nullité autorisée, signe
 * autorisé, etc.) doivent être produits via un outil (par essence spécifique à
 * la base de données utilisée) que vous êtes libre de réaliser.
 *
 */
public class Field implements Serializable {
    /**
     * The serial version is fixed, so serialized fields match across runtimes.
     */
    static final long serialVersionUID = 1L;
    // ---------------------------------------------------------------------
    // Attributes
    // ---------------------------------------------------------------------
    /**
     * Nom de l'informaion
     */
    protected String name;
    /**
     * Position du champs
     */
    protected int position;
    /**
     * Identifie le type de l'information : java.lang.Integer pour un entier,
     * ...
     */
    protected Class type;
    /**
     * Pour un booléen, indique que la valeur doit etre forcément remplie.
     */
    protected boolean required = false;
    /**
     * Longueur de l'information
     */
    protected long length;
    /**
     * Precision maximale de l'information, dans le cas d'entiers ou decimaux
     * (la precision est le nombre de chiffre, apres correction du signe
     */
    protected int maxPrecision;
    /**
     * Scale max de l'information, dans le cas de decimaux (le scale est le
     * nombre de chiffre apres la virgule)
     */
    protected int maxScale;
    /**
     * Valeur minimale de l'information, dans le cas d'entiers ou decimaux
     */
    protected Object minValue;
    /**
     * Valeur maximale de l'information, dans le cas d'entiers ou decimaux
     */
    protected Object maxValue;
    /**
     * Valeur par defaut de l'information
     */
    protected Object defaultValue;
    /**
     * Pour un booleen, indique que la valeur n'est pas saisissable dans un
     * composant graphique
     */
    protected boolean hidden = false;
    /**
     * Pour un booleen, indique que la valeur n'est pas modifiable
     */
    protected boolean readOnly = false;
    /**
     * Type de l'information par valeur SQL (java.sql.Types.*)
     */
    protected Integer sqlType;
    /**
     * Nom de l'alias associé au champs dans la requete SQL
     */
    protected String entity;

    // ---------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------
    /**
     * Constructeur par defaut
     */
    public Field() {
    }

    /**
     * Constructeur de l'objet
     *
     * @param name        nom de l'information
     * @param type        type de l'information
     */
    public Field(String name, Class type) {
        // The setters are used so that a subclass overriding them also sees values passed through
        // the constructor.
        this.setName(name);
        this.setType(type);
    }

    // ---------------------------------------------------------------------
    // Methods
    // ---------------------------------------------------------------------
    /**
     * Nom du champs
     *
     * @return uniquement le nom du champs si le type n'est pas defini
     */
    public String toString() {
        // A null type prints just the name, for example "price". With a type set it prints
        // "java.lang.Long: price".
        if (type == null) {
            return name;
        } else {
            return (this.type.getName() + ": " + name);
        }
    }

    /**
     * Retourne la valeur par defaut de l'information. Le format de la valeur
     * dépend du type de l'information. La conversion se fait donc considérant
     * le type de l'information.
     *
     * @return valeur par defaut de l'information
     */
    public Object getDefaultValue() {
        return (this.defaultValue);
    }

    /**
     * Retourne vrai si l'information doit etre cachée aux yeux de l'utilisateur
     * (cas des champs lies à l'application).
     *
     * @return vrai si l'information doit etre cachée
     */
    public boolean isHidden() {
        return (this.hidden);
    }

    /**
     * Longueur de l'information
     *
     * @return longueur maximum
     */
    public long getLength() {
        return (this.length);
    }

    /**
     * Precision maximale de l'information, dans le cas d'entiers ou decimaux
     * (la precision est le nombre de chiffre, apres correction du signe
     *
     * @return Precision maximale de l'information
     */
    public int getMaxPrecision() {
        return (this.maxPrecision);
    }

    /**
     * Scale max de l'information, dans le cas de decimaux (le scale est le
     * nombre de chiffre apres la virgule)
     *
     * @return Scale maximale de l'information
     */
    public int getMaxScale() {
        return (this.maxScale);
    }

    /**
     * Retourne la valeur maximale de l'information. Le format de la valeur
     * dépend du type de l'information. La conversion se fait donc considérant
     * le type de l'information.
     *
     * @return valeur maximale de l'information
     */
    public Object getMaxValue() {
        return (this.maxValue);
    }

    /**
     * Retourne la valeur minimale de l'information. Le format de la valeur
     * dépend du type de l'information. La conversion se fait donc considérant
     * le type de l'information.
     *
     * @return valeur minimale de l'information
     */
    public Object getMinValue() {
        return (this.minValue);
    }

    /**
     * Nom technique de l'information
     *
     * @return nom technique de l'information
     */
    public String getName() {
        return (this.name);
    }

    /**
     * Retourne vrai si l'information est lue seule, c'est à dire qu'elle ne
     * peut pas être modifiée par l'utilisateur (cas des champs calculés ou
     * lus).
     *
     * @return vrai si l'information est en lecture seule
     */
    public boolean isReadOnly() {
        return (this.readOnly);
    }

    /**
     * Retourne vrai si l'information doit être saisie obligatoirement
     *
     * @return vrai si l'information doit être saisie obligatoirement
     */
    public boolean isRequired() {
        return (this.required);
    }

    /**
     * Retourne le type de l'information. La valeur retournée peut etre, en
     * fonction du type de base : java.lang.Integer,
     * java.lang.Long, etc.
     *
     * @return le type de l'information
     */
    public Class getType() {
        return (this.type);
    }

    /**
     * Affecte une valeur par defaut à l'information. Le format de la valeur
     * dépend du type de l'information. La conversion se fait donc considérant
     * le type de l'information.
     *
     * @param defaultValue valeur par defaut
     */
    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Affecte la visibilité de l'information aux yeux de l'utilisateur (cas des
     * champs liés à l'application).
     *
     * @param hidden vrai si l'information doit etre cachée
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Affecte la longueur de l'information
     *
     * @param l longueur maximum
     */
    public void setLength(long l) {
        this.length = l;
    }

    /**
     * Assigne la precision maximale de l'information, dans le cas d'entiers ou
     * decimaux (la precision est le nombre de chiffre, apres correction du
     * signe
     *
     * @param p Precision maximale de l'information
     */
    public void setMaxPrecision(int p) {
        this.maxPrecision = p;
    }

    /**
     * Affecte le scale max de l'information, dans le cas de decimaux (le scale
     * est le nombre de chiffre apres la virgule)
     *
     * @param s Scale maximale de l'information
     */
    public void setMaxScale(int s) {
        this.maxScale = s;
    }

    /**
     * Affecte une valeur maximale de l'information. Le format de la valeur
     * dépend du type de l'information. La conversion se fait donc considérant
     * le type de l'information.
     *
     * @param max valeur maximale
     */
    public void setMaxValue(Object max) {
        this.maxValue = max;
    }

    /**
     * Affecte une valeur minimale de l'information. Le format de la valeur
     * dépend du type de l'information. La conversion se fait donc considérant
     * le type de l'information.
     *
     * @param min valeur minimale
     */
    public void setMinValue(Object min) {
        this.minValue = min;
    }

    /**
     * Affecte le nom de l'information
     *
     * @param name nom
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Identifie si l'information est modifiable, ou pas (cas des champs lus).
     *
     * @param isReadOnly vrai si l'information n'ets pas modifiable
     */
    public void setReadOnly(boolean isReadOnly) {
        this.readOnly = isReadOnly;
    }

    /**
     * Identifie si l'information essobligatoiremnet remplie
     *
     * @param required vrai si l'information doit étre remplie obligatoirement
     */
    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Affecte le type de base de l'information. Par exemple, pour un booléen,
     * la valeur sera java.lang.Boolean, ...
     *
     * @param type
     */
    public void setType(Class type) {
        this.type = type;
    }

    /**
     * Affecte le type SQL associé à l'entité
     *
     * @param sqlType
     */
    public void setSQLType(Integer sqlType)
    {
        this.sqlType = sqlType;
    }

    /**
     * Retourne le type SQL associé à l'entité
     *
     * @return
     */
    public Integer getSQLType()
    {
        return this.sqlType;
    }

    /**
     * Retourne l'entité
     *
     * @return
     */
    public String getEntity()
    {
        return this.entity;
    }

    /**
     * Affecte l'entité associée au champs
     *
     * @param entity
     */
    public void setEntity(String entity)
    {
        this.entity = entity;
    }

    /**
     * Retourne la position du champ
     * @return
     */
    public int getPosition() {
		return position;
	}

    /**
     * Affecte la position du champs
     * @param position
     */
	public void setPosition(int position) {
		this.position = position;
	}

    /**
     * Détermine si le champs est plus spécifique que le champs passé en paramètre. A cet effet, le champs est considéré comme spécifique en présence d'un type SQL,
     * et non pour un champs null, ou associé à un type java.lang uniquement, etc.
     *
     * @param field
     * @return
     */
    protected boolean isMoreSpecificThan(Field field){
        // A field is only more specific when it carries an SQL type and the other does not. Two
        // typed or two untyped fields both give false, and a null argument throws.
        boolean isMoreSpecific=false;
        if ( this.sqlType!=null && field.getSQLType()==null ){
            isMoreSpecific=true;
        }
        return(isMoreSpecific);
    }

    /**
     * Indique si le champs représente un Clob
     *
     * @return
     */
    protected boolean isClob(){
        // Without an SQL type the field is never treated as a CLOB, whatever its Java type.
        if (sqlType!=null)
            return (DBTypes.isClob(sqlType));
        else
            return(false);

    }

    /**
     * Indique si le champs représente un lob (clob ou blob)
     *
     * @return
     */
    protected boolean isLob(){
        // Without an SQL type the field is never treated as a LOB.
        if (sqlType!=null)
            return (DBTypes.isLob(sqlType));
        else
            return(false);

    }

    /**
     * Indique si le champs représente un Blob
     *
     * @return
     */
    protected boolean isBlob(){
        // Without an SQL type the field is never treated as a BLOB.
        if (sqlType!=null)
            return (DBTypes.isBlob(sqlType));
        else
            return(false);

    }



}
