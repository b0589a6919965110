/*
 * Maps Polyglot types, modifier flags and the parameter types of a procedure call onto their Soot
 * equivalents.
 */
package soot.factory;

import java.util.List;

import polyglot.ast.ProcedureCall;
import polyglot.types.Flags;

import soot.Type;

public interface ISootType {

     public boolean isPrimitive(Type type);
     public int getModifier(Flags flags);
     public Type getSootType(polyglot.types.Type type);
     public List getSootParamsTypes(ProcedureCall call);
}
