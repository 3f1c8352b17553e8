/*
 * Wraps a field name that must not be null; equality compares the name text, and getSplitedField
 * breaks it at each dot, so "t.col" yields ["t", "col"].
 */
package sqlparser;

public class FieldPath {
    protected String field = null;

    public FieldPath(String field){
        if (field == null){
            throw new IllegalArgumentException("Null is not allowed for field");
        }
        this.field = field;
    }
    public String getField() {
        return field;
    }

    public String[] getSplitedField(){
        return  field.split("\\.");
    }

    public boolean equals(Object other){
        if (!(other instanceof FieldPath)) return false;
        return field.equals(((FieldPath)other).getField());
    }

    public String toString(){
        return getField();
    }
}
