/*
 * A region entry that carries a list of locals, a Dist, an HjArray and a list of phasers. Locals
 * and phasers each have set, get, add and bulk-add calls, and phasers also have remove and
 * membership calls. The Dist and HjArray are single objects, set and read whole, with isDist
 * beside the Dist accessors.
 */
package soot.hj.HjToJimple.jimple;

import java.util.List;

import soot.Local;
import soot.hj.HjToJimple.util.Dist;
import soot.hj.HjToJimple.util.HjArray;
import soot.hj.HjToJimple.util.Phaser;
import soot.hj.HjToJimple.util.Place;
import soot.util.Switch;

public interface AtEachRegionExpr extends RegionEntry{
	public void apply(Switch sw);
	
	public void addLocal(Local local);
	public List<Local> getLocals();
	public void addLocals(List<Local> locals);
	public void setLocals(List<Local> locals);
	
	public boolean isDist();
	
	public void setDist(Dist d);
	public Dist getDist();
	
	public void setHjArray(HjArray array);
	public HjArray getHjArray();
	
	public void setPhasers(List<Phaser> phasers);
	public List<Phaser> getPhasers();
	public boolean addPhaser(Phaser phaser);
	public void addPhasers(List<Phaser> phasers);
	public boolean removePhaser(Phaser phaser);
	public boolean hasPhaser(Phaser phaser);
		
	/**
	 * Places can be added, removed and tested here, but this interface declares no getter or
	 * setter for the place list.
	 */
	public boolean addPlace(Place place);
	public void addPlaces(List<Place> places);
	public boolean removePlace(Place place);
	public boolean hasPlace(Place place);
}
