/*
 * Maps numeric error codes to three fixed texts: a short message naming where the failure arose, a
 * cause and a suggested action. It also classifies codes by numeric range. Each static getter goes
 * through getInstance, which on its first call creates the single instance and runs init to fill
 * the messages, causes and actions tables. After that, no shown method writes the tables again.
 * Lookups key on the boxed code, so an unknown code yields null from any getter, while getType
 * works from the code's range alone and never touches the tables.
 */
package com.solvaren.exception;

/**
 * Callers use it only through its static methods; the three tables are instance fields of the one
 * object held in theInstance, not statics themselves.
 */
public class ErrorInfo
{
    /**
     * Type value returned by getType for every code outside the 100 to 999 band; being a non-final
     * static, getType hands back whatever value the field holds at the moment it runs.
     */
    public static int ERROR = 1;
    /**
     * Type value returned by getType for codes from 100 up to 999; among the stored codes only 100
     * to 105 fall in that band.
     */
    public static int FATAL_DB_ERROR = 2;
    /**
     * Null until the first call to getInstance creates and fills it; every getter reaches the
     * tables through this reference.
     */
    private static ErrorInfo theInstance;

    /**
     * Short text per code, keyed by Integer with String values in a raw Hashtable; the getters
     * cast each value back to String, which holds because initMessages puts only strings.
     */
    private java.util.Hashtable messages;
    /**
     * Cause text per code, filled by initCauses with exactly the codes used for messages.
     */
    private java.util.Hashtable causes;
    /**
     * Suggested action per code, filled by initActions with the same codes as messages and causes,
     * so a code stored in one table is stored in all three.
     */
    private java.util.Hashtable actions;


    /**
     * Classifies a code purely by range without building or reading the tables, so it also answers
     * for codes that have no entries. Example: 105 gives FATAL_DB_ERROR's value 2, while 1000, 99,
     * 0 or a negative code fall through to ERROR's value 1.
     */
    public static int getType(int errorCode)
    {
        int errorType = ERROR;
        // Lower bound inclusive, upper bound exclusive: 999 counts as fatal, 1000 does not.
        if (errorCode >= 100 && errorCode < 1000)
        {
            errorType = FATAL_DB_ERROR;
        }
        return errorType;
    }


    /**
     * Returns the short message for the code, or null when the code has no entry; a first call
     * from any getter triggers building all three tables through getInstance.
     */
    public static String getMessage(int errorCode)
    {
        // The int is boxed into a new Integer key, and Integer equality is by value, so it matches
        // the key boxed in initMessages even though it is a different object.
        String errorMsg = (String) ErrorInfo.getInstance().messages.get(new java.lang.Integer(errorCode));
        // Both branches return the fetched value, so a missing code yields null and a stored text,
        // including any #### marker, comes back exactly as stored.
        if (errorMsg != null)
        {
            return errorMsg;
        }
        else
        {
            return null;
        }
    }


    /**
     * Returns the cause text for the code, or null for an unknown code, by the same lookup as
     * getMessage but on the causes table.
     */
    public static String getCause(int errorCode)
    {
        // Any #### marker in the cause text is left in place; this class does no substitution.
        String cause = (String) ErrorInfo.getInstance().causes.get(new java.lang.Integer(errorCode));
        if (cause != null)
        {
            return cause;
        }
        else
        {
            return null;
        }
    }


    /**
     * Returns the suggested action for the code, or null for an unknown code, reading the actions
     * table.
     */
    public static String getAction(int errorCode)
    {
        String action = (String) ErrorInfo.getInstance().actions.get(new java.lang.Integer(errorCode));
        if (action != null)
        {
            return action;
        }
        else
        {
            return null;
        }
    }


    /**
     * Lazily creates the single instance. Because the whole method is synchronized, a second
     * thread arriving during the first call waits until the instance is both created and filled.
     * Every later call just returns the stored object.
     */
    private static synchronized ErrorInfo getInstance()
    {
        // The null check runs under the method lock, so the tables are built once and never
        // rebuilt by later calls.
        if (theInstance == null)
        {
            // The object is stored before init runs; no caller sees it half filled, because
            // theInstance is read only inside this synchronized method.
            theInstance = new ErrorInfo();
            // init must finish before the instance is returned: the three table fields stay null
            // until then, and a getter calling get on a null table would throw a
            // NullPointerException.
            theInstance.init();
        }
        return theInstance;
    }


    /**
     * Builds the three tables one after another. Each init method creates its own fresh Hashtable
     * and none reads another, so the order of these calls does not change the result.
     */
    private void init()
    {
        this.initMessages();
        this.initCauses();
        this.initActions();
    }


    /**
     * Fills the message table with codes grouped by range: 100 to 105, 1000 to 1039, 2000 to 2012,
     * 3000 to 3007, 4000 to 4002 and 9000. Several codes share one text, such as the three entries
     * reading StatementPool: getStatement, so a message alone does not identify its code.
     */
    private void initMessages()
    {
        this.messages = new java.util.Hashtable();
        // Codes 100 to 105 are the stored codes that getType classes as fatal database errors.
        this.messages.put(new java.lang.Integer(100), "Transaction: begin: network problems");
        this.messages.put(new java.lang.Integer(101), "Transaction: network problems");
        this.messages.put(new java.lang.Integer(102), "ConnPool: connection close");
        this.messages.put(new java.lang.Integer(103), "ConnPool: connection commit");
        this.messages.put(new java.lang.Integer(104), "ConnPool: connection rollback");
        this.messages.put(new java.lang.Integer(105), "ConnPool: deleteConnectionFromUsePool");
        // From 1000 upward, getType classes every code as ERROR, whatever its group.
        this.messages.put(new java.lang.Integer(1000), "ConnPool: releaseConnection: ####");
        this.messages.put(new java.lang.Integer(1001), "PrepStatement: executeUpdate");
        this.messages.put(new java.lang.Integer(1002), "PrepStatement: executeForUpdate");
        this.messages.put(new java.lang.Integer(1003), "PrepStatement: doExecuteSelect");
        this.messages.put(new java.lang.Integer(1004), "PrepStatement: executeUpdate");
        this.messages.put(new java.lang.Integer(1005), "Statement: setParameter");
        this.messages.put(new java.lang.Integer(1006), "ConnPool: getConnection");
        this.messages.put(new java.lang.Integer(1007), "ConnPool: commit/rollback");
        this.messages.put(new java.lang.Integer(1008), "DataSource: getConnection");
        this.messages.put(new java.lang.Integer(1009), "DataSource: start");
        this.messages.put(new java.lang.Integer(1010), "FuncStatement/ProcStatement: getResultSet");
        this.messages.put(new java.lang.Integer(1011), "FuncStatement/ProcStatement: doExecute");
        this.messages.put(new java.lang.Integer(1012), "FuncStatement/ProcStatement: setOutputParamTypes");
        this.messages.put(new java.lang.Integer(1013), "FuncStatement/ProcStatement: getOutputParams");
        this.messages.put(new java.lang.Integer(1014), "FuncStatement/ProcStatement: closeResultSets");
        this.messages.put(new java.lang.Integer(1015), "ProcStatement: getOutputValue");
        this.messages.put(new java.lang.Integer(1016), "QueryConnPool: releaseConnection: ####");
        this.messages.put(new java.lang.Integer(1017), "PrepStatement: beforeFirstRow");
        this.messages.put(new java.lang.Integer(1018), "PrepStatement: setPosition");
        this.messages.put(new java.lang.Integer(1019), "PrepStatement: close");
        this.messages.put(new java.lang.Integer(1020), "PrepStatement: setOrderBy");
        this.messages.put(new java.lang.Integer(1021), "Statement: getFields");
        this.messages.put(new java.lang.Integer(1022), "Statement: getValue");
        this.messages.put(new java.lang.Integer(1023), "PrepStatement: nextElement");
        this.messages.put(new java.lang.Integer(1024), "Statement: close");
        this.messages.put(new java.lang.Integer(1025), "Statement: getClob");
        this.messages.put(new java.lang.Integer(1026), "Statement: getBlob");
        // Codes 1027 and 1028 are stored with empty text in all three tables, so the getters
        // return an empty string for them rather than null.
        this.messages.put(new java.lang.Integer(1027), "");
        this.messages.put(new java.lang.Integer(1028), "");
        this.messages.put(new java.lang.Integer(1029), "StatementPool: getStatement");
        this.messages.put(new java.lang.Integer(1030), "StatementPool: getStatement");
        this.messages.put(new java.lang.Integer(1031), "DB: find");
        this.messages.put(new java.lang.Integer(1032), "Statement: cast");
        this.messages.put(new java.lang.Integer(1033), "StatementPool: getStatement");
        this.messages.put(new java.lang.Integer(1034), "StatementPool: initTestGetStatement");
        this.messages.put(new java.lang.Integer(1035), "StatementPool: closeTestGetStatement");
        this.messages.put(new java.lang.Integer(1036), "StatementPool: hasNetworkProblems");
        this.messages.put(new java.lang.Integer(1037), "DataSource: start");
        this.messages.put(new java.lang.Integer(1038), "PrepStatement: setTOIdsByGetGeneratedKeys");
        this.messages.put(new java.lang.Integer(1039), "FuncStatement/ProcStatement: getResultSet");

        // Codes 2000 and 2001 share this message, and so do 2002 and 2003; only the cause and
        // action texts tell each pair apart.
        this.messages.put(new java.lang.Integer(2000), "Insert: setTOs");
        this.messages.put(new java.lang.Integer(2001), "Insert: setTOs");
        this.messages.put(new java.lang.Integer(2002), "DataAccess: check");
        this.messages.put(new java.lang.Integer(2003), "DataAccess: check");
        this.messages.put(new java.lang.Integer(2004), "Insert: buildSQLString");
        this.messages.put(new java.lang.Integer(2005), "DataAccess: setTO");
        this.messages.put(new java.lang.Integer(2006), "ResultSet: setPosition");
        this.messages.put(new java.lang.Integer(2007), "ResultSet: getNextElements");
        this.messages.put(new java.lang.Integer(2008), "ResultSet: check");
        this.messages.put(new java.lang.Integer(2009), "XMLDAReader: initDocumentBuilder");
        this.messages.put(new java.lang.Integer(2010), "XMLDAReader: parseDAFile");
        this.messages.put(new java.lang.Integer(2011), "XMLDAReader: addXMLNodesToCache");
        this.messages.put(new java.lang.Integer(2012), "DataAccess");

        // Codes 3000 to 3004 name the failing operation here but share one cause and one action
        // text.
        this.messages.put(new java.lang.Integer(3000), "TransferObject: getValue of: ####");
        this.messages.put(new java.lang.Integer(3001), "TransferObject: setValueModified of: ####");
        this.messages.put(new java.lang.Integer(3002), "TransferObject: isLob of: ####");
        this.messages.put(new java.lang.Integer(3003), "TransferObject: isBlob of: ####");
        this.messages.put(new java.lang.Integer(3004), "TransferObject: isClob of: ####");
        this.messages.put(new java.lang.Integer(3005), "Statement: getElement");
        this.messages.put(new java.lang.Integer(3006), "TransferObject: field access");
        this.messages.put(new java.lang.Integer(3007), "Statement: getElement");

        // Codes 4000 and 4001 share both message and cause texts and differ only in their actions.
        this.messages.put(new java.lang.Integer(4000), "SolvaRen.checkLicence");
        this.messages.put(new java.lang.Integer(4001), "SolvaRen.checkLicence");
        this.messages.put(new java.lang.Integer(4002), "starting solvaren in demo mode with maximal #### data access operations");

        // Code 9000 is the highest stored code and lies above 999, so getType gives it ERROR.
        this.messages.put(new java.lang.Integer(9000), "SolvaRen.getLocalHost");
    }


    /**
     * Fills the cause table with exactly the codes used in initMessages, so getCause and
     * getMessage return a text, or null, for the same codes.
     */
    private void initCauses()
    {
        this.causes = new java.util.Hashtable();
        // Each put boxes its key; a second put with an equal key would replace the earlier text,
        // but every key in this table is distinct.
        this.causes.put(new java.lang.Integer(100), "database connection is broken and cannot be restarted");
        this.causes.put(new java.lang.Integer(101), "transactional operation has network problems so database connection is set broken");
        this.causes.put(new java.lang.Integer(102), "closing database connection is not possible");
        this.causes.put(new java.lang.Integer(103), "commit not possible");
        this.causes.put(new java.lang.Integer(104), "rollback not possible");
        this.causes.put(new java.lang.Integer(105), "database connection is not used any more: ####");
        // Codes 1000 and 1016 both describe a connection released twice and differ only in the
        // kind of connection they name.
        this.causes.put(new java.lang.Integer(1000), "database connection: #### is not used any more (e.g. is released already before)");
        this.causes.put(new java.lang.Integer(1001), "your data access is not correct: ####");
        this.causes.put(new java.lang.Integer(1002), "your data access is not correct: ####");
        this.causes.put(new java.lang.Integer(1003), "your data access is not correct: ####");
        this.causes.put(new java.lang.Integer(1004), "maximum number of batch updates in one execution reached. Maximum number in one insert is: ####");
        this.causes.put(new java.lang.Integer(1005), "your parameters in your data access are not correct: ####");
        this.causes.put(new java.lang.Integer(1006), "maxOpenConnections is reached: maximum is: ####");
        this.causes.put(new java.lang.Integer(1007), "commit/rollback on a database connection that is not in use: ####");
        this.causes.put(new java.lang.Integer(1008), "url or connection init commands incorrect");
        this.causes.put(new java.lang.Integer(1009), "cannot find any JDBC Driver");
        this.causes.put(new java.lang.Integer(1010), "getResult of function/procedure: #### failed");
        this.causes.put(new java.lang.Integer(1011), "execution of function/procedure: #### failed");
        this.causes.put(new java.lang.Integer(1012), "setting output parameter types of function/procedure: #### failed");
        this.causes.put(new java.lang.Integer(1013), "getting output parameters of function/procedure: #### failed");
        this.causes.put(new java.lang.Integer(1014), "closing result sets of function/procedure: #### failed");
        this.causes.put(new java.lang.Integer(1015), "getting output value of procedure at index: #### failed");
        this.causes.put(new java.lang.Integer(1016), "database query connection: #### is not used any more (e.g. is released already before)");
        this.causes.put(new java.lang.Integer(1017), "positioning before first row is not possible");
        this.causes.put(new java.lang.Integer(1018), "see detail SQLException; also do not use setPosition on result sets of functions or procedures(they are not scrollable)");
        this.causes.put(new java.lang.Integer(1019), "closing prepared statement or result set is not possible");
        this.causes.put(new java.lang.Integer(1020), "prepare statement with order by is not possible");
        this.causes.put(new java.lang.Integer(1021), "getting result set meta data is not possible");
        this.causes.put(new java.lang.Integer(1022), "getting value of field (####) in result set is not possible");
        this.causes.put(new java.lang.Integer(1023), "positioning to next row in result is not possible");
        this.causes.put(new java.lang.Integer(1024), "closing statement is not possible");
        this.causes.put(new java.lang.Integer(1025), "getting clob value failed");
        this.causes.put(new java.lang.Integer(1026), "getting blob value failed");
        this.causes.put(new java.lang.Integer(1027), "");
        this.causes.put(new java.lang.Integer(1028), "");
        this.causes.put(new java.lang.Integer(1029), "do not use data access with same name but different sql strings(semantic problem): ####");
        this.causes.put(new java.lang.Integer(1030), "prepare statement is not possible with data access: ####");
        this.causes.put(new java.lang.Integer(1031), "could not find select of that object type and name in data access xml files");
        this.causes.put(new java.lang.Integer(1032), "no cast to your user defined type: #### possible");
        this.causes.put(new java.lang.Integer(1033), "maximal count of data access operations reached: ####");
        this.causes.put(new java.lang.Integer(1034), "network problems");
        this.causes.put(new java.lang.Integer(1035), "network problems");
        this.causes.put(new java.lang.Integer(1036), "network problems");
        this.causes.put(new java.lang.Integer(1037), "cannot register JDBC Driver: ####");
        this.causes.put(new java.lang.Integer(1038), "cannot get generated keys for your data access: ####");
        // Longest text in the table; it is returned whole, with no truncation or line splitting by
        // this class.
        this.causes.put(new java.lang.Integer(1039), "getResult of function/procedure: #### failed. Results of MySql-procedures have to be accessed in ascending order (first result, second result, etc.). For example you cannot access first the second result set and afterwards the first result set.");

        this.causes.put(new java.lang.Integer(2000), "no elements defined in ArrayList");
        this.causes.put(new java.lang.Integer(2001), "entity variable has no value in transfer object");
        this.causes.put(new java.lang.Integer(2002), "transaction in data access is not set or is not started: ####");
        this.causes.put(new java.lang.Integer(2003), "name and/or sql-string in data access is not set: ####");
        this.causes.put(new java.lang.Integer(2004), "insert without values in transfer object(no fields are modified): ####");
        this.causes.put(new java.lang.Integer(2005), "transfer object has not the same type of the other transfer objects");
        this.causes.put(new java.lang.Integer(2006), "do not use setPosition on result sets of functions or procedures(they are not scrollable)");
        this.causes.put(new java.lang.Integer(2007), "wrong count number: number is less than 1");
        this.causes.put(new java.lang.Integer(2008), "data access of your result has already ended or has not successfully been executed");
        this.causes.put(new java.lang.Integer(2009), "ParserConfigurationError");
        this.causes.put(new java.lang.Integer(2010), "parsing error in your xml file: ####");
        this.causes.put(new java.lang.Integer(2011), "mispelled output param type in your xml file: ####");
        this.causes.put(new java.lang.Integer(2012), "don't execute a data access operation before starting SolvaRen");

        // One cause text with a #### marker for the field name serves codes 3000 to 3004.
        this.causes.put(new java.lang.Integer(3000), "field name: #### does not exist");
        this.causes.put(new java.lang.Integer(3001), "field name: #### does not exist");
        this.causes.put(new java.lang.Integer(3002), "field name: #### does not exist");
        this.causes.put(new java.lang.Integer(3003), "field name: #### does not exist");
        this.causes.put(new java.lang.Integer(3004), "field name: #### does not exist");
        this.causes.put(new java.lang.Integer(3005), "illegal field access on TransferObject: ####");
        this.causes.put(new java.lang.Integer(3006), "illegal field access on TransferObject: ####");
        this.causes.put(new java.lang.Integer(3007), "Field: #### not defined in your sql select");

        this.causes.put(new java.lang.Integer(4000), "starting solvaren is not possible");
        this.causes.put(new java.lang.Integer(4001), "starting solvaren is not possible");
        // Code 4002 has an empty cause, while its message and action texts are non-empty.
        this.causes.put(new java.lang.Integer(4002), "");

        this.causes.put(new java.lang.Integer(9000), "your host has no ip-address");
    }


    /**
     * Fills the action table with the same codes as the other two tables. Several codes here, such
     * as 1017, 1018, 1021, 1023, 2006 and 2009, carry an empty action even though their message
     * and cause texts are non-empty.
     */
    private void initActions()
    {
        // A new Hashtable replaces any earlier table, so running this method again would rebuild
        // the actions rather than add to them.
        this.actions = new java.util.Hashtable();
        // Keys 100 to 105 here mirror the fatal-band entries in the other two tables.
        this.actions.put(new java.lang.Integer(100), "contact your network or database administrator and try to use your transaction again after solving your network problems");
        this.actions.put(new java.lang.Integer(101), "try to use your transaction again");
        this.actions.put(new java.lang.Integer(102), "contact your network or database administrator and try to close the connection again");
        this.actions.put(new java.lang.Integer(103), "contact your network or database administrator and try to commit again");
        this.actions.put(new java.lang.Integer(104), "contact your network or database administrator and try to rollback again");
        this.actions.put(new java.lang.Integer(105), "restart your application");
        this.actions.put(new java.lang.Integer(1000), "do not release a connection more than once");
        this.actions.put(new java.lang.Integer(1001), "proove sql and parameters of your data access");
        this.actions.put(new java.lang.Integer(1002), "proove sql and parameters of your data access");
        this.actions.put(new java.lang.Integer(1003), "proove sql and parameters of your data access");
        this.actions.put(new java.lang.Integer(1004), "Build your insert with a smaller number of data access objects");
        this.actions.put(new java.lang.Integer(1005), "proove parameters of your data access");
        this.actions.put(new java.lang.Integer(1006), "end some of your started transactions");
        this.actions.put(new java.lang.Integer(1007), "do not end a transaction before doing a commit/rollback");
        this.actions.put(new java.lang.Integer(1008), "proove your data source settings (your url is: ####) and your connection init commands (if set)");
        this.actions.put(new java.lang.Integer(1009), "put your JDBC driver (e.g. ojdbc14.jar or mysql-connector-java-<VERSION>-bin-g.jar) into your classpath");
        this.actions.put(new java.lang.Integer(1010), "proove your function/procedure: ####");
        this.actions.put(new java.lang.Integer(1011), "proove your function/procedure: ####");
        this.actions.put(new java.lang.Integer(1012), "proove your function/procedure and your output param types: ####");
        this.actions.put(new java.lang.Integer(1013), "proove your function/procedure: ####");
        this.actions.put(new java.lang.Integer(1014), "proove if you closed it before");
        this.actions.put(new java.lang.Integer(1015), "proove if index is correct: ####");
        this.actions.put(new java.lang.Integer(1016), "do not release a query connection more than once");
        this.actions.put(new java.lang.Integer(1017), "");
        this.actions.put(new java.lang.Integer(1018), "");
        this.actions.put(new java.lang.Integer(1019), "try to close it again or contact your network or database administrator");
        this.actions.put(new java.lang.Integer(1020), "proove your order by settings in your select: ####");
        this.actions.put(new java.lang.Integer(1021), "");
        this.actions.put(new java.lang.Integer(1022), "proove if field (class type and sql type) is compatible with the database column type");
        this.actions.put(new java.lang.Integer(1023), "");
        this.actions.put(new java.lang.Integer(1024), "try to close it again or contact your network or database administrator");
        this.actions.put(new java.lang.Integer(1025), "");
        this.actions.put(new java.lang.Integer(1026), "");
        this.actions.put(new java.lang.Integer(1027), "");
        this.actions.put(new java.lang.Integer(1028), "");
        this.actions.put(new java.lang.Integer(1029), "use a different name that is not already used in another data access");
        this.actions.put(new java.lang.Integer(1030), "proove sql of your data access");
        this.actions.put(new java.lang.Integer(1031), "proove object type and name of the find in data access xml file");
        this.actions.put(new java.lang.Integer(1032), "cast only between BigDecimal, Integer, Short, Long, Float, Double");
        this.actions.put(new java.lang.Integer(1033), "please contact www.dblib-vendor.example to get a full licence");
        this.actions.put(new java.lang.Integer(1034), "contact your network or database administrator and try to restart your application again after solving your network problems");
        this.actions.put(new java.lang.Integer(1035), "kill your application and contact your network or database administrator for solving your network problems");
        this.actions.put(new java.lang.Integer(1036), "contact your network or database administrator and try to restart your application again after solving your network problems");
        this.actions.put(new java.lang.Integer(1037), "proove your JDBC driver");
        this.actions.put(new java.lang.Integer(1038), "proove your JDBC driver");
        // The stored text ends with a trailing space, which getAction returns unchanged.
        this.actions.put(new java.lang.Integer(1039), "access and operate on result sets in ascending order(first getResult(1) and then operate on it, second getResult(2) and operate on it, etc.). ");

        this.actions.put(new java.lang.Integer(2000), "fill ArrayList with elements");
        this.actions.put(new java.lang.Integer(2001), "set entity variable in your transfer object constructor (see example Employee)");
        this.actions.put(new java.lang.Integer(2002), "set and start transaction in your data access");
        this.actions.put(new java.lang.Integer(2003), "set name and sql in your data access");
        this.actions.put(new java.lang.Integer(2004), "use setValueModified in your transfer object");
        this.actions.put(new java.lang.Integer(2005), "set all transfer objects of same type");
        this.actions.put(new java.lang.Integer(2006), "");
        this.actions.put(new java.lang.Integer(2007), "use number greater than 0");
        this.actions.put(new java.lang.Integer(2008), "proove your application: do not end a result twice");
        this.actions.put(new java.lang.Integer(2009), "");
        this.actions.put(new java.lang.Integer(2010), "proove your data access xml file: ####");
        this.actions.put(new java.lang.Integer(2011), "proove param: full package + class name is required");
        this.actions.put(new java.lang.Integer(2012), "perform SolvaRen.start() before executing a data access operation");

        this.actions.put(new java.lang.Integer(3000), "correct spelling of your field name");
        this.actions.put(new java.lang.Integer(3001), "correct spelling of your field name");
        this.actions.put(new java.lang.Integer(3002), "correct spelling of your field name");
        this.actions.put(new java.lang.Integer(3003), "correct spelling of your field name");
        this.actions.put(new java.lang.Integer(3004), "correct spelling of your field name");
        this.actions.put(new java.lang.Integer(3005), "proove field declarations of TransferObject (all must be public)");
        this.actions.put(new java.lang.Integer(3006), "proove field declarations of TransferObject (all must be public)");
        this.actions.put(new java.lang.Integer(3007), "proove spelling of field: #### in result type TransferObject and sql of your select for that result");

        this.actions.put(new java.lang.Integer(4000), "licence is not valid");
        this.actions.put(new java.lang.Integer(4001), "licence period ended - please contact www.dblib-vendor.example to get a licence");
        // The action for 4002 restates its message text and carries its own #### marker.
        this.actions.put(new java.lang.Integer(4002), "starting solvaren in demo mode with a maximal count of #### data access operations ...");

        // The last entry closes the same set of codes that initMessages and initCauses store.
        this.actions.put(new java.lang.Integer(9000), "give your host an ip-address");
    }
}
