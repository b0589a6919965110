// Stands in for the HJ runtime library: the work-stealing worker that fast clones are handed.
package hj.runtime.wst;

/** The one worker that runs a program: main makes it and enters its fast clone with it. */
public class Worker {
}
