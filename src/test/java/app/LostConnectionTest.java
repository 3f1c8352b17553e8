package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvaren.da.DAFactory;
import com.solvaren.da.Select;
import com.solvaren.da.Transaction;
import com.solvaren.db.SolvaRen;
import com.solvaren.exception.ApplicationException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

public class LostConnectionTest {

	@Test
	public void aLostConnectionGives101() throws Exception {
		TestDatabase.start();
		Transaction transaction = DAFactory.getTransaction();
		transaction.begin();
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

	/** Kills, from a connection of its own, every other session on the test database. */
	private static void killTheLibrarysSessions() throws Exception {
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
		connection.close();
	}
}
