// Stands in for the HJ runtime library: the activity of the blocking work-sharing runtime.
package hj.runtime.wsh.blocking;

import java.util.List;

import hj.runtime.wsh.Activity;
import hj.runtime.wsh.phaser.PhaserRegModeImpl;

public class BlockingActivity extends Activity {
    private static final BlockingActivity current = new BlockingActivity();

    public static BlockingActivity currentActivity() {
        return current;
    }

    /** Declared on this class too: the passes look it up here. */
    @Override
    public List<PhaserRegModeImpl> getPhaserRegModeList() {
        return super.getPhaserRegModeList();
    }
}
