package com.solvaren.db;

import java.sql.Types;

/**
 * Maps the SQL type names used in data access definitions to java.sql.Types codes and tells which
 * codes are dates, lobs and long variable types.
 */
public class DBTypes {

	/** Name of the output type that returns a result set (an Oracle cursor). */
	protected static String CALL_RESULT = "CURSOR";
	/** Type code of the Oracle driver for a cursor. */
	protected static int ORACLE_CURSOR = -10;

	/**
	 * Returns the java.sql.Types code of a type name such as "VARCHAR" or "TIMESTAMP", the Oracle
	 * cursor type for "CURSOR", or null for an unknown name.
	 */
	public static Integer getSQLTypeBySQLTypeString(String typeName) {
		// Upper case because the java.sql.Types constants are upper-case names: "varchar" finds
		// Types.VARCHAR.
		String name = typeName.toUpperCase();
		// CURSOR is no java.sql.Types constant, so it is checked before the reflective lookup.
		if (isCallResult(name)) {
			return new Integer(ORACLE_CURSOR);
		}
		try {
			// Reflective read of a static field, hence the null instance; the name must be a
			// java.sql.Types field.
			return new Integer(Types.class.getField(name).getInt(null));
		} catch (NoSuchFieldException e) {
			// Unknown names give null, not an exception, so callers must check the result.
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	public static boolean isCallResult(String typeName) {
		return CALL_RESULT.equalsIgnoreCase(typeName);
	}

	public static boolean isDate(int sqlType) {
		return sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP;
	}

	public static boolean isClob(int sqlType) {
		return sqlType == Types.CLOB || sqlType == Types.NCLOB;
	}

	public static boolean isBlob(int sqlType) {
		return sqlType == Types.BLOB;
	}

	public static boolean isLob(int sqlType) {
		return isClob(sqlType) || isBlob(sqlType);
	}

	public static boolean isLongVar(int sqlType) {
		return sqlType == Types.LONGVARCHAR || sqlType == Types.LONGNVARCHAR
			|| sqlType == Types.LONGVARBINARY;
	}
}
