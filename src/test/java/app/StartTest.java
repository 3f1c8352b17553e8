/*
 * Checks the library's start on the test database. A data access before start is refused with
 * 2012, start prints its demo-mode notice, and a union select returns two Rows before end stops
 * the library. The first check holds only in a JVM where no other test has started the library
 * yet.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvaren.da.DAFactory;
import com.solvaren.da.Result;
import com.solvaren.da.Select;
import com.solvaren.db.SolvaRen;
import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.Row;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.Test;

public class StartTest {

	@Test
	public void startsOnMariaDbAfterAnEarlyDataAccessAndSelectsRows() throws Exception {
		Select early = DAFactory.getSelect();
		early.setSql("select 1 as id");
		try {
			early.execute();
			fail("a data access before start");
		} catch (ApplicationException e) {
			assertEquals(2012, e.getErrorNumber());
		}

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer only around start and restored in finally, so a
		// failing start can't leave test output captured.
		System.setOut(new PrintStream(printed, true));
		try {
			TestDatabase.start();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("demo mode with a maximal count of 500 data access operations"));
		assertTrue(SolvaRen.isStarted());
		assertTrue(SolvaRen.isOfTypeMySql());

		Select select = DAFactory.getSelect();
		select.setSql("select 1 as id, 'ann' as name union all select 2, 'bob'");
		Result result = select.execute();
		ArrayList rows = result.getAllElements();
		result.close();
		assertEquals(2, rows.size());
		Row bob = (Row) rows.get(1);
		assertEquals(2, ((Number) bob.getValue("id")).intValue());
		// Looking up NAME finds the column named name, so field lookup ignores case.
		assertEquals("bob", bob.getValue("NAME"));

		SolvaRen.end();
		assertFalse(SolvaRen.isStarted());
	}
}
