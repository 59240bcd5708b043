/*
 * Names the positions in a device's index table: type code, error-flag bitmask, serial number and
 * CPU id, at 0 to 3.
 */
package PKKB;

/**
 * Pozycje w tabeli indeksów urządzenia.
 */
public enum PkkbIndexMap {
	INDEX_DEVICE_TYPE(0), INDEX_ERROR_FLAGS(1), INDEX_SERIAL_NR(2), INDEX_CPU_ID(3);

	private final int value;

	PkkbIndexMap(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
