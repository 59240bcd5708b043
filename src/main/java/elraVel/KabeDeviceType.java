package elraVel;

/**
 * Typy urządzeń; kod jest zapisany w bazie danych i zwracany przez urządzenie w tabeli indeksów.
 */
public enum KabeDeviceType {
	KABE_TYP_NIEZNANY(0), KABE_TYP_PKKB_IFACE(1), KABE_TYP_ZAS_KBZB_38(38), KABE_TYP_ZAS_KBZB_39(39),
	KABE_TYP_ZAS_KBZB_40(40);

	private final int kod;

	KabeDeviceType(int kod) {
		this.kod = kod;
	}

	public int getKod() {
		return kod;
	}

	/**
	 * Nieznany kod daje KABE_TYP_NIEZNANY.
	 */
	public static KabeDeviceType getEnum(int kod) {
		for (KabeDeviceType typ : values()) {
			if (typ.kod == kod)
				return typ;
		}
		return KABE_TYP_NIEZNANY;
	}
}
