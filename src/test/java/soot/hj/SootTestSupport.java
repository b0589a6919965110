/*
 * Sets up a fresh Soot scene, builds Jimple classes and method bodies in it, lists the calls a
 * body makes, and turns the built classes into runnable bytecode. reset must come first: it wipes
 * Soot's global state, and newClass reads the Object type from the scene that reset loads. load
 * puts all the classes of one call into one class loader, so they can resolve each other.
 */
package soot.hj;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import soot.G;
import soot.Local;
import soot.Modifier;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.SootMethodRef;
import soot.Type;
import soot.Unit;
import soot.baf.BafASMBackend;
import soot.jimple.Jimple;
import soot.jimple.JimpleBody;
import soot.jimple.Stmt;
import soot.options.Options;

/**
 * Builds small classes and bodies in a freshly reset Soot, and writes and loads them.
 */
public class SootTestSupport {

	/** Resets Soot and loads the basic and the named library classes, from the JDK and the class path. */
	public static void reset(String... classes) {
		// Wipes every Soot singleton, so options and classes from an earlier test are gone; the
		// options below must therefore be set after it.
		G.reset();
		// Classes missing from the class path become phantom instead of stopping the load.
		Options.v().set_allow_phantom_refs(true);
		Options.v().set_prepend_classpath(true);
		Options.v().set_soot_classpath(System.getProperty("java.class.path"));
		for (String c : classes) {
			// At the signatures level a class has its fields and method signatures, without method
			// bodies.
			Scene.v().addBasicClass(c, SootClass.SIGNATURES);
		}
		Scene.v().loadNecessaryClasses();
	}

	/** A public application class extending Object. */
	public static SootClass newClass(String name) {
		SootClass c = new SootClass(name, Modifier.PUBLIC);
		c.setSuperclass(Scene.v().getObjectType().getSootClass());
		Scene.v().addClass(c);
		c.setApplicationClass();
		return c;
	}

	/** A method of c with an active body holding its identity statements. */
	public static JimpleBody newMethod(SootClass c, String name, List<Type> params, Type ret, int modifiers) {
		SootMethod m = new SootMethod(name, params, ret, modifiers);
		c.addMethod(m);
		JimpleBody body = Jimple.v().newBody(m);
		m.setActiveBody(body);
		// Needs the active body set just above; it adds a local and an identity statement for
		// this, unless the method is static, and one for each parameter.
		body.insertIdentityStmts();
		return body;
	}

	public static Local local(JimpleBody body, String name, Type t) {
		Local l = Jimple.v().newLocal(name, t);
		body.getLocals().add(l);
		return l;
	}

	/** The methods the units call, as "Class.method" with the class's short name. */
	public static List<String> calls(Iterable<Unit> units) {
		List<String> calls = new ArrayList<String>();
		for (Unit u : units) {
			if (((Stmt) u).containsInvokeExpr()) {
				SootMethodRef m = ((Stmt) u).getInvokeExpr().getMethodRef();
				// A call to a.b.C.m is listed as C.m; the order of the units and any repeats are
				// kept.
				calls.add(m.getDeclaringClass().getShortName() + "." + m.getName());
			}
		}
		return calls;
	}

	/** Writes the classes with Soot's bytecode backend and loads them in a new class loader. */
	public static ClassLoader load(SootClass... classes) {
		Map<String, byte[]> bytes = new HashMap<String, byte[]>();
		for (SootClass c : classes) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			new BafASMBackend(c, Options.v().java_version()).generateClassFile(out);
			bytes.put(c.getName(), out.toByteArray());
		}
		// Loading asks the parent loader first, so only names the parent cannot find reach
		// findClass.
		return new ClassLoader(SootTestSupport.class.getClassLoader()) {
			@Override
			protected Class<?> findClass(String name) throws ClassNotFoundException {
				byte[] b = bytes.get(name);
				if (b == null) {
					throw new ClassNotFoundException(name);
				}
				return defineClass(name, b, 0, b.length);
			}
		};
	}
}
