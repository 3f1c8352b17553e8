/*
 * Deletes rows of a transfer object's entity. When no sql was set, execute builds "delete from
 * <entity>" plus a where clause taken from the first transfer object's condition, or else from its
 * identifier field. It then binds the matching values read from that same object and runs the
 * statement through doExecute, which returns the deleted row count. setTO refuses a transfer
 * object whose class differs from the first one.
 */
package com.solvaren.daimpl;

import com.solvaren.da.Delete;
import com.solvaren.exception.ApplicationException;
import com.solvaren.sql.LogicalCondition;
import com.solvaren.transfer.TransferObject;

import java.util.ArrayList;

public class DeleteImpl extends DataAccessImpl implements Delete {

	static final long serialVersionUID = 1L;

	public DeleteImpl() {
	}

	public DeleteImpl(TransactionImpl aTransaction) {
		super(aTransaction);
	}
	
	/**
	 * Copies only the statement definition; transaction, transfer objects, parameters and
	 * statement id are not carried over.
	 */
	public synchronized DeleteImpl myClone() {
		DeleteImpl del = new DeleteImpl();
		del.setPackageName(this.packageName);
		del.setObjectType(this.objectType);
		del.setName(this.name);
		del.setSql(this.sql);
		return del;
	}

	/**
	 * Builds the sql from the transfer object only when none was set, then sets the where
	 * parameters. Repeated executes bind the where values of that moment.
	 */
	public synchronized Long execute() throws ApplicationException {

		buildSQLString();
		setParametersFromTOs();
		return (Long) super.doExecute(); // the nr of deleted records
	}

	public synchronized void setTO(TransferObject to) throws ApplicationException {

		// Throws 2005 when a second object's class differs from the first; a null argument skips
		// the check.
		if(this.getTO() != null && to != null &&
		!this.getTO().getClass().equals(to.getClass())) {
			throw
			new ApplicationException(2005);
		}
		
		super.setTO(to);
	}

	private void buildSQLString() throws ApplicationException {

		// Sql that was already set, including by a clone, is kept; with neither a condition nor an
		// identifier field the where part is empty and the statement covers every row of the
		// entity.
		if (this.sql == null && this.getTO() != null) {
			String where = getWhereString();
			this.sql = "delete from " + this.objectType + where;
		}
	}

	private void setParametersFromTOs() throws ApplicationException {

		if (this.transferObjects == null || transferObjects.size() == 0) return;
		super.setParameters(getWhereParams());
	}

	/**
	 * Reads only the first transfer object: one value per condition field name in getFieldNames
	 * order, or the identifier value alone, or an empty list.
	 */
	private ArrayList getWhereParams() throws ApplicationException {

		TransferObject to = getTO();
		LogicalCondition cond = to.getWhereCondition();

		ArrayList fieldNames = new ArrayList();
		if (cond != null) {
			fieldNames = cond.getFieldNames();
		}

		ArrayList params = new ArrayList();
		// Like getWhereString: the identifier value only without a condition.
		if (cond != null) {
			for (int i = 0; i < fieldNames.size(); i++) {
				Object objParam = to.getValue((String) fieldNames.get(i));
				params.add(objParam);
			}
		} else if (to.hasIdField()) {
			Object objParam = to.getValue(TransferObject.getIdentifierFieldName());
			params.add(objParam);
		}
		return params;
	}

	private String getWhereString() throws ApplicationException {

		TransferObject to = getTO();
		if(to == null) return "";

		LogicalCondition cond = to.getWhereCondition();

		String where = "";
		if (cond != null) {
			where = " where " + cond.toString();
		} else if (to.hasIdField()) {
			where = " where ";
			String key = TransferObject.getIdentifierFieldName();
			where += " " + key + " = " + "?";
		}
		return where;
	}
}
