package app.staff;

import app.Employee;

import com.solvaren.da.Result;
import com.solvaren.da.Transaction;
import com.solvaren.dao.DataAccessObjectImpl;
import com.solvaren.exception.ApplicationException;

import java.util.ArrayList;

/**
 * A caller's DAO for the table employee; its selects are in the da.xml beside it.
 */
public class StaffDAO extends DataAccessObjectImpl {

	public StaffDAO(Transaction transaction) {
		super(transaction);
	}

	public Result findAllByName() throws ApplicationException {
		ArrayList order = new ArrayList();
		// The order list holds column names of employee, so "name" must match that table's column.
		order.add("name");
		return findAll("employee", Employee.class, order);
	}

	public Employee findByName(String name) throws ApplicationException {
		// The cast relies on Employee.class being passed as the result type.
		return (Employee) findByFieldName("employee", "name", name, Employee.class);
	}
}
