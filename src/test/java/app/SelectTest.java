/*
 * Runs selects against the employee rows made once for the class and checks the Result they
 * return. The checks cover its size, reading by position and by page, mapping rows to Employee or
 * to Row, casting a column's type, and running a Select again after end or after a failure.
 * Failures are checked by the error number of the ApplicationException, and each case shows
 * whether it is thrown at execute or only when a row is read.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvaren.da.DAFactory;
import com.solvaren.da.Result;
import com.solvaren.da.Select;
import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.Field;
import com.solvaren.transfer.Row;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

public class SelectTest {

	/** Five employees of department 1 earning 100 to 500, and 150 of department 7. */
	@BeforeClass
	public static void startWithEmployees() throws Exception {
		TestDatabase.start();
		TestDatabase.createEmployeeTable();
		ArrayList employees = new ArrayList();
		for (int i = 1; i <= 5; i++) {
			employees.add(new Employee("e" + i, 1, i * 100));
		}
		for (int i = 1; i <= 150; i++) {
			employees.add(new Employee("p" + i, 7, i));
		}
		TestDatabase.insert(employees);
	}

	@Test
	public void readsTransferObjectsThroughTheResult() throws Exception {
		Select select = DAFactory.getSelect();
		select.setSql("select * from employee where dept = ?");
		select.setParameters(TestDatabase.list(new Integer(1)));
		// The count query gives getSize its value; it selects the same rows as the main query, so
		// the size is 5.
		select.setSqlCount("select id from employee where dept = ?");
		select.setOrderBy(TestDatabase.list("salary desc"));
		select.setResultType(Employee.class);
		Result result = select.execute();

		assertFalse(result.isEmpty());
		assertEquals(5L, result.getSize().longValue());
		// With salary desc the first row is e5 at 500, and getFirstElement leaves the position at
		// 0, so the next read still returns e5.
		assertEquals(new Double(500), ((Employee) result.getFirstElement()).salary);
		assertEquals(0L, result.getPosition());
		assertEquals("e5", ((Employee) result.getNextElement()).name);
		assertEquals(2, result.getNextElements(2).size());
		// Reading one row and then two moves the position from 0 to 3; setting it back to 1 makes
		// the next read the second row, e4.
		assertEquals(3L, result.getPosition());
		result.setPosition(1);
		assertEquals("e4", ((Employee) result.getNextElement()).name);
		assertEquals(5, result.getAllElements().size());
		// Fields follow the column order of select *, so index 1 is name, after id.
		assertEquals("name", ((Field) result.getFields().get(1)).getName());
		result.close();
	}

	@Test
	public void castsAColumnToTheDeclaredFieldType() throws Exception {
		Select select = DAFactory.getSelect();
		select.setSql("select salary, name from employee where name = ?");
		select.setParameters(TestDatabase.list("e1"));
		select.setResultFieldType("salary", BigDecimal.class);
		Result result = select.execute();
		// BigDecimal.equals compares scale as well as value, so the expected value is 100.0, the
		// scale the double column converts to, and 100 would not match.
		assertEquals(new BigDecimal("100.0"), ((Row) result.getNextElement()).getValue("salary"));
		result.close();

		select = DAFactory.getSelect();
		select.setSql("select name from employee where name = ?");
		select.setParameters(TestDatabase.list("e1"));
		select.setResultFieldType("name", Integer.class);
		result = select.execute();
		try {
			// The bad cast surfaces here, when the row is read, not at execute.
			result.getNextElement();
			fail("a string cast to a number");
		} catch (ApplicationException e) {
			assertEquals(1032, e.getErrorNumber());
		}
	}

	@Test
	public void pagesForwardAndBackAfterAFullAndAPartPage() throws Exception {
		Select select = DAFactory.getSelect();
		select.setSql("select id, salary from employee where dept = ?");
		select.setParameters(TestDatabase.list(new Integer(7)));
		select.setOrderBy(TestDatabase.list("salary"));
		Result result = select.execute();
		// With 150 rows and pages of 100, the pages hold salaries 1 to 100 and 101 to 150.
		result.setPageSize(100);

		assertEquals(150L, result.getSize().longValue());
		assertEquals(100, result.getNextElements().size());
		// Right after the first page there is no earlier page, and the call gives null rather than
		// an empty list.
		assertNull(result.getPreviousElements());
		assertEquals(50, result.getNextElements().size());
		// After the part page of 50, the previous page is the full first one, starting at salary
		// 1.
		ArrayList previous = result.getPreviousElements();
		assertEquals(100, previous.size());
		assertEquals(new Double(1), ((Row) previous.get(0)).getValue("salary"));
		result.close();
	}

	@Test
	public void runsAgainWithOtherParametersAfterEnd() throws Exception {
		Select select = DAFactory.getSelect();
		select.setSql("select name from employee where dept = ?");
		select.setParameters(TestDatabase.list(new Integer(1)));
		assertEquals(5L, select.execute().getSize().longValue());
		// end lets the same Select run again with new parameters, and the second run counts the
		// 150 rows of department 7.
		select.end();
		select.setParameters(TestDatabase.list(new Integer(7)));
		Result result = select.execute();
		assertEquals(150L, result.getSize().longValue());
		assertEquals("p", ((String) ((Row) result.getNextElement()).getValue("name")).substring(0, 1));
		select.end();
	}

	@Test
	public void runsAgainAfterAFailedRun() throws Exception {
		// Dropping first makes the first execute fail even if an earlier run left the table
		// behind.
		TestDatabase.run("drop table if exists later");
		Select select = DAFactory.getSelect();
		select.setSql("select a from later");
		try {
			select.execute();
			fail("a table not made yet");
		} catch (ApplicationException e) {
			assertEquals(1003, e.getErrorNumber());
		}
		TestDatabase.run("create table later (a int)", "insert into later values (1)");
		// The same Select, unchanged, succeeds once the table exists, so the failed run left it
		// usable.
		assertEquals(1L, select.execute().getSize().longValue());
		select.end();
	}

	@Test
	public void keepsTheCaseOfTheSql() throws Exception {
		assertEquals("Ann", TestDatabase.value("select 'Ann' as name"));
	}

	@Test
	public void reportsMisuseOfTheResultWithItsErrorNumber() throws Exception {
		Select select = DAFactory.getSelect();
		select.setSql("select id, name from employee");
		select.setResultType(Employee.class);
		Result result = select.execute();
		try {
			// A count below 1 is refused with 2007 before anything is read.
			result.getNextElements(0);
			fail("a count below 1");
		} catch (ApplicationException e) {
			assertEquals(2007, e.getErrorNumber());
		}
		try {
			// The row has only id and name, and mapping it to Employee fails here with 3007, as
			// the case for a field the select lacks.
			result.getNextElement();
			fail("a field the select lacks");
		} catch (ApplicationException e) {
			assertEquals(3007, e.getErrorNumber());
		}
		select.end();
		try {
			// After select.end() the Result can no longer be read, which it reports with 2008.
			result.getNextElement();
			fail("reading after end");
		} catch (ApplicationException e) {
			assertEquals(2008, e.getErrorNumber());
		}
	}

	@Test
	public void failingSqlWithADollarGivesItsApplicationException() throws Exception {
		Select select = DAFactory.getSelect();
		select.setSql("select '$1' from no_such_table");
		try {
			select.execute();
			fail("a missing table");
		} catch (ApplicationException e) {
			assertEquals(1003, e.getErrorNumber());
			// The message must carry the SQL text unchanged, including its $1.
			assertTrue(e.getMessage().contains("select '$1' from no_such_table"));
		}
	}
}
