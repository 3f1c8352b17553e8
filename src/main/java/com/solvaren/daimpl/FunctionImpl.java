/*
 * Calls a database function. On Oracle it builds a call escape "{? = call module.method(?,...)}"
 * when no sql is set and defers to the inherited execute. On other databases it runs "select
 * method(?,...) as method" through a temporary SelectImpl in the same transaction. That path
 * stores the value as the single output parameter, which getFunctionResult returns.
 */
package com.solvaren.daimpl;

import com.solvaren.da.Function;
import com.solvaren.db.SolvaRen;
import com.solvaren.exception.ApplicationException;
import com.solvaren.transfer.Row;

import java.util.ArrayList;

public class FunctionImpl extends CallImpl implements Function {
	
	static final long serialVersionUID = 1L;

	public FunctionImpl() {
	}

	public FunctionImpl(TransactionImpl transaction) {
		super(transaction);
	}

	/**
	 * Copies the definition, module, method name and output types, but not the transaction,
	 * parameters or output values.
	 */
	public synchronized FunctionImpl myClone() {
		FunctionImpl ret = new FunctionImpl();
		
		ret.setPackageName(this.packageName);
		ret.setObjectType(this.objectType);
		ret.setName(this.name);
		ret.setSql(this.sql);
		
		ret.setModuleName(this.moduleName);
		ret.setFunctionName(this.method);
		ret.setOutputParamTypes(this.outputParamTypes);
		
		return ret;
	}

	public synchronized Object execute() throws ApplicationException {
		if(!SolvaRen.isOfTypeOracle()) {
			return executeAsSelect();
		}
		
		if(this.sql == null) {
			buildSqlString();
		}
		
		return super.execute();
	}

	private void buildSqlString() {
		if(this.sql == null) {
			int inputParamCount = 0;
			if(this.getParameters() != null) {
				inputParamCount = this.getParameters().size();
			}
			int outputParamCount = 0;
			if(this.outputParamTypes != null) {
				outputParamCount = this.outputParamTypes.size();
			}
			String strParams = "{? = call " + this.moduleName + "." + this.method +"(";
			// Without a module the "module." prefix is dropped.
			if(this.moduleName == null) {
				strParams = "{? = call " + this.method + "(";
			}
			
			// One placeholder goes before "= call", so the list holds one less; e.g. two inputs
			// and one output type give "{? = call m.f(?,?)}", and zero inputs with one output type
			// give "()".
			int allParams = inputParamCount + outputParamCount - 1;
			if(allParams > 0) {
				for(int i = 1; i <= allParams; i++) {
					strParams += "?,";
				}
				// Removes the trailing comma after the last placeholder.
				strParams = strParams.substring(0, strParams.length() - 1);
			}

			this.sql = strParams + ")}";
		}
	}

	private Object executeAsSelect() throws ApplicationException {
		SelectImpl sel = new SelectImpl(this.transaction);

		// Ignores the module name and output types; e.g. two parameters give "select f(?,?) as
		// method".
		String strParams = "select " + this.method + "(";
		ArrayList parameters = this.getParameters();
		int nparams = 0;
		if(parameters != null) {
			nparams = parameters.size();
		}
		if(nparams > 0) {
			for(int i = 1; i <= nparams; i++) {
				strParams += "?,";
			}
			strParams = strParams.substring(0, strParams.length() - 1);
		}

		sel.setSql(strParams + ") as method");
		sel.setParameters(parameters);

		// Only the first row is read, and the select is ended once its value is taken.
		Row row = (Row) sel.execute().getNextElement();

		Object retval = row.getValue("method");
		sel.end();
		
		// Replaced, so getFunctionResult returns this value.
		this.outputParams = new ArrayList();
		this.outputParams.add(retval);
		return retval;
	}

	public synchronized String getFunctionName() {
		return this.method;
	}
	
	public synchronized void setFunctionName(String newStrMethod) {
		this.method = newStrMethod;
	}

	/**
	 * Replaces any earlier output types with a single-element list.
	 */
	public void setOutputParamType(String newStrOutputParamType) {
		ArrayList outputParamTypes = new ArrayList();
		outputParamTypes.add(newStrOutputParamType);
		this.outputParamTypes = outputParamTypes;
	}

	public synchronized Object getFunctionResult() {
		return (this.outputParams != null) ? this.outputParams.get(0) : null;
	}
}
