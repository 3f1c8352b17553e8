/*
 * Runs data accesses defined by name in XML definition files, each found through a table name, an
 * access name and a class instead of SQL in the code. The test covers insert, update, select,
 * procedure, function and delete definitions. It also checks that the file is chosen by the class
 * given, and the errors for an invalid file and an unknown output parameter type. The file name is
 * shared state of XMLDAReader, so each check that changes it restores da.xml in finally.
 */
package app;

import static app.TestDatabase.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.staff.StaffDAO;

import com.solvaren.da.DAFactory;
import com.solvaren.da.Delete;
import com.solvaren.da.Function;
import com.solvaren.da.Insert;
import com.solvaren.da.Procedure;
import com.solvaren.da.Result;
import com.solvaren.da.Select;
import com.solvaren.da.Transaction;
import com.solvaren.da.Update;
import com.solvaren.daimpl.XMLDAReader;
import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.Row;

import org.junit.BeforeClass;
import org.junit.Test;

public class XmlDefinitionTest {

	@BeforeClass
	public static void startWithEmployeesAndRoutines() throws Exception {
		TestDatabase.start();
		TestDatabase.createEmployeeTable();
		TestDatabase.createRoutines();
	}

	@Test
	public void runsEachKindOfDataAccessDefinedInDaXml() throws Exception {
		Transaction transaction = DAFactory.getTransaction();
		transaction.begin();
		Insert insert = DAFactory.getInsert(transaction, "employee", "add", getClass());
		insert.setParameters(list("Ann", new Integer(3), new Double(100)));
		insert.execute();
		insert.end();
		Update update = DAFactory.getUpdate(transaction, "employee", "raise", getClass());
		update.setParameters(list(new Double(50), new Integer(3)));
		// Ann starts at salary 100 in department 3; the raise with 50 brings her to the 150 the
		// select below reads.
		assertEquals(1L, update.execute().longValue());
		update.end();
		transaction.commit();

		Select select = DAFactory.getSelect("employee", "byDept", getClass());
		select.setParameters(list(new Integer(3)));
		Result result = select.execute();
		assertEquals(1L, result.getSize().longValue());
		assertEquals(new Double(150), ((Row) result.getNextElement()).getValue("salary"));
		result.close();

		Procedure procedure = DAFactory.getProcedure(transaction, "employee", "report", getClass());
		procedure.setParameters(list(new Integer(3)));
		// execute returns 1, the employee count of department 3, where Ann is the only employee.
		assertEquals(new Integer(1), procedure.execute());
		procedure.end();
		Function function = DAFactory.getFunction(transaction, "employee", "annual", getClass());
		function.setParameters(list(new Double(150)));
		function.execute();
		// annual returns salary * 12, so 150 gives 1800.
		assertEquals(new Double(1800), function.getFunctionResult());
		Delete delete = DAFactory.getDelete(transaction, "employee", "removeDept", getClass());
		delete.setParameters(list(new Integer(3)));
		assertEquals(1L, delete.execute().longValue());
		delete.end();
		transaction.commit();
		transaction.end();
	}

	@Test
	public void theNearestPackagesFileWins() throws Exception {
		assertEquals("outer", which(getClass()));
		// The same access name resolves to different definitions depending on the class passed:
		// one for app, another for app.staff.
		assertEquals("inner", which(StaffDAO.class));
	}

	@Test
	public void rejectsAnInvalidFileAndAnUnknownOutputParamType() throws Exception {
		try {
			XMLDAReader.setDADefFileName("invalid.xml");
			DAFactory.getSelect("employee", "notDeclared", getClass());
			fail("an invalid da file");
		} catch (ApplicationException e) {
			assertEquals(2010, e.getErrorNumber());
		} finally {
			XMLDAReader.setDADefFileName("da.xml");
		}
		try {
			XMLDAReader.setDADefFileName("badtype.xml");
			// No transaction is given, so the 2011 comes from reading the definition alone.
			DAFactory.getProcedure(null, "employee", "misspelled", getClass());
			fail("an unknown output param type");
		} catch (ApplicationException e) {
			assertEquals(2011, e.getErrorNumber());
		} finally {
			XMLDAReader.setDADefFileName("da.xml");
		}
	}

	private static Object which(Class startClass) throws ApplicationException {
		Select select = DAFactory.getSelect("employee", "which", startClass);
		Result result = select.execute();
		Object which = ((Row) result.getNextElement()).getValue("which");
		result.close();
		return which;
	}
}
