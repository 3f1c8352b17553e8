/*
 * Abstract base for data access objects that runs table, sequence, procedure and function DDL plus
 * inserts, updates, deletes and selects against the database. Each DDL or CRUD method builds a
 * short-lived statement object, binds it to the shared transaction field, gives it SQL or transfer
 * objects, executes it and then calls end(). The find, procedure and function calls first ask
 * daReader for a definition keyed by file name and name, fall back to a fresh object named after
 * those two arguments, and let each non-null argument override the definition. The transaction is
 * set only by the constructor that takes one and stays null otherwise.
 */
package com.solvaren.dao;

import com.solvaren.da.DAFactory;
import com.solvaren.da.Function;
import com.solvaren.da.Procedure;
import com.solvaren.da.Result;
import com.solvaren.da.Select;
import com.solvaren.da.Transaction;
import com.solvaren.daimpl.DAReader;
import com.solvaren.daimpl.DeleteImpl;
import com.solvaren.daimpl.FunctionImpl;
import com.solvaren.daimpl.InsertImpl;
import com.solvaren.daimpl.ProcedureImpl;
import com.solvaren.daimpl.SelectImpl;
import com.solvaren.daimpl.TransactionImpl;
import com.solvaren.daimpl.UpdateImpl;
import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.Field;
import com.solvaren.transfer.Row;
import com.solvaren.transfer.TransferObject;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * This class litherates all important crud method needed by solvaren and implementing classes.
 */
abstract public class DataAccessObjectImpl implements DataAccessObject {

	static final long serialVersionUID = DataAccessObjectImpl.class.hashCode();
	/**
	 * Built from getClass(), so definitions are looked up for the concrete subclass, not for this
	 * abstract class.
	 */
	protected DAReader daReader;
	/**
	 * Shared by every statement this object creates; each method binds it before executing.
	 */
	protected TransactionImpl transaction;

	public DataAccessObjectImpl() {
		super();
		this.daReader = new DAReader(getClass());
	}

	public DataAccessObjectImpl(Transaction txn) {
		// Chains to the no-argument constructor so daReader exists before the transaction is
		// stored.
		this();
		// The cast requires the given Transaction to be a TransactionImpl, otherwise a
		// ClassCastException is thrown.
		this.transaction = (TransactionImpl) txn;
	}

	/* (non-Javadoc)
	 * @see com.solvaren.dao.DataAccessObject#createTable(java.lang.String)
	 */
	public void createTable(String sql) throws ApplicationException {
		// The SQL is passed through unchanged, unlike the drop and sequence methods below, which
		// prepend their own keywords.
		UpdateImpl update = new UpdateImpl(transaction);
		update.setSql(sql);
		update.execute();
		update.end();
	}

	/* (non-Javadoc)
	 * @see com.solvaren.dao.DataAccessObject#dropTable(java.lang.String)
	 */
	public void dropTable(String sql) throws ApplicationException {
		UpdateImpl update = new UpdateImpl(transaction);
		// The caller passes only the object name, e.g. "orders" becomes "drop table orders".
		sql = "drop table " + sql;
		update.setSql(sql);
		update.execute();
		update.end();
	}

	/* (non-Javadoc)
	 * @see com.solvaren.dao.DataAccessObject#createSequence(java.lang.String)
	 */
	public void createSequence(String sql) throws ApplicationException {
		UpdateImpl update = new UpdateImpl(transaction);
		// The caller passes the sequence name plus any options, which follow the "create sequence"
		// keyword.
		sql = "create sequence " + sql;
		update.setSql(sql);
		update.execute();
		update.end();
	}

	/* (non-Javadoc)
	 * @see com.solvaren.dao.DataAccessObject#dropSequence(java.lang.String)
	 */
	public void dropSequence(String sql) throws ApplicationException {
		UpdateImpl update = new UpdateImpl(transaction);
		sql = "drop sequence " + sql;
		update.setSql(sql);
		update.execute();
		update.end();
	}

	public void dropProcedure(String sql) throws ApplicationException {
		UpdateImpl update = new UpdateImpl(transaction);
		sql = "drop procedure " + sql;
		update.setSql(sql);
		update.execute();
		update.end();
	}

	public void dropFunction(String sql) throws ApplicationException {
		UpdateImpl update = new UpdateImpl(transaction);
		sql = "drop function " + sql;
		update.setSql(sql);
		update.execute();
		update.end();
	}

	/* (non-Javadoc)
	 * @see com.solvaren.dao.DataAccessObject#getSequenceNextValue(java.lang.String)
	 */
	public Long getSequenceNextValue(String sql) throws ApplicationException {
		Long lg = null;
		SelectImpl select = new SelectImpl(transaction);
		select.setObjectType("sequence");
		// E.g. "seq_order" becomes "select seq_order.nextval from dual", a query that yields one
		// row holding the next value.
		sql = "select " + sql + ".nextval from dual";
		select.setSql(sql);
		Result result = select.execute();
		TransferObject to = result.getFirstElement();
		// The first row is already fetched, so the select can be ended before its value is read.
		select.end();
		if (to != null) {
			BigDecimal bd = (BigDecimal) to.getValue("nextval");
			// The numeric column value is narrowed to a long; if no row came back, null is
			// returned.
			lg = new Long(bd.longValue());
		}

		return lg;
	}

	/* (non-Javadoc)
	 * @see com.solvaren.dao.DataAccessObject#getSequenceNextValues(java.lang.String, int)
	 */
	public ArrayList getSequenceNextValues(String sql, int count) throws ApplicationException {
		ArrayList lgList = null;
		SelectImpl select = new SelectImpl(transaction);
		select.setObjectType("sequence");
		// E.g. count 3 generates three rows with "connect by level <= 3", so nextval is evaluated
		// three times in one round trip.
		sql =
			"select " + sql + ".nextval as seqId from (select level from dual connect by level <= " + count + ")";
		select.setSql(sql);
		Result result = select.execute();
		// Reads up to count rows from the result.
		ArrayList tos = result.getNextElements(count);
		select.end();
		// The list is only created when rows exist, so an empty result returns null rather than an
		// empty list.
		if (tos != null && tos.size() > 0) {
			lgList = new ArrayList();
		}
		if (tos != null && tos.size() > 0) {
			for (int i = 0; i < tos.size(); i++) {
				BigDecimal bd =
					(BigDecimal) ((Row) tos.get(i)).getValue("seqid");
				lgList.add(new Long(bd.longValue()));
			}
		}

		return lgList;
	}

	/* (non-Javadoc)
	 * @see com.solvaren.dao.DataAccessObject#insert(com.solvaren.transfer.TransferObject)
	 */
	public TransferObject insert(TransferObject to)
		throws ApplicationException {
		ArrayList tos = new ArrayList();
		tos.add(to);

		// Wraps the single object in a list and reuses the batch insert, returning its first
		// element.
		return (TransferObject) insert(tos).get(0);
	}

	/* (non-Javadoc)
	 * @see com.solvaren.dao.DataAccessObject#insert(java.util.ArrayList)
	 */
	public ArrayList insert(ArrayList tos) throws ApplicationException {
		InsertImpl iImpl = new InsertImpl(transaction);
		iImpl.setTOs(tos);
		ArrayList data = (ArrayList) iImpl.execute();
		iImpl.end();

		return data;
	}

	/* (non-Javadoc)
	 * @see com.solvaren.dao.DataAccessObject#update(com.solvaren.transfer.TransferObject)
	 */
	public Long update(TransferObject to) throws ApplicationException {
		// Without a list of modified field names nothing is sent to the database and null is
		// returned.
		ArrayList fields = to.getModifiedFieldNames();
		if (fields == null) {
			return null;
		}
		UpdateImpl uImpl = new UpdateImpl(transaction);
		uImpl.setTO(to);
		Long lg = uImpl.execute();
		uImpl.end();

		return lg;
	}

	/* (non-Javadoc)
	 * @see com.solvaren.dao.DataAccessObject#delete(com.solvaren.transfer.TransferObject)
	 */
	public Long delete(TransferObject to) throws ApplicationException {
		// A null object is ignored and yields null instead of a database call.
		if (to == null) {
			return null;
		}
		DeleteImpl dImpl = new DeleteImpl(transaction);
		dImpl.setTO(to);
		Long lg = dImpl.execute();
		dImpl.end();

		return lg;
	}

	/* (non-Javadoc)
	 * @see com.solvaren.dao.DataAccessObject#deleteAll(java.lang.String)
	 */
	public Long deleteAll(String tableName) throws ApplicationException {
		DeleteImpl dImpl = new DeleteImpl(transaction);
		String sql = "delete from " + tableName;
		// The table name doubles as the object type of the delete.
		dImpl.setObjectType(tableName);
		dImpl.setSql(sql);
		Long lg = dImpl.execute();
		dImpl.end();

		return lg;
	}

	/* (non-Javadoc)
	 * @see com.solvaren.dao.DataAccessObject#find(java.lang.String, java.lang.String)
	 */
	public Result find(String daflowfilename, String usecase) throws ApplicationException {
		// The definition is checked here only to raise error 1031 when it is missing; the
		// delegated call looks it up again.
		SelectImpl select = daReader.getSelect(daflowfilename, usecase);
		if (select == null) {
			throw new ApplicationException(1031);
		}

		return find(daflowfilename, usecase, null, null, null, null, null, null, false);
	}

	/* (non-Javadoc)
	 * @see com.solvaren.dao.DataAccessObject#find(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.ArrayList, java.util.ArrayList, java.lang.Class, java.util.ArrayList, boolean)
	 */
	public Result find(
		String daflowfilename,
		String usecase,
		String sql,
		String sqlcount,
		ArrayList sqlparams,
		ArrayList order,
		Class sqlResultClass,
		ArrayList fields,
		boolean readlobsfull)
		throws ApplicationException {
		SelectImpl s = daReader.getSelect(daflowfilename, usecase);
		if (s == null) {
			// With no stored definition a bare select is created and named after the two
			// arguments, so sql must then come from the caller.
			s = new SelectImpl();
			s.setObjectType(daflowfilename);
			s.setName(usecase);
		}
		// Bound on both paths, so a stored definition always runs in this object's transaction.
		s.setTransaction(transaction);
		if (sql != null) {
			s.setSql(sql);
		}
		if (sqlcount != null) {
			s.setSqlCount(sqlcount);
		}
		if (sqlparams != null) {
			s.setParameters(sqlparams);
		}
		if (order != null) {
			s.setOrderBy(order);
		}
		if (sqlResultClass != null) {
			s.setResultType(sqlResultClass);
		}
		if (fields != null) {
			for (int i = 0; i < fields.size(); i++) {
				Field f = (Field) fields.get(i);
				// Each element must be a Field; its name and type set the result type for that
				// column.
				s.setResultFieldType(f.getName(), f.getType());
			}
		}

		return s.execute();
	}

	protected Result findAll(
		String daflowfilename,
		Class sqlResultClass,
		ArrayList order)
		throws ApplicationException {
		Select s = DAFactory.getSelect(transaction);
		// The file name is used directly as the table name; order and result class are passed on
		// even when null.
		String sql = "select * from " + daflowfilename;
		s.setObjectType(daflowfilename);
		s.setSql(sql);
		s.setOrderBy(order);
		s.setResultType(sqlResultClass);

		return s.execute();
	}

	protected TransferObject findByFieldName(
		String daflowfilename,
		String name,
		Object value,
		Class sqlResultClass)
		throws ApplicationException {
		Select s = DAFactory.getSelect(transaction);
		String sql =
			"select * from "
				+ daflowfilename
				+ " where "
				+ name
				+ " = ?";
		s.setObjectType(daflowfilename);
		s.setSql(sql);
		s.setResultType(sqlResultClass);
		ArrayList al = new ArrayList();
		al.add(value);
		s.setParameters(al);

		Result result = s.execute();
		// Set before fetching so large-object columns are read completely for the first row.
		result.setReadLobsFull(true);
		TransferObject r = result.getFirstElement();
		// Only the first matching row is used; the result is closed, and null is returned when
		// nothing matched.
		result.close();

		return r;
	}

	/* (non-Javadoc)
	 * @see com.solvaren.dao.DataAccessObject#executeProcedure(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.ArrayList, java.util.ArrayList)
	 */
	public Procedure executeProcedure(
		String daflowfilename,
		String usecase,
		String module_name,
		String proc_name,
		ArrayList parameters,
		ArrayList outputParamTypes)
		throws ApplicationException {
		ProcedureImpl p = daReader.getProcedure(daflowfilename, usecase);
		if (p == null) {
			// Same fallback as in find: without a stored definition a bare procedure named after
			// the arguments is built.
			p = new ProcedureImpl();
			p.setObjectType(daflowfilename);
			p.setName(usecase);
		}
		p.setTransaction(transaction);
		if (module_name != null) {
			p.setModuleName(module_name);
		}
		if (proc_name != null) {
			p.setProcedureName(proc_name);
		}
		if (parameters != null) {
			p.setParameters(parameters);
		}
		if (outputParamTypes != null) {
			p.setOutputParamTypes(outputParamTypes);
		}

		p.execute();

		// The executed procedure object itself is returned to the caller.
		return p;
	}

	/* (non-Javadoc)
	 * @see com.solvaren.dao.DataAccessObject#executeFunction(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.ArrayList, java.lang.String)
	 */
	public Function executeFunction(
		String daflowfilename,
		String usecase,
		String module_name,
		String proc_name,
		ArrayList parameters,
		String return_type)
		throws ApplicationException {
		FunctionImpl p = daReader.getFunction(daflowfilename, usecase);
		if (p == null) {
			p = new FunctionImpl();
			p.setObjectType(daflowfilename);
			p.setName(usecase);
		}
		p.setTransaction(transaction);
		if (module_name != null) {
			p.setModuleName(module_name);
		}
		if (proc_name != null) {
			p.setFunctionName(proc_name);
		}
		if (parameters != null) {
			p.setParameters(parameters);
		}
		if (return_type != null) {
			p.setOutputParamType(return_type);
		}

		p.execute();

		// The executed function object itself is returned to the caller.
		return p;
	}

}
