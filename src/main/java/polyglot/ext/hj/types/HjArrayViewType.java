/*
 * Object type for an array view, exposing its base type.
 */
package polyglot.ext.hj.types;

import polyglot.types.ObjectType;
import polyglot.types.Type;

public interface HjArrayViewType extends ObjectType, HjType {
	public static final String ARRAY_VIEW_NOTATION = "[.]";
	Type base();
}
