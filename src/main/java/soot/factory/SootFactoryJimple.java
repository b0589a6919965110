/*
 * Default ISootFactory backed by Soot's global singleton holder G.v(). Getters for the scene, pack
 * manager, resolvers, Main, Jimple and the toolkits return the instances G.v() holds, so every
 * caller shares them, and they change only when G is reset. The local generator, type mapper,
 * body-builder factory and method sources are built fresh on every call. The two extension hooks
 * yield null.
 */
package soot.factory;

import java.util.List;

import polyglot.ast.Block;
import polyglot.ast.Formal;

import soot.Body;
import soot.G;
import soot.Main;
import soot.PackManager;
import soot.Scene;
import soot.SootResolver;
import soot.SourceLocator;
import soot.javaToJimple.AbstractJBBFactory;
import soot.javaToJimple.AnonClassInitMethodSource;
import soot.javaToJimple.AnonInitBodyBuilder;
import soot.javaToJimple.InitialResolver;
import soot.javaToJimple.JimpleBodyBuilderFactory;
import soot.javaToJimple.JimpleLocalGenerator;
import soot.javaToJimple.PolyglotMethodSource;
import soot.jimple.Jimple;
import soot.jimple.toolkits.base.Aggregator;
import soot.jimple.toolkits.callgraph.OnFlyCallGraphBuilderExt;
import soot.jimple.toolkits.scalar.UnreachableCodeEliminator;
import soot.toolkits.graph.UnitGraphExt;

public class SootFactoryJimple implements ISootFactory {

    /**
     * Each call returns a new generator bound to the given body.
     */
    @Override
    public LocalGenerator getLocalGenerator(Body body) {
        return new JimpleLocalGenerator(body);
    }

    /**
     * Returns a new SootType on each call rather than a shared one.
     */
    @Override
    public ISootType getSootType() {
        return new SootType();
    }

    @Override
    public PackManager getPackManager() {
        return G.v().soot_PackManager();
    }

    @Override
    public Scene getScene() {
        return G.v().soot_Scene();
    }

    @Override
    public UnreachableCodeEliminator getUnreachableCodeEliminator() {
        return G.v().soot_jimple_toolkits_scalar_UnreachableCodeEliminator();
    }

    @Override
    public SourceLocator getSourceLocator() {
        return G.v().soot_SourceLocator();
    }

    @Override
    public InitialResolver getInitialResolver() {
        return G.v().soot_javaToJimple_InitialResolver();
    }
    
    @Override
    public Main getMain() {
        return G.v().soot_Main();
    }

    @Override
    public Aggregator getAggregator() {
        return G.v().soot_jimple_toolkits_base_Aggregator();
    }

    @Override
    public Jimple getJimple() {
        return G.v().soot_jimple_Jimple();
    }

    /**
     * Returns a fresh factory on each call, unlike the G-held services above.
     */
    @Override
    public AbstractJBBFactory getJimpleBodyBuilderFactory() {
        return new JimpleBodyBuilderFactory();
    }

    /**
     * Two overloads: this one wraps a body block and its formals, and the other uses the
     * no-argument constructor.
     */
    @Override
    public PolyglotMethodSource newPolyglotMethodSource(Block body, java.util.List<Formal> formals) {
        return new PolyglotMethodSource(body, formals);
    }

    @Override
    public PolyglotMethodSource newPolyglotMethodSource() {
        return new PolyglotMethodSource();
    }

    @Override
    public AnonClassInitMethodSource newAnonClassInitMethodSource() {
        return new AnonClassInitMethodSource();
    }

    @Override
    public AnonInitBodyBuilder newAnonInitBodyBuilder() {
        return new AnonInitBodyBuilder();
    }

	@Override
	public SootResolver getSootResolver() {
		return G.v().soot_SootResolver();
	}
	
	/**
	 * No unit-graph extension is provided; this returns null.
	 */
	@Override
	public UnitGraphExt getUnitGraphExtension() {
	    return null;
	}
	
	/**
	 * Likewise returns null, so no on-the-fly call-graph extension is created.
	 */
	@Override
	public OnFlyCallGraphBuilderExt newOnFlyCallGraphBuilderExt() {
	    return null;
	}

}
