/*
 * Holds the runtime DCG class name, the Soot subsignatures of its hooks, and the resolved class
 * and method handles GraphicsInstrumentor uses to build calls. The handles stay null until
 * initReferences runs, and that call needs the class in the Scene and every listed subsignature
 * present on it.
 */
package soot.hj.HjToJimple.graphics;

import soot.Scene;
import soot.SootClass;
import soot.SootMethod;

public class RuntimeRef {

	public static String graphicsPack = "hj.runtime.graphics.";
	
	
	public static String DCGS = graphicsPack + "DCG";
	/**
	 * Subsignatures follow Soot's "returnType name(paramTypes)" form, which getMethod(String)
	 * matches exactly.
	 */
	public static String DCGInitS = "void init(java.lang.String)";
	public static String DCGEndS = "void end()";
	public static String DCGStartStepS = "void startStep()";
	public static String DCGEndStepS = "void endStep()";
	public static String DCGStartFinishS = "void startFinish()";
	public static String DCGEndFinishS = "void endFinish()";
	public static String DCGStartAsyncS = "void startAsync()";
	public static String DCGEndAsyncS = "void endAsync()";

	public static SootClass DCG;

	public static SootMethod dcgInit;
	public static SootMethod dcgEnd;
	public static SootMethod dcgStartStep;
	public static SootMethod dcgEndStep;
	public static SootMethod dcgStartFinish;
	public static SootMethod dcgEndFinish;
	public static SootMethod dcgStartAsync;
	public static SootMethod dcgEndAsync;
	
	/**
	 * Called anew on each transform, so the handles always come from the current Scene.
	 */
	public static void initReferences() {
		DCG = Scene.v().getSootClass(DCGS);
		dcgInit = DCG.getMethod(DCGInitS);
		dcgEnd = DCG.getMethod(DCGEndS);
		dcgStartStep = DCG.getMethod(DCGStartStepS);
		dcgEndStep = DCG.getMethod(DCGEndStepS);
		dcgStartFinish = DCG.getMethod(DCGStartFinishS);
		dcgEndFinish = DCG.getMethod(DCGEndFinishS);
		dcgStartAsync = DCG.getMethod(DCGStartAsyncS);
		dcgEndAsync = DCG.getMethod(DCGEndAsyncS);
		
	}
	
}
