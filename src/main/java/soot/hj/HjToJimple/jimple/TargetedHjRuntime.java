/*
 * Holds the runtime letter in a static field shared by every caller. Each query compares the field
 * with one letter, so every query is false before setRuntime is called or when null is set.
 */
package soot.hj.HjToJimple.jimple;

/**
 * The HJ runtime the compiled program targets, by the letter of the compiler's -rt option: none
 * for the blocking work-sharing runtime, s for the cooperative one, w, h and a for work-stealing
 * work-first, help-first and adaptive.
 */
public class TargetedHjRuntime {
	private static String runtime;

	public static void setRuntime(String letter) {
		runtime = letter;
	}

	public static boolean isRuntimeWorkSharingCooperative() {
		return "s".equals(runtime);
	}

	public static boolean isRuntimeWorkStealingWorkFirst() {
		return "w".equals(runtime);
	}

	public static boolean isRuntimeWorkStealingHelpFirst() {
		return "h".equals(runtime);
	}

	public static boolean isRuntimeWorkStealingAdaptive() {
		return "a".equals(runtime);
	}
}
