package sqlparser;

/**
 * Receives the ordering clause first, then one call for each sort field.
 */
public interface QueryOrderByVisitor
{
	/**
	 * Called on OrderBy object
	 * @param object OrderBy object
	 */
	public void visitOrderBy(OrderBy object);

	/**
	 * Called on each field into an OrderBy object
	 * @param object Parent OrderBy object
	 * @param field The sort field
	 * @param asc True for ascending order
	 */
	public void visitOrderByField(OrderBy object, FieldPath field, boolean asc);
}
