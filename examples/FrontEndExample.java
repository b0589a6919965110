/*
 * Drives the HJ type system by hand, with no parser. It defines a class under hj.lang.Object,
 * opens a method context, and nests an async context and a foreach context in it. It then prints
 * whether a local declared in the method counts as local at each depth. A type environment over
 * the method context answers two implicit-cast questions. Last, it builds a binary addition and a
 * loop node directly and passes each to its extension's rewrite, printing the node before and
 * after.
 */
import java.util.Collections;

import polyglot.ast.Binary;
import polyglot.ast.Expr;
import polyglot.ast.Formal;
import polyglot.ast.Node;
import polyglot.ast.NodeFactory;
import polyglot.ast.NodeFactory_c;
import polyglot.ext.hj.ast.HjLoop_c;
import polyglot.ext.hj.extension.HjBinaryExt_c;
import polyglot.ext.hj.extension.HjExt_c;
import polyglot.ext.hj.extension.HjForLoopExt_c;
import polyglot.ext.hj.types.AsyncDef_c;
import polyglot.ext.hj.types.HjContext;
import polyglot.ext.hj.types.HjTypeEnv_c;
import polyglot.ext.hj.types.HjTypeSystem_c;
import polyglot.types.ClassDef;
import polyglot.types.ClassType;
import polyglot.types.Flags;
import polyglot.types.Name;
import polyglot.types.Type;
import polyglot.types.Types;
import polyglot.util.Position;

/** Asks HJ's contexts and conversions, then lowers a binary + and a loop over an ArrayList. */
public class FrontEndExample {
  /**
   * One type system serves the whole run; HjObject() caches its class per instance, so a second
   * instance would define a separate hj.lang.Object.
   */
  static final HjTypeSystem_c ts = new HjTypeSystem_c();
  static final NodeFactory nf = new NodeFactory_c();
  static final Position pos = new Position("Example.hj", 1, 1, 1, 1);

  public static void main(String[] args) {
    // class Example { void run() { int x; async { foreach (...) { ... } } } }
    ClassType c = ts.define(new ClassDef("Example", Flags.PUBLIC, Types.ref(ts.HjObject()), Collections.emptyList()));
    Type v = ts.typeForClass(void.class);
    // The casts assume the contexts pushed from emptyContext are HjContexts; any other Context
    // would fail here with ClassCastException.
    HjContext body = (HjContext) ts.emptyContext().pushClass(c)
        .pushCode(ts.methodDef(pos, Types.ref(c), Flags.NONE, Types.ref(v), Name.make("run"), Collections.emptyList()));
    Name x = Name.make("x");
    // x is added to the method context only, so the later queries show whether the async and
    // foreach contexts still report it as local.
    body.addVariable(ts.localDef(pos, Flags.NONE, Types.ref(ts.Int()), x).asInstance());
    HjContext async = (HjContext) body.pushAsync(
        new AsyncDef_c(ts, pos, Types.ref(c), Flags.NONE, Types.ref(v), Name.make("async"), Collections.emptyList(), false), false);
    HjContext foreach = (HjContext) async.pushForEach();
    System.out.println("isLocal(x) in the method body: " + body.isLocal(x));
    System.out.println("isLocal(x) in the " + async.getKind() + ": " + async.isLocal(x));
    System.out.println("isLocal(x) in the " + foreach.getKind() + ": " + foreach.isLocal(x));

    HjTypeEnv_c env = new HjTypeEnv_c(body);
    System.out.println("int to complex64 implicitly: " + env.isImplicitCastValid(ts.Int(), ts.Complex64()));
    System.out.println("future<int> to future<long> implicitly: "
        + env.isImplicitCastValid(ts.Future(ts.Int()), ts.Future(ts.Long())));

    // i is typed as the wrapper Integer and n as int, with the sum typed int, so the binary mixes
    // a boxed operand and a primitive one.
    Binary sum = (Binary) nf.Binary(pos, local("i", ts.typeForClass(Integer.class)), Binary.ADD, local("n", ts.Int())).type(ts.Int());
    System.out.println("Integer i + int n: " + sum + "  becomes  " + rewrite(new HjBinaryExt_c(), sum));

    Formal s = nf.Formal(pos, nf.FlagsNode(pos, Flags.NONE), nf.CanonicalTypeNode(pos, ts.String()), nf.Id(pos, "s"))
        .localDef(ts.localDef(pos, Flags.NONE, Types.ref(ts.String()), Name.make("s")));
    HjLoop_c loop = new HjLoop_c(pos, s, local("list", ts.typeForClass(java.util.ArrayList.class)), nf.Block(pos));
    System.out.println("ArrayList list: " + loop + "  becomes  " + rewrite(new HjForLoopExt_c(), loop));
  }

  static Expr local(String name, Type type) {
    return nf.Local(pos, nf.Id(pos, name)).type(type);
  }

  static Node rewrite(HjExt_c ext, Node n) {
    ext.init(n);
    // init must come first: rewrite takes no node and works on the one init stored; null is passed
    // for the ExtensionInfo.
    return ext.rewrite(ts, nf, null);
  }
}
