package com.syrenor.downloadlibrary.stream.m3u8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A playlist of two segments served on 127.0.0.1 is fetched, parsed, its segments saved and the
 * playlist rewritten to the saved names.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void playlistOfTwoSegmentsIsFetchedAndSaved() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/v/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = path.endsWith("index.m3u8")
                    ? "#EXTM3U\n#EXT-X-TARGETDURATION:5\n#EXTINF:4.5,\nseg0.ts\n#EXTINF:3.0,\n/v/seg1.ts\n#EXT-X-ENDLIST\n"
                    : "data of " + path;
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream os = exchange.getResponseBody();
            os.write(bytes);
            os.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/index.m3u8";
            List<PlaylistSegment> segments = M3u8Parser.parse(base, HttpFetcher.fetchText(base));
            assertEquals(2, segments.size());
            String host = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals(host + "/v/seg0.ts", segments.get(0).getUrl());
            assertEquals(host + "/v/seg1.ts", segments.get(1).getUrl());
            assertEquals(4.5f, segments.get(0).getDuration(), 0.001f);

            File dir = folder.newFolder("video");
            for (int i = 0; i < segments.size(); i++) {
                FileUtils.writeFile(new File(dir, "part" + i + ".ts").getPath(), HttpFetcher.fetchText(segments.get(i).getUrl()));
            }
            FileUtils.writeFile(new File(dir, "index.m3u8").getPath(), "");
            List<String> names = FileUtils.listMediaFiles(dir);
            Collections.sort(names);
            assertEquals(2, names.size());
            assertEquals("data of /v/seg1.ts", FileUtils.readFile(new File(dir, names.get(1)).getPath()).trim());

            PlaylistManager.renameSegments(segments, names);
            File playlist = new File(dir, "index.m3u8");
            FileUtils.writeFile(playlist.getPath(), M3u8Parser.serialize(segments));
            List<PlaylistSegment> saved = M3u8Parser.parse(dir.getPath() + "/index.m3u8", FileUtils.readFile(playlist.getPath()));
            assertEquals(2, saved.size());
            assertEquals(3.0f, saved.get(1).getDuration(), 0.001f);
            assertNull(M3u8Parser.parse(base, "no tags here"));
        } finally {
            server.stop(0);
        }
    }
}
