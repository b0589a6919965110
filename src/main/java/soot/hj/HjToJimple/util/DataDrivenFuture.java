package soot.hj.HjToJimple.util;

/**
 * A data-driven future an async waits for.
 */
public interface DataDrivenFuture {
}
