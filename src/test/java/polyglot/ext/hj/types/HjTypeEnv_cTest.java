/*
 * Checks which implicit casts, explicit casts and numeric conversions HjTypeEnv_c allows between
 * HJ complex types, future types and plain Java types. Both tests share one type system and one
 * environment built on its empty context.
 */
package polyglot.ext.hj.types;

import static org.junit.Assert.*;

import org.junit.Test;

public class HjTypeEnv_cTest {
  private final HjTypeSystem_c ts = new HjTypeSystem_c();
  /**
   * Every query below goes through this environment, which is built on the type system's empty
   * context.
   */
  private final HjTypeEnv_c env = new HjTypeEnv_c(ts.emptyContext());

  @Test
  public void implicitConversionsOfComplexAndFutureTypes() {
    HjComplexType c32 = ts.Complex32(), c64 = ts.Complex64();
    // Widening goes one way only: complex32 becomes complex64 implicitly, but complex64 does not
    // become complex32.
    assertTrue(env.isImplicitCastValid(c32, c64));
    assertFalse(env.isImplicitCastValid(c64, c32));
    // A complex64 converts implicitly to String, but not to Object or to Double.
    assertTrue(env.isImplicitCastValid(c64, ts.String()));
    assertFalse(env.isImplicitCastValid(c64, ts.Object()));
    assertFalse(env.isImplicitCastValid(c64, ts.Double()));
    // Int widens into complex32, but Double reaches only complex64, never complex32.
    assertTrue(env.isImplicitCastValid(ts.Int(), c32));
    assertTrue(env.isImplicitCastValid(ts.Double(), c64));
    assertFalse(env.isImplicitCastValid(ts.Double(), c32));
    // Futures convert covariantly in their result type: Future of int goes to Future of long but
    // not back, and any future goes to Object.
    assertTrue(env.isImplicitCastValid(ts.Future(ts.Int()), ts.Future(ts.Long())));
    assertFalse(env.isImplicitCastValid(ts.Future(ts.Long()), ts.Future(ts.Int())));
    assertTrue(env.isImplicitCastValid(ts.Future(ts.Int()), ts.Object()));
  }

  @Test
  public void castsAndNumericConversions() {
    // An explicit cast from int to complex32 is allowed, but a cast from int to Object or HjObject
    // is not, so a cast does not box a primitive here.
    assertTrue(env.isCastValid(ts.Int(), ts.Complex32()));
    assertFalse(env.isCastValid(ts.Int(), ts.Object()));
    assertFalse(env.isCastValid(ts.Int(), ts.HjObject()));
    assertTrue(env.isCastValid(ts.Double(), ts.Int()));
    assertFalse(env.isCastValid(ts.Complex64(), ts.Double()));
    assertTrue(env.isCastValid(ts.Future(ts.Long()), ts.Future(ts.Int())));
    assertFalse(env.isCastValid(ts.Future(ts.String()), ts.Future(ts.Int())));
    // The boxed Integer class type is rejected as a conversion target. For byte, 100 is accepted
    // and 1000 is not, since 1000 lies outside the byte range -128..127.
    assertFalse(env.numericConversionValid(ts.typeForClass(Integer.class), 1));
    assertTrue(env.numericConversionValid(ts.Byte(), 100));
    assertFalse(env.numericConversionValid(ts.Byte(), 1000));
  }
}
