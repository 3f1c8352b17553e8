/*
 * Callbacks that From.visit calls once for the clause, then once per source.
 */
package sqlparser;

public interface QueryFromVisitor {

    public void visitFrom(From from);
    public void visitFromSource(From from, String sourceName, String alias);    

}
