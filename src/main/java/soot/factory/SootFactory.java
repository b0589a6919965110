/*
 * Holds the process-wide ISootFactory, falling back to the Jimple implementation on first use.
 */
package soot.factory;

public class SootFactory {
    private static ISootFactory sootFactory;

    public static ISootFactory v() {
        if (sootFactory == null) {
            sootFactory = new SootFactoryJimple();
        }
        return sootFactory;
    }
    
    /**
     * Takes effect only if no factory is set yet, so it must come before the first v() call.
     */
    public static void instantiate(ISootFactory sf) {
        if (sootFactory == null) {
            sootFactory = sf;
        }
    }
    
    public static void reset(){
        sootFactory = null;
    }

}
