// Stands in for the Polyglot framework: an error in the program being compiled.
package polyglot.types;

/**
 * No Position constructors, unlike Polyglot's.
 */
public class SemanticException extends Exception {
    public SemanticException(String msg) { super(msg); }
}
