/*
 * Lets the complex types act as Jimple primitive types whose type string is their printed name;
 * asking for their boxed or primitive Java class throws a RuntimeException instead.
 */
package soot.hj.HjToJimple.jimple;

import soot.PrimType;

/**
 * Base of the complex types: primitive in Jimple, named as they print, with no Java class of
 * their own.
 */
public abstract class ComplexType extends PrimType {

	@Override
	public String getTypeAsString() {
		return toString();
	}

	@Override
	public Class<?> getJavaBoxedType() {
		throw new RuntimeException("no Java class for " + this);
	}

	@Override
	public Class<?> getJavaPrimitiveType() {
		throw new RuntimeException("no Java class for " + this);
	}
}
