package com.solvaren.transfer;

import java.io.Serializable;

/**
 * La classe FieldValue decrit la valeur d'un champs d'une ligne (Row) et indique si elle est
 * modifiee.
 */
public class FieldValue implements Serializable {
    /**
     * A fixed serial version keeps serialized values readable after compatible changes to the
     * class.
     */
    static final long serialVersionUID = 1L;

    private String name;
    private Object value;
    /**
     * A value starts unmodified unless the three-argument constructor says otherwise.
     */
    private boolean modified = false;

    public FieldValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public FieldValue(String name, Object value, boolean modified) {
        this(name, value);
        this.modified = modified;
    }

    public String getName() {
        return (this.name);
    }

    public Object getValue() {
        return (this.value);
    }

    public boolean isModified() {
        return (this.modified);
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
