/*
 * Checks that SootFactory keeps the first factory passed to instantiate until reset, and that v()
 * makes a fresh SootFactoryJimple when none is installed.
 */
package soot.factory;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class SootFactoryTest {

	@After
	public void tearDown() {
		// Clears the static factory so that the next test starts with none installed.
		SootFactory.reset();
	}

	@Test
	public void installedFactoryStaysUntilReset() {
		SootFactory.reset();
		ISootFactory installed = new SootFactoryJimple();
		SootFactory.instantiate(installed);
		SootFactory.instantiate(new SootFactoryJimple());
		assertSame(installed, SootFactory.v());

		SootFactory.reset();
		ISootFactory made = SootFactory.v();
		assertTrue(made instanceof SootFactoryJimple);
		assertNotSame(installed, made);
		// Once v() has made a factory, instantiate no longer replaces it.
		SootFactory.instantiate(installed);
		assertSame(made, SootFactory.v());
	}
}
