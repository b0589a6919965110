// Stands in for the Polyglot framework: a source position.
package polyglot.util;

/** A range in a source file; the file is null for generated code. */
public class Position {
    /**
     * No path or offsets, unlike Polyglot's Position.
     */
    private final String file;
    private final int line, column, endLine, endColumn;

    public Position(String file, int line, int column, int endLine, int endColumn) {
        this.file = file;
        this.line = line;
        this.column = column;
        this.endLine = endLine;
        this.endColumn = endColumn;
    }

    public String file() { return file; }
    public int line() { return line; }
    public int column() { return column; }
    public int endLine() { return endLine; }
    public int endColumn() { return endColumn; }
}
