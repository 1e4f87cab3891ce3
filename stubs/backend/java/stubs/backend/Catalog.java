// Stand-in for the streaming API server that can't be had here: the catalogue side (client configs,
// menu pages and blocks, banners, card collections and cards, search, channels and their programme
// events, movies, series, seasons, episodes, people), computed from the JSON data and the request.
package stubs.backend;

import static stubs.backend.StubBackend.arr;
import static stubs.backend.StubBackend.csv;
import static stubs.backend.StubBackend.flag;
import static stubs.backend.StubBackend.map;
import static stubs.backend.StubBackend.num;
import static stubs.backend.StubBackend.obj;
import static stubs.backend.StubBackend.objects;
import static stubs.backend.StubBackend.str;
import static stubs.backend.StubBackend.strings;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Catalog {
    static final long DAY = 86_400_000L;
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter DAY_ID = DateTimeFormatter.ofPattern("yyyyMMdd").withZone(ZoneOffset.UTC);
    private static final Pattern EVENT_ID = Pattern.compile("(.+)-(\\d{8})-(\\d+)");
    private static final Pattern RATIO = Pattern.compile(".*_(\\d+)_(\\d+)$");
    private static final Set<String> USER_BLOCKS = Set.of("continue_watching_block", "favorites_block", "recommendations_block");

    private final StubBackend b;
    final JsonObject configs;
    final JsonObject pages;
    final Map<String, JsonObject> genres = new LinkedHashMap<>();
    final Map<String, JsonObject> countries = new LinkedHashMap<>();
    final Map<String, JsonObject> languages = new LinkedHashMap<>();
    final Map<String, JsonObject> persons = new LinkedHashMap<>();
    final List<JsonObject> channels;
    final List<JsonObject> movies;
    final List<JsonObject> series;
    final List<JsonObject> radio;
    final List<JsonObject> episodes = new ArrayList<>();
    final List<JsonObject> parts = new ArrayList<>();
    /** Every resource by id (channels, movies, series, seasons, episodes), each tagged with its "_type". */
    final Map<String, JsonObject> byId = new LinkedHashMap<>();

    Catalog(StubBackend b) {
        this.b = b;
        configs = b.readData("configs.json");
        pages = b.readData("pages.json");
        JsonObject cat = b.readData("catalog.json");
        index(cat, "genres", genres);
        index(cat, "countries", countries);
        index(cat, "languages", languages);
        index(cat, "persons", persons);
        channels = objects(b.readData("channels.json").get("channels"));
        movies = objects(cat.get("movies"));
        series = objects(cat.get("series"));
        radio = objects(cat.get("radio_stations"));
        for (JsonObject ch : channels) {
            ch.addProperty("catchup_available", flag(ch.getAsJsonObject("catchup_availability"), "available"));
            add(ch, "channels");
        }
        for (JsonObject m : movies) add(m, "movies");
        for (JsonObject r : radio) add(r, "radio_stations");
        for (JsonObject a : objects(cat.get("audio_shows"))) {
            add(a, "audio_shows");
            List<String> names = strings(a.get("parts"));
            for (int i = 0; i < names.size(); i++) {
                JsonObject part = obj("id", str(a, "id") + "-p" + (i + 1), "name", names.get(i), "number", i + 1,
                        "audio_show_id", str(a, "id"), "duration", num(a, "part_duration", 600));
                parts.add(part);
                add(part, "parts");
            }
        }
        for (JsonObject n : objects(cat.get("news"))) add(n, "news");
        for (JsonObject m : objects(cat.get("matches"))) add(m, "matches");
        for (JsonObject s : series) {
            add(s, "series");
            for (JsonObject season : objects(s.get("seasons"))) {
                season.addProperty("series_id", str(s, "id"));
                add(season, "seasons");
                List<String> names = strings(season.get("episodes"));
                for (int i = 0; i < names.size(); i++) {
                    String id = str(season, "id") + "-e" + (i + 1);
                    JsonObject e = obj("id", id, "name", names.get(i), "number", i + 1, "series_id", str(s, "id"),
                            "season_id", str(season, "id"), "season_number", num(season, "number", 1),
                            "duration", num(s, "episode_duration", 1800), "genres", s.get("genres"), "age", s.get("age"),
                            "markers", s.get("markers"), "free", flag(s, "free"));
                    episodes.add(e);
                    add(e, "episodes");
                }
            }
        }
    }

    private static void index(JsonObject from, String key, Map<String, JsonObject> into) {
        for (JsonObject o : objects(from.get(key))) into.put(str(o, "id"), o);
    }

    private void add(JsonObject res, String type) {
        res.addProperty("_type", type);
        // filter[language_iso2_in] names languages by their two letters
        JsonObject lang = res.has("language") ? languages.get(str(res, "language")) : null;
        if (lang != null) res.addProperty("language_iso2", str(lang, "iso2"));
        List<String> people = new ArrayList<>();
        if (res.has("cast")) for (JsonElement c : res.getAsJsonArray("cast")) people.add(c.getAsJsonArray().get(0).getAsString());
        res.add("person_id", arr(people));
        byId.put(str(res, "id"), res);
    }

    JsonObject resource(String type, String id) {
        JsonObject r = "program_events".equals(type) ? eventById(id) : byId.get(id);
        if (r == null || (type != null && !type.equals(str(r, "_type")))) {
            throw new StubBackend.ApiFail(404, "not_found", "No " + type + " with id " + id);
        }
        return r;
    }

    /** The singular "object" name of a resource type, as the API's typed items carry it. */
    static String object(String type) {
        return switch (type) {
            case "series" -> "series";
            case "program_events" -> "program_event";
            case "extra_videos" -> "extra_video";
            case "news" -> "news";
            default -> type.endsWith("s") ? type.substring(0, type.length() - 1) : type;
        };
    }

    static String iso(long ms) {
        return ISO.format(Instant.ofEpochMilli(ms));
    }

    static long parseTime(String s) {
        try {
            return Instant.parse(s).toEpochMilli();
        } catch (DateTimeParseException e) {
            try {
                return LocalDate.parse(s.substring(0, Math.min(10, s.length()))).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
            } catch (DateTimeParseException e2) {
                throw new StubBackend.ApiFail(400, "invalid_api_parameter", "Not a time: " + s);
            }
        }
    }

    /** Replaces a leading {base} in every string with the stand-in's own address. */
    JsonElement withBase(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("{base}")) {
            return new JsonPrimitive(b.baseUrl() + e.getAsString().substring(6));
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
                if (!kv.getKey().startsWith("_")) o.add(kv.getKey(), withBase(kv.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(withBase(x));
            return a;
        }
        return e;
    }

    // ---- images --------------------------------------------------------------------------------

    /** An image served by the stand-in itself; its size follows the ratio in the type name (card_16_9). */
    JsonObject image(String owner, String type) {
        int w = 640, h = 360;
        Matcher m = RATIO.matcher(type);
        if (m.matches()) {
            int rw = Integer.parseInt(m.group(1)), rh = Integer.parseInt(m.group(2));
            if (rw >= rh) h = 1280 * rh / rw; else w = 1280 * rw / rh;
            if (rw >= rh) w = 1280; else h = 1280;
        } else if (type.contains("icon") || type.contains("logo")) {
            w = h = 256;
        } else if (type.equals("poster")) {
            w = 480;
            h = 720;
        }
        String id = owner + "~" + type;
        String template = b.baseUrl() + "images/" + id + "?w={width}&h={height}&c={crop}";
        return obj("id", id, "type", type, "url_template", template, "url_template_v2", template,
                "original_width", w, "original_height", h, "update_interval", null);
    }

    JsonArray images(String owner, String... types) {
        JsonArray a = new JsonArray();
        for (String t : types) a.add(image(owner, t));
        return a;
    }

    JsonArray imagesOf(JsonObject res) {
        String id = str(res, "id");
        return switch (str(res, "_type")) {
            case "channels" -> images(id, "logo", "card_icon", "card_16_9", "preview");
            case "movies", "series" -> images(id, "card_16_9", "card_2_3", "poster", "content_bg_16_9", "header_preview", "content_logo");
            case "radio_stations" -> images(id, "logo", "card_1_1", "card_16_9");
            case "audio_shows" -> images(id, "card_1_1", "card_16_9");
            case "news", "matches" -> images(id, "header", "card_16_9");
            default -> images(id, "card_16_9", "preview");
        };
    }

    // ---- shared pieces -------------------------------------------------------------------------

    JsonArray named(JsonElement ids, Map<String, JsonObject> from) {
        JsonArray a = new JsonArray();
        for (String id : strings(ids)) {
            JsonObject n = from.get(id);
            if (n != null) {
                a.add(obj("id", id, "name", str(n, "name"), "slug", str(n, "slug"), "iso2", str(n, "iso2"),
                        "images", new JsonArray(), "pin_request", false));
            }
        }
        return a;
    }

    JsonObject namedOne(String id, Map<String, JsonObject> from) {
        JsonArray a = named(arr(id == null ? List.of() : List.of(id)), from);
        return a.isEmpty() ? null : a.get(0).getAsJsonObject();
    }

    static JsonArray certification(JsonObject res) {
        if (res.has("certification_ratings")) return res.getAsJsonArray("certification_ratings");
        int age = num(res, "age", 0);
        return arr(List.of(obj("system", "local", "tag", age + "+", "default", true,
                "may_be_inappropriate", age >= 18, "minimum_age", age)));
    }

    static JsonArray ratings(JsonObject res) {
        JsonArray a = new JsonArray();
        if (res.has("ratings")) for (JsonElement r : res.getAsJsonArray("ratings")) {
            JsonArray pair = r.getAsJsonArray();
            a.add(obj("source", pair.get(0).getAsString(), "value", pair.get(1).getAsFloat(), "max_value", 10));
        }
        return a;
    }

    static Float userRating(JsonObject res) {
        for (JsonElement r : ratings(res)) {
            if ("users".equals(str(r.getAsJsonObject(), "source"))) return r.getAsJsonObject().get("value").getAsFloat();
        }
        return null;
    }

    JsonObject person(String id) {
        JsonObject p = persons.get(id);
        if (p == null) throw new StubBackend.ApiFail(404, "not_found", "No person " + id);
        JsonObject out = (JsonObject) withBase(p);
        out.add("images", images(id, "card_1_1", "poster"));
        return out;
    }

    JsonArray cast(JsonObject res) {
        JsonArray a = new JsonArray();
        if (res.has("cast")) for (JsonElement c : res.getAsJsonArray("cast")) {
            JsonArray m = c.getAsJsonArray();
            a.add(obj("role", m.get(1).getAsString(), "character_name", m.get(2).isJsonNull() ? null : m.get(2).getAsString(),
                    "person", person(m.get(0).getAsString())));
        }
        return a;
    }

    static JsonObject streamInfo() {
        return obj("allowed_drms", List.of("spbtvcas"), "allowed_platforms", List.of("android"), "allowed_protocols", List.of("dash"));
    }

    JsonObject trailer(JsonObject res) {
        String id = "tr-" + str(res, "id");
        return obj("id", id, "name", "Trailer: " + str(res, "name"), "images", images(id, "card_16_9", "preview"),
                "type", "trailer", "video_file", streamInfo(), "duration", 120, "resource_id", str(res, "id"));
    }

    // ---- resource details ----------------------------------------------------------------------

    JsonObject channel(JsonObject ch, boolean details) {
        JsonObject o = obj("id", str(ch, "id"), "slug", str(ch, "slug"), "name", str(ch, "name"), "images", imagesOf(ch),
                "markers", ch.get("markers"), "live_preview", image(str(ch, "id"), "live_preview_16_9"),
                "catchup_availability", ch.get("catchup_availability"), "position", num(ch, "position", 0),
                "genres", named(ch.get("genres"), genres));
        if (details) {
            o.addProperty("description", str(ch, "description"));
            o.add("live_stream", ch.get("live_stream"));
            o.add("certification_ratings", certification(ch));
        }
        return o;
    }

    private JsonObject content(JsonObject r) {
        String id = str(r, "id");
        String lang = str(r, "language");
        return obj("id", id, "slug", str(r, "slug"), "name", str(r, "name"), "original_name", str(r, "original_name"),
                "description", str(r, "description"), "cast_members", cast(r), "certification_ratings", certification(r),
                "countries", named(r.get("countries"), countries), "genres", named(r.get("genres"), genres),
                "images", imagesOf(r), "production_year", r.get("production_year"), "right_holder", null,
                "user_rating", userRating(r), "ratings", ratings(r), "release_date", str(r, "release_date"),
                "language", namedOne(lang, languages), "languages", named(arr(lang == null ? List.of() : List.of(lang)), languages),
                "trailer", trailer(r), "markers", r.get("markers"), "external_catalog", null, "studios", new JsonArray(),
                "content_storage_time", 30, "external_deeplink", null, "search_keywords", r.get("search_keywords"),
                "search_tags_names", new JsonArray());
    }

    JsonObject movie(JsonObject m) {
        JsonObject o = content(m);
        o.addProperty("duration", num(m, "duration", 0));
        o.add("video_file", streamInfo());
        o.addProperty("downloadable", flag(m, "downloadable"));
        return o;
    }

    JsonObject series(JsonObject s, boolean withEpisodes) {
        JsonObject o = content(s);
        JsonArray seasons = new JsonArray();
        for (JsonObject season : objects(s.get("seasons"))) seasons.add(season(season, withEpisodes));
        o.add("seasons", seasons);
        o.addProperty("has_season", !seasons.isEmpty());
        return o;
    }

    JsonObject season(JsonObject season, boolean withEpisodes) {
        JsonObject o = obj("id", str(season, "id"), "slug", str(season, "id"), "number", num(season, "number", 1),
                "name", "Season " + num(season, "number", 1), "series_id", str(season, "series_id"));
        if (withEpisodes) {
            o.add("episodes", arr(map(episodesOf(str(season, "id")), this::episode)));
        }
        return o;
    }

    List<JsonObject> episodesOf(String seasonId) {
        return episodes.stream().filter(e -> seasonId.equals(str(e, "season_id"))).collect(Collectors.toList());
    }

    JsonObject episode(JsonObject e) {
        JsonObject s = byId.get(str(e, "series_id"));
        return obj("id", str(e, "id"), "slug", str(e, "id"), "name", str(e, "name"), "number", num(e, "number", 1),
                "duration", num(e, "duration", 0), "images", imagesOf(e), "markers", e.get("markers"),
                "video_file", streamInfo(), "downloadable", flag(s, "downloadable"), "content_storage_time", 30,
                "search_keywords", new JsonArray(), "search_tags_names", new JsonArray(),
                "description", str(s, "name") + ", season " + num(e, "season_number", 1) + ", episode " + num(e, "number", 1) + ".",
                "genres", named(e.get("genres"), genres));
    }

    /** An episode with its season and whole series, as the episode-with-series calls read it. */
    JsonObject episodeWithSeries(JsonObject e) {
        JsonObject o = episode(e);
        JsonObject s = byId.get(str(e, "series_id"));
        o.add("season", season(byId.get(str(e, "season_id")), false));
        o.add("series", series(s, true));
        return o;
    }

    /** An audio show, with its parts where the call expands them. */
    JsonObject audioShow(JsonObject a, boolean withParts) {
        JsonObject o = content(a);
        if (withParts) {
            String id = str(a, "id");
            o.add("parts", arr(map(parts.stream().filter(p -> id.equals(str(p, "audio_show_id"))).collect(Collectors.toList()),
                    p -> part(p, false))));
        }
        return o;
    }

    /** A part of an audio show, with its whole show where the call expands it. */
    JsonObject part(JsonObject p, boolean withShow) {
        JsonObject o = obj("id", str(p, "id"), "slug", str(p, "id"), "name", str(p, "name"), "number", num(p, "number", 1),
                "duration", num(p, "duration", 0), "video_file", streamInfo(), "markers", new JsonArray(), "downloadable", false,
                "content_storage_time", 30, "images", imagesOf(p));
        if (withShow) o.add("audio_show", audioShow(byId.get(str(p, "audio_show_id")), true));
        return o;
    }

    JsonObject news(JsonObject n) {
        return obj("id", str(n, "id"), "slug", str(n, "slug"), "name", str(n, "name"), "body", str(n, "body"),
                "published_at", str(n, "published_at"), "images", imagesOf(n), "video_file", flag(n, "video") ? streamInfo() : null);
    }

    /** A match, played as the programme its channel shows now, with each side's score and the highlights. */
    JsonObject match(JsonObject m) {
        String id = str(m, "id");
        long now = System.currentTimeMillis();
        JsonObject event = events(byId.get(str(m, "channel_id")), now, now + 1).get(0);
        JsonArray competitors = new JsonArray();
        JsonArray results = new JsonArray();
        for (JsonObject c : objects(m.get("competitors"))) {
            competitors.add(obj("id", str(c, "id"), "title", str(c, "title"), "images", images(str(c, "id"), "logo")));
            results.add(obj("competitor_id", str(c, "id"), "score", num(c, "score", 0)));
        }
        JsonArray highlights = new JsonArray();
        List<String> names = strings(m.get("highlights"));
        for (int i = 0; i < names.size(); i++) {
            highlights.add(obj("id", id + "-h" + (i + 1), "title", names.get(i), "match_id", id, "images", images(id + "-h" + (i + 1), "card_16_9")));
        }
        return obj("id", id, "slug", str(m, "slug"), "title", str(m, "title"), "description", str(m, "description"),
                "starts_at", iso(event.get("_start").getAsLong()), "stadium", m.get("stadium"), "competitors", competitors,
                "results", results, "stage_unit", m.get("stage_unit"), "program_event", event(event), "highlights", highlights,
                "images", imagesOf(m));
    }

    /** A radio station; the live stream is named only where the call expands it. */
    JsonObject radioStation(JsonObject r, boolean withStream) {
        String id = str(r, "id");
        return obj("id", id, "name", str(r, "name"), "description", str(r, "description"), "number", str(r, "number"),
                "bitrate", num(r, "bitrate", 128), "genres", named(r.get("genres"), genres), "images", imagesOf(r),
                "live_stream", withStream ? obj("id", "ls-" + id, "name", str(r, "name"), "title", str(r, "name"),
                        "streaming_uid", id, "external_player_url", null, "allowed_drms", new JsonArray(),
                        "allowed_platforms", List.of("android"), "allowed_protocols", List.of("dash")) : null);
    }

    // ---- programme events ----------------------------------------------------------------------

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** The event of the channel's day template number idx on the UTC day starting at dayStart. */
    JsonObject eventAt(JsonObject ch, long dayStart, int idx) {
        JsonArray schedule = ch.getAsJsonArray("schedule");
        JsonArray entry = schedule.get(idx).getAsJsonArray();
        long start = dayStart + minutes(entry.get(0).getAsString()) * 60_000L;
        long end = idx + 1 < schedule.size()
                ? dayStart + minutes(schedule.get(idx + 1).getAsJsonArray().get(0).getAsString()) * 60_000L
                : dayStart + DAY + minutes(schedule.get(0).getAsJsonArray().get(0).getAsString()) * 60_000L;
        String name = entry.get(1).getAsString();
        String chId = str(ch, "id");
        return obj("_type", "program_events", "id", chId + "-" + DAY_ID.format(Instant.ofEpochMilli(dayStart)) + "-" + idx,
                "name", name, "description", entry.get(3).getAsString(), "genres", List.of(entry.get(2).getAsString()),
                "channel_id", chId, "program_id", chId + "-" + name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"),
                "_start", start, "_end", end, "person_id", new JsonArray(), "quick_filter_ids", new JsonArray(),
                "free", flag(ch, "free"));
    }

    /** Events of the channel that overlap [from, to), built from its day template. */
    List<JsonObject> events(JsonObject ch, long from, long to) {
        List<JsonObject> out = new ArrayList<>();
        int n = ch.getAsJsonArray("schedule").size();
        for (long day = Math.floorDiv(from, DAY) * DAY - DAY; day < to; day += DAY) {
            for (int i = 0; i < n; i++) {
                JsonObject e = eventAt(ch, day, i);
                if (e.get("_start").getAsLong() < to && e.get("_end").getAsLong() > from) out.add(e);
            }
        }
        return out;
    }

    JsonObject eventById(String id) {
        Matcher m = EVENT_ID.matcher(id);
        if (!m.matches()) return null;
        JsonObject ch = byId.get(m.group(1));
        if (ch == null || !"channels".equals(str(ch, "_type"))) return null;
        long day = LocalDate.parse(m.group(2), DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        int idx = Integer.parseInt(m.group(3));
        return idx < ch.getAsJsonArray("schedule").size() ? eventAt(ch, day, idx) : null;
    }

    List<JsonObject> onAirNow() {
        long now = System.currentTimeMillis();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ch : channels) out.addAll(events(ch, now, now + 1));
        return out;
    }

    /** Each channel's programme event that starts next. */
    List<JsonObject> upNext() {
        long now = System.currentTimeMillis();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ch : channels) {
            events(ch, now, now + DAY).stream().filter(e -> e.get("_start").getAsLong() > now).findFirst().ifPresent(out::add);
        }
        return out;
    }

    JsonObject event(JsonObject e) {
        JsonObject ch = byId.get(str(e, "channel_id"));
        return obj("id", str(e, "id"), "name", str(e, "name"), "subtitle", null, "images", imagesOf(e),
                "description", str(e, "description"), "certification_ratings", certification(ch),
                "channel_id", str(ch, "id"), "program_id", str(e, "program_id"),
                "start_at", iso(e.get("_start").getAsLong()), "end_at", iso(e.get("_end").getAsLong()),
                "competition_id", null, "season_number", null, "episode_number", null,
                "genres", named(e.get("genres"), genres),
                "channel", obj("id", str(ch, "id"), "name", str(ch, "name"), "catchup_availability", ch.get("catchup_availability"),
                        "images", imagesOf(ch)));
    }

    /** "current", "future", "catchup" (inside the channel's catch-up period) or "past". */
    String modification(JsonObject e) {
        long now = System.currentTimeMillis();
        if (e.get("_start").getAsLong() > now) return "future";
        if (e.get("_end").getAsLong() > now) return "current";
        JsonObject ch = byId.get(str(e, "channel_id"));
        JsonObject catchup = ch.getAsJsonObject("catchup_availability");
        if (flag(catchup, "available") && catchup.has("period")) {
            JsonObject period = catchup.getAsJsonObject("period");
            long unit = switch (String.valueOf(str(period, "unit"))) {
                case "hours" -> 3_600_000L;
                case "minutes" -> 60_000L;
                default -> DAY;
            };
            if (now - e.get("_start").getAsLong() <= num(period, "value", 0) * unit) return "catchup";
        }
        return "past";
    }

    // ---- cards ---------------------------------------------------------------------------------

    /** The card that shows a resource in collections, search, favorites and the like. */
    JsonObject card(JsonObject res) {
        String type = str(res, "_type");
        String id = str(res, "id");
        String modification = "default";
        String additional = null;
        String name = str(res, "name");
        String extra;
        int duration = num(res, "duration", 0);
        switch (type) {
            case "program_events" -> {
                JsonObject ch = byId.get(str(res, "channel_id"));
                modification = modification(res);
                additional = str(ch, "name") + ", " + iso(res.get("_start").getAsLong()).substring(11, 16);
                extra = str(ch, "name");
                duration = (int) ((res.get("_end").getAsLong() - res.get("_start").getAsLong()) / 1000);
            }
            case "episodes" -> extra = str(byId.get(str(res, "series_id")), "name") + ", S" + num(res, "season_number", 1) + " E" + num(res, "number", 1);
            case "channels" -> extra = "Channel " + num(res, "position", 0);
            case "radio_stations" -> extra = str(res, "number") + " FM";
            default -> extra = res.has("production_year") ? String.valueOf(num(res, "production_year", 0)) : null;
        }
        String genreList = strings(res.get("genres")).stream().map(g -> genres.containsKey(g) ? str(genres.get(g), "name") : g)
                .collect(Collectors.joining(", "));
        String host = "program_events".equals(type) ? "program-events" : type;
        return obj("id", type + "." + id, "name", name, "additional_name", extra, "hover_text", str(res, "description"),
                "hover_additional_text", genreList, "resource_id", id, "resource_type", type, "resource_name", name,
                "deeplink", "rosing://" + host + "/" + id, "modification", modification, "mutable", "channels".equals(type),
                "duration", duration > 0 ? String.valueOf(duration) : null, "additional_text", additional, "genres_list", genreList,
                "card_icon", image(id, "card_icon"), "card_icon_dark_theme", image(id, "card_icon_dark_theme"), "content_icon", null,
                "images", imagesOf(res), "certification_tags", List.of(str(certification(res).get(0).getAsJsonObject(), "tag")),
                "content_tags", res.has("markers") ? res.get("markers") : new JsonArray(), "image_shape", "undefined",
                "ratings", ratings(res), "inappropriate", false, "labels", new JsonArray(), "release_date", str(res, "release_date"),
                "overlay_text", null, "overlay_header", null, "catalog_header", false);
    }

    List<JsonElement> cards(List<JsonObject> resources) {
        return map(resources, this::card);
    }

    /** Channels, movies, series, radio stations and the programme events on air now: what collections and search pick from. */
    List<JsonObject> everything() {
        List<JsonObject> all = new ArrayList<>(channels);
        all.addAll(movies);
        all.addAll(series);
        all.addAll(radio);
        all.addAll(onAirNow());
        return all;
    }

    // ---- filters -------------------------------------------------------------------------------

    /**
     * Applies API filters such as genres_id_in, resource_type_in, quick_filter_ids_include or
     * position_eq to resources. A filter on a field that none of the resources has, or with an empty
     * value, is left out.
     */
    static List<JsonObject> filter(List<JsonObject> list, Map<String, String> filters) {
        List<JsonObject> out = list;
        for (Map.Entry<String, String> f : filters.entrySet()) {
            String name = f.getKey();
            int cut = name.lastIndexOf('_');
            if (cut < 0) continue;
            String op = name.substring(cut + 1);
            String path = name.substring(0, cut);
            if (!Set.of("in", "eq", "include", "true", "false").contains(op)) continue;
            // An empty value (no option picked) filters nothing.
            if (f.getValue() == null || f.getValue().isBlank()) continue;
            if (out.stream().allMatch(r -> values(r, path).isEmpty())) continue;
            Set<String> wanted = new LinkedHashSet<>(csv(f.getValue()));
            out = out.stream().filter(r -> {
                List<String> have = values(r, path);
                return switch (op) {
                    case "true" -> have.contains(String.valueOf(Boolean.parseBoolean(f.getValue())));
                    case "false" -> have.contains(String.valueOf(!Boolean.parseBoolean(f.getValue())));
                    default -> have.stream().anyMatch(wanted::contains);
                };
            }).collect(Collectors.toList());
        }
        return out;
    }

    static List<String> values(JsonElement e, String path) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.addAll(values(x, path));
            return out;
        }
        if (e.isJsonPrimitive()) {
            if (path.isEmpty() || path.equals("id")) out.add(e.getAsString());
            return out;
        }
        JsonObject o = e.getAsJsonObject();
        if (path.equals("resource_type")) path = "_type";
        if (path.equals("resource_id")) path = "id";
        if (o.has(path)) return values(o.get(path), "");
        for (int i = path.indexOf('_'); i > 0; i = path.indexOf('_', i + 1)) {
            String head = path.substring(0, i);
            if (o.has(head)) return values(o.get(head), path.substring(i + 1));
        }
        return out;
    }

    // ---- pages, collections, banners -----------------------------------------------------------

    JsonObject collectionData(String id) {
        for (JsonObject c : objects(pages.get("collections"))) if (id.equals(str(c, "id")) || id.equals(str(c, "slug"))) return c;
        throw new StubBackend.ApiFail(404, "not_found", "No card collection " + id);
    }

    List<JsonObject> collectionItems(JsonObject c) {
        Map<String, String> f = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> kv : c.getAsJsonObject("filter").entrySet()) f.put(kv.getKey(), kv.getValue().getAsString());
        // a collection picks from the catalogue and each channel's next programme; its filter may name an event's modification
        List<JsonObject> all = everything();
        all.addAll(upNext());
        for (JsonObject x : all) if ("program_events".equals(str(x, "_type"))) x.addProperty("modification", modification(x));
        return filter(all, f);
    }

    JsonObject collection(JsonObject c) {
        String layout = str(c, "layout");
        String group = str(c, "filters_group");
        return obj("id", str(c, "id"), "slug", str(c, "slug"), "name", str(c, "name"), "description", str(c, "description"),
                "update_interval", c.get("update_interval"), "seo_title", str(c, "name"), "seo_keywords", null, "seo_description", null,
                "card_config", obj("id", "cc-" + layout, "layout", layout, "disable_text", false),
                "search_filters_group", group == null ? null : filtersGroup(group));
    }

    JsonObject filtersGroupData(String id) {
        for (JsonObject g : objects(pages.get("filter_groups"))) if (id.equals(str(g, "id"))) return g;
        throw new StubBackend.ApiFail(404, "not_found", "No search filters group " + id);
    }

    /** The group's filters; each dropdown's options are the values its resources hold. */
    JsonObject filtersGroup(String id) {
        JsonObject g = filtersGroupData(id);
        List<JsonObject> resources = filter(everything(), Map.of("resource_type_in", str(g, "resource_type")));
        JsonArray items = new JsonArray();
        for (JsonObject d : objects(g.get("dropdowns"))) {
            String source = str(d, "source");
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject r : resources) seen.addAll(values(r, source));
            List<Object> options = new ArrayList<>();
            for (String v : seen.stream().sorted().collect(Collectors.toList())) {
                options.add(obj("name", genres.containsKey(v) ? str(genres.get(v), "name") : v, "value", v));
            }
            items.add(obj("object", "dropdown_filter", "id", str(d, "id"), "name", str(d, "name"),
                    "multiselect", flag(d, "multiselect"), "api_param", str(d, "api_param"), "options", options));
        }
        for (JsonElement q : g.getAsJsonArray("quick")) {
            JsonArray a = q.getAsJsonArray();
            items.add(obj("object", "quick_filter", "id", a.get(0).getAsString(), "name", a.get(1).getAsString(), "slug", a.get(2).getAsString()));
        }
        return obj("id", id, "items", items);
    }

    JsonObject block(JsonObject bl) {
        String collectionId = str(bl, "collection");
        JsonObject c = collectionId == null ? null : collectionData(collectionId);
        JsonObject col = c == null ? null : collection(c);
        String title = str(bl, "title");
        List<String> types = bl.has("resource_types") ? strings(bl.get("resource_types"))
                : c == null ? List.of() : csv(str(c.getAsJsonObject("filter"), "resource_type_in"));
        return obj("id", str(bl, "id"), "title", title == null || title.isEmpty() ? (c == null ? "" : str(c, "name")) : title,
                "resource_types", types, "object", str(bl, "object"), "card_collection", col,
                "search_filters_group", col == null ? null : col.get("search_filters_group"),
                "recommendation_context", str(bl, "recommendation_context"), "deeplink", null, "banner", null,
                "channel_slug", null, "competition_id", null, "competition_stage_id", null, "ott_product", null, "iptv_product", null);
    }

    JsonObject page(JsonObject p) {
        JsonObject o = (JsonObject) withBase(p);
        o.remove("blocks");
        o.add("blocks", arr(map(objects(p.get("blocks")), this::block)));
        o.add("images", images(str(p, "id"), "icon_outlined", "icon_filled"));
        o.add("subpages", arr(map(objects(p.get("subpages")), this::page)));
        if (!o.has("navigation_style")) o.addProperty("navigation_style", "cards");
        if (!o.has("index_page")) o.addProperty("index_page", false);
        return o;
    }

    /** The page (or subpage, at any depth) with this id or slug. */
    JsonObject pageData(List<JsonObject> list, String id) {
        for (JsonObject p : list) {
            if (id.equals(str(p, "id")) || id.equals(str(p, "slug"))) return p;
            try {
                return pageData(objects(p.get("subpages")), id);
            } catch (StubBackend.ApiFail notThere) {
                // look on
            }
        }
        throw new StubBackend.ApiFail(404, "not_found", "No page " + id);
    }

    JsonObject banner(JsonObject bn, boolean v4) {
        String id = str(bn, "id");
        JsonArray imgs = "middle_banner".equals(str(bn, "type"))
                ? images(id, "middle_banner_3_1", "middle_banner_8_1", "middle_banner_11_1", "banner_wide")
                : images(id, "big_banner_16_9", "big_banner_27_10", "big_banner_21_9", "banner_wide");
        if (!v4) {
            return obj("id", id, "title", str(bn, "title"), "subtitle", str(bn, "subtitle"), "deeplink", str(bn, "deeplink"),
                    "images", imgs, "text_position", str(bn, "text_position"));
        }
        JsonObject text = obj("title", str(bn, "title"), "subtitle", str(bn, "subtitle"), "button_text", str(bn, "button_text"), "other_data", null);
        return obj("id", id, "object", str(bn, "type"), "images", imgs, "deeplink", str(bn, "deeplink"), "image_title", false,
                "banner_video", null, "big_screen_text_block", text, "mobile_screen_text_block", text, "timer", null,
                "text_position", str(bn, "text_position"), "rotation_delay", 7);
    }

    // ---- routes --------------------------------------------------------------------------------

    void routes() {
        b.route("GET", "/v1/client_configs/{name}", r -> {
            JsonElement c = configs.get(r.var("name"));
            if (c == null) throw new StubBackend.ApiFail(404, "not_found", "No client config " + r.var("name"));
            return StubBackend.Reply.one(withBase(c));
        });
        b.route("GET", "/v1/screen_card_configs", r -> StubBackend.Reply.page(r, objects(configs.get("screen_card_configs"))));

        StubBackend.Handler pagesList = r -> {
            Set<String> types = new LinkedHashSet<>(csv(r.p("filter[type_in]")));
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject p : objects(pages.get("pages"))) if (types.isEmpty() || types.contains(str(p, "object"))) out.add(page(p));
            return StubBackend.Reply.page(r, out);
        };
        b.route("GET", "/v4/pages", pagesList);
        // the older TV's page sources (ApiDefinedPagesCache) ask the same list under the older path
        b.route("GET", "/v3/pages", pagesList);
        b.route("GET", "/v4/pages/{id}", r -> {
            JsonObject page = page(pageData(objects(pages.get("pages")), r.var("id")));
            // the blocks of a user's own lists come to a signed-in user only
            if (b.accounts.session(r, false) == null) {
                page.getAsJsonArray("blocks").asList().removeIf(bl -> USER_BLOCKS.contains(str(bl.getAsJsonObject(), "object")));
            }
            return StubBackend.Reply.one(page);
        });

        b.route("GET", "/v4/banners", r -> {
            String type = r.p("type");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject bn : filter(objects(pages.get("banners")), Map.of("block_eq", r.need("filter[banners_block_eq]")))) {
                if (type == null || type.equals(str(bn, "type"))) out.add(banner(bn, true));
            }
            return StubBackend.Reply.page(r, out);
        });
        b.route("GET", "/v1/banners", r -> StubBackend.Reply.page(r,
                map(filter(objects(pages.get("banners")), Map.of("pages_in", r.need("filter[pages_id_in]"))), bn -> banner(bn, false))));

        b.route("GET", "/v3/card_collections/{id}", r -> StubBackend.Reply.one(collection(collectionData(r.var("id")))));
        b.route("GET", "/v3/card_collection_items", r -> {
            Map<String, String> f = r.filters();
            f.remove("collection_id_eq");
            List<JsonObject> items = collectionItems(collectionData(r.need("filter[collection_id_eq]")));
            return StubBackend.Reply.page(r, cards(filter(items, f)));
        });
        // the older clients' collection items: the collection's resources themselves, each in its own type's form
        b.route("GET", "/v1/collection_items", r -> StubBackend.Reply.page(r, map(collectionItems(collectionData(r.need("filter[collection_id_eq]"))),
                x -> switch (str(x, "_type")) {
                    case "channels" -> channel(x, false);
                    case "series" -> series(x, false);
                    case "radio_stations" -> radioStation(x, false);
                    case "program_events" -> event(x);
                    default -> movie(x);
                })));
        b.route("GET", "/v3/cards", r -> StubBackend.Reply.page(r, cards(filter(everything(), r.filters()))));
        b.route("GET", "/v3/card_mutations", r -> {
            long from = parseTime(r.need("filter[from]"));
            long to = parseTime(r.need("filter[to]"));
            List<JsonElement> out = new ArrayList<>();
            for (String cardId : csv(r.need("filter[id_in]"))) {
                JsonObject ch = byId.get(cardId.substring(cardId.indexOf('.') + 1));
                if (ch == null || !"channels".equals(str(ch, "_type"))) continue;
                List<Object> states = new ArrayList<>();
                for (JsonObject e : events(ch, from, to)) {
                    // The state's card shows the event under the id of the card it changes.
                    JsonObject card = card(e);
                    card.addProperty("id", cardId);
                    states.add(obj("start_at", iso(e.get("_start").getAsLong()), "end_at", iso(e.get("_end").getAsLong()),
                            "disable_progress_line", false, "card", card));
                }
                out.add(obj("card_id", cardId, "states", states));
            }
            return StubBackend.Reply.page(r, out);
        });
        b.route("GET", "/v3/user/recommendations", r -> {
            Set<String> seen = b.accounts.watchedIds(b.accounts.session(r, false));
            List<JsonObject> out = filter(everything(), r.filters()).stream().filter(x -> !seen.contains(str(x, "id")))
                    .sorted(Comparator.comparing((JsonObject x) -> -(userRating(x) == null ? 0f : userRating(x)))).collect(Collectors.toList());
            return StubBackend.Reply.page(r, cards(out));
        });
        b.route("GET", "/v4/{type}/{id}/recommendations", r -> {
            JsonObject item = resource(r.var("type"), r.var("id"));
            Set<String> itemGenres = new LinkedHashSet<>(strings(item.get("genres")));
            List<JsonObject> out = filter(everything(), Map.of("resource_type_in", r.var("type"))).stream()
                    .filter(x -> !str(x, "id").equals(r.var("id")) && strings(x.get("genres")).stream().anyMatch(itemGenres::contains))
                    .collect(Collectors.toList());
            return StubBackend.Reply.page(r, cards(out));
        });

        b.route("GET", "/v3/search/cards", r -> StubBackend.Reply.page(r, cards(search(r))));
        b.route("GET", "/v3/search/suggestions", r -> StubBackend.Reply.page(r,
                map(search(r).stream().map(x -> str(x, "name")).distinct().collect(Collectors.toList()), n -> obj("value", n))));
        b.route("GET", "/v3/search_filters_group_items", r -> {
            String id = r.p("search_filters_group_id");
            List<JsonElement> items = new ArrayList<>();
            for (JsonObject g : objects(pages.get("filter_groups"))) {
                if (id == null || id.equals(str(g, "id"))) for (JsonElement i : filtersGroup(str(g, "id")).getAsJsonArray("items")) items.add(i);
            }
            return StubBackend.Reply.page(r, items);
        });

        b.route("GET", "/v1/channels", r -> {
            Map<String, String> f = r.filters();
            List<JsonObject> list = sortedChannels();
            String favorite = f.remove("favorite_true");
            if (favorite != null) {
                Set<String> mine = b.accounts.favoriteIds(b.accounts.session(r, false));
                list = list.stream().filter(ch -> mine.contains(str(ch, "id")) == Boolean.parseBoolean(favorite)).collect(Collectors.toList());
            }
            return StubBackend.Reply.page(r, map(filter(list, f), ch -> channel(ch, false)));
        });
        b.route("GET", "/v1/channels/{id}", r -> StubBackend.Reply.one(channel(resource("channels", r.var("id")), true)));
        b.route("GET", "/v1/(?<kind>genres|languages|countries)", r -> {
            Map<String, JsonObject> names = switch (r.var("kind")) {
                case "genres" -> genres;
                case "languages" -> languages;
                default -> countries;
            };
            String field = r.var("kind").equals("languages") ? "language" : r.var("kind");
            Set<String> used = new LinkedHashSet<>();
            for (JsonObject x : filter(everything(), r.filters())) used.addAll(values(x, field));
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement n : named(arr(new ArrayList<>(used)), names)) out.add(n);
            out.sort(Comparator.comparing(n -> str(n.getAsJsonObject(), "name")));
            return StubBackend.Reply.page(r, out);
        });
        b.route("GET", "/v1/blackouts", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject ch : channels) out.addAll(objects(ch.get("blackouts")));
            return StubBackend.Reply.page(r, new ArrayList<>(filter(out, r.filters())));
        });
        b.route("GET", "/v2/epg/program_events", r -> {
            long day = parseTime(r.need("pivot_date"));
            day = Math.floorDiv(day, DAY) * DAY;
            return StubBackend.Reply.page(r, map(events(resource("channels", r.need("channel_id")), day, day + DAY), this::event));
        });
        b.route("GET", "/v4/epg/program_events", r -> StubBackend.Reply.page(r, map(
                events(resource("channels", r.need("channel_id")), parseTime(r.need("start_at")), parseTime(r.need("end_at"))), this::event)));
        b.route("GET", "/v2/epg/program_events/{id}", r -> StubBackend.Reply.one(event(resource("program_events", r.var("id")))));
        b.route("GET", "/v2/epg/programs/{id}/program_events", r -> {
            long now = System.currentTimeMillis();
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject e : events(resource("channels", r.need("channel_id")), now - DAY, now + 2 * DAY)) {
                if (r.var("id").equals(str(e, "program_id"))) out.add(event(e));
            }
            return StubBackend.Reply.page(r, out);
        });
        b.route("GET", "/v1/epg/programs/{id}", r -> {
            for (JsonObject ch : channels) {
                for (JsonObject e : events(ch, System.currentTimeMillis(), System.currentTimeMillis() + DAY)) {
                    if (r.var("id").equals(str(e, "program_id"))) {
                        return StubBackend.Reply.one(obj("id", r.var("id"), "name", str(e, "name"), "genres", named(e.get("genres"), genres),
                                "production_countries", new JsonArray(), "production_year", null, "cast_members", new JsonArray(),
                                "images", imagesOf(e), "program_type", obj("id", "pt-show", "name", "Show", "slug", "show",
                                        "images", new JsonArray(), "pin_request", false)));
                    }
                }
            }
            throw new StubBackend.ApiFail(404, "not_found", "No programme " + r.var("id"));
        });

        b.route("GET", "/v3/movies/{id}", r -> StubBackend.Reply.one(movie(resource("movies", r.var("id")))));
        b.route("GET", "/v1/movies/{id}", r -> StubBackend.Reply.one(movie(resource("movies", r.var("id")))));
        b.route("GET", "/v1/movies", r -> StubBackend.Reply.page(r, map(filter(movies, r.filters()), this::movie)));
        b.route("GET", "/v3/series/{id}", r -> StubBackend.Reply.one(series(resource("series", r.var("id")),
                String.valueOf(r.p("expand[series]")).contains("seasons.episodes"))));
        b.route("GET", "/v1/series/{id}", r -> StubBackend.Reply.one(series(resource("series", r.var("id")),
                String.valueOf(r.p("expand[series]")).contains("seasons.episodes"))));
        b.route("GET", "/v1/episodes/{id}", r -> StubBackend.Reply.one(episodeWithSeries(resource("episodes", r.var("id")))));
        b.route("GET", "/v1/episodes", r -> {
            Set<String> seasons = new LinkedHashSet<>(csv(r.need("filter[season_id_in]")));
            List<JsonObject> out = episodes.stream().filter(e -> seasons.contains(str(e, "season_id")))
                    .sorted(Comparator.comparing((JsonObject e) -> num(e, "season_number", 0)).thenComparing(e -> num(e, "number", 0)))
                    .collect(Collectors.toList());
            if (String.valueOf(r.p("sort")).startsWith("-")) java.util.Collections.reverse(out);
            return StubBackend.Reply.page(r, map(out, this::episode));
        });
        b.route("GET", "/v1/extra_videos", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (String id : csv(r.need("filter[resource_id_in]"))) {
                JsonObject x = byId.get(id);
                if (x != null && Set.of("movies", "series").contains(str(x, "_type"))) out.add(trailer(x));
            }
            return StubBackend.Reply.page(r, out);
        });
        b.route("GET", "/v1/persons/{id}", r -> StubBackend.Reply.one(person(r.var("id"))));
        b.route("GET", "/v1/audio_shows/{id}", r -> StubBackend.Reply.one(audioShow(resource("audio_shows", r.var("id")), true)));
        b.route("GET", "/v1/parts/{id}", r -> StubBackend.Reply.one(part(resource("parts", r.var("id")), true)));
        b.route("GET", "/v1/news/{id}", r -> StubBackend.Reply.one(news(resource("news", r.var("id")))));
        b.route("GET", "/v1/competitions/matches/{id}", r -> StubBackend.Reply.one(match(resource("matches", r.var("id")))));

        b.route("GET", "/v1/radio_stations/{id}", r -> StubBackend.Reply.one(radioStation(resource("radio_stations", r.var("id")),
                String.valueOf(r.p("expand[radio_station]")).contains("live_stream"))));
        b.route("GET", "/v1/radio_stations/{id}/related", r -> {
            // The stations before and after this one in the collection asked for (else in all stations), going round.
            JsonObject station = resource("radio_stations", r.var("id"));
            String collection = r.p("filter[collection_id]");
            List<JsonObject> list = collection == null || collection.isBlank() ? radio
                    : filter(collectionItems(collectionData(collection)), Map.of("resource_type_in", "radio_stations"));
            int i = list.indexOf(station);
            boolean more = i >= 0 && list.size() > 1;
            return StubBackend.Reply.one(obj(
                    "prev_radiostation", more ? radioStation(list.get((i + list.size() - 1) % list.size()), false) : null,
                    "next_radiostation", more ? radioStation(list.get((i + 1) % list.size()), false) : null));
        });

        b.route("GET", "/v1/external_catalogs", r -> StubBackend.Reply.page(r, map(objects(b.readData("catalog.json").get("external_catalogs")),
                c -> obj("id", str(c, "id"), "name", str(c, "name"), "images", images(str(c, "id"), "logo"),
                        "platforms_package_id", c.get("platforms_package_id")))));
        b.route("GET", "/v4/stories", r -> {
            Set<String> types = new LinkedHashSet<>(csv(r.p("filter[event_type_in]")));
            return StubBackend.Reply.page(r, new ArrayList<>(objects(pages.get("stories")).stream()
                    .filter(st -> types.isEmpty() || types.contains(str(st, "event_type")))
                    .map(st -> {
                        // each item's full-screen picture, drawn by the image route
                        JsonObject o = st.deepCopy();
                        for (JsonObject item : objects(o.get("story_items"))) item.add("images", images(str(item, "slug"), "background_9_20"));
                        return o;
                    }).collect(Collectors.toList())));
        });
        b.route("GET", "/v1/faq/platforms", r -> StubBackend.Reply.page(r, new ArrayList<>(objects(pages.get("faq_platforms")))));
        b.route("GET", "/v1/faq/questions", r -> {
            Set<String> platforms = new LinkedHashSet<>(csv(r.p("filter[platforms_include]")));
            Set<String> sections = new LinkedHashSet<>(csv(r.p("filter[section_in]")));
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject q : objects(pages.get("faq_questions"))) {
                if (!platforms.isEmpty() && strings(q.get("platforms")).stream().noneMatch(platforms::contains)) continue;
                if (!sections.isEmpty() && !sections.contains(str(q, "section"))) continue;
                out.add(q);
            }
            return StubBackend.Reply.page(r, out);
        });
    }

    List<JsonObject> sortedChannels() {
        List<JsonObject> out = new ArrayList<>(channels);
        out.sort(Comparator.comparing(ch -> num(ch, "position", 0)));
        return out;
    }

    /** Resources whose name, original name or keywords hold the query (case-insensitive), then the request's filters. */
    List<JsonObject> search(StubBackend.Req r) {
        String q = r.need("query").toLowerCase(Locale.ROOT).trim();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject x : everything()) {
            List<String> words = new ArrayList<>(strings(x.get("search_keywords")));
            words.add(str(x, "name"));
            if (x.has("original_name")) words.add(str(x, "original_name"));
            if (words.stream().anyMatch(w -> w != null && w.toLowerCase(Locale.ROOT).contains(q))) hits.add(x);
        }
        return filter(hits, r.filters());
    }
}
