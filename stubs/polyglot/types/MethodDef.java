// Stands in for the Polyglot framework: the definition of a method.
package polyglot.types;

import java.util.List;

public interface MethodDef extends CodeDef {
    Name name();
    Flags flags();
    Ref<? extends ObjectType> container();
    Ref<? extends Type> returnType();
    List<Ref<? extends Type>> formalTypes();
    MethodInstance asInstance();
}
