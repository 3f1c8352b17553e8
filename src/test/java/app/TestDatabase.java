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
import java.util.Arrays;

/**
 * The local database of the tests (system properties db.host, db.port, db.name, db.user,
 * db.password) and the few steps every test class takes through the library.
 */
public class TestDatabase {

	/** A lock wait fails after 20 seconds instead of holding up the run. */
	public static DataSource dataSource() {
		// Defaults are localhost:3306, database test, user root and an empty password. Any of them
		// can be set with -D.
		DataSource dataSource = new DataSource("test",
			System.getProperty("db.host", "localhost"),
			Integer.parseInt(System.getProperty("db.port", "3306")),
			System.getProperty("db.name", "test"),
			System.getProperty("db.user", "root"),
			System.getProperty("db.password", ""));
		// This runs on each new connection of the pool.
		dataSource.addConnectionInitSQLString("set session lock_wait_timeout = 20");
		return dataSource;
	}

	/** Starts the library on the local database without the pools' debug output. */
	public static void start() throws ApplicationException {
		SolvaRen.setDataSource(dataSource(), false);
		SolvaRen.start();
	}

	/** Runs statements such as create table in a transaction of their own. */
	public static void run(String... sqls) throws ApplicationException {
		// All statements commit together at the end. An exception from one leaves before commit
		// and end.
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
		// Returns the list it was given, so callers can read the inserted objects from it.
		return transferObjects;
	}

	/** The table employee (see Employee), as create table takes it. */
	public static final String EMPLOYEE_TABLE = "employee (id bigint auto_increment primary key,"
		+ " name varchar(50), dept int, salary double, bonus double, hired datetime)";

	/** A new, empty table employee. */
	public static void createEmployeeTable() throws ApplicationException {
		run("drop table if exists employee", "create table " + EMPLOYEE_TABLE);
	}

	/**
	 * The procedure staff_report(in dept, out count), whose results are the department's names
	 * and its top salary, and the function annual(salary).
	 */
	public static void createRoutines() throws ApplicationException {
		// The procedure has one out parameter, the count, and two result sets.
		run("drop procedure if exists staff_report",
			"drop function if exists annual",
			"create procedure staff_report(in d int, out n int) begin"
				+ " select count(*) into n from employee where dept = d;"
				+ " select name from employee where dept = d order by name;"
				+ " select max(salary) as top from employee where dept = d; end",
			"create function annual(salary double) returns double deterministic return salary * 12");
	}

	/** The one value the select with these parameters returns. */
	public static Object value(String sql, Object... parameters) throws ApplicationException {
		Select select = DAFactory.getSelect();
		select.setSql(sql);
		select.setParameters(list(parameters));
		Result result = select.execute();
		Row row = (Row) result.getNextElement();
		result.close();
		return row.getValue(((Field) row.getFields().get(0)).getName());
	}

	public static ArrayList list(Object... values) {
		// A copy, because Arrays.asList is fixed size and callers add to the list.
		return new ArrayList(Arrays.asList(values));
	}
}
