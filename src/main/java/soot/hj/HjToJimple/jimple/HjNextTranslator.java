package soot.hj.HjToJimple.jimple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import soot.Body;
import soot.BodyTransformer;
import soot.IntType;
import soot.Local;
import soot.RefType;
import soot.Scene;
import soot.Singletons;
import soot.SootClass;
import soot.SootMethod;
import soot.SootMethodRef;
import soot.Trap;
import soot.VoidType;
import soot.factory.LocalGenerator;
import soot.factory.SootFactory;
import soot.hj.HjSingletons;
import soot.hj.HjToJimple.jimple.factory.HjClassFactory;
import soot.hj.HjToJimple.jimple.factory.HjStmtFactory;
import soot.jimple.BinopExpr;
import soot.jimple.CaughtExceptionRef;
import soot.jimple.ConditionExpr;
import soot.jimple.IfStmt;
import soot.jimple.IntConstant;
import soot.jimple.InvokeStmt;
import soot.jimple.Jimple;
import soot.jimple.NewExpr;
import soot.jimple.SpecialInvokeExpr;
import soot.jimple.Stmt;
import soot.jimple.StmtBody;
import soot.jimple.StringConstant;
import soot.jimple.ThrowStmt;
import soot.jimple.VirtualInvokeExpr;
import soot.util.Chain;

/**
 * Lowers phaser region statements (next, signal, wait) in a body into calls on the current
 * HjWshActivity. Other region kinds are left untouched.
 */
public class HjNextTranslator extends BodyTransformer {
    public HjNextTranslator(Singletons.Global g) {
    }

    public static HjNextTranslator v() {
        return HjSingletons.v().soot_hj_HjToJimple_jimple_HjNextTranslator();
    }

    @Override
    protected void internalTransform(Body b, String phaseName, Map opts) {
        hjNextTransform(b, phaseName, opts);
    }

    /**
     * Work happens in three passes: scan and build replacement statements, insert them plus the
     * new traps, then remove the region statements.
     */
    protected void hjNextTransform(Body b, String phaseName, Map opts) {
        StmtBody body = (StmtBody) b;
        Chain units = body.getUnits();
        HashMap<Stmt, ArrayList<Stmt>> rtStmtMap = new HashMap<Stmt, ArrayList<Stmt>>();
        ArrayList<Stmt> removeStmts = new ArrayList<Stmt>();
        ArrayList<Trap> rtTraps = new ArrayList<Trap>();

        LocalGenerator lg = SootFactory.v().getLocalGenerator(body);

        Stmt stmt;
        // The scan only collects new statements and never edits the unit chain, so the chain is
        // not changed while it is being iterated.
        for (Iterator stmtIt = units.iterator(); stmtIt.hasNext(); ) {
            stmt = (Stmt) stmtIt.next();
            if (stmt instanceof RegionStmt) {
                Region regionExpr = ((RegionStmt) stmt).getRegionExpr();
                if (regionExpr instanceof NextRegionExpr) {
                    handleNextRegion((RegionStmt) stmt, b, lg, rtStmtMap, removeStmts, rtTraps);
                } else if (regionExpr instanceof SignalRegionExpr) {
                    handleSignalRegion((RegionStmt) stmt, lg, rtStmtMap, removeStmts);
                } else if (regionExpr instanceof WaitRegionExpr) {
                    handleWaitRegion((RegionStmt) stmt, lg, rtStmtMap, removeStmts);
                }
            }
        }

        // Each list is inserted after its key statement, and each inserted statement becomes the
        // anchor for the next one, so list order is kept. Each list has its own anchor, so the
        // HashMap's key order does not matter.
        Iterator rtStmtIter = rtStmtMap.keySet().iterator();
        while (rtStmtIter.hasNext()) {
            stmt = (Stmt) rtStmtIter.next();
            ArrayList<Stmt> rtStmts = rtStmtMap.get(stmt);
            Iterator<Stmt> stmtIter = rtStmts.iterator();
            while (stmtIter.hasNext()) {
                Stmt rtStmt = stmtIter.next();
                body.getUnits().insertAfter(rtStmt, stmt);
                stmt = rtStmt;
            }
        }


        Iterator<Trap> trapIter = rtTraps.iterator();
        while (trapIter.hasNext()) {
            body.getTraps().add(trapIter.next());
        }

        // Removal comes last because the region statements are the anchors for the insertions
        // above.
        Iterator<Stmt> stmtIter = removeStmts.iterator();
        while (stmtIter.hasNext()) {
            body.getUnits().remove(stmtIter.next());
        }
    }

    private Local createStringBuilder(LocalGenerator lg, ArrayList<Stmt> rtStmts) {
        Local local;
        Stmt stmt;
        local = lg.generateLocal(RefType.v("java.lang.StringBuilder"));
        NewExpr newExpr = Jimple.v().newNewExpr(RefType.v("java.lang.StringBuilder"));
        stmt = Jimple.v().newAssignStmt(local, newExpr);
        rtStmts.add(stmt);
        SootClass stringBuilderClass = Scene.v().getSootClass("java.lang.StringBuilder");
        SootMethodRef initMethodRef = Scene.v().makeMethodRef(stringBuilderClass, "<init>", Collections.EMPTY_LIST, VoidType.v(), false);
        SpecialInvokeExpr invoke = Jimple.v().newSpecialInvokeExpr(local, initMethodRef);
        stmt = Jimple.v().newInvokeStmt(invoke);
        rtStmts.add(stmt);
        return local;
    }

    /**
     * With a connected exit statement, the code between entry and exit becomes a counted loop
     * guarded by a trap, with doNext1 before it and doNext2 after it. Without one, it becomes a
     * single doNext call.
     */
    protected void handleNextRegion(RegionStmt nextRegionStmt, Body b, LocalGenerator lg,
                                    HashMap<Stmt, ArrayList<Stmt>> rtStmtMap, ArrayList<Stmt> removeStmt, ArrayList<Trap> rtTraps) {
        SootClass wshActivityClass = HjClassFactory.hjWshActivity();
        if (nextRegionStmt.getConnect() != null) {
            ArrayList<Stmt> predRTStmts = new ArrayList<Stmt>();
            ArrayList<Stmt> succRTStmts = new ArrayList<Stmt>();

            Stmt exitRegionStmt = nextRegionStmt.getConnect();
            NextRegionExpr regionExpr = (NextRegionExpr) nextRegionStmt.getRegionExpr();

            StringConstant nextOpId = StringConstant.v(regionExpr.getNextOperationId());

            // First get the classes we need
            SootClass errorClass = Scene.v().getSootClass("java.lang.Error");
            SootClass throwableClass = Scene.v().getSootClass("java.lang.Throwable");
            SootClass stringClass = Scene.v().getSootClass("java.lang.String");

            // get the methods...

            // get the doNext1 method
            ArrayList typeList = new ArrayList();
            typeList.add(stringClass.getType());
            SootMethod doNext1Method = Scene.v().makeMethodRef(wshActivityClass, "doNext1", typeList, IntType.v(), false).resolve();
            // get the doNext2 method
            SootMethod doNext2Method = Scene.v().makeMethodRef(wshActivityClass, "doNext2", Collections.EMPTY_LIST, VoidType.v(), false).resolve();

            //this is not covered by the trap, an exception here is thrown up
            Local activityLocal1 = lg.generateLocal(HjClassFactory.hjWshActivity().getType());
            Stmt assignStmt = HjStmtFactory.getCurrentActivity_HjWshActivity(activityLocal1);
            predRTStmts.add(assignStmt);

            //a separate local holds the activity used at the end
            Local activityLocal2 = lg.generateLocal(HjClassFactory.hjWshActivity().getType());
            // This assignment is built now so the if can branch to it, but it is appended only
            // near the end of the successor list.
            assignStmt = HjStmtFactory.getCurrentActivity_HjWshActivity(activityLocal2);
            //need a reference to this stmt for our label
            Stmt loopExitLabel = assignStmt;

            // invoke doNext1(opId) to a local
            Local loopIterLocal = lg.generateLocal(IntType.v());

            ArrayList paramList = new ArrayList();
            paramList.add(nextOpId);

            VirtualInvokeExpr virtualInvoke = Jimple.v().newVirtualInvokeExpr(activityLocal1, doNext1Method.makeRef(), paramList);
            assignStmt = Jimple.v().newAssignStmt(loopIterLocal, virtualInvoke);
            predRTStmts.add(assignStmt);

            //now the branch to the finish of the next instruction in the predecessor stream of statements
            ConditionExpr condExpr = Jimple.v().newLeExpr(loopIterLocal, IntConstant.v(0));
            IfStmt ifStmt = Jimple.v().newIfStmt(condExpr, loopExitLabel);
            predRTStmts.add(ifStmt);
            //target of the goto at the end of the loop
            Stmt loopEntryLabel = ifStmt;

            //now the single instruction replacing the next entry
            //need to label this location.
            Stmt singleStartLabel = (Stmt) b.getUnits().getSuccOf(nextRegionStmt);

            //decrement the iteration counter
            BinopExpr binExpr = Jimple.v().newAddExpr(loopIterLocal, IntConstant.v(-1));
            assignStmt = Jimple.v().newAssignStmt(loopIterLocal, binExpr);
            //target of the goto that ends the single
            Stmt iterDecLabel = assignStmt;
            // When the body completes normally it jumps over the handler to the decrement.
            Stmt gotoStmt = Jimple.v().newGotoStmt(iterDecLabel);
            succRTStmts.add(gotoStmt);
            //this statement thus becomes the finish label for the single...
            Stmt singleFinishLabel = gotoStmt;

            //now we can set up the handler location with a caught exception ref
            CaughtExceptionRef exceptRef = Jimple.v().newCaughtExceptionRef();
            Local exceptLocal = lg.generateLocal(throwableClass.getType());
            assignStmt = Jimple.v().newIdentityStmt(exceptLocal, exceptRef);
            succRTStmts.add(assignStmt);
            //call it the handler location label
            Stmt handlerLabel = assignStmt;

            //here we know that there will be an exception so we
            //need to create another one to throw.
            Local errorLocal = lg.generateLocal(errorClass.getType());
            NewExpr newExpr = Jimple.v().newNewExpr(errorClass.getType());
            assignStmt = Jimple.v().newAssignStmt(errorLocal, newExpr);
            succRTStmts.add(assignStmt);
            //now we have to invoke the initializer
            typeList = new ArrayList();
            typeList.add(stringClass.getType());
            SootMethod initMethod = errorClass.getMethod("<init>", typeList, VoidType.v());
            paramList = new ArrayList();
            paramList.add(StringConstant.v("ERROR: Runtime exception encountered in NEXT-WITH-SINGLE statement"));
            SpecialInvokeExpr specInvokeExpr = Jimple.v().newSpecialInvokeExpr(errorLocal, initMethod.makeRef(), paramList);
            InvokeStmt invokeStmt = Jimple.v().newInvokeStmt(specInvokeExpr);
            succRTStmts.add(invokeStmt);

            //now throw the new exception
            ThrowStmt throwStmt = Jimple.v().newThrowStmt(errorLocal);
            succRTStmts.add(throwStmt);

            //now add in the iterDecLabel statement, already constructed
            succRTStmts.add(iterDecLabel);

            //now add in the goto to the beginning of this process.
            gotoStmt = Jimple.v().newGotoStmt(loopEntryLabel);
            succRTStmts.add(gotoStmt);

            //the loop exit follows the loop
            succRTStmts.add(loopExitLabel);

            //now invoke the doNext2 method
            virtualInvoke = Jimple.v().newVirtualInvokeExpr(activityLocal2, doNext2Method.makeRef(), Collections.EMPTY_LIST);
            invokeStmt = Jimple.v().newInvokeStmt(virtualInvoke);
            succRTStmts.add(invokeStmt);

            //things are set up, now put it all in.
            rtStmtMap.put(nextRegionStmt, predRTStmts);
            // The successor statements go after the exit region statement, so they follow the loop
            // body.
            rtStmtMap.put(exitRegionStmt, succRTStmts);

            //create the trap
            //begin is single start, end is the goto to the decrement label
            //handler is the handler label
            //the catcher is the exception that is caught, the Throwable
            Trap catchTrap = Jimple.v().newTrap(throwableClass, singleStartLabel, singleFinishLabel, handlerLabel);
            rtTraps.add(catchTrap);

            // Both region markers are removed only after all insertions are done.
            removeStmt.add(nextRegionStmt);
            removeStmt.add(exitRegionStmt);
        } else {
            ArrayList<Stmt> rtStmts = new ArrayList<Stmt>();

            //just create one doNext invocation

            // First get the doNext method
            SootMethod doNextMethod = Scene.v().makeMethodRef(wshActivityClass, "doNext", Collections.EMPTY_LIST, VoidType.v(), false).resolve();
            //now create the local to assign
            Local activityLocal = lg.generateLocal(HjClassFactory.hjWshActivity().getType());

            //now create the assignment statement to serve as the first statement
            Stmt assignStmt = HjStmtFactory.getCurrentActivity_HjWshActivity(activityLocal);
            rtStmts.add(assignStmt);

            VirtualInvokeExpr virtualInvoke = Jimple.v().newVirtualInvokeExpr(activityLocal, doNextMethod.makeRef(), Collections.EMPTY_LIST);
            Stmt invokeStmt = Jimple.v().newInvokeStmt(virtualInvoke);
            rtStmts.add(invokeStmt);

            rtStmtMap.put(nextRegionStmt, rtStmts);
            removeStmt.add(nextRegionStmt);
        }
    }

    protected void handleWaitRegion(RegionStmt waitRegionStmt, LocalGenerator lg,
                                    HashMap<Stmt, ArrayList<Stmt>> rtStmtMap, ArrayList<Stmt> removeStmt) {
        handlePhaserOperationRegion(waitRegionStmt, "doWait", lg, rtStmtMap, removeStmt);
    }

    protected void handleSignalRegion(RegionStmt signalRegionStmt, LocalGenerator lg,
                                      HashMap<Stmt, ArrayList<Stmt>> rtStmtMap, ArrayList<Stmt> removeStmt) {
        handlePhaserOperationRegion(signalRegionStmt, "doSignal", lg, rtStmtMap, removeStmt);
    }

    /**
     * Shared lowering for wait and signal: fetch the current activity, then call the named
     * no-argument void method on it.
     */
    private void handlePhaserOperationRegion(RegionStmt phaserOperationRegionStmt, String phaserOperationName,
                                             LocalGenerator lg,
                                             HashMap<Stmt, ArrayList<Stmt>> rtStmtMap, ArrayList<Stmt> removeStmt) {
        SootClass hjActivityClass = HjClassFactory.hjWshActivity();
        SootMethod doPhaserOperationMethod = Scene.v().makeMethodRef(hjActivityClass, phaserOperationName,
                Collections.EMPTY_LIST, VoidType.v(), false).resolve();

        ArrayList<Stmt> rtStmts = new ArrayList<Stmt>();

        //now create the local to assign
        Local activityLocal = lg.generateLocal(hjActivityClass.getType());

        //now create the assignment statement to serve as the first statement
        Stmt assignStmt = HjStmtFactory.getCurrentActivity_HjWshActivity(activityLocal);
        rtStmts.add(assignStmt);

        VirtualInvokeExpr virtualInvoke = Jimple.v().newVirtualInvokeExpr(activityLocal,
                doPhaserOperationMethod.makeRef(), Collections.EMPTY_LIST);
        Stmt invokeStmt = Jimple.v().newInvokeStmt(virtualInvoke);
        rtStmts.add(invokeStmt);

        // Only the region statement itself is replaced. No exit statement or trap is involved.
        rtStmtMap.put(phaserOperationRegionStmt, rtStmts);
        removeStmt.add(phaserOperationRegionStmt);
    }
}
