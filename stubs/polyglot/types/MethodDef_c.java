// Stands in for the Polyglot framework: the definition of a method.
package polyglot.types;

import java.util.List;

import polyglot.util.Position;

/**
 * Unlike Polyglot's MethodDef_c, it holds no throw types or formal names.
 */
public class MethodDef_c implements MethodDef {
    protected final TypeSystem ts;
    protected final Position pos;
    protected final Ref<? extends ObjectType> container;
    protected final Flags flags;
    protected final Ref<? extends Type> returnType;
    protected final Name name;
    protected final List<Ref<? extends Type>> formalTypes;

    public MethodDef_c(TypeSystem ts, Position pos, Ref<? extends ObjectType> container, Flags flags,
            Ref<? extends Type> returnType, Name name, List<Ref<? extends Type>> formalTypes) {
        this.ts = ts;
        this.pos = pos;
        this.container = container;
        this.flags = flags;
        this.returnType = returnType;
        this.name = name;
        this.formalTypes = formalTypes;
    }

    public Name name() { return name; }
    public Flags flags() { return flags; }
    public Ref<? extends ObjectType> container() { return container; }
    public Ref<? extends Type> returnType() { return returnType; }
    public List<Ref<? extends Type>> formalTypes() { return formalTypes; }
    /**
     * Makes a new instance on each call, where Polyglot's MethodDef_c caches one.
     */
    public MethodInstance asInstance() { return new MethodInstance_c(ts, pos, Types.ref(this)); }
}
