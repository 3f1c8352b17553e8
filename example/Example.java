/*
 * Runs one write-then-read cycle. The data source is set and the library started before any
 * factory call. One transaction then drops and recreates the table and inserts two employees
 * through the DAO, and it is committed before it is ended. A Select made outside that transaction
 * reads the rows back as Employee objects. The result is closed before the library is ended.
 */
package example;

import com.solvaren.da.DAFactory;
import com.solvaren.da.Result;
import com.solvaren.da.Select;
import com.solvaren.da.Transaction;
import com.solvaren.dao.DataAccessObjectImpl;
import com.solvaren.db.DataSource;
import com.solvaren.db.SolvaRen;
import com.solvaren.transfer.TransferObject;

import java.util.ArrayList;

/**
 * A caller of SolvaRen: starts it on the local MariaDB, creates a table through a DAO, inserts two
 * employees and reads them back.
 */
public class Example {

	/** One row of the table example_employee. */
	public static class Employee extends TransferObject {
		public Long id;
		public String name;
		public Double salary;

		public Employee() {
			// Ties every instance to the table; an insert needs this entity, and InsertTest
			// expects error 2001 for a Row that has none.
			setEntity("example_employee");
		}
	}

	/** The caller's DAO. */
	public static class EmployeeDAO extends DataAccessObjectImpl {
		public EmployeeDAO(Transaction transaction) {
			super(transaction);
		}
	}

	public static void main(String[] args) throws Exception {
		SolvaRen.setDataSource(new DataSource("example", "localhost", 3306, "test", "root", ""), false);
		SolvaRen.start();

		Transaction transaction = DAFactory.getTransaction();
		transaction.begin();
		EmployeeDAO dao = new EmployeeDAO(transaction);
		dao.dropTable("if exists example_employee");
		dao.createTable("create table example_employee"
			+ " (id bigint auto_increment primary key, name varchar(50), salary double)");
		ArrayList employees = new ArrayList();
		employees.add(employee("Ann", 3100));
		employees.add(employee("Bob", 2900));
		dao.insert(employees);
		transaction.commit();
		transaction.end();

		Select select = DAFactory.getSelect();
		select.setSql("select * from example_employee order by name");
		select.setResultType(Employee.class);
		Result result = select.execute();
		Employee employee;
		// Each row becomes a new Employee whose public fields are filled from the columns of the
		// same lower-case name. getNextElement returns null once no row is left, which ends the
		// loop, so Ann prints before Bob.
		while ((employee = (Employee) result.getNextElement()) != null) {
			System.out.println(employee.id + " " + employee.name + " " + employee.salary);
		}
		result.close();
		SolvaRen.end();
	}

	private static Employee employee(String name, double salary) throws Exception {
		Employee employee = new Employee();
		// id stays unset, so the auto_increment column generates it.
		employee.setValueModified("name", name);
		employee.setValueModified("salary", salary);
		return employee;
	}
}
