/*
 * Flags subclass that adds the safe modifier, tested with isSafe.
 */
package polyglot.ext.hj.types;

import polyglot.types.Flags;

/**
 * Flags with HJ's own modifier safe, on a bit that java.lang.reflect.Modifier leaves free.
 */
public class HjFlags extends Flags {
	/**
	 * Bit 20, value 1048576.
	 */
	public static final Flags SAFE = new HjFlags(1 << 20);

	private HjFlags(int bits) {
		super(bits);
	}

	private HjFlags(Flags flags) {
		super(flags);
	}

	public static HjFlags toHjFlags(Flags flags) {
		// Wraps any Flags as HjFlags, so isSafe can be asked of plain framework flags.
		return new HjFlags(flags);
	}

	public boolean isSafe() {
		return contains(SAFE);
	}
}
