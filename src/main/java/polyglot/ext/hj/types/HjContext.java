/*
 * Contract for scopes during HJ type checking. Besides the framework's lookups, a context names
 * the construct that opened it and answers whether it is inside async, when, foreach and similar
 * constructs. It also carries code-property marks that the set methods turn on, and it pushes
 * child contexts for when, isolated, async, forall and foreach blocks.
 */
package polyglot.ext.hj.types;

import polyglot.types.ClassType;
import polyglot.types.CodeDef;
import polyglot.types.Context;
import polyglot.types.Name;

/**
 * Context that knows which HJ construct opened it.
 */
public interface HjContext extends Context {
	String getKind();
	boolean inInnerClass();
	boolean inAsync();
	boolean inAsyncWithReturn();
	boolean inWhen();
	boolean inForEach();
	boolean inForAll();

	boolean inSafeCode();
	boolean inSequentialCode();
	boolean inNonBlockingCode();
	boolean inLocalCode();
	void setSafeCode();
	void setSequentialCode();
	void setNonBlockingCode();
	void setLocalCode();

	/**
	 * Whether the name is a variable or type of the code in the current class.
	 */
	boolean isLocalToClass(Name name);

	/**
	 * The current class.
	 */
	ClassType type();

	HjContext pushWhenBlock();
	HjContext pushIsolatedBlock();
	Context pushAsync(CodeDef asyncCodeInstance, boolean withReturn);
	Context pushForAll();
	Context pushForEach();

	/**
	 * A fresh name for a generated variable.
	 */
	Name getNewVarName();
}
