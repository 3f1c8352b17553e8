/*
 * Builds a tree of conditions by joining two Condition nodes with AND or OR, or by wrapping one
 * node with EMPTY. toString and getFieldNames recurse into the child nodes, which may be
 * comparisons or nested logical conditions. Both methods visit the left child before the right, so
 * the collected field names come in the same order as the "?" placeholders in the text.
 */
package com.solvaren.sql;

import java.util.ArrayList;

/**
 * La classe LogicalCondition decrit une condition SQL. Ceci est une classe outils.
 *
 */
public class LogicalCondition extends Condition
{
	static final long serialVersionUID = 1L;
    //------------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------------
    public static int EMPTY=0;
	public static int AND=1;
	public static int OR=2;

    /**
     * The only constructor sets this field, so the AND default is always replaced.
     */
    private int logicalOperator=AND;
    private Condition leftCondition;
    private Condition rightCondition;

    //------------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------------
    public LogicalCondition(Condition leftCondition, int logicalOperator, Condition rightCondition)
    {
        // Children are not checked for null. Under EMPTY only the left child is read, so the right
        // child may be null there.
        this.logicalOperator=logicalOperator;
        this.leftCondition=leftCondition;
        this.rightCondition=rightCondition;
    }

    //------------------------------------------------------------------------------
    // Getter and Setter Methods
    //------------------------------------------------------------------------------
    public Condition getLeftCondition()
    {
        return(this.leftCondition);
    }

    public void setLeftCondition(Condition leftCondition)
    {
        this.leftCondition=leftCondition;
    }

    public int getLogicalOperator()
    {
        return(this.logicalOperator);
    }

    public void setLogicalOperator(int logicalOperator)
    {
        this.logicalOperator=logicalOperator;
    }

    public Condition getRightCondition()
    {
        return(this.rightCondition);
    }

    public void setRightCondition(Condition rightCondition)
    {
        this.rightCondition=rightCondition;
    }

    //------------------------------------------------------------------------------
    // Processing Methods
    //------------------------------------------------------------------------------

    public String toString() {
    	String expression="";
    	// Any operator other than EMPTY, AND or OR renders as an empty string. An AND gets no
    	// parentheses, so it depends on OR being wrapped.
    	if (logicalOperator==EMPTY){
    		expression+=leftCondition.toString();
    	}else if (logicalOperator==AND){
    		// For example, ("a = ? ", AND, "b > ? ") renders as "a = ?  and b > ? ".
    		expression+=leftCondition.toString()+" and "+rightCondition.toString();
    	}else if (logicalOperator==OR)
    	{
    		// An OR is put in parentheses, so (a or b) and c renders as "(a or b) and c".
    		expression+="("+leftCondition.toString()+" or "+rightCondition.toString()+")";
    	}
    	return(expression);
    }

    /**
     * Names come left subtree first, then right. Duplicates are kept, so each placeholder keeps
     * its own entry, for example ["a", "b"] for the text above.
     */
    public ArrayList getFieldNames() {
		ArrayList fieldNames=new ArrayList();
		if (logicalOperator==EMPTY){
			fieldNames.addAll(leftCondition.getFieldNames());
		}else
		{
			fieldNames.addAll(leftCondition.getFieldNames());
			fieldNames.addAll(rightCondition.getFieldNames());
		}
		return(fieldNames);
    }



}
