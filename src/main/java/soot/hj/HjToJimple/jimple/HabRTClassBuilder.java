// Stands in for the HJ compiler's work-stealing class builders: fast clones that run the program as it was written.
package soot.hj.HjToJimple.jimple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import soot.Body;
import soot.Local;
import soot.Modifier;
import soot.Scene;
import soot.SootClass;
import soot.SootField;
import soot.SootMethod;
import soot.SootMethodRef;
import soot.Trap;
import soot.Type;
import soot.Unit;
import soot.UnitBox;
import soot.UnitPatchingChain;
import soot.Value;
import soot.ValueBox;
import soot.VoidType;
import soot.hj.HjToJimple.util.RSTNode;
import soot.javaToJimple.JimpleLocalGenerator;
import soot.jimple.IdentityStmt;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.InterfaceInvokeExpr;
import soot.jimple.InvokeExpr;
import soot.jimple.Jimple;
import soot.jimple.JimpleBody;
import soot.jimple.ParameterRef;
import soot.jimple.SpecialInvokeExpr;
import soot.jimple.StaticInvokeExpr;
import soot.jimple.Stmt;

/**
 * Builds the fast clones and frame classes of the work-stealing translation; the help-first
 * policy, and the base of the others. A fast clone is a method with the worker prepended to its
 * parameters. Fast clones pass their worker on to each other, and main enters its own with a new
 * worker. Async and isolated regions become methods called in their place, and finish regions go.
 */
public class HabRTClassBuilder {
  /** The worker class of the runtime, the first parameter of each fast clone. */
  public final SootClass habHFWorker = Scene.v().getSootClass("hj.runtime.wst.Worker");

  /** A builder holds nothing but the worker class of the current Scene, so each call makes one. */
  public static HabRTClassBuilder v() {
    // The worker class is read when the builder is constructed, so hj.runtime.wst.Worker must be
    // known to the Scene by then; HjSootMain adds it as a basic class for the work-stealing
    // runtimes.
    return new HabRTClassBuilder();
  }

  /** Whether the tree holds an async region or, unless asyncOnly, a finish region. */
  public boolean hasContinuation(RSTNode node, boolean asyncOnly) {
    // && binds tighter than ||, so an async always counts and a finish counts only when asyncOnly
    // is false; a tree holding only a finish gives true for (node, false) and false for (node,
    // true).
    if (node.isAsyncNode() || !asyncOnly && node.isFinishNode()) {
      return true;
    }
    // Depth first, returning at the first region found.
    for (RSTNode sub : node.getSubNodes()) {
      if (hasContinuation(sub, asyncOnly)) {
        return true;
      }
    }
    return false;
  }

  /** As above; for a method's tree, a call to a method of contMethodMap in its body counts too. */
  public boolean hasContinuation(RSTNode node, Map<SootMethod, HabAttrBox> contMethodMap, boolean asyncOnly) {
    if (hasContinuation(node, asyncOnly)) {
      return true;
    }
    if (node.isMethodNode()) {
      // Only the method node's own body is scanned here; retrieveActiveBody builds that body if it
      // has none yet.
      for (Unit u : node.getNodeMethod().retrieveActiveBody().getUnits()) {
        if (contMethodMap.containsKey(callee(u))) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean hasAsync(RSTNode node) {
    return hasContinuation(node, true);
  }

  /**
   * The fast clone, added to the method's class. It takes over the method's body, so its regions
   * stay in the code that runs, and the method keeps a copy; main instead gets a body that makes a
   * worker and enters the fast clone with it, and is the box's exec method. The fast clone's calls
   * to continuation methods, and those of earlier fast clones to this one, pass the worker on.
   */
  public SootMethod createFCMethod(SootMethod method, HabAttrBox habBox) {
    // Taken before setActiveBody below gives the method a different body.
    Body body = method.retrieveActiveBody();
    // Same name, return type, modifiers and exceptions, so only the worker in front tells the two
    // apart; a static method keeps a static fast clone, which entry's static call relies on for
    // main.
    SootMethod fcMethod = new SootMethod(method.getName(), workerFirst(method), method.getReturnType(),
        method.getModifiers(), new ArrayList<SootClass>(method.getExceptions()));
    method.getDeclaringClass().addMethod(fcMethod);
    habBox.setExecMethod(method.isMain());
    // The copy is taken before addWorkerParameter edits the body, so the method still reads its
    // own parameters from index 0.
    method.setActiveBody(method.isMain() ? entry(method, fcMethod) : (Body) body.clone());
    fcMethod.setActiveBody(body);
    // Runs after the body has moved, shifting each parameter reference by one to match the
    // prepended worker.
    addWorkerParameter(body);
    // Every call whose callee already has a worker-first variant now calls it with the worker, a
    // recursive call included now that fcMethod is in the class; a call f(x) in f's fast clone
    // becomes f(w, x).
    passWorker(fcMethod, callee -> true);
    // Needed after the step above, because fast clones made earlier ran their own rewrite before
    // this method had a variant.
    addContMethod(method);
    return fcMethod;
  }

  /** The body takes the worker as its first parameter; its own parameters move one place on. */
  public void addWorkerParameter(Body body) {
    for (Unit u : body.getUnits()) {
      // Example: @parameter0: int becomes @parameter1: int, leaving index 0 for the worker.
      if (u instanceof IdentityStmt && ((IdentityStmt) u).getRightOp() instanceof ParameterRef) {
        ParameterRef p = (ParameterRef) ((IdentityStmt) u).getRightOp();
        ((IdentityStmt) u).setRightOp(Jimple.v().newParameterRef(p.getType(), p.getIndex() + 1));
      }
    }
    Local worker = new JimpleLocalGenerator(body).generateLocal(habHFWorker.getType());
    // Placed after the existing identity statements, which stay first; NoRedirect leaves jumps to
    // the first real statement pointing at it. The cast requires a JimpleBody.
    body.getUnits().insertBeforeNoRedirect(Jimple.v().newIdentityStmt(worker,
        Jimple.v().newParameterRef(worker.getType(), 0)), ((JimpleBody) body).getFirstNonIdentityStmt());
  }

  /** Calls to the method from the fast clones made so far go to its worker-first variant. */
  public void addContMethod(SootMethod method) {
    for (SootClass c : Scene.v().getApplicationClasses()) {
      for (SootMethod m : c.getMethods()) {
        // A method whose first parameter is the worker type is taken for a fast clone; only calls
        // that still resolve to method are rewritten, so calls already moved to the variant are
        // left alone.
        if (m.hasActiveBody() && m.getParameterCount() > 0 && m.getParameterType(0).equals(habHFWorker.getType())) {
          passWorker(m, callee -> callee == method);
        }
      }
    }
  }

  /** The locals of the method's identity statements: this, the parameters. */
  public List<Local> identityLocals(SootMethod method) {
    List<Local> locals = new ArrayList<Local>();
    // Stops at the first other statement, so only the leading identity statements count; for an
    // instance method the this local comes first.
    for (Unit u : method.retrieveActiveBody().getUnits()) {
      if (!(u instanceof IdentityStmt)) {
        break;
      }
      locals.add((Local) ((IdentityStmt) u).getLeftOp());
    }
    return locals;
  }

  /**
   * Moves each async and isolated region of the tree, now in the method's fast clone, into a
   * method of its own named after outer and counted from id, called in the region's place.
   */
  public void extractAsync(SootMethod method, SootMethod outer, RSTNode node, Map<SootMethod, HabAttrBox> contMethodMap,
      int id) {
    // Works on the fast clone's body, so the method needs a box in contMethodMap with its fast
    // clone set; the region methods go into the fast clone's class.
    extract(contMethodMap.get(method).getFastClone().getActiveBody(), outer.getName(), node, id, true);
  }

  /** Moves each isolated region of the tree into a method of its own, called in its place. */
  public void extractIsolated(SootMethod method, RSTNode node) {
    // Works on the method's own body and numbers from 0; async regions are left in place.
    extract(method.retrieveActiveBody(), method.getName(), node, 0, false);
  }

  /**
   * A class beside the method's class with one public field per local of its fast clone, named and
   * typed as the local; the two maps get each local and its field.
   */
  public SootClass buildFrameClass(SootMethod method, Map<SootMethod, HabAttrBox> contMethodMap, HabAttrBox habBox,
      Map<Local, SootField> local2FieldMap, Map<SootField, Local> field2LocalMap) {
    String base = method.getDeclaringClass().getName() + "$" + method.getName() + "Frame";
    String name = base;
    // Example: if C$runFrame exists, the class becomes C$runFrame1, then C$runFrame2, up to the
    // first unused name.
    for (int i = 1; Scene.v().containsClass(name); i++) {
      name = base + i;
    }
    SootClass frameClass = new SootClass(name, Modifier.PUBLIC);
    frameClass.setSuperclass(Scene.v().getSootClass("java.lang.Object"));
    Scene.v().addClass(frameClass);
    // Made an application class so that passes over the application classes see it.
    frameClass.setApplicationClass();
    // Every local of the fast clone, the worker local included, gets a field; both maps are filled
    // in the same step, so each is the inverse of the other.
    for (Local local : habBox.getFastClone().getActiveBody().getLocals()) {
      SootField field = new SootField(local.getName(), local.getType(), Modifier.PUBLIC);
      frameClass.addField(field);
      local2FieldMap.put(local, field);
      field2LocalMap.put(field, local);
    }
    return frameClass;
  }

  /**
   * Example: (int, String[]) gives (Worker, int, String[]).
   */
  private List<Type> workerFirst(SootMethod method) {
    List<Type> types = new ArrayList<Type>();
    types.add(habHFWorker.getType());
    types.addAll(method.getParameterTypes());
    return types;
  }

  /** main(args): worker = new worker; main(worker, args). */
  private Body entry(SootMethod main, SootMethod fcMethod) {
    JimpleBody body = Jimple.v().newBody(main);
    // Adds the identity statements for main's parameters, so getParameterLocals below yields args.
    body.insertIdentityStmts();
    Local worker = new JimpleLocalGenerator(body).generateLocal(habHFWorker.getType());
    List<Value> args = new ArrayList<Value>(body.getParameterLocals());
    args.add(0, worker);
    Jimple j = Jimple.v();
    body.getUnits().add(j.newAssignStmt(worker, j.newNewExpr(habHFWorker.getType())));
    body.getUnits().add(j.newInvokeStmt(j.newSpecialInvokeExpr(worker,
        Scene.v().makeConstructorRef(habHFWorker, new ArrayList<Type>()))));
    // A static call, since main and therefore its fast clone are static; the arguments are the new
    // worker followed by main's own parameters.
    body.getUnits().add(j.newInvokeStmt(j.newStaticInvokeExpr(fcMethod.makeRef(), args)));
    body.getUnits().add(j.newReturnVoidStmt());
    return body;
  }

  /** The method a statement calls, or null; a region statement calls none. */
  private static SootMethod callee(Unit u) {
    InvokeExpr call = ((Stmt) u).containsInvokeExpr() ? ((Stmt) u).getInvokeExpr() : null;
    // Any expression that is a Region yields null, so regions are never rewritten or counted as
    // calls; tryResolve may also give null when the method cannot be resolved.
    return call == null || call instanceof Region ? null : call.getMethodRef().tryResolve();
  }

  /** Each call of the fast clone to a method that isCont accepts and that has a worker-first variant calls that. */
  private void passWorker(SootMethod fcMethod, Predicate<SootMethod> isCont) {
    Body body = fcMethod.getActiveBody();
    for (Unit u : body.getUnits()) {
      SootMethod callee = callee(u);
      // The variant must match the callee's name and return type, with exactly the worker
      // prepended to its parameters; getMethodUnsafe gives null when there is none, and the call
      // is left as it was.
      SootMethod variant = callee == null || !isCont.test(callee) ? null
          : callee.getDeclaringClass().getMethodUnsafe(callee.getName(), workerFirst(callee), callee.getReturnType());
      if (variant == null) {
        continue;
      }
      InvokeExpr call = ((Stmt) u).getInvokeExpr();
      List<Value> args = new ArrayList<Value>(call.getArgs());
      // The worker is the fast clone's parameter 0, as set up by addWorkerParameter.
      args.add(0, body.getParameterLocal(0));
      SootMethodRef ref = variant.makeRef();
      Local base = call instanceof InstanceInvokeExpr ? (Local) ((InstanceInvokeExpr) call).getBase() : null;
      Jimple j = Jimple.v();
      ((Stmt) u).getInvokeExprBox().setValue(call instanceof StaticInvokeExpr ? j.newStaticInvokeExpr(ref, args)
          : call instanceof InterfaceInvokeExpr ? j.newInterfaceInvokeExpr(base, ref, args)
          : call instanceof SpecialInvokeExpr ? j.newSpecialInvokeExpr(base, ref, args)
          : j.newVirtualInvokeExpr(base, ref, args));
    }
  }

  /**
   * Extracts the regions of the tree, inner ones first; gives the next free id. With every async
   * run in its place, a finish has nothing to wait for, so its entry and exit go.
   */
  private int extract(Body body, String outer, RSTNode node, int id, boolean asyncs) {
    // Inner regions are outlined first, so an outer region's statements already hold the calls to
    // its inner region methods; the id returned by each subtree continues the count.
    for (RSTNode sub : new ArrayList<RSTNode>(node.getSubNodes())) {
      id = extract(body, outer, sub, id, asyncs);
    }
    if (node.isIsolatedNode() || asyncs && node.isAsyncNode()) {
      String name;
      // Names already declared in the class are skipped: with run$async0 present, the next async
      // becomes run$async1. The id advances past every name tried.
      do {
        name = outer + (node.isAsyncNode() ? "$async" : "$isolated") + id++;
      } while (body.getMethod().getDeclaringClass().declaresMethodByName(name));
      outline(body, node, name);
    } else if (node.isFinishNode()) {
      // Only the finish's exit and entry statements go, and the statements between them stay; the
      // patching chain moves jumps aimed at a removed statement on to its successor.
      body.getUnits().remove(node.getRegionStmt().getConnect());
      body.getUnits().remove(node.getNodeStmt());
    }
    return id;
  }

  /**
   * The statements between the region's entry and exit become the body of a static method whose
   * parameters are the locals they read before writing; the region becomes a call of it. Jumps
   * out of the region go to the method's return, and traps that begin in the region move with it.
   */
  private void outline(Body body, RSTNode node, String name) {
    UnitPatchingChain units = body.getUnits();
    Unit entry = node.getNodeStmt();
    Unit exit = node.getRegionStmt().getConnect();
    Set<Unit> inner = new HashSet<Unit>();
    // inner is the region's interior, with the entry and exit excluded; it has to be collected
    // before any statement moves.
    for (Unit u = units.getSuccOf(entry); u != exit; u = units.getSuccOf(u)) {
      inner.add(u);
    }
    List<Value> params = new ArrayList<Value>(node.collectEarlyUses(body));
    List<Type> types = new ArrayList<Type>();
    for (Value p : params) {
      types.add(p.getType());
    }
    // Private, static and void: the call passes values in and takes nothing back.
    SootMethod target = new SootMethod(name, types, VoidType.v(), Modifier.PRIVATE | Modifier.STATIC);
    body.getMethod().getDeclaringClass().addMethod(target);
    JimpleBody targetBody = Jimple.v().newBody(target);
    target.setActiveBody(targetBody);
    Map<Value, Local> copies = new HashMap<Value, Local>();
    // Parameter i is bound to the copy of params[i], so the moved statements that use that local
    // read the argument.
    for (int i = 0; i < params.size(); i++) {
      targetBody.getUnits().add(Jimple.v().newIdentityStmt(copy(copies, targetBody, params.get(i)),
          Jimple.v().newParameterRef(types.get(i), i)));
    }
    Unit ret = Jimple.v().newReturnVoidStmt();
    // The successor is taken from entry each time because u has just been moved out; the loop ends
    // once exit follows entry.
    for (Unit u = units.getSuccOf(entry); u != exit; u = units.getSuccOf(entry)) {
      for (ValueBox box : u.getUseAndDefBoxes()) {
        // Each local is swapped for its copy, one copy per original, so a local first written
        // inside the region becomes a plain local of the new body rather than a parameter.
        if (box.getValue() instanceof Local && !targetBody.getLocals().contains(box.getValue())) {
          box.setValue(copy(copies, targetBody, box.getValue()));
        }
      }
      // Targets outside the interior, the exit included, become the return, so a goto to the exit
      // turns into a goto to ret.
      for (UnitBox box : u.getUnitBoxes()) {
        if (!inner.contains(box.getUnit())) {
          box.setUnit(ret);
        }
      }
      // Removed from the non-patching chain, so other statements' jumps to u are not redirected.
      units.getNonPatchingChain().remove(u);
      targetBody.getUnits().add(u);
    }
    targetBody.getUnits().add(ret);
    // Iterates a copy because traps are removed from the list while looping; a trap whose end lies
    // outside the interior is cut off at ret.
    for (Trap trap : new ArrayList<Trap>(body.getTraps())) {
      if (inner.contains(trap.getBeginUnit())) {
        body.getTraps().remove(trap);
        targetBody.getTraps().add(trap);
        if (!inner.contains(trap.getEndUnit())) {
          trap.setEndUnit(ret);
        }
      }
    }
    // swapWith puts the call where the entry was, so jumps to the entry reach the call; the exit
    // is then removed, and jumps to it pass on to its successor.
    units.swapWith(entry, Jimple.v().newInvokeStmt(Jimple.v().newStaticInvokeExpr(target.makeRef(), params)));
    units.remove(exit);
  }

  /**
   * The clone keeps the local's name and type and is added to the body only once; later lookups of
   * the same local return that same clone.
   */
  private static Local copy(Map<Value, Local> copies, Body body, Value local) {
    return copies.computeIfAbsent(local, l -> {
      Local c = (Local) l.clone();
      body.getLocals().add(c);
      return c;
    });
  }
}
