/*
 * JUnit tests of two HJ AST extensions that rewrite nodes. The binary extension unboxes boxed
 * operands. The for-loop extension turns a loop over an Iterable into an explicit iterator loop.
 * Each rewrite calls init and then rewrite on a fresh extension, with a null context.
 */
package polyglot.ext.hj.extension;

import static org.junit.Assert.*;

import org.junit.Test;

import polyglot.ast.Binary;
import polyglot.ast.Block;
import polyglot.ast.Call;
import polyglot.ast.Expr;
import polyglot.ast.For;
import polyglot.ast.Formal;
import polyglot.ast.LocalDecl;
import polyglot.ast.Node;
import polyglot.ast.NodeFactory;
import polyglot.ast.NodeFactory_c;
import polyglot.ast.Stmt;
import polyglot.ext.hj.ast.HjLoop_c;
import polyglot.ext.hj.types.HjTypeSystem_c;
import polyglot.types.Flags;
import polyglot.types.Name;
import polyglot.types.Type;
import polyglot.types.Types;

public class HjExtTest {
  private final HjTypeSystem_c ts = new HjTypeSystem_c();
  private final NodeFactory nf = new NodeFactory_c();
  private final Type integer = ts.typeForClass(Integer.class);

  private Expr local(String name, Type type) {
    // A local expression node with its type set, but without a position or a declaration.
    return nf.Local(null, nf.Id(null, name)).type(type);
  }

  private Node rewrite(HjExt_c ext, Node n) {
    ext.init(n);
    return ext.rewrite(ts, nf, null);
  }

  @Test
  public void binaryOperandsAreUnboxed() {
    Binary b = nf.Binary(null, local("i", integer), Binary.ADD, local("n", ts.Int()));
    Binary r = (Binary) rewrite(new HjBinaryExt_c(), b);
    assertEquals("i.intValue() + n", r.toString());
    // The rewrite returns a new node and leaves the original one unchanged.
    assertEquals("i + n", b.toString());
    Call c = (Call) r.left();
    // The inserted intValue call is fully typed: both its type and its method's return type are
    // int.
    assertSame(ts.Int(), c.type());
    assertSame(ts.Int(), c.methodInstance().returnType());
    // == unboxes a box compared with a primitive, and every other operator unboxes two boxes
    Binary eq = nf.Binary(null, local("i", integer), Binary.EQ, local("n", ts.Int()));
    assertEquals("i.intValue() == n", rewrite(new HjBinaryExt_c(), eq).toString());
    Binary add = nf.Binary(null, local("i", integer), Binary.ADD, local("d", ts.typeForClass(Double.class)));
    assertEquals("i.intValue() + d.doubleValue()", rewrite(new HjBinaryExt_c(), add).toString());
  }

  @Test
  public void boxesUnderEqualityAndNullOperandsAreLeftAlone() {
    // Two boxes under != keep reference comparison, so the same node comes back.
    Binary boxes = nf.Binary(null, local("i", integer), Binary.NE, local("j", integer));
    assertSame(boxes, rewrite(new HjBinaryExt_c(), boxes));
    // A null operand also leaves the node unchanged.
    Binary withNull = nf.Binary(null, local("i", integer), Binary.EQ, local("null", ts.Null()));
    assertSame(withNull, rewrite(new HjBinaryExt_c(), withNull));
  }

  @Test
  public void loopOverIterableBecomesIteratorLoop() {
    // The loop variable s has its own local definition, which the rewritten body must reuse.
    Formal s = nf.Formal(null, nf.FlagsNode(null, Flags.NONE), nf.CanonicalTypeNode(null, ts.String()), nf.Id(null, "s"))
        .localDef(ts.localDef(null, Flags.NONE, Types.ref(ts.String()), Name.make("s")));
    Stmt use = nf.LocalDecl(null, nf.FlagsNode(null, Flags.FINAL), nf.CanonicalTypeNode(null, ts.String()), nf.Id(null, "t"),
        local("s", ts.String()));
    // For a loop over an ArrayList, the extension declares an iterator local genIt and casts each
    // next() to the loop variable's type.
    For f = (For) rewrite(new HjForLoopExt_c(), new HjLoop_c(null, s, local("list", ts.typeForClass(java.util.ArrayList.class)), use));
    assertEquals("for (java.util.Iterator genIt = list.iterator(); genIt.hasNext();) { java.lang.String s = "
        + "(java.lang.String) genIt.next(); final java.lang.String t = s; }", f.toString());
    // The declaration of s in the new body carries the formal's LocalDef, so uses of s still refer
    // to the same variable.
    assertSame(s.localDef(), ((LocalDecl) ((Block) f.body()).statements().get(0)).localDef());

    HjLoop_c overArray = new HjLoop_c(null, s, local("a", ts.arrayOf(ts.String())), use);
    // A loop over an array is not rewritten.
    assertSame(overArray, rewrite(new HjForLoopExt_c(), overArray));
  }
}
