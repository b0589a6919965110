// Stands in for the HJ runtime library: the activity of the cooperative work-sharing runtime.
package hj.runtime.wsh.cooperative;

import java.util.List;

import hj.runtime.wsh.Activity;
import hj.runtime.wsh.phaser.PhaserRegModeImpl;

public class SuspendableActivity extends Activity {
    private static final SuspendableActivity current = new SuspendableActivity();

    public static SuspendableActivity currentActivity() {
        return current;
    }

    /** Declared on this class too: the passes look it up here. */
    @Override
    public List<PhaserRegModeImpl> getPhaserRegModeList() {
        return super.getPhaserRegModeList();
    }
}
