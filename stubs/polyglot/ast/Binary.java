// Stands in for the Polyglot framework: a binary expression.
package polyglot.ast;

public interface Binary extends Expr {
    /** A binary operator, printed as written. */
    class Operator {
        private final String name;

        /**
         * An operator has only a name here, unlike Polyglot's Operator, which also carries a
         * precedence.
         */
        public Operator(String name) { this.name = name; }

        @Override
        public String toString() { return name; }
    }

    Operator EQ = new Operator("==");
    Operator NE = new Operator("!=");
    Operator ADD = new Operator("+");

    Expr left();
    Binary left(Expr left);
    Expr right();
    Binary right(Expr right);
    Operator operator();
}
