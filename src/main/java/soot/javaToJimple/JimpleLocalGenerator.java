/*
 * Local generator for a body, with a generateLocal overload that uses the name exactly as given.
 */
package soot.javaToJimple;

import soot.Body;
import soot.Local;
import soot.Type;
import soot.factory.LocalGenerator;
import soot.jimple.Jimple;

/**
 * Soot's local generator on a body, with an overload that gives the new local an explicit name.
 */
public class JimpleLocalGenerator extends DefaultLocalGenerator implements LocalGenerator {

	public JimpleLocalGenerator(Body body) {
		super(body);
	}

	public Local generateLocal(String name, Type t) {
		Local local = Jimple.v().newLocal(name, t);
		// No check against the names of existing locals is made here, so asking twice for the same
		// name yields two locals with that name.
		locals.add(local);
		return local;
	}
}
