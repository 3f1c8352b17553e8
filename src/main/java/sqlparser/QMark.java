/*
 * An object whose only behaviour is printing itself as a question mark.
 */
package sqlparser;

public class QMark {

    public String toString(){
        return "?";
    }
}
