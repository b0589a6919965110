/*
 * Maps an element type to the name of the runtime array-view class for it.
 */
package soot.hj.HjToJimple.jimple.utils;

import soot.PrimType;
import soot.RefType;
import soot.Type;

public class ArrayViewUtils {

	/**
	 * The runtime class that implements an array view over elements of the given type: one class
	 * per primitive element type (hj.lang.IntArrayView for int), and hj.lang.ObjectArrayView for
	 * references.
	 */
	public static Type getHjArrayViewType(Type elementType) {
		// Any non-primitive element type, array types included, maps to ObjectArrayView.
		String kind = "Object";
		if (elementType instanceof PrimType) {
			String name = elementType.toString();
			// Capitalizes the primitive's name: double gives Double, hence
			// hj.lang.DoubleArrayView.
			kind = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		}
		return RefType.v("hj.lang." + kind + "ArrayView");
	}
}
