/*
 * Checks that RugDataSupport returns cached JSON only while the file is younger than its source's
 * limit. The test writes each file into the app's files directory, moves its modification time
 * back by a set age, and reads it again. The pairs of ages bracket each limit: between 14 and 16
 * minutes for PC availability, 59 and 61 minutes for events, and 11 and 13 hours for jobs.
 */
package nl.fendefen.android.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RugDataSupportTest {
	/**
	 * One minute in milliseconds, the unit of setLastModified.
	 */
	private static final long MINUTE = 60 * 1000;

	private static void cache(String name, String json, long age) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File file = new File(app.getFilesDir(), name);
		Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
		// Moves the modification time back by age, so the file looks as old as the test needs.
		file.setLastModified(System.currentTimeMillis() - age);
	}

	@Test
	public void cacheFilesExpireAfterTheirSourcesTimeLimit() throws Exception {
		RugDataSupport support = new RugDataSupport(RuntimeEnvironment.getApplication());
		String jobs = "{\"jobList\":[{\"jobTitle\":\"Tutor\",\"openDate\":1767603600000}]}";
		String events = "{\"eventList\":[{\"eventTitle\":\"CV check\"}]}";
		String pcs = "{\"buildingList\":[{\"name\":\"Library\",\"room\":[]}]}";

		cache("pc_availability", pcs, 14 * MINUTE);
		assertEquals("Library", support.readAvailabilityFromFile().getBuildingList().get(0).getName());
		cache("pc_availability", pcs, 16 * MINUTE);
		assertNull(support.readAvailabilityFromFile());

		cache("events", events, 59 * MINUTE);
		assertEquals("CV check", support.readEventsFromFile().get(0).getEventTitle());
		cache("events", events, 61 * MINUTE);
		assertNull(support.readEventsFromFile());

		cache("jobs", jobs, 11 * 60 * MINUTE);
		// The openDate milliseconds in the JSON must survive as the same Date value.
		assertEquals(1767603600000L, support.readJobsFromFile().get(0).getOpenDate().getTime());
		cache("jobs", jobs, 13 * 60 * MINUTE);
		assertNull(support.readJobsFromFile());
	}
}
