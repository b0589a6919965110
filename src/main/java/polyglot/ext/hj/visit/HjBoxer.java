/*
 * Maps Java wrapper classes to their primitive types by full name. It also builds the call that
 * unboxes a wrapper expression, resolving the method through the type system.
 */
package polyglot.ext.hj.visit;

import java.util.Collections;
import java.util.List;

import polyglot.ast.Call;
import polyglot.ast.Expr;
import polyglot.ast.NodeFactory;
import polyglot.ext.hj.types.HjTypeSystem;
import polyglot.types.ClassType;
import polyglot.types.Name;
import polyglot.types.PrimitiveType;
import polyglot.types.SemanticException;
import polyglot.types.Type;
import polyglot.util.InternalCompilerError;
import polyglot.util.Position;

/**
 * Unboxing of the wrapper classes of the primitive types.
 */
public class HjBoxer {
	/**
	 * Whether the type is the wrapper class of a primitive type, such as java.lang.Integer.
	 */
	public static boolean isBoxedReference(HjTypeSystem ts, Type t) {
		return unboxedType(ts, t) != null;
	}

	/**
	 * The call e.intValue() (or the like) that unboxes e of wrapper class t, with its type and
	 * method instance set.
	 */
	public static Call unbox(HjTypeSystem ts, NodeFactory nf, Expr e, ClassType t) {
		// Precondition: t is a wrapper class, which isBoxedReference tests.
		PrimitiveType p = unboxedType(ts, t);
		// Integer gives int, so the call is e.intValue().
		Name name = Name.make(p + "Value");
		Position pos = e.position();
		try {
			// Looks up a method of that name on t that takes no arguments; a failed lookup becomes
			// an InternalCompilerError.
			Call c = nf.Call(pos, e, nf.Id(pos, name.toString()))
					.methodInstance(ts.findMethod(t, ts.MethodMatcher(t, name, Collections.emptyList(), null)));
			return (Call) c.type(p);
		} catch (SemanticException ex) {
			throw new InternalCompilerError(ex);
		}
	}

	private static PrimitiveType unboxedType(HjTypeSystem ts, Type t) {
		// Primitives, arrays and null are never wrappers.
		if (!t.isClass()) {
			return null;
		}
		for (PrimitiveType p : List.of(ts.Boolean(), ts.Byte(), ts.Char(), ts.Short(), ts.Int(), ts.Long(), ts.Float(),
				ts.Double())) {
			String n = p.toString();
			// Builds the wrapper name from the primitive's name: int gives Integer and char gives
			// Character, while the others capitalize the first letter, so double gives Double.
			String box = p.isInt() ? "Integer" : p.isChar() ? "Character" : Character.toUpperCase(n.charAt(0)) + n.substring(1);
			if (t.toClass().fullName().equals("java.lang." + box)) {
				return p;
			}
		}
		return null;
	}
}
