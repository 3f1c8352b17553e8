/*
 * Checks how Update and Delete choose their rows from a transfer object: by its id, or by a where
 * condition built from ComparisonCondition and LogicalCondition. Only values set through
 * setValueModified are written. A comparison with a null value compares its field against the
 * object's own value of that field, as the expected counts show. Most checks go through write,
 * which wraps one update or delete in its own committed transaction.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvaren.da.DAFactory;
import com.solvaren.da.Delete;
import com.solvaren.da.Transaction;
import com.solvaren.da.Update;
import com.solvaren.exception.ApplicationException;
import com.solvaren.sql.ComparisonCondition;
import com.solvaren.sql.LogicalCondition;
import com.solvaren.transfer.Row;
import com.solvaren.transfer.TransferObject;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

public class UpdateDeleteTest {

	@BeforeClass
	public static void startWithEmployees() throws Exception {
		TestDatabase.start();
		TestDatabase.createEmployeeTable();
	}

	@Test
	public void updatesByIdOnlyTheModifiedFields() throws Exception {
		Employee ann = (Employee) insert(new Employee("Ann", 1, 100)).get(0);
		// A plain field assignment doesn't mark the field modified, so the update leaves the
		// stored name as Ann.
		ann.name = "not written";
		ann.setValueModified("salary", new Double(150));

		assertEquals(1L, update(ann).longValue());
		assertEquals(new Double(150), TestDatabase.value("select salary from employee where id = ?", ann.id));
		assertEquals("Ann", TestDatabase.value("select name from employee where id = ?", ann.id));
	}

	@Test
	public void updatesByConditionWithAnOrInParentheses() throws Exception {
		ArrayList rows = insert(new Employee("a", 2, 100), new Employee("b", 3, 100),
			new Employee("c", 2, 900), new Employee("d", 4, 100));
		// set bonus where (dept = 2 or name = 'b') and salary < 500
		Employee change = new Employee();
		change.setValueModified("bonus", new Double(10));
		change.dept = new Integer(2);
		change.name = "b";
		change.salary = new Double(500);
		// Traced over the four rows: a (dept 2, salary 100) and b (name b, salary 100) match. c
		// fails salary < 500 with 900, and d matches neither side of the OR, which gives 2.
		change.setWhereCondition(new LogicalCondition(
			new LogicalCondition(condition("dept", ComparisonCondition.EQUALS), LogicalCondition.OR,
				condition("name", ComparisonCondition.EQUALS)),
			LogicalCondition.AND, condition("salary", ComparisonCondition.LESSTHAN)));

		assertEquals(2L, update(change).longValue());
		// c was left out, so its bonus is still the null it was inserted with.
		assertEquals(null, TestDatabase.value("select bonus from employee where id = ?", ((Employee) rows.get(2)).id));
	}

	@Test
	public void updatesByConditionBetweenTwoFields() throws Exception {
		Employee low = new Employee("low", 5, 100);
		low.setValueModified("bonus", new Double(200));
		Employee high = new Employee("high", 5, 300);
		high.setValueModified("bonus", new Double(20));
		// insert fills in the ids, and the check below reads low's id.
		insert(low, high);
		// set dept = 6 where bonus > salary
		Employee change = new Employee();
		change.setValueModified("dept", new Integer(6));
		change.setWhereCondition(new LogicalCondition(
			new ComparisonCondition("bonus", ComparisonCondition.GREATERTHAN, "salary"), LogicalCondition.EMPTY, null));

		assertEquals(1L, update(change).longValue());
		assertEquals(new Integer(6), TestDatabase.value("select dept from employee where id = ?", low.id));
	}

	@Test
	public void rejectsATransferObjectOfAnotherClass() throws Exception {
		Update update = DAFactory.getUpdate(DAFactory.getTransaction());
		update.setTO(new Employee());
		try {
			// The Update took Employee at the first setTO, so a Row, of another class, is refused
			// with 2005, even though no transaction was begun.
			update.setTO(new Row());
			fail("a transfer object of another class");
		} catch (ApplicationException e) {
			assertEquals(2005, e.getErrorNumber());
		}
	}

	@Test
	public void deletesByIdAndByCondition() throws Exception {
		ArrayList rows = insert(new Employee("x", 7, 100), new Employee("y", 7, 100), new Employee("z", 7, 100));
		Employee byCondition = new Employee();
		byCondition.name = "x";
		byCondition.setWhereCondition(new LogicalCondition(
			condition("name", ComparisonCondition.EQUALS), LogicalCondition.EMPTY, null));

		// z goes by id and x by the name condition, which leaves y as the one row of department 7.
		assertEquals(1L, delete((Employee) rows.get(2)).longValue());
		assertEquals(1L, delete(byCondition).longValue());
		assertEquals(1L, ((Number) TestDatabase.value("select count(*) from employee where dept = ?", new Integer(7))).longValue());
	}

	@Test
	public void anUpdateOrDeleteRunAgainBindsTheValuesOfThatRun() throws Exception {
		ArrayList rows = insert(new Employee("Eve", 9, 100), new Employee("Fay", 9, 100));
		Employee eve = (Employee) rows.get(0);
		Transaction transaction = DAFactory.getTransaction();
		transaction.begin();
		Update update = DAFactory.getUpdate(transaction);
		update.setTO(eve);
		eve.setValueModified("salary", new Double(150));
		assertEquals(1L, update.execute().longValue());
		eve.setValueModified("name", "Eva");
		// The second run writes the name marked after the first run, binding the values current at
		// that execute; the salary of 150 stays from the first run.
		assertEquals(1L, update.execute().longValue());
		update.end();
		// The same transaction is committed here and again after the deletes, so it stays open
		// across commits until end.
		transaction.commit();
		assertEquals("Eva 150", TestDatabase.value("select concat(name, ' ', salary) from employee where id = ?", eve.id));

		Delete delete = DAFactory.getDelete(transaction);
		delete.setTO(eve);
		assertEquals(1L, delete.execute().longValue());
		// Pointing eve at Fay's id makes the second delete remove Fay, so no row of department 9
		// remains.
		eve.id = ((Employee) rows.get(1)).id;
		assertEquals(1L, delete.execute().longValue());
		delete.end();
		transaction.commit();
		transaction.end();
		assertEquals(0L, ((Number) TestDatabase.value("select count(*) from employee where dept = ?", new Integer(9))).longValue());
	}

	private static ComparisonCondition condition(String field, int operator) {
		return new ComparisonCondition(field, operator, null);
	}

	private static ArrayList insert(Employee... employees) throws ApplicationException {
		// The cast passes the employees as the varargs array itself rather than as a single
		// element.
		return TestDatabase.insert(TestDatabase.list((Object[]) employees));
	}

	private static Long update(TransferObject to) throws ApplicationException {
		return write(to, false);
	}

	private static Long delete(TransferObject to) throws ApplicationException {
		return write(to, true);
	}

	/** Updates or deletes by the transfer object in a transaction of its own. */
	private static Long write(TransferObject to, boolean delete) throws ApplicationException {
		Transaction transaction = DAFactory.getTransaction();
		transaction.begin();
		Long count;
		if (delete) {
			Delete deletion = DAFactory.getDelete(transaction);
			deletion.setTO(to);
			count = deletion.execute();
			deletion.end();
		} else {
			Update update = DAFactory.getUpdate(transaction);
			update.setTO(to);
			count = update.execute();
			update.end();
		}
		transaction.commit();
		transaction.end();
		return count;
	}
}
