// Stands in for the Polyglot framework: the imports of a source file.
package polyglot.types;

/** Marks a source scope; names are looked up in the type system. */
public class ImportTable {
}
