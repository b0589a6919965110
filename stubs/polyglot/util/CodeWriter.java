// Stands in for the Polyglot framework: the pretty-printer's output.
package polyglot.util;

/** Collects printed text. */
public class CodeWriter {
    /**
     * Only appends text, with no line breaks or indentation, unlike Polyglot's CodeWriter.
     */
    private final StringBuilder out = new StringBuilder();

    public void write(String s) { out.append(s); }

    @Override
    public String toString() { return out.toString(); }
}
