// Stand-in for the streaming API server that can't be had here: sign-in and tokens, devices, sign-up and
// SMS codes, the account, its profiles and PIN, favorites, watch progress and notifications. Starts from
// users.json; every change is kept in memory while the server runs.
package stubs.backend;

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
import stubs.backend.StubBackend.ApiFail;
import stubs.backend.StubBackend.Reply;
import stubs.backend.StubBackend.Req;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class Accounts {
    record Token(String account, String profile, long expiresAt) {}

    record Session(JsonObject account, JsonObject profile, String deviceToken) {
        String profileId() {
            return str(profile, "id");
        }
    }

    private final StubBackend b;
    final JsonObject data;
    final List<JsonObject> accounts;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Token> access = new HashMap<>();
    private final Map<String, Token> refresh = new HashMap<>();
    /** Registered devices by device token: {id, device, account, name}. */
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** Codes that the stand-in social sign-in page issued, with the account each signs in. */
    private final Map<String, String> socialCodes = new HashMap<>();
    /** Per profile: favorites by resource id, watch progress by resource id, read notification ids. */
    private final Map<String, Map<String, JsonObject>> favorites = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> progress = new HashMap<>();
    private final Map<String, Set<String>> readNotifications = new HashMap<>();
    /** Stream sessions named in heartbeat addresses: {profile, type, id}. */
    private final Map<String, JsonObject> streams = new HashMap<>();
    private final long ttlSeconds;
    private int seq;
    private int telemetry;
    private long telemetryAt;

    Accounts(StubBackend b) {
        this.b = b;
        data = b.readData("users.json");
        accounts = objects(data.get("accounts"));
        ttlSeconds = Long.getLong("stubs.backend.tokenTtlSeconds", num(data, "token_ttl_seconds", 3600));
        // Each profile starts with the favorites and the watch progress (percent watched) its data names.
        long now = System.currentTimeMillis();
        for (JsonObject acc : accounts) {
            for (JsonObject p : objects(acc.get("profiles"))) {
                String pid = str(p, "id");
                for (JsonElement f : p.has("favorites") ? p.getAsJsonArray("favorites") : new JsonArray()) {
                    String type = f.getAsJsonArray().get(0).getAsString(), id = f.getAsJsonArray().get(1).getAsString();
                    favorites.computeIfAbsent(pid, k -> new LinkedHashMap<>()).put(id, obj("type", type, "id", id));
                }
                for (JsonElement w : p.has("watching") ? p.getAsJsonArray("watching") : new JsonArray()) {
                    JsonArray e = w.getAsJsonArray();
                    String type = e.get(0).getAsString(), id = e.get(1).getAsString();
                    int percents = e.get(2).getAsInt();
                    long duration = num(b.catalog.resource(type, id), "duration", 0) * 1000L;
                    progress.computeIfAbsent(pid, k -> new LinkedHashMap<>()).put(id, obj("id", id("wp"), "type", type, "resource_id", id,
                            "percents", percents, "position_ms", duration * percents / 100, "updated", now - 60_000L * (1 + seq),
                            "completed", percents >= 95));
                }
            }
        }
    }

    private String id(String prefix) {
        return prefix + "-s" + (++seq);
    }

    private String secret() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder s = new StringBuilder();
        for (byte x : bytes) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ---- sessions and tokens -------------------------------------------------------------------

    /** Checked on every call: an unknown device token or a bad or expired access token answers 401. */
    void checkHeaders(Req r) {
        String device = r.header("Device-Token");
        boolean registering = r.path.equals("/v1/devices") && r.method.equals("POST");
        if (device != null && !device.isBlank() && !registering && !devices.containsKey(device)) {
            throw new ApiFail(401, "invalid_device_token", "Unknown device token");
        }
        if (!r.path.equals("/oauth/token")) session(r, false);
    }

    Session session(Req r, boolean required) {
        String token = r.header("Access-Token");
        String auth = r.header("Authorization");
        if (token == null && auth != null && auth.startsWith("Bearer ")) token = auth.substring(7);
        if (token == null) token = r.p("access_token");
        if (token == null || token.isBlank()) {
            if (required) throw new ApiFail(401, "user_authentication_required", "Sign in first");
            return null;
        }
        Token t = access.get(token);
        JsonObject acc = t == null ? null : account(t.account);
        if (t == null || acc == null || t.expiresAt < System.currentTimeMillis()) {
            throw new ApiFail(401, "invalid_access_token", "The access token is invalid or expired");
        }
        JsonObject profile = profileOf(acc, t.profile);
        return new Session(acc, profile == null ? objects(acc.get("profiles")).get(0) : profile, r.header("Device-Token"));
    }

    private JsonObject account(String id) {
        for (JsonObject a : accounts) if (id.equals(str(a, "id"))) return a;
        return null;
    }

    private static JsonObject profileOf(JsonObject acc, String profileId) {
        for (JsonObject p : objects(acc.get("profiles"))) if (p.get("id").getAsString().equals(profileId)) return p;
        return null;
    }

    private JsonObject issue(JsonObject acc, String profileId) {
        String at = secret();
        String rt = secret();
        long now = System.currentTimeMillis();
        access.put(at, new Token(str(acc, "id"), profileId, now + ttlSeconds * 1000));
        refresh.put(rt, new Token(str(acc, "id"), profileId, Long.MAX_VALUE));
        b.log("issued tokens for account " + str(acc, "id") + ", profile " + profileId);
        return obj("access_token", at, "refresh_token", rt, "expires_in", ttlSeconds, "token_type", "bearer", "created_at", now / 1000);
    }

    void expireAccessTokens() {
        synchronized (b) {
            access.replaceAll((k, t) -> new Token(t.account, t.profile, 0));
        }
    }

    private static String normalize(String login) {
        String l = login.trim().toLowerCase(Locale.ROOT);
        return l.contains("@") ? l : l.replaceAll("[^0-9a-z]", "");
    }

    private JsonObject findAccount(String login) {
        String n = normalize(login);
        for (JsonObject a : accounts) {
            if (n.equals(normalize(str(a, "username"))) || (a.has("email") && n.equals(normalize(str(a, "email"))))) return a;
        }
        return null;
    }

    private JsonObject creator(JsonObject acc) {
        for (JsonObject p : objects(acc.get("profiles"))) if (flag(p, "account_creator")) return p;
        return objects(acc.get("profiles")).get(0);
    }

    private String sendCode(String login) {
        String code = String.format("%04d", random.nextInt(10_000));
        codes.put(normalize(login), code);
        b.log("SMS to " + login + ": confirmation code " + code);
        return code;
    }

    String lastCode(String login) {
        synchronized (b) {
            return codes.get(normalize(login));
        }
    }

    private boolean codeMatches(String login, String code) {
        return code != null && code.equals(codes.get(normalize(login)));
    }

    private Reply token(Req r) {
        List<String> grants = r.params.getOrDefault("grant_type", List.of(""));
        String grant = grants.get(0);
        switch (grant) {
            case "password" -> {
                JsonObject acc = findAccount(r.need("username"));
                if (acc == null || !r.need("password").equals(str(acc, "password"))) {
                    throw new ApiFail(401, "invalid_credentials", "Wrong login or password");
                }
                if (flag(acc, "unconfirmed")) throw new ApiFail(403, "not_confirmed", "The account is not confirmed yet");
                return Reply.json(200, issue(acc, str(creator(acc), "id")));
            }
            case "refresh_token" -> {
                Token t = refresh.remove(r.need("refresh_token"));
                JsonObject acc = t == null ? null : account(t.account);
                if (acc == null) throw new ApiFail(400, "invalid_grant", "Unknown refresh token");
                return Reply.json(200, issue(acc, t.profile));
            }
            case "assertion" -> {
                if ("same_account".equals(r.p("assertion_type"))) {
                    Token t = access.get(r.need("assertion"));
                    JsonObject acc = t == null || t.expiresAt < System.currentTimeMillis() ? null : account(t.account);
                    if (acc == null) throw new ApiFail(401, "invalid_access_token", "The access token is invalid or expired");
                    JsonObject p = profileOf(acc, r.need("user_id"));
                    if (p == null) throw new ApiFail(404, "not_found", "No such profile in this account");
                    return Reply.json(200, issue(acc, str(p, "id")));
                }
                throw new ApiFail(400, "invalid_grant", "This server issued no such assertion");
            }
            case "authorization_code" -> {
                String id = socialCodes.remove(r.need("code"));
                JsonObject acc = id == null ? null : account(id);
                if (acc == null) throw new ApiFail(400, "invalid_grant", "This server issued no such code");
                return Reply.json(200, issue(acc, str(creator(acc), "id")));
            }
            default -> throw new ApiFail(400, "unsupported_grant_type", "Unsupported grant type " + grant);
        }
    }

    // ---- JSON shapes ---------------------------------------------------------------------------

    private JsonObject profile(JsonObject acc, JsonObject p) {
        String avatar = str(p, "avatar");
        return obj("id", str(p, "id"), "name", str(p, "name"), "username", str(acc, "username"), "tracking_id", "trk-" + str(p, "id"),
                "avatar", avatar == null ? null : obj("id", avatar, "image", b.catalog.image(avatar, "card_1_1")),
                "account_creator", flag(p, "account_creator"), "kids", flag(p, "kids"), "ads", false,
                "allowed_content", str(p, "allowed_content"), "gender", str(p, "gender"), "birthdate", str(p, "birthdate"),
                "metadata", obj("profile_switch_code", str(p, "profile_switch_code")));
    }

    private static JsonObject accountJson(JsonObject a) {
        return obj("email", str(a, "email"), "login", str(a, "username"), "username", str(a, "username"),
                "address_country", str(a, "address_country"), "address_postcode", str(a, "address_postcode"),
                "address_street", str(a, "address_street"), "address_city", str(a, "address_city"),
                "parental_control", flag(a, "parental_control"), "security_pin", str(a, "pin") != null, "tag", null);
    }

    private JsonObject userDevice(JsonObject d) {
        return obj("id", str(d, "id"), "name", str(d, "name"), "device", d.get("device"), "type", "user_device", "object", "user_device");
    }

    // ---- watch progress ------------------------------------------------------------------------

    private Map<String, JsonObject> progressOf(Session s) {
        return s == null ? Map.of() : progress.computeIfAbsent(s.profileId(), k -> new LinkedHashMap<>());
    }

    Set<String> watchedIds(Session s) {
        return new HashSet<>(progressOf(s).keySet());
    }

    /** Ids of the profile's favorites; none without a session. */
    Set<String> favoriteIds(Session s) {
        return s == null ? Set.of() : new HashSet<>(favorites.getOrDefault(s.profileId(), Map.of()).keySet());
    }

    /** Seconds into the resource where the profile stopped watching, for the stream's latest_video_offset. */
    int offsetSeconds(Session s, String resourceId) {
        JsonObject p = progressOf(s).get(resourceId);
        return p == null || flag(p, "completed") ? 0 : (int) (p.get("position_ms").getAsLong() / 1000);
    }

    /** Names a stream session whose heartbeats are kept as the profile's watch progress. */
    String openStream(Session s, String type, String id) {
        String sid = secret();
        streams.put(sid, obj("profile", s == null ? null : s.profileId(), "type", type, "id", id));
        return sid;
    }

    /** A heartbeat: timestamp is the position in ms when duration (ms) is known. */
    boolean heartbeat(String sid, Req r) {
        JsonObject st = streams.get(sid);
        if (st == null) return false;
        String profile = str(st, "profile");
        if (profile == null) return true;
        long duration = Math.max(0, number(r.p("duration")));
        long position = duration > 0 ? Math.max(0, number(r.p("timestamp"))) : 0;
        Map<String, JsonObject> mine = progress.computeIfAbsent(profile, k -> new LinkedHashMap<>());
        String resId = str(st, "id");
        JsonObject p = mine.remove(resId);
        if (p == null) p = obj("id", id("wp"), "type", str(st, "type"), "resource_id", resId);
        int percents = duration > 0 ? (int) Math.min(100, position * 100 / duration) : 0;
        p.addProperty("percents", percents);
        p.addProperty("position_ms", position);
        p.addProperty("updated", System.currentTimeMillis());
        p.addProperty("completed", percents >= 95);
        mine.put(resId, p);
        b.log("watch progress " + resId + " " + percents + "% (" + r.p("action") + ")");
        return true;
    }

    private static long number(String s) {
        try {
            return s == null || s.isBlank() ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiFail(400, "invalid_api_parameter", "Not a number: " + s);
        }
    }

    private List<JsonObject> progressList(Session s) {
        List<JsonObject> list = new ArrayList<>(progressOf(s).values());
        list.sort(Comparator.comparing((JsonObject p) -> -p.get("updated").getAsLong()));
        return list;
    }

    private JsonObject progressResource(JsonObject p) {
        return b.catalog.resource(str(p, "type"), str(p, "resource_id"));
    }

    // ---- routes --------------------------------------------------------------------------------

    void routes() {
        b.route("POST", "/oauth/token", this::token);
        // Stand-in social sign-in page: the provider lets the stand-in account in; its link goes to the
        // app's finish page (origin) with a code that /oauth/token takes once.
        b.route("GET", "/oauth/{provider}", r -> {
            String code = secret();
            socialCodes.put(code, str(accounts.get(0), "id"));
            String finish = r.p("origin") + "?social_auth_success=true&social_auth_code=" + code;
            return Reply.text("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Stand-in "
                    + r.var("provider") + " sign-in</title></head><body><p>Sign in with the stand-in account.</p><a href=\""
                    + finish + "\">Continue</a></body></html>");
        });

        b.route("POST", "/v1/devices", r -> {
            if (!r.json.isJsonObject() || !r.json.getAsJsonObject().has("device_id")) {
                throw new ApiFail(400, "invalid_api_parameter", "A device with device_id is needed");
            }
            String token = secret();
            JsonObject device = r.json.getAsJsonObject().deepCopy();
            String id = id("dev");
            device.addProperty("id", id);
            devices.put(token, obj("id", id, "device", device, "account", null, "name", str(device, "model")));
            return Reply.one(obj("device_token", token, "token_type", "device"));
        });
        b.route("GET", "/v1/user/devices", r -> {
            Session s = session(r, true);
            return Reply.page(r, map(devices.values().stream().filter(d -> str(s.account(), "id").equals(str(d, "account")))
                    .collect(Collectors.toList()), this::userDevice));
        });
        b.route("POST", "/v1/user/devices", r -> {
            Session s = session(r, true);
            JsonObject d = s.deviceToken() == null ? null : devices.get(s.deviceToken());
            if (d == null) throw new ApiFail(401, "device_authentication_required", "Register the device first");
            d.addProperty("account", str(s.account(), "id"));
            d.addProperty("name", r.p("name") == null ? str(d, "name") : r.p("name"));
            return Reply.ok();
        });
        b.route("PUT", "/v1/user/devices/{id}", r -> {
            linkedDevice(session(r, true), r.var("id")).addProperty("name", r.need("name"));
            return Reply.ok();
        });
        b.route("DELETE", "/v1/user/devices/{id}", r -> {
            linkedDevice(session(r, true), r.var("id")).add("account", null);
            return Reply.ok();
        });

        b.route("GET", "/v1/users/username_availability", r -> {
            String login = r.need("username");
            boolean email = login.contains("@");
            return Reply.one(obj("available", findAccount(login) == null, "format", normalize(login), "type", email ? "email" : "msisdn"));
        });
        b.route("POST", "/v1/users", r -> {
            String login = r.need("username");
            JsonObject acc = findAccount(login);
            if (acc != null && !flag(acc, "unconfirmed")) throw new ApiFail(422, "username_already_in_use", "This login is taken");
            int min = b.catalog.configs.getAsJsonObject("startup").getAsJsonObject("login_form").getAsJsonObject("fields_format")
                    .get("password_min_length").getAsInt();
            if (r.need("password").length() < min) throw new ApiFail(422, "invalid_password", "The password is too short");
            if (acc != null) accounts.remove(acc);
            String pid = id("u");
            accounts.add(obj("id", id("acc"), "username", normalize(login), "email", login.contains("@") ? normalize(login) : null,
                    "password", r.need("password"), "unconfirmed", true, "parental_control", false, "pin", null,
                    "profiles", List.of(obj("id", pid, "name", "Main", "avatar", strings(data.get("avatars")).get(0),
                            "account_creator", true, "kids", false, "allowed_content", "adult")),
                    "subscriptions", new JsonArray(), "cards", new JsonArray()));
            sendCode(login);
            return Reply.ok();
        });
        b.route("POST", "/v1/users/confirmations/codes", r -> {
            JsonObject acc = findAccount(r.need("username"));
            if (acc == null || !flag(acc, "unconfirmed")) throw new ApiFail(404, "invalid_username", "No account waits for confirmation");
            sendCode(r.need("username"));
            return Reply.ok();
        });
        b.route("POST", "/v1/users/confirmations", r -> {
            JsonObject acc = findAccount(r.need("username"));
            if (acc == null) throw new ApiFail(404, "invalid_username", "No such account");
            if (!codeMatches(r.need("username"), r.need("code"))) throw new ApiFail(422, "invalid_confirmation_code", "Wrong code");
            acc.remove("unconfirmed");
            codes.remove(normalize(r.need("username")));
            return Reply.ok();
        });
        b.route("GET", "/v1/users/confirmation_status", r -> {
            JsonObject acc = findAccount(r.need("username"));
            if (acc == null) throw new ApiFail(404, "invalid_username", "No such account");
            return Reply.one(obj("confirmed", !flag(acc, "unconfirmed")));
        });
        StubBackend.Handler sendReset = r -> {
            if (findAccount(r.need("username")) == null) throw new ApiFail(404, "invalid_username", "No such account");
            sendCode(r.need("username"));
            return Reply.ok();
        };
        // Sends a new password by SMS (the implicit sign-in form): the account's password becomes it.
        b.route("POST", "/v1/users/passwords", r -> {
            JsonObject acc = findAccount(r.need("username"));
            if (acc == null) throw new ApiFail(404, "invalid_username", "No such account");
            int min = b.catalog.configs.getAsJsonObject("startup").getAsJsonObject("login_form").getAsJsonObject("fields_format")
                    .get("password_min_length").getAsInt();
            String password = String.format("%0" + Math.max(min, 6) + "d", random.nextInt(1_000_000));
            acc.addProperty("password", password);
            codes.put(normalize(r.need("username")), password);
            b.log("SMS to " + r.need("username") + ": password " + password);
            return Reply.ok();
        });
        b.route("POST", "/v1/users/passwords/codes", sendReset);
        b.route("GET", "/v1/users/passwords/codes/validity", r ->
                Reply.one(obj("valid", codeMatches(r.need("username"), r.need("code")))));
        b.route("GET", "/v1/users/password_reset_without_confirmation_status", r -> {
            if (findAccount(r.need("username")) == null) throw new ApiFail(404, "invalid_username", "No such account");
            return Reply.one(obj("allowed", resetWithoutCode()));
        });
        b.route("PUT", "/v1/users/passwords", r -> {
            JsonObject acc = findAccount(r.need("username"));
            if (acc == null) throw new ApiFail(404, "invalid_username", "No such account");
            if (!resetWithoutCode() && !codeMatches(r.need("username"), r.p("code"))) {
                throw new ApiFail(422, "invalid_code", "Wrong or missing confirmation code");
            }
            acc.addProperty("password", r.need("password"));
            acc.remove("unconfirmed");
            codes.remove(normalize(r.need("username")));
            return Reply.ok();
        });

        b.route("GET", "/v1/account/users", r -> {
            Session s = session(r, true);
            return Reply.page(r, map(objects(s.account().get("profiles")), p -> profile(s.account(), p)));
        });
        b.route("POST", "/v1/account/users", r -> {
            Session s = session(r, true);
            JsonArray profiles = s.account().getAsJsonArray("profiles");
            if (profiles.size() >= num(data, "max_profiles", 5)) {
                throw new ApiFail(422, "maximum_number_of_profiles_reached", "No more profiles can be added");
            }
            JsonObject p = obj("id", id("u"), "account_creator", false, "avatar", strings(data.get("avatars")).get(0));
            editProfile(p, r);
            if (str(p, "name") == null) throw new ApiFail(422, "invalid_param", "A profile needs a name");
            profiles.add(p);
            return Reply.one(profile(s.account(), p));
        });
        b.route("PATCH", "/v1/account/users/{id}", r -> {
            Session s = session(r, true);
            JsonObject p = profileOf(s.account(), r.var("id"));
            if (p == null) throw new ApiFail(404, "not_found", "No such profile");
            editProfile(p, r);
            return Reply.one(profile(s.account(), p));
        });
        b.route("DELETE", "/v1/account/users/{id}", r -> {
            Session s = session(r, true);
            JsonObject p = profileOf(s.account(), r.var("id"));
            if (p == null) throw new ApiFail(404, "not_found", "No such profile");
            if (flag(p, "account_creator")) throw new ApiFail(422, "cannot_delete_account_creator", "The main profile stays");
            if (p == s.profile()) throw new ApiFail(422, "cannot_delete_self", "Switch to another profile first");
            s.account().getAsJsonArray("profiles").remove(p);
            return Reply.ok();
        });
        b.route("GET", "/v1/user", r -> {
            Session s = session(r, true);
            return Reply.one(profile(s.account(), s.profile()));
        });
        b.route("DELETE", "/v1/users", r -> {
            Session s = session(r, true);
            accounts.remove(s.account());
            access.values().removeIf(t -> t.account.equals(str(s.account(), "id")));
            refresh.values().removeIf(t -> t.account.equals(str(s.account(), "id")));
            return Reply.ok();
        });
        b.route("GET", "/v1/user/avatars", r -> Reply.page(r, map(strings(data.get("avatars")),
                a -> obj("id", a, "image", b.catalog.image(a, "card_1_1")))));

        b.route("GET", "/v1/account", r -> Reply.one(accountJson(session(r, true).account)));
        b.route("PATCH", "/v1/account", r -> {
            JsonObject a = session(r, true).account;
            for (String key : List.of("email", "address_country", "address_postcode", "address_street", "address_city")) {
                if (r.p(key) != null) a.addProperty(key, r.p(key));
            }
            if (r.p("parental_control") != null) a.addProperty("parental_control", Boolean.parseBoolean(r.p("parental_control")));
            return Reply.one(accountJson(a));
        });
        b.route("PUT", "/v1/account/password", r -> {
            JsonObject a = session(r, true).account;
            if (!r.need("old_password").equals(str(a, "password"))) throw new ApiFail(422, "invalid_password", "Wrong password");
            a.addProperty("password", r.need("password"));
            return Reply.ok();
        });
        b.route("GET", "/v1/account/security_pin/validity", r -> {
            JsonObject a = session(r, true).account;
            return Reply.one(obj("valid", str(a, "pin") != null && str(a, "pin").equals(r.need("pin"))));
        });
        b.route("POST", "/v1/account/security_pin", r -> {
            JsonObject a = session(r, true).account;
            if (str(a, "pin") != null) throw new ApiFail(422, "security_pin_already_set", "A PIN is set already");
            a.addProperty("pin", pin(r.need("pin")));
            return Reply.ok();
        });
        b.route("PUT", "/v1/account/security_pin", r -> {
            JsonObject a = session(r, true).account;
            checkPinChange(a, r);
            a.addProperty("pin", pin(r.need("pin")));
            return Reply.ok();
        });
        b.route("DELETE", "/v1/account/security_pin", r -> {
            JsonObject a = session(r, true).account;
            checkPinChange(a, r);
            a.add("pin", null);
            return Reply.ok();
        });
        b.route("GET", "/v1/account/view_summary", r -> {
            Session s = session(r, true);
            JsonObject out = new JsonObject();
            for (String type : List.of("movies", "parts", "channels", "episodes", "program_events")) {
                List<JsonObject> mine = progressList(s).stream().filter(p -> type.equals(str(p, "type"))).collect(Collectors.toList());
                long seconds = mine.stream().mapToLong(p -> p.get("position_ms").getAsLong() / 1000).sum();
                out.add(Catalog.object(type), obj("duration", seconds, "amount", mine.size(), "name", type));
            }
            return Reply.one(out);
        });

        b.route("GET", "/v3/favorites", r -> {
            Session s = session(r, true);
            Set<String> types = new LinkedHashSet<>(csv(r.p("filter[resource_type_in]")));
            List<JsonObject> list = new ArrayList<>(favorites.getOrDefault(s.profileId(), Map.of()).values());
            java.util.Collections.reverse(list);
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject f : list) {
                if (types.isEmpty() || types.contains(str(f, "type"))) {
                    out.add(obj("card", b.catalog.card(b.catalog.resource(str(f, "type"), str(f, "id")))));
                }
            }
            return Reply.page(r, out);
        });
        b.route("POST", "/v1/favorites/{type}/{id}", r -> {
            Session s = session(r, true);
            b.catalog.resource(r.var("type"), r.var("id"));
            favorites.computeIfAbsent(s.profileId(), k -> new LinkedHashMap<>())
                    .put(r.var("id"), obj("type", r.var("type"), "id", r.var("id")));
            return Reply.ok();
        });
        b.route("PATCH", "/v3/favorites", r -> {
            Session s = session(r, true);
            favorites.getOrDefault(s.profileId(), new HashMap<>()).keySet().removeAll(bulkIds(r));
            return Reply.ok();
        });

        b.route("GET", "/v1/user/watch_progress", r -> {
            Session s = session(r, true);
            Set<String> ids = new HashSet<>(csv(r.p("filter[resource_id_in]")));
            Set<String> types = new HashSet<>(csv(r.p("filter[resource_type_in]")));
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject p : progressList(s)) {
                if ((ids.isEmpty() || ids.contains(str(p, "resource_id"))) && (types.isEmpty() || types.contains(str(p, "type")))) {
                    out.add(obj("id", str(p, "id"), "percents_watched", num(p, "percents", 0),
                            "resource", obj("id", str(p, "resource_id"), "object", Catalog.object(str(p, "type"))),
                            "updated_at", Catalog.iso(p.get("updated").getAsLong()), "started", true, "completed", flag(p, "completed")));
                }
            }
            return Reply.page(r, out);
        });
        b.route("GET", "/v3/user/continue_watching", r -> {
            Session s = session(r, true);
            Set<String> types = new HashSet<>(csv(r.p("filter[resource_type_in]")));
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject p : progressList(s)) {
                if (!flag(p, "completed") && (types.isEmpty() || types.contains(str(p, "type")))) {
                    out.add(obj("watch_progress_id", str(p, "id"), "percents_watched", (float) num(p, "percents", 0),
                            "card", b.catalog.card(progressResource(p))));
                }
            }
            return Reply.page(r, out);
        });
        b.route("DELETE", "/v1/user/watch_progress/{id}", r -> {
            Session s = session(r, true);
            if (!progressOf(s).values().removeIf(p -> r.var("id").equals(str(p, "id")))) {
                throw new ApiFail(404, "not_found", "No such watch progress");
            }
            return Reply.ok();
        });
        b.route("PATCH", "/v1/user/watch_progress", r -> {
            progressOf(session(r, true)).keySet().removeAll(bulkIds(r));
            return Reply.ok();
        });
        b.route("GET", "/v1/user/next_episodes", r -> {
            Session s = session(r, true);
            List<JsonElement> out = new ArrayList<>();
            for (String seriesId : csv(r.need("filter[series_id_in]"))) {
                JsonObject next = nextEpisode(s, seriesId);
                if (next != null) out.add(obj("id", str(next, "id"), "object", "episode"));
            }
            return Reply.page(r, out);
        });

        b.route("GET", "/v4/notifications", r -> {
            Session s = session(r, false);
            Set<String> read = s == null ? Set.of() : readNotifications.getOrDefault(s.profileId(), Set.of());
            String format = r.p("filter[display_format_eq]");
            String readFilter = r.p("filter[read_notification_eq]");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject n : objects(data.get("notifications"))) {
                boolean isRead = read.contains(str(n, "id"));
                if (format != null && !strings(n.get("display_formats")).contains(format)) continue;
                if (readFilter != null && Boolean.parseBoolean(readFilter) != isRead) continue;
                JsonObject o = n.deepCopy();
                o.add("images", b.catalog.images(str(n, "id"), "banner_wide"));
                o.addProperty("read_notification", isRead);
                o.addProperty("user_status", isRead ? "read" : "unread");
                out.add(o);
            }
            return Reply.page(r, out);
        });
        b.route("PUT", "/v4/notifications/{id}/status", r -> {
            Session s = session(r, true);
            if (objects(data.get("notifications")).stream().noneMatch(n -> r.var("id").equals(str(n, "id")))) {
                throw new ApiFail(404, "not_found", "No such notification");
            }
            Set<String> read = readNotifications.computeIfAbsent(s.profileId(), k -> new HashSet<>());
            String status = r.need("status");
            // a clicked notification counts as read too
            if ("read".equals(status) || "clicked".equals(status)) read.add(r.var("id")); else read.remove(r.var("id"));
            return Reply.ok();
        });

        b.route("GET", "/v1/msisdn", r -> {
            // Only a mobile network tells the phone number it serves (network.msisdn in users.json).
            String msisdn = str(data.getAsJsonObject("network"), "msisdn");
            if (msisdn == null) throw new ApiFail(404, "msisdn_not_detected", "This network does not tell the phone number");
            return Reply.one(obj("msisdn", msisdn, "token", secret()));
        });
        b.route("GET", "/v1/country_availability", r -> Reply.one(obj("available", countryAllowed())));
        b.route("GET", "/v1/networks", r -> {
            JsonObject n = data.getAsJsonObject("network");
            return Reply.one(obj("region_uid", str(n, "region_uid"), "iptv_supported", flag(n, "iptv_supported"),
                    "multicast_for_iptv_supported", flag(n, "multicast_for_iptv_supported"), "ip", r.remote, "timezone", num(n, "timezone", 0)));
        });
        b.route("POST", "/telemetry/entries", r -> {
            telemetryAt = System.currentTimeMillis();
            return Reply.json(200, obj("status", "ok", "id_num", String.valueOf(++telemetry)));
        });
        b.route("GET", "/v1/account/speedtest_link", r -> {
            // The last report's number, and the seconds left before the next may be sent (generic telemetry_timeout).
            session(r, true);
            long wait = num(b.catalog.configs.getAsJsonObject("generic"), "telemetry_timeout", 60) * 1000L;
            long left = telemetry == 0 ? 0 : Math.max(0, telemetryAt + wait - System.currentTimeMillis()) / 1000;
            return Reply.one(obj("id_num", telemetry == 0 ? null : String.valueOf(telemetry), "time_left", left,
                    "speedtest_link", b.baseUrl() + "pages/speedtest"));
        });
    }

    boolean countryAllowed() {
        return strings(data.get("service_countries")).contains(str(data.getAsJsonObject("network"), "country"));
    }

    private boolean resetWithoutCode() {
        JsonObject reset = b.catalog.configs.getAsJsonObject("generic").getAsJsonObject("reset");
        return reset != null && "none".equals(str(reset, "confirmation"));
    }

    private JsonObject linkedDevice(Session s, String id) {
        for (JsonObject d : devices.values()) {
            if (id.equals(str(d, "id")) && str(s.account(), "id").equals(str(d, "account"))) return d;
        }
        throw new ApiFail(404, "not_found", "No such device in this account");
    }

    /** True when no device token is sent, or the sent one is linked to the session's account. */
    boolean deviceLinked(Session s) {
        if (s == null || s.deviceToken() == null) return true;
        JsonObject d = devices.get(s.deviceToken());
        return d != null && str(s.account(), "id").equals(str(d, "account"));
    }

    private static void editProfile(JsonObject p, Req r) {
        if (r.p("name") != null) p.addProperty("name", r.p("name"));
        if (r.p("allowed_content") != null) p.addProperty("allowed_content", r.p("allowed_content"));
        if (r.p("gender") != null) p.addProperty("gender", r.p("gender"));
        if (r.p("birthdate") != null) p.addProperty("birthdate", r.p("birthdate"));
        if (r.p("kids") != null) p.addProperty("kids", Boolean.parseBoolean(r.p("kids")));
        if (r.p("avatar_id") != null) p.addProperty("avatar", r.p("avatar_id"));
        if (r.p("metadata[profile_switch_code]") != null) p.addProperty("profile_switch_code", r.p("metadata[profile_switch_code]"));
    }

    private static String pin(String pin) {
        if (!pin.matches("\\d{4}")) throw new ApiFail(422, "invalid_param", "A PIN has four digits");
        return pin;
    }

    private static void checkPinChange(JsonObject a, Req r) {
        if (str(a, "pin") == null) throw new ApiFail(404, "not_found", "No PIN is set");
        boolean ok = str(a, "pin").equals(r.p("current_pin")) || (r.p("password") != null && r.p("password").equals(str(a, "password")));
        if (!ok) throw new ApiFail(422, r.p("password") != null ? "invalid_password" : "invalid_pin", "Wrong PIN or password");
    }

    private static Set<String> bulkIds(Req r) {
        JsonElement ids = r.json.isJsonObject() ? r.json.getAsJsonObject().get("resource_id_in") : null;
        if (ids == null) throw new ApiFail(400, "invalid_api_parameter", "resource_id_in is needed");
        return new HashSet<>(strings(ids));
    }

    /** The episode after the last one watched to the end, the one still being watched, or the first. */
    private JsonObject nextEpisode(Session s, String seriesId) {
        List<JsonObject> eps = b.catalog.episodes.stream().filter(e -> seriesId.equals(str(e, "series_id"))).collect(Collectors.toList());
        if (eps.isEmpty()) return null;
        for (JsonObject p : progressList(s)) {
            for (int i = 0; i < eps.size(); i++) {
                if (str(eps.get(i), "id").equals(str(p, "resource_id"))) {
                    if (!flag(p, "completed")) return eps.get(i);
                    return i + 1 < eps.size() ? eps.get(i + 1) : null;
                }
            }
        }
        return eps.get(0);
    }
}
