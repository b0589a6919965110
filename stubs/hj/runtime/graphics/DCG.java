// Stands in for the HJ runtime library: records the computation graph's steps, asyncs and finishes.
package hj.runtime.graphics;

public class DCG {
    private static String program;
    private static int steps, asyncs, finishes;

    public static void init(String className) {
        program = className;
        steps = asyncs = finishes = 0;
        startStep();
    }

    public static void end() {
        endStep();
        System.out.println("DCG " + program + ": " + steps + " steps, " + asyncs + " asyncs, "
                + finishes + " finishes");
    }

    public static void startStep() {
        steps++;
    }

    /** Steps are counted where they start. */
    public static void endStep() {
    }

    /** Each async or finish boundary ends the step before it and starts a new one. */
    public static void startFinish() {
        finishes++;
        startStep();
    }

    public static void endFinish() {
        startStep();
    }

    public static void startAsync() {
        asyncs++;
        startStep();
    }

    public static void endAsync() {
        startStep();
    }
}
