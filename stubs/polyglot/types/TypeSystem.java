// Stands in for the Polyglot framework: the type system.
package polyglot.types;

import java.util.List;

import polyglot.util.Position;

/**
 * Declares far fewer members than Polyglot's own TypeSystem, which also offers queries such as
 * Void() and subtype tests; TypeEnv_c here builds subtyping from these.
 */
public interface TypeSystem {
    Context emptyContext();

    ClassType Object();
    ClassType String();
    PrimitiveType Boolean();
    PrimitiveType Char();
    PrimitiveType Byte();
    PrimitiveType Short();
    PrimitiveType Int();
    PrimitiveType Long();
    PrimitiveType Float();
    PrimitiveType Double();
    Type Null();
    ArrayType arrayOf(Type base);

    ClassType typeForName(String name) throws SemanticException;
    /** The type of a Java class, primitive or array. */
    Type typeForClass(Class<?> c);
    String getTransformedClassName(ClassDef def);

    boolean typeEquals(Type a, Type b, Context context);

    Matcher<Named> TypeMatcher(Name name);
    Matcher<MethodInstance> MethodMatcher(Type container, Name name, List<Type> argTypes, Context context);
    MethodInstance findMethod(Type container, Matcher<MethodInstance> matcher) throws SemanticException;

    LocalDef localDef(Position pos, Flags flags, Ref<? extends Type> type, Name name);
    MethodDef methodDef(Position pos, Ref<? extends ObjectType> container, Flags flags, Ref<? extends Type> returnType,
            Name name, List<Ref<? extends Type>> formalTypes);
}
