package sqlparser;

/**
 * Receives the where clause first, then the call for the operator of each visited constraint.
 */
public interface QueryWhereVisitor
{
	public void visitWhere(Where where);

	public void visitWhereEqual(Constraint constraint, Object object1, Object object2);

	public void visitWhereNotEqual(Constraint constraint, Object object1, Object object2);

	public void visitWhereGreater(Constraint constraint, Object object1, Object object2);

	public void visitWhereSmaller(Constraint constraint, Object object1, Object object2);

	public void visitWhereGreaterOrEqual(Constraint constraint, Object object1, Object object2);

	public void visitWhereSmallerOrEqual(Constraint constraint, Object object1, Object object2);

	public void visitWhereLike(Constraint constraint, Object object1, Object object2);

	public void visitWhereNotLike(Constraint constraint, Object object1, Object object2);

	public void visitWhereIn(Constraint constraint, Object object1, Object object2);

	public void visitWhereNotIn(Constraint constraint, Object object1, Object object2);

	public void visitWhereAnd(Constraint constraint, Object object1, Object object2);

	public void visitWhereOr(Constraint constraint, Object object1, Object object2);

	public void visitWhereNot(Constraint constraint, Object object1);
}
