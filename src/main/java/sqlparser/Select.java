package sqlparser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Select statement
 */
public class Select
{
	/** First row to be returned. Unused if first < 0 */
	protected int first = -1;
	/** Last row to be returned. Unused if first < 0 */
	protected int last = -1;
	/** Set if returns only distinct value of selected fields */
	protected boolean distinct = false;
	/** Select work method (count, min, max, avg, sum) */
	protected String function = null;
	/** List of selected fields. Each tuple of the HashMap contains the field name in 
        {@link FieldPath} type key and the optional alias in {@link String}
        type value that may be null. The fields keep the order they are selected in. */
	protected HashMap fields = new LinkedHashMap();

	/**
	 * Return the first row to be returned. Unused if less than zero
	 * @return The first row to be returned or -1
	 */
	public int getFirst()
	{
		return this.first;
	}

	/**
	 * Return the last row to be returned. Unused if less than zero
	 * @return The last row to be returned or -1
	 */
	public int getLast()
	{
		return this.last;
	}

	/**
	 * Return true if returns only distinct value of selected fields
	 * @return True if distinct
	 */
	public boolean hasDistinct()
	{
		return this.distinct;
	}

	/**
	 * Return a map of field path of query selected fields
	 * @return The fields
	 */
	public HashMap getFields()
	{
		return this.fields;
	}

	/**
	 * Set the limit values
	 * @param first The first row to be returned
	 * @param last The last row to be returned
	 */
	public void setLimit(int first, int last)
	{
		this.first = first;
		this.last = last;
	}

	/**
	 * @param distinct New distinct
	 */
	public void setDistinct(boolean distinct)
	{
		this.distinct = distinct;
	}

	/**
	 * @param function Unique SQL building function name
	 * @throws java.lang.IllegalStateException Function is allready set
	 */
	public void setFunction(String function)
	{
		// A function can be set only once, and a second call throws an exception.
		if (this.function != null)
		{
			throw new IllegalStateException("Function is allready set");
		}
		this.function = function;
	}

	/**
	 * @param fieldName Field name to mark as selected
	 * @param alias Optional field name alias (may be null)
	 */
	public void addField(FieldPath fieldName, String alias)
	{
		this.fields.put(fieldName, alias);
	}

	/**
	 * @param fieldName Field name to mark as selected
	 */
	public void addField(FieldPath fieldName)
	{
		this.fields.put(fieldName, null);
	}

	/**
	 * Return true if the function is "count"
	 * @return True if the function is count
	 */
	public boolean isCount()
	{
		// The match ignores case, so "COUNT" and "count" both count.
		return "Count".equalsIgnoreCase(this.function);
	}

	/**
	 * Return true if the function is "min"
	 * @return True if the function is min
	 */
	public boolean isMin()
	{
		return "Min".equalsIgnoreCase(this.function);
	}

	/**
	 * Return true if the function is "max"
	 * @return True if the function is max
	 */
	public boolean isMax()
	{
		return "Max".equalsIgnoreCase(this.function);
	}

	/**
	 * Return true if the function is "sum"
	 * @return True if the function is sum
	 */
	public boolean isSum()
	{
		return "Sum".equalsIgnoreCase(this.function);
	}

	/**
	 * Return true if the function is "avg"
	 * @return True if the function is avg
	 */
	public boolean isAvg()
	{
		return "Avg".equalsIgnoreCase(this.function);
	}

	/**
	 * Return a string tat contain all the informations about the select
	 * @return String representation of instance
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer("SELECT");
		// The limit is written only when first is zero or more. The default -1 leaves it out.
		if (this.getFirst() >= 0)
		{
			buffer.append(" LIMIT " + getFirst() + " " + getLast());
		}
		if (this.isCount())
		{
			buffer.append(" COUNT");
		}
		else if (this.isMin())
		{
			buffer.append(" MIN");
		}
		else if (this.isMax())
		{
			buffer.append(" MAX");
		}
		else if (this.isSum())
		{
			buffer.append(" SUM");
		}
		else if (this.isAvg())
		{
			buffer.append(" AVG");
		}
		// The parenthesis depends on the raw function string, so an unknown name still opens a
		// parenthesis even though no keyword is written.
		if (this.function != null)
		{
			buffer.append("(");
		}
		if (this.hasDistinct())
		{
			buffer.append(" DISTINCT");
		}
		Iterator it = this.getFields().keySet().iterator();
		while (it.hasNext())
		{
			Object field = it.next();
			buffer.append(" " + field);
			Object alias = this.getFields().get(field);
			if (alias != null)
			{
				buffer.append(" AS " + alias);
			}
			if (it.hasNext())
			{
				buffer.append(",");
			}
		}
		if (this.function != null)
		{
			buffer.append(" )");
		}
		return buffer.toString();
	}

	/**
	 * @param visitor The visitor
	 */
	public void visit(QuerySelectVisitor visitor)
	{
		visitor.visitSelect(this);
		// The limit callback is made only when a limit was set, meaning first is zero or more.
		if (this.getFirst() >= 0)
		{
			visitor.visitSelectLimit(this, getFirst(), getLast());
		}
		if (this.isCount())
		{
			visitor.visitSelectCount(this);
		}
		else if (this.isMin())
		{
			visitor.visitSelectMin(this);
		}
		else if (this.isMax())
		{
			visitor.visitSelectMax(this);
		}
		else if (this.isSum())
		{
			visitor.visitSelectSum(this);
		}
		else if (this.isAvg())
		{
			visitor.visitSelectAvg(this);
		}
		if (this.hasDistinct())
		{
			visitor.visitSelectDistinct(this);
		}
		Iterator it = this.getFields().keySet().iterator();
		while (it.hasNext())
		{
			FieldPath field = (FieldPath)it.next();
			String alias = (String)this.getFields().get(field);
			visitor.visitSelectField(this, field, alias);
		}
	}
}
