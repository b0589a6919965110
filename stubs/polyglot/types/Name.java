// Stands in for the Polyglot framework: an identifier.
package polyglot.types;

public class Name {
    private final String name;

    private Name(String name) { this.name = name; }

    /**
     * Not interned, unlike Polyglot's Name.make; compare with equals.
     */
    public static Name make(String name) { return new Name(name); }

    @Override
    public boolean equals(Object o) { return o instanceof Name && ((Name) o).name.equals(name); }

    @Override
    public int hashCode() { return name.hashCode(); }

    @Override
    public String toString() { return name; }
}
