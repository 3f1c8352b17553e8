/*
 * Checks that statements are cached by SQL text: after end, a second select with the same SQL runs
 * on the statement with the same id, while other SQL gets another.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.solvaren.da.DAFactory;
import com.solvaren.da.Select;
import com.solvaren.daimpl.SelectImpl;
import com.solvaren.exception.ApplicationException;

import org.junit.BeforeClass;
import org.junit.Test;

public class StatementPoolTest {

	@BeforeClass
	public static void start() throws Exception {
		TestDatabase.start();
	}

	@Test
	public void theSameSqlRunAgainReusesTheCachedStatement() throws Exception {
		int first = statementOf("select 1 as one");

		assertEquals(first, statementOf("select 1 as one"));
		assertNotEquals(first, statementOf("select 2 as two"));
	}

	/** The pooled statement a select ran on. */
	private static int statementOf(String sql) throws ApplicationException {
		Select select = DAFactory.getSelect();
		select.setSql(sql);
		select.execute();
		// The id is read before end, so it names the statement this run used.
		int statement = ((SelectImpl) select).getStmtId();
		select.end();
		return statement;
	}
}
