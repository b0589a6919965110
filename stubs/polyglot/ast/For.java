// Stands in for the Polyglot framework: a for loop.
package polyglot.ast;

public interface For extends Stmt {
    Stmt body();
}
