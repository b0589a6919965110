package soot.hj.HjToJimple.jimple;

import soot.jimple.Expr;

/**
 * An HJ operator expression on the right of an assignment.
 */
public interface HjOperator extends Expr {
}
