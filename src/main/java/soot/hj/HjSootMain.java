/*
 * Picks its own flags out of the arguments and, with -hj, compiles the named classes through
 * HjFrontEnd into a temporary directory. It then rewrites the Soot arguments to analyse those
 * classes on a class path that starts with that directory, registers the HJ passes, runs soot.Main
 * and deletes the directory. The order is fixed: Soot's options are parsed and copied out first,
 * and G.reset() then discards that parse. addHjPasses runs only after the reset, so its transforms
 * land in the PackManager and Scene that soot.Main then uses.
 */
package soot.hj;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import soot.G;
import soot.PackManager;
import soot.Scene;
import soot.SceneTransformer;
import soot.SootClass;
import soot.SootMethod;
import soot.Transform;
import soot.hj.HjToJimple.graphics.GraphicsInstrumentor;
import soot.hj.HjToJimple.graphics.RuntimeRef;
import soot.hj.HjToJimple.jimple.HjNextTranslator;
import soot.hj.HjToJimple.jimple.HjWSTranslator;
import soot.hj.HjToJimple.jimple.TargetedHjRuntime;
import soot.hj.HjToJimple.jimple.ext.cooperative.HjPausableMethodMarker;
import soot.options.Options;

/**
 * The compiler's start, as the hjc task forks it: -sp PATH, -rt X and -hj are the compiler's own
 * options, and everything else reaches soot.Main as it is. With -hj each class named is compiled
 * from its .hj file on the source path, and Soot runs whole-program with the HJ passes of the
 * targeted runtime.
 */
public class HjSootMain {

    public static void main(String[] args) throws Exception {
        List<String> sootArgs = new ArrayList<String>();
        String sourcepath = ".";
        boolean hj = false;
        Path classDir = null;
        // -sp and -rt consume the following argument by advancing i, so a trailing -sp or -rt with
        // no value throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-sp")) {
                sourcepath = args[++i];
            } else if (args[i].equals("-rt")) {
                // The runtime must be set before addHjPasses, which reads it to choose the passes.
                TargetedHjRuntime.setRuntime(args[++i]);
            } else if (args[i].equals("-hj")) {
                hj = true;
            } else {
                sootArgs.add(args[i]);
            }
        }
        if (hj) {
            // Soot's own parser tells the class names and the class path apart from other options.
            Options.v().parse(sootArgs.toArray(new String[0]));
            // The HJ runtime that the passes look up is on the compiler's own class path.
            String classpath = Options.v().soot_classpath() + File.pathSeparator + System.getProperty("java.class.path");
            // Copied out because G.reset() below clears Options along with every other Soot
            // singleton.
            List<String> classNames = new ArrayList<String>(Options.v().classes());
            G.reset();
            classDir = Files.createTempDirectory("hjc");
            List<String> compiled = HjFrontEnd.compile(classNames, sourcepath, classpath, classDir);
            if (compiled == null) {
                delete(classDir);
                System.exit(1);
            }
            // Soot gets the classes the front end wrote, which may be in a package, in place of the names given.
            sootArgs.removeAll(classNames);
            sootArgs.addAll(compiled);
            // Only the first -cp is dropped, its value before the flag so that index cp still
            // points at the flag; [-cp, a.jar, p.C] becomes [p.C] before the new -cp is appended.
            int cp = sootArgs.indexOf("-cp");
            if (cp >= 0) {
                sootArgs.remove(cp + 1);
                sootArgs.remove(cp);
            }
            // -w runs the whole-program packs, where the wjtp transforms below are registered.
            sootArgs.addAll(List.of("-cp", classDir + File.pathSeparator + classpath, "-w", "-no-bodies-for-excluded",
                    "-allow-phantom-refs"));
            addHjPasses();
        }
        soot.Main.main(sootArgs.toArray(new String[0]));
        // Reached only on the -hj path; an exception thrown from soot.Main leaves the directory
        // behind.
        if (classDir != null) {
            delete(classDir);
        }
    }

    private static void delete(Path dir) throws IOException {
        // Reverse path order lists every file before the directory holding it, so each directory
        // is already empty when its turn comes; failed deletions are ignored.
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    /** The passes of the targeted runtime, and the runtime classes they look up. */
    public static void addHjPasses() {
        // Transforms run in the order they are added to a pack: bodies first, then the graphics
        // instrumentor, then the runtime's translation.
        PackManager packs = PackManager.v();
        // Like the front end's Jimple, every application method has its body before the passes run.
        packs.getPack("wjtp").add(new Transform("wjtp.hjbodies", new SceneTransformer() {
            @Override
            protected void internalTransform(String phaseName, Map<String, String> options) {
                // retrieveActiveBody builds and stores the body of each concrete method, so later
                // passes can rely on getActiveBody.
                for (SootClass c : Scene.v().getApplicationClasses()) {
                    for (SootMethod m : c.getMethods()) {
                        if (m.isConcrete()) {
                            m.retrieveActiveBody();
                        }
                    }
                }
            }
        }));
        // Before the work-stealing pass, so that main's instrumented body is what moves into its fast clone.
        Transform dcg = new Transform("wjtp.hjdcg", GraphicsInstrumentor.v());
        // The pass stays off unless it is enabled with -p wjtp.hjdcg enabled:true.
        dcg.setDeclaredOptions("enabled");
        dcg.setDefaultOptions("enabled:false");
        packs.getPack("wjtp").add(dcg);
        // The class named by RuntimeRef.DCGS is loaded with signatures whether or not the pass is
        // enabled.
        Scene.v().addBasicClass(RuntimeRef.DCGS, SootClass.SIGNATURES);
        // All three work-stealing policies share one translator; every other runtime is handled
        // here as a work-sharing one.
        if (TargetedHjRuntime.isRuntimeWorkStealingWorkFirst() || TargetedHjRuntime.isRuntimeWorkStealingHelpFirst()
                || TargetedHjRuntime.isRuntimeWorkStealingAdaptive()) {
            packs.getPack("wjtp").add(new Transform("wjtp.hjws", HjWSTranslator.v()));
            Scene.v().addBasicClass("hj.runtime.wst.Worker", SootClass.SIGNATURES);
        } else {
            if (TargetedHjRuntime.isRuntimeWorkSharingCooperative()) {
                packs.getPack("wjtp").add(new Transform("wjtp.hjpausable", HjPausableMethodMarker.v()));
                Scene.v().addBasicClass("hj.runtime.wsh.cooperative.SuspendableActivity", SootClass.SIGNATURES);
                Scene.v().addBasicClass("kilim.Pausable", SootClass.HIERARCHY);
            } else {
                Scene.v().addBasicClass("hj.runtime.wsh.blocking.BlockingActivity", SootClass.SIGNATURES);
            }
            // Both work-sharing runtimes get the per-body next translation in jtp, which runs
            // after the wjtp passes.
            packs.getPack("jtp").add(new Transform("jtp.hjnext", HjNextTranslator.v()));
        }
    }
}
