/*
 * A region entry that pairs a defined value with a used value, each held in its own HjValueBox.
 * getDefBoxes hands back the left box and getUseBoxes the right one, so analyses see the left as
 * written and the right as read. Subclasses supply only a kind name, which toString and entryType
 * build on; kind real over value x prints real(x).
 */
package soot.hj.HjToJimple.jimple;

import java.util.Collections;
import java.util.List;

import soot.RefType;
import soot.Type;
import soot.Value;
import soot.hj.HjToJimple.util.HjValueBox;
import soot.util.Switch;

public abstract class ComplexAccessorExpr extends HjRegionEntry {
	protected HjValueBox leftValBox, rightValBox;
	
	public ComplexAccessorExpr(Value leftLocal, Value rightLocal){
		leftValBox = new HjValueBox(leftLocal);
		rightValBox = new HjValueBox(rightLocal);
	}
	
	public Value getLeftLocal(){
		return leftValBox.getValue();
	}
	
	public Value getRightLocal(){
		return rightValBox.getValue();
	}
	
	public List getUseBoxes(){
		return Collections.singletonList(rightValBox);
	}
	
	@Override
	public List getDefBoxes(){
		return Collections.singletonList(leftValBox);
	}
	
	@Override
	public Type getType() {
		return RefType.v();
	}
	
	@Override
	public void apply(Switch sw){
		
	}
	
	public abstract String getKind();
	
	@Override
	public String toString(){
		return getKind() + "(" + rightValBox.getValue() + ")";
	}

	public String entryType() {
		return "complex " + getKind() + " ";
	}

}
