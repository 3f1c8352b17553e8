package com.solvaren.db;

import com.solvaren.daimpl.DataAccessImpl;
import com.solvaren.daimpl.ResultImpl;
import com.solvaren.daimpl.SelectImpl;
import com.solvaren.daimpl.TransactionImpl;
import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.Field;
import com.solvaren.transfer.Row;
import com.solvaren.transfer.TransferObject;

import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Base of the pooled statements: holds the JDBC statement together with the data access and the
 * transaction that use it, binds parameters and turns result set rows into elements (Row or
 * TransferObject).
 */
public class Statement {

	protected int id;
	/** The identifier of the data access (transaction and sql), the key in the statement pool. */
	protected String name;
	protected java.sql.Statement stmt;
	protected DataAccessImpl da;
	protected TransactionImpl transaction;
	protected Date lastExecution;
	/** -1 until the size is known. */
	protected long size = -1;
	/** Never null: the pool's LRU map and cleanup read it. */
	protected Date lastAccess = new Date();

	public Statement(int id, String name, java.sql.Statement stmt) {
		this.id = id;
		this.name = name;
		this.stmt = stmt;
	}

	/**
	 * Binds the data access; this counts as an access.
	 */
	public synchronized void setDataAccess(DataAccessImpl da)
		throws ApplicationException {
		this.da = da;
		this.lastAccess = new Date();
	}

	public synchronized DataAccessImpl getDataAccess() {
		return da;
	}

	public synchronized void setTransaction(TransactionImpl transaction) {
		this.transaction = transaction;
	}

	public synchronized String getName() {
		return name;
	}

	public synchronized Date getLastAccess() {
		return lastAccess;
	}

	public synchronized void setLastAccess(Date lastAccess) {
		this.lastAccess = lastAccess;
	}

	/**
	 * True when both data accesses are set, are not one and the same (its list may have changed
	 * since) and their parameter lists are equal.
	 */
	protected boolean hasSameParameters(DataAccessImpl one, DataAccessImpl two) {
		// The same object on both sides gives false, although its list would equal itself.
		if (one == null || two == null || one == two) {
			return false;
		}
		ArrayList paramsOne = one.getParametersList();
		ArrayList paramsTwo = two.getParametersList();
		// Two null lists count as equal.
		return paramsOne == null ? paramsTwo == null : paramsOne.equals(paramsTwo);
	}

	public synchronized void close() throws ApplicationException {
		try {
			stmt.close();
		} catch (SQLException exc) {
			throw new ApplicationException(1024, exc);
		}
	}

	public synchronized String toString() {
		// Line breaks in the SQL become spaces so the entry stays on one line.
		return "Statement(" + id + "): " + name.replace('\n', ' ') + ", last access: " + lastAccess;
	}

	/**
	 * One field per column, keyed by the lower-case column label.
	 */
	protected Hashtable getFields(ResultSet rs) throws ApplicationException {
		Hashtable fields = new Hashtable();
		try {
			ResultSetMetaData metaData = rs.getMetaData();
			// JDBC columns count from 1.
			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				// Lower case so lookups do not depend on the case the driver reports; transfer
				// object fields are looked up in lower case too.
				String fieldName = metaData.getColumnLabel(i).toLowerCase();
				int sqlType = metaData.getColumnType(i);
				// Date, time and timestamp columns get java.util.Date whatever class the driver
				// names; sql2JavaType turns their values into Timestamp, a subclass, so the later
				// cast keeps them.
				Class type = Date.class;
				if (!DBTypes.isDate(sqlType)) {
					// A class that cannot be loaded leaves the type null, and cast then returns
					// the value unchanged.
					type = loadClass(metaData.getColumnClassName(i));
				}
				Field field = new Field(fieldName, type);
				field.setSQLType(new Integer(sqlType));
				field.setPosition(i);
				field.setEntity(metaData.getTableName(i));
				// Two columns with the same label keep only the last one.
				fields.put(fieldName, field);
			}
		} catch (SQLException exc) {
			throw new ApplicationException(1021, exc);
		}
		return fields;
	}

	/**
	 * Moves on and returns up to count elements, an empty list when no row is left.
	 */
	protected ArrayList getNextElements(ResultImpl ri, long count, ResultSet rs)
		throws ApplicationException {
		ArrayList elements = new ArrayList();
		Hashtable fields = getResultFields(ri, rs);
		// count is checked before next, so the cursor never moves past the last row returned.
		while (elements.size() < count && nextElement(rs)) {
			elements.add(getElement(ri, fields, rs));
		}
		return elements;
	}

	protected ArrayList getAllElements(ResultImpl ri, ResultSet rs)
		throws ApplicationException {
		// A count of Long.MAX_VALUE reads until the rows run out.
		return getNextElements(ri, Long.MAX_VALUE, rs);
	}

	protected boolean nextElement(ResultSet rs) throws ApplicationException {
		try {
			return rs.next();
		} catch (SQLException exc) {
			throw new ApplicationException(1023, exc);
		}
	}

	/**
	 * The element of the row the cursor stands on; the cursor does not move.
	 */
	protected TransferObject getElement(ResultSet rs) throws ApplicationException {
		// A data access that is not a select reads with a fresh ResultImpl.
		ResultImpl ri = new ResultImpl();
		if (da instanceof SelectImpl) {
			ri = ((SelectImpl) da).getResult();
		}
		return getElement(ri, getResultFields(ri, rs), rs);
	}

	/**
	 * The value of the field in the current row, converted to its java type and cast to the
	 * field's type.
	 */
	protected Object getValue(Field field, ResultSet rs, boolean readLobsFull)
		throws ApplicationException {
		Object value;
		try {
			// Read by label; with duplicate labels JDBC returns the first matching column.
			value = rs.getObject(field.getName());
		} catch (SQLException exc) {
			throw new ApplicationException(1022, exc, field.getName());
		}
		if (field.getSQLType() != null) {
			// Without an SQL type the driver's value is only cast.
			value = sql2JavaType(field.getSQLType().intValue(), value, readLobsFull);
		}
		return cast(value, field.getType());
	}

	/**
	 * Date and time values become java.sql.Timestamp; with readLobsFull a CLOB becomes a String and
	 * a BLOB a byte[].
	 */
	protected Object sql2JavaType(int sqlType, Object value, boolean readLobsFull)
		throws ApplicationException {
		// Some drivers return LocalDateTime, others a java.util.Date subclass; both end as
		// Timestamp.
		if (DBTypes.isDate(sqlType) && value instanceof LocalDateTime) {
			value = Timestamp.valueOf((LocalDateTime) value);
		} else if (DBTypes.isDate(sqlType) && value instanceof Date && !(value instanceof Timestamp)) {
			value = new Timestamp(((Date) value).getTime());
		} else if (readLobsFull && value instanceof Clob) {
			try {
				Clob clob = (Clob) value;
				// Lob positions start at 1, so this reads the whole value.
				value = clob.getSubString(1, (int) clob.length());
			} catch (SQLException exc) {
				throw new ApplicationException(1025, exc);
			}
		} else if (readLobsFull && value instanceof Blob) {
			try {
				Blob blob = (Blob) value;
				value = blob.getBytes(1, (int) blob.length());
			} catch (SQLException exc) {
				throw new ApplicationException(1026, exc);
			}
		}
		return value;
	}

	protected void setParameter(PreparedStatement ps, int index, Object value)
		throws ApplicationException {
		try {
			if (value == null) {
				// Every null is bound with Types.NULL, whatever the column type.
				ps.setNull(index, Types.NULL);
			} else if (value instanceof Date
				&& !(value instanceof Timestamp
					|| value instanceof java.sql.Date
					|| value instanceof java.sql.Time)) {
				// A plain java.util.Date is bound as a Timestamp so the time of day is kept; the
				// java.sql date types go to setObject unchanged.
				ps.setTimestamp(index, new Timestamp(((Date) value).getTime()));
			} else {
				ps.setObject(index, value);
			}
		} catch (SQLException exc) {
			throw new ApplicationException(1005, exc, index + ": " + value);
		}
	}

	protected void setClobParameter(PreparedStatement ps, int index, Object value)
		throws ApplicationException {
		// Anything but a String, null included, is bound by setParameter.
		if (!(value instanceof String)) {
			setParameter(ps, index, value);
			return;
		}
		try {
			String text = (String) value;
			// The length passed is the number of characters.
			ps.setCharacterStream(index, new StringReader(text), text.length());
		} catch (SQLException exc) {
			throw new ApplicationException(1005, exc, index + ": " + value);
		}
	}

	protected void setBlobParameter(PreparedStatement ps, int index, Object value)
		throws ApplicationException {
		// Anything but a byte[], null included, is bound by setParameter.
		if (!(value instanceof byte[])) {
			setParameter(ps, index, value);
			return;
		}
		try {
			ps.setBytes(index, (byte[]) value);
		} catch (SQLException exc) {
			throw new ApplicationException(1005, exc, index + ": " + value);
		}
	}

	/**
	 * The fields of the result set, each with the type the result declares for it.
	 */
	private Hashtable getResultFields(ResultImpl ri, ResultSet rs)
		throws ApplicationException {
		Hashtable fields = getFields(rs);
		Iterator iter = fields.values().iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
			// A type declared on the result replaces the class from the metadata.
			Field declared = ri.getField(field.getName());
			if (declared != null && declared.getType() != null) {
				field.setType(declared.getType());
			}
		}
		return fields;
	}

	/**
	 * A new instance of the result's type with its own copy of the fields: a Row takes every field,
	 * a transfer object each of its public fields.
	 */
	private TransferObject getElement(ResultImpl ri, Hashtable fields, ResultSet rs)
		throws ApplicationException {
		Class type = ri.getType();
		TransferObject element;
		try {
			element = (TransferObject) type.newInstance();
		} catch (InstantiationException exc) {
			throw new ApplicationException(3005, exc, type.getName());
		} catch (IllegalAccessException exc) {
			throw new ApplicationException(3005, exc, type.getName());
		}
		// Each element gets its own map, so changes to one element's map leave the others alone;
		// the Field objects in it are shared.
		element.xxxxxInternalGetTOHelper().addFields(new Hashtable(fields));

		boolean readLobsFull = ri.isReadLobsFull();
		// A Row takes every column of the result.
		if (element instanceof Row) {
			Iterator iter = fields.values().iterator();
			while (iter.hasNext()) {
				Field field = (Field) iter.next();
				((Row) element).setValue(field.getName(), getValue(field, rs, readLobsFull));
			}
			return element;
		}
		ArrayList toFields = element.getFields();
		for (int i = 0; i < toFields.size(); i++) {
			Field toField = (Field) toFields.get(i);
			// Columns without a public field are ignored; a public field without a column throws
			// 3007.
			Field field = (Field) fields.get(toField.getName().toLowerCase());
			if (field == null) {
				throw new ApplicationException(3007, toField.getName());
			}
			// The value is cast to the transfer object's field type: a DOUBLE 2900.7 read into an
			// Integer field becomes 2900.
			Field typedField = new Field(field.getName(), toField.getType());
			typedField.setSQLType(field.getSQLType());
			element.setValue(toField.getName(), getValue(typedField, rs, readLobsFull));
		}
		return element;
	}

	/**
	 * null, no type or a value already of the type stays; numbers convert between BigDecimal,
	 * Integer, Short, Long, Float and Double.
	 */
	private Object cast(Object value, Class type) throws ApplicationException {
		if (value == null || type == null || type.isInstance(value)) {
			return value;
		}
		if (value instanceof Number) {
			Number number = (Number) value;
			if (type == BigDecimal.class) {
				// Through toString, so a Double 0.1 becomes BigDecimal 0.1, not its binary
				// expansion.
				return new BigDecimal(number.toString());
			} else if (type == Integer.class) {
				// intValue and shortValue drop high bits as a Java cast does: a Long 3000000000
				// becomes -1294967296.
				return new Integer(number.intValue());
			} else if (type == Short.class) {
				return new Short(number.shortValue());
			} else if (type == Long.class) {
				return new Long(number.longValue());
			} else if (type == Float.class) {
				return new Float(number.floatValue());
			} else if (type == Double.class) {
				return new Double(number.doubleValue());
			}
		}
		// Reached by a non-number not of the type, or a number asked for any other type.
		throw new ApplicationException(1032, type.getName());
	}

	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exc) {
			return null;
		}
	}
}
