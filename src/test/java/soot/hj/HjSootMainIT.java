/*
 * Runs the hjc Ant task end to end on small HJ sources written into a temporary folder, then runs
 * or loads the class files it writes to check the output for each runtime option. hjc builds an
 * Ant project whose logger collects every message, so a failed build raises an AssertionError
 * carrying the whole log. run starts a separate JVM on the output folder plus the jars in
 * target/lib. Pay is written once before all tests: it prints the sum of squares 1 + 4 + 9 = 14,
 * and it has a method that yields through kilim, which the cooperative-runtime test inspects.
 */
package soot.hj;

import static org.junit.Assert.*;

import java.io.File;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.Path;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import hj.ant.task.Hjc;

/** The hjc task forks the compiler from target/lib, as a build file runs it; so this runs after package. */
public class HjSootMainIT {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static final File lib = new File("target/lib");
  /**
   * Shared by all tests, which add more sources (Main3, pay/Cash, Bad) beside Pay.
   */
  private static File src;

  @BeforeClass
  public static void writeSource() throws Exception {
    src = tmp.newFolder("src");
    Files.writeString(new File(src, "Pay.hj").toPath(), String.join("\n",
        "public class Pay {",
        "  static int square(int n) { return n * n; }",
        "  static void yieldToOthers() { try { kilim.Task.yield(); } catch (kilim.Pausable p) { } }",
        "  public static void main(String[] args) {",
        "    int sum = 0;",
        "    for (int i = 1; i <= 3; i++) sum += square(i);",
        "    System.out.println(\"sum \" + sum);",
        "  }",
        "}"));
  }

  /**
   * Compiles with no extra source path.
   */
  private static String hjc(String name, String runtime, String hjcArgs, File out) {
    return hjc(name, runtime, hjcArgs, out, null);
  }

  /** Runs the hjc task on name.hj, with sourcepath if not null, and gives what the forked compiler printed. */
  private static String hjc(String name, String runtime, String hjcArgs, File out, File sourcepath) {
    Project project = new Project();
    project.init();
    project.addTaskDefinition("hjc", Hjc.class);
    StringWriter log = new StringWriter();
    // Overriding messageLogged keeps every message whatever its level, so the returned text holds
    // what the forked compiler printed.
    DefaultLogger logger = new DefaultLogger() {
      @Override
      public void messageLogged(BuildEvent event) {
        log.append(event.getMessage()).append('\n');
      }
    };
    project.addBuildListener(logger);
    Hjc hjc = (Hjc) project.createTask("hjc");
    hjc.setHjHome(lib.getParentFile());
    hjc.setSource(new File(src, name + ".hj"));
    if (sourcepath != null) {
      hjc.setSourcepath(new Path(project, sourcepath.getPath()));
    }
    hjc.setDestdir(out);
    hjc.setRuntime(runtime);
    hjc.setHjcArgs(hjcArgs);
    // With failonerror set, a failed compile throws BuildException, which is rethrown as an
    // AssertionError whose message is the full log; sourceErrorsStopTheCompiler reads that
    // message.
    hjc.setFailonerror(true);
    try {
      hjc.execute();
    } catch (BuildException e) {
      throw new AssertionError(log.toString(), e);
    }
    return log.toString();
  }

  private static String run(File out) throws Exception {
    return run(out, "Pay");
  }

  private static String run(File out, String mainClass) throws Exception {
    Process p = new ProcessBuilder("java", "-cp", out + File.pathSeparator + lib + "/*", mainClass)
        .redirectErrorStream(true).start();
    // All output is read before waitFor. A nonzero exit fails with the printed text as the
    // assertion message.
    String printed = new String(p.getInputStream().readAllBytes());
    assertEquals(printed, 0, p.waitFor());
    return printed;
  }

  private static Class<?> load(File out, String name) throws Exception {
    // The parent is the test's own loader, so classes such as kilim.Pausable and the worker
    // resolve from the test class path.
    return new URLClassLoader(new URL[] { out.toURI().toURL() }, HjSootMainIT.class.getClassLoader()).loadClass(name);
  }

  @Test
  public void compilesAndRunsForTheBlockingRuntime() throws Exception {
    File out = tmp.newFolder();
    // No runtime and no extra arguments: the default build must still print 14.
    hjc("Pay", null, null, out);
    assertEquals("sum 14\n", run(out));
  }

  @Test
  public void cooperativeRuntimeMarksPausableMethods() throws Exception {
    File out = tmp.newFolder();
    hjc("Pay", "s", null, out);
    assertEquals("sum 14\n", run(out));
    Class<?> pay = load(out, "Pay");
    // Under runtime s, the method that calls kilim.Task.yield declares kilim.Pausable, while
    // square, which does not yield, gets no exception added.
    assertEquals("kilim.Pausable", pay.getDeclaredMethod("yieldToOthers").getExceptionTypes()[0].getName());
    assertEquals(0, pay.getDeclaredMethod("square", int.class).getExceptionTypes().length);
  }

  @Test
  public void workStealingRuntimesEnterTheFastCloneOfMain() throws Exception {
    // Each work-stealing policy gets its own output folder.
    for (String runtime : Arrays.asList("w", "h", "a")) {
      File out = tmp.newFolder();
      hjc("Pay", runtime, null, out);
      assertEquals("sum 14\n", run(out));
      Class<?> pay = load(out, "Pay");
      // getDeclaredMethod throws if the fast clone main(Worker, String[]) is missing, so this line
      // alone asserts that it exists.
      pay.getDeclaredMethod("main", Class.forName("hj.runtime.wst.Worker"), String[].class);
      // The written class records the chosen runtime in its public static field HJ_RUNTIME_TARGET.
      assertEquals(runtime, pay.getField("HJ_RUNTIME_TARGET").get(null));
      // The frame class for main must hold at least one field.
      assertTrue(load(out, "Pay$mainFrame").getFields().length > 0);
    }
  }

  @Test
  public void dcgInstrumentsMainWhenAsked() throws Exception {
    File out = tmp.newFolder();
    // The option -p wjtp.hjdcg on turns the DCG pass on, which the compiler announces in its log.
    // The instrumented program prints a summary line after its own output.
    assertTrue(hjc("Pay", null, "-p wjtp.hjdcg on", out).contains("Instrumenting for Dynamic Computation Graph"));
    assertEquals("sum 14\nDCG Pay: 1 steps, 0 asyncs, 0 finishes\n", run(out));
    File plain = tmp.newFolder();
    // Without the option, nothing is instrumented.
    assertFalse(hjc("Pay", null, null, plain).contains("Instrumenting"));
    File workStealing = tmp.newFolder();
    // The DCG summary also appears under the work-stealing runtime w.
    hjc("Pay", "w", "-p wjtp.hjdcg on", workStealing);
    assertEquals("sum 14\nDCG Pay: 1 steps, 0 asyncs, 0 finishes\n", run(workStealing));
  }

  @Test
  public void classesUsedAreFoundOnTheSourcePathAndPackagedClassesWrittenAlone() throws Exception {
    File more = tmp.newFolder("more");
    Files.writeString(new File(more, "Fmt.hj").toPath(), "public class Fmt { static String show(int n) { return \"<\" + n + \">\"; } }");
    Files.writeString(new File(src, "Main3.hj").toPath(),
        "public class Main3 { public static void main(String[] args) { System.out.println(Fmt.show(3)); } }");
    File out = tmp.newFolder();
    // Main3 uses Fmt, which exists only in more, so compiling it depends on this source path. The
    // run's class path is only out and target/lib, so it needs Fmt's class as well.
    hjc("Main3", null, null, out, more);
    assertEquals("<3>\n", run(out, "Main3"));

    new File(src, "pay").mkdir();
    Files.writeString(new File(src, "pay/Cash.hj").toPath(),
        "package pay;\npublic class Cash { public static void main(String[] args) { System.out.println(\"cash\"); } }");
    File packaged = tmp.newFolder();
    // A class in package pay is written under out/pay, and nothing else is written beside that
    // folder.
    hjc("pay/Cash", null, null, packaged);
    assertArrayEquals(new String[] { "pay" }, packaged.list());
    assertEquals("cash\n", run(packaged, "pay.Cash"));
  }

  @Test
  public void sourceErrorsStopTheCompiler() throws Exception {
    Files.writeString(new File(src, "Bad.hj").toPath(), "public class Bad {\n  int x = \"s\";\n}\n");
    for (String name : Arrays.asList("Bad", "Missing")) {
      try {
        hjc(name, null, null, tmp.newFolder());
        // If hjc does not throw, fail's AssertionError is caught below as well, but its message
        // lacks the expected text, so the test still fails.
        fail();
      } catch (AssertionError e) {
        assertTrue(e.getMessage(), e.getMessage().contains(name.equals("Bad")
            ? new File(src, "Bad.hj") + ":2: incompatible types" : "Missing.hj is not on the source path"));
      }
    }
  }
}
