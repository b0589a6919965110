/*
 * A region entry with the same locals, LoopDomain, phaser and place accessors as the for-each
 * region. It adds control-flow statements: one entry Stmt, lists of exit and back-edge Stmts, and
 * a branch flag.
 */
package soot.hj.HjToJimple.jimple;

import java.util.List;

import soot.Local;
import soot.hj.HjToJimple.util.LoopDomain;
import soot.hj.HjToJimple.util.Phaser;
import soot.hj.HjToJimple.util.Place;
import soot.jimple.Stmt;
import soot.util.Switch;

public interface ForLoopRegionExpr extends RegionEntry{
	
	public void apply(Switch sw);
	
	public void addLocal(Local local);
	public List<Local> getLocals();
	public void addLocals(List<Local> locals);
	public void setLocals(List<Local> locals);
	
	public void setDomains(LoopDomain domains);
	public LoopDomain getDomains();
	
	public void setPhasers(List<Phaser> phasers);
	public List<Phaser> getPhasers();
	public boolean addPhaser(Phaser phaser);
	public void addPhasers(List<Phaser> phasers);
	public boolean removePhaser(Phaser phaser);
	public boolean hasPhaser(Phaser phaser);
	
	public void setPlaces(List<Place> p);
	public List<Place> getPlaces();
	public boolean addPlace(Place place);
	public void addPlaces(List<Place> places);
	public boolean removePlace(Place place);
	public boolean hasPlace(Place place);
	
	/**
	 * The entry is a single Stmt, while exits and back edges are lists that can be grown one at a
	 * time or replaced whole.
	 */
	public Stmt getLoopEntry();
	public void setLoopEntry(Stmt unit);
	
	public List<Stmt> getLoopExits();
	public void addLoopExit(Stmt unit);
	public void setLoopExits(List<Stmt> units);
	
	public List<Stmt> getBackEdges();
	public void addBackEdge(Stmt unit);
	public void setBackEdges(List<Stmt> units);
	
	/**
	 * The name hasBranch is overloaded: the no-argument form returns a boolean, while the
	 * one-argument form takes a boolean and returns nothing.
	 */
	public boolean hasBranch();
	public void hasBranch(boolean b);
}
