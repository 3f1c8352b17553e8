/*
 * Tests stored routines through the data access API on one shared dataset. Three employees of
 * department 8 with salaries 300, 100 and 200 are inserted once before both tests, after the
 * routines are created. Each test begins its own transaction, sets the routine name, parameters
 * and output types, executes, and only then reads outputs and results.
 */
package app;

import static app.TestDatabase.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvaren.da.CallResult;
import com.solvaren.da.DAFactory;
import com.solvaren.da.Function;
import com.solvaren.da.Procedure;
import com.solvaren.da.Result;
import com.solvaren.da.Transaction;
import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.Row;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

public class CallTest {

	@BeforeClass
	public static void startWithEmployeesAndRoutines() throws Exception {
		TestDatabase.start();
		TestDatabase.createEmployeeTable();
		TestDatabase.createRoutines();
		// The rows go in as Cid, Ann, Bob, so the Ann expected first below comes from the
		// routine's ordering, not from insertion order.
		TestDatabase.insert(list(new Employee("Cid", 8, 300), new Employee("Ann", 8, 100), new Employee("Bob", 8, 200)));
	}

	@Test
	public void procedureGivesItsOutputParamAndTwoResults() throws Exception {
		Transaction transaction = DAFactory.getTransaction();
		transaction.begin();
		Procedure procedure = DAFactory.getProcedure(transaction);
		procedure.setProcedureName("staff_report");
		procedure.setParameters(list(new Integer(8)));
		// Output types are given by name, as DBTypes maps "INTEGER" to java.sql.Types.INTEGER.
		procedure.setOutputParamTypes(list("INTEGER"));
		procedure.execute();

		// 3 matches the three department-8 employees inserted above.
		assertEquals(list(new Integer(3)), procedure.getOutputParams());
		// Call results are numbered from 1.
		CallResult names = procedure.getResult(1);
		ArrayList rows = names.getAllElements();
		assertEquals(3, rows.size());
		assertEquals("Ann", ((Row) rows.get(0)).getValue("name"));
		// Positioning is refused on a call result with error 2006.
		try {
			((Result) names).setPosition(1);
			fail("setPosition on a call result");
		} catch (ApplicationException e) {
			assertEquals(2006, e.getErrorNumber());
		}
		// 300 is the highest of 100, 200 and 300, returned as a Double.
		assertEquals(new Double(300), ((Row) procedure.getResult(2).getNextElement()).getValue("top"));
		procedure.end();
		transaction.end();
	}

	@Test
	public void functionGivesItsResult() throws Exception {
		Transaction transaction = DAFactory.getTransaction();
		transaction.begin();
		Function function = DAFactory.getFunction(transaction);
		function.setFunctionName("annual");
		function.setParameters(list(new Double(100)));
		function.setOutputParamType("DOUBLE");

		// 1200 is 12 × 100; execute returns the function result and getFunctionResult returns it
		// again.
		assertEquals(new Double(1200), function.execute());
		assertEquals(new Double(1200), function.getFunctionResult());
		transaction.end();
	}
}
