// Stands in for the Polyglot framework: a class or interface type.
package polyglot.types;

public interface ClassType extends ObjectType, Named {
    ClassDef def();
    /** The qualified name, nested classes joined with '$'. */
    String fullName();
    Flags flags();
}
