// Stands in for the Polyglot framework: the scopes in which names are looked up.
package polyglot.types;

public interface Context {
    TypeSystem typeSystem();

    Context pushSource(ImportTable it);
    Context pushClass(ClassType type);
    Context pushCode(CodeDef code);
    Context pushBlock();
    /** The scope this one was pushed on. */
    Context pop();

    void addVariable(VarInstance v);
    void addNamed(Named t);

    /** Whether the name is a variable or type of the code that this scope is in. */
    boolean isLocal(Name name);
}
