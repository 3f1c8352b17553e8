package com.solvaren.dao;

import com.solvaren.da.Function;
import com.solvaren.da.Procedure;
import com.solvaren.da.Result;
import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.TransferObject;

import java.util.ArrayList;

/**
 * Contract for the CRUD, sequence, query and stored-routine calls; every method reports failures
 * as ApplicationException.
 */
public interface DataAccessObject {
	
	void createTable(String createTableSql) throws ApplicationException;

	void dropTable(String dropTableSql) throws ApplicationException;

	void createSequence(String createSequenceSql) throws ApplicationException;

	void dropSequence(String dropSequenceSql) throws ApplicationException;

	/**
	 * The argument is a sequence name, not a full statement; the implementation builds the select
	 * around it.
	 */
	Long getSequenceNextValue(String sequenceNextSql) throws ApplicationException;

	/**
	 * Returns up to count values in one round trip, or null when none came back.
	 */
	ArrayList getSequenceNextValues(String sequenceNextSql, int count) throws ApplicationException;

	TransferObject insert(TransferObject to) throws ApplicationException;

	ArrayList insert(ArrayList transferObjects) throws ApplicationException;

	Long update(TransferObject to) throws ApplicationException;

	Long delete(TransferObject to) throws ApplicationException;

	/**
	 * The argument is a bare table name that is spliced into the statement text.
	 */
	Long deleteAll(String tableName) throws ApplicationException;

	/**
	 * Finds data using the select defined for the given daflow file and name.
	 */
	Result find(String daflowFile, String daflowName) throws ApplicationException;

	/**
	 * Finds data every parameter can be null.  
	 * Except the daflowFile and daflowName parameter
	 */
	Result find(String daflowFile, String daflowName, String sql, String sqlCount, ArrayList params, ArrayList order, Class sqlResultClass, ArrayList fields,
			boolean debug) throws ApplicationException;

	/**
	 * Executes a Procedure over the Database
	 */
	Procedure executeProcedure(String daflowFile, String daflowName, String module_name, String proc_name, ArrayList parameters, ArrayList outputParamTypes)
			throws ApplicationException;

	/**
	 * Executes a Function over the Database
	 */
	Function executeFunction(String daflowFile, String daflowName, String module_name, String proc_name, ArrayList parameters, String return_type)
			throws ApplicationException;

}
