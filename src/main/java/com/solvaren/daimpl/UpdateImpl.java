package com.solvaren.daimpl;

import com.solvaren.da.Update;
import com.solvaren.exception.ApplicationException;
import com.solvaren.sql.LogicalCondition;
import com.solvaren.transfer.TransferObject;

import java.util.ArrayList;

/**
 * Builds and executes an SQL update statement for a TransferObject.
 * <p>
 * Only the modified fields of the TO are set. The rows to update are
 * selected by the TO's where condition, which allows updating multiple rows;
 * without a where condition the identifier field is used.</p>
 * <p>
 * myClone returns another instance of this impl with the same settings.</p>
 */
public class UpdateImpl extends DataAccessImpl implements Update {
	static final long serialVersionUID = 1L;
	/** The sql last built from the TO; sql set otherwise is kept as it is. */
	private String builtSql;

	public UpdateImpl() {	}

	/**
	 * Constructor with a transaction.
	 *
	 * @param a_transaction the transaction passed on to the superclass.
	 */
	public UpdateImpl(TransactionImpl a_transaction) {
		super(a_transaction);
	}

	/**
	 * Copies the settings and any SQL already built. The TO and the transaction are not carried
	 * over.
	 */
	public UpdateImpl myClone() {
		UpdateImpl another_da = new UpdateImpl();

		another_da.setPackageName(packageName);
		another_da.setObjectType(objectType);
		another_da.setName(name);
		another_da.setSql(sql);

		return another_da;
	}

	/**
	 * Builds the update SQL string if not yet set, adds the parameters from
	 * the TO and executes the statement.
	 * @throws ApplicationException exception
	 * @return the result of the execution, or null if the TO has no modified fields.
	 */
	public synchronized Long execute() throws ApplicationException {
		TransferObject to = getTO();
		if (to != null) {
			if (!to.hasModifiedFields()) {
				// No statement is executed when there is nothing to set.
				return null;
			}
		}

		setTOsDBFields(); 
		buildSQLString();
		setParametersFromTOs();
		Long rowCount = (Long) super.doExecute();

		// Once values are marked unmodified, the next execute returns null until a field changes
		// again.
		setTOValuesUnmodified();

		return rowCount;
	}

	public synchronized void setTO(TransferObject to) throws ApplicationException {
		// A TO of a different class than the current one is rejected.
		if (getTO() != null && to != null && !getTO().getClass().equals(to.getClass())) {
			throw new ApplicationException(2005);
		}

		//Early validation
		String objectName = to.getEntity();
		if (objectName == null || objectName.length() == 0) {
			throw new ApplicationException(2001);
		}
		// The entity name becomes the table name in the built SQL.
		objectType = objectName;
		packageName = to.getClass().getPackage().getName();
		super.setTO(to);
	}

	/** 
	* Builds the update SQL string.<br/>
	* This represents the basic structure of a SQL of
	* <CODE>"UPDATE tablename SET a = ?, b = ?, c = ? WHERE id = ?"</CODE>
	* Only the modified fields of the TransferObject are set.
	*/
	private void buildSQLString() throws ApplicationException {
		// SQL given by the caller is kept. SQL built here is built again at each execution from
		// the modified fields of that moment, because parameters are bound by position.
		if (sql != null && !sql.equals(builtSql)) return;

		TransferObject to = getTO();
		// Nothing to build without a TO or without modified fields.
		if (to == null) return;
		if (!to.hasModifiedFields()) return;
		String usageBuff = "";

		ArrayList modifiedValues = to.getModifiedFieldNames();
		for (int f=0; f < modifiedValues.size() ;f++) {
			String field = (String) modifiedValues.get(f);
			usageBuff += field + " = ?,";
		}
		if (!usageBuff.equals("")) {
			// Removes the trailing comma, for example "a = ?,b = ?," becomes "a = ?,b = ?".
			usageBuff = usageBuff.substring(0, usageBuff.length()-1);
		}
		String where_string = getWhereString();
		// With modified fields a and b and no where condition, this gives "update <entity> set a =
		// ?,b = ? where  <id> = ?".
		setBuiltSql("update " + objectType + " set " + usageBuff + where_string);
		builtSql = sql;
	}

	private void setParametersFromTOs() throws ApplicationException {
		TransferObject to = getTO();
		if (to == null) return;

		if (!to.hasModifiedFields()) return;
		ArrayList parameters = new ArrayList();
		ArrayList modifiedValues = to.getModifiedFieldNames();

		for (int f=0; f < modifiedValues.size() ;f++) {
			String field = (String) modifiedValues.get(f);
			// The value is read at execution time, so it reflects the TO's current state.
			Object value = to.getValue(field);
			//Null values are added as well.
			parameters.add(value);
		}
		// Parameters must follow the placeholder order of the SQL: the SET values first, then the
		// where values. They replace those of an earlier execution.
		parameters.addAll(getWhereParams());
		super.setParameters(parameters);
	}

	/**
	 * Gets the fields of the where clause and returns the list of their values.
	 * Without a where condition, the identifier field's value is used.
	 */
	private ArrayList getWhereParams() throws ApplicationException {
		TransferObject to = getTO();
		LogicalCondition logical = to.getWhereCondition();
		ArrayList fields = new ArrayList();
		if (logical != null) {
			fields = logical.getFieldNames();
		}

		// Get parameter values
		ArrayList values = new ArrayList();
		// Values are added in the order of the condition's field names, which must match the
		// placeholders in logical.toString(). Without a where condition, only the identifier value
		// is used, as in getWhereString.
		if (logical != null) {
			for (int field_i = 0; field_i < fields.size(); field_i++) {
				String field = (String)fields.get(field_i);
				values.add(to.getValue(field));
			}
		} else if (to.hasIdField()) {
			String id_field = TransferObject.getIdentifierFieldName();
			values.add(to.getValue(id_field));
		}

		return values;
	}

	/**
	 * Returns the SQL where clause, built from the where condition
	 * or, without one, from the identifier field.
	 */
	private String getWhereString() {
		TransferObject to = getTO();
		LogicalCondition logical = to.getWhereCondition();
		String whereString = "";
		if (logical != null) {
			whereString = " where " + logical.toString();
		}
		else if (to.hasIdField()) {
			whereString = " where ";
			String id_field = TransferObject.getIdentifierFieldName();
			whereString += " " + id_field + " = ?";
		}

		return whereString;
	}
}
