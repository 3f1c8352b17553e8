package app;

import com.solvaren.da.DAFactory;
import com.solvaren.da.Transaction;
import com.solvaren.da.Update;
import com.solvaren.db.DataSource;
import com.solvaren.db.SolvaRen;
import com.solvaren.exception.ApplicationException;

/**
 * The local database of the tests (system properties db.host, db.port, db.name, db.user,
 * db.password) and the few steps every test class takes through the library.
 */
public class TestDatabase {

	public static DataSource dataSource() {
		return new DataSource("test",
			System.getProperty("db.host", "localhost"),
			Integer.parseInt(System.getProperty("db.port", "3306")),
			System.getProperty("db.name", "test"),
			System.getProperty("db.user", "root"),
			System.getProperty("db.password", ""));
	}

	/** Starts the library on the local database without the pools' debug output. */
	public static void start() throws ApplicationException {
		SolvaRen.setDataSource(dataSource(), false);
		SolvaRen.start();
	}

	/** Runs statements such as create table in a transaction of their own. */
	public static void run(String... sqls) throws ApplicationException {
		Transaction transaction = DAFactory.getTransaction();
		transaction.begin();
		for (String sql : sqls) {
			Update update = DAFactory.getUpdate(transaction);
			update.setSql(sql);
			update.execute();
			update.end();
		}
		transaction.commit();
		transaction.end();
	}
}
