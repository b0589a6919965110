// Stands in for the Polyglot framework: the description of a language extension.
package polyglot.frontend;

/** Handed to the AST rewrites; they read nothing from it. */
public interface ExtensionInfo {
}
