// Stands in for the HJ runtime library: the modes an activity registers on a phaser with.
package hj.lang;

public enum phaserMode {
    SIG, WAIT, SIG_WAIT, SIG_WAIT_SINGLE;

    public boolean signals() {
        return this != WAIT;
    }
}
