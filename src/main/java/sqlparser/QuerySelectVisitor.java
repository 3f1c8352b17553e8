package sqlparser;

/**
 * Select visits follow this order: select, limit, at most one function, distinct, then each field.
 */
public interface QuerySelectVisitor
{
	/**
	 * Called on Select object
	 * @param object Select object
	 */
	public void visitSelect(Select object);

	/**
	 * Called on Select object when [first, last] are defined
	 * @param object Select object
	 * @param first Index of first estimated record
	 * @param last Index of last estimated record
	 */
	public void visitSelectLimit(Select object, int first, int last);

	/**
	 * Called on Select object when distinct field list is defined
	 * @param object Select object
	 */
	public void visitSelectDistinct(Select object);

	/**
	 * Called on Select object that estimate the count of records resulting from the evaluation of the where clause
	 * @param object Select object
	 */
	public void visitSelectCount(Select object);

	/**
	 * Called on Select object that estimate the max value of selected fields
	 * @param object Select object
	 */
	public void visitSelectMax(Select object);

	/**
	 * Called on Select object that estimate the min value of selected fields
	 * @param object Select object
	 */
	public void visitSelectMin(Select object);

	/**
	 * Called on Select object that estimate the sum of values of selected fields
	 * @param object Select object
	 */
	public void visitSelectSum(Select object);

	/**
	 * Called on Select object that estimate the average of values of selected fields
	 * @param object Select object
	 */
	public void visitSelectAvg(Select object);

	/**
	 * Called on each Select object field
	 * @param object Parent select object
	 * @param field Select field name
	 * @param alias Select field alias
	 */
	public void visitSelectField(Select object, FieldPath field, String alias);
}
