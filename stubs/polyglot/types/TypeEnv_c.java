// Stands in for the Polyglot framework: Java's rules of subtyping and conversion.
package polyglot.types;

/** The rules in a context; boxing is not among them. */
public class TypeEnv_c {
    protected final Context context;
    protected final TypeSystem ts;

    public TypeEnv_c(Context context) {
        this.context = context;
        this.ts = context.typeSystem();
    }

    public boolean typeEquals(Type a, Type b) { return ts.typeEquals(a, b, context); }

    /**
     * Through superclasses and interfaces; every reference type is under Object, null is under
     * every reference type, and arrays of references follow their elements.
     */
    public boolean isSubtype(Type a, Type b) {
        if (typeEquals(a, b)) return true;
        if (a.isNull()) return b.isReference();
        if (!a.isReference() || !b.isReference()) return false;
        if (typeEquals(b, ts.Object())) return true;
        if (a.isArray() && b.isArray()) {
            return a.toArray().base().isReference() && isSubtype(a.toArray().base(), b.toArray().base());
        }
        ObjectType o = (ObjectType) a;
        if (o.superClass() != null && isSubtype(o.superClass(), b)) return true;
        for (Type i : o.interfaces()) {
            if (isSubtype(i, b)) return true;
        }
        return false;
    }

    /** Assignment conversion: identity, widening of primitives, widening of references. */
    public boolean isImplicitCastValid(Type from, Type to) {
        if (from.isPrimitive() && to.isPrimitive()) {
            return typeEquals(from, to) || from.isNumeric() && to.isNumeric() && !to.isChar() && rank(from) < rank(to);
        }
        return isSubtype(from, to);
    }

    private static int rank(Type t) {
        return t.isByte() ? 1 : t.isShort() || t.isChar() ? 2 : t.isInt() ? 3 : t.isLong() ? 4 : t.isFloat() ? 5 : 6;
    }

    /**
     * Casting conversion: between numeric primitives; between references when one is a subtype of
     * the other, when arrays of references have castable elements, or when a class or interface
     * is cast to an interface and the class is not final.
     */
    public boolean isCastValid(Type from, Type to) {
        if (from.isPrimitive() || to.isPrimitive()) {
            return typeEquals(from, to) || from.isNumeric() && to.isNumeric();
        }
        if (isSubtype(from, to) || isSubtype(to, from)) return true;
        if (from.isArray() && to.isArray()) {
            Type fb = from.toArray().base(), tb = to.toArray().base();
            return fb.isReference() && tb.isReference() && isCastValid(fb, tb);
        }
        if (from.isClass() && to.isClass()) {
            Flags f = from.toClass().flags(), t = to.toClass().flags();
            return f.isInterface() && !t.isFinal() || t.isInterface() && !f.isFinal();
        }
        return false;
    }

    /** Whether an integral or char constant fits in t. */
    public boolean numericConversionValid(Type t, Object value) {
        if (!(value instanceof Number || value instanceof Character) || value instanceof Float || value instanceof Double) {
            return false;
        }
        long v = value instanceof Character ? (Character) value : ((Number) value).longValue();
        return t.isLong() || t.isInt() && v == (int) v || t.isShort() && v == (short) v
                || t.isChar() && v == (char) v || t.isByte() && v == (byte) v;
    }
}
