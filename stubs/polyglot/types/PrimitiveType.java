// Stands in for the Polyglot framework: a primitive type.
package polyglot.types;

public interface PrimitiveType extends Type, Named {
}
