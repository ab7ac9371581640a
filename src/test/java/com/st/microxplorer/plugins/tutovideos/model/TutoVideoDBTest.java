/*
 * Checks the video DB model against the bundled tutoVideoDB.json: the tags it offers, server
 * switching, date order, and thumbnail encoding from a file, a file URL and an HTTP answer. The DB
 * is parsed afresh with Jackson before each test, so a server change in one test never reaches
 * another.
 */
package com.st.microxplorer.plugins.tutovideos.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TutoVideoDBTest {

	private TutoVideoDB db;

	@BeforeEach
	void readBundledDb() throws IOException {
		db = new ObjectMapper().readValue(getClass().getClassLoader().getResourceAsStream("tutoVideoDB.json"),
				TutoVideoDB.class);
	}

	/**
	 * Reduces videos to their YouTube ids, keeping the list order.
	 */
	private static List<String> ids(List<TutoVideoGetters> videos) {
		return videos.stream().map(TutoVideoGetters::getYoutubeId).toList();
	}

	@Test
	void offersNoTagThatEveryVideoCarries() {
		Set<String> tags = db.getTags();
		// "Tutorial" is carried by every video, so it is left out of the six offered tags.
		assertFalse(tags.contains("Tutorial"));
		assertEquals(Set.of("ADC", "Clock Configuration", "GPIO", "Pinout & Configuration", "Project Manager", "RCC"),
				tags);
	}

	@Test
	void aSecondServerListsOnlyItsVideosWithTheirServerLink() {
		assertEquals(Set.of("YouTube", "Mirror"), db.getServerList());
		// Only the pinout video has a Mirror copy. Its link is the server's file URL, regardless
		// of the language and playlist id passed.
		db.setCurrentServer("Mirror");
		List<TutoVideoGetters> videos = db.getVideos();
		assertEquals(List.of("pinoutVid01"), ids(videos));
		assertEquals("https://videos.example.com/pinoutVid01.mp4", videos.get(0).link("ja", db.getYouTubePlaylistId()));
		assertEquals(Set.of("GPIO", "Pinout & Configuration"), db.getTags());

		// An unknown server name keeps the current Mirror, while null goes back to YouTube with
		// all four videos.
		db.setCurrentServer("Unknown");
		assertEquals("Mirror", db.getCurrentServer());
		db.setCurrentServer(null);
		assertEquals("YouTube", db.getCurrentServer());
		assertEquals(4, db.getVideos().size());
	}

	@Test
	void sortsVideosNewestFirst() {
		// Newest publication date comes first.
		assertEquals(List.of("adcVideo003", "clockVid002", "pinoutVid01", "projectVid4"), ids(db.getVideosSortedByDate()));
	}

	@Test
	void encodesAThumbnailFileOrUrlThatDecodesToAnIcon(@TempDir Path dir) throws IOException {
		Path png = dir.resolve("thumb.png");
		// Writes the first item's decoded thumbnail as a PNG so it can be re-encoded from three
		// sources.
		Files.write(png, Base64.getDecoder().decode(db.getItems().get(0).getEncodedThumbnail()));

		TutoVideo fromFile = new TutoVideo();
		fromFile.encode(png.toString());
		// The bundled image is 120 by 68 pixels, and each source must give back an icon of that
		// size.
		assertEquals(120, fromFile.imageIcon().getIconWidth());

		TutoVideo fromUrl = new TutoVideo();
		fromUrl.encode(png.toUri().toURL());
		assertEquals(68, fromUrl.imageIcon().getIconHeight());

		// A chunked answer reports no content length
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// A length of 0 makes the JDK server send a chunked body, which has no Content-Length
			// header.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream body = exchange.getResponseBody()) {
				Files.copy(png, body);
			}
		});
		server.start();
		try {
			TutoVideo fromServer = new TutoVideo();
			fromServer.encode(new URL("http://localhost:" + server.getAddress().getPort() + "/thumb.png"));
			assertEquals(120, fromServer.imageIcon().getIconWidth());
		} finally {
			// A delay of 0 stops the server at once, and the finally block runs even when the
			// assertion fails.
			server.stop(0);
		}
	}
}
