package soot.hj.HjToJimple.jimple;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import soot.Local;
import soot.RefType;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.Type;
import soot.VoidType;
import soot.hj.HjToJimple.jimple.factory.HjClassFactory;
import soot.jimple.AssignStmt;
import soot.jimple.Jimple;
import soot.jimple.StaticInvokeExpr;
import soot.jimple.Stmt;
import soot.jimple.VirtualInvokeExpr;

/**
 * Resolves the phaser runtime classes and methods once, then builds Jimple statements that call
 * them.
 */
public class PhaserBuilder {

  private SootClass langPhaserClass;
  private SootClass phaserModeClass;
  private SootClass phaserRegModeImplClass;
  private SootClass hjActivityClass;
  private SootClass javaListClass;

  private SootMethod getPhaserRegModeListMethod;
  private SootMethod phaserRMInitMethod;
  private SootMethod convertRegModeLangToImplMth;
  private SootMethod checkListPhaserUsageMethod;

  /**
   * Every class is looked up in the Scene, so all of them must already be loaded there or
   * construction fails.
   */
  public PhaserBuilder() {
    phaserModeClass = Scene.v().getSootClass("hj.lang.phaserMode");
    langPhaserClass = Scene.v().getSootClass("hj.lang.phaser");
    phaserRegModeImplClass = Scene.v().getSootClass("hj.runtime.wsh.phaser.PhaserRegModeImpl");
    hjActivityClass = HjClassFactory.hjWshActivity();
    javaListClass = Scene.v().getSootClass("java.util.List");

    List<Type> inputParamTypes = Collections.singletonList(javaListClass.getType());
    // checkPhaserUse is resolved through the class hierarchy, so it may be declared in a
    // superclass of the activity class. The other methods must be declared directly.
    checkListPhaserUsageMethod = Scene.v().makeMethodRef(hjActivityClass, "checkPhaserUse", inputParamTypes, VoidType.v(), false).resolve();
    convertRegModeLangToImplMth = phaserRegModeImplClass.getMethod("pm2rm", inputParamTypes);

    inputParamTypes = new LinkedList<Type>();
    inputParamTypes.add(langPhaserClass.getType());
    inputParamTypes.add(phaserModeClass.getType());
    // Constructor PhaserRegModeImpl(phaser, phaserMode).
    phaserRMInitMethod = phaserRegModeImplClass.getMethod("<init>", inputParamTypes);
    getPhaserRegModeListMethod = hjActivityClass.getMethod("getPhaserRegModeList", Collections.EMPTY_LIST, javaListClass.getType());
  }

  public SootMethod phaserRegModeImplInit() {
    return phaserRMInitMethod;
  }

  public SootClass getPhaserLang() {
    return langPhaserClass;
  }

  public RefType getPhaserRegModeImplType() {
    return phaserRegModeImplClass.getType();
  }

  /**
   * Generates a static call to {@code PhaserRegModeImpl.pm2rm} that converts the
   * language level list of phaser registration modes into implementation specific
   * registration modes, and assigns the result to {@code implRegModeList}.
   * @param implRegModeList local receiving the converted list
   * @param langRegModeList local holding the language level list
   * @return the assignment statement
   */
  public AssignStmt pm2rm(Local implRegModeList, Local langRegModeList) {
    List<Local> params = Collections.singletonList(langRegModeList);
    StaticInvokeExpr pm2rmInvoke = Jimple.v().newStaticInvokeExpr(
            convertRegModeLangToImplMth.makeRef(),
            params);
    return Jimple.v().newAssignStmt(implRegModeList, 
                    pm2rmInvoke);
  }

  /**
   * Generates a call to the activity's {@code checkPhaserUse} for the given
   * registration mode list.
   * @param activityLocal local holding the current activity
   * @param regModeListToCheck local holding the list to check
   * @return the invoke statement
   */
  public Stmt checkPhaserUsage(Local activityLocal, Local regModeListToCheck) {
    // The call's result, if any, is discarded.
    VirtualInvokeExpr checkPhaserInvoke = Jimple.v().newVirtualInvokeExpr(activityLocal,
            checkListPhaserUsageMethod.makeRef(), Collections.singletonList(regModeListToCheck));
    return Jimple.v().newInvokeStmt(checkPhaserInvoke);
  }
  /**
   * Generates the call to the activity's {@code getPhaserRegModeList()} and assigns
   * the result to {@code inheritedPhaserListLocal}.
   * @return the assignment statement
   */
  public AssignStmt getPhaserRegModeList(Local inheritedPhaserListLocal, Local activityLocal) {
    VirtualInvokeExpr pslInvoke = Jimple.v().newVirtualInvokeExpr(activityLocal,
            getPhaserRegModeListMethod.makeRef());
    return Jimple.v().newAssignStmt(inheritedPhaserListLocal, 
            pslInvoke);
  }

  public Type getPhaserModeType() {
    return phaserModeClass.getType();
  }

}
