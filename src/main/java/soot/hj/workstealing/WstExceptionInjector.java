// Stands in for the HJ compiler's work-stealing class builders: exceptions of asyncs inside try blocks.
package soot.hj.workstealing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import soot.Body;
import soot.RefType;
import soot.Trap;
import soot.Unit;
import soot.UnitPatchingChain;
import soot.hj.HjToJimple.jimple.RegionStmt;
import soot.hj.HjToJimple.util.TryCatchInserter;
import soot.javaToJimple.JimpleLocalGenerator;
import soot.util.HashChain;

/**
 * An exception thrown in an async does not reach the try block around the async but the activity.
 * For each async region inside a try block, the statements of the async are guarded by a handler
 * that hands the exception to the current activity, ahead of the body's other traps.
 */
public class WstExceptionInjector {

  /**
   * True when some trap's range covers an async region entry. This runs the same scan that
   * injectWstException repeats.
   */
  public static boolean needExceptionInjection(Body body) {
    return !asyncsInTry(body).isEmpty();
  }

  public void injectWstException(Body body) {
    UnitPatchingChain units = body.getUnits();
    for (RegionStmt async : asyncsInTry(body)) {
      Unit first = units.getSuccOf(async);
      // An async whose entry is followed directly by its connect has no statements to guard.
      if (first == async.getConnect()) {
        continue;
      }
      HashChain<Trap> traps = new HashChain<Trap>();
      // Guards the statements from the one after the entry to the one before the connect, with a
      // Throwable handler built by TryCatchInserter. The new traps go into a local chain.
      new TryCatchInserter(first, units.getPredOf(async.getConnect()), units, traps,
          Collections.singletonList(TryCatchInserter.setExceptionCatchBlock(new JimpleLocalGenerator(body), null,
              RefType.v("java.lang.Throwable")))).insertTryCatch();
      // Only that chain's first trap is added, at the front of the body's traps, so it is matched
      // before the enclosing try's traps.
      body.getTraps().addFirst(traps.getFirst());
    }
  }

  /** The entries of the async regions that a trap covers. */
  private static List<RegionStmt> asyncsInTry(Body body) {
    // An async covered by several traps is listed only once.
    List<RegionStmt> asyncs = new ArrayList<RegionStmt>();
    for (Trap trap : body.getTraps()) {
      // Runs from the trap's begin unit up to, but not including, its end unit, since a trap's end
      // is exclusive.
      for (Unit u = trap.getBeginUnit(); u != trap.getEndUnit(); u = body.getUnits().getSuccOf(u)) {
        if (u instanceof RegionStmt && ((RegionStmt) u).isRegionEntry() && ((RegionStmt) u).isAsyncRegion()
            && !asyncs.contains(u)) {
          asyncs.add((RegionStmt) u);
        }
      }
    }
    return asyncs;
  }
}
