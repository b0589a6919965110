// Stands in for the HJ compiler's work-stealing class builders: the runtime settings main's class records.
package soot.hj.HjToJimple.jimple;

import soot.BooleanType;
import soot.Modifier;
import soot.RefType;
import soot.SootClass;
import soot.SootField;
import soot.Type;
import soot.tagkit.IntegerConstantValueTag;
import soot.tagkit.StringConstantValueTag;
import soot.tagkit.Tag;

/**
 * Adds to main's class the static final fields that tell the runtime how the program was compiled.
 */
public class HjRuntimeTranslator {

  /** HJ_RUNTIME_TARGET: the letter of the work-stealing runtime, w, h or a. */
  public static void createHjRuntimeTargetField(SootClass mainClass) {
    // Any runtime that is neither work-first nor help-first gets "a", so the adaptive letter is
    // also the fallback.
    String letter = TargetedHjRuntime.isRuntimeWorkStealingWorkFirst() ? "w"
        : TargetedHjRuntime.isRuntimeWorkStealingHelpFirst() ? "h" : "a";
    addField(mainClass, "HJ_RUNTIME_TARGET", RefType.v("java.lang.String"), new StringConstantValueTag(letter));
  }

  /** HJ_RACE_DETECTION: false, race detection is off. */
  public static void createRaceDetField(SootClass mainClass) {
    // The value 0 in the constant tag reads as false for a boolean field.
    addField(mainClass, "HJ_RACE_DETECTION", BooleanType.v(), new IntegerConstantValueTag(0));
  }

  /** HJ_OVD: false, OVD is off. */
  public static void createOVDField(SootClass mainClass) {
    addField(mainClass, "HJ_OVD", BooleanType.v(), new IntegerConstantValueTag(0));
  }

  private static void addField(SootClass c, String name, Type type, Tag value) {
    // Public, static and final with a constant-value tag, so the value is the field's class-file
    // constant and needs no static initializer.
    SootField field = new SootField(name, type, Modifier.PUBLIC | Modifier.STATIC | Modifier.FINAL);
    field.addTag(value);
    // SootClass.addField throws if the class already declares a field with that name and type, so
    // each create method can run only once per class.
    c.addField(field);
  }
}
