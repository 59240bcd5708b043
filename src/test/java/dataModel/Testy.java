package dataModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Wspólne dla testów: baza testowa (PKKB_BAZA z pom.xml) i wątek FX.
 */
public class Testy {

	/**
	 * Zastępuje rekordy bazy; każdy rekord to "rodzic adres typ konfiguracja".
	 */
	public static void baza(String... rekordy) throws Exception {
		KBDataModel.getInstance();
		try (Connection c = DriverManager.getConnection(System.getenv("PKKB_BAZA"))) {
			c.createStatement().execute("DELETE FROM URZADZENIA");
			for (String rekord : rekordy) {
				String[] pola = rekord.split(" ", 4);
				PreparedStatement st = c.prepareStatement(
						"INSERT INTO URZADZENIA (RODZIC, ADRES, TYP, AKTYWNE, KONFIG) VALUES (?, ?, ?, TRUE, ?)");
				for (int i = 0; i < 3; i++)
					st.setInt(i + 1, Integer.parseInt(pola[i]));
				st.setString(4, pola.length > 3 ? pola[3] : "");
				st.executeUpdate();
			}
		}
		KBDataModel.getInstance().rebuild();
	}

	/**
	 * Wykonuje kod w wątku FX i czeka na jego koniec.
	 */
	public static void fx(Runnable kod) throws Exception {
		try {
			Platform.startup(() -> {});
			Platform.setImplicitExit(false);
		} catch (IllegalStateException juzUruchomiony) {
		}
		CountDownLatch koniec = new CountDownLatch(1);
		Platform.runLater(() -> {
			try {
				kod.run();
			} finally {
				koniec.countDown();
			}
		});
		koniec.await(10, TimeUnit.SECONDS);
	}

	/**
	 * Czeka na pokazane okno o danym tytule.
	 */
	public static Stage okno(String tytul) throws Exception {
		Stage[] znalezione = new Stage[1];
		for (int i = 0; i < 100 && znalezione[0] == null; i++) {
			Thread.sleep(50);
			fx(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof Stage && tytul.equals(((Stage) w).getTitle()))
						znalezione[0] = (Stage) w;
			});
		}
		return znalezione[0];
	}

	/**
	 * Interfejs na porcie pętli zwrotnej: na adres odpowiada tabelą indeksów z mapy (pusta linia, gdy
	 * brak). Zwraca numer portu.
	 */
	public static int magistrala(Map<Integer, String> urzadzenia) throws IOException {
		ServerSocket serwer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread watek = new Thread(() -> {
			while (true) {
				try (Socket s = serwer.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					PrintWriter out = new PrintWriter(s.getOutputStream(), true);
					for (String adres; (adres = in.readLine()) != null;)
						out.println(urzadzenia.getOrDefault(Integer.parseInt(adres), ""));
				} catch (IOException e) {
				}
			}
		});
		watek.setDaemon(true);
		watek.start();
		return serwer.getLocalPort();
	}
}
