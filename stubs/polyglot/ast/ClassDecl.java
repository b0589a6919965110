// Stands in for the Polyglot framework: a class declaration.
package polyglot.ast;

public interface ClassDecl extends ClassMember {
}
