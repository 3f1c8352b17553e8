/*
 * Runs stored procedure calls through a CallableStatement and serves their output parameters and
 * result sets. execute binds the input parameters, registers the output parameters after them,
 * runs the call and returns the converted output values. Result sets are fetched by position on
 * first request and kept in resultSets: on Oracle each one is read from an output cursor
 * parameter, and otherwise every result of the call is walked once. closeResultSets empties this
 * cache; it runs before every execution and on close.
 */
package com.solvaren.db;

import com.solvaren.da.CallResult;
import com.solvaren.daimpl.CallImpl;
import com.solvaren.daimpl.CallResultImpl;
import com.solvaren.daimpl.DataAccessImpl;
import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.Field;
import com.solvaren.transfer.TransferObject;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class ProcStatement extends Statement {

	/**
	 * Result sets by result position; null sets are never stored, so a missing key means no result
	 * at that position.
	 */
	protected Hashtable resultSets = new Hashtable();

	/**
	 * Set once every result of the current execution has been walked, so later lookups only read
	 * the table.
	 */
	private boolean mySqlAllResultsFetched = false;

	public ProcStatement(
		int id,
		String name,
		java.sql.Statement stmt) {
		super(id, name, stmt);
		this.id = id;
		this.name = name;
		this.stmt = stmt;
	}

	/**
	 * Clears lastExecution when the new data access carries different parameters.
	 */
	public synchronized void setDataAccess(DataAccessImpl da)
		throws ApplicationException {
		if (!hasSameParameters(this.da, da)) {
			this.lastExecution = null;
		}
		super.setDataAccess(da);
	}

	/**
	 * Returns a single output value unwrapped, several as a list, and null when no output types
	 * are declared. Call-result outputs are left out of that list and are read through getResult,
	 * so a call with one call-result output and one VARCHAR output returns just the string.
	 */
	public synchronized Object execute() throws ApplicationException {
		CallImpl callDa = (CallImpl) this.da;
		this.setParameters(this.da.getParameters());
		if ((this.da != null) && (this.da instanceof CallImpl)) {
			ArrayList outTypes = callDa.getOutputParamTypes();
			if (outTypes != null) {
				this.setOutputParamTypes(outTypes);
			}
		}
		// JDBC needs output parameters registered before execution, which is why
		// setOutputParamTypes runs first.
		this.doExecute();
		this.lastExecution = new java.util.Date();
		ArrayList outputParams = this.getOutputParams();
		if (outputParams != null && outputParams.size() == 1) {
			return outputParams.get(0);
		} else {
			return outputParams;
		}
	}

	public synchronized ArrayList getAllElements(CallResultImpl cr)
		throws ApplicationException {
		int pos = cr.getResultPosition();
		ResultSet rs = this.getResultSet(pos);
		return super.getAllElements(cr, rs);
	}

	public synchronized ArrayList getNextElements(
		CallResultImpl cr,
		long count)
		throws ApplicationException {
		int pos = cr.getResultPosition();
		ResultSet rs = this.getResultSet(pos);
		return super.getNextElements(cr, count, rs);
	}

	public synchronized TransferObject getElement(CallResultImpl cr)
		throws ApplicationException {
		int pos = cr.getResultPosition();
		ResultSet rs = this.getResultSet(pos);
		return super.getElement(rs);
	}

	/**
	 * Returns null when the call produced no result set at this position; otherwise returns a
	 * result that holds its position and column fields, so reads passing it back reach the same
	 * result set.
	 */
	public synchronized CallResult getResult(int position)
		throws ApplicationException {
		ResultSet rs = this.getResultSet(position);
		if (rs == null) {
			return null;
		}
		CallResultImpl result = new CallResultImpl();
		result.setResultPosition(position);
		result.setFields(this.getFields(rs));
		result.setDataAccess(this.da);
		return result;
	}

	/**
	 * Binds the input values in order to JDBC positions 1 to n; output parameters follow from n +
	 * 1.
	 */
	private void setParameters(ArrayList params) throws ApplicationException {
		if (params == null)
			return;
		CallableStatement myStmt = (CallableStatement) stmt;

		Object param;
		for (int i = 1; i <= params.size(); i++) {
			param = params.get(i - 1);
			super.setParameter(myStmt, i, param);
		}
	}

	private ResultSet getResultSet(int index) throws ApplicationException {
		if (SolvaRen.isOfTypeOracle()) {
			return this.getResultSetOracle(index);
		} else {
			return getResultSetMySql(index);
		}

	}

	/**
	 * Reads the cursor from the output parameter that CallImpl maps to this result position, then
	 * caches it; -1 from that mapping means no such result, and null is returned.
	 */
	private ResultSet getResultSetOracle(int index)
		throws ApplicationException {
		CallImpl callDa = (CallImpl) this.da;
		ResultSet rs = null;
		try {
			rs = (ResultSet) resultSets.get(new Integer(index));
			if (rs != null) {
				return rs;
			}
			int posInStmt = callDa.getOutputParamIndexForResult(index);
			if (posInStmt != -1) {
				CallableStatement myCallStmt = (CallableStatement) stmt;
				rs = (ResultSet) myCallStmt.getObject(posInStmt);
				// Hashtable does not accept null values
				if (rs != null) {
					resultSets.put(new Integer(index), rs);
				}
				return rs;
			}
		} catch (SQLException exc) {
			String name = callDa.getFullName();
			throw new ApplicationException(1010, exc, name);
		}
		return null;
	}

	/**
	 * Walks all results on first use and afterwards answers from the table only.
	 */
	private ResultSet getResultSetMySql(int index)
		throws ApplicationException {
		if (this.mySqlAllResultsFetched) {
			Object set = resultSets.get(new Integer(index));
			if (set == null) {
				return null;
			} else {
				return (ResultSet) set;
			}
		}
		this.getAllResultSetsMySql();
		Object rs = resultSets.get(new Integer(index));
		if (rs == null) {
			return null;
		} else {
			return (ResultSet) rs;
		}
	}

	/**
	 * Collects every result of the executed call. Positions count every result, update counts
	 * included, so they can have gaps: a call yielding a result set, an update count and another
	 * result set stores positions 1 and 3. KEEP_CURRENT_RESULT keeps earlier result sets open
	 * while moving on.
	 */
	private void getAllResultSetsMySql() throws ApplicationException {
		CallImpl callDa = (CallImpl) this.da;
		CallableStatement myCallStmt = null;
		ResultSet rs = null;
		try {
			myCallStmt = (CallableStatement) stmt;
			boolean stillResultsToFetch = true;
			int idx = 1;
			while (stillResultsToFetch) {
				rs = myCallStmt.getResultSet();
				// Hashtable does not accept null values
				if (rs != null) {
					resultSets.put(new Integer(idx), rs);
				}
				// getMoreResults is false for an update count too, and more results can follow it.
				stillResultsToFetch =
					myCallStmt.getMoreResults(
						CallableStatement.KEEP_CURRENT_RESULT)
					|| myCallStmt.getUpdateCount() != -1;
				idx++;
			}
			this.mySqlAllResultsFetched = true;
		} catch (SQLException exc) {
			String name = callDa.getFullName();
			throw new ApplicationException(1010, exc, name);
		}
	}

	protected Hashtable getFields(ResultSet rs) throws ApplicationException {
		return super.getFields(rs);
	}

	/**
	 * Closes the result sets of the previous run first, so cached positions never point at old
	 * results. size gets the update count, which is -1 when the first result is a result set or
	 * there is none.
	 */
	private void doExecute() throws ApplicationException {
		CallImpl callDa = (CallImpl) this.da;
		try {
			this.closeResultSets();
			PreparedStatement myStmt = (PreparedStatement) this.stmt;
			myStmt.execute();
			this.size = myStmt.getUpdateCount();
		} catch (SQLException exc) {
			String name = callDa.getFullName();
			throw new ApplicationException(1011, exc, name);
		}
	}

	/**
	 * Registers the output parameters right after the inputs. With 2 inputs and types VARCHAR and
	 * DATE, positions 3 and 4 are registered, the second as TIMESTAMP, since every date type is
	 * registered that way.
	 */
	private void setOutputParamTypes(ArrayList paramTypes) throws ApplicationException {
		CallImpl callDa = (CallImpl) this.da;

		ArrayList inParams = callDa.getParameters();
		if (paramTypes == null)
			return;

		int startPos = 0;
		if (inParams != null) {
			startPos = inParams.size();
		}

		try {
			CallableStatement myStmt = (CallableStatement) stmt;
			int type;
			for (int i = 1; i <= paramTypes.size(); i++) {
				type =
					DBTypes.getSQLTypeBySQLTypeString(
						(String) paramTypes.get(i - 1));
				if (DBTypes.isDate(type)) {
					type =
						DBTypes.getSQLTypeBySQLTypeString("TIMESTAMP");
				}
				myStmt.registerOutParameter(startPos + i, type);
			}
		} catch (SQLException exc) {
			String name = callDa.getFullName();
			String outTypes = name + "(" + paramTypes.toString() + ")";
			throw new ApplicationException(1012, exc, outTypes);
		}
	}

	/**
	 * Reads each output position in the same layout as setOutputParamTypes and converts it with
	 * sql2JavaType. Call-result positions are skipped but still counted, so later values keep
	 * their positions. Returns null when no output types are declared.
	 */
	public ArrayList getOutputParams() throws ApplicationException {
		CallImpl callDa = (CallImpl) this.da;
		ArrayList outTypes = callDa.getOutputParamTypes();
		ArrayList inParams = callDa.getParameters();
		ArrayList calculatedParams = new ArrayList();

		if (outTypes == null)
			return null;

		int startPos = 0;
		if (inParams != null) {
			startPos = inParams.size();
		}

		try {
			CallableStatement myStmt = (CallableStatement) stmt;
			int type;
			String sqlTypeAsString;
			for (int i = 1; i <= outTypes.size(); i++) {
				sqlTypeAsString = (String) outTypes.get(i - 1);
				type = DBTypes.getSQLTypeBySQLTypeString(sqlTypeAsString);
				if (!DBTypes.isCallResult(sqlTypeAsString)) {
					Object outputValue =
						super.sql2JavaType(
							type,
							myStmt.getObject(startPos + i),
							callDa.isReadLobsFull());
					calculatedParams.add(outputValue);
				}
			}
			return calculatedParams;

		} catch (SQLException exc) {
			String name = callDa.getFullName();
			String typesText = name + "(" + outTypes.toString() + ")";
			throw new ApplicationException(1013, exc, typesText);
		}
	}

	public synchronized Object getValue(
		Field field,
		int pos,
		boolean readLobsFull)
		throws ApplicationException {
		ResultSet rs = this.getResultSet(pos);
		return super.getValue(field, rs, readLobsFull);
	}

	/**
	 * Result sets are closed before the statement that produced them.
	 */
	public synchronized void close() throws ApplicationException {
		this.closeResultSets();
		super.close();
	}

	/**
	 * Closes every cached result set, then starts an empty table and clears the MySQL flag so the
	 * next lookup walks the results of the new execution.
	 */
	public synchronized void closeResultSets() throws ApplicationException {
		try {
			ResultSet rs;
			if (resultSets != null) {
				Enumeration rss = resultSets.elements();
				while (rss.hasMoreElements()) {
					rs = (ResultSet) rss.nextElement();
					rs.close();
				}
			}
			resultSets = new Hashtable();
			this.mySqlAllResultsFetched = false;
		} catch (SQLException exc) {
			String name = ((CallImpl) this.da).getFullName();
			throw new ApplicationException(1014, exc, name);
		}
	}

	/**
	 * Returns the update count stored by the last execution.
	 */
	public synchronized long getSize() throws ApplicationException {
		return this.size;
	}
}
