// Stands in for the Polyglot framework: a method call.
package polyglot.ast;

import polyglot.types.MethodInstance;

public interface Call extends Expr, ProcedureCall {
    Id name();
    Call methodInstance(MethodInstance mi);
}
