/*
 * Static helpers that build Jimple calling the HJ runtime: an assignment of the current activity,
 * and void virtual calls that hand a future or an exception to a future or an activity. Method
 * references are made by name and signature through Scene.makeMethodRef, so the named classes and
 * methods must exist when those references are resolved.
 */
package soot.hj.HjToJimple.jimple.factory;

import java.util.Collections;

import soot.Local;
import soot.RefType;
import soot.Scene;
import soot.SootClass;
import soot.SootMethodRef;
import soot.VoidType;
import soot.jimple.Jimple;
import soot.jimple.Stmt;
import soot.jimple.VirtualInvokeExpr;

/**
 * Builds the statements and calls into the HJ runtime that the passes emit.
 */
public class HjStmtFactory {

    /**
     * activityLocal = currentActivity(), the static method of the activity class of the targeted
     * runtime.
     */
    public static Stmt getCurrentActivity_HjWshActivity(Local activityLocal) {
        SootClass activityClass = HjClassFactory.hjWshActivity();
        SootMethodRef currentActivity = Scene.v().makeMethodRef(activityClass, "currentActivity",
                Collections.emptyList(), activityClass.getType(), true);
        return Jimple.v().newAssignStmt(activityLocal, Jimple.v().newStaticInvokeExpr(currentActivity));
    }

    /** future.setException(exception), future being a hj.runtime.wsh.WshFuture. */
    public static VirtualInvokeExpr callFutureSetException(Local future, Local exception) {
        // The parameter type is always Throwable, whatever the declared type of exception.
        return callVoid(future, "setException", "java.lang.Throwable", exception);
    }

    /** activity.registerFailedFuture(future). */
    public static VirtualInvokeExpr callRegisterFailedFuture(Local activity, Local future) {
        return callVoid(activity, "registerFailedFuture", "hj.runtime.wsh.WshFuture", future);
    }

    /** activity.pushException(exception). */
    public static VirtualInvokeExpr callPushException(Local activity, Local exception) {
        return callVoid(activity, "pushException", "java.lang.Throwable", exception);
    }

    /**
     * A call of the void method of the base's class that takes one parameter of the named class.
     */
    private static VirtualInvokeExpr callVoid(Local base, String name, String paramClass, Local arg) {
        // The method is looked up on the base local's declared class, so base must have a RefType,
        // or the cast fails. For example, callPushException(a, e) makes a.pushException(Throwable)
        // returning void. The argument is passed as it stands, with no cast to the parameter
        // class.
        SootMethodRef method = Scene.v().makeMethodRef(((RefType) base.getType()).getSootClass(), name,
                Collections.singletonList(RefType.v(paramClass)), VoidType.v(), false);
        return Jimple.v().newVirtualInvokeExpr(base, method, arg);
    }
}
