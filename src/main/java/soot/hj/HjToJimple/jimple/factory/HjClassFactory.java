/*
 * Resolves the runtime and library classes the translator targets, loading each by fully qualified
 * name from the Soot Scene. Several accessors pick a cooperative (suspendable) or a blocking
 * implementation according to TargetedHjRuntime, so their results depend on that setting at call
 * time. isAssignableFrom provides a type test over the loaded class hierarchy.
 */
package soot.hj.HjToJimple.jimple.factory;

import soot.Scene;
import soot.SootClass;
import soot.hj.HjToJimple.jimple.TargetedHjRuntime;

public class HjClassFactory {

    /**
     * Returns true when lhs equals rhs or one of rhs's direct interfaces, and otherwise repeats
     * the test up rhs's superclass chain. Interfaces that those interfaces extend are never
     * compared. A null argument gives false.
     */
    public static boolean isAssignableFrom(SootClass lhs, SootClass rhs) {
        if (rhs == null || lhs == null) {
            return false;
        }

        if (lhs.equals(rhs)) {
            return true;
        }

        for (SootClass rhsInterface : rhs.getInterfaces()) {
            if (lhs.equals(rhsInterface)) {
                return true;
            }
        }

        if (rhs.hasSuperclass()) {
            return isAssignableFrom(lhs, rhs.getSuperclass());
        }

        return false;
    }

    public static SootClass hjLangActivity() {
        return Scene.v().getSootClass("hj.lang.activity");
    }

    /**
     * The cooperative setting selects the suspendable work-sharing runtime, and the other setting
     * selects the blocking one. The same switch decides the activity, future and phaser classes
     * below.
     */
    public static SootClass hjWshRuntime() {
        if (TargetedHjRuntime.isRuntimeWorkSharingCooperative()) {
            return Scene.v().getSootClass("hj.runtime.wsh.cooperative.WshCooperativeRuntime");
        } else {
            return Scene.v().getSootClass("hj.runtime.wsh.blocking.WshBlockingRuntime");
        }
    }

    public static SootClass hjWshActivity() {
        if (TargetedHjRuntime.isRuntimeWorkSharingCooperative()) {
            return Scene.v().getSootClass("hj.runtime.wsh.cooperative.SuspendableActivity");
        } else {
            return Scene.v().getSootClass("hj.runtime.wsh.blocking.BlockingActivity");
        }
    }

    public static SootClass hjWshApiActivity() {
        return Scene.v().getSootClass("hj.runtime.wsh.Activity");
    }

    public static SootClass hjLangFuture() {
        return Scene.v().getSootClass("hj.lang.Future");
    }

    public static SootClass hjLangPhaser() {
        return Scene.v().getSootClass("hj.lang.phaser");
    }

    public static SootClass hjLangPhaserAbst() {
        return Scene.v().getSootClass("hj.lang.PhaserAbst");
    }

    /**
     * In the non-cooperative mode this returns the same class as hjLangFuture.
     */
    public static SootClass hjWshFuture() {
        if (TargetedHjRuntime.isRuntimeWorkSharingCooperative()) {
            return Scene.v().getSootClass("hj.runtime.wsh.cooperative.SuspendableFuture");
        } else {
            return Scene.v().getSootClass("hj.lang.Future");
        }
    }

    public static SootClass hjWshPhaser() {
        if (TargetedHjRuntime.isRuntimeWorkSharingCooperative()) {
            return Scene.v().getSootClass("hj.runtime.wsh.cooperative.SuspendableRawPhaser");
        } else {
            return Scene.v().getSootClass("hj.runtime.wsh.phaser.PhaserImpl");
        }
    }

    /**
     * A method whose throws clause lists this class is treated as pausable by the marker pass.
     */
    public static SootClass kilimPausable() {
        return Scene.v().getSootClass("kilim.Pausable");
    }

}
