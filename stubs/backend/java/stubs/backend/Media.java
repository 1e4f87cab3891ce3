// Stand-in for the streaming API server that can't be had here: stream.json, and the media, images,
// heartbeats and plain pages that the stand-in serves itself (a tone in a WAV file written by code,
// one-colour PNG images, a sign-in or payment page that takes nothing).
package stubs.backend;

import static stubs.backend.StubBackend.num;
import static stubs.backend.StubBackend.obj;
import static stubs.backend.StubBackend.str;

import com.google.gson.JsonObject;
import stubs.backend.Accounts.Session;
import stubs.backend.StubBackend.ApiFail;
import stubs.backend.StubBackend.Reply;
import stubs.backend.StubBackend.Req;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {
    /** Streams are 8-bit mono PCM at this rate; a live stream (a channel or a radio station) lasts LIVE_SECONDS. */
    private static final int RATE = 8000;
    private static final int LIVE_SECONDS = 3 * 3600;
    private static final int WAV_HEADER = 44;
    private final StubBackend b;
    /** Tracking pixels fetched, by name. */
    final java.util.Map<String, Integer> pixels = new java.util.concurrent.ConcurrentHashMap<>();

    Media(StubBackend b) {
        this.b = b;
    }

    /**
     * Seconds of media a resource plays. A live stream has a fixed length, so that every request for its
     * file (the player asks again from a byte) sees the same size.
     */
    private int duration(String type, String id) {
        JsonObject res = "extra_videos".equals(type) ? null : b.catalog.resource(type, id);
        return switch (type) {
            case "extra_videos" -> 120;
            case "channels", "radio_stations" -> LIVE_SECONDS;
            case "program_events" -> (int) ((res.get("_end").getAsLong() - res.get("_start").getAsLong()) / 1000);
            default -> num(res, "duration", 600);
        };
    }

    private Reply stream(Req r) {
        String type = r.var("type");
        String id = r.var("id");
        if (!List.of("channels", "movies", "episodes", "program_events", "extra_videos", "radio_stations").contains(type)) {
            throw new ApiFail(404, "not_found", "Nothing to stream for " + type);
        }
        String protocol = r.need("protocol");
        if (!"dash".equals(protocol)) throw new ApiFail(400, "invalid_api_parameter", "Only dash streams are served here");
        Session s = b.accounts.session(r, false);
        if ("extra_videos".equals(type)) {
            if (!id.startsWith("tr-") || !b.catalog.byId.containsKey(id.substring(3))) {
                throw new ApiFail(404, "not_found", "No extra video " + id);
            }
        } else {
            JsonObject access = b.store.access(s, type, id);
            if (!access.get("allowed").getAsBoolean()) {
                throw new ApiFail(403, str(access, "reason"), "No access to " + type + " " + id + ": " + str(access, "reason"));
            }
            if (!b.accounts.deviceLinked(s)) throw new ApiFail(403, "device_not_linked", "Link this device to the account first");
            if ("program_events".equals(type)) {
                String mod = b.catalog.modification(b.catalog.resource(type, id));
                if (mod.equals("future") || mod.equals("past")) {
                    throw new ApiFail(403, "not_available", "This programme can't be watched now");
                }
            }
        }
        String sid = b.accounts.openStream(s, type, id);
        // The stream is a tone in a WAV file, which the player's media source factory plays as a plain file.
        return Reply.one(obj("url", b.baseUrl() + "media/" + type + "/" + id + "/stream.wav", "protocol", "dash",
                "heartbeat", obj("url", b.baseUrl() + "heartbeats/" + sid + "{?v,action,timestamp,duration}", "interval", 30), "heartbeats", List.of(),
                "analytics_v2", null, "latest_video_offset", s == null ? 0 : b.accounts.offsetSeconds(s, id),
                "drm", null, "player", null));
    }


    /**
     * The stream of a resource as a WAV file, from the byte a Range header asks for: a tone, at a radio
     * station's own pitch or one that follows the id, sounding for half of each second so that the time
     * played can be heard. It lasts as long as the resource.
     */
    // The stream as a DASH manifest, for the legacy download engine: one video and one audio representation, each
    // one whole file beside the manifest (video_0.mp4, audio_0.mp4), which hold the stream's WAV.
    private Reply mpd(Req r) {
        int seconds = duration(r.var("type"), r.var("id"));
        return Reply.text("application/dash+xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT" + seconds + "S\""
                + " minBufferTime=\"PT2S\" profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\"><Period>"
                + "<AdaptationSet contentType=\"video\" mimeType=\"video/mp4\"><Representation id=\"video\" bandwidth=\"" + RATE * 8
                + "\" width=\"640\" height=\"360\" codecs=\"avc1.42c01e\"><BaseURL>video_0.mp4</BaseURL></Representation></AdaptationSet>"
                + "<AdaptationSet contentType=\"audio\" mimeType=\"audio/mp4\"><Representation id=\"audio\" bandwidth=\"" + RATE * 8
                + "\" codecs=\"mp4a.40.2\"><BaseURL>audio_0.mp4</BaseURL></Representation></AdaptationSet>"
                + "</Period></MPD>");
    }

    private Reply wav(Req r) {
        String type = r.var("type");
        String id = r.var("id");
        int seconds = duration(type, id);
        int hz = "radio_stations".equals(type) ? num(b.catalog.resource(type, id), "tone_hz", 440) : 220 + Math.floorMod(id.hashCode(), 45) * 10;
        long size = WAV_HEADER + (long) RATE * seconds;
        long from = 0;
        String range = r.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-'));
            from = start.isBlank() ? 0 : Long.parseLong(start.trim());
            if (from >= size) throw new ApiFail(416, "range_not_satisfiable", "The file has " + size + " bytes");
        }
        long first = from;
        ByteBuffer header = ByteBuffer.allocate(WAV_HEADER).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt((int) (size - 8)).put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(RATE * seconds);
        Reply reply = Reply.stream(first == 0 ? 200 : 206, "audio/wav", size - first, out -> {
            byte[] chunk = new byte[RATE];
            for (long pos = first; pos < size; ) {
                int n = (int) Math.min(chunk.length, size - pos);
                for (int i = 0; i < n; i++) {
                    long at = pos + i;
                    if (at < WAV_HEADER) {
                        chunk[i] = header.get((int) at);
                    } else {
                        long sample = at - WAV_HEADER;
                        boolean sounding = sample % RATE < RATE / 2;
                        chunk[i] = (byte) (128 + (sounding ? Math.round(40 * Math.sin(2 * Math.PI * hz * sample / RATE)) : 0));
                    }
                }
                out.write(chunk, 0, n);
                pos += n;
            }
        });
        reply.headers.put("Accept-Ranges", "bytes");
        if (first > 0) reply.headers.put("Content-Range", "bytes " + first + "-" + (size - 1) + "/" + size);
        return reply;
    }

    /** A one-colour PNG; the colour follows the image id, so images of different things differ. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + w * 3];
                for (int x = 0; x < w; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A mid-bright colour whose hue comes from the text. */
    private static int colour(String text) {
        double hue = Math.floorMod(text.hashCode(), 360) / 60.0;
        double x = 1 - Math.abs(hue % 2 - 1);
        double[] rgb = switch ((int) hue) {
            case 0 -> new double[] {1, x, 0};
            case 1 -> new double[] {x, 1, 0};
            case 2 -> new double[] {0, 1, x};
            case 3 -> new double[] {0, x, 1};
            case 4 -> new double[] {x, 0, 1};
            default -> new double[] {1, 0, x};
        };
        int out = 0;
        for (double c : rgb) out = out << 8 | (int) (60 + c * 140);
        return out;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
    }

    private Reply vast(Req r) {
        String placement = r.need("placement");
        String ad = !b.catalog.byId.containsKey(placement) ? "" : "<Ad id=\"ad-" + placement + "\"><InLine><AdSystem>stand-in</AdSystem>"
                + "<AdTitle>" + str(b.catalog.byId.get(placement), "name") + "</AdTitle><Impression>" + b.baseUrl() + "pixels/ad-" + placement
                + "</Impression><Creatives><Creative><Linear><Duration>00:02:00</Duration><MediaFiles><MediaFile delivery=\"progressive\""
                + " type=\"audio/wav\">" + b.baseUrl() + "media/extra_videos/tr-" + placement + "/stream.wav</MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad>";
        return Reply.text("application/xml; charset=utf-8", "<VAST version=\"3.0\">" + ad + "</VAST>");
    }

    void routes() {
        b.route("GET", "/v1/{type}/{id}/stream", this::stream);
        b.route("GET", "/media/{type}/{id}/stream.wav", this::wav);
        b.route("GET", "/media/{type}/{id}/stream.mpd", this::mpd);
        b.route("GET", "/media/{type}/{id}/{part}.mp4", this::wav);
        // The ad server: a VAST answer with one linear ad for the placement (a catalog resource), whose media is
        // a tone as its extra video; an unknown placement gets a VAST answer with no ad.
        b.route("GET", "/vast", this::vast);
        b.route("GET", "/pixels/{name}", r -> {
            pixels.merge(r.var("name"), 1, Integer::sum);
            return Reply.ok();
        });
        b.route("GET", "/heartbeats/{sid}", r -> {
            if (!b.accounts.heartbeat(r.var("sid"), r)) throw new ApiFail(404, "not_found", "No such stream session");
            return Reply.ok();
        });
        b.route("GET", "/images/{id}", r -> {
            int w = Math.max(1, Math.min(1920, r.p("w", 640)));
            int h = Math.max(1, Math.min(1920, r.p("h", 360)));
            return Reply.raw("image/png", png(w, h, colour(r.var("id"))));
        });
        b.route("GET", "/pages/{name}", r -> Reply.text("text/html; charset=utf-8", page("Stand-in page: " + r.var("name"),
                "This page belongs to the streaming service, which can't be had here.")));
        b.route("GET", "/gateway/pay", r -> Reply.text("text/html; charset=utf-8", page("Stand-in payment page",
                "This stand-in server takes no payments; plan " + r.p("plan_id") + " stays unpaid.")));
    }
}
