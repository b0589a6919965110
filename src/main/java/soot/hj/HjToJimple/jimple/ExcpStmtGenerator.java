/*
 * Produces catch and finally statements into a given list, drawing locals from a LocalGenerator.
 */
package soot.hj.HjToJimple.jimple;

import java.util.List;

import soot.factory.LocalGenerator;
import soot.jimple.Stmt;

public interface ExcpStmtGenerator {
	public void genCatchStmts(LocalGenerator lg, List<Stmt> units);
	public void genFinalStmts(LocalGenerator lg, List<Stmt> units);
}
