package sqlparser;

/**
 * Checked exception carrying a message and an optional cause
 */
public class QueryHelperException extends Exception
{
  /**
   * The serial version is written as a constant, so another JVM reads the serialized form back.
   */
  static final long serialVersionUID = 1L;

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
