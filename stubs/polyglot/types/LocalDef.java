// Stands in for the Polyglot framework: the definition of a local variable.
package polyglot.types;

public class LocalDef {
    protected final Flags flags;
    protected final Ref<? extends Type> type;
    protected final Name name;

    public LocalDef(Flags flags, Ref<? extends Type> type, Name name) {
        this.flags = flags;
        this.type = type;
        this.name = name;
    }

    public Flags flags() { return flags; }
    public Ref<? extends Type> type() { return type; }
    public Name name() { return name; }
    public LocalInstance asInstance() { return new LocalInstance(this); }
}
