/*
 * Describes a region entry that holds lists of data-driven futures, phasers and places. Phasers
 * and places each have set, get, add, bulk-add, remove and membership calls, while futures have
 * only a setter and getter. A single-place getter and three boolean queries sit beside the lists,
 * and their meaning is left to the implementing class.
 */
package soot.hj.HjToJimple.jimple;

import java.util.List;

import soot.hj.HjToJimple.util.DataDrivenFuture;
import soot.hj.HjToJimple.util.Phaser;
import soot.hj.HjToJimple.util.Place;
import soot.util.Switch;

public interface AsyncRegionExpr extends RegionEntry{

	public void apply(Switch sw);
	
	public List<DataDrivenFuture> getDDFs();
	
	public void setDDFs(List<DataDrivenFuture> d);
	
	public void setPhasers(List<Phaser> phasers);
	public List<Phaser> getPhasers();
	public boolean addPhaser(Phaser phaser);
	public void addPhasers(List<Phaser> phasers);
	public boolean removePhaser(Phaser phaser);
	public boolean hasPhaser(Phaser phaser);
	
	public void setPlaces(List<Place> p);
	public List<Place> getPlaces();
	public Place getPlace();
	public boolean addPlace(Place place);
	public void addPlaces(List<Place> places);
	public boolean removePlace(Place place);
	public boolean hasPlace(Place place);
	
	public boolean isPhased();
	public boolean isDDF();
	public boolean hasDynamicPhaserList();
	
}
