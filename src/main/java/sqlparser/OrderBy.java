/*
 * Keeps ORDER BY fields in the order they were added, with a separate map from each path object to
 * its direction.
 */
package sqlparser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OrderBy {

    protected static final Boolean ASC = Boolean.TRUE;
    protected static final Boolean DESC = Boolean.FALSE;

    protected List fields = new LinkedList();
    /**
     * Values are the ASC and DESC constants, so isAscending can compare with equals.
     */
    protected HashMap orders = new HashMap();  // field path -> bool (true = ASC, false = DESC)

    /**
     * Adding the same FieldPath object twice lists it twice, but both entries report the direction
     * given last.
     */
    public void addField(FieldPath path, boolean asc){
        fields.add(path);
        orders.put(path, asc ? ASC : DESC);
    }

    public List getFields() {
        return fields;
    }

    /**
     * A path that was never added has no entry, so it is reported as descending.
     */
    public boolean isAscending(FieldPath path){
        return ASC.equals(orders.get(path));
    }

    public String toString(){
        StringBuffer buffer = new StringBuffer("Order by ");
        Iterator it = getFields().iterator();
        while (it.hasNext()){
            FieldPath path = (FieldPath) it.next();
            buffer.append(path.toString());
            if (isAscending(path)){
                buffer.append(" ASC");
            }else{
                buffer.append(" DESC");
            }
            if (it.hasNext()) buffer.append(", ");
        }
        return buffer.toString();
    }

    /**
     * Calls visitOrderBy once, then visitOrderByField for each field in insertion order.
     */
    public void visit(QueryOrderByVisitor visitor) {
        visitor.visitOrderBy(this);
        Iterator it = getFields().iterator();
        while (it.hasNext()){
            FieldPath name = (FieldPath)it.next();
            visitor.visitOrderByField(this, name, isAscending(name));            
        }
    }

}
