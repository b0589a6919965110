/*
 * Builds two static methods whose only guarded statement throws null and attaches the handler from
 * TryCatchInserter.setExceptionCatchBlock for RuntimeException. It then checks which runtime calls
 * that handler makes and that both methods return normally once loaded. With a future local, the
 * handler sets the exception on the future and registers the failed future with the current
 * activity. Without one, it pushes the exception onto the current activity.
 */
package soot.hj.HjToJimple.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import soot.Modifier;
import soot.RefType;
import soot.SootClass;
import soot.Type;
import soot.VoidType;
import soot.factory.SootFactory;
import soot.hj.SootTestSupport;
import soot.hj.HjToJimple.util.TryCatchInserter.CatchBlock;
import soot.jimple.Jimple;
import soot.jimple.JimpleBody;
import soot.jimple.NullConstant;
import soot.jimple.Stmt;

public class ExceptionCatchBlockTest {

	/**
	 * c.name(params) { try { throw null; } catch (RuntimeException) { the handler
	 * setExceptionCatchBlock builds } return; }; gives the handler's calls.
	 */
	private static List<String> guardedThrow(SootClass c, String name, List<Type> params, boolean withFuture) {
		JimpleBody body = SootTestSupport.newMethod(c, name, params, VoidType.v(), Modifier.PUBLIC | Modifier.STATIC);
		// Throwing null raises a NullPointerException, a RuntimeException, so the trap below
		// catches it.
		Stmt thrw = Jimple.v().newThrowStmt(NullConstant.v());
		body.getUnits().addAll(Arrays.asList(thrw, Jimple.v().newReturnVoidStmt()));
		// The local generator adds the handler's locals to this body; passing null instead of a
		// parameter selects the handler without a future.
		CatchBlock handler = TryCatchInserter.setExceptionCatchBlock(SootFactory.v().getLocalGenerator(body),
				withFuture ? body.getParameterLocal(0) : null, RefType.v("java.lang.RuntimeException"));
		// The begin and end are the same statement, so the guarded range is exactly the throw.
		new TryCatchInserter(thrw, thrw, body.getUnits(), body.getTraps(), Collections.singletonList(handler))
				.insertTryCatch();
		// Only the handler's own chain is scanned, not the whole body.
		return SootTestSupport.calls(handler.getChain());
	}

	@Test
	public void caughtExceptionGoesToTheFutureOrTheActivity() throws Exception {
		SootTestSupport.reset("hj.runtime.wsh.blocking.BlockingActivity", "hj.runtime.wsh.WshFuture");
		SootClass c = SootTestSupport.newClass("C");
		assertEquals(Arrays.asList("WshFuture.setException", "BlockingActivity.currentActivity",
				"BlockingActivity.registerFailedFuture"),
				guardedThrow(c, "withFuture", Collections.singletonList(RefType.v("java.lang.Object")), true));
		assertEquals(Arrays.asList("BlockingActivity.currentActivity", "BlockingActivity.pushException"),
				guardedThrow(c, "withoutFuture", Collections.emptyList(), false));

		// both complete normally: the handler takes the exception
		Class<?> loaded = SootTestSupport.load(c).loadClass("C");
		// A real WshFuture is passed, because the handler calls setException on the Object
		// parameter.
		loaded.getMethod("withFuture", Object.class).invoke(null, new hj.runtime.wsh.WshFuture());
		// Returning normally shows the handler absorbed the exception; an escaping one would
		// surface as an InvocationTargetException.
		loaded.getMethod("withoutFuture").invoke(null);
	}
}
