/*
 * Marker for HJ class types used without type arguments.
 */
package polyglot.ext.hj.types;

public interface HjRawType extends HjClassType {
}
