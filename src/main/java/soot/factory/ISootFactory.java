/*
 * Abstract factory for the Soot services and builders used when turning Polyglot syntax trees into
 * Jimple. Each implementation decides whether a getter hands back a shared global instance or a
 * fresh object. The methods named with "new" create method sources and body builders for each use.
 * SootFactory holds the implementation currently in use.
 */
package soot.factory;

import java.util.List;

import polyglot.ast.Block;
import polyglot.ast.Formal;

import soot.Body;
import soot.Main;
import soot.PackManager;
import soot.Scene;
import soot.SootResolver;
import soot.SourceLocator;
import soot.javaToJimple.AbstractJBBFactory;
import soot.javaToJimple.AnonClassInitMethodSource;
import soot.javaToJimple.AnonInitBodyBuilder;
import soot.javaToJimple.InitialResolver;
import soot.javaToJimple.PolyglotMethodSource;
import soot.jimple.Jimple;
import soot.jimple.toolkits.base.Aggregator;
import soot.jimple.toolkits.callgraph.OnFlyCallGraphBuilderExt;
import soot.jimple.toolkits.scalar.UnreachableCodeEliminator;
import soot.toolkits.graph.UnitGraphExt;

public interface ISootFactory {
     public LocalGenerator getLocalGenerator(Body body);
     public ISootType getSootType();
     public PackManager getPackManager();
     public Scene getScene();
     public UnreachableCodeEliminator getUnreachableCodeEliminator();
     public Aggregator getAggregator();
     public SourceLocator getSourceLocator();
     public InitialResolver getInitialResolver();
     public Main getMain();
     public Jimple getJimple();
     public AbstractJBBFactory getJimpleBodyBuilderFactory();
     
     /**
      * Wraps a Polyglot method body and its formal parameters as the source from which a Soot
      * method body is built.
      */
     public PolyglotMethodSource newPolyglotMethodSource(Block body, java.util.List<Formal> formals);
     public PolyglotMethodSource newPolyglotMethodSource();
     public AnonClassInitMethodSource newAnonClassInitMethodSource();
     public AnonInitBodyBuilder newAnonInitBodyBuilder();
     public SootResolver getSootResolver();
     
     /**
      * Optional extension hooks; an implementation may return null for them.
      */
     public UnitGraphExt getUnitGraphExtension();
     public OnFlyCallGraphBuilderExt newOnFlyCallGraphBuilderExt();
 }
