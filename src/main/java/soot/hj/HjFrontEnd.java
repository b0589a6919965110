// A plain stand-in for the HJ front end (parser, type checking, AST to Jimple): it compiles the
// Java subset of an .hj file with the JDK's own compiler and emits no region statements.
package soot.hj;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardLocation;
import javax.tools.ToolProvider;

public class HjFrontEnd {

    /**
     * Compiles ClassName.hj, found on the source path, for each class name into outDir, with the .hj
     * files there of the classes they use, and gives the names of all the classes written there. A
     * missing file or a compile error is printed with its file and line, and gives null.
     */
    public static List<String> compile(List<String> classNames, String sourcepath, String classpath, Path outDir)
            throws IOException {
        List<JavaFileObject> sources = new ArrayList<JavaFileObject>();
        for (String className : classNames) {
            // A dotted class name becomes a relative path, so a.b.Main gives a/b/Main.hj on Unix;
            // find returns the first source-path directory that holds it.
            File hjFile = find(className.replace('.', File.separatorChar) + ".hj", sourcepath);
            if (hjFile == null) {
                System.err.println("hjc: " + className + ".hj is not on the source path " + sourcepath);
                // The first missing file ends the call before anything is compiled.
                return null;
            }
            sources.add(new HjSource(hjFile, className));
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
        // No -sourcepath option is given; the file manager below serves that location with .hj
        // files instead.
        List<String> options = List.of("-d", outDir.toString(), "-classpath", classpath);
        // As javac finds the .java files of the classes used on its -sourcepath, this finds their .hj files.
        JavaFileManager fileManager = new ForwardingJavaFileManager<JavaFileManager>(
                javac.getStandardFileManager(diagnostics, null, null)) {
            @Override
            public boolean hasLocation(Location location) {
                // Reporting a source path makes javac search it, through list, for classes the
                // given sources refer to.
                return location == StandardLocation.SOURCE_PATH || super.hasLocation(location);
            }

            @Override
            public Iterable<JavaFileObject> list(Location location, String packageName, Set<JavaFileObject.Kind> kinds,
                    boolean recurse) throws IOException {
                if (location != StandardLocation.SOURCE_PATH) {
                    // Class path and platform lookups stay with the standard file manager.
                    return super.list(location, packageName, kinds, recurse);
                }
                List<JavaFileObject> found = new ArrayList<JavaFileObject>();
                for (String dir : sourcepath.split(File.pathSeparator)) {
                    File[] hjFiles = new File(dir, packageName.replace('.', File.separatorChar))
                            .listFiles((folder, name) -> name.endsWith(".hj"));
                    // A package directory missing from one source-path entry makes listFiles
                    // return null, and that entry is skipped.
                    for (File hjFile : hjFiles == null ? new File[0] : hjFiles) {
                        String simpleName = hjFile.getName().replaceAll("\\.hj$", "");
                        // A binary name is the package plus the file stem: package a.b with
                        // Main.hj gives a.b.Main, and the default package gives just Main.
                        found.add(new HjSource(hjFile, packageName.isEmpty() ? simpleName : packageName + "." + simpleName));
                    }
                }
                return found;
            }

            @Override
            public String inferBinaryName(Location location, JavaFileObject file) {
                // The HjSource URI holds only the file name, so the stored binary name is returned
                // instead of one inferred from the URI.
                return file instanceof HjSource ? ((HjSource) file).binaryName : super.inferBinaryName(location, file);
            }
        };
        if (!javac.getTask(null, fileManager, diagnostics, options, null, sources).call()) {
            for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics()) {
                // Diagnostics without a source are labelled hjc; line numbers match the .hj file
                // because its text reaches javac unchanged.
                String file = d.getSource() == null ? "hjc" : ((HjSource) d.getSource()).hjFile.getPath();
                System.err.println(file + ":" + d.getLineNumber() + ": " + d.getMessage(null));
            }
            return null;
        }
        List<String> written = new ArrayList<String>();
        // Every .class file under outDir is listed, including any left from earlier runs, and the
        // stream is closed after the walk.
        try (Stream<Path> files = Files.walk(outDir)) {
            files.filter(f -> f.toString().endsWith(".class")).forEach(f -> {
                String name = outDir.relativize(f).toString();
                // Turns a path into a binary name: a/b/Main$Inner.class gives a.b.Main$Inner.
                written.add(name.substring(0, name.length() - ".class".length()).replace(File.separatorChar, '.'));
            });
        }
        return written;
    }

    private static File find(String relativePath, String sourcepath) {
        // Entries are tried in order, split on the platform path separator; the result is null
        // when no entry holds the file.
        for (String dir : sourcepath.split(File.pathSeparator)) {
            File file = new File(dir, relativePath);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    /** An .hj file read as Java source; its name ends in .java so that javac accepts it. */
    private static class HjSource extends SimpleJavaFileObject {
        final File hjFile;
        final String binaryName;

        HjSource(File hjFile, String binaryName) {
            super(URI.create("hj:///" + hjFile.getName().replaceAll("\\.hj$", ".java")), Kind.SOURCE);
            this.hjFile = hjFile;
            this.binaryName = binaryName;
        }

        @Override
        public CharSequence getCharContent(boolean ignoreEncodingErrors) throws IOException {
            // The whole file is read as UTF-8, the Files.readString default.
            return Files.readString(hjFile.toPath());
        }
    }
}
