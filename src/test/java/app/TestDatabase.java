package app;

import com.solvaren.da.DAFactory;
import com.solvaren.da.Insert;
import com.solvaren.da.Result;
import com.solvaren.da.Select;
import com.solvaren.da.Transaction;
import com.solvaren.da.Update;
import com.solvaren.db.DataSource;
import com.solvaren.db.SolvaRen;
import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.Field;
import com.solvaren.transfer.Row;

import java.util.ArrayList;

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

	/** Inserts the transfer objects in a transaction of their own. */
	public static ArrayList insert(ArrayList transferObjects) throws ApplicationException {
		Transaction transaction = DAFactory.getTransaction();
		transaction.begin();
		Insert insert = DAFactory.getInsert(transaction);
		insert.setTOs(transferObjects);
		insert.execute();
		insert.end();
		transaction.commit();
		transaction.end();
		return transferObjects;
	}

	/** A new, empty table employee (see Employee). */
	public static void createEmployeeTable() throws ApplicationException {
		run("drop table if exists employee",
			"create table employee (id bigint auto_increment primary key, name varchar(50),"
				+ " dept int, salary double, bonus double, hired datetime)");
	}

	/** The one value the select with these parameters returns. */
	public static Object value(String sql, Object... parameters) throws ApplicationException {
		Select select = DAFactory.getSelect();
		select.setSql(sql);
		ArrayList list = new ArrayList();
		for (Object parameter : parameters) {
			list.add(parameter);
		}
		select.setParameters(list);
		Result result = select.execute();
		Row row = (Row) result.getNextElement();
		result.close();
		return row.getValue(((Field) row.getFields().get(0)).getName());
	}
}
