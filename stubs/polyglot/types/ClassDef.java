// Stands in for the Polyglot framework: the definition of a class.
package polyglot.types;

import java.util.ArrayList;
import java.util.List;

public class ClassDef {
    protected final String fullName;
    protected final Flags flags;
    protected final Ref<? extends Type> superType;
    protected final List<Ref<? extends Type>> interfaces;
    protected final List<MethodDef> methods = new ArrayList<>();

    /** superType is null for Object alone; an interface has Object, as in a class file. */
    public ClassDef(String fullName, Flags flags, Ref<? extends Type> superType, List<Ref<? extends Type>> interfaces) {
        this.fullName = fullName;
        this.flags = flags;
        this.superType = superType;
        this.interfaces = interfaces;
    }

    public Name name() { return Name.make(fullName.substring(fullName.lastIndexOf('.') + 1)); }
    public String fullName() { return fullName; }
    public Flags flags() { return flags; }
    public Ref<? extends Type> superType() { return superType; }
    public List<Ref<? extends Type>> interfaces() { return interfaces; }
    public List<MethodDef> methods() { return methods; }
    public void addMethod(MethodDef m) { methods.add(m); }
}
