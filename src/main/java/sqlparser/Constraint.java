package sqlparser;

import java.util.HashSet;
import java.util.Iterator;

/**
 * A condition of the where clause: an operator with its operands. The operands are FieldPath,
 * Double, String, Boolean, QMark, null, a HashSet (an in-list) or a nested Constraint; "not" has
 * no left operand.
 */
public class Constraint
{
	protected String operator;
	protected Object leftOperand;
	protected Object rightOperand;

	public String getOperator()
	{
		return this.operator;
	}

	public void setOperator(String operator)
	{
		this.operator = operator;
	}

	public Object getLeftOperand()
	{
		return this.leftOperand;
	}

	public void setLeftOperand(Object leftOperand)
	{
		this.leftOperand = leftOperand;
	}

	public Object getRightOperand()
	{
		return this.rightOperand;
	}

	public void setRightOperand(Object rightOperand)
	{
		this.rightOperand = rightOperand;
	}

	/**
	 * Calls the visitor method of the operator with this constraint and its operands.
	 * @param visitor The visitor
	 */
	public void visit(QueryWhereVisitor visitor)
	{
		Object left = this.getLeftOperand();
		Object right = this.getRightOperand();
		// Operators compare exactly and case-sensitively: "LIKE" or an unknown operator matches no
		// branch and no visitor method is called.
		if ("=".equals(this.operator))
		{
			visitor.visitWhereEqual(this, left, right);
		}
		else if ("!=".equals(this.operator))
		{
			visitor.visitWhereNotEqual(this, left, right);
		}
		else if (">".equals(this.operator))
		{
			visitor.visitWhereGreater(this, left, right);
		}
		else if ("<".equals(this.operator))
		{
			visitor.visitWhereSmaller(this, left, right);
		}
		else if (">=".equals(this.operator))
		{
			visitor.visitWhereGreaterOrEqual(this, left, right);
		}
		else if ("<=".equals(this.operator))
		{
			visitor.visitWhereSmallerOrEqual(this, left, right);
		}
		else if ("like".equals(this.operator))
		{
			visitor.visitWhereLike(this, left, right);
		}
		else if ("not like".equals(this.operator))
		{
			visitor.visitWhereNotLike(this, left, right);
		}
		else if ("in".equals(this.operator))
		{
			visitor.visitWhereIn(this, left, right);
		}
		else if ("not in".equals(this.operator))
		{
			visitor.visitWhereNotIn(this, left, right);
		}
		else if ("and".equals(this.operator))
		{
			visitor.visitWhereAnd(this, left, right);
		}
		else if ("or".equals(this.operator))
		{
			visitor.visitWhereOr(this, left, right);
		}
		else if ("not".equals(this.operator))
		{
			// Only the right operand is passed; a left operand set on "not" is ignored.
			visitor.visitWhereNot(this, right);
		}
	}

	/**
	 * Returns the condition as text
	 * @return The condition string representation
	 */
	public String toString()
	{
		if ("not".equals(this.operator))
		{
			// "not" prints without a left operand, as in not (a = 1.0).
			return this.operator + " " + this.operandToString(this.rightOperand);
		}
		return this.operandToString(this.leftOperand) + " " + this.operator + " "
			+ this.operandToString(this.rightOperand);
	}

	protected String operandToString(Object operand)
	{
		if (operand instanceof Constraint)
		{
			// Nested constraints go in parentheses so the grouping shows in the text.
			return "(" + operand + ")";
		}
		else if (operand instanceof String)
		{
			// Strings are put in double quotes so they read apart from field paths.
			return "\"" + operand + "\"";
		}
		else if (operand instanceof HashSet)
		{
			// HashSet order is not defined, so an in-list may print in any order.
			StringBuffer buffer = new StringBuffer("(");
			Iterator it = ((HashSet) operand).iterator();
			while (it.hasNext())
			{
				buffer.append(this.operandToString(it.next()));
				if (it.hasNext())
				{
					buffer.append(", ");
				}
			}
			return buffer.append(")").toString();
		}
		// Doubles print as 1.0, Booleans as true, and a null operand as "null".
		return String.valueOf(operand);
	}
}
