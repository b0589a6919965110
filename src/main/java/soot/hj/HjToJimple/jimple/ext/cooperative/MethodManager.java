/*
 * Tracks which methods of a fixed set are still unmarked, and which are marked pausable or
 * non-pausable, keeping a reason text for each mark. A caller whose status waits on a callee is
 * recorded with markDependency. Marking that callee pausable then marks its recorded callers
 * pausable, transitively. Marking a method non-pausable leaves its recorded dependents untouched.
 * Overrides registered as non-pausable are kept in a separate list.
 */
package soot.hj.HjToJimple.jimple.ext.cooperative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import soot.SootMethod;
import soot.hj.HjToJimple.jimple.factory.HjClassFactory;

/**
 * Keeps the pausable marks of the methods it is built with, each with the reason it was made. A
 * method it was not built with is neither marked nor unmarked.
 */
public class MethodManager {
    /**
     * A LinkedHashSet keeps the constructor's order and drops duplicates.
     */
    private final Set<SootMethod> unmarked;
    /**
     * Any method can be marked, even one that was not in the constructor's list. A later mark
     * overwrites the earlier reason.
     */
    private final Map<SootMethod, String> marks = new HashMap<SootMethod, String>();
    private final Map<SootMethod, List<SootMethod>> callers = new HashMap<SootMethod, List<SootMethod>>();
    private final List<SootMethod> nonPausableOverrides = new ArrayList<SootMethod>();

    public MethodManager(List<SootMethod> methods) {
        unmarked = new LinkedHashSet<SootMethod>(methods);
    }

    /**
     * A snapshot in the order the methods were given, so marking while iterating over it is safe.
     */
    public List<SootMethod> unmarkedMethods() {
        return new ArrayList<SootMethod>(unmarked);
    }

    public boolean isMarked(SootMethod method) {
        return marks.containsKey(method);
    }

    public boolean isUnmarked(SootMethod method) {
        return unmarked.contains(method);
    }

    public void markNonPausable(SootMethod method, String reason) {
        mark(method, "non-pausable: " + reason);
    }

    /**
     * Adds kilim.Pausable to the method's exceptions, so isPausable sees it, and marks the methods
     * recorded as depending on it pausable too.
     */
    public void markPausable(SootMethod method, String reason) {
        mark(method, "pausable: " + reason);
        method.addExceptionIfAbsent(HjClassFactory.kilimPausable());
        // The entry is removed before recursing, so a dependency cycle ends. With A and B
        // depending on each other, marking A marks B, then A again (its reason becomes "calls B"),
        // and A's entry is then gone.
        List<SootMethod> dependents = callers.remove(method);
        if (dependents != null) {
            for (SootMethod caller : dependents) {
                markPausable(caller, "calls " + method);
            }
        }
    }

    private void mark(SootMethod method, String reason) {
        unmarked.remove(method);
        marks.put(method, reason);
    }

    /**
     * Records that caller calls callee, whose mark is not known yet.
     */
    public void markDependency(SootMethod callee, SootMethod caller) {
        // Duplicates are kept. A caller listed twice is marked twice, which only rewrites its
        // reason.
        callers.computeIfAbsent(callee, k -> new ArrayList<SootMethod>()).add(caller);
    }

    public void registerNonPausableOverride(SootMethod method) {
        nonPausableOverrides.add(method);
    }

    public List<SootMethod> nonPausableOverrideMethods() {
        // Returns the live list, not a copy.
        return nonPausableOverrides;
    }
}
