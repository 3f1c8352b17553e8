package sqlparser;

/**
 * Where clause
 */
public class Where
{
	/** Where clause */
	protected Constraint constraint;

	/**
	 * @param constraint Where clause
	 */
	public void setConstraint(Constraint constraint)
	{
		this.constraint = constraint;
	}

	/**
	 * Return Where clause
	 * @return Where clause
	 */
	public Constraint getConstraint()
	{
		return constraint;
	}

	/**
	 * Returns a string that contain the query
	 * @return The query string representation
	 */
	public String toString()
	{
		// A null constraint is printed as "WHERE null".
		return new StringBuffer()
			.append("WHERE ")
			.append(this.getConstraint())
			.toString();
	}

	/**
	 * @param visitor The visitor
	 */
	public void visit(QueryWhereVisitor visitor)
	{
		visitor.visitWhere(this);
		// The where object is visited before its constraint tree. A null constraint throws a
		// NullPointerException here.
		this.constraint.visit(visitor);
	}
}
