package polyglot.ext.hj.extension;

import polyglot.ast.Binary;
import polyglot.ast.Call;
import polyglot.ast.Expr;
import polyglot.ast.Node;
import polyglot.ast.NodeFactory;
import polyglot.ext.hj.types.HjTypeSystem;
import polyglot.ext.hj.visit.HjBoxer;
import polyglot.frontend.ExtensionInfo;
import polyglot.types.ClassType;

/**
 * If operands of this binary expression are boxed references, rewrites them
 * to unbox calls. Two exceptions: either operand has null type, or both are
 * boxed and the operator is == or !=. Then leaves it without rewriting.
 */
public class HjBinaryExt_c extends HjExt_c {
    @Override
    public Node rewrite(HjTypeSystem ts, NodeFactory nf, ExtensionInfo info) {
        Binary b = (Binary) node();
        Expr l = b.left();
        Expr r = b.right();

        boolean wrapperLeft = HjBoxer.isBoxedReference(ts, l.type());
        boolean wrapperRight = HjBoxer.isBoxedReference(ts, r.type());

        // Left unrewritten, == and != between two boxes compare references, not the unboxed
        // values.
        if (l.type().isNull() || r.type().isNull() || (wrapperLeft && wrapperRight && (b.operator() == Binary.EQ || b.operator() == Binary.NE))) {
            // No rewrite for null type or for equality comparison of two boxes.
            return b;
        }
        // Each side is unboxed on its own, so a box mixed with a primitive, or any other operator
        // on two boxes, gets only its boxed sides rewritten.
        if (wrapperLeft) {
            Call unboxCall = HjBoxer.unbox(ts, nf, l, (ClassType) l.type());
            b = b.left(unboxCall);
        }
        if (wrapperRight) {
            Call unboxCall = HjBoxer.unbox(ts, nf, r, (ClassType) r.type());
            b = b.right(unboxCall);
        }

        return b;
    }
}
