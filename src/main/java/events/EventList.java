package events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Zdarzenia modelu; odpytywanie dopisuje je w swoim wątku, okna czytają w wątku FX.
 */
public class EventList extends CopyOnWriteArrayList<KbEvent> {

	private static final long serialVersionUID = 1L;

	public List<Integer> getEventsIDs() {
		return stream().map(KbEvent::getId).collect(Collectors.toList());
	}
}
