// Stands in for the HJ compiler's work-stealing class builders: the work-first policy.
package soot.hj.HjToJimple.jimple;

/**
 * Builds for the work-first policy. The translation is the same for each policy; the runtime
 * learns the policy from the runtime target field of main's class.
 */
public class HabRTWFClassBuilder extends HabRTClassBuilder {

  public static HabRTWFClassBuilder v() {
    return new HabRTWFClassBuilder();
  }
}
