/*
 * Keeps the sources of a FROM clause in two maps, source to alias and alias to source, and uses
 * them to split a dotted field path into the source it names and the rest of the path.
 */
package sqlparser;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class From {

    /**
     * Value is null for a source added without an alias.
     */
    HashMap sources = new HashMap();  // jmena source k alias
    HashMap aliases = new HashMap();  // jmena alias k source

    /**
     * Rejects a repeated source name or a repeated non-null alias with IllegalArgumentException; a
     * null alias is stored only in sources.
     */
    void addSource(String sourceName, String aliasName){
        if (sources.containsKey(sourceName)){
            throw new IllegalArgumentException("Source allready exists");
        }
        if (aliasName != null && aliases.containsKey(aliasName)){
            throw new IllegalArgumentException("Alias allready exists");
        }
        sources.put(sourceName, aliasName);
        if (aliasName != null){
            aliases.put(aliasName, sourceName);
        }
    }

    public Collection getSources() {
        return sources.keySet();
    }

    /**
     * "*" and real source names come back unchanged, an alias is mapped to its source, and an
     * unknown name gives null.
     */
    public String getSource(String name){
        if ("*".equals(name)){
            return name;
        }else if (isSource(name)){
            return name;
        }else{
            return (String)aliases.get(name);
        }
    }

    public boolean isSource(String name){
        return sources.containsKey(name);
    }

    public boolean isAliasOrSource(String name){
        return isSource(name) || aliases.containsKey(name);
    }

    /**
     *
     * @param name Field path to check.
     * @return Length of source or alias. If source or alias is not in name, then -1 is returned.
     */
    public int startsWithSourceOrAlias(String name){
        // Sources are tried before aliases; a match needs the whole name or the prefix followed by
        // a dot, so "o.id" matches alias "o" with length 1 while "ordersx.id" does not match
        // source "orders".
        if (name == null) return -1;
        Iterator it = this.sources.keySet().iterator();
        while (it.hasNext()){
            String source = (String)it.next();
            if (name.equals(source) || (name.startsWith(source) && name.length() > source.length() && name.charAt(source.length()) == '.')){
                return source.length();
            }
        }
        it = this.aliases.keySet().iterator();
        while (it.hasNext()){
            String alias = (String)it.next();
            if (name.equals(alias) || (name.startsWith(alias) && name.length() > alias.length() && name.charAt(alias.length()) == '.')){
                return alias.length();
            }
        }
        return -1;
    }

    /**
     * With alias "o" for "orders", path "o.id" gives "orders"; a path naming no source or alias
     * gives an empty string.
     */
    public String getSource(FieldPath path){
        String source = "";
        int indexEnd = startsWithSourceOrAlias(path.getField());
        if (indexEnd != -1){
            source = getSource(path.getField().substring(0, indexEnd));
        }
        return source;
    }

    /**
     * Drops the source or alias prefix and its dot, so "o.id" gives "id"; a path with no known
     * prefix is returned whole.
     */
    public String getField(FieldPath path){
        String field = path.getField();
        int indexEnd = startsWithSourceOrAlias(field);
        if (indexEnd >= 0){
            if (field.length() == indexEnd){   // bylo jmeno source
                field = "";
            }else{
                field = field.substring(indexEnd + 1);
            }
        }
        return field;
    }

    public String toString(){
        // Produces text such as "From orders AS o, items", in the maps' iteration order.
        StringBuffer buffer = new StringBuffer("From");
        Iterator it = sources.keySet().iterator();
        while (it.hasNext()) {
            Object source = it.next();
            buffer.append(" " + source);
            Object alias = sources.get(source);
            if (alias != null){
                buffer.append(" AS " + alias);
            }
            if (it.hasNext()){
                buffer.append(", ");
            }
        }
        return buffer.toString();
    }

    /**
     * Calls visitFrom once, then visitFromSource for each source with its alias or null.
     */
    public void visit(QueryFromVisitor visitor) {
        visitor.visitFrom(this);
        Iterator it = sources.keySet().iterator();
        while (it.hasNext()) {
            Object source = it.next();
            Object alias = sources.get(source);
            visitor.visitFromSource(this, (String)source, (String)alias);            
        }
    }
    
}
