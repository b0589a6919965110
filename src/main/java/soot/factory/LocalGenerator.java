/*
 * Creates new Soot locals of a given type, optionally with a chosen name.
 */
package soot.factory;

import soot.Local;
import soot.Type;

public interface LocalGenerator {
	public Local generateLocal(Type t);
	public Local generateLocal(String name, Type t);
}
