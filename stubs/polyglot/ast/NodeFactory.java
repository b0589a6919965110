// Stands in for the Polyglot framework: makes the AST nodes.
package polyglot.ast;

import java.util.List;

import polyglot.types.Flags;
import polyglot.types.Type;
import polyglot.util.Position;

public interface NodeFactory {
    Binary Binary(Position pos, Expr left, Binary.Operator op, Expr right);
    /**
     * Polyglot's factory also has a Block that takes a List of statements.
     */
    Block Block(Position pos, Stmt... statements);
    /**
     * No argument expressions can be passed here, unlike Polyglot's Call.
     */
    Call Call(Position pos, Expr target, Id name);
    CanonicalTypeNode CanonicalTypeNode(Position pos, Type type);
    Cast Cast(Position pos, TypeNode castType, Expr expr);
    FlagsNode FlagsNode(Position pos, Flags flags);
    For For(Position pos, List<ForInit> inits, Expr cond, List<ForUpdate> iters, Stmt body);
    Formal Formal(Position pos, FlagsNode flags, TypeNode type, Id name);
    Id Id(Position pos, String name);
    Local Local(Position pos, Id name);
    LocalDecl LocalDecl(Position pos, FlagsNode flags, TypeNode type, Id name, Expr init);
}
