/*
 * Whole-program transform that instruments every application method with an active body for
 * dynamic computation graph generation. For each such method it rebuilds the region statements,
 * wraps finish regions in startFinish/endFinish calls and async or forEach regions in
 * startAsync/endAsync calls, then deletes the finish and async region markers. Methods named main
 * also get an init call at their start and an end call before each return. RuntimeRef must hold
 * resolved handles before any call is built, so initReferences runs at the start of every
 * transform. Within a method the order matters: the markers must still be in the body while hooks
 * are placed around them, so removal comes last.
 */
package soot.hj.HjToJimple.graphics;

import java.util.Iterator;
import java.util.Map;

import soot.Scene;
import soot.SceneTransformer;
import soot.Singletons;
import soot.SootClass;
import soot.SootMethod;
import soot.Unit;
import soot.hj.HjSingletons;
import soot.hj.HjToJimple.jimple.HjRSTTranslator;
import soot.hj.HjToJimple.jimple.RegionStmt;
import soot.jimple.Jimple;
import soot.jimple.JimpleBody;
import soot.jimple.RetStmt;
import soot.jimple.ReturnStmt;
import soot.jimple.ReturnVoidStmt;
import soot.jimple.Stmt;
import soot.jimple.StringConstant;

public class GraphicsInstrumentor extends SceneTransformer {

	public static final boolean debug = false;
	/**
	 * The Singletons.Global parameter lets the singleton registry create the instance; callers
	 * obtain it through v().
	 */
	public GraphicsInstrumentor(Singletons.Global g) {
		
	}
	static public GraphicsInstrumentor v() {
		return HjSingletons.v().soot_hj_HjToJimple_graphics_GraphicsInstrumentor();
	}


	@Override
	protected void internalTransform(String phase, @SuppressWarnings("rawtypes") Map opts) {
		System.out.println("Instrumenting for Dynamic Computation Graph generation");
		RuntimeRef.initReferences();
		Iterator<SootClass> classesIt = Scene.v().getApplicationClasses().iterator();
		while (classesIt.hasNext()) {
			SootClass sClass = classesIt.next();
			Iterator<SootMethod> methodsIt = sClass.methodIterator(); 
			while (methodsIt.hasNext()) {
				SootMethod sMethod = methodsIt.next();
				if (needsInstrumentation(sMethod)) {
					// Regions are rebuilt first because the later passes find regions through
					// RegionStmt units and their getConnect partners.
					HjRSTTranslator.v().rebuildRST(sMethod.getActiveBody(), phase, null);
					// Only the name is checked, so every method called main, whatever its
					// signature, gets the init and end calls.
					if (sMethod.getName().equals("main")) {
						instrumentMainMethod(sMethod);
					}
					instrumentMethod(sMethod);
					removeAsyncFinish(sMethod);
				}
			}
		}
		
	}
	
	/**
	 * Abstract methods and methods without an active body are skipped, since getActiveBody would
	 * throw for them.
	 */
	private boolean needsInstrumentation(SootMethod sMethod) {
		if (sMethod.isAbstract()) {
			return false;
		}
		if (!sMethod.hasActiveBody()) {
			return false;
		}
		return true;
	}
	
	
	private void instrumentMainMethod(SootMethod sMethod) {
		JimpleBody body = (JimpleBody) sMethod.getActiveBody();
		// init goes after the identity statements so the this and parameter bindings stay at the
		// top of the body. NoRedirect keeps jumps that target the first statement from being
		// pointed at init, so a loop back to the start does not run init again.
		Stmt firstSt = body.getFirstNonIdentityStmt();
		Stmt initSt = Jimple.v().newInvokeStmt(Jimple.v().newStaticInvokeExpr(
				RuntimeRef.dcgInit.makeRef(),
				StringConstant.v(sMethod.getDeclaringClass().getName())));
		body.getUnits().insertBeforeNoRedirect(initSt, firstSt);
		// A snapshot is iterated because end calls are inserted into the same chain during the
		// loop.
		Iterator<Unit> unitsIt = sMethod.getActiveBody().getUnits().snapshotIterator();
		while (unitsIt.hasNext()) {
			Stmt st = (Stmt) unitsIt.next();
			if (st instanceof RetStmt || st instanceof ReturnStmt || st instanceof ReturnVoidStmt) {
				Stmt endSt = Jimple.v().newInvokeStmt(Jimple.v().newStaticInvokeExpr(
						RuntimeRef.dcgEnd.makeRef()));
				// The redirecting insertBefore points branches that targeted the return at the end
				// call, so every path to a return runs it.
				body.getUnits().insertBefore(endSt, st);				
			}
		}
	}
	
	
	private void instrumentMethod(SootMethod sMethod) {
		JimpleBody body = (JimpleBody) sMethod.getActiveBody();
		Iterator<Unit> unitsIt = body.getUnits().snapshotIterator();
		while (unitsIt.hasNext()) {
			Stmt st = (Stmt) unitsIt.next();
			if (st instanceof RegionStmt) {
				RegionStmt rst = (RegionStmt) st;
				// startFinish goes before the region's marker and endFinish after its connected
				// statement, so the hooks bracket the whole finish body.
				if (rst.isFinishRegion()) {
					Stmt startFinishSt = Jimple.v().newInvokeStmt(Jimple.v().newStaticInvokeExpr(
							RuntimeRef.dcgStartFinish.makeRef()));
					body.getUnits().insertBefore(startFinishSt, rst);
					Stmt rstEnd = rst.getConnect();
					Stmt endFinishSt = Jimple.v().newInvokeStmt(Jimple.v().newStaticInvokeExpr(
							RuntimeRef.dcgEndFinish.makeRef()));
					body.getUnits().insertAfter(endFinishSt, rstEnd);
				}
				// Region exit markers are excluded, so each async or forEach region is wrapped
				// once, from its entry marker to its connected statement.
				if ((rst.isAsyncRegion() || rst.isForEachRegion()) && !rst.isRegionExit() ) {
					Stmt startAsyncSt = Jimple.v().newInvokeStmt(Jimple.v().newStaticInvokeExpr(
							RuntimeRef.dcgStartAsync.makeRef()));
					body.getUnits().insertBefore(startAsyncSt, rst);
					Stmt rstEnd = rst.getConnect();
					Stmt endAsyncSt = Jimple.v().newInvokeStmt(Jimple.v().newStaticInvokeExpr(
							RuntimeRef.dcgEndAsync.makeRef()));
					body.getUnits().insertAfter(endAsyncSt, rstEnd);				
					
				}
			}
		}
	}
	
	
	/**
	 * Finish markers are removed together with their connected statements; async markers are
	 * removed alone, and forEach markers are left in place. The snapshot iterator lets units be
	 * removed while looping.
	 */
	private static void removeAsyncFinish(SootMethod theMethod) {
		JimpleBody body = (JimpleBody) theMethod.getActiveBody();
		Iterator<Unit> unitsIt = body.getUnits().snapshotIterator();
		while (unitsIt.hasNext()) {
			Stmt st = (Stmt) unitsIt.next();
			if (st instanceof RegionStmt) {
				RegionStmt rst = (RegionStmt) st;
				if (rst.isFinishRegion()) {
					Stmt connectSt = rst.getConnect();
					body.getUnits().remove(rst);
					body.getUnits().remove(connectSt);
				}
				else if (rst.isAsyncRegion()) {
					body.getUnits().remove(rst);
				}
			}
		}
	}
	


}
