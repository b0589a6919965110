// Stands in for the Polyglot framework: a method as a member of a type.
package polyglot.types;

import java.util.List;

public interface MethodInstance {
    MethodDef def();
    Name name();
    ObjectType container();
    Type returnType();
    List<Type> formalTypes();
}
