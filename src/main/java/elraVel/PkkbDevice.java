/*
 * Base class for every device object in the model, tied to one PkkbNode that holds its database
 * record and index table. It derives its descriptions, serial number and CPU id from the index
 * table and builds its visual lazily. Subclasses get getFlags to decode the error-flag bitmask and
 * generateEvents to turn newly raised flags into events in the model's list.
 */
package elraVel;

import PKKB.PkkbIndexMap;

import dataModel.KBDataModel;

import events.EventPriority;
import events.KbEvent;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import visuals.VisualDevFactory;
import visuals.VisualDevice;

/**
 * Urządzenie w modelu; zachowanie wspólne dla wszystkich urządzeń.
 */
public abstract class PkkbDevice {

	public static enum DeviceStatus {
		OK, INACTIVE
	};

	public static enum DetailLevel {
		PODSTAWOWY, PELNY
	};

	protected PkkbNode node;
	/**
	 * False until poll sets it; hasErrors depends on nothing else.
	 */
	protected boolean present = false;
	private DeviceStatus status;
	private VisualDevice visual;
	// flagi błędów z ostatniego odczytu, do wykrywania nowych zdarzeń
	private Set<Enum<?>> lastFlags = new HashSet<>();

	public PkkbDevice(PkkbNode node) {
		this.node = node;
	}

	public PkkbNode getNode() {
		return node;
	}

	public DbDevice getDbDev() {
		return node.getDbDev();
	}

	public boolean isActive() {
		return getDbDev().isActive();
	}

	public boolean isPresent() {
		return present;
	}

	public void setPresent(boolean present) {
		this.present = present;
	}

	public void setDeviceStatusQuiet(DeviceStatus status) {
		this.status = status;
	}

	public VisualDevice getVisual() {
		// Created on first use and reused afterwards.
		if (visual == null)
			visual = VisualDevFactory.getVisual(this);
		return visual;
	}

	public int getAdresFromDb() {
		return getDbDev().getAdres();
	}

	public String getDbDataString() {
		DbDevice db = getDbDev();
		return "id:" + db.getId() + " rodzic:" + db.getParent() + " adres:" + db.getAdres() + " typ:"
				+ db.getType() + " konfiguracja:" + db.getConfigString();
	}

	public String toString() {
		return getShortName();
	}

	public abstract String getShortName();

	public String getSubName() {
		return "";
	}

	public String getSerialNr() {
		// Reads position 2 of the index table; gives "0" before any table is read, because
		// DataBlock returns 0 beyond its length.
		return String.valueOf(node.getDataBlock().getIndex(PkkbIndexMap.INDEX_SERIAL_NR.getValue()));
	}

	public String getCpuId() {
		return String.valueOf(node.getDataBlock().getIndex(PkkbIndexMap.INDEX_CPU_ID.getValue()));
	}

	public String getUserString() {
		return getDbDev().getConfigString();
	}

	public String getStatusDescription() {
		return getShortName() + ", " + getDbDataString();
	}

	/**
	 * The detail level is not used. Lost contact takes precedence over flags, and an empty flag
	 * set reads as correct operation.
	 */
	public String getErrorsDescr(DetailLevel details) {
		if (!isPresent())
			return "Brak kontaktu z urządzeniem";
		if (lastFlags.isEmpty())
			return "Działanie poprawne";
		// The set prints each flag through its toString, which is the flag's description.
		return "Błędy: " + lastFlags;
	}

	public String getParametersDescr(DetailLevel details) {
		return "Nr ser.: " + getSerialNr() + ", CPU: " + getCpuId();
	}

	public boolean isOK() {
		return !hasErrors();
	}

	public boolean hasErrors() {
		// Only presence counts here; raised flags do not make a device report errors.
		return !isPresent();
	}

	public IndexMap getIndexMap() {
		return null;
	}

	public StringMap getStringMap() {
		return null;
	}

	public void generateEvents() {
	}

	/**
	 * Flagi błędów z tabeli indeksów; numer bitu to kolejność stałej w typie flag.
	 */
	protected <E extends Enum<E>> EnumSet<E> getFlags(Class<E> typ) {
		int bity = node.getDataBlock().getIndex(PkkbIndexMap.INDEX_ERROR_FLAGS.getValue());
		EnumSet<E> flagi = EnumSet.noneOf(typ);
		for (E flaga : typ.getEnumConstants()) {
			// The bit number is the constant's ordinal: bitmask 5 gives the first and third
			// constants. A Java int shift uses the count modulo 32, so at most 32 flags map to
			// distinct bits.
			if ((bity & (1 << flaga.ordinal())) != 0)
				flagi.add(flaga);
		}
		return flagi;
	}

	/**
	 * Jedno zdarzenie na każdą flagę, która pojawiła się od ostatniego odczytu: FAILURE dla awarii,
	 * MALFUNCTION dla usterek.
	 */
	protected <E extends Enum<E>> void generateEvents(EnumSet<E> flagi, EnumSet<E> awarie) {
		for (E flaga : flagi) {
			// Only flags missing from the previous read make events. A flag that stays set makes
			// no new event, while one that clears and returns makes another.
			if (!lastFlags.contains(flaga)) {
				EventPriority priorytet = awarie.contains(flaga) ? EventPriority.FAILURE : EventPriority.MALFUNCTION;
				KBDataModel.getInstance().getEventList().add(new KbEvent(getDbDev().getId(), priorytet, flaga.toString()));
			}
		}
		// Replaced after the loop. For example, with {BRAK_SIECI} before and {BRAK_SIECI,
		// BEZPIECZNIK} now on a KBZB-38, a single FAILURE event is raised, for BEZPIECZNIK.
		lastFlags = new HashSet<>(flagi);
	}
}
