/*
 * Runs prepared SQL for one data-access object: data-changing statements, single or batched, and
 * selects whose scrollable result set stays open for paging. setDataAccess compares each new
 * object with the current one and clears lastExecution and the cached size when order-by or
 * parameters change, which makes the next executeSelect bind and run the query again. All select
 * reads (elements, values, positioning) go through the one result set held in rs. Row counts come
 * lazily from a separate count(*) query, and on MySQL the keys generated by inserts are copied
 * back into the transfer objects.
 */
package com.solvaren.db;

import com.solvaren.daimpl.DataAccessImpl;
import com.solvaren.daimpl.InsertImpl;
import com.solvaren.daimpl.ResultImpl;
import com.solvaren.daimpl.SelectImpl;
import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.Field;
import com.solvaren.transfer.Row;
import com.solvaren.transfer.TransferObject;
import com.solvaren.util.StringUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import sqlparser.QueryParser;

public class PrepStatement extends Statement {

	/**
	 * Upper bound on the rows of one batch; a batch with this many parameter lists or more is
	 * refused with error 1004 before anything is sent.
	 */
	protected static int MAX_NUMBER_BATCH_UPDATES = 500000;
	/**
	 * Row indexes at which a running batch is flushed: 10000, 20000 and so on up to 490000, built
	 * once from the bound above.
	 */
	protected static ArrayList batchHighWatermarks = getBatchHighwatermark();

	/**
	 * The open result set of the last select; every read and positioning method works on it, and
	 * each new execution replaces it.
	 */
	protected ResultSet rs;
	/**
	 * Column descriptions of the select, read from the first result set and reused for all later
	 * executions.
	 */
	protected Hashtable dbFields;

	public PrepStatement(
		int id,
		String name,
		java.sql.Statement stmt) {
		super(id, name, stmt);
	}

	/**
	 * Builds the flush indexes in steps of 10000 below the bound: with 500000 the loop runs i = 1
	 * to 49, so 490000 is the last mark.
	 */
	private static ArrayList getBatchHighwatermark() {
		ArrayList batchHighwatermark = new ArrayList();
		int end = MAX_NUMBER_BATCH_UPDATES / 10000;
		for (int i = 1; i < end; i++) {
			batchHighwatermark.add(new Integer(i * 10000));
		}
		return batchHighwatermark;
	}

	/**
	 * Checks whether the prepared state still fits before passing the new data access to the
	 * superclass. A different order-by re-prepares the statement and different parameters force
	 * re-binding. In both cases lastExecution is cleared so executeSelect runs the query again,
	 * and size = -1 also makes getSize count again.
	 */
	public synchronized void setDataAccess(DataAccessImpl da)
		throws ApplicationException {

		if (da instanceof SelectImpl) {
			SelectImpl currentSelect = (SelectImpl) this.da;
			SelectImpl newSelect = (SelectImpl) da;
			// hasSameOrderBy is false when no select was set before, so the first select with an
			// order-by gets its statement prepared here.
			if (!hasSameOrderBy(currentSelect, newSelect)) {
				setOrderBy(newSelect);
				lastExecution = null;
			}
		}

		if (!hasSameParameters(this.da, da)) {
			lastExecution = null;
			size = -1;
		}

		super.setDataAccess(da);
	}

	/**
	 * Picks the execution mode from the parameter lists: none runs the statement once as prepared,
	 * exactly one binds it and runs it once, and several run as a JDBC batch. With several lists
	 * and no batch flag the count stays -1. The count is also stored in size.
	 */
	public synchronized Long executeUpdate() throws ApplicationException {
		long myUpdateCount = -1;
		try {
			PreparedStatement myPrepStmt = (PreparedStatement) stmt;
			ArrayList paramList = this.da.getParametersList();
			if (paramList == null) {
				myUpdateCount = myPrepStmt.executeUpdate();
			} else if (paramList != null && paramList.size() == 1) {
				setParameters((ArrayList) paramList.get(0));
				myUpdateCount = myPrepStmt.executeUpdate();
				// Index 0 is the only transfer object of a single-row insert, so its generated key
				// goes there.
				setTOIdsByGetGeneratedKeys(0);
			} else if (this.da.isBatch()) {
				int size = paramList.size();
				int i = 0;
				// Checked before any row is added, so an oversized batch sends nothing to the
				// database.
				if (size >= MAX_NUMBER_BATCH_UPDATES)
					throw new ApplicationException(
						1004,
						new Integer(MAX_NUMBER_BATCH_UPDATES).toString());
				for (i = 0; i < size; i++) {
					setParameters((ArrayList) paramList.get(i));
					myPrepStmt.addBatch();
					// Flushing at each mark keeps the pending batch bounded, and keys are
					// collected right away because getGeneratedKeys reports only the most recent
					// execution. Example: 25000 rows flush at i = 10000 and 20000, and the final
					// executeBatch sends rows 20001 to 24999.
					if (batchHighWatermarks.contains(new Integer(i))) {
						myPrepStmt.executeBatch();
						setTOIdsByGetGeneratedKeys(i);
					}
				}
				myPrepStmt.executeBatch();
				// After the loop i equals the row count, so i - 1 is the index of the last row
				// sent.
				setTOIdsByGetGeneratedKeys(i - 1);
				// A batch reports the number of parameter lists, not the driver's per-row counts.
				myUpdateCount = paramList.size();
			}
			lastExecution = new java.util.Date();
		} catch (SQLException exc) {
			String params = this.da.toString();
			throw new ApplicationException(1001, exc, params);
		}

		size = myUpdateCount;
		return new Long(myUpdateCount);
	}

	/**
	 * Parameters are bound only when lastExecution is null, which setDataAccess arranges whenever
	 * they change, so a rerun with the same values reuses the bound ones. After a first run, a
	 * cached result set is rewound instead of being queried again. The returned result carries the
	 * column fields and this select.
	 */
	public synchronized ResultImpl executeSelect() throws ApplicationException {
		ResultImpl myResult = null;
		SelectImpl mySelect = (SelectImpl) this.da;

		if (this.lastExecution == null) {
			this.setParameters(this.da.getParameters());
			this.doExecuteSelect();
		} else if (!this.resultIsUpToDate()) {
			if (this.isCacheOn()) {
				this.beforeFirstRow();
			} else {
				this.doExecuteSelect();
			}
		} else {
			this.beforeFirstRow();
		}
		lastExecution = new java.util.Date();

		myResult = mySelect.getResult();
		if (dbFields == null)
			this.dbFields = this.getFields(this.rs);

		if ( dbFields != null 
			  && this.rs != null && this.hasLongVarFields(this.dbFields)
			  && SolvaRen.isOfTypeOracle()) {
			// BLOB/LONG-objects out of database driver just valid
			// after calling next() and previous()
			doNextAndPrevious();
		}
		myResult.setFields(this.dbFields);
		myResult.setDataAccess(mySelect);

		return myResult;

	}

	/**
	 * Closes the previous result set before querying, so each execution holds at most one open
	 * cursor; SQL errors become error 1003 with the data access text.
	 */
	private void doExecuteSelect() throws ApplicationException {
		try {
			if (this.rs != null) {
				rs.close();
				this.rs = null;
			}
			this.rs = ((PreparedStatement) this.stmt).executeQuery();
		} catch (SQLException exc) {
			String params = this.da.toString();
			throw new ApplicationException(1003, exc, params);
		}
	}
	
	/**
	 * Moves one row forward and back so the cursor ends where it started.
	 */
	private void doNextAndPrevious() throws ApplicationException{
		try {
			rs.next();
			rs.previous();
		} catch (SQLException e) {
			throw new ApplicationException(e);
		}		
	}

	public synchronized java.util.ArrayList getAllElements(ResultImpl ri)
		throws ApplicationException {
		return super.getAllElements(ri, rs);
	}

	public synchronized java.util.ArrayList getNextElements(
		ResultImpl ri,
		long count)
		throws ApplicationException {
		return super.getNextElements(ri, count, rs);
	}

	public synchronized boolean nextElement() throws ApplicationException {
		return super.nextElement(rs);
	}

	public synchronized TransferObject getElement()
		throws ApplicationException {
		return super.getElement(rs);
	}

	/**
	 * Rewinds instead of querying again, and counts as a fresh execution by updating
	 * lastExecution.
	 */
	public synchronized void beforeFirstRow() throws ApplicationException {
		try {
			rs.beforeFirst();
		} catch (SQLException exc) {
			throw new ApplicationException(1017, exc);
		}
		this.lastExecution = new java.util.Date();
	}

	public synchronized Object getValue(
		Field field,
		boolean readLobsFull)
		throws ApplicationException {
		return super.getValue(field, rs, readLobsFull);
	}

	/**
	 * Returns the position the cursor ended on. Zero or less goes before the first row and returns
	 * 0, and a position past the end returns the row count from getSize. Example: with 50 rows,
	 * setPosition(80) moves after the last row and returns 50, while setPosition(30) returns 30.
	 */
	public synchronized long setPosition(long newPos)
		throws ApplicationException {
		long oldPos = newPos;
		try {
			if (newPos <= 0) {
				oldPos = 0;
				rs.beforeFirst();
			} else {
				rs.absolute((int) newPos);
			}
			if (rs.isAfterLast()) {
				oldPos = this.getSize();
			}
		} catch (SQLException exc) {
			throw new ApplicationException(1018, exc);
		}
		return oldPos;
	}

	/**
	 * Counts rows with a separate query, cached in size until setDataAccess sees new parameters;
	 * -1 means not yet counted. The select, or its own count SQL when one is set, becomes a
	 * subquery of count(*) and runs with the same parameters. Example on MySQL: select a from t
	 * where b = ? becomes select count(*) as "count" from (select a from t where b = ?) as
	 * selection.
	 */
	public synchronized long getSize() throws ApplicationException {
		if (this.size == -1) {
			SelectImpl mySelect = (SelectImpl) this.da;
			ArrayList params = mySelect.getParameters();
			String sqlCount = mySelect.getSqlCount();
			String selectCount = null;
			if (sqlCount == null || sqlCount.equals("")) {
				String sqlString = mySelect.getSql();
				selectCount =
					"select count(*) as \"count\" from ("
						+ sqlString
						+ ")";
			} else {
				selectCount =
					"select count(*) as \"count\" from (" + sqlCount + ")";
			}
			
			// select-statement needs "AS" name in MySQL
			if (SolvaRen.isOfTypeMySql()) {
				selectCount += " as selection";
			}

			SelectImpl mySelCnt = new SelectImpl();
			if (params != null)
				mySelCnt.setParameters(params);
			mySelCnt.setSql(selectCount);
			ResultImpl myResult = mySelCnt.execute();
			Row row = (Row) myResult.getNextElement();

			if (SolvaRen.isOfTypeOracle()) {
				// Oracle returns the count as a BigDecimal and MySQL as a Long, so the cast
				// depends on the database.
				this.size = ((BigDecimal) row.getValue("count")).longValue();
			} else if (SolvaRen.isOfTypeMySql()) {
				this.size = ((Long) row.getValue("count")).longValue();
			}
			mySelCnt.end();
		}
		return this.size;
	}

	/**
	 * Closes the result set before the statement it came from; a SQL failure here surfaces as
	 * error 1019.
	 */
	public synchronized void close() throws ApplicationException {
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
			super.close();
		} catch (SQLException exc) {
			throw new ApplicationException(1019, exc);
		}
	}

	/**
	 * Runs only for MySQL inserts. Ids are written into the transfer objects of the flush unless
	 * its last one already has its id set.
	 */
	private void setTOIdsByGetGeneratedKeys(int index)
		throws ApplicationException {
		if (!SolvaRen.isOfTypeMySql()) {
			return;
		}

		if (!(this.da instanceof InsertImpl)) {
			return;
		}
    	try {
    		// if there is no TO or the id field of the flush's last row is already set, do nothing
			TransferObject to = this.da.getTO();
			if (to == null || idFieldIsModified((TransferObject) this.da.getTOs().get(index))) {
				return;
			}
			
			PreparedStatement ps = (PreparedStatement) stmt;
			Long idValue;
			ArrayList idValueList =  new ArrayList();
			
			// Keys are read as int and widened to Long for the id field.
			ResultSet rs = ps.getGeneratedKeys();
			if (rs != null) {
				while (rs.next()) {
					idValue = new Long(rs.getInt(1));
					idValueList.add(idValue);
				}
				rs.close();
				
				// The keys belong to the rows added since the previous flush, the last of them at
				// index. For example, the flush at index 20000 covers the rows 10001 to 20000.
				int tosIndex = index - idValueList.size() + 1;

				// now set ID's into TOs
				String idField = TransferObject.getIdentifierFieldName();
				ArrayList tos = this.da.getTOs();
				
				int k = 0;
				// With one key at index 0, tosIndex is 0 and only the first transfer object is
				// updated.
				for (k = 0; k < idValueList.size(); k++) {
					((TransferObject) tos.get(k + tosIndex)).setValueModified(
						idField,
						(Long) idValueList.get(k));
				}
			}
		} catch (SQLException exc) {
			String params = this.da.toString();
			throw new ApplicationException(1038, exc, params);
		}

	}

	/**
	 * Re-prepares the statement as the select's SQL followed by its order-by columns, joined with
	 * commas, and swaps it in for the old one, which is closed. The new statement is
	 * scroll-insensitive and read-only, so beforeFirst, absolute and previous work on its results.
	 * A null order-by list keeps the current statement.
	 */
	private void setOrderBy(SelectImpl newSelect) throws ApplicationException {
		ArrayList orderByFields = newSelect.getOrderBy();
		if (orderByFields == null) {
			return;
		}

		java.sql.PreparedStatement myPrepStmt = null;
		try {
			String orderBy = "";

			if (orderByFields != null) {
				orderBy = StringUtil.toCommaSeparatedString(orderByFields);
			}

			String nsql =
				newSelect.getSql() + " order by " + orderBy;
			myPrepStmt =
				stmt.getConnection().prepareStatement(
					nsql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			stmt.close();
			stmt = myPrepStmt;
		} catch (SQLException exc) {
			throw new ApplicationException(
				1020,
				exc,
				newSelect.toString());
		}
	}

	/**
	 * Binds one parameter list by position, starting at JDBC index 1. The i-th value is paired
	 * with the i-th modified field of the first transfer object to choose the CLOB, BLOB or plain
	 * setter. Values past the end of that field list, or with no transfer objects, use the plain
	 * setter, and a null list binds nothing.
	 */
	private void setParameters(ArrayList params) throws ApplicationException {
		if (params == null)
			return;
		PreparedStatement myPrepStmt = (PreparedStatement) this.stmt;

		TransferObject to = null;
		ArrayList modifiedFields = null;
		ArrayList tos = this.da.getTOs();
		if (tos != null && !tos.isEmpty()) {
			to = (TransferObject) tos.get(0);
			modifiedFields = to.getModifiedFieldNames();
		}

		String field = null;
		for (int i = 0; i <= params.size() - 1; i++) {
			Object param = params.get(i);
			field = null;
			if (modifiedFields != null
				&& !modifiedFields.isEmpty()
				&& i < modifiedFields.size()) {
				field = (String) modifiedFields.get(i);
			}
			if (field != null
				&& to.xxxxxInternalGetTOHelper().isClob(field)) {
				super.setClobParameter(myPrepStmt, i + 1, param);
			} else if (
				field != null
					&& to.xxxxxInternalGetTOHelper().isBlob(field)) {
				super.setBlobParameter(myPrepStmt, i + 1, param);
			} else {
				super.setParameter(myPrepStmt, i + 1, param);
			}
		}
	}
	
	/**
	 * Two selects share an order-by when both lists are null or the lists are equal; one null list
	 * against a non-null one, or a missing select, counts as different.
	 */
	private boolean hasSameOrderBy(SelectImpl selectOne, SelectImpl selectTwo) {
		boolean hasOrderBy = false;
		if (selectOne != null && selectTwo != null) {
			ArrayList orderByOne = selectOne.getOrderBy();
			ArrayList orderByTwo = selectTwo.getOrderBy();
			if (orderByOne == null && orderByTwo == null) {
				hasOrderBy = true;
			} else if (orderByOne != null && orderByTwo == null) {
				hasOrderBy = false;
			} else if (orderByOne == null && orderByTwo != null) {
				hasOrderBy = false;
			} else {
				hasOrderBy = orderByOne.equals(orderByTwo);
			}
		}
		return hasOrderBy;
	}	

	/**
	 * Stops at the first column whose SQL type is a long variable type.
	 */
	private boolean hasLongVarFields(Hashtable dbFields) {
		boolean gotLongVar = false;
		
		Collection values = dbFields.values();
		Iterator iter = values.iterator();
		while(iter.hasNext()) {
		    Field field = (Field)iter.next();
		    if(this.isLongVarField(field)) {
		    	gotLongVar = true;
		    	break;
		    }
		}
		
		return gotLongVar;		
	}
	
	/**
	 * A field with no SQL type is never treated as long.
	 */
	private boolean isLongVarField(Field field) {
		boolean isLongVar = false;
		Integer sqlTypes = field.getSQLType();
		if (sqlTypes != null) {
			isLongVar = DBTypes.isLongVar(sqlTypes.intValue());
		}
		 
		return isLongVar;
	}

	/**
	 * A transfer object whose id is already modified counts as having its key, so
	 * setTOIdsByGetGeneratedKeys leaves that flush alone.
	 */
	private synchronized boolean idFieldIsModified(TransferObject to) {
		String idFieldName = TransferObject.getIdentifierFieldName();
		return to.isModified(idFieldName);
	}
	
	private boolean resultIsUpToDate() throws ApplicationException {		
		boolean isUpToDate = false;
		return isUpToDate;
	} 
	
	/**
	 * True only when the select asks for caching and has run before, since otherwise there is no
	 * result set to rewind.
	 */
	private boolean isCacheOn() {
		boolean cacheOn = ((SelectImpl)this.da).isCacheOn();
		if (this.lastExecution == null) {
			// querie is not executed before, so no cache is available
			cacheOn = false;
		}		
		return cacheOn;	
	}
	
	private Date getLastModificationDateForThisSelect() throws ApplicationException{		
		Date lastModification = null;
		ArrayList names = ((SelectImpl)this.da).getCacheTableNames();
		if (names == null)
			return null;
		
		String sql = "select max(lastModification) as LAST_MODIFICATION " +
                     "from (";
		String sqlTmp = "";
		
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			String subSql = "select max(modification) as lastModification " +
				            "from " + name +  " union ";
			  sqlTmp = sqlTmp + subSql;
		}
		int endIndex = sqlTmp.length() - 7;
		String subSelects = sqlTmp.substring(0, endIndex);
	    sql = sql + subSelects + ")";
	    
		SelectImpl sel = new SelectImpl();
		String selName = "lastModificationDateForThisSelect";
        sel.setName(selName);
        sel.setSql(sql);
        ResultImpl result = sel.execute();
        Row row = (Row)result.getNextElement(); 
        lastModification = (Date)row.getValue("last_modification");
        
        sel.end();	    
		return lastModification;
	}
	
	private ArrayList findTableNamesInSQLString(String sql)
		throws ApplicationException {
		if (sql == null || sql.equals("")) {
			return null;
		}
		
		ArrayList names = new ArrayList();
		String sqlQuery = sql.toLowerCase();
			
		QueryParser parser = new QueryParser();
		parser.setQueryString(sqlQuery);

		try {
			Collection resTableNames = parser.parse().getFrom().getSources();
			Iterator iter = resTableNames.iterator();
			
			while(iter.hasNext()) {
				String n = (String)iter.next();
				names.add(n);
			}
			
		} catch (IOException exc) {
			throw new ApplicationException(exc);
		}
		
		if (names.isEmpty()) {
			names = null;
		}
	    return names;
	}


}
