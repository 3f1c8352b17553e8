/*
 * Checks how a Transaction bounds inserts and selects on the employee table. It covers what commit
 * and rollback keep, what happens when the transaction was never begun, and that a failing select
 * leaves the transaction open for its caller to roll back. Each check counts rows through
 * TestDatabase.value, which runs outside the transaction.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvaren.da.DAFactory;
import com.solvaren.da.Insert;
import com.solvaren.da.Select;
import com.solvaren.da.Transaction;
import com.solvaren.exception.ApplicationException;

import org.junit.BeforeClass;
import org.junit.Test;

public class TransactionTest {

	@BeforeClass
	public static void startWithEmployees() throws Exception {
		TestDatabase.start();
		TestDatabase.createEmployeeTable();
	}

	@Test
	public void commitKeepsAndRollbackUndoes() throws Exception {
		Transaction transaction = DAFactory.getTransaction();
		transaction.begin();
		insert(transaction, "kept");
		transaction.commit();
		// The transaction stays usable after commit, and this second insert falls in a new unit
		// that rollback then undoes.
		insert(transaction, "undone");
		transaction.rollback();
		transaction.end();

		assertEquals(1L, count("kept"));
		assertEquals(0L, count("undone"));
	}

	@Test
	public void dataAccessInATransactionNotBegunGives2002() throws Exception {
		try {
			insert(DAFactory.getTransaction(), "never");
			fail("a transaction not begun");
		} catch (ApplicationException e) {
			assertEquals(2002, e.getErrorNumber());
		}
	}

	@Test
	public void failedSelectLeavesTheTransactionToItsCaller() throws Exception {
		Transaction transaction = DAFactory.getTransaction();
		transaction.begin();
		insert(transaction, "dropped");
		Select select = DAFactory.getSelect(transaction);
		select.setSql("select * from no_such_table");
		for (int run = 1; run <= 2; run++) {
			try {
				select.execute();
				// Running the failing select twice shows that the first failure neither ended the
				// transaction nor broke the select; both runs give 1003.
				fail("a select of a missing table");
			} catch (ApplicationException e) {
				assertEquals(1003, e.getErrorNumber());
			}
		}
		transaction.rollback();
		transaction.end();

		assertEquals(0L, count("dropped"));
	}

	private static void insert(Transaction transaction, String name) throws ApplicationException {
		Insert insert = DAFactory.getInsert(transaction);
		insert.setTO(new Employee(name, 1, 100));
		insert.execute();
		insert.end();
	}

	private static long count(String name) throws ApplicationException {
		return ((Number) TestDatabase.value("select count(*) from employee where name = ?", name)).longValue();
	}
}
