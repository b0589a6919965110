/*
 * A region entry holding a list of places, with set, get, add, bulk-add, remove and membership
 * calls. It also keeps a list of accumulator values that can be added singly or in bulk and read
 * back.
 */
package soot.hj.HjToJimple.jimple;

import java.util.List;

import soot.Value;
import soot.hj.HjToJimple.util.Place;
import soot.util.Switch;

public interface FinishRegionExpr extends RegionEntry{
	
	public void setPlaces(List<Place> p);
	public List<Place> getPlaces();
	public boolean addPlace(Place place);
	public void addPlaces(List<Place> places);
	public boolean removePlace(Place place);
	public boolean hasPlace(Place place);
	
	public void apply(Switch sw);
	
	public void addAccumulator(Value acc);
	public void addAccumulators(List<Value> accs);
	public List<Value> getAccumulators();
	
}
