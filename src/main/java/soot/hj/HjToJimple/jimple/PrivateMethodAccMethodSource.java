/*
 * Builds the Jimple body of a static accessor that forwards to a method of targetClass named
 * methodName. getBody derives the target's signature from the accessor's own signature. For an
 * instance target, the accessor's first parameter is the receiver, so it is dropped from both the
 * argument and the parameter-type lists. The return type is shared. The body holds the identity
 * statements, a single call and a return of the call's result.
 */
package soot.hj.HjToJimple.jimple;

import java.util.ArrayList;
import java.util.List;

import soot.Body;
import soot.Local;
import soot.MethodSource;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.SootMethodRef;
import soot.Type;
import soot.Value;
import soot.VoidType;
import soot.jimple.InvokeExpr;
import soot.jimple.Jimple;
import soot.jimple.JimpleBody;

/**
 * Body of a static accessor for a method of targetClass: it passes its parameters on to the method,
 * the first one being the receiver unless the method is static, and returns what the method
 * returns. A private method is called with specialinvoke, any other instance method virtually.
 */
public class PrivateMethodAccMethodSource implements MethodSource {
	private final SootClass targetClass;
	private final String methodName;
	private final boolean isStatic;

	public PrivateMethodAccMethodSource(SootClass targetClass, String methodName, boolean isStatic) {
		this.targetClass = targetClass;
		this.methodName = methodName;
		this.isStatic = isStatic;
	}

	public Body getBody(SootMethod accessor, String phaseName) {
		JimpleBody body = Jimple.v().newBody(accessor);
		// Identity statements bind the accessor's parameters to locals, which getParameterLocals
		// then yields in parameter order.
		body.insertIdentityStmts();
		List<Value> args = new ArrayList<Value>(body.getParameterLocals());
		List<Type> paramTypes = new ArrayList<Type>(accessor.getParameterTypes());
		// For an instance target the first argument becomes the call's base: an accessor (C, int)
		// returning int maps to m(int) on a receiver of type C.
		Local base = isStatic ? null : (Local) args.remove(0);
		if (!isStatic) {
			paramTypes.remove(0);
		}
		Type returnType = accessor.getReturnType();
		// The target is referenced by name, the remaining parameter types and the accessor's
		// return type, so these must match the target's declaration.
		SootMethodRef method = Scene.v().makeMethodRef(targetClass, methodName, paramTypes, returnType, isStatic);
		// resolve() must find the target. Private instance methods are invoked with specialinvoke
		// and other instance methods dispatch virtually.
		InvokeExpr call = isStatic ? Jimple.v().newStaticInvokeExpr(method, args)
				: method.resolve().isPrivate() ? Jimple.v().newSpecialInvokeExpr(base, method, args)
						: Jimple.v().newVirtualInvokeExpr(base, method, args);
		if (returnType instanceof VoidType) {
			body.getUnits().add(Jimple.v().newInvokeStmt(call));
			body.getUnits().add(Jimple.v().newReturnVoidStmt());
		} else {
			// A non-void result goes through a local named result, which is added to the body's
			// locals before it is used.
			Local result = Jimple.v().newLocal("result", returnType);
			body.getLocals().add(result);
			body.getUnits().add(Jimple.v().newAssignStmt(result, call));
			body.getUnits().add(Jimple.v().newReturnStmt(result));
		}
		return body;
	}
}
