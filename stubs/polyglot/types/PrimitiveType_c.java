// Stands in for the Polyglot framework: a primitive type, void included.
package polyglot.types;

public class PrimitiveType_c extends Type_c implements PrimitiveType {
    protected final Name name;

    public PrimitiveType_c(TypeSystem ts, Name name) {
        super(ts);
        this.name = name;
    }

    public Name name() { return name; }

    @Override
    protected boolean isPrimitive(String name) { return this.name.toString().equals(name); }

    @Override
    public boolean isPrimitive() { return true; }

    @Override
    public String toString() { return name.toString(); }
}
