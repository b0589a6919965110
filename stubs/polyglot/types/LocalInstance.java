// Stands in for the Polyglot framework: a local variable.
package polyglot.types;

public class LocalInstance implements VarInstance {
    protected final LocalDef def;

    public LocalInstance(LocalDef def) { this.def = def; }

    public LocalDef def() { return def; }
    public Name name() { return def.name(); }
    public Type type() { return def.type().get(); }
    public Flags flags() { return def.flags(); }
}
