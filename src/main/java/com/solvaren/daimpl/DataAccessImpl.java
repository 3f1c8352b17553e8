/*
 * Base for every statement type (select, insert, update, delete, procedure, function) run through
 * the DBSession from HomeFactory inside a TransactionImpl. The first doExecute asks the session
 * for a statement id and registers the statement with its transaction. From then on the statement
 * is held until end() hands it back to the session and clears the id, the executed flag and the
 * transaction. Before each session call, check() requires a started transaction and non-empty sql,
 * and asks the transaction to reconnect. Parameters are kept as a list of parameter lists, one per
 * row, and transfer objects supply the entity and package name.
 */
package com.solvaren.daimpl;

import com.solvaren.da.DataAccess;
import com.solvaren.da.Function;
import com.solvaren.da.Procedure;
import com.solvaren.exception.ApplicationException;
import com.solvaren.session.DBSession;
import com.solvaren.session.HomeFactory;
import com.solvaren.transfer.Field;
import com.solvaren.transfer.TransferObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

public abstract class DataAccessImpl implements DataAccess, Serializable {

	static final long serialVersionUID = 1L;
	protected static final String DELIMITER = ".";
	/**
	 * getIdentifier joins a connection part, this marker and the sql with DELIMITER, e.g.
	 * "-1.$$$$$.select 1" for a select in a query transaction.
	 */
	protected static final String DELIMITER_TRANSACTION = "$$$$$";
	protected static final String QUERY_TRANSACTION_NAME = "-1";
	/**
	 * Used as the package name of the internal select built by getFields.
	 */
	protected static final String DA_PACKAGE_NAME = DataAccessImpl.class.getPackage().getName();

	protected TransactionImpl transaction;
	/**
	 * -1 means no statement is held; doExecute sets it on the first run, and end() and fatal
	 * reconnect failures in check() reset it.
	 */
	protected int stmtId = -1;
	protected long appId = -1;
	protected String packageName; // package
	protected String objectType; // table/view/synonym
	protected String name; // name of da function
	/**
	 * Each element is one parameter list; setParameters replaces the whole list with a single
	 * entry, addParameters appends, and more than one entry makes an InsertImpl a batch.
	 */
	protected ArrayList parametersList; // ArrayList(.) list of parameter values
	protected String sql; // sql statement
	/**
	 * Filled by setTO; the first element is what getTO returns.
	 */
	protected ArrayList transferObjects; // ArrayList(TO); sole/first/only TO
	protected boolean isExecuted = false;

	public DataAccessImpl() {
	}

	public synchronized long getAppId() {
		return this.appId;
	}

	public synchronized void setAppId(long appId) {
		this.appId = appId;
	}

	public DataAccessImpl(TransactionImpl transaction) {
		this.transaction = transaction;
	}

	/**
	 * Does nothing unless a statement is held, so a second call is harmless; check() runs first,
	 * so a failed check leaves the statement and transaction in place.
	 */
	public synchronized void end() throws ApplicationException {

		if (stmtId != -1) {
			check();
			HomeFactory.getDBSession().end(this);
			this.transaction.removeDataAccess(this);
			// A query transaction is ended together with the statement.
			if (this.transaction instanceof QueryTransactionImpl) {
				this.transaction.end();
			}

			// Reset only after the session and transaction have let go, so a later doExecute
			// requests a fresh statement id.
			this.isExecuted = false;
			this.stmtId = -1;
			this.transaction = null;
		}
	}

	/**
	 * True only for an InsertImpl with two or more parameter lists, e.g. three lists gives true
	 * and one gives false.
	 */
	public synchronized boolean isBatch() {
		if (this.parametersList != null && parametersList.size() > 1 && this instanceof InsertImpl) {
			return true;
		}
		return false;
	}

	public synchronized Long getSize() throws ApplicationException {
		check();
		return (HomeFactory.getDBSession()).getSize(this);
	}

	public synchronized ArrayList getTOs() {
		return this.transferObjects;
	}

	/**
	 * Runs a separate select "select * from <objectType>" with caching turned on and returns the
	 * column fields of its result, ending that select before returning.
	 */
	public synchronized ArrayList getFields() throws ApplicationException {

		String objectCurrent = getObjectType();
		SelectImpl sel = new SelectImpl();
		String sql = "select * from " + objectCurrent + " /* getFields cache select */";

		sel.setPackageName(DA_PACKAGE_NAME);
		sel.setObjectType(objectCurrent);
		sel.setName("getFields");
		sel.setSql(sql);
		sel.setCacheOn();
		ArrayList fields = sel.execute().getFields();
		sel.end();
		return fields;
	}

	/**
	 * Returns before any query when there are no transfer objects; otherwise the fields are
	 * indexed by name and the same table is handed to each transfer object's helper.
	 */
	protected void setTOsDBFields() throws ApplicationException {
		if (this.transferObjects == null || transferObjects.size() == 0) return;

		ArrayList fields = getFields();
		Hashtable fieldsTable = new Hashtable();
		if (fields != null) {
			for (int i = 0; i < fields.size(); i++) {
				Field f = (Field) fields.get(i);
				fieldsTable.put(f.getName(), f);
			}
		}

		for (int i = 0; i < transferObjects.size(); i++) {
			(((TransferObject) transferObjects.get(i)).xxxxxInternalGetTOHelper()).addFields(fieldsTable);
		}
	}

	/**
	 * Empty or null sql returns null without checking anything or requesting a statement id.
	 */
	protected Object doExecute() throws ApplicationException {

		Object retvalue = null;
		if (sql == null || sql.length() == 0) return null;

		check();
		DBSession adbSession = HomeFactory.getDBSession();

		// The id is requested only once, so repeated executes reuse the same statement.
		if (stmtId == -1) {
			stmtId = adbSession.getNewStatementId(this);
		}

		// The result type depends on the subclass: a ResultImpl for selects, a Long count for
		// insert, update and delete, the session's object for calls, and null for any other
		// subclass.
		if (this instanceof SelectImpl) {
			retvalue = (ResultImpl) adbSession.execute(this);
		} else if (this instanceof InsertImpl || this instanceof UpdateImpl || this instanceof DeleteImpl) {
			retvalue = (Long) adbSession.execute(this);
		} else if (this instanceof ProcedureImpl || this instanceof FunctionImpl) {
			retvalue = adbSession.execute(this);
		}

		// Marked executed and registered with the transaction only after the session call returns,
		// so a throwing execute leaves both unchanged.
		this.isExecuted = true;
		this.transaction.addDataAccess(this);

		return retvalue;
	}

	public TransferObject getTO() {
		TransferObject to = null;
		if (this.transferObjects != null) {
			to = (TransferObject) this.transferObjects.get(0);
		}
		return to;
	}

	/**
	 * Throws 2001 when the entity is null or empty; each call overwrites objectType and
	 * packageName with the latest object's values and appends it to the list.
	 */
	protected void setTO(TransferObject aTransferObject) throws ApplicationException {

		String entity = aTransferObject.getEntity();
		if (entity == null || entity.length() == 0) {
			throw new ApplicationException(2001);
		}

		this.objectType = entity;
		this.packageName = aTransferObject.getClass().getPackage().getName();
		if (this.transferObjects == null) {
			this.transferObjects = new ArrayList();
		}
		this.transferObjects.add(aTransferObject);
	}

	/**
	 * Sets sql built from the transfer objects. A statement held for other sql goes back to the
	 * pool first, the transaction staying, so that the next execute prepares the new sql.
	 */
	protected void setBuiltSql(String newSql) throws ApplicationException {
		// Equal sql keeps the held statement; different sql releases it through end(), which
		// clears the transaction, so the transaction is put back afterwards.
		if (stmtId != -1 && !newSql.equals(sql)) {
			TransactionImpl heldTransaction = transaction;
			end();
			transaction = heldTransaction;
		}
		sql = newSql;
	}

	protected void setTOValuesUnmodified() {

		if (this.transferObjects == null || transferObjects.size() == 0) return;
		for (int i = 0; i < this.transferObjects.size(); i++) {
			((TransferObject) this.transferObjects.get(i)).setAllFieldsUnmodified();
		}
	}

	/**
	 * Throws 2002 without a started transaction and 2003 on null or empty sql.
	 */
	protected void check() throws ApplicationException {

		if (transaction == null || transaction.isStarted() != true)
			throw new ApplicationException(2002, toString());

		if (sql == null || sql.equals(""))
			throw new ApplicationException(2003, toString());

		try {
			transaction.checkForNetworkProblemsAndReconnect();
		} catch (ApplicationException ex) {
			// ok, at least we are trying to reestablish DB connection
			if (ex.isFatalDBException()) {
				this.stmtId = -1;
				this.isExecuted = false;
				throw ex;
			}
		}
	}

	/**
	 * Wraps the list as the only entry, so getParameters returns aList itself.
	 */
	public synchronized void setParameters(ArrayList aList) {
		this.parametersList = new ArrayList();
		this.parametersList.add(aList);
	}

	protected void addParameters(ArrayList aList) throws ApplicationException {

		// A null list is ignored rather than appended.
		if(aList == null) return;

		if (this.parametersList == null) {
			this.parametersList = new ArrayList();
		}

		this.parametersList.add(aList);
	}

	/**
	 * Starts with the subclass and statement id, e.g. "Delete(-1):" before any execute, then lists
	 * whichever of package, object type, name, module, method name and sql are set.
	 */
	public synchronized String toString() {

		String s = "";
		if (this instanceof InsertImpl) {
			s += "Insert(" + stmtId + "):\n";
		} else if (this instanceof UpdateImpl) {
			s += "Update(" + stmtId + "):\n";
		} else if (this instanceof DeleteImpl) {
			s += "Delete(" + stmtId + "):\n";
		} else if (this instanceof SelectImpl) {
			s += "Select(" + stmtId + "):\n";
		} else if(this instanceof ProcedureImpl) {
			s += "Procedure(" + stmtId + "):\n";
		} else if(this instanceof FunctionImpl) {
			s += "Function(" + stmtId + "):\n";
		}

		if (packageName != null) {
			s += "package: " + packageName + "\n";
		}

		if (objectType != null) {
			s += "object type: " + objectType + "\n";
		}

		if (name != null) {
			s += "name: " + name + "\n";
		}
		
		if(this instanceof ProcedureImpl) {
			Procedure proc = (Procedure) this;
			String module = proc.getModuleName();
			String procedure = proc.getProcedureName();
			if(module != null) {
				s += "module: " + module + "\n";
			}
			if(procedure != null) {
				s += "procedure: " + procedure + "\n";
			}
		} else if(this instanceof FunctionImpl) {
			Function func = (Function) this;
			String module = func.getModuleName();
			String function = func.getFunctionName();
			if(module != null) {
				s += "module: " + module + "\n";
			}
			if(function != null) {
				s += "function: " + function + "\n";
			}
		}

		if(sql != null) {
			s += "sql: " + sql + "\n";
		}
		
		if (this.parametersList != null && this.parametersList.size() > 0
			|| this.transferObjects != null && this.transferObjects.size() > 0) {
			// Transfer objects take precedence: only their count, class and the first object are
			// shown; otherwise only the first parameter list is printed.
			if(this.transferObjects != null) {
				int nParamsets = this.transferObjects.size();
				if (nParamsets > 0) {
					TransferObject obj = (TransferObject) this.transferObjects.get(0);
					String classname = obj.getClass().getName();
					s += "parameters: " + nParamsets + " object(s) of type " + classname + " (first object: " + obj.toString() + ")\n";
				}
			} else {
				s += "parameters: " + this.parametersList.get(0).toString() + "\n";
			}
		}
		
		// Drops the final newline so the text ends on its last value.
		if(s.endsWith("\n")) {
			s = s.substring(0, s.length() - 1);
		}
		
		return s;
	}

	public synchronized String getIdentifier() {
		String s = this.sql;
		// A select in a query transaction uses "-1" instead of the connection id; e.g. connection
		// id 7 and sql "select 1" gives "7.$$$$$.select 1", and without a transaction the sql
		// alone is returned.
		if (this instanceof SelectImpl && this.transaction instanceof QueryTransactionImpl) {
			s = QUERY_TRANSACTION_NAME + DELIMITER + DELIMITER_TRANSACTION + DELIMITER + s;
		} else if (transaction != null) {
			s = this.transaction.connId + DELIMITER + DELIMITER_TRANSACTION + DELIMITER + s;
		}
		return s;
	}

	/**
	 * Prints a warning to standard output when an object still holding a statement id is garbage
	 * collected.
	 */
	public void finalize() {
		if (this.stmtId != -1) {
			System.out.println(
				"finalize: dataAccess: "
					+ this.toString()
					+ " has been started but not ended. Please call end() on this data manpulation");
		}
	}

	public synchronized String getName() {
		return name;
	}

	public synchronized String getObjectType() {
		return objectType;
	}

	public synchronized String getPackageName() {
		return packageName;
	}

	public synchronized String getSql() {
		return sql;
	}

	public synchronized ArrayList getParameters() {
		// Returns only the first parameter list.
		return this.parametersList == null ? null : (ArrayList) this.parametersList.get(0);
	}

	public synchronized ArrayList getParametersList() {
		return this.parametersList;
	}

	public synchronized void setName(String name) {
		this.name = name;
	}

	public synchronized void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public synchronized void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Trims the sql; its case, string literals included, is kept.
	 */
	public synchronized void setSql(String sql) {
		if (sql != null) {
			sql = sql.trim();
		}
		this.sql = sql;
	}

	public synchronized int getStmtId() {
		return this.stmtId;
	}

	public synchronized void setStmtId(int stmtId) {
		this.stmtId = stmtId;
	}

	public synchronized TransactionImpl getTransaction() {
		return this.transaction;
	}

	public synchronized void setTransaction(TransactionImpl transaction) {
		this.transaction = transaction;
	}
}
