// Stands in for the Polyglot framework: a declaration of a local variable.
package polyglot.ast;

import polyglot.types.LocalDef;

public interface LocalDecl extends ForInit {
    LocalDef localDef();
    LocalDecl localDef(LocalDef def);
}
