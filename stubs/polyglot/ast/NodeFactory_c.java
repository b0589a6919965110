// Stands in for the Polyglot framework: makes the AST nodes.
package polyglot.ast;

import java.util.Arrays;
import java.util.List;

import polyglot.types.Flags;
import polyglot.types.Name;
import polyglot.types.Type;
import polyglot.util.Position;

/**
 * Only constructs the nodes, whereas Polyglot's NodeFactory_c also attaches extension and delegate
 * objects to each node it makes.
 */
public class NodeFactory_c implements NodeFactory {
    public Binary Binary(Position pos, Expr left, Binary.Operator op, Expr right) { return new Binary_c(pos, left, op, right); }
    public Block Block(Position pos, Stmt... statements) { return new Block_c(pos, Arrays.asList(statements)); }
    public Call Call(Position pos, Expr target, Id name) { return new Call_c(pos, target, name); }
    public CanonicalTypeNode CanonicalTypeNode(Position pos, Type type) { return new CanonicalTypeNode_c(pos, type); }
    public Cast Cast(Position pos, TypeNode castType, Expr expr) { return new Cast_c(pos, castType, expr); }
    public FlagsNode FlagsNode(Position pos, Flags flags) { return new FlagsNode_c(pos, flags); }

    public For For(Position pos, List<ForInit> inits, Expr cond, List<ForUpdate> iters, Stmt body) {
        return new For_c(pos, inits, cond, iters, body);
    }

    public Formal Formal(Position pos, FlagsNode flags, TypeNode type, Id name) { return new Formal_c(pos, flags, type, name); }
    public Id Id(Position pos, String name) { return new Id_c(pos, Name.make(name)); }
    public Local Local(Position pos, Id name) { return new Local_c(pos, name); }

    public LocalDecl LocalDecl(Position pos, FlagsNode flags, TypeNode type, Id name, Expr init) {
        return new LocalDecl_c(pos, flags, type, name, init);
    }
}
