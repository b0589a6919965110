// Stands in for the Polyglot framework: picks the members a lookup asks for.
package polyglot.types;

public interface Matcher<T> {
    Name name();

    /** The member itself if it matches, otherwise null. */
    T instantiate(T member);
}
