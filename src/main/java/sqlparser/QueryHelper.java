/*
 * An empty abstract class whose body declares no members at all.
 */
package sqlparser;

public abstract class QueryHelper {

}
