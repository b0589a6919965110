/*
 * Checks HjClassFactory.isAssignableFrom(target, source) for a class against itself, an interface,
 * an interface listed on a superclass and the runtime activity types. It must return false in the
 * reverse direction or when either side is null.
 */
package soot.hj.HjToJimple.jimple.factory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import soot.Scene;
import soot.SootClass;
import soot.hj.SootTestSupport;

public class HjClassFactoryTest {

	@Test
	public void assignableThroughSuperclassesAndTheirInterfaces() {
		SootTestSupport.reset("java.util.ArrayList", "hj.runtime.wsh.blocking.BlockingActivity");
		SootClass arrayList = Scene.v().getSootClass("java.util.ArrayList");
		SootClass collection = Scene.v().getSootClass("java.util.Collection");
		assertTrue(HjClassFactory.isAssignableFrom(arrayList, arrayList));
		assertTrue(HjClassFactory.isAssignableFrom(Scene.v().getSootClass("java.util.List"), arrayList));
		// Collection is listed on AbstractCollection, two superclasses up
		assertTrue(HjClassFactory.isAssignableFrom(collection, arrayList));
		// The runtime activity type must be assignable to the API activity type; reset loaded
		// BlockingActivity for this.
		assertTrue(HjClassFactory.isAssignableFrom(HjClassFactory.hjWshApiActivity(), HjClassFactory.hjWshActivity()));
		assertFalse(HjClassFactory.isAssignableFrom(arrayList, collection));
		// A null on either side must give false rather than throw.
		assertFalse(HjClassFactory.isAssignableFrom(null, arrayList) || HjClassFactory.isAssignableFrom(arrayList, null));
	}
}
