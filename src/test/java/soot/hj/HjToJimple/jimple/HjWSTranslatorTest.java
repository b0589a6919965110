/*
 * Drives HjWSTranslator, the work-stealing translation, over programs compiled with javac into a
 * temporary folder and loaded whole-program into a fresh Soot, then writes and runs the results to
 * check they print the same as before. Loop exercises fast clones of main and its callers under
 * each policy w, h and a. In Regions, markRegions turns the async, finish and isolated calls into
 * region statements so that the registered cg and wjtp passes translate them, with DCG off and
 * then on. The last tests call collectAbstractConts and refineNoContMethods directly on small
 * hand-built interfaces. TargetedHjRuntime holds the policy as static state, which each test sets
 * before translating.
 */
package soot.hj.HjToJimple.jimple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import soot.Body;
import soot.G;
import soot.IntType;
import soot.Local;
import soot.Modifier;
import soot.PackManager;
import soot.Scene;
import soot.SootClass;
import soot.SootField;
import soot.SootMethod;
import soot.Type;
import soot.Unit;
import soot.VoidType;
import soot.hj.HjSootMain;
import soot.hj.SootTestSupport;
import soot.jimple.InvokeStmt;
import soot.jimple.Jimple;
import soot.jimple.JimpleBody;
import soot.options.Options;

public class HjWSTranslatorTest {
  /**
   * The worker class, which fast clones take as their first parameter.
   */
  private static final String WORKER = "hj.runtime.wst.Worker";
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  /**
   * The temporary root holding Loop's source and class files.
   */
  private static Path dir;

  /** main calls a helper in a loop; again calls main, and twice calls again. */
  @BeforeClass
  public static void compile() throws Exception {
    dir = tmp.getRoot().toPath();
    javac(dir, "Loop", "public class Loop {\n"
        + "  static int square(int i) { return i * i; }\n"
        + "  static void again() { main(null); }\n"
        + "  static void twice() { again(); }\n"
        + "  public static void main(String[] args) {\n"
        + "    int sum = 0;\n"
        + "    for (int i = 0; i < 4; i++) sum += square(i);\n"
        + "    System.out.println(\"sum \" + sum);\n"
        + "  }\n"
        + "}\n");
  }

  /** Writes the source of the named class into dir and compiles it there. */
  private static void javac(Path dir, String name, String source) throws Exception {
    Files.writeString(dir.resolve(name + ".java"), source);
    // The system compiler returns 0 when the class compiled; any other result fails the test.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(),
        dir.resolve(name + ".java").toString()));
  }

  private static String run(ClassLoader loader, String name) throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Output is captured in the platform encoding, so callers compare against
    // System.lineSeparator() or normalize it.
    System.setOut(new PrintStream(bytes));
    try {
      // main is invoked with an empty argument array.
      loader.loadClass(name).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
    } finally {
      System.setOut(out);
    }
    return bytes.toString();
  }

  /** A new Soot, whole-program over the classes in processDir, as the compiler runs it. */
  private static void wholeProgram(Path processDir) {
    // G.reset drops all Soot singletons, the Scene and options included, so each round starts
    // over.
    G.reset();
    // Phantom refs let loading go on when a referenced class is not found; classes Soot excludes
    // get no bodies.
    Options.v().set_allow_phantom_refs(true);
    Options.v().set_whole_program(true);
    Options.v().set_no_bodies_for_excluded(true);
    // Soot's class path is the test JVM's class path, with the default Java class path prepended,
    // so runtime classes such as the worker resolve.
    Options.v().set_prepend_classpath(true);
    Options.v().set_soot_classpath(System.getProperty("java.class.path"));
    // The classes in processDir are the ones Soot loads as the application.
    Options.v().set_process_dir(Collections.singletonList(processDir.toString()));
  }

  private static List<String> names(SootClass c) {
    // Subsignatures are sorted, so the comparisons do not depend on method order.
    return c.getMethods().stream().map(SootMethod::getSubSignature).sorted().collect(Collectors.toList());
  }

  @Test
  public void translatesTheProgramForEachWorkStealingPolicy() throws Exception {
    // The loader has no parent, so Loop comes from dir alone. Untranslated, it prints 0 + 1 + 4 +
    // 9 = 14.
    String before = run(new URLClassLoader(new URL[] { dir.toUri().toURL() }, null), "Loop");
    assertEquals("sum 14" + System.lineSeparator(), before);
    for (String rt : new String[] { "w", "h", "a" }) {
      // Each policy gets a fresh Soot, because translation changes Loop in the Scene.
      wholeProgram(dir);
      // all-reachable makes every method an entry point, so the call graph reaches again and twice
      // even though main calls neither.
      Options.v().setPhaseOption("cg", "all-reachable:true");
      // The worker class is added at signature level so that fast clones can name it as a
      // parameter type.
      Scene.v().addBasicClass(WORKER, SootClass.SIGNATURES);
      Scene.v().loadNecessaryClasses();
      SootClass loop = Scene.v().getSootClass("Loop");
      // The call graph is built before translating.
      PackManager.v().getPack("cg").apply();
      TargetedHjRuntime.setRuntime(rt);
      // transform is called directly with the phase name, outside the wjtp pack.
      HjWSTranslator.v().transform("wjtp.hjws");

      // main and its callers get fast clones; the callers' own bodies go, main's enters its clone
      assertEquals(Arrays.asList("int square(int)", "void <init>()", "void again(hj.runtime.wst.Worker)",
          "void main(hj.runtime.wst.Worker,java.lang.String[])", "void main(java.lang.String[])",
          "void twice(hj.runtime.wst.Worker)"), names(loop));
      // The frame class has one field per local of main's fast clone, under the same names.
      SootMethod fc = loop.getMethod("void main(hj.runtime.wst.Worker,java.lang.String[])");
      SootClass frame = Scene.v().getSootClass("Loop$mainFrame");
      assertEquals(fc.getActiveBody().getLocals().stream().map(Local::getName).sorted().collect(Collectors.toList()),
          frame.getFields().stream().map(SootField::getName).sorted().collect(Collectors.toList()));
      // again and twice, which reach main, get frame classes as well.
      assertTrue(Scene.v().containsClass("Loop$againFrame") && Scene.v().containsClass("Loop$twiceFrame"));
      // twice's fast clone calls the fast clone of again rather than the original.
      assertTrue(loop.getMethod("void twice(hj.runtime.wst.Worker)").getActiveBody().toString()
          .contains("staticinvoke <Loop: void again(hj.runtime.wst.Worker)>"));

      // Only Loop and its main frame are written and loaded.
      Class<?> written = SootTestSupport.load(loop, frame).loadClass("Loop");
      // The written class carries the policy and two boolean flags, both false.
      assertEquals(rt, written.getField("HJ_RUNTIME_TARGET").get(null));
      assertEquals(false, written.getField("HJ_RACE_DETECTION").get(null));
      assertEquals(false, written.getField("HJ_OVD").get(null));
      assertEquals(before, run(written.getClassLoader(), "Loop"));
    }
  }

  /**
   * Each call of async(), finish() or isolated() becomes a region entry, as the front end would
   * make it, and each end() the exit of the innermost open region.
   */
  private static void markRegions(Body body) {
    // Maps each method name to the region interface the proxy will implement.
    Map<String, Class<?>> kinds = Map.of("async", AsyncRegionExpr.class, "finish", FinishRegionExpr.class,
        "isolated", IsolatedRegionExpr.class);
    // Open entries, innermost on top; each end() pops one and connects it to the new exit.
    Deque<HjRegionStmt> open = new ArrayDeque<HjRegionStmt>();
    // The loop walks a copy because it swaps units in the body.
    for (Unit u : new ArrayList<Unit>(body.getUnits())) {
      // Units that are not invoke statements match no case and are skipped.
      String name = u instanceof InvokeStmt ? ((InvokeStmt) u).getInvokeExpr().getMethodRef().getName() : "";
      HjRegionStmt region;
      if (name.equals("end")) {
        // The entry is read with peek before pop, so the same statement both gives the exit its
        // entry and gets connected to it.
        region = new HjRegionStmt(new HjRegionExit((RegionEntry) open.peek().getRegionExpr()));
        open.pop().setConnect(region);
      } else if (kinds.containsKey(name)) {
        HjNopRegionExpr nop = new HjNopRegionExpr(name);
        // The proxy implements only the interface for this kind and forwards every call to a
        // HjNopRegionExpr of that name. equals is answered by identity and is not forwarded.
        region = new HjRegionStmt((Region) Proxy.newProxyInstance(HjWSTranslatorTest.class.getClassLoader(),
            new Class<?>[] { kinds.get(name) }, (proxy, m, args) -> m.getName().equals("equals") ? proxy == args[0]
                : HjNopRegionExpr.class.getMethod(m.getName(), m.getParameterTypes()).invoke(nop, args)));
        open.push(region);
      } else {
        continue;
      }
      // The region takes the call's place, so the call of the empty static method is gone.
      body.getUnits().swapWith(u, region);
    }
  }

  /** Through cg and wjtp as the compiler registers them for w, with DCG off and on. */
  @Test
  public void regionsPassTheCallGraphAndAreTranslated() throws Exception {
    Path regions = tmp.newFolder("regions").toPath();
    // The expected total is 10 + 20 + 100 from main, plus 1000 through second and holder: 1130.
    javac(regions, "Regions", "public class Regions {\n"
        + "  static int total;\n"
        + "  static void async() {} static void finish() {} static void isolated() {} static void end() {}\n"
        + "  static void holder(int k) { async(); total += k; end(); }\n"
        + "  static void second() { holder(1000); }\n"
        + "  public static void main(String[] args) {\n"
        + "    finish(); async(); total += 10; end(); async(); total += 20; end(); end();\n"
        + "    isolated(); total += 100; end();\n"
        + "    second();\n"
        + "    System.out.println(total);\n"
        + "  }\n"
        + "}\n");
    // The same program goes through once with DCG off and once with it on.
    for (String dcg : new String[] { "off", "on" }) {
      wholeProgram(regions);
      TargetedHjRuntime.setRuntime("w");
      // Registers the HJ passes into the packs, so cg and wjtp below run them; the DCG option is
      // set after registration.
      HjSootMain.addHjPasses();
      Options.v().setPhaseOption("wjtp.hjdcg", dcg);
      Scene.v().loadNecessaryClasses();
      SootClass c = Scene.v().getSootClass("Regions");
      // Regions are marked in every method's body before the call graph is built.
      for (SootMethod m : c.getMethods()) {
        markRegions(m.retrieveActiveBody());
      }
      PackManager.v().getPack("cg").apply();
      PackManager.v().getPack("wjtp").apply();

      // Every application class is written and loaded, including any frame classes the translation
      // added.
      String printed = run(SootTestSupport.load(Scene.v().getApplicationClasses().toArray(new SootClass[0])), "Regions");
      // With DCG on, a summary line of 9 steps, 3 asyncs and 1 finish follows the total. Line
      // separators are normalized to a newline.
      assertEquals(dcg.equals("off") ? "1130\n" : "1130\nDCG Regions: 9 steps, 3 asyncs, 1 finishes\n",
          printed.replace(System.lineSeparator(), "\n"));
      // second calls holder, which holds an async (until DCG drops it): the call graph's edge makes it a continuation too
      assertTrue(dcg.equals("on") || names(c).contains("void second(hj.runtime.wst.Worker)"));
    }
  }

  @Test
  public void anUnknownRuntimeStopsThePhase() {
    SootTestSupport.reset();
    // x is no known policy, so transform throws with this message.
    TargetedHjRuntime.setRuntime("x");
    try {
      HjWSTranslator.v().transform("wjtp.hjws");
      fail();
    } catch (RuntimeException e) {
      assertEquals("Unrecognized work-stealing code generation policy", e.getMessage());
    }
  }

  /** A new Soot with an interface I that declares a void method of an int by each name, and a class C implementing I. */
  private static SootClass interfaceOfC(String... names) {
    // The reset names the worker class, so that worker-first signatures can be added.
    SootTestSupport.reset(WORKER);
    SootClass i = SootTestSupport.newClass("I");
    // Marked as an abstract interface so that C can implement it.
    i.setModifiers(Modifier.PUBLIC | Modifier.INTERFACE | Modifier.ABSTRACT);
    for (String name : names) {
      i.addMethod(new SootMethod(name, Collections.singletonList(IntType.v()), VoidType.v(), Modifier.PUBLIC | Modifier.ABSTRACT));
    }
    SootTestSupport.newClass("C").addInterface(i);
    return i;
  }

  /** I declares go(int); C and D implement it, and C's go is a continuation method. */
  @Test
  public void collectAbstractContsAddsTheWorkerFirstVariantToTheInterface() {
    SootClass i = interfaceOfC("go");
    SootClass c = Scene.v().getSootClass("C");
    List<Type> intParam = Collections.singletonList(IntType.v());
    SootMethod go = SootTestSupport.newMethod(c, "go", intParam, VoidType.v(), Modifier.PUBLIC).getMethod();
    HashMap<SootMethod, HabAttrBox> contMethodMap = new HashMap<SootMethod, HabAttrBox>();
    // An empty attribute box marks C's go as a continuation method.
    contMethodMap.put(go, new HabAttrBox());

    HjWSTranslator translator = HjWSTranslator.v();
    // The second call must add no further variant and no extra entry: the map holds only C's go
    // and I's go.
    translator.collectAbstractConts(contMethodMap);
    translator.collectAbstractConts(contMethodMap);

    SootMethod variant = i.getMethodUnsafe("void go(hj.runtime.wst.Worker,int)");
    assertNotNull(variant);
    assertTrue(variant.isAbstract());
    assertEquals(2, contMethodMap.size());
    // I's original go enters the map with the new abstract variant as its fast clone, and it is
    // not an exec method.
    assertEquals(variant, contMethodMap.get(i.getMethod("void go(int)")).getFastClone());
    assertFalse(contMethodMap.get(i.getMethod("void go(int)")).isExecMethod());

    // D's go is no continuation, but the variant I declares gets a body that takes the worker first
    SootClass d = SootTestSupport.newClass("D");
    d.addInterface(i);
    JimpleBody dGo = SootTestSupport.newMethod(d, "go", intParam, VoidType.v(), Modifier.PUBLIC);
    dGo.getUnits().add(Jimple.v().newReturnVoidStmt());
    // The builder field is assigned by hand because refineNoContMethods is called directly.
    translator.habRTClassBuilder = HabRTClassBuilder.v();
    // D's go is passed as a method without continuations. Since D implements I, it gets a
    // worker-first variant with the worker and then the int as parameters.
    translator.refineNoContMethods(new HashSet<SootMethod>(Collections.singleton(dGo.getMethod())), contMethodMap);
    assertEquals("[@parameter0: hj.runtime.wst.Worker, @parameter1: int]",
        d.getMethod("void go(hj.runtime.wst.Worker,int)").getActiveBody().getParameterRefs().toString());
  }

  /** I declares go(int) and run(int); C implements I and E does not; C's go and then E's run are continuations. */
  @Test
  public void collectAbstractContsLeavesTheInterfacesOfOtherClassesAlone() {
    SootClass i = interfaceOfC("go", "run");
    SootClass c = Scene.v().getSootClass("C");
    List<Type> intParam = Collections.singletonList(IntType.v());
    // A LinkedHashMap keeps C's go before E's run, the order the doc comment gives.
    HashMap<SootMethod, HabAttrBox> contMethodMap = new LinkedHashMap<SootMethod, HabAttrBox>();
    contMethodMap.put(SootTestSupport.newMethod(c, "go", intParam, VoidType.v(), Modifier.PUBLIC).getMethod(), new HabAttrBox());
    contMethodMap.put(SootTestSupport.newMethod(SootTestSupport.newClass("E"), "run", intParam, VoidType.v(), Modifier.PUBLIC)
        .getMethod(), new HabAttrBox());

    // Only I's go gets a variant. E's run is a continuation as well, but E does not implement I,
    // so I's run gets none.
    HjWSTranslator.v().collectAbstractConts(contMethodMap);

    assertNotNull(i.getMethodUnsafe("void go(hj.runtime.wst.Worker,int)"));
    assertNull(i.getMethodUnsafe("void run(hj.runtime.wst.Worker,int)"));
  }
}
