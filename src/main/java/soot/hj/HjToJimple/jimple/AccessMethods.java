/*
 * Decides whether a Jimple statement reaches a private or protected member the current class
 * cannot access directly, and rewrites it to call a static accessor made by
 * AccessMethodsGenerator. checkAssign is the entry for assignments: writes are turned into setter
 * calls, reads into getter calls and calls into method-accessor calls. It reaches these through
 * checkFieldRefs and checkMethodCall, which both decide through needsAccessor and
 * needsMemberAccessor. One shared instance is reached through v() and holds no mutable state.
 */
package soot.hj.HjToJimple.jimple;

import java.util.ArrayList;
import java.util.List;

import soot.ClassMember;
import soot.SootClass;
import soot.SootField;
import soot.SootMethod;
import soot.Type;
import soot.hj.util.TypeUtils;
import soot.jimple.AssignStmt;
import soot.jimple.FieldRef;
import soot.jimple.InstanceFieldRef;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.InvokeExpr;
import soot.jimple.Jimple;
import soot.jimple.Stmt;

public class AccessMethods {

	private static AccessMethods accessMethods = new AccessMethods();

	public static AccessMethods v() {
		return accessMethods;
	}

	/**
	 * True for any call or field reference whatever its modifiers; needsAccessor makes the actual
	 * decision.
	 */
	public boolean needsAccessCheck(final Stmt stmt) {
		return hasMethodCall(stmt) || hasFieldRef(stmt);
	}

	/**
	 * A private member needs an accessor from any other class, nested ones included. A protected
	 * member needs none from its own class or any enclosing class. Otherwise the superclass chain
	 * of the outermost class is searched, and an accessor is needed only when the declaring class
	 * is found there and the outermost class is in another package. Everything else needs none.
	 */
	public boolean needsMemberAccessor(ClassMember cm, SootClass currentClass) {
		Type targetType = cm.getDeclaringClass().getType();
		Type currentType = currentClass.getType();
		if (cm.isPrivate()) {
			if (!targetType.equals(currentType)) {
				return true;
			}
		} else if (cm.isProtected()) {
			String containerPackage = cm.getDeclaringClass().getPackageName();
			if (targetType.equals(currentType)) {
				return false;
			}
			// After this walk currentClass is the outermost class, so the package and superclass
			// checks below use it. For example, protected a.Base.f read from b.Sub$Inner, where
			// b.Sub extends a.Base: the outer Sub is not Base, Sub's superclass is, and "a"
			// differs from "b", so the result is true.
			while (currentClass.hasOuterClass()) {
				currentClass = currentClass.getOuterClass();
				if (targetType.equals(currentClass.getType())) {
					return false;
				}
			}
			String currentPackage = currentClass.getPackageName();
			while (currentClass.hasSuperclass()) {
				currentClass = currentClass.getSuperclass();
				if (targetType.equals(currentClass.getType())) {
					return !containerPackage.equals(currentPackage);
				}
			}
		}

		// Public and package-private members, private members of the current class, and protected
		// members whose class is not on the chain all reach here.
		return false;
	}

	public boolean hasFieldGetter(Stmt stmt) {
		return hasGetOrSetFieldImpl(stmt, true);
	}

	public boolean hasFieldSetter(Stmt stmt) {
		return hasGetOrSetFieldImpl(stmt, false);
	}

	/**
	 * Field-touching statements must be assignments; any other kind fails the assert or throws.
	 * checkGet chooses a read, the field on the right, over a write, the field on the left.
	 */
	public boolean hasGetOrSetFieldImpl(Stmt stmt, boolean checkGet) {
		if (!stmt.containsFieldRef()) {
			return false;
		} else {
			assert stmt instanceof AssignStmt;
			if ((stmt instanceof AssignStmt)) {
				AssignStmt assign = (AssignStmt) stmt;
				if (checkGet) {
					return hasGetField(assign);
				} else {
					return hasSetField(assign);
				}
			} else {
				throw new RuntimeException(
						"Internal error: can't handle field access");
			}
		}
	}

	public boolean hasSetField(AssignStmt stmt) {
		return (stmt.getLeftOp()) instanceof FieldRef;
	}

	public boolean hasGetField(AssignStmt stmt) {
		return (stmt.getRightOp()) instanceof FieldRef;
	}

	public boolean hasFieldRef(Stmt stmt) {
		return stmt.containsFieldRef();
	}

	public boolean hasMethodCall(Stmt stmt) {
		return stmt.containsInvokeExpr();
	}

	/**
	 * The field is checked before any call; calls whose target TypeUtils reports as synthetic
	 * never need an accessor.
	 */
	public boolean needsAccessor(Stmt stmt, SootClass currentClass) {
		if ((stmt.containsFieldRef()) &&
				(needsMemberAccessor(stmt.getFieldRef().getField(), currentClass))) {
			return true;
		}
		if ((stmt.containsInvokeExpr()) &&
				(!TypeUtils.v().isSynthetic(stmt.getInvokeExpr().getMethod())) &&
				(needsMemberAccessor(stmt.getInvokeExpr().getMethod(), currentClass))) {
			return true;
		}
		return false;
	}

/**
 * Returns null when no accessor is needed. Otherwise the accessor is added to the callee's
 * declaring class, and for an instance call the receiver becomes its first argument, so o.m(a, b)
 * becomes accessor(o, a, b).
 */
public InvokeExpr checkMethodCall(SootClass currentClass, Stmt stmt) {
	if ( (hasMethodCall(stmt) ) && (needsAccessor(stmt, currentClass))) {
		if (hasMethodCall(stmt)) {
			InvokeExpr invokeExpr = stmt.getInvokeExpr();			
			SootMethod accessMethod = AccessMethodsGenerator.addMethodAccessMeth(invokeExpr.getMethod().getDeclaringClass(), invokeExpr.getMethod());
			SootMethod invokeMethod = invokeExpr.getMethod();
			List paramList = new ArrayList();
			if (!invokeMethod.isStatic()) {
				InstanceInvokeExpr iinvokeExpr = (InstanceInvokeExpr) invokeExpr;
				paramList.add(iinvokeExpr.getBase());
			}
			paramList.addAll(invokeExpr.getArgs());
			return Jimple.v().newStaticInvokeExpr(accessMethod.makeRef(), paramList);
		}

	}
	return null;
}

/**
 * A write selects a setter accessor and a read a getter; the arguments are the receiver for an
 * instance field, then the stored value for a write. Thus o.f = x becomes setter(o, x) and y = C.g
 * becomes getter(). Returns null when no accessor is needed.
 */
public InvokeExpr checkFieldRefs(SootClass currentClass, Stmt stmt) {
	if (hasFieldRef(stmt)) {
		SootMethod accessMethod= null;
		if (needsAccessor(stmt, currentClass)) {
			if (hasFieldSetter(stmt)) {
				SootField field = stmt.getFieldRef().getField();
				accessMethod = AccessMethodsGenerator.addSetFieldAccessMeth(field);
			}
			if (hasFieldGetter(stmt)) {
				SootField field = stmt.getFieldRef().getField();
				accessMethod = AccessMethodsGenerator.addGetFieldAccessMeth(field);
			}

			if (hasFieldRef(stmt)) {
				FieldRef fieldRef = stmt.getFieldRef();
				SootField field = fieldRef.getField();
				List paramList = new ArrayList();
				if (!field.isStatic()) {
					InstanceFieldRef ifieldRef = (InstanceFieldRef) fieldRef;
					paramList.add(ifieldRef.getBase());					
				}
				if (hasFieldSetter(stmt)) {
					assert(stmt instanceof AssignStmt);
					paramList.add(((AssignStmt)stmt).getRightOp());		
				}
				return Jimple.v().newStaticInvokeExpr(accessMethod.makeRef(), paramList);

			}

		}
	}
	return null;
}

/**
 * The statement must be an AssignStmt. A write yields a new invoke statement that the caller has
 * to put in place of the original; reads and calls are rewritten in place and the same statement
 * is returned.
 */
public Stmt checkAssign(SootClass currentClass, Stmt stmt) {
	AssignStmt assignStmt = (AssignStmt)stmt;
	if (hasFieldSetter(assignStmt)) { 
		InvokeExpr accessorInvoke = v().checkFieldRefs(currentClass, assignStmt);
		if (accessorInvoke != null) {
			return Jimple.v().newInvokeStmt(accessorInvoke);
		}
	}
	else {
		// a field read and a call in the same statement are not handled
		assert(!hasFieldGetter(assignStmt) || !hasMethodCall(assignStmt));
		if (hasFieldGetter(assignStmt)) {
			InvokeExpr accessorInvoke = v().checkFieldRefs(currentClass, assignStmt);
			if (accessorInvoke != null) {
				assignStmt.getRightOpBox().setValue(accessorInvoke);
			}
		}
		if (hasMethodCall(assignStmt)) {
			InvokeExpr accessorInvoke = v().checkMethodCall(currentClass, assignStmt);
			if (accessorInvoke != null) {
				assignStmt.getRightOpBox().setValue(accessorInvoke);
			}
		}
	}
	return assignStmt;

}

}
