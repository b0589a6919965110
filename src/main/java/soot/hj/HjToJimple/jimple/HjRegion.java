/*
 * Gives region expressions the fixed answers of an invoke that calls nothing: no def boxes, no
 * Switch case, and printing through their own toString.
 */
package soot.hj.HjToJimple.jimple;

import java.util.Collections;
import java.util.List;

import soot.RefType;
import soot.Type;
import soot.UnitPrinter;
import soot.ValueBox;
import soot.jimple.internal.AbstractInvokeExpr;
import soot.util.Switch;

/**
 * Base of the region entries and exits: an invoke expression with no method and no arguments, so a
 * region can stand where Jimple expects an invoke. Regions are equivalent only to themselves.
 */
public abstract class HjRegion extends AbstractInvokeExpr implements Region {

	protected HjRegion() {
		// No method reference and an empty argument array, so the region has no argument values.
		super(null, new ValueBox[0]);
	}

	@Override
	public Type getType() {
		return RefType.v();
	}

	public List getDefBoxes() {
		return Collections.emptyList();
	}

	public void toString(UnitPrinter up) {
		up.literal(toString());
	}

	public void apply(Switch sw) {
	}

	public boolean equivTo(Object o) {
		return this == o;
	}

	/**
	 * Identity hash, matching equivTo's identity test.
	 */
	public int equivHashCode() {
		return System.identityHashCode(this);
	}
}
