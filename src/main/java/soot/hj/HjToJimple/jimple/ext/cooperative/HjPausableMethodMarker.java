/*
 * Classifies every method of the non-generated application classes as pausable or non-pausable,
 * where pausable means the method declares kilim.Pausable in its throws clause. The methods are
 * gathered into a MethodManager, which later steps query and mark. A fixed sequence of passes then
 * marks them: interface methods first, then overrides, then what each body calls, then defaults by
 * modifier, and finally every method still left. A last pass aborts compilation if an override of
 * a library method, now marked non-pausable, calls a pausable method.
 */
package soot.hj.HjToJimple.jimple.ext.cooperative;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import soot.CompilationDeathException;
import soot.Modifier;
import soot.Scene;
import soot.SceneTransformer;
import soot.Singletons;
import soot.SootClass;
import soot.SootField;
import soot.SootMethod;
import soot.hj.HjSingletons;
import soot.hj.HjToJimple.HjUtil;
import soot.hj.HjToJimple.jimple.factory.HjClassFactory;
import soot.jimple.InvokeExpr;
import soot.jimple.Stmt;
import soot.util.Chain;

/**
 * Scene-level transformer obtained through the HjSingletons registry; the constructor takes the
 * Soot singleton token and keeps no state.
 */
public class HjPausableMethodMarker extends SceneTransformer {

    public HjPausableMethodMarker(Singletons.Global g) { }

    public static HjPausableMethodMarker v() {
        return HjSingletons.v().soot_hj_HjToJimple_jimple_ext_cooperative_HjPausableMethodMarker();
    }

    @Override
    protected void internalTransform(String phaseName, Map opts) {
        annotatePausableMethods();
    }

    /**
     * The passes share one MethodManager and run in a fixed order. Each pass skips methods an
     * earlier pass already marked, so moving a pass changes which rule decides a method's
     * classification.
     */
    private void annotatePausableMethods() {

        MethodManager methodManager = buildMethodManager();

        handleInterfaceMethods(methodManager);

        handlePausableMethodsFromOverride(methodManager);

        handlePausableMethodsFromBody(methodManager);

        handleDefaultNonPausableMethods(methodManager);

        handleUnmarkedMethods(methodManager);

        verifyNonPausableOverrides(methodManager);

    }

    /**
     * Walks classes in ascending hierarchy depth, so a superclass's methods enter the list before
     * those of its subclasses.
     */
    private MethodManager buildMethodManager() {
        List<SootMethod> allMethods = new LinkedList<SootMethod>();
        final List<SootClass> appClassesSorted = getAppClassesSortedByHierarchy(Scene.v().getApplicationClasses());
        for (SootClass appClass : appClassesSorted) {
            // Classes that carry the marker field are left out entirely and so are never marked.
            if (isGeneratedClass(appClass)) {
                continue;
            }

            allMethods.addAll(appClass.getMethods());
        }
        return new MethodManager(allMethods);
    }

    /**
     * Sorts a copy of the application classes by the length of their superclass chain.
     * java.lang.Object has depth 0, a class extending Object has 1, and its subclass has 2.
     * Collections.sort is stable, so classes of equal depth keep their chain order.
     */
    protected LinkedList<SootClass> getAppClassesSortedByHierarchy(Chain<SootClass> applicationClasses) {
        LinkedList<SootClass> resultList = new LinkedList<SootClass>(applicationClasses);
        Collections.sort(resultList, new Comparator<SootClass>() {
            @Override
            public int compare(SootClass o1, SootClass o2) {
                return getHierarchyLength(o1) - getHierarchyLength(o2);
            }

            // Counts superclass hops until a class with no superclass is reached.
            private int getHierarchyLength(SootClass sootClass) {
                int count = 0;
                SootClass c = sootClass;
                while (c.hasSuperclass()) {
                    c = c.getSuperclass();                    
                    count++;
                }
                return count;
            }
        });
        return resultList;
    }

    /**
     * Marks each still-unmarked method declared in an interface as non-pausable. The reason string
     * records whether it declared Pausable.
     */
    protected void handleInterfaceMethods(final MethodManager methodManager) {
        for (SootMethod sootMethod : methodManager.unmarkedMethods()) {
            if (methodManager.isMarked(sootMethod)) {
                continue;
            }

            if (!sootMethod.getDeclaringClass().isInterface()) {
                continue;
            }

            if (isPausable(sootMethod)) {

                methodManager.markNonPausable(sootMethod, "interface method declared pausable");

            } else {

                methodManager.markNonPausable(sootMethod, "interface methods non-pausable");

            }
        }
    }

    /**
     * Only instance methods that are neither private nor constructors can override, so only those
     * are matched against a parent method.
     */
    protected void handlePausableMethodsFromOverride(final MethodManager methodManager) {
        final Chain<SootClass> applicationClasses = Scene.v().getApplicationClasses();

        for (SootMethod sootMethod : methodManager.unmarkedMethods()) {

            if (methodManager.isMarked(sootMethod)) {
                continue;
            }

            if (sootMethod.isStatic() || sootMethod.isPrivate() || sootMethod.isConstructor()) {
                continue;
            }

            processForOverrides(applicationClasses, sootMethod.getDeclaringClass(), sootMethod, methodManager);
        }
    }

    /**
     * Marks the method pausable when its parent is pausable. Otherwise, if the parent belongs to a
     * class outside the application classes, the method is marked non-pausable and queued for the
     * final check. A non-pausable parent inside the application leaves the method unmarked for the
     * later passes.
     */
    protected void processForOverrides(final Chain<SootClass> applicationClasses, SootClass appClass, SootMethod sootMethod, final MethodManager methodManager) {
        final SootMethod parentMethod = findParentMethod(appClass, sootMethod);
        if (parentMethod != null) {

            if (isPausable(parentMethod)) {

                methodManager.markPausable(sootMethod, "extends pausable method");

            } else if (!applicationClasses.contains(parentMethod.getDeclaringClass())) {

                methodManager.markNonPausable(sootMethod, "overrides non-pausable method");

                // need to check later that this non-pausable method is not invoking pausable methods
                methodManager.registerNonPausableOverride(sootMethod);
            }
        }
    }

    /**
     * Searches the class's interfaces before its superclass, so an interface match wins. Each
     * interface is expanded through its superinterfaces. If nothing matches, the search repeats on
     * the superclass, which covers that class's interfaces and ancestors in turn. It returns null
     * once the top of the chain has no match.
     */
    protected static SootMethod findParentMethod(final SootClass appClass, final SootMethod sootMethod) {
        // check implemented interfaces
        for (SootClass loopInterface : appClass.getInterfaces()) {
            // traverse all interfaces
            final List<SootClass> intfClasses = findAllInterfaces(loopInterface);
            for (SootClass intfClass : intfClasses) {
                // try to match method
                final SootMethod intfMethod = lookupMethodInClass(sootMethod, intfClass);
                if (intfMethod != null) {
                    return intfMethod;
                }
            }
        }

        // check super class
        if (appClass.hasSuperclass()) {
            final SootClass superClass = appClass.getSuperclass();
            
            // try to match method
            final SootMethod parentMethod = lookupMethodInClass(sootMethod, superClass);
            // A direct match in the superclass is returned before that superclass's own interfaces
            // are searched.
            if (parentMethod != null) {
                return parentMethod;
            }

            // recursive call
            return findParentMethod(superClass, sootMethod);

        }
        return null;
    }

    /**
     * Depth-first worklist that collects the root interface and every interface it extends,
     * directly or transitively.
     */
    private static List<SootClass> findAllInterfaces(SootClass rootInterface) {
        List<SootClass> interfaces = new ArrayList<SootClass>();
        Stack<SootClass> worklist = new Stack<SootClass>();
        worklist.add(rootInterface);
        while (!worklist.isEmpty()) {
            final SootClass sootClass = worklist.pop();
            interfaces.add(sootClass);
            Chain<SootClass> sootClassInterfaces = sootClass.getInterfaces();
            for (SootClass sootClassInterface : sootClassInterfaces) {
                worklist.add(sootClassInterface);
            }
        }
        return interfaces;
    }

    /**
     * Matches on name and parameter types only. Any exception from the lookup is treated as no
     * match and yields null.
     */
    private static SootMethod lookupMethodInClass(SootMethod sootMethod, SootClass sootClass) {
        try {
            return sootClass.getMethod(sootMethod.getName(), sootMethod.getParameterTypes());
        } catch (Exception ex) {
            // no usable match in this class
            return null;
        }
    }

    /**
     * Returns true if at least one method was marked pausable in this pass. Abstract and native
     * methods have no body and are skipped here.
     */
    protected boolean handlePausableMethodsFromBody(final MethodManager methodManager) {
        boolean newMethodMarked = false;
        for (SootMethod sootMethod : methodManager.unmarkedMethods()) {

            if (methodManager.isMarked(sootMethod)) {
                continue;
            }

            if (!sootMethod.isConcrete()) {
                continue;
            }

            final boolean methodMarkedPausable = markMethodsUsingBody(sootMethod, methodManager);
            // Keeps the flag true once any method sets it, so a later false result cannot reset
            // it.
            if (!newMethodMarked) { // do not overwrite a true value
                newMethodMarked = methodMarkedPausable;
            }
        }
        return newMethodMarked;
    }

    /**
     * Scans the body's invoke statements. A call to a still-unmarked method is recorded as a
     * dependency with the manager. A call to a method that declares Pausable marks the caller
     * pausable. Several pausable calls each call markPausable again.
     */
    private boolean markMethodsUsingBody(final SootMethod sootMethod, final MethodManager methodManager) {
        boolean methodMarkedPausable = false;
        // Iterates over a snapshot of the unit chain rather than the live chain.
        Iterator stmtIt = sootMethod.getActiveBody().getUnits().snapshotIterator();
        while (stmtIt.hasNext()) {
            Stmt stmt = (Stmt) stmtIt.next();
            if (stmt.containsInvokeExpr()) {
                InvokeExpr invokeExpr = stmt.getInvokeExpr();
                final SootMethod invokeExprMethod = invokeExpr.getMethod();

                // An unmarked callee is checked before its throws clause. So a callee that
                // declares Pausable but is not yet marked only produces a dependency here, not an
                // immediate mark.
                if (methodManager.isUnmarked(invokeExprMethod)) {

                    // keep track of this dependency
                    methodManager.markDependency(invokeExprMethod, sootMethod);

                } else if (isPausable(invokeExprMethod)) {

                    methodManager.markPausable(sootMethod, "calls " + invokeExprMethod);
                    methodMarkedPausable = true;

                }
            }
        }
        return methodMarkedPausable;
    }

    /**
     * Marks still-unmarked methods non-pausable. The first matching modifier test supplies the
     * reason. For example, a private final method is reported as "final", because the final test
     * comes before the private one.
     */
    protected void handleDefaultNonPausableMethods(final MethodManager methodManager) {
        for (SootMethod sootMethod : methodManager.unmarkedMethods()) {            

            // only methods that are still unmarked
            if (methodManager.isUnmarked(sootMethod)) {
                if (sootMethod.isConstructor()) {

                    methodManager.markNonPausable(sootMethod, "constructor - nonpausable by default");

                } else if (sootMethod.isNative()) {

                    methodManager.markNonPausable(sootMethod, "native - nonpausable by default");

                } else if (isFinal(sootMethod)) {

                    methodManager.markNonPausable(sootMethod, "final - nonpausable by default");

                } else if (sootMethod.isStatic()) {

                    methodManager.markNonPausable(sootMethod, "static - nonpausable by default");

                } else if (sootMethod.isPrivate()) {

                    methodManager.markNonPausable(sootMethod, "private - nonpausable by default");

                } else if (sootMethod.isProtected()) {

                    methodManager.markNonPausable(sootMethod, "protected - nonpausable by default");

                } else if (sootMethod.isPublic()) {

                    methodManager.markNonPausable(sootMethod, "public - nonpausable by default");

                } else if (sootMethod.isDeclared()) {

                    methodManager.markNonPausable(sootMethod, "package protected - nonpausable by default");

                }
            }
        } 
    }

    /**
     * Marks anything the earlier passes left unmarked as pausable.
     */
    protected void handleUnmarkedMethods(final MethodManager methodManager) {
        for (SootMethod sootMethod : methodManager.unmarkedMethods()) {
            if (methodManager.isMarked(sootMethod)) {
                continue;
            }            
            methodManager.markPausable(sootMethod, "conservative choice");
        }
    }

    /**
     * Runs last, after every method has been marked. Overrides without a body are skipped.
     */
    protected void verifyNonPausableOverrides(final MethodManager methodManager) {
        for (SootMethod sootMethod : methodManager.nonPausableOverrideMethods()) {
            if (!sootMethod.isConcrete()) {
                continue;
            }

            // verify all invocations are non-pausable
            verifyNonPausableOverride(sootMethod);
        }
    }

    /**
     * Stops at the first call whose target declares Pausable. The resulting exception message
     * names the source position, the method and the callee.
     */
    private void verifyNonPausableOverride(SootMethod sootMethod) {
        Iterator stmtIt = sootMethod.getActiveBody().getUnits().snapshotIterator();
        while (stmtIt.hasNext()) {
            Stmt stmt = (Stmt) stmtIt.next();
            if (stmt.containsInvokeExpr()) {
                InvokeExpr invokeExpr = stmt.getInvokeExpr();
                final SootMethod invokeExprMethod = invokeExpr.getMethod();

                if (isPausable(invokeExprMethod)) {

                    throw new CompilationDeathException(CompilationDeathException.COMPILATION_ABORTED, HjUtil.getSourceInfoString(sootMethod) + sootMethod + " invokes pausable method: " + invokeExprMethod);

                }
            }
        }
    }

    /**
     * A class counts as generated when it has a field named HJ_GENERATED_FLAG__. Any exception
     * from the lookup means the class is not generated.
     */
    private boolean isGeneratedClass(SootClass appClass) {
        try {
            final SootField generatedFlag = appClass.getFieldByName("HJ_GENERATED_FLAG__");            
            return generatedFlag != null;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Pausability is read only from the method's declared exceptions, not from the manager's
     * marks.
     */
    protected static boolean isPausable(final SootMethod sootMethod) {
        final SootClass kilimPausable = HjClassFactory.kilimPausable();
        return sootMethod.getExceptions().contains(kilimPausable);
    }

    /**
     * Masks the modifier bits, so the check is true only when the FINAL bit is set.
     */
    private boolean isFinal(final SootMethod sootMethod) {
        final int finalModifier = (sootMethod.getModifiers() & Modifier.FINAL);
        return Modifier.FINAL == finalModifier;
    }

}
