// Stands in for the Polyglot framework: a type node whose type is known.
package polyglot.ast;

public interface CanonicalTypeNode extends TypeNode {
}
