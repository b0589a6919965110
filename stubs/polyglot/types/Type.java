// Stands in for the Polyglot framework: a type.
package polyglot.types;

import polyglot.util.CodeWriter;

public interface Type {
    TypeSystem typeSystem();

    boolean isPrimitive();
    boolean isVoid();
    boolean isBoolean();
    boolean isChar();
    boolean isByte();
    boolean isShort();
    boolean isInt();
    boolean isLong();
    boolean isFloat();
    boolean isDouble();
    boolean isNumeric();
    boolean isNull();
    boolean isReference();
    boolean isClass();
    boolean isArray();

    /** This type as a class type, or null. */
    ClassType toClass();
    /** This type as an array type, or null. */
    ArrayType toArray();

    void print(CodeWriter w);
    String toStringForDisplay();
}
