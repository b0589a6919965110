/*
 * Checks that AccessMethods rewrites statements touching members the current class may not reach
 * into calls of static access$ methods declared on the owning class, and that the rewritten
 * classes still run. For a field write, checkAssign gives a new invoke statement that the caller
 * must swap in. For a read or a call, it changes the right side of the given assignment in place
 * and returns that same statement. The first test covers a private field and method used from
 * another class. The second covers a protected field read from a nested class of a subclass in
 * another package.
 */
package soot.hj.HjToJimple.jimple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import soot.IntType;
import soot.Local;
import soot.Modifier;
import soot.Scene;
import soot.SootClass;
import soot.SootField;
import soot.SootMethod;
import soot.VoidType;
import soot.hj.SootTestSupport;
import soot.jimple.AssignStmt;
import soot.jimple.IntConstant;
import soot.jimple.InvokeStmt;
import soot.jimple.Jimple;
import soot.jimple.JimpleBody;
import soot.jimple.StaticInvokeExpr;
import soot.jimple.Stmt;

public class AccessMethodsTest {

	/**
	 * B.run(A a) { a.f = 20; x = a.f; return a.twice(x); } reaches A's private field and method
	 * through static accessors that A gets.
	 */
	@Test
	public void privateMembersOfAnotherClassGoThroughAccessors() throws Exception {
		SootTestSupport.reset();
		SootClass a = SootTestSupport.newClass("A");
		SootField f = new SootField("f", IntType.v(), Modifier.PRIVATE);
		a.addField(f);
		// A gets a constructor that calls Object's, so the test can instantiate it after loading.
		JimpleBody init = SootTestSupport.newMethod(a, "<init>", Collections.emptyList(), VoidType.v(), Modifier.PUBLIC);
		SootMethod objectInit = Scene.v().getObjectType().getSootClass().getMethod("void <init>()");
		init.getUnits().add(Jimple.v().newInvokeStmt(Jimple.v().newSpecialInvokeExpr(init.getThisLocal(), objectInit.makeRef())));
		init.getUnits().add(Jimple.v().newReturnVoidStmt());
		JimpleBody twice = SootTestSupport.newMethod(a, "twice", Collections.singletonList(IntType.v()), IntType.v(), Modifier.PRIVATE);
		Local p = twice.getParameterLocal(0);
		// twice doubles its parameter in place and returns it.
		twice.getUnits().add(Jimple.v().newAssignStmt(p, Jimple.v().newMulExpr(p, IntConstant.v(2))));
		twice.getUnits().add(Jimple.v().newReturnStmt(p));

		SootClass b = SootTestSupport.newClass("B");
		JimpleBody run = SootTestSupport.newMethod(b, "run", Collections.singletonList(a.getType()), IntType.v(),
				Modifier.PUBLIC | Modifier.STATIC);
		Local base = run.getParameterLocal(0);
		Local x = SootTestSupport.local(run, "x", IntType.v());
		Stmt write = Jimple.v().newAssignStmt(Jimple.v().newInstanceFieldRef(base, f.makeRef()), IntConstant.v(20));
		AssignStmt read = Jimple.v().newAssignStmt(x, Jimple.v().newInstanceFieldRef(base, f.makeRef()));
		// A special invoke of A's private twice from B: the third kind of access to be rewritten.
		AssignStmt call = Jimple.v().newAssignStmt(x, Jimple.v().newSpecialInvokeExpr(base, twice.getMethod().makeRef(), x));
		run.getUnits().add(write);
		run.getUnits().add(read);
		run.getUnits().add(call);
		run.getUnits().add(Jimple.v().newReturnStmt(x));

		// A field write yields a new setter call rather than an edited statement, so the test
		// swaps it into the body itself.
		Stmt setter = AccessMethods.v().checkAssign(b, write);
		run.getUnits().swapWith(write, setter);
		assertTrue(setter instanceof InvokeStmt);
		// For the read, the same statement comes back with its field ref replaced by a getter
		// call.
		assertSame(read, AccessMethods.v().checkAssign(b, read));
		// The call is rewritten in place as well, so its return value is not needed.
		AccessMethods.v().checkAssign(b, call);
		// All three now invoke a static method declared on A whose name starts with access$.
		for (Stmt s : new Stmt[] { setter, read, call }) {
			SootMethod accessor = s.getInvokeExpr().getMethod();
			assertTrue(s.getInvokeExpr() instanceof StaticInvokeExpr && accessor.getDeclaringClass() == a
					&& accessor.getName().startsWith("access$"));
		}

		ClassLoader loader = SootTestSupport.load(a, b);
		Object instance = loader.loadClass("A").getConstructor().newInstance();
		// run writes 20, reads it back and doubles it. 40 shows that the three accessors act as
		// the original accesses did.
		assertEquals(40, loader.loadClass("B").getMethod("run", loader.loadClass("A")).invoke(null, instance));
	}

	/** q.B extends p.A; B's nested class reads A's protected field of a B through an accessor. */
	@Test
	public void protectedMembersFromANestedClassOfASubclassInAnotherPackageGoThroughAccessors() {
		SootTestSupport.reset();
		SootClass a = SootTestSupport.newClass("p.A");
		SootField f = new SootField("f", IntType.v(), Modifier.PROTECTED);
		a.addField(f);
		SootClass b = SootTestSupport.newClass("q.B");
		// B in package q extends A in package p, and Inner is nested in B, so Inner is neither in
		// A's package nor a subclass of A.
		b.setSuperclass(a);
		SootClass inner = SootTestSupport.newClass("q.B$Inner");
		inner.setOuterClass(b);
		// The base is typed B, a subclass of A.
		Local base = Jimple.v().newLocal("base", b.getType());
		AssignStmt read = Jimple.v().newAssignStmt(Jimple.v().newLocal("x", IntType.v()), Jimple.v().newInstanceFieldRef(base, f.makeRef()));
		AccessMethods.v().checkAssign(inner, read);
		// The read is rewritten in place, so its right side is now a static accessor call.
		assertTrue(read.getRightOp() instanceof StaticInvokeExpr);
	}
}
