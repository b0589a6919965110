// Stands in for the HJ runtime library: an activity's registration on a phaser in a mode.
package hj.runtime.wsh.phaser;

import java.util.ArrayList;
import java.util.List;

import hj.lang.phaser;
import hj.lang.phaserMode;

public class PhaserRegModeImpl {
    public final phaser ph;
    public final phaserMode mode;

    public PhaserRegModeImpl(phaser ph, phaserMode mode) {
        this.ph = ph;
        this.mode = mode;
    }

    /** The language's list of phasers becomes a list of registrations, each in its phaser's mode. */
    public static List<PhaserRegModeImpl> pm2rm(List<phaser> phasers) {
        List<PhaserRegModeImpl> regModes = new ArrayList<PhaserRegModeImpl>();
        for (phaser ph : phasers) {
            regModes.add(new PhaserRegModeImpl(ph, ph.getMode()));
        }
        return regModes;
    }
}
