// Stands in for the Polyglot framework: the modifiers of a declaration.
package polyglot.ast;

public interface FlagsNode extends Node {
}
