// Stands in for the Polyglot framework: a reference type with supertypes and methods.
package polyglot.types;

import java.util.List;

public interface ObjectType extends Type {
    /** The superclass (Object for an interface), or null for Object. */
    Type superClass();
    List<Type> interfaces();
    /** The methods declared in this type, not inherited ones. */
    List<MethodInstance> methods();
}
