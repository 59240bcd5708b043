package elraVel;

/**
 * Rekord urządzenia z bazy danych. Interfejs: parent = numer interfejsu, adres 0; urządzenie na
 * interfejsie N: parent N i adres na magistrali; stanowisko: id 0.
 */
public class DbDevice {

	private final int id;
	private final int parent;
	private final int adres;
	private final KabeDeviceType type;
	private final boolean active;
	private final String configString;

	public DbDevice(int id, int parent, int adres, KabeDeviceType type, boolean active, String configString) {
		this.id = id;
		this.parent = parent;
		this.adres = adres;
		this.type = type;
		this.active = active;
		this.configString = configString;
	}

	public int getId() {
		return id;
	}

	public int getParent() {
		return parent;
	}

	public int getAdres() {
		return adres;
	}

	public KabeDeviceType getType() {
		return type;
	}

	public boolean isActive() {
		return active;
	}

	public String getConfigString() {
		return configString;
	}
}
