package lanmeRa;

import LbUtils.Utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import elraVel.PkkbDevice;
import elraVel.PkkbException;
import elraVel.PkkbNode;

/**
 * Interfejs do komunikacji UART RS485 z automatem dzielącym.
 * 
 */
public class RS485Iface extends LanmeRa {

    public static final String DEFAULT_CONFIG_STRING = "/dev/ttyS0";

    static final String name = "UART";
    static final String version = "ver. 2.0";

    @Override
    public Type getType() {
	return Type.UART;
    }

    /**
     * Unlike KBI01, the constructor does not call init, so the uart type check runs only when the
     * channel is opened.
     */
    public RS485Iface(PkkbNode node) {
	super(node);
    }

    public void init() throws PkkbException {
	if (getDbDev().isActive())
	    setDeviceStatusQuiet(DeviceStatus.OK);
	else
	    setDeviceStatusQuiet(DeviceStatus.INACTIVE);
	
	// The "type" option must equal "uart", ignoring case; otherwise init throws.
	String opt = Utils.parseOption("type", getDbDev().getConfigString());
	if (!"uart".equals(opt.toLowerCase())) {
	    throw new PkkbException("Brak opcji 'type=uart'!");
	}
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
	init();
	String dev = Utils.parseOption("dev", getDbDev().getConfigString());
	try {
	    // odczyt otwierany pierwszy: brak urządzenia nie tworzy pliku
	    FileInputStream in = new FileInputStream(dev);
	    openChannel(in, new FileOutputStream(dev));
	} catch (IOException e) {
	    throw new PkkbException(e.getMessage());
	}
    }

    /**
     * These getters return null, so string concatenation by callers shows "null".
     */
    @Override
    public String getErrorsDescr(DetailLevel details) {
	return null;
    }

    @Override
    public String getCpuId() {
	return null;
    }

    @Override
    public String getUserString() {
	return null;
    }

    @Override
    public void generateEvents() {

    }

}
