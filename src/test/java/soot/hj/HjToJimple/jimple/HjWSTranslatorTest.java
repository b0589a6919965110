package soot.hj.HjToJimple.jimple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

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
import soot.VoidType;
import soot.hj.SootTestSupport;
import soot.jimple.Jimple;
import soot.jimple.JimpleBody;
import soot.options.Options;

public class HjWSTranslatorTest {
  private static final String WORKER = "hj.runtime.wst.Worker";
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static Path dir;

  /** main calls a helper in a loop; again calls main, and twice calls again. */
  @BeforeClass
  public static void compile() throws Exception {
    dir = tmp.getRoot().toPath();
    Files.writeString(dir.resolve("Loop.java"), "public class Loop {\n"
        + "  static int square(int i) { return i * i; }\n"
        + "  static void again() { main(null); }\n"
        + "  static void twice() { again(); }\n"
        + "  public static void main(String[] args) {\n"
        + "    int sum = 0;\n"
        + "    for (int i = 0; i < 4; i++) sum += square(i);\n"
        + "    System.out.println(\"sum \" + sum);\n"
        + "  }\n"
        + "}\n");
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(),
        dir.resolve("Loop.java").toString()));
  }

  private static String run(ClassLoader loader) throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes));
    try {
      loader.loadClass("Loop").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
    } finally {
      System.setOut(out);
    }
    return bytes.toString();
  }

  private static List<String> names(SootClass c) {
    return c.getMethods().stream().map(SootMethod::getSubSignature).sorted().collect(Collectors.toList());
  }

  @Test
  public void translatesTheProgramForEachWorkStealingPolicy() throws Exception {
    String before = run(new URLClassLoader(new URL[] { dir.toUri().toURL() }, null));
    assertEquals("sum 14" + System.lineSeparator(), before);
    for (String rt : new String[] { "w", "h", "a" }) {
      G.reset();
      Options.v().set_allow_phantom_refs(true);
      Options.v().set_whole_program(true);
      Options.v().set_no_bodies_for_excluded(true);
      Options.v().set_prepend_classpath(true);
      Options.v().set_soot_classpath(System.getProperty("java.class.path"));
      Options.v().set_process_dir(Collections.singletonList(dir.toString()));
      Options.v().setPhaseOption("cg", "all-reachable:true");
      Scene.v().addBasicClass(WORKER, SootClass.SIGNATURES);
      Scene.v().loadNecessaryClasses();
      SootClass loop = Scene.v().getSootClass("Loop");
      PackManager.v().getPack("cg").apply();
      TargetedHjRuntime.setRuntime(rt);
      HjWSTranslator.v().transform("wjtp.hjws");

      // main and its callers get fast clones; the callers' own bodies go, main's enters its clone
      assertEquals(Arrays.asList("int square(int)", "void <init>()", "void again(hj.runtime.wst.Worker)",
          "void main(hj.runtime.wst.Worker,java.lang.String[])", "void main(java.lang.String[])",
          "void twice(hj.runtime.wst.Worker)"), names(loop));
      SootMethod fc = loop.getMethod("void main(hj.runtime.wst.Worker,java.lang.String[])");
      SootClass frame = Scene.v().getSootClass("Loop$mainFrame");
      assertEquals(fc.getActiveBody().getLocals().stream().map(Local::getName).sorted().collect(Collectors.toList()),
          frame.getFields().stream().map(SootField::getName).sorted().collect(Collectors.toList()));
      assertTrue(Scene.v().containsClass("Loop$againFrame") && Scene.v().containsClass("Loop$twiceFrame"));
      assertTrue(loop.getMethod("void twice(hj.runtime.wst.Worker)").getActiveBody().toString()
          .contains("staticinvoke <Loop: void again(hj.runtime.wst.Worker)>"));

      Class<?> written = SootTestSupport.load(loop, frame).loadClass("Loop");
      assertEquals(rt, written.getField("HJ_RUNTIME_TARGET").get(null));
      assertEquals(false, written.getField("HJ_RACE_DETECTION").get(null));
      assertEquals(false, written.getField("HJ_OVD").get(null));
      assertEquals(before, run(written.getClassLoader()));
    }
  }

  @Test
  public void anUnknownRuntimeStopsThePhase() {
    SootTestSupport.reset();
    TargetedHjRuntime.setRuntime("x");
    try {
      HjWSTranslator.v().transform("wjtp.hjws");
      fail();
    } catch (RuntimeException e) {
      assertEquals("Unrecognized work-stealing code generation policy", e.getMessage());
    }
  }

  /** I declares go(int); C and D implement it, and C's go is a continuation method. */
  @Test
  public void collectAbstractContsAddsTheWorkerFirstVariantToTheInterface() {
    SootTestSupport.reset(WORKER);
    SootClass i = SootTestSupport.newClass("I");
    i.setModifiers(Modifier.PUBLIC | Modifier.INTERFACE | Modifier.ABSTRACT);
    List<Type> intParam = Collections.singletonList(IntType.v());
    i.addMethod(new SootMethod("go", intParam, VoidType.v(), Modifier.PUBLIC | Modifier.ABSTRACT));
    SootClass c = SootTestSupport.newClass("C");
    c.addInterface(i);
    SootMethod go = SootTestSupport.newMethod(c, "go", intParam, VoidType.v(), Modifier.PUBLIC).getMethod();
    HashMap<SootMethod, HabAttrBox> contMethodMap = new HashMap<SootMethod, HabAttrBox>();
    contMethodMap.put(go, new HabAttrBox());

    HjWSTranslator translator = HjWSTranslator.v();
    translator.collectAbstractConts(contMethodMap);
    translator.collectAbstractConts(contMethodMap);

    SootMethod variant = i.getMethodUnsafe("void go(hj.runtime.wst.Worker,int)");
    assertNotNull(variant);
    assertTrue(variant.isAbstract());
    assertEquals(2, contMethodMap.size());
    assertEquals(variant, contMethodMap.get(i.getMethod("void go(int)")).getFastClone());
    assertFalse(contMethodMap.get(i.getMethod("void go(int)")).isExecMethod());

    // D's go is no continuation, but the variant I declares gets a body that takes the worker first
    SootClass d = SootTestSupport.newClass("D");
    d.addInterface(i);
    JimpleBody dGo = SootTestSupport.newMethod(d, "go", intParam, VoidType.v(), Modifier.PUBLIC);
    dGo.getUnits().add(Jimple.v().newReturnVoidStmt());
    translator.habRTClassBuilder = HabRTClassBuilder.v();
    translator.refineNoContMethods(new HashSet<SootMethod>(Collections.singleton(dGo.getMethod())), contMethodMap);
    assertEquals("[@parameter0: hj.runtime.wst.Worker, @parameter1: int]",
        d.getMethod("void go(hj.runtime.wst.Worker,int)").getActiveBody().getParameterRefs().toString());
  }
}
