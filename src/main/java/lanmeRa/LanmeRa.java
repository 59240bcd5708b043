/*
 * Base for bus interfaces: it owns the text channel to the bus and the present flag, while
 * subclasses only supply how to open the channel in reconnect. query sends one decimal address per
 * line and parses the reply line into an int array. Any channel error goes through finish, which
 * clears present, so the next checkChannel calls reconnect again.
 */
package lanmeRa;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import elraVel.IndexMap;
import elraVel.KabeDeviceType;
import elraVel.PkkbDevice;
import elraVel.PkkbException;
import elraVel.PkkbNode;
import elraVel.StringMap;

public abstract class LanmeRa extends PkkbDevice {

    public static enum Type {
	INET, UART;

	public static Type getEnum(String typeStr) {
	    for (Type typ : Type.values()) {
		// Exact, case-sensitive match against the constant names, so a lowercase string such as
		// inet returns null.
		if (typ.name().contentEquals(typeStr))
		    return typ;
	    }
	    return null;
	}
    };

    public static final byte DEFAULT_IFACE_PKKB_ADDRESS = 0;

    protected abstract String getName();

    protected abstract String getVersion();

    private BufferedReader wejscie;
    private OutputStream wyjscie;

    public LanmeRa(PkkbNode pkNode) {
	super(pkNode);
    }

    /**
     * Kreator zwracający prawidłowy iface na podstawie stringu konfiguracyjnego
     * 
     * 
     * @param node
     * @return
     * @throws PkkbException
     */

    public static LanmeRa createNewIface(PkkbNode node) throws PkkbException {

	if (!node.getDbDev().getType().equals(KabeDeviceType.KABE_TYP_PKKB_IFACE))
	    return null;

	// A substring test on the lowercased config string. inet is tested first, so a string
	// containing both words yields a KBI01, and one containing neither yields null.
	if (node.getDbDev().getConfigString().toLowerCase().indexOf("inet") > -1) {
	    return new KBI01(node);
	} else if (node.getDbDev().getConfigString().toLowerCase().indexOf("uart") > -1) {
	    return new RS485Iface(node);
	} else {
	    return null;
	}

    }

    public abstract Type getType();

    public int getINr() {
	return getDbDev().getParent();
    }

    public String getMultilineString() {
	return this.toString() + "\n" + "aktywne:" + (isActive() ? "tak" : "nie") + "\n obecne:"
		+ (isPresent() ? "tak" : "nie") + "\n" + "nrID:" + this.getDbDev().getId();
    }

    public String toString() {
	return ("Interfejs nr." + getINr());
    }

    /**
     * Otwiera kanał interfejsu (openChannel).
     */
    public abstract void reconnect() throws PkkbException;

    protected void openChannel(InputStream in, OutputStream out) {
	wejscie = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII));
	wyjscie = out;
	present = true;
    }

    /**
     * Otwiera kanał, gdy jest zamknięty. Interfejs jest obecny, póki kanał jest otwarty.
     */
    public synchronized boolean checkChannel() {
	if (!present) {
	    try {
		reconnect();
	    } catch (Exception e) {
		// A failed reconnect also closes any streams already set and leaves present false, so the
		// next call retries.
		finish();
	    }
	}
	return present;
    }

    /**
     * Wysyła adres na magistralę i zwraca tabelę indeksów urządzenia, które odpowiada, albo null.
     */
    public synchronized int[] query(int adres) {
	// Both methods lock the same instance, so this nested checkChannel call re-enters the lock,
	// and no other thread can interleave a request with this reply.
	if (!checkChannel())
	    return null;
	try {
	    wyjscie.write((adres + "\n").getBytes(StandardCharsets.US_ASCII));
	    wyjscie.flush();
	    String linia = wejscie.readLine();
	    // End of stream is thrown here so that it reaches finish like any other I/O error.
	    if (linia == null)
		throw new IOException("Kanał zamknięty");
	    // An empty reply returns null without closing the channel.
	    if (linia.isBlank())
		return null;
	    // Example: the reply " 3 17 0" is trimmed and split on runs of whitespace into [3, 17, 0].
	    // A non-numeric token throws NumberFormatException, which is caught below and closes the
	    // channel.
	    return Arrays.stream(linia.trim().split("\\s+")).mapToInt(Integer::parseInt).toArray();
	} catch (IOException | RuntimeException e) {
	    finish();
	    return null;
	}
    }

    @Override
    public boolean isOK() {
	// An inactive interface counts as OK whatever its channel state; an active one is OK only
	// while present.
	if (isActive() == false) {
	    return true;
	}
	if (isPresent() == false) {
	    return false;
	} else {
	    return true;
	}
    }

    @Override
    public boolean hasErrors() {
	// Unlike isOK, this ignores the active flag.
	if (isPresent() == false) {
	    return true;
	} else {
	    return false;
	}
    }

    @Override
    public IndexMap getIndexMap() {
	return null;
    }

    @Override
    public StringMap getStringMap() {
	return null;
    }

    @Override
    public String getSerialNr() {
	return this.getShortName() + ", " + this.getSubName() + ", nr." + this.getINr();
    }

    @Override
    public String getStatusDescription() {
	return this.getShortName() + ", " + this.getSubName() + ", " + this.getDbDataString();
    }

    @Override
    public String getShortName() {
	return this.getName();
    }

    @Override
    public String getSubName() {
	return this.getVersion();
    }

    public String getStatusKBM() {
	String result = new String();
	// Adding the int and the char to a String concatenates them; for interface 2 with an open
	// channel the result is "2 1 ".
	result = result + this.getINr() + ' ';
	result = result + (present ? 1 : 0) + ' ';
	return result;

    }

    /**
     * Do zakończenia inteface, zamknięcia kanału, portu w zależności od
     * rodzaju.
     */
    public void finish() {
	// Cleared before closing, so the interface reads as absent even if a close fails. The nulled
	// streams are set again by the next reconnect.
	present = false;
	try {
	    if (wejscie != null)
		wejscie.close();
	    if (wyjscie != null)
		wyjscie.close();
	} catch (IOException e) {
	}
	wejscie = null;
	wyjscie = null;
    }

}
