// Stands in for the Polyglot framework: a use of a local variable.
package polyglot.ast;

import polyglot.types.LocalInstance;

public interface Local extends Expr {
    Local localInstance(LocalInstance li);
}
