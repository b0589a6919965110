/*
 * Declares a region held as one Local, with a getter and a setter.
 */
package soot.hj.HjToJimple.util;

import soot.Local;

public interface Region extends HjObject {
	public Local getRegionLocal();

	public void setRegionLocal(Local regionLocal);
}
