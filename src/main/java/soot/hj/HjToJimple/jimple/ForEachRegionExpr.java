/*
 * A region entry that carries a list of locals, a LoopDomain and lists of phasers and places.
 * Locals, phasers and places each have set, get, add and bulk-add calls. Phasers and places also
 * have remove and membership tests. The domain is a single object, set and read whole, despite the
 * plural in its accessor names.
 */
package soot.hj.HjToJimple.jimple;

import java.util.List;

import soot.Local;
import soot.hj.HjToJimple.util.LoopDomain;
import soot.hj.HjToJimple.util.Phaser;
import soot.hj.HjToJimple.util.Place;
import soot.util.Switch;

public interface ForEachRegionExpr extends RegionEntry{
	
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
}
