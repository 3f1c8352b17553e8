/*
 * Declares one callback per where-clause operator. Constraint.visit picks the callback that
 * matches its operator string and passes itself with its operands; it calls none for an operator
 * it does not know. Nested constraints arrive only as operands and are not visited by that
 * dispatch, so an implementation recurses by calling visit on them.
 */
package sqlparser;

/**
 * Receives the where clause first, then the call for the operator of each visited constraint.
 */
public interface QueryWhereVisitor
{
	public void visitWhere(Where where);

	public void visitWhereEqual(Constraint constraint, Object leftOperand, Object rightOperand);

	public void visitWhereNotEqual(Constraint constraint, Object leftOperand, Object rightOperand);

	public void visitWhereGreater(Constraint constraint, Object leftOperand, Object rightOperand);

	public void visitWhereSmaller(Constraint constraint, Object leftOperand, Object rightOperand);

	public void visitWhereGreaterOrEqual(Constraint constraint, Object leftOperand, Object rightOperand);

	public void visitWhereSmallerOrEqual(Constraint constraint, Object leftOperand, Object rightOperand);

	public void visitWhereLike(Constraint constraint, Object leftOperand, Object rightOperand);

	public void visitWhereNotLike(Constraint constraint, Object leftOperand, Object rightOperand);

	/**
	 * The right operand is the HashSet of the in-list.
	 */
	public void visitWhereIn(Constraint constraint, Object leftOperand, Object rightOperand);

	public void visitWhereNotIn(Constraint constraint, Object leftOperand, Object rightOperand);

	public void visitWhereAnd(Constraint constraint, Object leftOperand, Object rightOperand);

	public void visitWhereOr(Constraint constraint, Object leftOperand, Object rightOperand);

	/**
	 * Constraint.visit calls this for "not" and passes no left operand, since such a constraint
	 * has none.
	 */
	public void visitWhereNot(Constraint constraint, Object rightOperand);
}
