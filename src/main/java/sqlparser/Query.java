/*
 * Holds the four clauses of a parsed query, each of which may be null, and walks them with a
 * visitor.
 */
package sqlparser;

public class Query {
    protected Select select = null;
    protected From from = null;
    protected Where where = null;
    protected OrderBy orderBy = null;

    public void setSelect(Select select) {
        this.select = select;
    }
    public void setFrom(From from) {
        this.from = from;
    }
    public void setWhere(Where where) {
        this.where = where;
    }
    public void setOrderBy(OrderBy orderBy) {
        this.orderBy = orderBy;
    }
    public Select getSelect() {
        return select;
    }
    public From getFrom() {
        return from;
    }
    public Where getWhere() {
        return where;
    }
    public OrderBy getOrderBy() {
        return orderBy;
    }

    /**
     * A missing Select or From prints as "null", while a missing Where or Order by prints as an
     * empty string.
     */
    public String toString(){
        return select + " " + from + " " 
                    + (where != null ? where.toString() : "")
                    + " " + (orderBy != null ? orderBy.toString() : "");
    }

    /**
     * Calls visitQuery first, then From, Select, Where and OrderBy in that order, skipping each
     * clause that is null or whose visitor interface the visitor does not implement.
     */
    public void visit(QueryVisitor visitor) {
        visitor.visitQuery(this);
        if (getFrom() != null && visitor instanceof QueryFromVisitor) {
            getFrom().visit((QueryFromVisitor)visitor);
        }
        if (getSelect() != null && visitor instanceof QuerySelectVisitor) {
            getSelect().visit((QuerySelectVisitor)visitor);
        }
        if (getWhere() != null && visitor instanceof QueryWhereVisitor) {
            getWhere().visit((QueryWhereVisitor)visitor);
        }
        if (getOrderBy() != null && visitor instanceof QueryOrderByVisitor) {
            getOrderBy().visit((QueryOrderByVisitor)visitor);
        }

        
    }
    
}
