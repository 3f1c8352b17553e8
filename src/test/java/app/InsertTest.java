/*
 * Tests inserts on one employee table created once for the whole class. Rows are never deleted
 * between tests, so each test uses names of its own: Ann to Cid, Dan and Eve, row0 onward. After
 * each insert the test reads ids back by name with idOf and checks them against the id the insert
 * wrote into the transfer object.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvaren.da.DAFactory;
import com.solvaren.da.Insert;
import com.solvaren.da.Transaction;
import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.Row;

import java.util.ArrayList;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

public class InsertTest {

	@BeforeClass
	public static void startWithEmployees() throws Exception {
		TestDatabase.start();
		TestDatabase.createEmployeeTable();
	}

	@Test
	public void insertsOneAndABatchWithTheirGeneratedKeys() throws Exception {
		Employee ann = new Employee("Ann", 1, 100);
		// A fixed instant, so the value read back can be compared with equals.
		Date hired = new Date(1700000000000L);
		ann.setValueModified("hired", hired);
		ArrayList batch = new ArrayList();
		batch.add(new Employee("Bob", 1, 200));
		batch.add(new Employee("Cid", 2, 300));

		Transaction transaction = DAFactory.getTransaction();
		transaction.begin();
		Insert insert = DAFactory.getInsert(transaction);
		insert.setTO(ann);
		insert.execute();
		insert.end();
		// A second Insert in the same transaction takes the batch through setTOs, and each object
		// gets its own generated key.
		insert = DAFactory.getInsert(transaction);
		insert.setTOs(batch);
		insert.execute();
		insert.end();
		transaction.commit();
		transaction.end();

		assertEquals(ann.id, idOf("Ann"));
		assertEquals(hired, TestDatabase.value("select hired from employee where id = ?", ann.id));
		assertEquals(((Employee) batch.get(0)).id, idOf("Bob"));
		assertEquals(((Employee) batch.get(1)).id, idOf("Cid"));
	}

	@Test
	public void anInsertRunAgainInsertsOnlyItsNewTransferObject() throws Exception {
		Employee dan = new Employee("Dan", 3, 100);
		// Eve has only a name set, yet still gets a generated id.
		Employee eve = new Employee();
		eve.setValueModified("name", "Eve");
		Transaction transaction = DAFactory.getTransaction();
		transaction.begin();
		Insert insert = DAFactory.getInsert(transaction);
		insert.setTO(dan);
		insert.execute();
		// The same Insert runs again with another object; the count of 2 below shows Dan was not
		// inserted twice.
		insert.setTO(eve);
		insert.execute();
		insert.end();
		transaction.commit();
		transaction.end();

		assertEquals(2L, ((Number) TestDatabase.value("select count(*) from employee where name in (?, ?)", "Dan", "Eve")).longValue());
		assertEquals(eve.id, idOf("Eve"));
	}

	@Test
	public void batchOfMoreThanTenThousandRowsGetsTheirOwnKeys() throws Exception {
		ArrayList batch = new ArrayList();
		// 10005 rows pass 10000, and the checked indexes 10001 and 10004 lie beyond that boundary.
		for (int i = 0; i < 10005; i++) {
			batch.add(new Employee("row" + i, 5, i));
		}
		TestDatabase.insert(batch);

		assertEquals(((Employee) batch.get(0)).id, idOf("row0"));
		assertEquals(((Employee) batch.get(10001)).id, idOf("row10001"));
		assertEquals(((Employee) batch.get(10004)).id, idOf("row10004"));
	}

	@Test
	public void rejectsATransferObjectWithoutEntityAndAnEmptyList() throws Exception {
		// The transaction is never begun, because both checks fail in the setters before any
		// execute.
		Insert insert = DAFactory.getInsert(DAFactory.getTransaction());
		try {
			insert.setTO(new Row());
			fail("a transfer object without entity");
		} catch (ApplicationException e) {
			assertEquals(2001, e.getErrorNumber());
		}
		try {
			insert.setTOs(new ArrayList());
			fail("an empty list");
		} catch (ApplicationException e) {
			assertEquals(2000, e.getErrorNumber());
		}
	}

	private static Long idOf(String name) throws ApplicationException {
		// Casts to Long, the type the bigint id column comes back as here.
		return (Long) TestDatabase.value("select id from employee where name = ?", name);
	}
}
