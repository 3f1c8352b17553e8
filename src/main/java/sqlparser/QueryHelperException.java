package sqlparser;

/**
 * Checked exception carrying a message and an optional cause
 */
public class QueryHelperException extends Exception
{
  /**
   * The serial version is taken from the class hash code, so it is computed at run time rather
   * than written as a constant.
   */
  static final long serialVersionUID = QueryHelperException.class.hashCode();

  /**
   * @param message The exception message
   * @see Exception#Exception(String)
   */
  public QueryHelperException(String message)
  {
    super(message);
  }
    
  /**
   * @param message The exception message
   * @see Exception#Exception(String, Throwable)
   */
  public QueryHelperException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
