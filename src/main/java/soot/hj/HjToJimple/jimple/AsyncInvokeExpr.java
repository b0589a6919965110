/*
 * An InvokeExpr subtype that redeclares getType and apply(Switch).
 */
package soot.hj.HjToJimple.jimple;

import soot.Type;
import soot.jimple.InvokeExpr;
import soot.util.Switch;

public interface AsyncInvokeExpr extends InvokeExpr{
	
	public Type getType();
	
	public void apply(Switch sw);
}
