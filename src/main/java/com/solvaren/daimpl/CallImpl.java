/*
 * Base implementation of stored procedure and function calls on top of DataAccessImpl. execute()
 * runs the statement through the inherited doExecute, then asks the DBSession for this call's
 * output parameters and keeps them in outputParams. The list of output type names drives two
 * things: detecting result-set parameters, and mapping the n-th result set to its statement
 * parameter index. That mapping places output parameters after all input parameters. getFullName
 * gives module.method when both are set, and otherwise the SQL string.
 */
package com.solvaren.daimpl;

import com.solvaren.da.Call;
import com.solvaren.db.DBTypes;
import com.solvaren.exception.ApplicationException;
import com.solvaren.session.HomeFactory;

import java.util.ArrayList;

/**
 * Please use only the interface Call, all rules are valid here as well,
 * please read here the documentation
 *
 * @see Call
 */
public class CallImpl extends DataAccessImpl implements Call {	
  static final long serialVersionUID = 1L;
  
	protected String moduleName;
	protected String method;
	protected ArrayList outputParamTypes;
	protected ArrayList outputParams;
	protected boolean readLobsFull = false;
	protected CallResultImpl result;
	
	public CallImpl() {
  }

	public CallImpl(TransactionImpl transaction) {
    super(transaction);
  }
	
  public Object execute() throws ApplicationException {
    Object returnValue = super.doExecute();
    
		// Reached only after doExecute returns; if it throws, outputParams keeps its earlier
		// value.
		outputParams = HomeFactory.getDBSession().getOutputParams(this);
		return returnValue;
  }
  
	/**
	*	Checks if a result set in the outputParams
	*/
	public boolean outputParamsContainsResults() {
		boolean containsResults = false;
		ArrayList outParamTypes = getOutputParamTypes();
		if (outParamTypes == null) {
			return false;
		}
		for (int i = 0; i < outParamTypes.size(); i++) {
			String s = (String)outParamTypes.get(i);
			if (DBTypes.isCallResult(s)) {
				containsResults = true;
				break;
			}
		}
		return containsResults;
	}

	/**
	 * cursorPosition is 1-based. Returns -1 when the type list is null or holds fewer result-set
	 * types than requested.
	 */
	public int getOutputParamIndexForResult(int cursorPosition) {
		int resultsetCounter = 0;
		int idx = -1;
		ArrayList outParamTypes = getOutputParamTypes();
		if (outParamTypes == null) {
			return idx;
		}
		// A call without input parameters counts 0 of them.
		int inputParamCount = getParameters() == null ? 0 : getParameters().size();
		for (int i = 0; i < outParamTypes.size(); i++) {
			String s = (String)outParamTypes.get(i);
			if (DBTypes.isCallResult(s)) {
				if (++resultsetCounter == cursorPosition) {
					// Example: two input parameters and output types [int, result, result].
					// Position 2 matches at i = 2, giving 2 + 2 + 1 = 5.
					idx = inputParamCount + i + 1;
					break;
				}
			}
		}		
		return idx;	
	}

  public synchronized String getModuleName() {
    return moduleName;
  }

  public synchronized void setModuleName(String p_moduleName) {
    moduleName = p_moduleName;
  }

	public synchronized ArrayList getOutputParamTypes() {
		return outputParamTypes;
	}

  public synchronized void setOutputParamTypes(ArrayList p_outputParamTypes) {
    outputParamTypes = p_outputParamTypes;
  }

  public synchronized void setReadLobsFull(boolean readLobsFull) {
    this.readLobsFull = readLobsFull;
  }

  public synchronized boolean isReadLobsFull() throws ApplicationException {
    return readLobsFull;
  }

  public synchronized CallResultImpl getCallResult() {
    return result;
  }

  public synchronized String getFullName() {
    String methName = this.getSql();
    // A null or empty module or method falls back to the SQL string.
    if (moduleName != null && !moduleName.equals("") && method != null && !method.equals("")) {
      methName = new StringBuffer().append(moduleName).append(".").append(method).toString();
    }
    return methName;
  }
}
