// Stands in for the Polyglot framework: the type system, with the JDK's classes read by reflection.
package polyglot.types;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import polyglot.util.Position;

public class TypeSystem_c implements TypeSystem {
    private final Map<String, PrimitiveType> primitives = new HashMap<>();
    private final Map<String, ClassType> classes = new HashMap<>();
    private final Map<Type, ArrayType> arrays = new HashMap<>();
    private Type nullType;

    public Context emptyContext() { return new Context_c(this); }

    /** The rules of types in the context, or in an empty one. */
    public TypeEnv_c env(Context context) { return createTypeEnv(context == null ? emptyContext() : context); }

    protected TypeEnv_c createTypeEnv(Context context) { return new TypeEnv_c(context); }
    protected PrimitiveType createPrimitive(Name name) { return new PrimitiveType_c(this, name); }
    protected Type createNull() { return new NullType_c(this); }
    protected ArrayType createArrayType(Type base) { return new ArrayType_c(this, base); }
    protected ClassType createClassType(Ref<ClassDef> def) { return new ParsedClassType_c(this, def); }

    private PrimitiveType primitive(String name) {
        return primitives.computeIfAbsent(name, n -> createPrimitive(Name.make(n)));
    }

    public ClassType Object() { return (ClassType) typeForClass(Object.class); }
    public ClassType String() { return (ClassType) typeForClass(String.class); }
    public PrimitiveType Boolean() { return primitive("boolean"); }
    public PrimitiveType Char() { return primitive("char"); }
    public PrimitiveType Byte() { return primitive("byte"); }
    public PrimitiveType Short() { return primitive("short"); }
    public PrimitiveType Int() { return primitive("int"); }
    public PrimitiveType Long() { return primitive("long"); }
    public PrimitiveType Float() { return primitive("float"); }
    public PrimitiveType Double() { return primitive("double"); }

    public Type Null() {
        if (nullType == null) nullType = createNull();
        return nullType;
    }

    public ArrayType arrayOf(Type base) { return arrays.computeIfAbsent(base, this::createArrayType); }

    /** Makes the class type of a definition, found from now on by its full name. */
    public ClassType define(ClassDef def) {
        ClassType t = createClassType(Types.ref(def));
        classes.put(def.fullName(), t);
        return t;
    }

    public ClassType typeForName(String name) throws SemanticException {
        if (classes.containsKey(name)) return classes.get(name);
        try {
            // The class is loaded by reflection through this class's own loader, unlike Polyglot,
            // which reads class files from its class path.
            return (ClassType) typeForClass(Class.forName(name, false, getClass().getClassLoader()));
        } catch (ClassNotFoundException e) {
            throw new SemanticException("Class " + name + " not found.");
        }
    }

    /** A class that is not yet defined is read with its supertypes and its public and protected methods. */
    public Type typeForClass(Class<?> c) {
        if (c.isPrimitive()) return primitive(c.getName());
        if (c.isArray()) return arrayOf(typeForClass(c.getComponentType()));
        if (classes.containsKey(c.getName())) return classes.get(c.getName());
        ClassType t = define(new ClassDef(c.getName(), new Flags(c.getModifiers()),
                c == Object.class ? null : ref(c.isInterface() ? Object.class : c.getSuperclass()), refs(c.getInterfaces())));
        // Only methods are read, so the class type gets no fields or constructors, which
        // Polyglot's class types do carry.
        for (Method m : c.getDeclaredMethods()) {
            if (!m.isSynthetic() && (m.getModifiers() & (Modifier.PUBLIC | Modifier.PROTECTED)) != 0) {
                t.def().addMethod(methodDef(null, Types.ref(t), new Flags(m.getModifiers()), ref(m.getReturnType()),
                        Name.make(m.getName()), refs(m.getParameterTypes())));
            }
        }
        return t;
    }

    private Ref<Type> ref(Class<?> c) { return () -> typeForClass(c); }

    private List<Ref<? extends Type>> refs(Class<?>[] cs) {
        List<Ref<? extends Type>> l = new ArrayList<>();
        for (Class<?> c : cs) l.add(ref(c));
        return l;
    }

    /** The name in class files; full names here are already binary names. */
    public String getTransformedClassName(ClassDef def) { return def.fullName(); }

    /** Each type is made once, so equal types are one object; the types made anew compare themselves. */
    public boolean typeEquals(Type a, Type b, Context context) { return a.equals(b); }

    public Matcher<Named> TypeMatcher(Name name) {
        return new Matcher<Named>() {
            public Name name() { return name; }
            public Named instantiate(Named t) { return t.name().equals(name) ? t : null; }
        };
    }

    /** Matches a method of that name whose formal types take the argument types. */
    public Matcher<MethodInstance> MethodMatcher(Type container, Name name, List<Type> argTypes, Context context) {
        TypeEnv_c env = env(context);
        return new Matcher<MethodInstance>() {
            public Name name() { return name; }

            public MethodInstance instantiate(MethodInstance mi) {
                List<Type> formals = mi.formalTypes();
                if (!mi.name().equals(name) || formals.size() != argTypes.size()) return null;
                for (int i = 0; i < formals.size(); i++) {
                    if (!env.isImplicitCastValid(argTypes.get(i), formals.get(i))) return null;
                }
                return mi;
            }
        };
    }

    /** The first match in the container, then in its superclass and its interfaces. */
    public MethodInstance findMethod(Type container, Matcher<MethodInstance> matcher) throws SemanticException {
        // The first applicable method found wins, in declaration order with the superclass
        // searched before the interfaces, unlike Polyglot, which gathers every applicable method,
        // picks the most specific and reports a call that fits several equally as ambiguous.
        MethodInstance mi = findMethodIn(container, matcher);
        if (mi == null) throw new SemanticException("Method " + matcher.name() + " not found in " + container + ".");
        return mi;
    }

    private MethodInstance findMethodIn(Type t, Matcher<MethodInstance> matcher) {
        if (!(t instanceof ObjectType)) return null;
        ObjectType o = (ObjectType) t;
        for (MethodInstance mi : o.methods()) {
            if (matcher.instantiate(mi) != null) return matcher.instantiate(mi);
        }
        List<Type> supers = new ArrayList<>(o.interfaces());
        if (o.superClass() != null) supers.add(0, o.superClass());
        for (Type s : supers) {
            MethodInstance mi = findMethodIn(s, matcher);
            if (mi != null) return mi;
        }
        return null;
    }

    public LocalDef localDef(Position pos, Flags flags, Ref<? extends Type> type, Name name) {
        return new LocalDef(flags, type, name);
    }

    public MethodDef methodDef(Position pos, Ref<? extends ObjectType> container, Flags flags,
            Ref<? extends Type> returnType, Name name, List<Ref<? extends Type>> formalTypes) {
        return new MethodDef_c(this, pos, container, flags, returnType, name, formalTypes);
    }
}
