// Stands in for the Polyglot framework: the scopes in which names are looked up.
package polyglot.types;

import java.util.HashMap;
import java.util.Map;

import polyglot.util.InternalCompilerError;

/** One scope, linked to the scope it was pushed on. */
public class Context_c implements Context, Cloneable {
    /** What opened a scope. */
    public static class Kind {
        private final String name;

        public Kind(String name) { this.name = name; }

        @Override
        public String toString() { return name; }
    }

    public static final Kind OUTER = new Kind("outer");
    public static final Kind SOURCE = new Kind("source");
    public static final Kind CLASS = new Kind("class");
    public static final Kind CODE = new Kind("code");
    public static final Kind BLOCK = new Kind("block");

    protected final TypeSystem ts;
    protected Context_c outer;
    protected Kind kind = OUTER;
    protected ClassType type;
    protected Map<Name, VarInstance> vars = new HashMap<>();
    protected Map<Name, Named> types = new HashMap<>();

    public Context_c(TypeSystem ts) { this.ts = ts; }

    public TypeSystem typeSystem() { return ts; }

    /** A new empty scope on this one; it keeps this one's class, code and other settings. */
    protected Context_c push() {
        try {
            Context_c c = (Context_c) clone();
            c.outer = this;
            c.vars = new HashMap<>();
            c.types = new HashMap<>();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new InternalCompilerError(e);
        }
    }

    private Context_c push(Kind kind) {
        Context_c c = push();
        c.kind = kind;
        return c;
    }

    /**
     * The import table is dropped here, unlike Polyglot's Context_c, which keeps it for looking up
     * names in the source.
     */
    public Context pushSource(ImportTable it) { return push(SOURCE); }

    public Context pushClass(ClassType type) {
        Context_c c = push(CLASS);
        c.type = type;
        return c;
    }

    /**
     * The code definition is dropped here, unlike Polyglot's Context_c, which records it as the
     * current code and notes whether it is static.
     */
    public Context pushCode(CodeDef code) { return push(CODE); }

    public Context pushBlock() { return push(BLOCK); }
    public Context pop() { return outer; }

    public boolean isClass() { return kind == CLASS; }
    public boolean isCode() { return kind == CODE; }
    public boolean isBlock() { return kind == BLOCK; }

    public void addVariable(VarInstance v) { vars.put(v.name(), v); }
    public void addNamed(Named t) { types.put(t.name(), t); }

    protected VarInstance findVariableInThisScope(Name name) { return vars.get(name); }

    protected Named findInThisScope(Matcher<Named> matcher) {
        Named t = types.get(matcher.name());
        return t == null ? null : matcher.instantiate(t);
    }

    /** Found in a block or code scope before the enclosing class is reached. */
    public boolean isLocal(Name name) {
        if (isClass()) return false;
        if ((isBlock() || isCode()) && (findVariableInThisScope(name) != null || findInThisScope(ts.TypeMatcher(name)) != null)) {
            return true;
        }
        return outer != null && outer.isLocal(name);
    }

    protected String mapsToString() { return "types=" + types.keySet() + " vars=" + vars.keySet(); }
}
