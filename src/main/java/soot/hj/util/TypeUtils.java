/*
 * Singleton helper holding a test for synthetic methods.
 */
package soot.hj.util;

import soot.Modifier;
import soot.SootMethod;
import soot.tagkit.SyntheticTag;

public class TypeUtils {

	private static TypeUtils typeUtils = new TypeUtils();

	public static TypeUtils v() {
		return typeUtils;
	}

	/**
	 * A method is synthetic when it carries a SyntheticTag, as the generated accessors do, or the
	 * synthetic modifier.
	 */
	public boolean isSynthetic(SootMethod method) {
		// Either the tag or the modifier bit alone is enough to count the method as synthetic.
		return method.hasTag(SyntheticTag.NAME) || (method.getModifiers() & Modifier.SYNTHETIC) != 0;
	}
}
