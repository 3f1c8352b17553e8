/*
 * Implements all five query visitor interfaces with empty bodies, so a subclass overrides only the
 * callbacks it needs and every other part of a Query passes without effect. Query.visit dispatches
 * to a clause only when the visitor implements that clause's interface, so this class is offered
 * every clause: first visitQuery, then From, Select, Where and OrderBy in that order, each clause
 * present.
 */
package sqlparser;

public class DefaultQueryVisitor implements QueryVisitor, QuerySelectVisitor, QueryFromVisitor, QueryWhereVisitor, QueryOrderByVisitor {

    public void visitQuery(Query query) {
    }
    public void visitSelect(Select select) {
    }
    /**
     * Offset and limit come as plain ints, so subclasses overriding this receive the numbers
     * directly.
     */
    public void visitSelectLimit(Select select, int offset, int limit) {
    }
    public void visitSelectDistinct(Select select) {
    }
    public void visitSelectCount(Select select) {
    }
    public void visitSelectMax(Select select) {
    }
    public void visitSelectMin(Select select) {
    }
    public void visitSelectSum(Select select) {
    }
    public void visitSelectAvg(Select select) {
    }
    /**
     * The alias may be null when the field was selected without one.
     */
    public void visitSelectField(Select select, FieldPath path, String alias) {
    }
    public void visitFrom(From from) {
    }
    /**
     * From.visit passes a null alias for a source added without one.
     */
    public void visitFromSource(From from, String source, String alias) {
    }
    public void visitWhere(Where where){
    }
    public void visitWhereEqual(Constraint constraint, Object leftOperand, Object rightOperand) {
    }
    public void visitWhereNotEqual(Constraint constraint, Object leftOperand, Object rightOperand) {
    }
    public void visitWhereGreater(Constraint constraint, Object leftOperand, Object rightOperand) {
    }
    public void visitWhereSmaller(Constraint constraint, Object leftOperand, Object rightOperand) {
    }
    public void visitWhereGreaterOrEqual(Constraint constraint, Object leftOperand, Object rightOperand) {
    }
    public void visitWhereSmallerOrEqual(Constraint constraint, Object leftOperand, Object rightOperand) {
    }
    public void visitWhereLike(Constraint constraint, Object leftOperand, Object rightOperand) {
    }
    public void visitWhereNotLike(Constraint constraint, Object leftOperand, Object rightOperand) {
    }
    public void visitWhereIn(Constraint constraint, Object leftOperand, Object rightOperand) {
    }
    public void visitWhereNotIn(Constraint constraint, Object leftOperand, Object rightOperand) {
    }
    public void visitWhereAnd(Constraint constraint, Object leftOperand, Object rightOperand) {
    }
    public void visitWhereOr(Constraint constraint, Object leftOperand, Object rightOperand) {
    }
    /**
     * Negation takes only a right operand, unlike the two-operand constraint callbacks above.
     */
    public void visitWhereNot(Constraint constraint, Object rightOperand) {
    }
   public void visitOrderBy(OrderBy orderBy) {
    }
    /**
     * asc is true for ascending and false for descending, as OrderBy.isAscending reports it.
     */
    public void visitOrderByField(OrderBy orderBy, FieldPath path, boolean asc) {
    }

}
