// Stands in for the Polyglot framework: a call of a method or constructor.
package polyglot.ast;

import polyglot.types.MethodInstance;

public interface ProcedureCall extends Node {
    MethodInstance methodInstance();
}
