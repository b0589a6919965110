// Stands in for the Polyglot framework: a formal parameter or loop variable.
package polyglot.ast;

import polyglot.types.LocalDef;

public interface Formal extends Node {
    TypeNode type();
    Id name();
    LocalDef localDef();
    Formal localDef(LocalDef def);
}
