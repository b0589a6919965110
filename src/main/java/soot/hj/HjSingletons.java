/*
 * Keeps one instance of each HJ pass or type per Soot G, so objects handed out by the accessors
 * below are shared within a G and dropped with it. v() swaps in a new holder with an empty map
 * whenever G.v() is no longer the G the current holder was made under. Each accessor names its
 * class and constructor, and get builds the object on the first request and returns the cached one
 * afterwards.
 */
package soot.hj;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import soot.G;
import soot.Singletons;
import soot.hj.HjToJimple.graphics.GraphicsInstrumentor;
import soot.hj.HjToJimple.jimple.Complex32Type;
import soot.hj.HjToJimple.jimple.Complex64Type;
import soot.hj.HjToJimple.jimple.FutureType;
import soot.hj.HjToJimple.jimple.HjNextTranslator;
import soot.hj.HjToJimple.jimple.HjRSTTranslator;
import soot.hj.HjToJimple.jimple.HjWSTranslator;
import soot.hj.HjToJimple.jimple.ext.cooperative.HjPausableMethodMarker;

/**
 * Holds the HJ singletons the v() methods return, each created once with a Singletons.Global. The
 * holder belongs to Soot's current G, so G.reset() resets the HJ singletons too.
 */
public class HjSingletons extends Singletons {
	/**
	 * The holder for the latest G that v() has seen; it is read and replaced only under v()'s
	 * class lock.
	 */
	private static HjSingletons instance;
	private final G owner = G.v();
	private final Map<Class<?>, Object> singletons = new HashMap<Class<?>, Object>();

	public static synchronized HjSingletons v() {
		// After G.reset(), G.v() returns a new G, so owner no longer matches and the next call
		// starts a fresh holder, leaving behind every object the old one cached.
		if (instance == null || instance.owner != G.v()) {
			instance = new HjSingletons();
		}
		return instance;
	}

	/**
	 * computeIfAbsent runs create only when c has no entry yet, and the instance lock keeps two
	 * threads from building the same class twice; c.cast fails if a stored object is not of class
	 * c.
	 */
	private synchronized <T> T get(Class<T> c, Function<Global, T> create) {
		return c.cast(singletons.computeIfAbsent(c, k -> create.apply(g)));
	}

	public Complex32Type soot_hj_HjToJimple_jimple_Complex32Type() {
		return get(Complex32Type.class, Complex32Type::new);
	}

	public Complex64Type soot_hj_HjToJimple_jimple_Complex64Type() {
		return get(Complex64Type.class, Complex64Type::new);
	}

	public FutureType soot_hj_HjToJimple_jimple_FutureType() {
		return get(FutureType.class, FutureType::new);
	}

	public HjNextTranslator soot_hj_HjToJimple_jimple_HjNextTranslator() {
		return get(HjNextTranslator.class, HjNextTranslator::new);
	}

	public HjRSTTranslator soot_hj_HjToJimple_jimple_HjRSTTranslator() {
		return get(HjRSTTranslator.class, HjRSTTranslator::new);
	}

	public HjWSTranslator soot_hj_HjToJimple_jimple_HjWSTranslator() {
		return get(HjWSTranslator.class, HjWSTranslator::new);
	}

	public GraphicsInstrumentor soot_hj_HjToJimple_graphics_GraphicsInstrumentor() {
		return get(GraphicsInstrumentor.class, GraphicsInstrumentor::new);
	}

	public HjPausableMethodMarker soot_hj_HjToJimple_jimple_ext_cooperative_HjPausableMethodMarker() {
		return get(HjPausableMethodMarker.class, HjPausableMethodMarker::new);
	}
}
