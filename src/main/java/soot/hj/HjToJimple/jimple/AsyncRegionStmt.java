/*
 * A region statement that is also a Jimple DefinitionStmt, adding no members.
 */
package soot.hj.HjToJimple.jimple;

import soot.jimple.DefinitionStmt;

public interface AsyncRegionStmt extends Region1TStmt, DefinitionStmt{
}
