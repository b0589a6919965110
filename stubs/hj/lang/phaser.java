// Stands in for the HJ runtime library: a phaser whose phase moves on once its one activity signals.
package hj.lang;

public class phaser {
    private final phaserMode mode;
    private int phase;

    public phaser(phaserMode mode) {
        this.mode = mode;
    }

    public phaserMode getMode() {
        return mode;
    }

    /** The program runs as one activity, so its signal is the last one the phase waits for. */
    public void signal() {
        phase++;
    }
}
