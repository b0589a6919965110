package hj.ant.task;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Java;
import org.apache.tools.ant.types.Path;

/**
 * Runs the HJ compiler as a forked Java process. The compiler's own options are built as program
 * arguments.
 */
public class Hjc extends Java {
  /* Options to pass to hjc */

  /*
   * -cp PATH, -classpath PATH classpath
   */
  public static final String HJC_OPT_CLASSPATH = "-cp";

  /* -sp PATH, -sourcepath PATH source path */
  public static final String HJC_OPT_SOURCEPATH = "-sp";

  /* -d DIR output directory */
  public static final String HJC_OPT_DESTDIR = "-d";

  /* -pp Prepend the package name to all generated file names */
  private static final String HJC_OPT_PREPEND = "-pp";

  /* -hj Compile the program as a Habanero-Java program */
  private static final String HJC_OPT_HJ = "-hj";

  /* name of the HJ sootMain class */
  private static final String HJC_MAIN_CLASS = "soot.hj.HjSootMain";

  /* extension for Habanero source files */
  private static final String HJC_FILE_EXT = ".hj";

  private Path hjcSourcepath;
  private Path hjcClasspath;
  private File destDir;
  private File hjHome;
  private String runtime;
  private String hjcArgs;
  private File source;
  private boolean showCommand = false;

  /**
   * Directory where resulted class files will be put into. This value will be
   * passed to <tt>-d</tt> option of <tt>hjc</tt>.
   *
   * @return the destination directory of result class files.
   */
  public File getDestDir() {
    return destDir;
  }

  /**
   * Directory where resulted class files will be put into. This value will be
   * passed to <tt>-d</tt> option of <tt>hjc</tt>.
   *
   * @param destDir
   *          the new destination directory of result class files.
   */
  public void setDestDir(File destDir) {
    this.destDir = destDir;
  }

  /**
   * HJ_HOME directory. It is used to locate the runtime libraries: all jar
   * files in $(HJ_HOME)/lib are added to the classpath of Java.
   *
   * @return the HJ_HOME path.
   */
  public File getHjHome() {
    return hjHome;
  }

  /**
   * HJ_HOME directory. It is used to locate the runtime libraries: all jar
   * files in $(HJ_HOME)/lib are added to the classpath of Java.
   *
   * @param hjHome
   *          the new HJ_HOME path.
   */
  public void setHjHome(File hjHome) {
    this.hjHome = hjHome;
    Path path = buildHjHomePath();
    if (path != null) {
      // This calls super directly: the runtime jars go on the JVM classpath, not into hjc's -cp.
      super.setClasspath(path);
    }
  }

  /**
   * Whether to print the command line before running Java.
   *
   * @return whether the command line is printed or not
   */
  public boolean getShowCommand() {
    return showCommand;
  }

  /**
   * Whether to print the command line before running Java.
   *
   * @param showCommand
   *          whether the command line is printed or not
   */
  public void setShowCommand(boolean showCommand) {
    this.showCommand = showCommand;
  }

  /**
   * Append runtime libraries into classpath
   */
  protected Path buildHjHomePath() {
    // Every .jar directly in hjHome/lib is added, in whatever order File.list returns them. A
    // missing lib directory fails the build.
    File file = new File(hjHome + File.separator + "lib");
    if (file.exists()) {
      String[] entries = file.list();
      Path path = new Path(this.getProject());
      for (String entry : entries) {
        if (entry.endsWith(".jar")) {
          path.add(new Path(this.getProject(), file.getAbsolutePath()
              + File.separator + entry));
        }
      }
      return path;
    } else {
      throw new BuildException("hjHome path is invalid");
    }
  }

  /**
   * Runtime library the program is linked to.
   *
   * @return runtime library, "a", "s", "h" or "w"
   */
  public String getRuntime() {
    return runtime;
  }

  /**
   * Runtime library the program is linked to.
   *
   * @param runtime
   *          runtime library, "a", "s", "h" or "w"
   */
  public void setRuntime(String runtime) {
    this.runtime = runtime;
  }

  /**
   * Arguments that we add to hjc
   *
   * @return arguments
   */
  public String getHjcArgs() {
    return hjcArgs;
  }

  /**
   * Arguments that we add to hjc
   *
   * @param hjcArgs
   *          arguments
   */
  public void setHjcArgs(String hjcArgs) {
    this.hjcArgs = hjcArgs;
  }

  /**
   * Source file that we try to compile
   *
   * @return source file
   */
  public File getSource() {
    return source;
  }

  public void setSource(File source) {
    // The parent directory is added to the source path before the extension is checked, so it is
    // added even when the file is rejected.
    String parent = source.getParent();
    if (parent != null) {
      setSourcepath(new Path(getProject(), parent));
    }
    if (source.getName().endsWith(HJC_FILE_EXT)) {
      this.source = source;
    } else {
      throw new BuildException("Source to compile must have the "
          + HJC_FILE_EXT + " extension");
    }
  }

  public void setDestdir(File destDir) {
    this.destDir = destDir;
  }

  /**
   * Repeated calls append instead of replacing.
   */
  public void setSourcepath(Path hjcSourcepath) {
    if (this.hjcSourcepath == null) {
      this.hjcSourcepath = hjcSourcepath;
    } else {
      this.hjcSourcepath.append(hjcSourcepath);
    }
  }

  public Path createSourcepath() {
    if (hjcSourcepath == null) {
      hjcSourcepath = new Path(getProject());
    }
    return hjcSourcepath.createPath();
  }

  /**
   * Only records the path for hjc's -cp. buildHjcArgs also puts it on the JVM classpath.
   */
  @Override
  public void setClasspath(Path hjcClasspath) {
    if (this.hjcClasspath == null) {
      this.hjcClasspath = hjcClasspath;
    } else {
      this.hjcClasspath.append(hjcClasspath);
    }
  }

  /**
   * A nested classpath element goes only to the JVM classpath. It is never passed to hjc as -cp.
   */
  @Override
  public Path createClasspath() {
    return super.createClasspath();
  }

  /**
   * The class name is the file name minus ".hj", e.g. "Foo.hj" gives "Foo". It must stay the last
   * argument, after all options.
   */
  protected void buildHjcArgs() {
    String fileName = source.getName();
    String className = fileName.substring(0, fileName.length()
        - HJC_FILE_EXT.length());

    if (hjcClasspath != null) {
      this.createArg().setValue(HJC_OPT_CLASSPATH);
      this.createArg().setPath(hjcClasspath);
      super.setClasspath(hjcClasspath);
    }
    if (hjcSourcepath != null) {
      this.createArg().setValue(HJC_OPT_SOURCEPATH);
      this.createArg().setPath(hjcSourcepath);
    }
    if (runtime != null) {
      // setLine splits on whitespace, so "-rt" and the value become separate arguments.
      this.createArg().setLine("-rt " + checkRuntime());
    }
    if (hjcArgs != null) {
      this.createArg().setLine(hjcArgs);
    }
    if (destDir != null) {
      this.createArg().setValue(HJC_OPT_DESTDIR);
      this.createArg().setFile(destDir);
    }
    this.createArg().setValue(HJC_OPT_HJ);
    this.createArg().setValue(HJC_OPT_PREPEND);
    this.createArg().setValue(className);
  }

  protected String checkRuntime() {
    // Only a, h, s and w are accepted. Anything else fails the build.
    if (!runtime.equals("a") && !runtime.equals("h") && !runtime.equals("s")
        && !runtime.equals("w")) {
      throw new BuildException("Unknown runtime \"" + getRuntime() + "\"");
    }
    return runtime;
  }

  @Override
  public void execute() throws BuildException {
    // The arguments must be built before the JVM settings are applied, because building them can
    // also set the JVM classpath.
    buildHjcArgs();
    super.setFork(true);
    super.setClassname(HJC_MAIN_CLASS);
    super.execute();
  }

  @Override
  public int executeJava() throws BuildException {
    if (showCommand) {
      System.out.println(this.getCommandLine());
    }
    return super.executeJava();
  }
}
