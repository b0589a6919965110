/*
 * Method definition for an async body, flagging whether it returns a value.
 */
package polyglot.ext.hj.types;

import polyglot.types.MethodDef;

public interface AsyncDef extends MethodDef {
    boolean isAsyncWithReturn();
    AsyncInstance asInstance();
}
