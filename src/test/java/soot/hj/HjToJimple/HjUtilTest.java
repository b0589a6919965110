/*
 * Checks how HjUtil maps future result types to boxed Jimple types, and how it attaches source
 * line tags to statements and prints them. Each test starts from a fresh Soot.
 */
package soot.hj.HjToJimple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import polyglot.util.Position;
import soot.CharType;
import soot.IntType;
import soot.RefType;
import soot.VoidType;
import soot.hj.SootTestSupport;
import soot.hj.HjToJimple.jimple.FutureType;
import soot.jimple.Jimple;
import soot.jimple.Stmt;
import soot.tagkit.SourceLnNamePosTag;

public class HjUtilTest {

	@Before
	public void setUp() {
		SootTestSupport.reset();
	}

	@Test
	public void futureReturnTypesAreBoxed() {
		// An int result is boxed to java.lang.Integer, a reference result is kept as it is, and
		// void stays void.
		assertEquals(RefType.v("java.lang.Integer"), HjUtil.getFutureReturnType(FutureType.v("hj.lang.Future", IntType.v())));
		RefType string = RefType.v("java.lang.String");
		assertEquals(string, HjUtil.getFutureReturnType(FutureType.v("hj.lang.Future", string)));
		assertEquals(VoidType.v(), HjUtil.getFutureReturnType(FutureType.v("hj.lang.Future", VoidType.v())));
		// char has no boxed mapping here: the call throws a RuntimeException, and the test pins
		// its message exactly.
		try {
			HjUtil.getBoxedReturnType(CharType.v());
			fail();
		} catch (RuntimeException e) {
			assertEquals("Unsupport primitive type: char", e.getMessage());
		}
	}

	@Test
	public void lineTagsNameTheFileWhenKnown() {
		Stmt plain = Jimple.v().newNopStmt(), named = Jimple.v().newNopStmt(), unnamed = Jimple.v().newNopStmt();
		HjUtil.addLnPosTags(plain, new Position("A.hj", 3, 5, 4, 9)); // keep_line_number is off
		// Passing true adds tags even with the option off. A position with a file name gives a
		// SourceLnNamePosTag, and a position without one gives another tag kind.
		HjUtil.addLnPosTags(true, named, new Position("A.hj", 3, 5, 4, 9));
		HjUtil.addLnPosTags(true, unnamed, new Position(null, 7, 1, 7, 2));
		assertTrue(plain.getTags().isEmpty());
		assertEquals("A.hj", ((SourceLnNamePosTag) HjUtil.getLnPosTag(named)).getFileName());
		assertFalse(HjUtil.getLnPosTag(unnamed) instanceof SourceLnNamePosTag);
		// The info string gives the start line and column, 3:5, followed by a space, and it is
		// empty when the statement has no tag.
		assertEquals("line 3:5 ", HjUtil.getSourceInfoString(named));
		assertEquals("line 7:1 ", HjUtil.getSourceInfoString(unnamed));
		assertEquals("", HjUtil.getSourceInfoString(plain));
	}
}
