/*
 * Implements the same five visitor interfaces as DefaultQueryVisitor, but each callback throws
 * UnsupportedOperationException with the same message. A subclass walking a Query therefore stops
 * at the first construct it did not override instead of skipping it. Query.visit skips clauses
 * that are null, so callbacks for a clause the query lacks, such as a missing Where, may stay
 * unimplemented without harm.
 */
package sqlparser;

public class DefaultQueryVisitorUnsupportedOperation implements QueryVisitor, QuerySelectVisitor, QueryFromVisitor, QueryWhereVisitor, QueryOrderByVisitor {

    /**
     * Query.visit calls this before any clause, so a subclass that does not override it cannot
     * traverse any query at all.
     */
    public void visitQuery(Query query) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitSelect(Select select) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitSelectLimit(Select select, int offset, int limit) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitSelectDistinct(Select select) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitSelectCount(Select select) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitSelectMax(Select select) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitSelectMin(Select select) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitSelectSum(Select select) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitSelectAvg(Select select) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitSelectField(Select select, FieldPath path, String alias) {
        throw new UnsupportedOperationException("Not implemented");
    }
    /**
     * From.visit calls this before any visitFromSource, so overriding only the per-source callback
     * still throws here first.
     */
    public void visitFrom(From from) {
        throw new UnsupportedOperationException("Not implemented");
    }
    /**
     * Reached once per source after visitFrom; the alias argument may be null.
     */
    public void visitFromSource(From from, String source, String alias) {
        throw new UnsupportedOperationException("Not implemented");
    }
    /**
     * Where callbacks are reached only when the query has a Where clause, so a subclass for
     * queries without one can leave them all unimplemented.
     */
    public void visitWhere(Where where){
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitWhereEqual(Constraint constraint, Object leftOperand, Object rightOperand) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitWhereNotEqual(Constraint constraint, Object leftOperand, Object rightOperand) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitWhereGreater(Constraint constraint, Object leftOperand, Object rightOperand) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitWhereSmaller(Constraint constraint, Object leftOperand, Object rightOperand) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitWhereGreaterOrEqual(Constraint constraint, Object leftOperand, Object rightOperand) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitWhereSmallerOrEqual(Constraint constraint, Object leftOperand, Object rightOperand) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitWhereLike(Constraint constraint, Object leftOperand, Object rightOperand) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitWhereNotLike(Constraint constraint, Object leftOperand, Object rightOperand) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitWhereIn(Constraint constraint, Object leftOperand, Object rightOperand) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitWhereNotIn(Constraint constraint, Object leftOperand, Object rightOperand) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitWhereAnd(Constraint constraint, Object leftOperand, Object rightOperand) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitWhereOr(Constraint constraint, Object leftOperand, Object rightOperand) {
        throw new UnsupportedOperationException("Not implemented");
    }
    public void visitWhereNot(Constraint constraint, Object rightOperand) {
        throw new UnsupportedOperationException("Not implemented");
    }
    /**
     * OrderBy.visit calls this first, so it must be overridden together with visitOrderByField for
     * any query that has an Order by clause.
     */
    public void visitOrderBy(OrderBy orderBy) {
        throw new UnsupportedOperationException("Not implemented");
    }
    /**
     * Called once per field in the order the fields were added, with true for ascending.
     */
    public void visitOrderByField(OrderBy orderBy, FieldPath path, boolean asc) {
        throw new UnsupportedOperationException("Not implemented");
    }

}
