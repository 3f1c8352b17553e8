/*
 * Models one SQL comparison between a left field name and either a right field name or a bind
 * placeholder, and turns it into SQL text. toString joins the left name, the operator symbol and
 * the right side. getFieldNames lists only the names that stand beside a "?", so the two methods
 * have to agree on when the right side is a placeholder.
 */
package com.solvaren.sql;

import java.util.ArrayList;

/**
 * La classe ComparisonCondition decrit une condition SQL. Ceci est une classe outils.
 *
 */
public class ComparisonCondition extends Condition
{
	/**
	 * The serial version is fixed, so serialized forms match across JVMs.
	 */
	static final long serialVersionUID = 1L;
    //------------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------------
    public static int EQUALS=1;
	/**
	 * These are operator codes that toString matches by value. A code outside 1 to 6 writes no
	 * operator symbol, so the text holds only the operands.
	 */
	public static int LESSTHAN=2;
	public static int GREATERTHAN=3;
	public static int LESSOREQUALTHAN=4;
	public static int GREATEROREQUALTHAN=5;
	public static int LIKE=6;

    private int relationalOperator;
    private String leftFieldName;
    private String rightFieldName;

    //------------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------------
    public ComparisonCondition(String leftFieldName, int relationalOperator, String rightFieldName)
    {
        // Values are stored without checks. A null right name means the right side is a
        // placeholder, and a null left name is allowed.
        this.relationalOperator=relationalOperator;
        this.leftFieldName=leftFieldName;
        this.rightFieldName=rightFieldName;
    }

    //------------------------------------------------------------------------------
    // Getter and Setter Methods
    //------------------------------------------------------------------------------
    public String getLeftFieldName()
    {
        return(this.leftFieldName);
    }

    public void setLeftFieldName(String leftFieldName)
    {
        this.leftFieldName=leftFieldName;
    }

    public int getRelationalOperator()
    {
        return(this.relationalOperator);
    }

    public void setRelationalOperator(int relationalOperator)
    {
        this.relationalOperator=relationalOperator;
    }

    public String getRightFieldName()
    {
        return(this.rightFieldName);
    }

    public void setRightFieldName(String rightFieldName)
    {
        this.rightFieldName=rightFieldName;
    }

    //------------------------------------------------------------------------------
    // Processing Methods
    //------------------------------------------------------------------------------
    public String toString() {
        String expression="";
        // A null left name is skipped, so (null, EQUALS, "b") renders as "= b ".
        if (leftFieldName!=null){
            expression+=leftFieldName+" ";
        }
        // For example, ("age", GREATERTHAN, null) renders as "age > ? ".
        if (relationalOperator==EQUALS)
        {
            expression+="=";
        }
        else
        if (relationalOperator==LESSTHAN)
        {
            expression+="<";
        }
        else
        if (relationalOperator==LESSOREQUALTHAN)
        {
            expression+="<=";
        }
        else
        if (relationalOperator==GREATERTHAN)
        {
        	expression+=">";
        }
        else
        if (relationalOperator==GREATEROREQUALTHAN)
        {
        	expression+=">=";
        }
        else
        if (relationalOperator==LIKE)
        {
        	// LIKE is written in lower case with no pattern handling, and the right operand is
        	// used as given.
        	expression+="like";
        }
        // Both branches end with a space, so every rendered comparison carries a trailing space.
        if (rightFieldName==null){
        	expression+=" ? ";
        }else{
        	expression+=" "+rightFieldName+" ";
        }
        return(expression);
    }

    /**
     * Only a placeholder comparison (no right operand) yields a name, its left one, matching the
     * "?" that toString writes; a comparison between two fields yields none.
     */
    public ArrayList getFieldNames() {
    	ArrayList fieldNames=new ArrayList();
    	if(leftFieldName!=null && rightFieldName==null) {
    		fieldNames.add(leftFieldName);
    	}
    	return(fieldNames);
    }



}
