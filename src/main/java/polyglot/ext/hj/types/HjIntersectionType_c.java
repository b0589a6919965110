/*
 * Intersection type adapted to the HJ type interface: it is never a type variable, never safe, has
 * no future form since toFuture returns null, and is neither a complex type nor an array view.
 */
package polyglot.ext.hj.types;

import java.util.List;

import polyglot.ext.jl5.types.IntersectionType_c;
import polyglot.types.Ref;
import polyglot.types.Type;
import polyglot.types.TypeSystem;

public class HjIntersectionType_c extends IntersectionType_c implements HjType {
    public HjIntersectionType_c(TypeSystem ts, List<Ref<? extends Type>> bounds) {
	super(ts, bounds);
    }

    @Override
    public boolean isTypeVariable() {
	return false;
    }

    @Override
    public boolean safe() {
	return false;
    }

    @Override
    public FutureType toFuture() {
	return null;
    }

    @Override
    public boolean isComplex32() {
	return false;
    }

    @Override
    public boolean isComplex64() {
	return false;
    }

    @Override
    public boolean isArrayView() {
        return false;
    }
    
}
