package app;

import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.TransferObject;

import java.util.Date;

/**
 * A caller's transfer object: one row of the table employee.
 */
public class Employee extends TransferObject {
	/**
	 * Public fields match the columns of employee; each one needs a column in a result read into
	 * this class.
	 */
	public Long id;
	public String name;
	public Integer dept;
	public Double salary;
	public Double bonus;
	public Date hired;

	public Employee() {
		setEntity("employee");
	}

	/** A new employee whose name, department and salary are to be inserted. */
	public Employee(String name, int dept, double salary) throws ApplicationException {
		this();
		// Only name, dept and salary are set; id and hired stay null until set or read.
		setValueModified("name", name);
		setValueModified("dept", new Integer(dept));
		setValueModified("salary", new Double(salary));
	}
}
