/*
 * Parses query strings with QueryParser and checks the resulting tree in two ways: by walking it
 * with a recording visitor, and by the text its select and where parts print back. A rejected
 * query is checked by the exact message of its QueryParserException, which names what the parser
 * expected and the token it found.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import sqlparser.Constraint;
import sqlparser.DefaultQueryVisitor;
import sqlparser.FieldPath;
import sqlparser.From;
import sqlparser.OrderBy;
import sqlparser.Query;
import sqlparser.QueryParser;
import sqlparser.QueryParserException;
import sqlparser.Select;

public class QueryParserTest {

	/** Writes down what it visits, walking the where clause depth first. */
	static class Recorder extends DefaultQueryVisitor {
		/**
		 * Sorted, so the select check doesn't depend on the order in which fields are visited; the
		 * visit order of everything else is kept in visited.
		 */
		TreeSet selected = new TreeSet();
		ArrayList visited = new ArrayList();

		public void visitSelectField(Select select, FieldPath path, String alias) {
			selected.add(path + " as " + alias);
		}
		public void visitFromSource(From from, String source, String alias) {
			visited.add("from " + source + " " + alias);
		}
		public void visitWhereAnd(Constraint constraint, Object left, Object right) {
			visited.add("and");
			((Constraint) left).visit(this);
			((Constraint) right).visit(this);
		}
		public void visitWhereOr(Constraint constraint, Object left, Object right) {
			visited.add("or");
			((Constraint) left).visit(this);
			((Constraint) right).visit(this);
		}
		public void visitWhereNot(Constraint constraint, Object operand) {
			visited.add("not");
			((Constraint) operand).visit(this);
		}
		public void visitWhereEqual(Constraint constraint, Object left, Object right) {
			visited.add(left + " = " + right);
		}
		public void visitWhereLike(Constraint constraint, Object left, Object right) {
			visited.add(left + " like " + right);
		}
		public void visitWhereIn(Constraint constraint, Object left, Object right) {
			// Copying the set into a TreeSet sorts it, so the query's IN (2, 1) is recorded as
			// [1.0, 2.0].
			visited.add(left + " in " + new TreeSet((Set) right));
		}
		public void visitOrderByField(OrderBy orderBy, FieldPath path, boolean asc) {
			visited.add("order by " + path + (asc ? " asc" : " desc"));
		}
	}

	@Test
	public void parsesAQueryAndWalksIt() throws Exception {
		QueryParser parser = new QueryParser();
		parser.setQueryString("SELECT 'e.name' AS n, salary FROM employee e"
			+ " WHERE ('e.dept' = 1 OR name LIKE \"A%\") AND NOT bonus IN (2, 1) AND id = ?"
			+ " ORDER BY salary DESC, name");
		Recorder recorder = new Recorder();
		parser.parse().visit(recorder);

		// A field without AS records its alias as null, and the quotes around e.name are not part
		// of the path.
		assertEquals("[e.name as n, salary as null]", recorder.selected.toString());
		// Numbers come back as doubles (1 as 1.0). The two leading ands show that AND groups from
		// the left, as ((or AND not) AND id = ?), with NOT taking only the IN test. A bare ORDER
		// BY field is recorded as ascending.
		assertEquals(Arrays.asList("from employee e", "and", "and", "or", "e.dept = 1.0", "name like A%",
			"not", "bonus in [1.0, 2.0]", "id = ?", "order by salary desc", "order by name asc"), recorder.visited);
	}

	@Test
	public void keepsTheSelectedFieldsInOrderAndAWhereAfterThem() throws Exception {
		QueryParser parser = new QueryParser();
		parser.setQueryString("select f, e, d, c, b, a, name as x, name as y where id = ?");
		Query query = parser.parse();

		// Fields print back in query order, with the duplicate name kept under its two aliases and
		// keywords uppercased; a where is accepted with no from.
		assertEquals("SELECT f, e, d, c, b, a, name AS x, name AS y", query.getSelect().toString());
		assertEquals("WHERE id = ?", query.getWhere().toString());
	}

	@Test
	public void aBadQueryNamesTheTokenFound() throws Exception {
		assertRejected("select from employee", "Wait for field find Token[from], line 1");
		assertRejected("select name from employee where name ~ 1", "Wait for operator find Token['~'], line 1");
	}

	private static void assertRejected(String query, String message) throws Exception {
		QueryParser parser = new QueryParser();
		parser.setQueryString(query);
		try {
			// fail throws an AssertionError, not a QueryParserException, so an accepted query
			// falls through the catch and fails the test.
			parser.parse();
			fail("a bad query: " + query);
		} catch (QueryParserException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
