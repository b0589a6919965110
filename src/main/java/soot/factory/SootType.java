/*
 * Translates front-end type information into Soot's model. getSootType maps Polyglot types case by
 * case, recursing through array element types. getSootParamsTypes applies it to every formal of a
 * call's resolved method, and getModifier turns Polyglot flags into Soot modifier bits. Callers
 * get the mapping through v(), which asks the installed SootFactory for it.
 */
package soot.factory;

import java.util.ArrayList;
import java.util.List;

import polyglot.ast.ProcedureCall;
import polyglot.ext.hj.types.HjComplexType;
import polyglot.ext.hj.types.HjTypeSystem;
import polyglot.types.Flags;
import polyglot.types.Named;

import soot.Modifier;
import soot.NullType;
import soot.PrimType;
import soot.RefType;
import soot.Scene;
import soot.Type;
import soot.hj.HjToJimple.jimple.Complex32Type;
import soot.hj.HjToJimple.jimple.Complex64Type;

/**
 * Turns the front end's Polyglot types into Soot types: primitive (complex ones included), null,
 * array and class types.
 */
public class SootType implements ISootType {

    /**
     * The type mapping of the installed Soot factory.
     */
    public static ISootType v() {
        return SootFactory.v().getSootType();
    }

    @Override
    public boolean isPrimitive(Type type) {
        return type instanceof PrimType;
    }

    @Override
    public int getModifier(Flags flags) {
        // Each set flag contributes its Soot bit and the bits are ORed, so public static final
        // gives PUBLIC | STATIC | FINAL; HjFlags.SAFE has no term here and never reaches Soot.
        return (flags.isPublic() ? Modifier.PUBLIC : 0) | (flags.isPrivate() ? Modifier.PRIVATE : 0)
                | (flags.isProtected() ? Modifier.PROTECTED : 0) | (flags.isStatic() ? Modifier.STATIC : 0)
                | (flags.isFinal() ? Modifier.FINAL : 0) | (flags.isSynchronized() ? Modifier.SYNCHRONIZED : 0)
                | (flags.isVolatile() ? Modifier.VOLATILE : 0) | (flags.isTransient() ? Modifier.TRANSIENT : 0)
                | (flags.isNative() ? Modifier.NATIVE : 0) | (flags.isInterface() ? Modifier.INTERFACE : 0)
                | (flags.isAbstract() ? Modifier.ABSTRACT : 0) | (flags.isStrictFP() ? Modifier.STRICTFP : 0);
    }

    /**
     * A class type maps to the RefType of its full name, nested classes joined with '$'.
     */
    @Override
    public Type getSootType(polyglot.types.Type type) {
        // Checked before isPrimitive, since a complex type is also primitive and would otherwise
        // be looked up by name in the Scene; anything but complex32 maps to Complex64Type.
        if (type instanceof HjComplexType) {
            return ((HjTypeSystem) type.typeSystem()).isComplex32(type) ? Complex32Type.v() : Complex64Type.v();
        }
        if (type.isPrimitive()) {
            // The primitive's name, for example int, selects the Scene's type.
            return Scene.v().getType(((Named) type).name().toString());
        }
        if (type.isNull()) {
            return NullType.v();
        }
        if (type.isArray()) {
            // Recurses on the element type: int[][] maps int, then makes int[], then int[][].
            return getSootType(type.toArray().base()).makeArrayType();
        }
        // Every remaining type is taken to be a class.
        return RefType.v(type.toClass().fullName());
    }

    @Override
    public List getSootParamsTypes(ProcedureCall call) {
        List<Type> types = new ArrayList<Type>();
        // Uses the call's resolved method instance, so the types come out in formal order rather
        // than from the argument expressions.
        for (polyglot.types.Type formal : call.methodInstance().formalTypes()) {
            types.add(getSootType(formal));
        }
        return types;
    }
}
