// Stands in for the Polyglot framework: the base of the type implementations.
package polyglot.types;

import polyglot.util.CodeWriter;

/** Answers every query negatively; each kind of type overrides its own. */
public abstract class Type_c implements Type {
    protected final TypeSystem ts;

    protected Type_c(TypeSystem ts) { this.ts = ts; }

    public TypeSystem typeSystem() { return ts; }

    /** Whether this is the primitive type of that name. */
    protected boolean isPrimitive(String name) { return false; }

    public boolean isPrimitive() { return false; }
    public boolean isVoid() { return isPrimitive("void"); }
    public boolean isBoolean() { return isPrimitive("boolean"); }
    public boolean isChar() { return isPrimitive("char"); }
    public boolean isByte() { return isPrimitive("byte"); }
    public boolean isShort() { return isPrimitive("short"); }
    public boolean isInt() { return isPrimitive("int"); }
    public boolean isLong() { return isPrimitive("long"); }
    public boolean isFloat() { return isPrimitive("float"); }
    public boolean isDouble() { return isPrimitive("double"); }
    public boolean isNumeric() { return isByte() || isShort() || isChar() || isInt() || isLong() || isFloat() || isDouble(); }
    public boolean isNull() { return false; }
    public boolean isReference() { return false; }
    public boolean isClass() { return false; }
    public boolean isArray() { return false; }
    public ClassType toClass() { return null; }
    public ArrayType toArray() { return null; }

    public void print(CodeWriter w) { w.write(toString()); }
    public String toStringForDisplay() { return toString(); }
}
