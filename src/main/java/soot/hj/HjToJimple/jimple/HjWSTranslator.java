/*
 * Rewrites every application method for a work-stealing runtime, run as a Soot scene transformer.
 * internalTransform first picks the HabRTClassBuilder that matches the runtime policy and stores
 * it in habRTClassBuilder, which every later step uses. hjWSTransform then runs in a fixed order:
 * gather application methods, inject exception handling, rebuild region trees, and grow the
 * continuation-method map to a fixpoint. After that it extracts async and isolated regions and
 * builds a frame class per continuation method. Last, it removes methods whose HabAttrBox is not
 * an exec method and adds worker-parameter variants to the remaining methods that need them.
 */
package soot.hj.HjToJimple.jimple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import soot.Body;
import soot.Local;
import soot.Scene;
import soot.SceneTransformer;
import soot.Singletons;
import soot.SootClass;
import soot.SootField;
import soot.SootMethod;
import soot.Type;
import soot.hj.HjSingletons;
import soot.hj.HjToJimple.jimple.utils.RSTNodeMap;
import soot.hj.HjToJimple.util.RSTNode;
import soot.hj.workstealing.WstExceptionInjector;
import soot.jimple.JimpleBody;
import soot.jimple.toolkits.callgraph.CallGraph;
import soot.jimple.toolkits.callgraph.Edge;
import soot.util.Chain;

public class HjWSTranslator extends SceneTransformer {

  /** Singleton constructor. */
  public HjWSTranslator(Singletons.Global g) {}

  /** Reference to singleton. */
  public static HjWSTranslator v() {
    // Returns the shared instance kept by HjSingletons; the constructor only exists for that
    // registry.
    return HjSingletons.v().soot_hj_HjToJimple_jimple_HjWSTranslator();
  }

  /* (non-Javadoc)
   * @see soot.SceneTransformer#internalTransform(java.lang.String, java.util.Map)
   */
  @Override
  protected void internalTransform(String phaseName, @SuppressWarnings("rawtypes") Map opts) {
    // The first policy test that passes wins. Any other setting throws before any method body is
    // touched.
    if (TargetedHjRuntime.isRuntimeWorkStealingWorkFirst()) {
      habRTClassBuilder = HabRTWFClassBuilder.v();
    } else if (TargetedHjRuntime.isRuntimeWorkStealingHelpFirst()) {
      habRTClassBuilder = HabRTClassBuilder.v();
    } else if (TargetedHjRuntime.isRuntimeWorkStealingAdaptive()) {
      habRTClassBuilder = HabRTAdaptClassBuilder.v();
    } else {
      throw new RuntimeException("Unrecognized work-stealing code generation policy");
    }
    hjWSTransform(phaseName, opts);
  }

  /**
   * Set only by internalTransform. Every later step calls through it, so hjWSTransform must not
   * run before a builder is chosen.
   */
  protected HabRTClassBuilder habRTClassBuilder;

  protected void hjWSTransform(String phaseName, @SuppressWarnings("rawtypes") Map opts) {
    HashSet<SootMethod> appMethodSet = new HashSet<SootMethod>();
    HashMap<SootMethod, HabAttrBox> contMethodMap = new HashMap<SootMethod, HabAttrBox>();
    HashSet<SootMethod> methodContSet = new HashSet<SootMethod>();

    // Collect Application Methods
    collectAppMethods(appMethodSet);
    // Exception injection runs before rebuildRST, so the region trees are built from the bodies as
    // changed by the injection.
    rewriteTryCatch(appMethodSet);
    rebuildRST(appMethodSet);
    // Fixpoint loop. Abstract declarations added by collectAbstractConts can be call-graph targets
    // that pull new callers in on the next round. For example, if the key count is 3 before a
    // round and 5 after it, the loop runs again; it stops once a round adds no keys.
    int size = 0;
    // Repeat until no more continuation methods are found
    while (true) {
      size = contMethodMap.keySet().size();
      collectContMethods(appMethodSet, contMethodMap, methodContSet);
      collectAbstractConts(contMethodMap);
      if (size != contMethodMap.keySet().size()) {
        continue;
      }
      break;
    }
    // Async and isolated extraction run only after the continuation set is final. Isolated
    // extraction goes to the application methods that are not keys of the map.
    extractAsyncs(contMethodMap);
    extractUnhandledIsolated(contMethodMap, appMethodSet);

    HashMap<Local, SootField> local2FieldMap = new HashMap<Local, SootField>();
    HashMap<SootField, Local> field2LocalMap = new HashMap<SootField, Local>();
    Iterator<SootMethod> methodIter = contMethodMap.keySet().iterator();
    while (methodIter.hasNext()) {
      SootMethod method = methodIter.next();
      // Abstract keys added by collectAbstractConts have no body, so they get no frame class.
      if (!method.isConcrete()) {// e.g., abstract methods
        continue;
      }
      HabAttrBox habBox = contMethodMap.get(method);
      if (!habRTClassBuilder.hasContinuation(RSTNodeMap.getRstNode(method), contMethodMap, false)
          && habBox.isExecMethod()) {
        // do nothing for methods with no continuation
      }
      if (habBox.isExecMethod()) {
        // Rebuilds the region tree of an exec method from its body as it stands after extraction,
        // before buildFrameClass runs for it.
        HjRSTTranslator.v().rebuildRST(method.retrieveActiveBody(), null, null);
        if (TargetedHjRuntime.isRuntimeWorkStealingAdaptive()
            && !habRTClassBuilder.hasAsync(RSTNodeMap.getRstNode(method))) {
          //pure isolated
        }
      }
      // Both maps are reused for every method, so they are cleared first. Otherwise
      // buildFrameClass would see pairs left over from the previous method.
      local2FieldMap.clear();
      field2LocalMap.clear();
      SootClass frameClass = habRTClassBuilder.buildFrameClass(method, contMethodMap, habBox, local2FieldMap, field2LocalMap);
      habBox.setFrameClass(frameClass);
      // The class declaring main also receives the runtime target, race-detection and OVD fields.
      if (method.isMain()) {
        HjRuntimeTranslator.createHjRuntimeTargetField(method.getDeclaringClass());
        HjRuntimeTranslator.createRaceDetField(method.getDeclaringClass());
        HjRuntimeTranslator.createOVDField(method.getDeclaringClass());
      }
    }
    // refineNoContMethods skips every key of contMethodMap, so only methods outside the
    // continuation set get worker-parameter variants.
    cleanMethods(contMethodMap);
    refineNoContMethods(appMethodSet, contMethodMap);
  }

  /**
   * Creates at most one WstExceptionInjector, and only when some body needs injection; it is then
   * reused for the rest. getActiveBody is valid here because collectAppMethods admits only methods
   * with an active body.
   */
  private void rewriteTryCatch(HashSet<SootMethod> appMethodSet) {
    WstExceptionInjector exceptionInjector = null; 
    for (SootMethod sootMethod : appMethodSet) {
      Body methodBody = sootMethod.getActiveBody();
      if (WstExceptionInjector.needExceptionInjection(methodBody)) {
        if (exceptionInjector == null) {
          exceptionInjector = new WstExceptionInjector();
        }
        exceptionInjector.injectWstException(methodBody);
      }
    }
  }

  protected ArrayList<SootClass> extraClasses = new ArrayList<SootClass>();

  /**
   * Copies the keys into a list first, so the loop does not depend on changes extractAsync may
   * make to the map it is handed.
   */
  protected void extractAsyncs(HashMap<SootMethod, HabAttrBox> contMethodMap) {
    Iterator<SootMethod> methodIter = contMethodMap.keySet().iterator();
    ArrayList<SootMethod> methodList = new ArrayList<SootMethod>();
    while (methodIter.hasNext()) {
      methodList.add(methodIter.next());
    }
    methodIter = methodList.iterator();
    int methodCounter = 0;
    while (methodIter.hasNext()) {
      SootMethod method = methodIter.next();
      if (!method.isConcrete()) {
        continue;
      }
      habRTClassBuilder.identityLocals(method);
      // The counter goes up by ten before each concrete method, so the first gets 10, the second
      // 20, and so on.
      methodCounter += 10;
      habRTClassBuilder.extractAsync(method, method, RSTNodeMap.getRstNode(method), contMethodMap, methodCounter);
    }
  }

  protected void extractUnhandledIsolated(HashMap<SootMethod, HabAttrBox> contMethodMap, HashSet<SootMethod> appMethodSet) {
    for(SootMethod m : appMethodSet) {
      if(!contMethodMap.containsKey(m)) {
        habRTClassBuilder.extractIsolated(m, RSTNodeMap.getRstNode(m));
      }
    }
  }

  /**
   * Removes methods from their declaring class, never from the map, so iterating the key set stays
   * valid. Abstract keys are removed too when their box is not an exec method.
   */
  protected void cleanMethods(HashMap<SootMethod, HabAttrBox> contMethodMap) {
    Iterator<SootMethod> methodIter = contMethodMap.keySet().iterator();
    while (methodIter.hasNext()) {
      SootMethod method = methodIter.next();
      HabAttrBox habBox = contMethodMap.get(method);
      if (!habBox.isExecMethod()) {
        method.releaseActiveBody();
        method.getDeclaringClass().removeMethod(method);
      }
    }
  }

  protected void rebuildRST(HashSet<SootMethod> appMethodSet) {
    Iterator<SootMethod> methodIter = appMethodSet.iterator();
    while (methodIter.hasNext()) {
      HjRSTTranslator.v().rebuildRST(methodIter.next().retrieveActiveBody(), null, null);
    }
  }

  /**
   * Skips constructors, methods without an active body, and methods whose direct superclass
   * declares the same subsignature as a concrete method. For example, an override of a concrete
   * superclass method is left out.
   */
  protected void collectAppMethods(HashSet<SootMethod> appMethodSet) {
    Iterator<SootClass> classIter = Scene.v().getApplicationClasses().iterator();
    while (classIter.hasNext()) {
      SootClass appClass = classIter.next();
      Iterator<SootMethod> methodIter = appClass.getMethods().listIterator();
      while (methodIter.hasNext()) {
        SootMethod method = methodIter.next();
        if (method.getName().startsWith("<init>") || !method.hasActiveBody()) {
          continue;
        }
        if (isConcreteMethod(method, appClass.getSuperclass())) {
          continue;
        }
        appMethodSet.add(method);
      }
    }
  }

  /**
   * Gathers additions in tmpContMap and merges them after the loop, so the key set being iterated
   * is not changed underneath it.
   */
  protected void collectAbstractConts(HashMap<SootMethod, HabAttrBox> contMethodMap) {
    HashMap<SootMethod, HabAttrBox> tmpContMap = new HashMap<SootMethod, HabAttrBox>();
    Iterator<SootMethod> methodIter = contMethodMap.keySet().iterator();
    List<SootClass> list = new ArrayList<SootClass>();
    while (methodIter.hasNext()) {
      SootMethod method = methodIter.next();
      SootClass sc = method.getDeclaringClass();
      list.clear();
      //Collect all interfaces and abstract classes leading to this SootClass
      collectInterfacesAndAbstract(sc, list);
      Iterator<SootClass> classIter = list.iterator();
      while (classIter.hasNext()) {
        checkInterfaces(classIter.next(), method, tmpContMap);
      }
    }
    contMethodMap.putAll(tmpContMap);
  }
  /**
   * Collect all classes leading up to root sootClass.
   **/
  @SuppressWarnings("unchecked")
  public void collectInterfacesAndAbstract(SootClass sootClass, List<SootClass> classesList) {
    // Ancestors are added before the class itself because the superclass recursion runs first.
    // Only application classes are walked, so recursion stops at library types such as
    // java.lang.Object. The contains check guards only the superclass step, so an interface
    // reached through two paths is listed twice. checkInterfaces then finds the variant it already
    // added and adds nothing more.
    Chain<SootClass> chain = Scene.v().getApplicationClasses();
    if (chain.contains(sootClass)) {
      if (sootClass.hasSuperclass() && !classesList.contains(sootClass)) {
        collectInterfacesAndAbstract(sootClass.getSuperclass(), classesList);
      }
      classesList.add(sootClass);
      Iterator<SootClass> interfaceIter = sootClass.getInterfaces().iterator();
      while (interfaceIter.hasNext()) {
        SootClass newInterface = interfaceIter.next();
        collectInterfacesAndAbstract(newInterface, classesList);
      }
    }
  }

  /**
   * For an interface or abstract class that declares the method's name and parameters, this adds a
   * sibling with the worker type prepended, unless one already exists. For example, run(int) gains
   * run(worker, int) with the same return type and the abstract method's modifiers. The abstract
   * method becomes the map key, and the new method is recorded as its fast clone.
   */
  protected void checkInterfaces(SootClass classToCheck, SootMethod method, HashMap<SootMethod, HabAttrBox> tmpContMap) {
    if (classToCheck.isInterface() || classToCheck.isAbstract()) {
      if (classToCheck.declaresMethod(method.getName(), method.getParameterTypes())) {
        @SuppressWarnings("unchecked")
        ArrayList<Type> typeList = new ArrayList<Type>();
        typeList.add(HabRTClassBuilder.v().habHFWorker.getType());
        typeList.addAll(method.getParameterTypes());
        if (!classToCheck.declaresMethod(method.getName(), typeList)) {
          SootMethod abstractMethod = classToCheck.getMethod(method.getName(), method.getParameterTypes());
          int modifiers = abstractMethod.getModifiers();
          SootMethod newMethod = new SootMethod(method.getName(), typeList, method.getReturnType(), modifiers);
          newMethod.setDeclaringClass(classToCheck);
          classToCheck.addMethod(newMethod);
          HabAttrBox habBox = new HabAttrBox();
          habBox.setFastClone(newMethod);
          tmpContMap.put(abstractMethod, habBox);
          HabRTClassBuilder.v().addContMethod(abstractMethod);
        }
      }
    }
  }

  @SuppressWarnings("unchecked")
  protected void refineNoContMethods(HashSet<SootMethod> appMethodSet, HashMap<SootMethod, HabAttrBox> contMethodMap) {
    Iterator<SootMethod> methodIter = appMethodSet.iterator();
    //iterate through methods, look for interfaces or superclasses that declare a variant with the worker as first parameter
    //make corresponding methods
    while (methodIter.hasNext()) {
      SootMethod method = methodIter.next();
      if (contMethodMap.containsKey(method)) {
        continue;
      }
      SootClass declClass = method.getDeclaringClass();
      if (declClass.getInterfaces().size() == 0 && !declClass.getSuperclass().isAbstract()) {
        continue;
      }
      ArrayList<Type> typeList = new ArrayList<Type>();
      typeList.add(HabRTClassBuilder.v().habHFWorker.getType());
      typeList.addAll(method.getParameterTypes());
      boolean declaredByInterface = false;
      Iterator<SootClass> interfaceIter = declClass.getInterfaces().iterator();
      while (interfaceIter.hasNext()) {
        SootClass interfaceClass = interfaceIter.next();
        if (interfaceClass.declaresMethod(method.getName(), typeList, method.getReturnType())) {
          createFakeMethod(declClass, typeList, method);
          declaredByInterface = true;
          break;
        }
      }
      if (declaredByInterface) {
        continue;
      }
      typeList = new ArrayList<Type>();
      typeList.add(HabRTClassBuilder.v().habHFWorker.getType());
      typeList.addAll(method.getParameterTypes());
      SootClass superClass = declClass.getSuperclass();
      if (superClass.declaresMethod(method.getName(), typeList, method.getReturnType())) {
        createFakeMethod(declClass, typeList, method);
      }
    }
  }

  /**
   * The new method keeps the name, return type and modifiers, takes the given parameter list and
   * gets a clone of the original active body that takes the worker as its first parameter.
   */
  protected void createFakeMethod(SootClass declClass, ArrayList typeList, SootMethod method) {
    // The body is cloned, so the original method keeps its own body unchanged. Only the clone is
    // passed to addWorkerParameter.
    SootMethod fakeMethod = new SootMethod(method.getName(), typeList, method.getReturnType(), method.getModifiers());
    fakeMethod.setDeclaringClass(declClass);
    declClass.addMethod(fakeMethod);

    JimpleBody methodBody = (JimpleBody) method.getActiveBody().clone();
    habRTClassBuilder.addWorkerParameter(methodBody);
    fakeMethod.setActiveBody(methodBody);
  }

  /**
   * Seeds the map with methods whose region tree reports a continuation, plus any method with
   * main's subsignature, and records only these seeds in methodContSet. Propagation then adds
   * every application method with a call-graph edge into the map, repeating full passes until one
   * adds nothing. For example, with c calling a and a calling b, where b is a seed, a and c both
   * join, taking one or two passes depending on set order. This needs Scene's call graph to be
   * built already.
   */
  protected void collectContMethods(HashSet<SootMethod> appMethodSet, HashMap<SootMethod, HabAttrBox> contMethodMap,
      HashSet<SootMethod> methodContSet) {
    Iterator<SootMethod> methodIter = appMethodSet.iterator();
    while (methodIter.hasNext()) {
      SootMethod method = methodIter.next();
      if (contMethodMap.containsKey(method)) {
        continue;
      }
      // Check for each continuation method
      if (appMethodSet.contains(method) && checkFinishAsync(RSTNodeMap.getRstNode(method))) {
        HabAttrBox habBox = new HabAttrBox();
        SootMethod fcMethod = habRTClassBuilder.createFCMethod(method, habBox);
        habBox.setFastClone(fcMethod);
        contMethodMap.put(method, habBox);
        methodContSet.add(method);// keep track of continuation method
      } else if (method.getSubSignature().equals("void main(java.lang.String[])")) { // mark main method as continuation
        HabAttrBox habBox = new HabAttrBox();
        SootMethod fcMethod = habRTClassBuilder.createFCMethod(method, habBox);
        habBox.setFastClone(fcMethod);
        contMethodMap.put(method, habBox);
        methodContSet.add(method);// keep track of continuation method
      }
    }
    // Propagate continuations through call edges
    CallGraph cg = Scene.v().getCallGraph();
    boolean change = true;
    while (change) {
      change = false;
      methodIter = appMethodSet.iterator();
      while (methodIter.hasNext()) {
        SootMethod method = methodIter.next();
        if (contMethodMap.containsKey(method)) {
          continue;
        }
        Iterator<Edge> edgeIter = cg.edgesOutOf(method);
        while (edgeIter.hasNext()) {
          Edge edge = edgeIter.next();
          if (contMethodMap.containsKey(edge.tgt())) {
            HabAttrBox habBox = new HabAttrBox();
            SootMethod fcMethod = habRTClassBuilder.createFCMethod(method, habBox);
            habBox.setFastClone(fcMethod);
            contMethodMap.put(method, habBox);
            change = true;
            break;
          }
        }
      }
    }
  }

  protected boolean checkFinishAsync(RSTNode rstNode) {
    return habRTClassBuilder.hasContinuation(rstNode, false);
  }

  /**
   * Returns true only when checkClass declares the same subsignature and that declaration is
   * concrete; otherwise it returns false.
   */
  protected boolean isConcreteMethod(SootMethod method, SootClass checkClass) {
    boolean		ret = false;
    if(checkClass.declaresMethod(method.getSubSignature())) {
        ret = checkClass.getMethod(method.getSubSignature()).isConcrete();
    }
    
    return ret;
  }
}
