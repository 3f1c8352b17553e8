/*
 * Wraps a JDBC CallableStatement that calls one database function and maps its slots: slot 1 holds
 * the return value, slots 2 onward hold the input parameters, and any further output slots follow
 * the inputs. execute() binds the inputs from the CallImpl held in da, registers the output types,
 * runs the call and returns the converted return value. Result sets delivered through output slots
 * are read lazily by result position and cached in resultSets. The cache is closed and emptied at
 * the start of every execution and on close(), so readers must finish with a result before the
 * next execute().
 */
package com.solvaren.db;

import com.solvaren.da.CallResult;
import com.solvaren.daimpl.CallImpl;
import com.solvaren.daimpl.CallResultImpl;
import com.solvaren.daimpl.DataAccessImpl;
import com.solvaren.daimpl.FunctionImpl;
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

public class FuncStatement extends Statement {
	/**
	 * Cache of result sets keyed by Integer result position; it stays null until closeResultSets()
	 * first runs, which doExecute() always does before the call.
	 */
	protected Hashtable resultSets;

public FuncStatement(int id, String name, java.sql.Statement stmt) {
	super(id, name, stmt);
	this.id = id;
	this.name = name;
	this.stmt = stmt;
}
/**
 * If hasSameParameters reports a difference between the current and the new data access,
 * lastExecution is cleared before the new one is installed.
 */
public synchronized void setDataAccess(DataAccessImpl da)
														throws ApplicationException {

	if (!hasSameParameters(super.da, da)) {
		lastExecution = null;
	}
	super.setDataAccess(da);
}
public synchronized Object execute() throws ApplicationException {
	CallImpl callDa = (CallImpl) da;
	ArrayList parameters;
	ArrayList outputParamTypes;
	Object object;
	ArrayList outputParams;

	// Inputs are bound before the output types are registered, because output slot numbers are
	// shifted by the number of input parameters.
	parameters = callDa.getParameters();
	setParameters(parameters);
	if (da != null && da instanceof CallImpl) {
		outputParamTypes = callDa.getOutputParamTypes();
		if (outputParamTypes != null) {
			setOutputParamTypes(outputParamTypes);
		}
	}
	// lastExecution is set only after doExecute() returns; a failed call throws and leaves the
	// previous time unchanged.
	doExecute();
	lastExecution = new Date();
	// Element 0 of the output list is the converted function return value; when no output types
	// are declared, getOutputParams() returns null and so does execute().
	outputParams = getOutputParams();
	if (outputParams != null) {
		object = outputParams.get(0);
	} else {
		object = null;
	}
	return  object;
}
public synchronized ArrayList getAllElements(CallResultImpl callResult)
								throws ApplicationException {
	ArrayList result;
	ResultSet resultSet;

	resultSet = getResultSet(callResult.getResultPosition());
	result = super.getAllElements(callResult, resultSet);

	return  result;
}
public synchronized ArrayList getNextElements(CallResultImpl callResult,
														long size) throws ApplicationException {
	ArrayList result;
	ResultSet resultSet;

	resultSet = getResultSet(callResult.getResultPosition());
	result = super.getNextElements(callResult, size, resultSet);

	return  result;
}
/**
 * The result position comes from the CallResult held by the FunctionImpl data access, so da must
 * be a FunctionImpl here.
 */
public synchronized TransferObject getElement() throws ApplicationException {
	TransferObject result;
	ResultSet resultSet;
	FunctionImpl functionImpl;

	functionImpl = (FunctionImpl) da;
	resultSet = getResultSet(functionImpl.getCallResult().getResultPosition());
	result = super.getElement(resultSet);

	return  result;
}
/**
 * Builds a fresh CallResultImpl describing the fields of the result set at the given position and
 * bound to the current data access; the rows are read later through getAllElements or
 * getNextElements.
 */
public synchronized CallResult getResult(int resultPosition)
												throws ApplicationException {
	ResultSet resultSet;
	Hashtable fields;
	CallResultImpl callResult;

	resultSet = getResultSet(resultPosition);
	callResult = new CallResultImpl();
	callResult.setResultPosition(resultPosition);
	fields = getFields(resultSet);
	callResult.setFields(fields);
	callResult.setDataAccess(da);

	return  callResult;
}
private void setParameters(ArrayList parameters) throws ApplicationException {
	CallableStatement cStmt;
	Object value;
	int index;

	if (parameters == null) {
		return;
	}
	cStmt = (CallableStatement) stmt;
	// index 1 is reserved for the function's return value
	for (int i = 1; i <= parameters.size(); ++i) {
		value = parameters.get(i - 1);
		// Shifted by one because of the return slot: with three parameters, list elements 0, 1 and
		// 2 go to slots 2, 3 and 4.
		index = i + 1;
		super.setParameter(cStmt, index, value);
	}
}
private ResultSet getResultSet(int resultPosition)
										throws ApplicationException {
	ResultSet result;

	// Result sets are read from output slots only for Oracle drivers; for any other driver type
	// every caller receives null.
	if (SolvaRen.isOfTypeOracle()) {
		result = getResultSetOracle(resultPosition);
	} else {
		result = null;
	}

	return  result;
}
private ResultSet getResultSetOracle(int resultPosition)
										throws ApplicationException {
	CallImpl callDaImpl;
	ResultSet result;
	Integer resultPositionInteger;
	int index;
	CallableStatement cStatement;
	String fullName;

	callDaImpl = (CallImpl) da;
	try {
		resultPositionInteger = new Integer(resultPosition);
		result = (ResultSet) resultSets.get(resultPositionInteger);
		// Not yet cached: look up which output slot carries this result position, read it once and
		// cache it so that later calls reuse the same open cursor.
		if (result == null) {
			index = callDaImpl.getOutputParamIndexForResult(resultPosition);
			cStatement = (CallableStatement) stmt;
			result = (ResultSet) cStatement.getObject(index);
			resultSets.put(resultPositionInteger, result);
		}
	} catch (SQLException se) {
		fullName = callDaImpl.getFullName();
		throw new ApplicationException(1010, se, fullName);
	}

	return  result;
}
protected Hashtable getFields(ResultSet resultSet)
												throws ApplicationException {
	Hashtable fields;

	fields = super.getFields(resultSet);

	return fields;
}
private void doExecute() throws ApplicationException {
	CallImpl callDaImpl;
	PreparedStatement pStatement;
	String fullName;

	callDaImpl = (CallImpl) da;
	try {
		// Closes result sets left over from a previous call and creates an empty cache before this
		// call runs.
		closeResultSets();
		pStatement = (PreparedStatement) stmt;
		pStatement.execute();
		// JDBC returns -1 for the update count when the call produced a result set or no count;
		// getSize() reports this value.
		size = pStatement.getUpdateCount();
	} catch (SQLException se) {
		fullName = callDaImpl.getFullName();
		throw new ApplicationException(1011, se, fullName);
	}
}
private void setOutputParamTypes(ArrayList outputParamTypes)
												throws ApplicationException {
	CallImpl callDaImpl;
	ArrayList parameters;
	int parameterSize;
	String outputParamTypeString;
	int outputParamType;
	CallableStatement cStmt;
	int index;
	String fullName;

	callDaImpl = (CallImpl) da;
	parameters = callDaImpl.getParameters();
	if (outputParamTypes == null) {
		return;
	}
	if (parameters == null) {
		parameterSize = 0;
	} else {
		parameterSize = parameters.size();
	}
	try {
		cStmt = (CallableStatement) stmt;
		outputParamTypeString = (String) outputParamTypes.get(0);
		outputParamType = DBTypes.getSQLTypeBySQLTypeString(outputParamTypeString);
		// Date types are registered as TIMESTAMP, presumably so that the time part is kept as
		// well.
		if (DBTypes.isDate(outputParamType)) {
			outputParamType = DBTypes.getSQLTypeBySQLTypeString("TIMESTAMP");
		}
		cStmt.registerOutParameter(1, outputParamType);
		// Output slot j takes the type at element j; element 0 is the return type.
		for(int j = 1; j < outputParamTypes.size(); ++j) {
			outputParamTypeString = (String) outputParamTypes.get(
								j);
			outputParamType =
				DBTypes.getSQLTypeBySQLTypeString(outputParamTypeString);
			if (DBTypes.isDate(outputParamType)) {
				outputParamType =
					DBTypes.getSQLTypeBySQLTypeString("TIMESTAMP");
			}
			// Output element j sits after the return slot and the inputs: with two inputs, element
			// 1 goes to slot 1 + 1 + 2 = 4.
			index = j + 1 + parameterSize;
			cStmt.registerOutParameter(index, outputParamType);
		}
	} catch (SQLException se) {
		fullName = callDaImpl.getFullName();
		fullName +=  "(" + outputParamTypes.toString() + ")";
		throw new ApplicationException(1012, se, fullName);
	}
}
public synchronized ArrayList getOutputParams() throws ApplicationException {
	CallImpl callDaImpl;
	ArrayList outputParamTypes;
	ArrayList parameters;
	int parameterSize;
	ArrayList outputParams;
	String outputParamTypeString;
	int outputParamType;
	boolean isReadLobsFull;
	CallableStatement cStmt;
	String outputParamTypeStringFirst;
	int outputParamTypeFirst;
	Object object;
	Object parameterObject;
	int index;
	String fullName;

	callDaImpl = (CallImpl) da;
	outputParamTypes = callDaImpl.getOutputParamTypes();
	parameters = callDaImpl.getParameters();
	outputParams = new ArrayList();
	// No declared output types means there is no return value to read, so null is returned instead
	// of an empty list.
	if (outputParamTypes == null) {
		return  null;
	}
	if (parameters == null) {
		parameterSize = 0;
	} else {
		parameterSize = parameters.size();
	}
	try {
		cStmt = (CallableStatement) stmt;
		outputParamTypeStringFirst = (String) outputParamTypes.get(0);
		outputParamTypeFirst =
			DBTypes.getSQLTypeBySQLTypeString(outputParamTypeStringFirst);
		// Slot 1 is read with the first declared type, which is used here without the TIMESTAMP
		// substitution made at registration.
		object = cStmt.getObject(1);
		isReadLobsFull = callDaImpl.isReadLobsFull();
		outputParams.add(super.sql2JavaType(outputParamTypeFirst, object,
														isReadLobsFull));
		for(int j = 1; j < outputParamTypes.size(); ++j) {
			outputParamTypeString =
								(String) outputParamTypes.get(j);
			outputParamType =
						DBTypes.getSQLTypeBySQLTypeString(outputParamTypeString);
			// Outputs that are call results are left out of this list because they are read as
			// result sets by position; as a result, list indexes after 0 can differ from j.
			if (!DBTypes.isCallResult(outputParamTypeString)) {
				index = j + 1 + parameterSize;
				parameterObject = cStmt.getObject(index);
				outputParams.add(super.sql2JavaType(outputParamType,
									parameterObject, isReadLobsFull));
			}
		}
	} catch (SQLException se) {
		fullName = callDaImpl.getFullName();
		fullName +=  "(" + outputParamTypes.toString() + ")";
		throw new ApplicationException(1013, se, fullName);
	}

	return  outputParams;
}
/**
 * Reads one field of the current row in the result set at the given position, and loads LOBs fully
 * when isReadLobsFull is true.
 */
public synchronized Object getValue(Field field, int resultPosition,
													boolean isReadLobsFull)
										throws ApplicationException {
	Object result = null;

	ResultSet resultSet;

	resultSet = getResultSet(resultPosition);
	result = super.getValue(field, resultSet, isReadLobsFull);

	return  result;
}
public synchronized long getSize() throws ApplicationException {
	return size;
}
public synchronized void close() throws ApplicationException {
	closeResultSets();
	super.close();
}
/**
 * Closes every cached result set and then replaces the cache. If closing one fails, the exception
 * 1014 is thrown and the old cache is kept.
 */
public synchronized void closeResultSets() throws ApplicationException {
	Enumeration enumeration;
	ResultSet result;
	String fullName;

	try {
		if (resultSets != null) {
			enumeration = resultSets.elements();
			while( enumeration.hasMoreElements()) {
				result = (ResultSet) enumeration.nextElement();
				result.close();
			}
		}
		resultSets = new Hashtable();
	} catch (SQLException se) {
		fullName = ((CallImpl) da).getFullName();
		throw new ApplicationException(1014, se, fullName);
	}
}
}
