/*
 * JUnit tests of the Ant task Hjc. They check how its setters become the compiler's command-line
 * arguments and the JVM classpath, and which inputs are rejected with a BuildException. Each test
 * gets a freshly initialized Project with the task bound to it. Files live in a temporary folder
 * that is removed after each test.
 */
package hj.ant.task;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.Path;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HjcTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private Project project;
  private Hjc hjc;

  @Before
  public void setUp() {
    project = new Project();
    project.init();
    hjc = new Hjc();
    hjc.setProject(project);
  }

  /**
   * The compiler arguments, as passed to the Java command of the task's command line.
   */
  private List<String> arguments() {
    return Arrays.asList(hjc.getCommandLine().getJavaCommand().getArguments());
  }

  @Test
  public void buildsTheCompilerCommandLine() throws Exception {
    File src = tmp.newFolder("src");
    File out = tmp.newFolder("out");
    File lib = tmp.newFolder("deps");
    hjc.setSource(new File(src, "Hello.hj"));
    hjc.setDestdir(out);
    hjc.setClasspath(new Path(project, lib.getPath()));
    hjc.setRuntime("w");
    hjc.setHjcArgs("-p wjtp.hjdcg on");
    hjc.buildHjcArgs();

    // The expected order is -cp, -sp with the source's folder, -rt, the extra arguments split on
    // spaces, and -d. Last come -hj, -pp and the source's file name without .hj.
    assertEquals(Arrays.asList("-cp", lib.getPath(), "-sp", src.getPath(), "-rt", "w",
        "-p", "wjtp.hjdcg", "on", "-d", out.getPath(), "-hj", "-pp", "Hello"), arguments());
    // The classpath also reaches the JVM's own classpath, not only the -cp argument.
    assertTrue(hjc.getCommandLine().getClasspath().toString().contains(lib.getPath()));
  }

  @Test
  public void minimalCommandLineAndAppendedSourcepath() throws Exception {
    File src = tmp.newFolder("src");
    File more = tmp.newFolder("more");
    hjc.setSource(new File(src, "A.hj"));
    hjc.setSourcepath(new Path(project, more.getPath()));
    hjc.buildHjcArgs();
    // The source's folder comes first on the sourcepath, joined to the explicit sourcepath by the
    // platform separator. With no classpath, runtime or destdir set, those options are absent.
    assertEquals(Arrays.asList("-sp", src.getPath() + File.pathSeparator + more.getPath(),
        "-hj", "-pp", "A"), arguments());
  }

  @Test
  public void hjHomeLibJarsGoOnTheJvmClasspath() throws Exception {
    // Of lib's files, only the two .jar files go on the classpath; notes.txt is left out, and
    // nothing else is on the classpath.
    File lib = tmp.newFolder("home", "lib");
    for (String name : new String[] {"a.jar", "b.jar", "notes.txt"}) {
      assertTrue(new File(lib, name).createNewFile());
    }
    hjc.setHjHome(lib.getParentFile());
    List<String> entries = Arrays.asList(hjc.getCommandLine().getClasspath().list());
    assertEquals(2, entries.size());
    assertTrue(entries.contains(new File(lib, "a.jar").getPath()));
    assertTrue(entries.contains(new File(lib, "b.jar").getPath()));
  }

  @Test
  public void rejectsAnHjHomeWithoutLib() throws Exception {
    try {
      hjc.setHjHome(tmp.newFolder("home"));
      fail();
    } catch (BuildException e) {
      assertEquals("hjHome path is invalid", e.getMessage());
    }
  }

  @Test
  public void rejectsASourceWithoutTheHjExtension() throws Exception {
    File src = tmp.newFolder("src");
    try {
      hjc.setSource(new File(src, "Hello.java"));
      fail();
    } catch (BuildException e) {
      assertEquals("Source to compile must have the .hj extension", e.getMessage());
    }
    // A rejected source leaves the source unset.
    assertNull(hjc.getSource());
    hjc.setSource(new File(tmp.getRoot(), "Ok.hj"));
    hjc.buildHjcArgs();
    assertEquals("-sp", arguments().get(0));
    // The rejected call still added src to the sourcepath, ahead of the folder of the later,
    // accepted source.
    assertEquals(src.getPath() + File.pathSeparator + tmp.getRoot().getPath(), arguments().get(1));
  }

  @Test
  public void rejectsAnUnknownRuntime() throws Exception {
    hjc.setSource(new File(tmp.getRoot(), "A.hj"));
    // setRuntime accepts any letter. The letter is checked only when buildHjcArgs runs.
    hjc.setRuntime("x");
    try {
      hjc.buildHjcArgs();
      fail();
    } catch (BuildException e) {
      assertEquals("Unknown runtime \"x\"", e.getMessage());
    }
  }
}
