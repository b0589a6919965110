/*
 * Method definition that stands for an async body and records whether the async returns a value;
 * its instance view is an AsyncInstance.
 */
package polyglot.ext.hj.types;

import java.util.List;

import polyglot.types.Flags;
import polyglot.types.MethodDef_c;
import polyglot.types.Name;
import polyglot.types.ObjectType;
import polyglot.types.Ref;
import polyglot.types.Type;
import polyglot.types.TypeSystem;
import polyglot.types.Types;
import polyglot.util.Position;

public class AsyncDef_c extends MethodDef_c implements AsyncDef {
	/**
	 * Fixed at construction and only read back through isAsyncWithReturn.
	 */
	protected final boolean withReturn;

	public AsyncDef_c(TypeSystem ts, Position pos, Ref<? extends ObjectType> container, Flags flags,
			Ref<? extends Type> returnType, Name name, List<Ref<? extends Type>> formalTypes, boolean withReturn) {
		super(ts, pos, container, flags, returnType, name, formalTypes);
		this.withReturn = withReturn;
	}

	public boolean isAsyncWithReturn() {
		return withReturn;
	}

	@Override
	public AsyncInstance asInstance() {
		// Builds a new AsyncInstance_c on every call, referring back to this definition.
		return new AsyncInstance_c(ts, pos, Types.ref(this));
	}
}
