/*
 * Models a KBZB-40 device with eight error flags, bits 0 to 7. It decodes the bitmask into
 * ErrorFlag values and raises events for newly set flags, with the Awarie flags as failures and
 * the rest as malfunctions.
 */
package KBZB40;

import java.util.Collections;
import java.util.EnumSet;

import elraVel.PkkbDevice;
import elraVel.PkkbNode;

/**
 * Zasilacz buforowy KBZB-40.
 */
public class KBZB40_2 extends PkkbDevice {

	/**
	 * Flagi błędów; kolejność stałych to numer bitu w indeksie flag błędów.
	 */
	public static enum ErrorFlag {
		BRAK_SIECI("Brak napięcia sieci"), NISKIE_NAPIECIE_AKU("Niskie napięcie akumulatora"),
		BRAK_AKUMULATORA("Brak akumulatora"), PRZECIAZENIE("Przeciążenie wyjścia"),
		BEZPIECZNIK("Uszkodzony bezpiecznik wyjścia"), PRZEGRZANIE("Przegrzanie zasilacza"),
		/**
		 * LADOWARKA is bit 6 and SABOTAZ is bit 7, so bitmask 128 alone means the casing is open.
		 */
		LADOWARKA("Uszkodzenie układu ładowania"), SABOTAZ("Otwarta obudowa");

		public static final EnumSet<ErrorFlag> Awarie = EnumSet.of(BRAK_AKUMULATORA, PRZECIAZENIE, BEZPIECZNIK,
				LADOWARKA);
		/**
		 * Holds BRAK_SIECI, NISKIE_NAPIECIE_AKU, PRZEGRZANIE and SABOTAZ, so SABOTAZ gives only a
		 * MALFUNCTION event.
		 */
		public static final EnumSet<ErrorFlag> Usterki = EnumSet.complementOf(Awarie);

		private final String descr;

		ErrorFlag(String descr) {
			this.descr = descr;
		}

		@Override
		public String toString() {
			return descr;
		}

		public static boolean haveIntersection(EnumSet<ErrorFlag> a, EnumSet<ErrorFlag> b) {
			// True when the two sets share at least one flag.
			return !Collections.disjoint(a, b);
		}
	}

	public KBZB40_2(PkkbNode node) {
		super(node);
	}

	public EnumSet<ErrorFlag> getErrorFlags() {
		return getFlags(ErrorFlag.class);
	}

	@Override
	public String getShortName() {
		return "KBZB-40";
	}

	@Override
	public void generateEvents() {
		generateEvents(getErrorFlags(), ErrorFlag.Awarie);
	}
}
