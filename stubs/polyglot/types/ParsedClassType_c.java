// Stands in for the Polyglot framework: the class type of a class definition.
package polyglot.types;

import java.util.List;
import java.util.stream.Collectors;

/** Reads everything from its definition. */
public class ParsedClassType_c extends ReferenceType_c implements ClassType {
    protected final Ref<ClassDef> def;

    public ParsedClassType_c(TypeSystem ts, Ref<ClassDef> def) {
        super(ts);
        this.def = def;
    }

    public ClassDef def() { return def.get(); }
    public Name name() { return def().name(); }
    public String fullName() { return def().fullName(); }
    public Flags flags() { return def().flags(); }

    public Type superClass() { return def().superType() == null ? null : def().superType().get(); }

    @Override
    public List<Type> interfaces() { return Types.get(def().interfaces()); }

    @Override
    public List<MethodInstance> methods() {
        // Each call gives fresh method instances, because MethodDef_c.asInstance here does not
        // cache them.
        return def().methods().stream().map(MethodDef::asInstance).collect(Collectors.toList());
    }

    @Override
    public boolean isClass() { return true; }

    @Override
    public ClassType toClass() { return this; }

    @Override
    public String toString() { return fullName(); }
}
