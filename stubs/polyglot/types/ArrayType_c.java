// Stands in for the Polyglot framework: an array type.
package polyglot.types;

import java.util.List;

public class ArrayType_c extends ReferenceType_c implements ArrayType {
    protected final Type base;

    public ArrayType_c(TypeSystem ts, Type base) {
        super(ts);
        this.base = base;
    }

    public Type base() { return base; }

    @Override
    public boolean isArray() { return true; }

    @Override
    public ArrayType toArray() { return this; }

    public Type superClass() { return ts.Object(); }

    /** Arrays implement Cloneable and Serializable. */
    @Override
    public List<Type> interfaces() {
        return List.of(ts.typeForClass(Cloneable.class), ts.typeForClass(java.io.Serializable.class));
    }

    @Override
    public String toString() { return base + "[]"; }
}
