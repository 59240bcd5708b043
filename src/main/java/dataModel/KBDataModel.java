/*
 * Holds the device list read from the URZADZENIA table and the event list, as a lazily created
 * singleton. rebuild replaces the whole node list from the database. getIfaces and getDevices only
 * filter that list, so inserts and edits take effect after the next rebuild. poll queries every
 * known device through its interface, updates its presence and index data, and lets it add events
 * to the shared list.
 */
package dataModel;

import Stanowisko.PkkbStanowisko;

import events.EventList;
import events.KbEvent;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import elraVel.DbDevice;
import elraVel.DeviceFactory;
import elraVel.KabeDeviceType;
import elraVel.PkkbException;
import elraVel.PkkbNode;

import lanmeRa.LanmeRa;

/**
 * Model urządzeń nad bazą danych (adres bazy w ustawieniu PKKB_BAZA) i lista zdarzeń.
 */
public class KBDataModel {

	private static KBDataModel instance;

	private final Connection baza;
	/**
	 * Volatile because rebuild swaps in a whole new list in one write; poll, the UI and the
	 * scanner read it from different threads and see either the old list or the new one.
	 */
	private volatile List<PkkbNode> nodes = new ArrayList<>();
	private final EventList eventList = new EventList();

	public static synchronized KBDataModel getInstance() {
		if (instance == null)
			instance = new KBDataModel();
		return instance;
	}

	private KBDataModel() {
		try {
			// Uses an H2 file in the working directory when PKKB_BAZA is unset. The table is
			// created if it is missing, so a new database file works.
			baza = DriverManager.getConnection(System.getenv().getOrDefault("PKKB_BAZA", "jdbc:h2:./pkkb"));
			baza.createStatement().execute("CREATE TABLE IF NOT EXISTS URZADZENIA (ID INT AUTO_INCREMENT PRIMARY KEY, "
					+ "RODZIC INT, ADRES INT, TYP INT, AKTYWNE BOOLEAN, KONFIG VARCHAR(255))");
		} catch (SQLException e) {
			// A database that cannot be opened makes getInstance() throw an unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Odczytuje wszystkie rekordy i tworzy urządzenia; stanowisko jest pierwsze. Rekord, z którego
	 * nie powstaje urządzenie, jest pomijany.
	 */
	public synchronized void rebuild() {
		// Every interface of the old list is finished before the list is replaced.
		for (LanmeRa iface : getIfaces())
			iface.finish();
		List<PkkbNode> rekordy = new ArrayList<>();
		// The station goes first, so it is in the list even when the table is empty or unreadable.
		rekordy.add(PkkbStanowisko.getInstance().getNode());
		// Rows come sorted by parent, then address. getDevices keeps this order, so each
		// interface's devices appear by address.
		try (ResultSet rs = baza.createStatement().executeQuery("SELECT * FROM URZADZENIA ORDER BY RODZIC, ADRES")) {
			while (rs.next()) {
				rekordy.add(new PkkbNode(new DbDevice(rs.getInt("ID"), rs.getInt("RODZIC"), rs.getInt("ADRES"),
						KabeDeviceType.getEnum(rs.getInt("TYP")), rs.getBoolean("AKTYWNE"), rs.getString("KONFIG"))));
			}
		} catch (SQLException e) {
			// On a read error the rows read so far, plus the station, still become the new list.
			e.printStackTrace();
		}
		List<PkkbNode> nowe = new ArrayList<>();
		for (PkkbNode node : rekordy) {
			try {
				// A null result drops the record silently; an exception drops it with a message,
				// as for an interface record with an unknown config.
				if (DeviceFactory.makePkkbDevice(node) != null)
					nowe.add(node);
			} catch (PkkbException e) {
				System.err.println("Pominięty rekord id " + node.getDbDev().getId() + ": " + e.getMessage());
			}
		}
		nodes = nowe;
	}

	public List<LanmeRa> getIfaces() {
		// Sorted by interface number, whatever the database order was.
		return nodes.stream().filter(n -> n.getPkDev() instanceof LanmeRa).map(n -> (LanmeRa) n.getPkDev())
				.sorted(Comparator.comparingInt(LanmeRa::getINr)).collect(Collectors.toList());
	}

	/**
	 * Urządzenia na magistrali interfejsu, wg adresu.
	 */
	public List<PkkbNode> getDevices(LanmeRa iface) {
		// Devices of an interface have its number as parent. The interface's own record shares
		// that parent but has the default interface address, which excludes it here.
		return nodes.stream().filter(n -> n.getDbDev().getParent() == iface.getINr()
				&& n.getDbDev().getAdres() != LanmeRa.DEFAULT_IFACE_PKKB_ADDRESS)
				.collect(Collectors.toList());
	}

	public LanmeRa getIfaceByNr(int nr) {
		// Returns null when no interface has that number.
		return getIfaces().stream().filter(i -> i.getINr() == nr).findFirst().orElse(null);
	}

	public PkkbNode getDeviceById(int id) {
		return nodes.stream().filter(n -> n.getDbDev().getId() == id).findFirst().orElse(null);
	}

	public void insertIface(int nr, String definition) {
		insert(nr, LanmeRa.DEFAULT_IFACE_PKKB_ADDRESS, KabeDeviceType.KABE_TYP_PKKB_IFACE, definition);
	}

	public void saveDevice(PkkbNode node) {
		DbDevice db = node.getDbDev();
		// The node's id is not used; AUTO_INCREMENT gives the new row its id.
		insert(db.getParent(), db.getAdres(), db.getType(), db.getConfigString());
	}

	private void insert(int parent, int adres, KabeDeviceType typ, String config) {
		try (PreparedStatement st = baza.prepareStatement(
				"INSERT INTO URZADZENIA (RODZIC, ADRES, TYP, AKTYWNE, KONFIG) VALUES (?, ?, ?, TRUE, ?)")) {
			st.setInt(1, parent);
			st.setInt(2, adres);
			// Stores the type code; rebuild maps it back with KabeDeviceType.getEnum.
			st.setInt(3, typ.getKod());
			st.setString(4, config);
			st.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void editDevice(int id, String definition) {
		// Only the config string changes; id, parent, address and type stay.
		try (PreparedStatement st = baza.prepareStatement("UPDATE URZADZENIA SET KONFIG = ? WHERE ID = ?")) {
			st.setString(1, definition);
			st.setInt(2, id);
			st.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public EventList getEventList() {
		return eventList;
	}

	/**
	 * Zatwierdzone zdarzenia opuszczają listę.
	 */
	public void checkEvents(List<KbEvent> events) {
		// Removal uses equals, which KbEvent does not override, so only the same event objects are
		// removed.
		eventList.removeAll(events);
	}

	/**
	 * Jeden przebieg odpytywania: każde urządzenie każdego interfejsu.
	 */
	public synchronized void poll() throws PkkbException {
		for (LanmeRa iface : getIfaces()) {
			// A PkkbException from here or from the type check ends the whole pass, and the
			// remaining interfaces wait for the next one.
			iface.checkChannel();
			for (PkkbNode node : getDevices(iface)) {
				int[] indeksy = iface.query(node.getDbDev().getAdres());
				if (indeksy == null) {
					// A device that did not answer keeps its index table from the last read.
					node.getPkDev().setPresent(false);
					continue;
				}
				node.getDataBlock().setIndexes(indeksy);
				DeviceFactory.checkTypeFromIndexTable(node);
				node.getPkDev().setPresent(true);
				// Events are generated after the new table is set, so the flags come from this
				// read.
				node.getPkDev().generateEvents();
			}
		}
	}
}
