package LbUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/**
	 * Wartość opcji "klucz=wartość" ze stringu konfiguracyjnego (opcje rozdzielone spacjami); null
	 * gdy brak.
	 */
	public static String parseOption(String key, String config) {
		for (String opcja : config.trim().split("\\s+")) {
			if (opcja.startsWith(key + "="))
				return opcja.substring(key.length() + 1);
		}
		return null;
	}

	public static String getDateNowDescr(long stempel) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(stempel));
	}
}
