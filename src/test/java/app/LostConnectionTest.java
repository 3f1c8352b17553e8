/*
 * Tests how database failures surface as ApplicationException. One test begins a transaction,
 * kills the library's sessions on the server, and expects the next select in that transaction to
 * fail with error 101. The other builds exceptions directly and checks the error type, message and
 * number derived from them.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvaren.da.DAFactory;
import com.solvaren.da.Select;
import com.solvaren.da.Transaction;
import com.solvaren.db.SolvaRen;
import com.solvaren.exception.ApplicationException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

public class LostConnectionTest {

	@Test
	public void aLostConnectionGives101() throws Exception {
		TestDatabase.start();
		Transaction transaction = DAFactory.getTransaction();
		transaction.begin();
		// Runs after begin, so the connection the transaction already holds is dead when the
		// select executes.
		killTheLibrarysSessions();

		Select select = DAFactory.getSelect(transaction);
		select.setSql("select 1 as one");
		try {
			select.execute();
			fail("a lost connection");
		} catch (ApplicationException e) {
			assertEquals(101, e.getErrorNumber());
		}
	}

	@Test
	public void anSqlErrorOfAClosedConnectionIsFatalAndNoCauseIsNone() {
		// A closed-connection SQLException is expected to give error type 2 and a message starting
		// with the fatal prefix, the code 117008 and the reason.
		ApplicationException e = new ApplicationException(new SQLException("closed", "08003", 17008));
		assertEquals(2, e.getErrorType());
		assertTrue(e.getMessage().startsWith("Fatal DB Exception: SolvaRen-117008: connection closed\n"));
		// With a null cause the given number 1001 is kept.
		assertEquals(1001, new ApplicationException(1001, (Throwable) null).getErrorNumber());
	}

	/** Kills, from a connection of its own, every other session on the test database. */
	private static void killTheLibrarysSessions() throws Exception {
		// A fresh connection from the data source, so the kill loop does not end its own session.
		Connection connection = SolvaRen.getDataSource().getConnection();
		PreparedStatement sessions = connection.prepareStatement(
			"select id from information_schema.processlist where db = ? and id <> connection_id()");
		sessions.setString(1, SolvaRen.getDataSource().getDbName());
		ResultSet ids = sessions.executeQuery();
		PreparedStatement kill = connection.prepareStatement("kill ?");
		while (ids.next()) {
			kill.setLong(1, ids.getLong(1));
			kill.execute();
		}
		// Closing releases the connection used for the kills.
		connection.close();
	}
}
