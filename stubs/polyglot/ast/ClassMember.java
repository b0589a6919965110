// Stands in for the Polyglot framework: a member of a class declaration.
package polyglot.ast;

public interface ClassMember extends Node {
}
