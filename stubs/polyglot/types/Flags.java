// Stands in for the Polyglot framework: modifiers of classes, methods and variables.
package polyglot.types;

import java.lang.reflect.Modifier;

/** A set of modifiers, kept as the bits of java.lang.reflect.Modifier. */
public class Flags {
    public static final Flags NONE = new Flags(0);
    public static final Flags PUBLIC = new Flags(Modifier.PUBLIC);
    public static final Flags PRIVATE = new Flags(Modifier.PRIVATE);
    public static final Flags PROTECTED = new Flags(Modifier.PROTECTED);
    public static final Flags STATIC = new Flags(Modifier.STATIC);
    public static final Flags FINAL = new Flags(Modifier.FINAL);
    public static final Flags ABSTRACT = new Flags(Modifier.ABSTRACT);
    public static final Flags INTERFACE = new Flags(Modifier.INTERFACE);

    /**
     * Only the modifiers that java.lang.reflect.Modifier defines can be held here, unlike
     * Polyglot, whose Flags keep flags by name and can make new ones with createFlag.
     */
    protected final int bits;

    protected Flags(int bits) { this.bits = bits; }
    protected Flags(Flags flags) { this(flags.bits); }

    public Flags set(Flags other) { return new Flags(bits | other.bits); }
    public boolean contains(Flags other) { return (bits & other.bits) == other.bits; }

    public boolean isPublic() { return Modifier.isPublic(bits); }
    public boolean isPrivate() { return Modifier.isPrivate(bits); }
    public boolean isProtected() { return Modifier.isProtected(bits); }
    public boolean isStatic() { return Modifier.isStatic(bits); }
    public boolean isFinal() { return Modifier.isFinal(bits); }
    public boolean isSynchronized() { return Modifier.isSynchronized(bits); }
    public boolean isVolatile() { return Modifier.isVolatile(bits); }
    public boolean isTransient() { return Modifier.isTransient(bits); }
    public boolean isNative() { return Modifier.isNative(bits); }
    public boolean isInterface() { return Modifier.isInterface(bits); }
    public boolean isAbstract() { return Modifier.isAbstract(bits); }
    public boolean isStrictFP() { return Modifier.isStrict(bits); }

    @Override
    public String toString() { return Modifier.toString(bits); }
}
