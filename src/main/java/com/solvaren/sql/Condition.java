package com.solvaren.sql;

import java.util.ArrayList;

/**
 * La classe Condition decrit une condition SQL. Ceci est une classe outils.
 *
 */
public class Condition
{
	static final long serialVersionUID = 1L;
	// ------------------------------------------------------------------------------
	// Methods
	// ------------------------------------------------------------------------------
    public String toString() {
    	// The base condition renders as an empty string and reports no fields, so it can sit in a
    	// logical condition without adding text.
    	return("");
    }

    public ArrayList getFieldNames() {
    	return(new ArrayList());
    }
}
