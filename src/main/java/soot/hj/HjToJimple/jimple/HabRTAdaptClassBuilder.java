// Stands in for the HJ compiler's work-stealing class builders: the adaptive policy.
package soot.hj.HjToJimple.jimple;

/**
 * Builds for the adaptive policy. The translation is the same for each policy; the runtime
 * learns the policy from the runtime target field of main's class.
 */
public class HabRTAdaptClassBuilder extends HabRTClassBuilder {

  /**
   * Each call makes a new builder, whose worker class comes from the Scene current at that moment.
   */
  public static HabRTAdaptClassBuilder v() {
    return new HabRTAdaptClassBuilder();
  }
}
