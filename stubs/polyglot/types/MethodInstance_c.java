// Stands in for the Polyglot framework: a method as a member of a type.
package polyglot.types;

import java.util.List;

import polyglot.util.Position;

/** Reads everything from its definition. */
public class MethodInstance_c implements MethodInstance {
    protected final Ref<? extends MethodDef> def;

    /**
     * Drops ts and pos, unlike Polyglot's, which keeps both.
     */
    public MethodInstance_c(TypeSystem ts, Position pos, Ref<? extends MethodDef> def) { this.def = def; }

    public MethodDef def() { return def.get(); }
    public Name name() { return def().name(); }
    public ObjectType container() { return def().container().get(); }
    public Type returnType() { return def().returnType().get(); }
    public List<Type> formalTypes() { return Types.get(def().formalTypes()); }
}
