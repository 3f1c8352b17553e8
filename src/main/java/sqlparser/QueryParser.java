/*
 * Turns a query string into a Query tree by recursive descent over a StreamKeywordTokenizer. parse
 * configures the tokenizer and registers every keyword, then parseQuery reads the clauses in the
 * fixed order select, from, where, order by, each method building its own piece of the tree. All
 * methods share the one tokenizer: each reads ahead with nextToken and calls pushBack when a token
 * belongs to the next rule, so each parser leaves the stream just after what it consumed. Syntax
 * errors surface as QueryParserException, an IOException whose message ends with the tokenizer's
 * current token.
 */
package sqlparser;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;

/**
 * Parser SQL like language.
 * Token type -101 marks a keyword, -102 a path.
 */
public class QueryParser
{
	/**
	 * Keyword spellings, registered with the tokenizer in parse and compared against sval by the
	 * parse methods; all are lowercase.
	 */
	protected static final String AND = "and";
	protected static final String AS = "as";
	protected static final String ASC = "asc";
	protected static final String AVG = "avg";
	protected static final String BY = "by";
	protected static final String COUNT = "count";
	protected static final String DESC = "desc";
	protected static final String DISTINCT = "distinct";
	protected static final String FALSE = "false";
	protected static final String FROM = "from";
	protected static final String IN = "in";
	protected static final String LIKE = "like";
	protected static final String LIMIT = "limit";
	protected static final String MAX = "max";
	protected static final String MIN = "min";
	protected static final String NOT = "not";
	protected static final String NULL = "null";
	protected static final String OR = "or";
	protected static final String ORDER = "order";
	protected static final String SELECT = "select";
	protected static final String SUM = "sum";
	protected static final String TRUE = "true";
	protected static final String WHERE = "where";
	/**
	 * Source text for parse; it stays null until setQueryString is called, so that call must come
	 * before parse.
	 */
	protected String queryString = null;

	/**
	 * Create a new instance
	 */
	public QueryParser()
	{
	}

	/**
	 * @param queryString The query text to parse
	 */
	public void setQueryString(String queryString)
	{
		this.queryString = queryString;
	}
	
	/**
	 * Each call builds a fresh tokenizer over the current query string, so one parser can be
	 * reused for several queries by setting a new string between calls.
	 */
	public Query parse() throws IOException
	{
		Query query = null;
		StreamKeywordTokenizer tokenizer = new StreamKeywordTokenizer(new StringReader(this.queryString));
		// resetSyntax clears the default character table so only the classes set below apply;
		// letters and underscore become word characters, and parseNumbers marks digits, '.' and
		// '-' as numeric, which word tokens also run on over, so a path such as a.b stays one
		// word.
		tokenizer.resetSyntax();
		tokenizer.commentChar('#');
		tokenizer.eolIsSignificant(false);
		tokenizer.lowerCaseMode(false);
		tokenizer.parseNumbers();
		tokenizer.quoteChar('"');
		tokenizer.quoteCharVariable('\'');
		tokenizer.slashSlashComments(true);
		tokenizer.slashStarComments(true);
		tokenizer.whitespaceChars(0, ' ');
		tokenizer.wordChars('_', '_');
		tokenizer.wordChars('A', 'Z');
		tokenizer.wordChars('a', 'z');
		// Each clause word is added as a keyword so the parse methods can tell it apart from a
		// field name by TT_KEYWORD; a keyword added to the grammar must also be registered here.
		tokenizer.lowerCaseKeyword(true);
		tokenizer.addKeyword(QueryParser.AND);
		tokenizer.addKeyword(QueryParser.AS);
		tokenizer.addKeyword(QueryParser.ASC);
		tokenizer.addKeyword(QueryParser.AVG);
		tokenizer.addKeyword(QueryParser.BY);
		tokenizer.addKeyword(QueryParser.COUNT);
		tokenizer.addKeyword(QueryParser.DESC);
		tokenizer.addKeyword(QueryParser.DISTINCT);
		tokenizer.addKeyword(QueryParser.FALSE);
		tokenizer.addKeyword(QueryParser.FROM);
		tokenizer.addKeyword(QueryParser.IN);
		tokenizer.addKeyword(QueryParser.LIKE);
		tokenizer.addKeyword(QueryParser.LIMIT);
		tokenizer.addKeyword(QueryParser.MAX);
		tokenizer.addKeyword(QueryParser.MIN);
		tokenizer.addKeyword(QueryParser.NOT);
		tokenizer.addKeyword(QueryParser.NULL);
		tokenizer.addKeyword(QueryParser.OR);
		tokenizer.addKeyword(QueryParser.ORDER);
		tokenizer.addKeyword(QueryParser.SELECT);
		tokenizer.addKeyword(QueryParser.SUM);
		tokenizer.addKeyword(QueryParser.TRUE);
		tokenizer.addKeyword(QueryParser.WHERE);
		query = this.parseQuery(tokenizer);
		return query;
	}
	
	/**
	 * Clauses are read in this order only; a missing select or from yields an empty object, while
	 * a missing where or order by leaves null in the Query.
	 */
	protected Query parseQuery(StreamKeywordTokenizer tokenizer) throws IOException
	{
		Query query = new Query();
		query.setSelect(this.parseSelect(tokenizer));
		query.setFrom(this.parseFrom(tokenizer));
		query.setWhere(this.parseWhere(tokenizer));
		query.setOrderBy(this.parseOrderBy(tokenizer));
		return query;
	}

	protected Select parseSelect(StreamKeywordTokenizer tokenizer) throws IOException
	{
		Select select = new Select();
		// The limit, if any, must come right after select, before any function or distinct.
		if (tokenizer.nextToken() == StreamKeywordTokenizer.TT_KEYWORD && QueryParser.SELECT.equals(tokenizer.sval))
		{
			this.parseSelectLimit(tokenizer, select);
			tokenizer.nextToken();
			// An aggregate takes this branch, e.g. "select count(distinct *)" stores function
			// count, distinct true and the single field "*"; inside the parentheses only one field
			// is read.
			if (tokenizer.ttype == StreamKeywordTokenizer.TT_KEYWORD && QueryParser.COUNT.equals(tokenizer.sval) || QueryParser.MIN.equals(tokenizer.sval) || QueryParser.MAX.equals(tokenizer.sval) || QueryParser.AVG.equals(tokenizer.sval) || QueryParser.SUM.equals(tokenizer.sval))
			{
				select.setFunction(tokenizer.sval);
				tokenizer.nextToken();
				if (tokenizer.ttype == '(')
				{
					tokenizer.nextToken();
					if (tokenizer.ttype == StreamKeywordTokenizer.TT_KEYWORD && QueryParser.DISTINCT.equals(tokenizer.sval))
					{
						select.setDistinct(true);
						tokenizer.nextToken();
					}
					if (tokenizer.ttype == '*')
					{
						select.addField(new FieldPath("*"));
					}
					else
					{
						tokenizer.pushBack();
						this.parseSelectField(tokenizer, select);
					}
					tokenizer.nextToken();
					if (tokenizer.ttype != ')')
					{
						throw QueryParserException.create("Wait for ')'", tokenizer);
					}
				}
			}
			else
			{
				if (tokenizer.ttype == StreamKeywordTokenizer.TT_KEYWORD && QueryParser.DISTINCT.equals(tokenizer.sval))
				{
					select.setDistinct(true);
					tokenizer.nextToken();
				}
				// A star is stored as the path "*" with no alias; any other token is given back so
				// parseSelectField can read it itself.
				if (tokenizer.ttype == '*')
				{
					select.addField(new FieldPath("*"));
				}
				else
				{
					tokenizer.pushBack();
					this.parseSelectField(tokenizer, select);
					// Comma loop: each pass reads one more field, and the final pushBack returns
					// the first non-comma token, usually from, to parseFrom.
					tokenizer.nextToken();
					while (tokenizer.ttype == ',')
					{
						this.parseSelectField(tokenizer, select);
						tokenizer.nextToken();
					}
					tokenizer.pushBack();
				}
			}
		}
		return select;
	}
	
	/**
	 * Reads one field with an optional alias, given either as "as name" or as a bare word right
	 * after the field: "age a" and "age as a" both store age with alias a. Keywords cannot serve
	 * as aliases because they arrive as TT_KEYWORD, not TT_WORD; any other token after the field
	 * is pushed back.
	 */
	protected Select parseSelectField(StreamKeywordTokenizer tokenizer, Select select) throws IOException
	{
		String alias = null;
		String name = null;
		tokenizer.nextToken();
		if (tokenizer.ttype == StreamKeywordTokenizer.TT_WORD || tokenizer.ttype == StreamKeywordTokenizer.TT_VARIABLE)
		{
			name = tokenizer.sval;
		}
		else
		{
			throw QueryParserException.create("Wait for field", tokenizer);
		}
		tokenizer.nextToken();
		if (tokenizer.ttype == StreamKeywordTokenizer.TT_KEYWORD && QueryParser.AS.equals(tokenizer.sval))
		{
			tokenizer.nextToken();
			if (tokenizer.ttype == StreamKeywordTokenizer.TT_WORD)
			{
				alias = tokenizer.sval;
			}
			else
			{
				throw QueryParserException.create("Wait for alias", tokenizer);
			}
		}
		else if (tokenizer.ttype == StreamKeywordTokenizer.TT_WORD)
		{
			alias = tokenizer.sval;
		}
		else
		{
			tokenizer.pushBack();
		}
		select.addField(new FieldPath(name), alias);
		return select;
	}

	/**
	 * Reads "limit first last" as two numbers; nval is a double cast to int, so "limit 2.9 10"
	 * gives first 2 and last 10. A missing number after limit throws "Wait for number"; without
	 * limit the token is pushed back and the Select keeps its defaults.
	 */
	protected Select parseSelectLimit(StreamKeywordTokenizer tokenizer, Select select) throws IOException
	{
		tokenizer.nextToken();
		if (tokenizer.ttype == StreamKeywordTokenizer.TT_KEYWORD && QueryParser.LIMIT.equals(tokenizer.sval))
		{
			if (tokenizer.nextToken() == StreamKeywordTokenizer.TT_NUMBER)
			{
				int number = (int)tokenizer.nval;
				if (tokenizer.nextToken() == StreamKeywordTokenizer.TT_NUMBER)
				{
					select.setLimit(number, (int)tokenizer.nval);
				}
				else
				{
					throw QueryParserException.create("Wait for number", tokenizer);
				}
			}
			else
			{
				throw QueryParserException.create("Wait for number", tokenizer);
			}
		}
		else
		{
			tokenizer.pushBack();
		}
		return select;
	}

	/**
	 * Returns an empty From when the from keyword is absent, and gives the token back.
	 */
	protected From parseFrom(StreamKeywordTokenizer tokenizer) throws IOException
	{
		From from = new From();
		if (tokenizer.nextToken() == StreamKeywordTokenizer.TT_KEYWORD && QueryParser.FROM.equals(tokenizer.sval))
		{
			this.parseFromSource(tokenizer, from);
			tokenizer.nextToken();
			while (tokenizer.ttype == ',')
			{
				this.parseFromSource(tokenizer, from);
				tokenizer.nextToken();
			}
			tokenizer.pushBack();
		}
		else
		{
			tokenizer.pushBack();
		}
		return from;
	}

	/**
	 * Same grammar as parseSelectField applied to a from source: a word or variable name, then an
	 * optional alias given with or without as, both passed to From.addSource.
	 */
	protected From parseFromSource(StreamKeywordTokenizer tokenizer, From from) throws IOException
	{
		String name = null;
		String alias = null;
		tokenizer.nextToken();
		if (tokenizer.ttype == StreamKeywordTokenizer.TT_WORD || tokenizer.ttype == StreamKeywordTokenizer.TT_VARIABLE)
		{
			name = tokenizer.sval;
		}
		else
		{
			throw QueryParserException.create("Wait for field", tokenizer);
		}
		tokenizer.nextToken();
		if (tokenizer.ttype == StreamKeywordTokenizer.TT_KEYWORD && QueryParser.AS.equals(tokenizer.sval))
		{
			tokenizer.nextToken();
			if (tokenizer.ttype == StreamKeywordTokenizer.TT_WORD)
			{
				alias = tokenizer.sval;
			}
			else
			{
				throw QueryParserException.create("Wait for alias", tokenizer);
			}
		}
		else if (tokenizer.ttype == StreamKeywordTokenizer.TT_WORD)
		{
			alias = tokenizer.sval;
		}
		else
		{
			tokenizer.pushBack();
		}
		from.addSource(name, alias);
		return from;
	}

	/**
	 * A Where is created only when the where keyword is present; otherwise the token is pushed
	 * back and null returned.
	 */
	protected Where parseWhere(StreamKeywordTokenizer tokenizer) throws IOException
	{
		Where where = null;
		if (tokenizer.nextToken() == StreamKeywordTokenizer.TT_KEYWORD && QueryParser.WHERE.equals(tokenizer.sval))
		{
			where = new Where();
			where.setConstraint(this.parseWhereOr(tokenizer));
		}
		else
		{
			tokenizer.pushBack();
		}
		return where;
	}

	/**
	 * Lowest precedence level: or binds looser than and, which binds looser than not. Chains fold
	 * to the left, so "a=1 or b=2 or c=3" becomes or(or(a=1, b=2), c=3).
	 */
	protected Constraint parseWhereOr(StreamKeywordTokenizer tokenizer) throws IOException
	{
		Constraint left = null;
		Constraint pivot = null;
		Constraint right = null;
		left = this.parseWhereAnd(tokenizer);
		while (tokenizer.nextToken() == StreamKeywordTokenizer.TT_KEYWORD && QueryParser.OR.equals(tokenizer.sval))
		{
			right = this.parseWhereAnd(tokenizer);
			pivot = new Constraint();
			pivot.setOperator(QueryParser.OR);
			pivot.setLeftOperand(left);
			pivot.setRightOperand(right);
			left = pivot;
		}
		// The token that ended the loop is not an or, so it goes back to the caller, such as the
		// ')' check in parseWhereConstraint or parseOrderBy.
		tokenizer.pushBack();
		return left;
	}

	protected Constraint parseWhereAnd(StreamKeywordTokenizer tokenizer) throws IOException
	{
		Constraint left = null;
		Constraint constraint = null;
		Constraint right = null;
		left = this.parseWhereNot(tokenizer);
		// Same left fold one level down, so "a=1 and b=2 or c=3" parses as or(and(a=1, b=2), c=3).
		while (tokenizer.nextToken() == StreamKeywordTokenizer.TT_KEYWORD && QueryParser.AND.equals(tokenizer.sval))
		{
			right = this.parseWhereNot(tokenizer);
			constraint = new Constraint();
			constraint.setOperator(QueryParser.AND);
			constraint.setLeftOperand(left);
			constraint.setRightOperand(right);
			left = constraint;
		}
		tokenizer.pushBack();
		return left;
	}

	/**
	 * not applies to exactly one constraint, a comparison or a parenthesized group, and the
	 * resulting Constraint has only a right operand. Two nots in a row reach parseWhereValue and
	 * fail with "Wait for value".
	 */
	protected Constraint parseWhereNot(StreamKeywordTokenizer tokenizer) throws IOException
	{
		Constraint constraint = null;
		if (tokenizer.nextToken() == StreamKeywordTokenizer.TT_KEYWORD && QueryParser.NOT.equals(tokenizer.sval))
		{
			constraint = this.parseWhereConstraint(tokenizer);
			Constraint where = new Constraint();
			where.setOperator(QueryParser.NOT);
			where.setRightOperand(constraint);
			return where;
		}
		else
		{
			tokenizer.pushBack();
		}
		constraint = this.parseWhereConstraint(tokenizer);
		return constraint;
	}

	/**
	 * A leading '(' always opens a nested or-expression, so a value list can only appear to the
	 * right of an operator, as in "x in (1, 2)". Otherwise value, operator and value form one
	 * Constraint.
	 */
	protected Constraint parseWhereConstraint(StreamKeywordTokenizer tokenizer) throws IOException
	{
		Object left = null;
		Object right = null;
		String operator = null;
		Constraint constraint = null;
		tokenizer.nextToken();
		if (tokenizer.ttype == '(')
		{
			constraint = this.parseWhereOr(tokenizer);
			tokenizer.nextToken();
			if (tokenizer.ttype != ')')
			{
				throw QueryParserException.create("Wait for ')'", tokenizer);
			}
		}
		else
		{
			tokenizer.pushBack();
			left = this.parseWhereValue(tokenizer);
			operator = this.parseWhereOperator(tokenizer);
			right = this.parseWhereValue(tokenizer);
			constraint = new Constraint();
			constraint.setOperator(operator);
			constraint.setLeftOperand(left);
			constraint.setRightOperand(right);
		}
		return constraint;
	}

	/**
	 * The result is one of "=", "<", "<=", ">", ">=", "!=", "like", "in", "not like" or "not in".
	 * A token after '<' or '>' that is not '=' is pushed back, so "<>" yields "<" and then fails
	 * in parseWhereValue on '>'.
	 */
	protected String parseWhereOperator(StreamKeywordTokenizer tokenizer) throws IOException
	{
		String operator = "";
		tokenizer.nextToken();
		if (tokenizer.ttype == '=')
		{
			operator = "=";
			return operator;
		}
		else if (tokenizer.ttype == '<')
		{
			operator = "<";
			if (tokenizer.nextToken() == '=')
			{
				operator += "=";
			}
			else
			{
				tokenizer.pushBack();
			}
			return operator;
		}
		else if (tokenizer.ttype == '>')
		{
			operator = ">";
			if (tokenizer.nextToken() == '=')
			{
				operator += "=";
			}
			else
			{
				tokenizer.pushBack();
			}
			return operator;
		}
		else if (tokenizer.ttype == '!')
		{
			// '!' must be followed by '='; otherwise control falls through to the throw at the
			// end.
			if (tokenizer.nextToken() == '=')
			{
				operator = "!=";
				return operator;
			}
		}
		else if (tokenizer.ttype == StreamKeywordTokenizer.TT_KEYWORD)
		{
			// After not the operator starts as "not " and the next token must be like or in;
			// anything else ends in "Wait for operator".
			if (QueryParser.NOT.equals(tokenizer.sval))
			{
				operator = "not ";
				tokenizer.nextToken();
			}
			if (tokenizer.ttype == StreamKeywordTokenizer.TT_KEYWORD)
			{
				if (QueryParser.LIKE.equals(tokenizer.sval))
				{
					operator += QueryParser.LIKE;
					return operator;
				}
				else if (QueryParser.IN.equals(tokenizer.sval))
				{
					operator += QueryParser.IN;
					return operator;
				}
			}
		}
		throw QueryParserException.create("Wait for operator", tokenizer);
	}

	/**
	 * Maps one token to an operand: words and variables to FieldPath, numbers to Double, '?' to
	 * QMark, quoted text to its String, true and false to Boolean, and the null keyword to a Java
	 * null.
	 */
	protected Object parseWhereValue(StreamKeywordTokenizer tokenizer) throws IOException
	{
		tokenizer.nextToken();
		if (tokenizer.ttype == StreamKeywordTokenizer.TT_VARIABLE || tokenizer.ttype == StreamKeywordTokenizer.TT_WORD)
		{
			return new FieldPath(tokenizer.sval);
		}
		else if (tokenizer.ttype == StreamKeywordTokenizer.TT_NUMBER)
		{
			// parseNumbers yields every number as a double, so "3" becomes 3.0.
			return new Double(tokenizer.nval);
		}
		else if (tokenizer.ttype == '?')
		{
			return new QMark();
		}
		else if (tokenizer.ttype == '"')
		{
			return tokenizer.sval;
		}
		else if (tokenizer.ttype == StreamKeywordTokenizer.TT_KEYWORD && QueryParser.TRUE.equals(tokenizer.sval))
		{
			return Boolean.TRUE;
		}
		else if (tokenizer.ttype == StreamKeywordTokenizer.TT_KEYWORD && QueryParser.FALSE.equals(tokenizer.sval))
		{
			return Boolean.FALSE;
		}
		else if (tokenizer.ttype == StreamKeywordTokenizer.TT_KEYWORD && QueryParser.NULL.equals(tokenizer.sval))
		{
			return null;
		}
		else if (tokenizer.ttype == '(')
		{
			tokenizer.nextToken();
			if (tokenizer.ttype == StreamKeywordTokenizer.TT_KEYWORD && QueryParser.SELECT.equals(tokenizer.sval))
			{
				tokenizer.pushBack();
				throw QueryParserException.create("sub select in not allready supported", tokenizer);
			}
			else
			{
				tokenizer.pushBack();
				// A parenthesized list is read recursively, element by element, until no comma
				// follows, and kept in a HashSet, so duplicates collapse and order is lost: "(2,
				// 1, 2)" gives a set holding 1.0 and 2.0. Elements may themselves be lists.
				HashSet list = new HashSet();
				do
				{
					list.add(this.parseWhereValue(tokenizer));
					tokenizer.nextToken();
				}
				while (tokenizer.ttype == ',');
				if (tokenizer.ttype == ')')
				{
					return list;
				}
				else
				{
					throw QueryParserException.create("Wait for and list char ')'", tokenizer);
				}
			}
		}
		else
		{
			throw QueryParserException.create("Wait for value", tokenizer);
		}
	}

	/**
	 * Returns null when there is no order keyword; order must be followed by by and at least one
	 * field, each with an optional direction, so "order by a desc, b" adds a descending and b
	 * ascending.
	 */
	protected OrderBy parseOrderBy(StreamKeywordTokenizer tokenizer) throws IOException
	{
		OrderBy orderBy = null;
		if (tokenizer.nextToken() == StreamKeywordTokenizer.TT_KEYWORD && QueryParser.ORDER.equals(tokenizer.sval))
		{
			tokenizer.nextToken();
			if (tokenizer.ttype == StreamKeywordTokenizer.TT_KEYWORD && QueryParser.BY.equals(tokenizer.sval))
			{
				orderBy = new OrderBy();
				tokenizer.nextToken();
				if (tokenizer.ttype == StreamKeywordTokenizer.TT_WORD || tokenizer.ttype == StreamKeywordTokenizer.TT_VARIABLE)
				{
					orderBy.addField(new FieldPath(tokenizer.sval), this.parseOrderByAscDesc(tokenizer));
					tokenizer.nextToken();
					while (tokenizer.ttype == ',')
					{
						tokenizer.nextToken();
						if (tokenizer.ttype == StreamKeywordTokenizer.TT_WORD || tokenizer.ttype == StreamKeywordTokenizer.TT_VARIABLE)
						{
							orderBy.addField(new FieldPath(tokenizer.sval), this.parseOrderByAscDesc(tokenizer));
						}
						else
						{
							throw QueryParserException.create("Wait for field", tokenizer);
						}
						tokenizer.nextToken();
					}
				}
				else
				{
					throw QueryParserException.create("Wait for field", tokenizer);
				}
			}
			else
			{
				throw QueryParserException.create("Wait for order by", tokenizer);
			}
		}
		else
		{
			tokenizer.pushBack();
		}
		return orderBy;
	}

	/**
	 * Direction defaults to ascending; only an asc or desc keyword is consumed, and any other
	 * token is pushed back.
	 */
	protected boolean parseOrderByAscDesc(StreamKeywordTokenizer tokenizer) throws IOException
	{
		boolean asc = true;
		tokenizer.nextToken();
		if (tokenizer.ttype == StreamKeywordTokenizer.TT_KEYWORD 
			&& (QueryParser.ASC.equals(tokenizer.sval) || QueryParser.DESC.equals(tokenizer.sval)))
		{
			asc = QueryParser.ASC.equals(tokenizer.sval);
		}
		else
		{
			tokenizer.pushBack();
		}
		return asc;
	}
}
