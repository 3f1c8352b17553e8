package com.solvaren.exception;

import java.sql.SQLException;
import java.util.regex.Matcher;

public class ApplicationException extends Exception
{
  ////////////////////////////////////////////////////////////////////////////
  // Class Attributes //
  ////////////////////////////////////////////////////////////////////////////

  static final long serialVersionUID = 1L;

  /**
   * These type values are reported by getErrorType: 1 is a plain error and 2 is a fatal database
   * error.
   */
  private static int ERROR = 1;
  private static int FATAL_DB_ERROR = 2;

  ////////////////////////////////////////////////////////////////////////////
  // Object Attributes //
  ////////////////////////////////////////////////////////////////////////////

  private int errorType = ApplicationException.ERROR;
  /**
   * -1 marks "no error number"; positive values select the "SolvaRen-" formatted output.
   */
  private int errorNumber = -1;
  private String causeString;
  private String actionString;

  ////////////////////////////////////////////////////////////////////////////
  // Object Constructors //
  ////////////////////////////////////////////////////////////////////////////

  /**
   * The required Exception with resource error number constructor.
   *
   * @param errorNumber The JDBA resource error number for this error.
   */
  public ApplicationException(int errorNumber)
  {
    // All parts come from ErrorInfo for this number. Any "####" placeholder is filled with the
    // literal text "null".
    this(getType(errorNumber), errorNumber, getMessage(errorNumber, null), getCause(errorNumber, null),
        getAction(errorNumber, null));
  }

  /**
   * The required Exception with resource error number and user string constructor.
   *
   * @param errorNumber The JDBA resource error number for this error.
   * @param userString The JDBA user string element for substitution in the error messages.
   */
  public ApplicationException(int errorNumber, String userString)
  {
    // The same user string fills the first "####" in each of the message, cause and action texts.
    this(getType(errorNumber), errorNumber, getMessage(errorNumber, userString),
        getCause(errorNumber, userString), getAction(errorNumber, userString));
  }

  /**
   * The required Exception with resource error number and cause error constructor.
   *
   * @param errorNumber The JDBA resource error number for this error.
   * @param cause The Error object that was raised by the program.
   */
  public ApplicationException(int errorNumber, Throwable cause)
  {
    this(getType(errorNumber), errorNumber, getMessage(errorNumber, null), getCause(errorNumber, null),
        getAction(errorNumber, null), cause);
  }

  /**
   * The required Exception with resource error number, cause error and user string constructor.
   *
   * @param errorNumber The JDBA resource error number for this error.
   * @param cause The Error object that was raised by the program.
   * @param userString The JDBA user string element for substitution in the error messages.
   */
  public ApplicationException(int errorNumber, Throwable cause, String userString)
  {
    this(getType(errorNumber), errorNumber, getMessage(errorNumber, userString),
        getCause(errorNumber, userString), getAction(errorNumber, userString), cause);
  }

  /**
   * The required Exception with a message string.
   *
   * @param message A message that describes the error.
   */
  public ApplicationException(String message)
  {
    super(message);
  }

  /**
   * The required Exception with an Error as the cause.
   *
   * @param cause The source error object that was raised
   */
  public ApplicationException(Throwable cause)
  {
    // ERROR and -1 are passed so the number and fatal prefix can be derived from the cause alone.
    super(toString(ERROR, -1, null, null, null, cause), cause);
    this.setError(cause);
  }

  /**
   * The required Exception with a message string and an Error as the cause.
   *
   * @param message A message that describes the error.
   * @param cause The source error object that was raised
   */
  public ApplicationException(String message, Throwable cause)
  {
    super(toString(ERROR, -1, message, null, null, cause), cause);
    this.setError(cause);
  }

  /**
   * The required Exception with a message string and a cause string.
   *
   * @param message A message that describes the error.
   * @param causeString A message that describes the cause for the error.
   */
  public ApplicationException(String message, String causeString)
  {
    // An empty action, not null, is passed. With a -1 number and a non-empty cause this still
    // reaches the last branch of toString.
    super(toString(ERROR, -1, message, causeString, "", null));
    this.causeString = causeString;
  }

  /**
   * The required Exception with a message string, a cause string, and action string.
   *
   * @param message A message that describes the error.
   * @param causeString A message that describes the cause for the error.
   * @param actionString A message that describes the action to be taken for the error.
   */
  public ApplicationException(String message, String causeString, String actionString)
  {
    super(toString(ERROR, -1, message, causeString, actionString, null));
    this.causeString = causeString;
    this.actionString = actionString;
  }

  /**
   * The required Exception with a JDBA erorr type, error number and a message string.
   *
   * @param errorType A JDBA error type for the error.
   * @param errorNumber A JDBA error number for the error.
   * @param message A message that describes the error.
   */
  public ApplicationException(int errorType, int errorNumber, String message)
  {
    // No cause is given, so no number is derived and the type is taken exactly as passed.
    super(toString(errorType, errorNumber, message, null, null, null));
    this.errorType = errorType;
    this.errorNumber = errorNumber;
  }

  /**
   * The required Exception with an Error as the cause.
   *
   * @param errorNumber A JDBA error number for the error.
   * @param message A message that describes the error.
   * @param cause The source error object that was raised.
   */
  public ApplicationException(int errorNumber, String message, Throwable cause)
  {
    super(toString(ERROR, errorNumber, message, null, null, cause), cause);
    this.setError(cause);
    // The number is stored after setError, so it overrides any number derived from an SQLException
    // cause. The type stays as setError left it.
    this.errorNumber = errorNumber;
  }

  /**
   * The required Exception with a JDBA erorr type, error number, a message string, and an Error as the cause.
   *
   * @param errorType The JDBA error type for the error.
   * @param errorNumber A JDBA error number for the error.
   * @param message A message that describes the error.
   * @param cause The source error object that was raised.
   */
  public ApplicationException(int errorType, int errorNumber, String message, Throwable cause)
  {
    super(toString(errorType, errorNumber, message, null, null, cause), cause);
    this.setError(cause);
    // This is assigned after setError, so the caller's type replaces any FATAL_DB_ERROR that
    // setError detected.
    this.errorType = errorType;
    this.errorNumber = errorNumber;
  }

  /**
   * The required Exception with a JDBA erorr type, error number, a message string, a cause string and an action string.
   *
   * @param errorType The JDBA error type for the error.
   * @param errorNumber A JDBA error number for the error.
   * @param message A message that describes the error.
   * @param causeString A message that describes the cause for the error.
   * @param actionString A message that describes the action to be taken for the error.
   */
  public ApplicationException(int errorType, int errorNumber, String message, String causeString,
      String actionString)
  {
    super(toString(errorType, errorNumber, message, causeString, actionString, null));
    this.errorType = errorType;
    this.errorNumber = errorNumber;
    this.causeString = causeString;
    this.actionString = actionString;
  }

  /**
   * The required Exception with a JDBA erorr type, error number, a message string, and an Error as the cause.
   *
   * @param errorType The JDBA error type for the error.
   * @param errorNumber A JDBA error number for the error.
   * @param message A message that describes the error.
   * @param causeString A message that describes the cause for the error.
   * @param actionString A message that describes the action to be taken for the error.
   * @param cause The source error object that was raised.
   */
  public ApplicationException(int errorType, int errorNumber, String message, String causeString,
      String actionString, Throwable cause)
  {
    super(toString(errorType, errorNumber, message, causeString, actionString, cause), cause);
    this.setError(cause);
    // This is assigned after setError, so the caller's type replaces any FATAL_DB_ERROR that
    // setError detected.
    this.errorType = errorType;
    this.errorNumber = errorNumber;
    this.causeString = causeString;
    this.actionString = actionString;
  }

  ////////////////////////////////////////////////////////////////////////////
  // Object Public Methods //
  ////////////////////////////////////////////////////////////////////////////

  /**
   * Gets the error handling action string for this exception.
   *
   * @return The action string for the error.
   */
  public String getActionString()
  {
    return this.actionString;
  }

  /**
   * Gets the error cause string for this exception.
   *
   * @return The cause string for the error.
   */
  public String getCauseString()
  {
    return this.causeString;
  }

  /**
   * Gets the error number for this exception.
   *
   * @return The error number for the error.
   */
  public int getErrorNumber()
  {
    return this.errorNumber;
  }

  /**
   * Gets the error type for this exception.
   *
   * @return 1 - Error, 2 - Fatal DB Error.
   */
  public int getErrorType()
  {
    return this.errorType;
  }

  /**
   * Checks to see if this exception is the result of a fatal database error.
   *
   * @return True if the exception is a fatal database error, otherwise false.
   */
  public boolean isFatalDBException()
  {
    // Fatal by its own type (e.g. 100, 101) or by the SQL error it wraps.
    return this.errorType == ApplicationException.FATAL_DB_ERROR || isFatalDBException(this);
  }

  /**
   * Identifies if the type of exception is DB related and will set the error type and error number.
   *
   * @param cause The Error object that was raised by the program.
   */
  private void setError(Throwable cause)
  {
    // Fatal detection can only raise the type to FATAL_DB_ERROR. It never lowers a type that is
    // already set.
    if (isFatalDBException(cause))
    {
      this.errorType = ApplicationException.FATAL_DB_ERROR;
    }

    // A number that was already set is kept. In the constructors, any explicit number is assigned
    // after this call, so it wins in any case.
    if (this.errorNumber == -1)
    {
      // This stays -1 unless the cause is an SQLException.
      this.errorNumber = getErrorNumberFor(cause);
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  // Object Private Methods //
  ////////////////////////////////////////////////////////////////////////////

  /**
   * Gets the JDBA error type from the ErrorInfo class.
   *
   * @param errorNumber A JDBA error number for the error.
   * @return The JDBA error type for the error.
   */
  private static int getType(int errorNumber)
  {
    return ErrorInfo.getType(errorNumber);
  }

  /**
   * Gets the JDBA error message string from the ErrorInfo class.
   *
   * @param errorNumber A JDBA error number for the error.
   * @param userString The JDBA user string element for substitution in the error messages.
   * @return The JDBA error message string for the error.
   */
  private static String getMessage(int errorNumber, String userString)
  {
    // If ErrorInfo has no message, null is returned unchanged.
    String msg = ErrorInfo.getMessage(errorNumber);

    // Replace the #### with the userString value.
    if (msg != null && userString != null)
    {
      // Only the first "####" is replaced; "$" and "\" in userString are copied as they are.
      msg = msg.replaceFirst("####", Matcher.quoteReplacement(userString));
    }
    else if (msg != null && userString == null)
    {
      // A null user string is shown as the word "null" rather than leaving the placeholder.
      msg = msg.replaceFirst("####", "null");
    }

    return msg;
  }

  /**
   * Gets the JDBA error cause string from the ErrorInfo class.
   *
   * @param errorNumber A JDBA error number for the error.
   * @param userString The JDBA user string element for substitution in the error messages.
   * @return The JDBA error cause string for the error.
   */
  private static String getCause(int errorNumber, String userString)
  {
    String msg = ErrorInfo.getCause(errorNumber);

    // Replace the #### with the userString value.
    if (msg != null && userString != null)
    {
      // Only the first "####" is replaced; "$" and "\" in userString are copied as they are.
      msg = msg.replaceFirst("####", Matcher.quoteReplacement(userString));
    }
    else if (msg != null && userString == null)
    {
      msg = msg.replaceFirst("####", "null");
    }

    return msg;
  }

  /**
   * Gets the JDBA error action string from the ErrorInfo class.
   *
   * @param errorNumber A JDBA error number for the error.
   * @param userString The JDBA user string element for substitution in the error messages.
   * @return The JDBA error action string for the error.
   */
  private static String getAction(int errorNumber, String userString)
  {
    String msg = ErrorInfo.getAction(errorNumber);

    // Replace the #### with the userString value.
    if (msg != null && userString != null)
    {
      // Only the first "####" is replaced; "$" and "\" in userString are copied as they are.
      msg = msg.replaceFirst("####", Matcher.quoteReplacement(userString));
    }
    else if (msg != null && userString == null)
    {
      msg = msg.replaceFirst("####", "null");
    }

    return msg;
  }

  /**
   * Gets the JDBA error message formatted string.
   *
   * @param errorType A JDBA error type for the error.
   * @param errorNumber A JDBA error number for the error.
   * @param message A message that describes the error.
   * @param causeString A message that describes the cause for the error.
   * @param actionString A message that describes the action to be taken for the error.
   * @param cause The source error object that was raised.
   * @return The JDBA error message formatted sring.
   */
  private static String toString(int errorType, int errorNumber, String message, String causeString,
      String actionString, Throwable cause)
  {
    // Set the beginning description portion for the entire error.
    String description = "";

    // Get a description of the cause.
    if(cause != null)
    {
      // Only the throwable's own toString is included; its stack trace and nested causes are not.
      description = new StringBuffer().append("Cause detail: ").append(cause.toString()).toString();
    }

    // Set the prefix for fatal DB errors.
    String prefix = "";

    // The fatal check runs on both the given type and the cause. It happens before the branches so
    // the vendor text is already merged into the message.
    if (errorType == ApplicationException.FATAL_DB_ERROR
        || (cause != null && isFatalDBException(cause)) )
    {
      prefix = "Fatal DB Exception: ";
      // The vendor text, where there is one, is appended after a dash rather than replacing a
      // message supplied by the caller.
      if(message != null && !message.equals("") && getErrorMessageFor(cause) != null)
      {
        message = new StringBuffer().append(message).append(" - ")
            .append(getErrorMessageFor(cause)).toString();
      }
      else if(message == null || message.equals(""))
      {
        // For a cause that is not an SQLException, or an unlisted code, this leaves the message
        // null.
        message = getErrorMessageFor(cause);
      }
    }

    // A number is derived from the cause only when none was given. A derived number is always
    // 100000 or more, so it takes the "SolvaRen-" branches below.
    if (errorNumber == -1)
    {
      errorNumber = getErrorNumberFor(cause);
    }

    String retVal = "";
    // The branches are tried in order. A number that is neither -1 nor positive, or any
    // combination not matched, falls to the last branch, which prints every part, and null parts
    // print as "null".
    if (errorNumber == -1 &&
        (message == null
            || message.equals(""))
            && (causeString == null
                || causeString.equals(""))
                && (actionString == null
                    || actionString.equals("")) )
    {
      // With no number and no text, the result is only the prefix and the cause detail. That may
      // be an empty string.
      retVal =
          new StringBuffer()
          .append(prefix)
          .append(description)
          .toString();
    }
    else if (errorNumber == -1 &&
        (message != null
            && !message.equals(""))
            && (causeString == null
                || causeString.equals(""))
                && (actionString == null
                    || actionString.equals("")) )
    {
      retVal =
          new StringBuffer()
          .append(prefix)
          .append(message)
          .append("\n")
          .append(description)
          .toString();
    }
    else if (errorNumber > 0 &&
        (message != null
            && !message.equals(""))
            && (causeString == null
                || causeString.equals(""))
                && (actionString == null
                    || actionString.equals("")) )
    {
      retVal =
          new StringBuffer()
          .append(prefix)
          .append("SolvaRen-")
          .append(errorNumber)
          .append(": ")
          .append(message)
          .append("\n")
          .append(description)
          .toString();
    }
    else if (errorNumber > 0 &&
        (message != null
            && !message.equals(""))
            && (causeString != null
                && !causeString.equals(""))
                && (actionString == null
                    || actionString.equals("")) )
    {
      retVal =
          new StringBuffer()
          .append(prefix)
          .append("SolvaRen-")
          .append(errorNumber)
          .append(": ")
          .append(message)
          .append("\n")
          .append("Cause: ")
          .append(causeString)
          .append("\n")
          .append(description)
          .toString();
    }
    else
    {
      retVal =
          new StringBuffer()
          .append(prefix)
          .append("SolvaRen-")
          .append(errorNumber)
          .append(": ")
          .append(message)
          .append("\n")
          .append("Cause: ")
          .append(causeString)
          .append("\n")
          .append("Action: ")
          .append(actionString)
          .append("\n")
          .append(description)
          .toString();
    }

    return retVal;
  }

  /**
   * Gets the JDBA error message string.
   *
   * @param cause The Error object that was raised by the program.
   * @return The JDBA error message string for the error.
   */
  private static String getErrorMessageFor(Throwable cause)
  {
    String message = null;

    // The SQLException that isFatalDBException examines produces the text; null or any other
    // type yields null.
    Throwable sqlErr = getExaminedErrorFor(cause);
    if (sqlErr instanceof SQLException)
    {
      message = getErrorMessageFor((SQLException) sqlErr);
    }

    return message;
  }

  /**
   * Gets the JDBA error number.
   *
   * @param cause The Error object that was raised by the program.
   * @return The JDBA error number for the error.
   */
  private static int getErrorNumberFor(Throwable cause)
  {
    // The -1 sentinel means "no number"; toString and setError test for exactly this value.
    int errorNumber = -1;

    if (cause instanceof SQLException)
    {
      // Vendor codes are moved into a range of their own by adding 100000. For example, vendor
      // code 12154 becomes error number 112154, and code 0 becomes 100000.
      errorNumber = 100000 + ((SQLException) cause).getErrorCode();
    }

    return errorNumber;
  }

  /**
   * The throwable whose SQL error code counts: a given SQLException itself, any other throwable
   * the one it wraps (this exception its SQL cause), null for null.
   */
  private static Throwable getExaminedErrorFor(Throwable cause)
  {
    return cause == null || cause instanceof SQLException ? cause : cause.getCause();
  }

  /**
   * Identifies if the type of exception is DB related.
   *
   * @param cause The Error object that was raised by the program.
   * @return True if the cause of the error is a fatal database error, otherwise false.
   */
  private static boolean isFatalDBException(Throwable cause)
  {
    // Null is not fatal.
    Throwable sqlErr = getExaminedErrorFor(cause);

    // Assume the error is the default.
    int errorType = ApplicationException.ERROR;

    // If the error is SQL then assign specific messages.
    if (sqlErr instanceof SQLException)
    {
      // Any code not listed below leaves the type at ERROR. Keep this list in step with the codes
      // in getErrorMessageFor(SQLException), since toString adds that text whenever the type is
      // fatal.
      switch (((SQLException) sqlErr).getErrorCode())
      {
      case 28:
        // your session has been killed
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      case 1000:
        // maximum open cursors exceeded
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      case 1012:
        // not logged in
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      case 1014:
        // ORACLE shutdown in progress
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      case 3113:
        // end of file comunication channel
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      case 3121:
        // no interface driver connection
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      case 6108:
        // TCP connection failed
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      case 12154:
        // TNS:could not resolve service name
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      case 12198:
        // TNS:could not find path to destination
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      case 12203:
        // TNS:unable to connect to destination
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      case 12254:
        // TNS:no listener
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      case 12514:
        // TNS:listener could not resolve service name
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      case 12520:
        // TNS:listener could not find available handler
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      case 12521:
        // TNS:listener could not resolve instance name
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      case 12533:
        // TNS:illegal address parameter
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      case 12545:
        // TNS:name lookup failure
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      case 12560:
        // protocol adapter error
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      case 17002:
        // network problems
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      case 17008:
        // closed connect
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      case 17410:
        // no more data to read from socket
        errorType = ApplicationException.FATAL_DB_ERROR;
        break;
      default:
        break;
      }
    }

    if (errorType == ApplicationException.FATAL_DB_ERROR)
    {
      return true;
    }

    return false;
  }

  /**
   * Gets the JDBA error message string for a specific error code.
   *
   * @param e The SQLException object that was raised by the program.
   * @return The JDBA error message string for the error.
   */
  private static String getErrorMessageFor(SQLException e)
  {
    // The vendor code picks the text; unlisted codes return null.
    int code = e.getErrorCode();
    String retVal = null;
    switch (code)
    {
    case 28:
      // your session has been killed
      retVal = "your session has been killed";
      break;
    case 1000:
      // maximum open cursors exceeded
      retVal = "maximum open cursors exceeded";
      break;
    case 1012:
      // not logged in
      retVal = "not logged in";
      break;
    case 1014:
      // ORACLE shutdown in progress
      retVal = "ORACLE shutdown in progress";
      break;
    case 3113:
      // end of file comunication channel
      retVal = "end of file comunication channel";
      break;
    case 3121:
      // no interface driver connection
      retVal = "no interface driver connection";
      break;
    case 6108:
      // TCP connection failed
      retVal = "TCP connection failed";
      break;
    case 12154:
      // TNS:could not resolve service name
      retVal = "could not resolve service name";
      break;
    case 12198:
      // TNS:could not find path to destination
      retVal = "could not find path to destination";
      break;
    case 12203:
      // TNS:unable to connect to destination
      retVal = "unable to connect to destination";
      break;
    case 12254:
      // TNS:no listener
      retVal = "no listener";
      break;
    case 12514:
      // TNS:listener could not resolve service name
      retVal = "listener could not resolve service name";
      break;
    case 12520:
      // TNS:listener could not find available handler
      retVal = "listener could not find available handler";
      break;
    case 12521:
      // TNS:listener could not resolve instance name
      retVal = "listener could not resolve instance name";
      break;
    case 12533:
      // TNS:illegal address parameter
      retVal = "illegal address parameter";
      break;
    case 12545:
      // TNS:name lookup failure
      retVal = "name lookup failure";
      break;
    case 12560:
      // protocol adapter error
      retVal = "protocol adapter error";
      break;
    case 17002:
      // network problems
      retVal = "network problems";
      break;
    case 17008:
      // closed connect
      retVal = "connection closed";
      break;
    case 17410:
      // no more data to read from socket
      retVal = "no more data to read from socket";
      break;
    default:
      break;
    }
    return retVal;
  }
}
