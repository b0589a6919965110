package polyglot.ext.jl5.types;

import polyglot.types.CodeDef;

/**
 * Marks the method and constructor definitions of the JL5 extension.
 */
public interface JL5ProcedureDef extends CodeDef {
}
