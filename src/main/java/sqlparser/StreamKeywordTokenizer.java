package sqlparser;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.HashSet;

/**
 * StreamTokenizer that gives keywords the token type -101 and strings quoted with the variable
 * quote character the token type -102.
 */
public class StreamKeywordTokenizer extends StreamTokenizer
{
	/**
	 * StreamTokenizer's own codes run from -1 to -4 and character tokens are non-negative, so
	 * these two never collide with them.
	 */
	public static final int TT_KEYWORD = -101;
	public static final int TT_VARIABLE = -102;

	protected HashSet keywords = new HashSet();
	protected boolean lowerCaseKeyword = false;
	protected int variableQuote = -1;

	/**
	 * @param reader The characters to read
	 */
	public StreamKeywordTokenizer(Reader reader)
	{
		super(reader);
	}

	/**
	 * @param keyword A word that is read as a keyword
	 */
	public void addKeyword(String keyword)
	{
		// The case rule in force when the keyword is added is the one applied; keywords added
		// before lowerCaseKeyword(true) stay as given.
		this.keywords.add(this.lowerCaseKeyword ? keyword.toLowerCase() : keyword);
	}

	/**
	 * Set before the keywords are added: keywords then match in any case and are returned in
	 * lower case.
	 * @param lowerCase True to match keywords in any case
	 */
	public void lowerCaseKeyword(boolean lowerCase)
	{
		this.lowerCaseKeyword = lowerCase;
	}

	/**
	 * @param c The character that quotes a variable name, as quoteChar quotes a string
	 */
	public void quoteCharVariable(int c)
	{
		this.variableQuote = c;
		// quoteChar makes a quoted text come back with the quote character as type and the text in
		// sval; nextToken then retypes it.
		this.quoteChar(c);
	}

	public int nextToken() throws IOException
	{
		super.nextToken();
		if (this.ttype == StreamTokenizer.TT_WORD)
		{
			String word = this.lowerCaseKeyword ? this.sval.toLowerCase() : this.sval;
			if (this.keywords.contains(word))
			{
				// sval holds the lower-case form, so "SELECT" comes back as "select" when keywords
				// are case-insensitive.
				this.sval = word;
				this.ttype = StreamKeywordTokenizer.TT_KEYWORD;
			}
		}
		else if (this.ttype == this.variableQuote)
		{
			this.ttype = StreamKeywordTokenizer.TT_VARIABLE;
		}
		return this.ttype;
	}

	public String toString()
	{
		if (this.ttype == StreamKeywordTokenizer.TT_KEYWORD || this.ttype == StreamKeywordTokenizer.TT_VARIABLE)
		{
			return "Token[" + this.sval + "], line " + this.lineno();
		}
		return super.toString();
	}
}
