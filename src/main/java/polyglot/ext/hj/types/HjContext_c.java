/*
 * Scoping context that tags pushed frames with an HJ kind (forall, foreach, async, async with
 * return, when) and answers the in-construct queries from that tag. push clears the kind on every
 * new frame, and only the push helpers that set it afterwards mark a scope; a frame without a kind
 * reports itself as an inner class. Local-name lookup walks outward through outer contexts, and a
 * name declared outside the nearest async, forall or foreach frame is not counted as local inside
 * it. The four mode flags are only ever set to true in this class.
 */
package polyglot.ext.hj.types;

import java.util.Collection;

import polyglot.ext.jl5.types.JL5Context_c;
import polyglot.main.Report;
import polyglot.types.ClassType;
import polyglot.types.CodeDef;
import polyglot.types.Context;
import polyglot.types.Context_c;
import polyglot.types.ImportTable;
import polyglot.types.Name;
import polyglot.types.TypeSystem;
import polyglot.util.CollectionUtil;

public class HjContext_c extends JL5Context_c implements HjContext {

	public static final Kind FORALL = new Kind("forall");
	public static final Kind FOREACH = new Kind("foreach");
	public static final Kind ASYNC = new Kind("async");
	public static final Kind ASYNC_WITH_RETURN = new Kind("async<T>");
	public static final Kind WHEN = new Kind("when");

	public HjContext_c(TypeSystem ts) {
		super(ts);
	}

	@Override
	public String getKind() {
		// A null kind marks an untagged frame, which is reported as an inner class.
		if (hjKind == null)
			return "inner class";

		return hjKind.toString();
	}

	@Override
	public boolean inInnerClass() {
		return hjKind == null;
	}

	@Override
	public boolean inAsync() {
		return hjKind != null && (hjKind == ASYNC || hjKind == ASYNC_WITH_RETURN);
	}

	@Override
	public boolean inAsyncWithReturn() {
		return hjKind != null && hjKind == ASYNC_WITH_RETURN;
	}

	@Override
	public boolean inWhen() {
		return hjKind != null && hjKind == WHEN;
	}

	@Override
	public boolean inForEach() {
		return hjKind != null && hjKind == FOREACH;
	}

	@Override
	public boolean inForAll() {
		return hjKind != null && hjKind == FORALL;
	}
	
	@Override
	public boolean inSafeCode() {
		return inSafeCode;
	}

	@Override
	public boolean inSequentialCode() {
		return inSequentialCode;
	}
	
	@Override
	public boolean inNonBlockingCode() {
		return inNonBlockingCode;
	}

	@Override
	public boolean inLocalCode() {
		return inLocalCode;
	}

	@Override
	public void setSafeCode() {
		inSafeCode = true;
	}

	@Override
	public void setSequentialCode() {
		inSequentialCode = true;
	}

	@Override
	public void setNonBlockingCode() {
		inNonBlockingCode = true;
	}

	@Override
	public void setLocalCode() {
		inLocalCode = true;
	}

	@Override
	protected Context_c push() {
		HjContext_c v = (HjContext_c) super.push();

		// Clearing the kind here keeps a tag from being inherited by child frames; each push
		// helper sets the kind on the fresh frame only after this runs.
		v.hjKind = null;

		return v;
	}

	/**
	 * True only on the exact frame tagged async, async with return, forall or foreach, not on
	 * blocks nested inside it.
	 */
	private boolean checkLocal() {
		return inAsync() || inForAll() || inForEach();
	}

	private static final Collection TOPICS = CollectionUtil
			.list("types", "context");

	@Override
	public boolean isLocalToClass(Name name) {
		return isLocalToClassInternal(name);
	}

	@Override
	public boolean isLocal(Name name) {
		return isLocalInternal(name);
	}

	/**
	 * Stops at the first class frame; a name declared in any block, code or tagged frame before
	 * reaching it counts as local to the class, and unlike isLocal the tagged frames do not hide
	 * names from outer frames.
	 */
	private boolean isLocalToClassInternal(Name name) {

		if (isClass()) {
			return false;
		}

		if ((isBlock() || isCode() || checkLocal())
				&& (findVariableInThisScope(name) != null || findInThisScope(ts
						.TypeMatcher(name)) != null)) {
			return true;
		}

		if (outer == null) {
			return false;
		}

		return ((HjContext) outer).isLocalToClass(name);
	}

	private boolean isLocalInternal(Name name) {
		if (name.equals(Name.make(""))) {
			return false;
		}
		if (isClass()) {
			return false;
		}
		if ((isBlock() || isCode())
				&& (findVariableInThisScope(name) != null || findInThisScope(ts
						.TypeMatcher(name)) != null)) {
			return true;
		}

		if (outer == null) {
			return false;
		}

		// Example: x is declared in a method body and read inside an async; the async frame does
		// not declare x, gets true from the method frame, but returns false because it is tagged,
		// so blocks inside the async also see x as non-local.
		boolean outerRes = outer.isLocal(name);
		if (checkLocal() && outerRes) {
			return false;
		}

		return outerRes;
	}

	@Override
	public ClassType type() {
		return this.type;
	}

	@Override
	public Context pushSource(ImportTable it) {
		return super.pushSource(it);
	}

	@Override
	public HjContext pushWhenBlock() {
		HjContext_c c = (HjContext_c) pushBlock();
		c.hjKind = WHEN;
		return c;
	}

	@Override
	public HjContext pushIsolatedBlock() {
		// No kind is set here, unlike pushWhenBlock.
		return (HjContext) super.pushBlock();
	}

	@Override
	public Context pushAsync(CodeDef asyncCodeInstance, boolean withReturn) {
		if (Report.should_report(TOPICS, 4))
			Report.report(4, "push async");
		// Async bodies push a code frame with their own code def, whereas when, forall and foreach
		// push block frames.
		HjContext_c c = (HjContext_c) pushCode(asyncCodeInstance);
		if (withReturn) {
			c.hjKind = ASYNC_WITH_RETURN;
		} else {
			c.hjKind = ASYNC;
		}
		return c;
	}

	@Override
	public Context pushForAll() {
		HjContext_c c = (HjContext_c) pushBlock();
		c.hjKind = FORALL;
		return c;
	}

	@Override
	public Context pushForEach() {
		HjContext_c c = (HjContext_c) pushBlock();
		c.hjKind = FOREACH;
		return c;
	}

	@Override
	public String toString() {
		return "(" + kind.toString() + " " + mapsToString() + " " + outer + ")";
	}
	
	protected boolean inSafeCode;

	protected boolean inSequentialCode;
	
	protected boolean inNonBlockingCode;

	protected boolean inLocalCode;

	protected Kind hjKind;

	/**
	 * Static counter shared by all contexts and never reset here, so successive calls give
	 * hj$__var0, hj$__var1, and so on across every context.
	 */
	protected static int varCount = 0;

	@Override
	public Name getNewVarName() {
		return Name.make("hj$__var" + varCount++);
	}

}
