/*
 * Checks how Complex64Constant prints, what its type is named, and how equality compares its two
 * DoubleConstant parts. Both parts are printed in parentheses, and the same text appears inside a
 * Jimple assignment.
 */
package soot.hj.HjToJimple.jimple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import soot.Local;
import soot.jimple.DoubleConstant;
import soot.jimple.Jimple;

public class ComplexConstantTest {

	@Test
	public void printsBothPartsAndEqualsOnlyTheSameParts() {
		DoubleConstant re = DoubleConstant.v(1.5), im = DoubleConstant.v(2.5);
		Complex64Constant c = Complex64Constant.v(re, im);
		assertEquals("(1.5, 2.5)", c.toString());
		Local z = Jimple.v().newLocal("z", c.getType());
		assertEquals("z = (1.5, 2.5)", Jimple.v().newAssignStmt(z, c).toString());
		assertEquals("complex64", c.getType().toString());

		// A clone, and a constant made from the same part objects, are equal and hash alike. A
		// plain DoubleConstant is never equivalent to a complex constant.
		assertEquals(c, c.clone());
		assertTrue(c.equivTo(Complex64Constant.v(re, im)));
		assertEquals(c.hashCode(), Complex64Constant.v(re, im).hashCode());
		// parts are compared by identity: an equal but distinct value makes another constant
		assertNotEquals(c, Complex64Constant.v(DoubleConstant.v(1.5), im));
		assertFalse(c.equivTo(re));
	}
}
