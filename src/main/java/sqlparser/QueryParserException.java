package sqlparser;

import java.io.IOException;
import java.io.StreamTokenizer;

/**
 * Exception thrown when query parsing fails
 */
public class QueryParserException extends IOException
{
	/**
	 * The serial version is fixed, so another JVM reads the serialized form back.
	 */
	static final long serialVersionUID = 1L;

	/**
	 * @param message Exception message
	 */
	public QueryParserException(String message)
	{
		super(message);
	}

	/**
	 * The tokenizer's toString is appended so that the message shows the token that caused the
	 * failure.
	 */
	public static QueryParserException create(String message, StreamTokenizer tokenizer)
	{
		return new QueryParserException(message + " find " + tokenizer);
	}
}
