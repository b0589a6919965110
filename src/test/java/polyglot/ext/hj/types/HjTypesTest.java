/*
 * Checks how HJ class types find the root of their superclass chain and whether they report being
 * Java types. It covers raw types defined from a ClassDef, parameterized types over those defs,
 * and types loaded from JDK classes. It also checks that an async instance answers from the def
 * that made it. The helpers build a ClassDef with no interfaces under a given superclass, and wrap
 * a def in a parameterized type whose only argument is String.
 */
package polyglot.ext.hj.types;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

import polyglot.ext.jl5.types.JL5ParsedClassType;
import polyglot.types.ClassDef;
import polyglot.types.Flags;
import polyglot.types.Name;
import polyglot.types.Type;
import polyglot.types.Types;

public class HjTypesTest {
  private final HjTypeSystem_c ts = new HjTypeSystem_c();

  private ClassDef def(String name, Type superClass) {
    return new ClassDef(name, Flags.NONE, Types.ref(superClass), Collections.emptyList());
  }

  private HjParameterizedType_c ofString(ClassDef d) {
    return new HjParameterizedType_c(new JL5ParsedClassType(ts, Types.ref(d)), Types.ref(d), List.of(Types.ref(ts.String())));
  }

  @Test
  public void superClassRootTellsHjClassesFromJavaClasses() {
    // B extends A, which extends HjObject, so the walk up from B ends at HjObject, and B is not a
    // Java type.
    ClassDef a = def("A", ts.HjObject()), b = def("B", ts.define(a));
    HjRawType_c rawB = (HjRawType_c) ts.define(b);
    assertSame(ts.HjObject(), rawB.superClassRoot());
    assertFalse(rawB.isJavaType());
    assertSame(ts.HjObject(), ofString(b).superClassRoot());
    assertFalse(ofString(a).isJavaType());
    // HjObject is its own root.
    assertSame(ts.HjObject(), ((HjRawType_c) ts.HjObject()).superClassRoot());

    // A JDK class ends its chain at Object, and a def that extends it inherits that root and
    // Java-ness, also when it is parameterized.
    HjRawType_c list = (HjRawType_c) ts.typeForClass(java.util.ArrayList.class);
    assertSame(ts.Object(), list.superClassRoot());
    assertTrue(list.isJavaType());
    HjParameterizedType_c j = ofString(def("J", list));
    assertSame(ts.Object(), j.superClassRoot());
    assertTrue(j.isJavaType());

    // An interface such as Runnable also reports Object as its root and counts as a Java type.
    HjRawType_c runnable = (HjRawType_c) ts.typeForClass(Runnable.class);
    assertSame(ts.Object(), runnable.superClassRoot());
    assertTrue(runnable.isJavaType());
    assertTrue(ofString(((HjRawType_c) ts.typeForClass(Comparable.class)).def()).isJavaType());
  }

  @Test
  public void asyncInstancesAnswerFromTheirDefinition() {
    // A def with return type int and a last argument of true gives an async with a return. The def
    // below, with a null return type and false, gives one without.
    AsyncDef d = new AsyncDef_c(ts, null, null, Flags.NONE, Types.ref(ts.Int()), Name.make("a"), Collections.emptyList(), true);
    AsyncInstance_c ai = (AsyncInstance_c) d.asInstance();
    assertSame(d, ai.def());
    assertTrue(ai.isAsyncWithReturn());
    assertFalse(ai.isGeneric());
    assertFalse(new AsyncDef_c(ts, null, null, Flags.NONE, null, Name.make("b"), Collections.emptyList(), false)
        .asInstance().isAsyncWithReturn());
  }
}
