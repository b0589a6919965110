// Stands in for the Polyglot framework: an array type.
package polyglot.types;

public interface ArrayType extends ObjectType {
    /** The element type. */
    Type base();
    /** The element type that is not itself an array. */
    Type ultimateBase();
    /** The number of dimensions. */
    int dims();
}
