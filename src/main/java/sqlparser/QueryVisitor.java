package sqlparser;

/**
 * Called once on the Query object.
 */
public interface QueryVisitor
{
	/**
	 * Called on Query object
	 * @param object Query object
	 */
	public void visitQuery(Query object);
}
