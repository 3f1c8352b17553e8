/*
 * Drives StaffDAO, bound to one Transaction, through table creation, inserts, an update, finds,
 * deletes, and calls of a procedure and a function. The class only starts the library, and each
 * test builds the tables it needs.
 */
package app.staff;

import static app.TestDatabase.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import app.Employee;
import app.TestDatabase;

import com.solvaren.da.DAFactory;
import com.solvaren.da.Function;
import com.solvaren.da.Procedure;
import com.solvaren.da.Result;
import com.solvaren.da.Transaction;
import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.Row;

import org.junit.BeforeClass;
import org.junit.Test;

public class DaoTest {

	@BeforeClass
	public static void start() throws Exception {
		TestDatabase.start();
	}

	@Test
	public void writesAndFindsRowsThroughTheDao() throws Exception {
		Transaction transaction = DAFactory.getTransaction();
		transaction.begin();
		StaffDAO dao = new StaffDAO(transaction);
		// The table is dropped and made anew through the DAO, so this test doesn't depend on rows
		// left by other classes.
		dao.dropTable("if exists employee");
		dao.createTable("create table " + TestDatabase.EMPLOYEE_TABLE);
		Employee ann = (Employee) dao.insert(new Employee("Ann", 1, 100));
		dao.insert(list(new Employee("Bob", 1, 200), new Employee("Cid", 2, 300)));
		ann.setValueModified("salary", new Double(110));
		assertEquals(1L, dao.update(ann).longValue());

		assertEquals(new Double(110), dao.findByName("Ann").salary);
		assertEquals(3, dao.findAllByName().getAllElements().size());
		Result all = dao.find("employee", "all");
		assertEquals("Ann", ((Row) all.getFirstElement()).getValue("name"));
		all.close();
		// With parameter 150, Bob at 200 and Cid at 300 remain, and salary desc puts Cid first.
		Result rich = dao.find("employee", "rich", "select * from employee where salary > ?", null,
			list(new Double(150)), list("salary desc"), Employee.class, null, false);
		assertEquals("Cid", ((Employee) rich.getNextElement()).name);
		rich.close();

		assertEquals(1L, dao.delete(ann).longValue());
		// After Ann is deleted, Bob and Cid remain, so deleteAll removes 2.
		assertEquals(2L, dao.deleteAll("employee").longValue());
		// The commit comes before the count because value runs its own select outside this
		// transaction.
		transaction.commit();
		assertEquals(0L, ((Number) TestDatabase.value("select count(*) from employee")).longValue());
		dao.dropTable("employee");
		transaction.end();
	}

	@Test
	public void callsProceduresAndFunctionsThroughTheDao() throws Exception {
		TestDatabase.createEmployeeTable();
		TestDatabase.createRoutines();
		TestDatabase.insert(list(new Employee("Ann", 4, 100)));
		Transaction transaction = DAFactory.getTransaction();
		transaction.begin();
		StaffDAO dao = new StaffDAO(transaction);

		Procedure procedure = dao.executeProcedure("employee", "report", null, "staff_report",
			list(new Integer(4)), list("INTEGER"));
		// Ann is the only employee of department 4, so the INTEGER output is 1.
		assertEquals(list(new Integer(1)), procedure.getOutputParams());
		procedure.end();
		Function function = dao.executeFunction("employee", "annual", null, "annual",
			list(new Double(10)), "DOUBLE");
		// annual returns the salary times 12, so 10 gives 120.
		assertEquals(new Double(120), function.getFunctionResult());
		dao.dropProcedure("staff_report");
		dao.dropFunction("annual");
		transaction.end();
	}

	@Test
	public void findOfASelectNoDaXmlDefinesGives1031() throws Exception {
		try {
			// The error comes from find itself, with no transaction, for an access name that has
			// no definition.
			new StaffDAO(null).find("employee", "undefined");
			fail("an undefined select");
		} catch (ApplicationException e) {
			assertEquals(1031, e.getErrorNumber());
		}
	}
}
