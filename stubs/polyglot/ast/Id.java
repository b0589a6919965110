// Stands in for the Polyglot framework: an identifier in the source.
package polyglot.ast;

public interface Id extends Node {
}
