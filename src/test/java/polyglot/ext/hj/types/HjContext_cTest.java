/*
 * JUnit tests of HjContext. They cover the kind each push method creates and the matching in*
 * queries, which names count as local across async, forall and foreach boundaries, how code flags
 * pass to inner contexts, and the counter behind generated variable names.
 */
package polyglot.ext.hj.types;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import polyglot.types.ClassDef;
import polyglot.types.CodeDef;
import polyglot.types.Context;
import polyglot.types.Flags;
import polyglot.types.Name;
import polyglot.types.Types;

public class HjContext_cTest {
  private final HjTypeSystem_c ts = new HjTypeSystem_c();
  private final HjContext root = (HjContext) ts.emptyContext();
  private final Name x = Name.make("x"), y = Name.make("y"), empty = Name.make("");

  private CodeDef code(String name) {
    // A method definition with only a name, which is enough to push a code or an async context.
    return ts.methodDef(null, null, Flags.NONE, null, Name.make(name), Collections.emptyList());
  }

  private void declare(Context c, Name name) {
    // Declares an int local of the given name in the context.
    c.addVariable(ts.localDef(null, Flags.NONE, Types.ref(ts.Int()), name).asInstance());
  }

  @Test
  public void kindsAndTheirQueries() {
    // The empty context reports its kind as inner class.
    assertEquals("inner class", root.getKind());
    assertTrue(root.inInnerClass());
    HjContext async = (HjContext) root.pushAsync(code("a"), false);
    assertEquals("async", async.getKind());
    assertTrue(async.inAsync() && !async.inAsyncWithReturn() && !async.inInnerClass());
    HjContext withReturn = (HjContext) root.pushAsync(code("r"), true);
    // With a return value the kind is async<T>, and both async queries hold.
    assertEquals("async<T>", withReturn.getKind());
    assertTrue(withReturn.inAsync() && withReturn.inAsyncWithReturn());
    // a context pushed inside an async is not itself an async
    HjContext forall = (HjContext) async.pushForAll();
    assertEquals("forall", forall.getKind());
    assertTrue(forall.inForAll() && !forall.inAsync() && !forall.inForEach());
    assertTrue(((HjContext) root.pushForEach()).inForEach());
    HjContext when = root.pushWhenBlock();
    assertEquals("when", when.getKind());
    assertTrue(when.inWhen());
    // An isolated block reports the kind inner class and is not in an async, even when pushed
    // inside one.
    HjContext isolated = async.pushIsolatedBlock();
    assertEquals("inner class", isolated.getKind());
    assertFalse(isolated.inAsync());
  }

  @Test
  public void localNamesStopAtAsyncForallAndForeach() {
    ClassDef c = new ClassDef("C", Flags.NONE, Types.ref(ts.Object()), Collections.emptyList());
    HjContext cls = (HjContext) root.pushClass(ts.define(c));
    HjContext method = (HjContext) cls.pushCode(code("m"));
    declare(method, x);
    // A named class declared in the method is checked below by its simple name, L, and counts as
    // local like x.
    method.addNamed(ts.define(new ClassDef("p.L", Flags.NONE, Types.ref(ts.Object()), Collections.emptyList())));
    Name l = Name.make("L");
    assertTrue(((HjContext) method.pushBlock()).isLocal(x) && ((HjContext) method.pushBlock()).isLocal(l));
    // At class level, a method's local is not local to the class.
    assertFalse(cls.isLocalToClass(x));
    // Async, forall and foreach each stop isLocal at their boundary, while isLocalToClass still
    // sees past it. Names declared inside such a scope are local again in its inner blocks.
    for (Context scope : Arrays.asList(method.pushAsync(code("a"), false), method.pushForAll(), method.pushForEach())) {
      HjContext inner = (HjContext) scope.pushBlock();
      assertFalse(inner.isLocal(x) || inner.isLocal(l));
      assertTrue(inner.isLocalToClass(x) && inner.isLocalToClass(l));
      declare(scope, y);
      assertTrue(inner.isLocal(y));
    }
    // the empty name is never local, though it is declared
    declare(method, empty);
    assertFalse(method.isLocal(empty));
    // isLocalToClass still finds the empty name.
    assertTrue(method.isLocalToClass(empty));
  }

  @Test
  public void flagsAreOnlySetAndPassToInnerContexts() {
    // Flags set on root pass to contexts pushed from it afterwards.
    root.setSafeCode();
    root.setSequentialCode();
    HjContext inner = (HjContext) root.pushBlock();
    assertTrue(inner.inSafeCode() && inner.inSequentialCode());
    assertFalse(inner.inNonBlockingCode() || inner.inLocalCode());
    inner.setNonBlockingCode();
    inner.setLocalCode();
    assertTrue(inner.inNonBlockingCode() && inner.inLocalCode());
    // Setting flags on an inner context leaves its parent unchanged.
    assertFalse(root.inNonBlockingCode() || root.inLocalCode());
  }

  @Test
  public void newVarNamesCountAcrossContexts() {
    String first = root.getNewVarName().toString();
    // The counter is not reset between contexts or tests, so the test reads the current number
    // from the first name.
    int n = Integer.parseInt(first.substring("hj$__var".length()));
    // A second, separate empty context continues at n + 1, so all contexts share one counter.
    assertEquals("hj$__var" + (n + 1), ((HjContext) ts.emptyContext()).getNewVarName().toString());
  }
}
