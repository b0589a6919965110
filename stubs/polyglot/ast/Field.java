// Stands in for the Polyglot framework: a field access.
package polyglot.ast;

import polyglot.types.FieldInstance;

public interface Field extends Expr {
    Expr target();
    Id name();
    FieldInstance fieldInstance();
}
