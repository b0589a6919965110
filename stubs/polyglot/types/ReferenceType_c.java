// Stands in for the Polyglot framework: the base of the reference types.
package polyglot.types;

import java.util.Collections;
import java.util.List;

/** A reference type that declares no interfaces and no methods unless it overrides them. */
public abstract class ReferenceType_c extends Type_c implements ObjectType {
    protected ReferenceType_c(TypeSystem ts) { super(ts); }

    @Override
    public boolean isReference() { return true; }

    public List<Type> interfaces() { return Collections.emptyList(); }
    public List<MethodInstance> methods() { return Collections.emptyList(); }
}
