/*
 * Holds the working values of an interface editor. They are filled with defaults for a new number
 * or parsed from an existing interface's config string, and getDefinitionString turns them back
 * into a config string.
 */
package quabeNor;

import LbUtils.Utils;

import lanmeRa.KBI01;
import lanmeRa.LanmeRa;
import lanmeRa.LanmeRa.Type;

/**
 * Robocze dane edytora interfejsu; getDefinitionString() daje string konfiguracyjny rekordu.
 */
public class IfaceEditParams {

	private int ifaceNr;
	private Type type = Type.INET;
	private String configString = KBI01.DEFAULT_CONFIG_STRING;
	private int portNr = KBI01.DEFAULT_INET_PORT;

	public IfaceEditParams(int ifaceNr) {
		this.ifaceNr = ifaceNr;
	}

	public IfaceEditParams(LanmeRa iface) {
		this(iface.getINr());
		type = iface.getType();
		String config = iface.getDbDev().getConfigString();
		// The key depends on the type, "ip" for INET and "dev" otherwise. The value is null when
		// the key is absent.
		configString = Utils.parseOption(type == Type.INET ? "ip" : "dev", config);
		if (type == Type.INET)
			portNr = Integer.parseInt(Utils.parseOption("port", config));
	}

	public String getDefinitionString() {
		if (type == Type.INET)
			return "type=inet ip=" + configString + " port=" + portNr;
		return "type=uart dev=" + configString;
	}

	public int getIfaceNr() {
		return ifaceNr;
	}

	public void setIfaceNr(int ifaceNr) {
		this.ifaceNr = ifaceNr;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getConfigString() {
		return configString;
	}

	public void setConfigString(String configString) {
		this.configString = configString;
	}

	public int getPortNr() {
		return portNr;
	}

	public void setPortNr(int portNr) {
		this.portNr = portNr;
	}
}
