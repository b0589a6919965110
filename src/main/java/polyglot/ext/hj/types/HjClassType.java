/*
 * Class-type interface that joins the framework's ClassType with HjType's queries and HJ's own
 * parameter accessors.
 */
package polyglot.ext.hj.types;

import polyglot.types.ClassType;
import polyglot.types.Ref;
import polyglot.types.Type;

public interface HjClassType extends ClassType, HjType {
	/**
	 * Whether the class stands under Object rather than under HjObject.
	 */
	boolean isJavaType();

	/**
	 * The old hj parameterization, which the class types no longer support.
	 */
	Type makeParameterizedVariant(Ref<? extends Type> type);
	boolean isParameterized();
	Type typeParameter();
	void setParameterRefType(Ref<? extends Type> type);
}
