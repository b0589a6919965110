// Stands in for the Polyglot framework: an error of the compiler itself.
package polyglot.util;

/**
 * No Position constructors, unlike Polyglot's.
 */
public class InternalCompilerError extends RuntimeException {
    public InternalCompilerError(String msg) { super(msg); }
    public InternalCompilerError(Throwable cause) { super(cause); }
}
