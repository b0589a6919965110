/*
 * Static helpers for the HJ-to-Jimple translation that work only on their arguments and share no
 * state. One group maps a future's base type to the type its value is handed back as, boxing
 * primitives through the Scene's wrapper classes. The rest snapshot a class's method list so it
 * can be changed while iterating, and copy, attach or read source line and position tags on Soot
 * hosts. getSourceInfoString builds on getLnPosTag to turn the first such tag into a message
 * prefix.
 */
package soot.hj.HjToJimple;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import polyglot.util.Position;

import soot.ArrayType;
import soot.BooleanType;
import soot.ByteType;
import soot.DoubleType;
import soot.FloatType;
import soot.IntType;
import soot.LongType;
import soot.RefType;
import soot.Scene;
import soot.ShortType;
import soot.SootClass;
import soot.SootMethod;
import soot.Type;
import soot.VoidType;
import soot.hj.HjToJimple.jimple.FutureType;
import soot.options.Options;
import soot.tagkit.Host;
import soot.tagkit.SourceLnNamePosTag;
import soot.tagkit.SourceLnPosTag;
import soot.tagkit.Tag;

public class HjUtil {


	@Deprecated
	public static boolean isMainMethod(SootMethod method) {
		// Matches exactly public static void main with one String[] parameter; the identity test
		// against VoidType.v() relies on that type being a singleton.
		return method.getName().equals("main") && method.isPublic()
				&& method.isStatic()
				&& VoidType.v() == method.getReturnType()
				&& method.getParameterCount() == 1 && 
				method.getParameterType(0).equals(
						ArrayType.v(RefType.v("java.lang.String"), 1));
	}

	
	/**
	 * Reference base types are returned unchanged, void stays void, and any other primitive is
	 * boxed, so a future of int yields java.lang.Integer.
	 */
	public static Type getFutureReturnType(FutureType futureType) {
		if( futureType.getFutureBaseType() instanceof RefType ) {
			return futureType.getFutureBaseType();
		}
		Type primType = futureType.getFutureBaseType();
		if (primType instanceof VoidType) {
			return VoidType.v();
		}
		return getBoxedReturnType(primType);
	}

	/**
	 * Looks each wrapper up in the Scene, so that class must already be loaded there. A RefType
	 * maps to java.lang.Object; any other type, such as char or void, throws.
	 */
	public static Type getBoxedReturnType(Type primType) {
		if (primType instanceof IntType) {		
			return Scene.v().getSootClass("java.lang.Integer").getType();
		} else if (primType instanceof DoubleType) {
			return Scene.v().getSootClass("java.lang.Double").getType();
		} else  if (primType instanceof LongType) {
			return Scene.v().getSootClass("java.lang.Long").getType();
		} else if (primType instanceof FloatType) {
			return Scene.v().getSootClass("java.lang.Float").getType();
		} else if (primType instanceof ByteType) {
			return Scene.v().getSootClass("java.lang.Byte").getType();
		} else if (primType instanceof ShortType) {
			return Scene.v().getSootClass("java.lang.Short").getType();
		} else if (primType instanceof BooleanType) {
			return Scene.v().getSootClass("java.lang.Boolean").getType();
		} else if (primType instanceof RefType) {
			return Scene.v().getSootClass("java.lang.Object").getType();
		} else {
			throw new RuntimeException("Unsupport primitive type: " + primType);
		}

	}

	/**
	 * checkLevel makes sure the class is resolved at least to SIGNATURES before its methods are
	 * read. The copy lets callers add or remove methods on sc while iterating.
	 */
	public static Iterator<SootMethod> snapMethodIter(SootClass sc) {
		sc.checkLevel(SootClass.SIGNATURES);
		List<SootMethod> methods = new ArrayList<SootMethod>(sc.getMethods());
		return methods.iterator();
	}
	
	/**
	 * A null on either side is a no-op. Every SourceLnPosTag, subclasses included, is added to
	 * dest as the same tag object, not a copy.
	 */
	public static void copyLnPosTags(Host src, Host dest) {
		if (src == null || dest == null) {
			return;
		}
		for (Tag srcTag : src.getTags()) {
			if (srcTag instanceof SourceLnPosTag) {
				dest.addTag(srcTag);
			}
		}
		return;
	}
	
	public static void addLnPosTags(Host host, Position pos) {
		addLnPosTags(false, host, pos);
	}
	
	/**
	 * Nothing is added for a null position, or when keep_line_number is off and the caller did not
	 * ask to ignore it. With a known file name the tag also records that name.
	 */
	public static void addLnPosTags(boolean ignoreKeepLineNumOpt, Host host, Position pos) {
		
		if (pos == null || (!ignoreKeepLineNumOpt && !Options.v().keep_line_number())) {
			return;
		}
		
		if (pos.file() != null) {
			host.addTag(new SourceLnNamePosTag(pos.file(),
					pos.line(), pos.endLine(),
					pos.column(), pos.endColumn()));
		} else {
			host.addTag(new SourceLnPosTag(pos.line(), pos.endLine(),
					pos.column(), pos.endColumn()));
		}
	}
	
	
	/**
	 * Returns the first SourceLnPosTag in the host's tag order, or null when the host is null or
	 * has none.
	 */
	public static SourceLnPosTag getLnPosTag(Host src) {
		if (src == null) {
			return null;
		}
		
		for (Tag srcTag : src.getTags()) {
			if (srcTag instanceof SourceLnPosTag) {
				return (SourceLnPosTag) srcTag;			
			}
		}
		
		return null;
	}
	
	
	public static String getSourceInfoString(Host src) {
		SourceLnPosTag posTag = getLnPosTag(src);
		if (posTag != null) {
			return "line " + posTag.startLn() + ":" + posTag.startPos() + " ";
		} else {
			return "";
		}
	}

}
