/*
 * Method-instance view of an async body, typed to its AsyncDef.
 */
package polyglot.ext.hj.types;

import polyglot.types.MethodInstance;

/**
 * An async body as a method.
 */
public interface AsyncInstance extends MethodInstance {
	AsyncDef def();
	boolean isAsyncWithReturn();
}
