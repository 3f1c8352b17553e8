package com.solvaren.da;

import com.solvaren.exception.ApplicationException;

import java.util.ArrayList;

/**
 * Data read access object for select. Example:<br>
 *<br>
 * Select select = DAFactory.getSelect("your-module-name", "your-method-name", MyClass.class);<br>
 * select.setParameters(params);<br>
 * Result result = select.execute();<br>
 * ...<br>
 * select.end();<br>
 *<br>
 * or<br>
 *<br>
 * Select select = DAFactory.getSelect();<br>
 * select.setName("Select Example");<br>
 * select.setSql("... from ...");<br>
 * Result result = select.execute();<br>
 * ...<br>
 * select.end();<br>
 *<br>
 *
 * @see Result
 * @see TransferObject
 */
public interface Select extends DataAccess {
  /**
   * Executes the defined selection.
   *
   * @return result object 
   * @exception ApplicationException exception for various errors, e.g. db access error.
   */
  public Result execute() throws ApplicationException;

  /**
   * Set the resultType for this select, used for the transfer objects in the result.
   *
   * @param   resultType   interface or class for the resulting transfer objects
   */
  public void setResultType(Class resultType);

  /**
   * Bind an attribute class to a field/column name of the result.
   *
   * @param fieldName      name of the field/column, the specified type will be used for.
   * @param fieldType      type of the field/column
   */
  public void setResultFieldType(String fieldName, Class fieldType);

  /**
   * Set the sql select for counting all rows.
   *
   * @param sqlCount        sql select for count rows
   *
   * @see #setSql
   * @see #getSqlCount
   */
  public void setSqlCount(String sqlCount);

  /**
   * Getter of the sql rows count select.
   *
   * @return  sql select for counting the rows
   * @see #setSqlCount
   * @see #setSql
   */
  public String getSqlCount();

  /**Set the orderBy for this select.
   *
   * @param orderBy   ArrayList with Entries of the orderBy
   */
  public void setOrderBy(ArrayList orderBy);

  /**Get the orderBy Entries
   *
   * @return ArrayList with Entries of the orderBy
   */
  public ArrayList getOrderBy();
}
