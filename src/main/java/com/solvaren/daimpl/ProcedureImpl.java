package com.solvaren.daimpl;

import com.solvaren.da.CallResult;
import com.solvaren.da.Procedure;
import com.solvaren.exception.ApplicationException;
import com.solvaren.session.HomeFactory;

import java.util.ArrayList;

/**
 * Implementation of <code>Procedure</code>.
 */
public class ProcedureImpl
                extends 	CallImpl
				implements  Procedure
{

	static final long serialVersionUID = 1L;

	protected boolean					isLobInsert;

/**
 * Constructor
 */
public ProcedureImpl()
{
	super();
	// This flag is only ever set to false.
	isLobInsert				= false;
}

/**
 * Constructor
 * @param	tAccess	A Transaction.
 */
public ProcedureImpl		(TransactionImpl	tAccess)
{
	super(tAccess);
	isLobInsert				= false;
}

/**
 *Return true if the procedure has an argument of 
 * TypeClazz like ByteArrayTypeClassImpl and contains
 * a Lob 
 * @return    boolean
 */

public synchronized boolean isLobInsert()
{
	return isLobInsert;
}

/**
 * Return The name of procedure.
 * @return      String
 */
public synchronized String getProcedureName()
{
	return method;
}

public synchronized void setProcedureName(String name)
{
	method = name;
}

public synchronized ArrayList getOutputParams()
{
	return outputParams;
}

/**
 * Makes a exact copy of this Data Access but without the Transfer Object.
 * @return		The copy of this Data Access object.
 */
public ProcedureImpl myClone()
{
	ProcedureImpl	da;
	da				 =  new ProcedureImpl();
	da.setPackageName(packageName);
	da.setObjectType(objectType);
	da.setName(name);
	da.setSql(sql);
	da.setModuleName(moduleName);
	da.setProcedureName(method);
	// The parameter list is not copied, so the clone's SQL built later counts only its output
	// placeholders until parameters are added.
	da.setOutputParamTypes(outputParamTypes);
	return da;
}

/**
 * Executes this Data Access.
 * @return					An Long value for the number of rows inserted.
 * @exception ApplicationException			Exceptions thrown by the DB Server.
 */
public synchronized Object execute()
						throws ApplicationException
{
	//
	// Build SQL string for CallableStatement --> "{call package.procedurename (?,?,?,?)}"
	//
	if (sql == null)
    {
		buildSqlString();
    }
	return super.execute();
}

/**
 * Return CallResult.
 * @return CallResultImpl.
 */
public synchronized CallResult getResult(int rsPosition)
										throws ApplicationException
{
	return HomeFactory.getDBSession().getResult(this, rsPosition);
}

/**
 * Builds the sql string.
 */
private void buildSqlString()
{
	int			countParams;
	int			countOutputParams;
	String		params;
	
	if (sql != null)
    {
		return;
    }

	countParams				= 0;
	if (getParameters() != null)
    {
	    countParams			= getParameters().size();
    }
	countOutputParams		= 0;
	if (outputParamTypes != null)
    {
	    countOutputParams	= outputParamTypes.size();
    }
	// If moduleName is null this first string would read "null.", so it is replaced below by a
	// call without a prefix.
	params 					= "{call " + moduleName + "." + method + "(";
	if (moduleName == null)
    {
		params 				= "{call " + method + "(";
    }
	// Input and output parameters share one placeholder list. For example 2 inputs and 1 output
	// give "{call m.p(?,?,?)}".
	countParams				= countParams + countOutputParams;
	if (countParams > 0)
	{
	    for (int i = 1; i <= countParams; i++)
	    {
	        params += "?,";
	    }
	    params = params.substring(0,params.length()-1);
	}
	sql = params + ")}";
}
}
