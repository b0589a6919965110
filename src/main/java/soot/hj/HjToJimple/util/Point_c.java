/*
 * Implements Point in two forms: a point Local kept by the HjObject_c base, or index values each
 * wrapped in their own HjValueBox. setIndexList rebuilds the boxes and records whether every index
 * has a primitive type. getIndexList, copyIndexList and copyIndexTypeList build fresh lists from
 * the boxes on each call. getUseBoxes exposes both kinds of box, so a caller can read or replace
 * the values in place.
 */
package soot.hj.HjToJimple.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import soot.Local;
import soot.Type;
import soot.UnitPrinter;
import soot.Value;
import soot.factory.SootType;
import soot.jimple.Jimple;

public class Point_c extends HjObject_c implements Point {
	/** Dynamic point index boxes. */
	protected List<HjValueBox> indexBoxes;

	/**
	 * True only when every index given to the last setIndexList call has a primitive type, and an
	 * empty list leaves it true. It stays false after the Local or Value constructors and is not
	 * updated by setIndexBoxes.
	 */
	private boolean isPrimitiveIndex;

	public Point_c() {
		super();
	}

	public Point_c(Value pointValue) {
		super(pointValue);
	}

	public Point_c(Local pointLocal) {
		super(pointLocal);
	}

	public Point_c(List<Value> indexList) {
		setIndexList(indexList);
	}

	public Local getPointLocal() {
		return (Local) this.getLocalValue();
	}

	public void setPointLocal(Local pointLocal) {
		this.setLocalValue(pointLocal);
	}

	/**
	 * The local box, if present, comes before the index boxes.
	 */
	public List getUseBoxes() {
		ArrayList useBoxesList = new ArrayList();
		if (this.getLocalValueBox() != null)
			useBoxesList.add(this.getLocalValueBox());
		useBoxesList.addAll(this.getIndexBoxes());
		return useBoxesList;
	}

	public List<Value> getIndexList() {
		ArrayList indexValueList = new ArrayList();
		for (Iterator<HjValueBox> indexBoxIter = this.getIndexBoxes().iterator(); indexBoxIter.hasNext();) {
			indexValueList.add(indexBoxIter.next().getValue());
		}
		return indexValueList;
	}

	public void setIndexList(List<Value> indexList) {
		// The existing list is cleared and refilled rather than replaced, so a list passed earlier
		// to setIndexBoxes changes in place.
		if (this.indexBoxes == null)
			this.indexBoxes = new ArrayList<>();
		else
			this.indexBoxes.clear();
		this.isPrimitiveIndex = true;
		for (Iterator<Value> indexIter = indexList.iterator(); indexIter.hasNext();) {
			Value index = indexIter.next();
			// Example: indices of type int and long keep the flag true, while one reference-typed
			// index makes it false for the whole point.
			this.isPrimitiveIndex &= SootType.v().isPrimitive(index.getType());
			this.indexBoxes.add(new HjValueBox(index));
		}
	}

	public List<HjValueBox> getIndexBoxes() {
		// A point with no boxes gets an empty immutable list, so getUseBoxes, getIndexList and the
		// copy methods also work on a Local-only point.
		if (this.indexBoxes != null)
			return this.indexBoxes;
		else
			return Collections.emptyList();
	}

	public void setIndexBoxes(List<HjValueBox> indexBoxList) {
		this.indexBoxes = indexBoxList;
	}

	public HjObject clone() {
		// A point with a Local clones by that Local alone and drops any index boxes. Otherwise
		// each index goes through Jimple's cloneIfNecessary.
		if (this.getLocalValue() != null)
			return new Point_c(this.getLocalValue());
		return new Point_c(cloneIndexList());
	}

	public String toString() {
		// The index form prints each value followed by a space after one leading space. For
		// example, indices i and j print as " i j ".
		if (this.indexBoxes == null)
			return "Point: " + this.getPointLocal();
		else {
			String str = " ";
			for (Iterator<HjValueBox> indexIter = this.indexBoxes.iterator(); indexIter.hasNext();)
				str += indexIter.next().getValue() + " ";
			return str;
		}
	}

	public void toString(UnitPrinter up) {
		if (this.indexBoxes == null)
			up.literal("Point: " + this.getPointLocal());
		else {
			String str = " ";
			for (Iterator<HjValueBox> indexIter = this.indexBoxes.iterator(); indexIter.hasNext();)
				str += indexIter.next().getValue() + " ";
			up.literal(str);
		}
	}

	private List<Value> cloneIndexList() {
		List<Value> copy = new ArrayList<>();
		for (Iterator<Value> indexIter = this.getIndexList().iterator(); indexIter.hasNext();) {
			Value indexVal = indexIter.next();
			copy.add(Jimple.v().cloneIfNecessary(indexVal));
		}
		return copy;
	}

	/**
	 * Shallow copy: the new list holds the same Value objects, unlike cloneIndexList.
	 */
	public List<Value> copyIndexList() {
		ArrayList<Value> copy = new ArrayList<>();
		for (Iterator<Value> indexIter = this.getIndexList().iterator(); indexIter.hasNext();) {
			Value indexVal = indexIter.next();
			copy.add(indexVal);
		}
		return copy;
	}

	public List<Type> copyIndexTypeList() {
		ArrayList<Type> copy = new ArrayList<>();
		for (Iterator<Value> indexIter = this.getIndexList().iterator(); indexIter.hasNext();) {
			Value indexVal = indexIter.next();
			copy.add(indexVal.getType());
		}
		return copy;
	}

	@Override
	public boolean isPrimitiveIndex() {
		return this.isPrimitiveIndex;
	}

	@Override
	public int getRank() {
		// Counts the index boxes, so this needs the index form. A point that never had index boxes
		// set has a null list here and throws NullPointerException.
		return this.indexBoxes.size();
	}
}
