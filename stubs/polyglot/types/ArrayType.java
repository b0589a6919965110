// Stands in for the Polyglot framework: an array type.
package polyglot.types;

public interface ArrayType extends ObjectType {
    /** The element type. */
    Type base();
}
