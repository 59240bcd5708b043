/*
 * Ranks event priorities from INFO up to IMPORTANT_FAILURE and shows each one by its description.
 */
package events;

import java.util.List;

public enum EventPriority {
	INFO("Informacja"), IMPORTANT_INFO("Ważna informacja"), MALFUNCTION("Usterka"), FAILURE("Awaria"),
	IMPORTANT_FAILURE("Poważna awaria");

	private final String descr;

	EventPriority(String descr) {
		this.descr = descr;
	}

	public static List<EventPriority> getAll() {
		return List.of(values());
	}

	public String getDescr() {
		return descr;
	}

	public boolean isMoreImportant(EventPriority other) {
		// Compares declaration order, so FAILURE.isMoreImportant(MALFUNCTION) is true and the
		// reverse is false.
		return compareTo(other) > 0;
	}

	@Override
	public String toString() {
		return descr;
	}
}
