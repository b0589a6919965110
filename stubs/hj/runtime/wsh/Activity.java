// Stands in for the HJ runtime library: the activity calls of lowered code, for a program that runs as one activity.
package hj.runtime.wsh;

import java.util.ArrayList;
import java.util.List;

import hj.runtime.wsh.phaser.PhaserRegModeImpl;

public abstract class Activity {
    protected final List<PhaserRegModeImpl> phaserRegModes = new ArrayList<PhaserRegModeImpl>();
    protected final List<Throwable> exceptions = new ArrayList<Throwable>();
    protected final List<WshFuture> failedFutures = new ArrayList<WshFuture>();

    public void doNext() {
        doSignal();
        doWait();
    }

    /** Signals, and gives how many times this activity runs the single statement: the only one runs it once. */
    public int doNext1(String nextOperationId) {
        doSignal();
        return 1;
    }

    public void doNext2() {
        doWait();
    }

    public void doSignal() {
        for (PhaserRegModeImpl regMode : phaserRegModes) {
            if (regMode.mode.signals()) {
                regMode.ph.signal();
            }
        }
    }

    /** No other activity is registered, so the phase has already moved on. */
    public void doWait() {
    }

    /** Each registration asked for must be on a phaser this activity is registered on. */
    public void checkPhaserUse(List<PhaserRegModeImpl> regModes) {
        for (PhaserRegModeImpl asked : regModes) {
            boolean registered = false;
            for (PhaserRegModeImpl own : phaserRegModes) {
                registered |= own.ph == asked.ph;
            }
            if (!registered) {
                throw new IllegalStateException("activity is not registered on the phaser it passes on");
            }
        }
    }

    public List<PhaserRegModeImpl> getPhaserRegModeList() {
        return phaserRegModes;
    }

    public void pushException(Throwable exception) {
        exceptions.add(exception);
    }

    public void registerFailedFuture(WshFuture future) {
        failedFutures.add(future);
    }
}
