/*
 * Marker type for class members of the extended language; it adds no methods.
 */
package polyglot.ext.jl5.ast;

import polyglot.ast.ClassMember;

public interface JL5ClassMember extends ClassMember {
}
