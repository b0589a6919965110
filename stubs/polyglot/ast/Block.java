// Stands in for the Polyglot framework: a block of statements.
package polyglot.ast;

import java.util.List;

public interface Block extends Stmt {
    List<Stmt> statements();
    /** This block with s as its first statement. */
    Block prepend(Stmt s);
}
