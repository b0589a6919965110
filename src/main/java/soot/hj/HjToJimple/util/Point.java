/*
 * Declares a point in one of two forms: a single Local, or a list of index values each held in an
 * HjValueBox. It also offers copies of the indices and their types, a rank, and a flag for
 * all-primitive indices.
 */
package soot.hj.HjToJimple.util;

import java.util.List;

import soot.Local;
import soot.Type;
import soot.UnitPrinter;
import soot.Value;

public interface Point extends HjObject {
	public Local getPointLocal();

	public void setPointLocal(Local pointLocal);

	public List<Value> getIndexList();
	public List<HjValueBox> getIndexBoxes();
	public void setIndexList(List<Value> indexList);
	public void setIndexBoxes(List<HjValueBox> indexBoxes);

	public void toString(UnitPrinter up);

	public List<Value> copyIndexList();

	public List<Type> copyIndexTypeList();

	public boolean isPrimitiveIndex();

	public int getRank();
}
