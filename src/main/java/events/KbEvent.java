/*
 * Immutable event about one device, with a priority and text. Each instance takes the next id from
 * a shared counter and records its creation time.
 */
package events;

import java.util.concurrent.atomic.AtomicInteger;

public class KbEvent {

	/**
	 * Atomic, so events made on the polling thread and on any other thread get distinct ids,
	 * starting at 1.
	 */
	private static final AtomicInteger licznik = new AtomicInteger();

	private final int id = licznik.incrementAndGet();
	private final int devId;
	private final long stempel = System.currentTimeMillis();
	private final EventPriority priority;
	private final String descr;

	public KbEvent(int devId, EventPriority priority, String descr) {
		this.devId = devId;
		this.priority = priority;
		this.descr = descr;
	}

	public int getId() {
		return id;
	}

	public int getDevId() {
		return devId;
	}

	public long getStempel() {
		return stempel;
	}

	public EventPriority getPriority() {
		return priority;
	}

	public String getDescr() {
		return descr;
	}
}
