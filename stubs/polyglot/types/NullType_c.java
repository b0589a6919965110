// Stands in for the Polyglot framework: the type of null.
package polyglot.types;

public class NullType_c extends Type_c {
    public NullType_c(TypeSystem ts) { super(ts); }

    @Override
    public boolean isNull() { return true; }

    @Override
    public String toString() { return "null"; }
}
