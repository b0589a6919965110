/*
 * Method instance for an async, typed over AsyncDef; it reads the return flag from its definition
 * and never reports itself as generic.
 */
package polyglot.ext.hj.types;

import polyglot.ext.jl5.types.JL5MethodInstance_c;
import polyglot.types.Ref;
import polyglot.types.TypeSystem;
import polyglot.util.Position;

public class AsyncInstance_c extends JL5MethodInstance_c implements
		AsyncInstance {
	public AsyncInstance_c(TypeSystem ts, Position pos, Ref<? extends AsyncDef> def) {
		super(ts, pos, def);
	}
	
	@Override
	public AsyncDef def() {
	    // The constructor only accepts refs to AsyncDef, so this cast holds.
	    return (AsyncDef) super.def();
	}
	@Override
	public boolean isAsyncWithReturn() {
		return def().isAsyncWithReturn();
	}
	
	@Override
	public boolean isGeneric() {
	    return false;
	}
}
