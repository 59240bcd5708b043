/*
 * Network interface that reads its host and port from the database config string and opens a TCP
 * connection there, handing the socket streams to the shared channel logic in LanmeRa. The
 * constructor runs init at once, so a config string without type=inet, or with a bad ip or port,
 * makes construction fail with PkkbException. reconnect is what LanmeRa.checkChannel calls
 * whenever the channel is closed.
 */
package lanmeRa;

import LbUtils.Utils;

import dataModel.KBDataModel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import elraVel.PkkbDevice;
import elraVel.PkkbException;
import elraVel.PkkbNode;

public class KBI01 extends LanmeRa {

    static final String descr = "Interfejs komunikacyjny";
    static final String name = "KBI-01";
    static final String version = "ver. 2.0";

    public static final String DEFAULT_CONFIG_STRING = "192.168.1.2";
    /**
     * Initial port value; a successful init always replaces it with the configured port.
     */
    public static final int DEFAULT_INET_PORT = 8;

    private InetAddress inetAddress;
	private int portNr = DEFAULT_INET_PORT;
	/**
	 * Milliseconds, used as both the connect timeout and the socket read timeout, so a query that
	 * waits more than one second for a reply line fails and closes the channel.
	 */
	static final int TIMEOUT = 1000;

    public Type getType() {
	return Type.INET;
    }

    public KBI01(PkkbNode node) throws PkkbException {
	super(node);
	init();
    }

    public void init() throws PkkbException {

	try {
	    if (getDbDev().isActive())
		setDeviceStatusQuiet(DeviceStatus.OK);
	    else
		setDeviceStatusQuiet(DeviceStatus.INACTIVE);

	    String opt = Utils.parseOption("type", getDbDev().getConfigString());
	    // The option is compared case-insensitively, so type=INET is accepted.
	    if (!"inet".equals(opt.toLowerCase())) {
		throw new PkkbException("Not an INET type iface!");
	    }
	    inetAddress = InetAddress.getByName(Utils.parseOption("ip", getDbDev().getConfigString()));
	    portNr = Integer.parseInt(Utils.parseOption("port", getDbDev().getConfigString()));

	} catch (Exception e) {
	    // Every failure, including an unresolvable host or a non-numeric port, is rethrown as
	    // PkkbException carrying only the original message.
	    throw new PkkbException(e.getMessage());
	}
    }

    public InetAddress getInetAdres() {
	return inetAddress;
    }

    @Override
    protected String getName() {
	return name;
    }

    @Override
    protected String getVersion() {
	return version;
    }

    @Override
    public void reconnect() throws PkkbException {
	try {
	    Socket gniazdo = new Socket();
	    gniazdo.connect(new InetSocketAddress(inetAddress, portNr), TIMEOUT);
	    gniazdo.setSoTimeout(TIMEOUT);
	    openChannel(gniazdo.getInputStream(), gniazdo.getOutputStream());
	} catch (IOException e) {
	    throw new PkkbException(e.getMessage());
	}
    }

    @Override
    public String getCpuId() {
	return "---";
    }

    @Override
    public String getUserString() {
	return "---";
    }

    @Override
    public String getErrorsDescr(DetailLevel details) {
	if (!isPresent())
	    return "Brak kontaktu z urządzeniem";
	else
	    return "Działanie poprawne";


    }

    @Override
    public String getParametersDescr(DetailLevel details) {
	int ilosc = KBDataModel.getInstance().getDevices(this).size();
	return "Konfiguracja: " + getDbDev().getConfigString() + " ilość urządzeń: " + ilosc;
    }

    @Override
    public void generateEvents() {

    }

}
