// Stand-in for the streaming API server that can't be had here: products, plans, subscriptions,
// purchases, invoices, payments and content access, from store.json and the account's subscriptions.
// It takes no payments: every payment answers unpaid, so no purchase or subscription is ever added.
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
import stubs.backend.Accounts.Session;
import stubs.backend.StubBackend.ApiFail;
import stubs.backend.StubBackend.Reply;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class Store {
    private static final String NO_END = "9999-12-31T23:59:59Z";
    private final StubBackend b;
    private final JsonObject data;
    private final List<JsonObject> products;
    private final Map<String, JsonObject> invoices = new LinkedHashMap<>();
    private final Map<String, JsonObject> payments = new LinkedHashMap<>();
    private final Map<String, JsonObject> inApp = new LinkedHashMap<>();
    private int seq;

    Store(StubBackend b) {
        this.b = b;
        data = b.readData("store.json");
        products = objects(data.get("products"));
        long now = System.currentTimeMillis();
        for (JsonObject acc : b.accounts.accounts) {
            for (JsonObject sub : objects(acc.get("subscriptions"))) {
                sub.addProperty("expires_ms", now + num(sub, "days_left", 30) * Catalog.DAY);
            }
        }
    }

    private JsonObject money(int minor) {
        String currency = str(data, "currency");
        return obj("value", minor, "formatted", String.format(Locale.ROOT, "%d.%02d %s", minor / 100, minor % 100, currency),
                "currency", currency);
    }

    private static JsonObject period(int value, String unit) {
        return obj("value", value, "unit", unit);
    }

    private List<JsonObject> phases(JsonObject plan) {
        return phases(plan, null, List.of());
    }

    /** The payment methods of an account: those every account has, then its saved cards. */
    private List<JsonObject> paymentMethods(Session s) {
        List<JsonObject> out = new ArrayList<>();
        if (s == null) return out;
        for (JsonObject m : objects(b.accounts.data.get("payment_methods"))) out.add((JsonObject) b.catalog.withBase(m));
        out.addAll(objects(s.account().get("cards")));
        return out;
    }

    /** The payment method types the account pays with (prices are quoted for each of them). */
    private List<String> payTypes(Session s) {
        List<String> out = new ArrayList<>();
        for (JsonObject m : paymentMethods(s)) if (!out.contains(str(m, "type"))) out.add(str(m, "type"));
        return out;
    }

    private JsonObject billing(String type, int minor, List<String> payTypes) {
        List<Object> prices = new ArrayList<>();
        for (String t : payTypes) prices.add(obj("payment_method_type", t, "money", money(minor)));
        return obj("type", type, "price", money(minor), "prices", prices);
    }

    /** A promo phase when the promo code applies to this plan or rent plan: its price less the promo's percents. */
    private JsonObject promoPhase(JsonObject promo, String planId, String billingType, int minor, List<String> payTypes) {
        if (promo == null || flag(promo, "expired")) return null;
        JsonObject product = productOfPlan(planId);
        List<String> covered = strings(promo.get("products"));
        if (!covered.contains(planId) && (product == null || !covered.contains(str(product, "id")))) return null;
        JsonObject length = period(num(promo, "duration_value", 1), str(promo, "duration_unit"));
        return obj("type", "promo", "duration", length, "access_period", length,
                "billing", billing(billingType, minor * (100 - num(promo, "percents", 0)) / 100, payTypes),
                "promos", List.of(promoInfo(promo)));
    }

    /** The plan's phases: a trial, a promo phase when a promo code applies, then the evergreen phase. */
    private List<JsonObject> phases(JsonObject plan, JsonObject promo, List<String> payTypes) {
        List<JsonObject> out = new ArrayList<>();
        int trial = num(plan, "trial_days", 0);
        if (trial > 0) {
            out.add(obj("type", "trial", "duration", period(trial, "days"), "access_period", period(trial, "days"),
                    "billing", billing("free", 0, payTypes), "promos", new JsonArray()));
        }
        int price = num(plan, "price", 0);
        JsonObject promoPhase = promoPhase(promo, str(plan, "id"), "recurrent", price, payTypes);
        if (promoPhase != null) out.add(promoPhase);
        int months = num(plan, "months", 1);
        out.add(obj("type", "evergreen", "duration", period(months, "months"), "access_period", period(months, "months"),
                "billing", billing("recurrent", price, payTypes), "promos", new JsonArray()));
        return out;
    }

    /** The trial phase if the account never had this product, else the evergreen one. */
    private JsonObject planJson(JsonObject product, JsonObject plan, Session s, JsonObject promo) {
        List<JsonObject> phases = phases(plan, promo, payTypes(s));
        boolean hadProduct = s != null && objects(s.account().get("subscriptions")).stream()
                .anyMatch(sub -> str(product, "id").equals(str(productOfPlan(str(sub, "plan")), "id")));
        JsonObject eligible = hadProduct ? phases.get(phases.size() - 1) : phases.get(0);
        return obj("id", str(plan, "id"), "name", str(plan, "name"), "android_product_id", str(plan, "android_product_id"),
                "phases", phases, "eligible_phase", eligible);
    }

    /** A promo code from store.json, named by its code or by its promo id, or null. */
    JsonObject promo(String code) {
        if (code == null) return null;
        for (JsonObject pc : objects(data.get("promo_codes"))) {
            if (code.trim().equalsIgnoreCase(str(pc, "code")) || code.equals(str(pc, "id"))) return pc;
        }
        return null;
    }

    private static JsonObject promoInfo(JsonObject pc) {
        return obj("object", str(pc, "object"), "id", str(pc, "id"), "duration_value", num(pc, "duration_value", 1),
                "duration_unit", str(pc, "duration_unit"), "percents", num(pc, "percents", 0));
    }

    private JsonObject product(JsonObject p, Session s) {
        return product(p, s, null);
    }

    private JsonObject product(JsonObject p, Session s, JsonObject promo) {
        String id = str(p, "id");
        List<Object> features = new ArrayList<>();
        for (String f : strings(p.get("features"))) features.add(obj("name", f, "images", new JsonArray()));
        return obj("id", id, "name", str(p, "name"), "description", str(p, "description"),
                "images", b.catalog.images(id, "card_16_9", "promo_banner_wide", "icon"),
                "plans", map(objects(p.get("plans")), pl -> planJson(p, pl, s, promo)), "markers", p.get("markers"),
                "subscription_page_title", str(p, "subscription_page_title"), "subscription_page_subtitle", str(p, "subscription_page_subtitle"),
                "subscription_page_description_header", str(p, "name"), "subscription_page_description", str(p, "description"),
                "subscription_page_footer", null, "product_features", features, "included_add_on_products", new JsonArray(),
                "search_filters_group", null, "type", str(p, "type"));
    }

    private JsonObject productOfPlan(String planId) {
        for (JsonObject p : products) for (JsonObject pl : objects(p.get("plans"))) if (pl.get("id").getAsString().equals(planId)) return p;
        return null;
    }

    private JsonObject plan(String planId) {
        JsonObject p = productOfPlan(planId);
        if (p == null) return null;
        for (JsonObject pl : objects(p.get("plans"))) if (pl.get("id").getAsString().equals(planId)) return pl;
        return null;
    }

    private static boolean active(JsonObject sub) {
        return "active".equals(str(sub, "status")) && sub.get("expires_ms").getAsLong() > System.currentTimeMillis();
    }

    private static String retentionConfirm(JsonObject popup) {
        for (JsonObject action : objects(popup.get("actions"))) if ("confirm".equals(str(action, "action_type"))) return str(action, "id");
        return null;
    }

    private JsonObject subscription(JsonObject sub) {
        JsonObject p = productOfPlan(str(sub, "plan"));
        JsonObject pl = plan(str(sub, "plan"));
        List<JsonObject> phases = phases(pl);
        JsonObject regular = phases.get(phases.size() - 1);
        boolean renew = flag(sub, "autorenew");
        String expires = Catalog.iso(sub.get("expires_ms").getAsLong());
        return obj("id", str(sub, "id"), "expires_at", expires, "status", active(sub) ? "active" : "expired",
                "plan", obj("id", str(pl, "id"), "product", obj("id", str(p, "id"), "name", str(p, "name"),
                        "subscription_page_subtitle", str(p, "subscription_page_subtitle"), "images", b.catalog.images(str(p, "id"), "icon"))),
                "phase", regular, "next_phase", renew ? regular : null,
                "autorenew", obj("autorenewable", renew, "next_renew_date", renew ? expires : null),
                "cancellable", renew, "access_granted", active(sub));
    }

    /** Whether the session may watch the resource, and why, as the accesses endpoints answer it. */
    JsonObject access(Session s, String type, String id) {
        JsonObject res = b.catalog.resource(type, id);
        JsonObject base = switch (type) {
            case "episodes", "seasons" -> b.catalog.byId.get(str(res, "series_id"));
            case "program_events" -> b.catalog.byId.get(str(res, "channel_id"));
            case "parts" -> b.catalog.byId.get(str(res, "audio_show_id"));
            default -> res;
        };
        // Only an answer that comes from a subscription has an end (expires_at); the others hold until something changes.
        if (!b.accounts.countryAllowed()) return obj("allowed", false, "reason", "restricted_by_geo");
        if (flag(base, "free")) return obj("allowed", true, "reason", null);
        if (s == null) return obj("allowed", false, "reason", "not_authorized");
        for (JsonObject sub : objects(s.account().get("subscriptions"))) {
            JsonObject p = productOfPlan(str(sub, "plan"));
            if (active(sub) && p != null && strings(p.get("resources")).contains(str(base, "id"))) {
                return obj("allowed", true, "reason", "subscribed", "expires_at", Catalog.iso(sub.get("expires_ms").getAsLong()),
                        "reason_object", obj("status", "active", "object", "subscription", "rent_plan", null));
            }
        }
        return obj("allowed", false, "reason", "not_purchased");
    }

    private List<JsonElement> accesses(StubBackend.Req r, boolean extended) {
        Session s = b.accounts.session(r, false);
        List<String> types = csv(r.need("filter[resource_type_in]"));
        List<JsonElement> out = new ArrayList<>();
        for (String id : csv(r.need("filter[resource_id_in]"))) {
            for (String type : types) {
                JsonObject a;
                try {
                    a = access(s, type, id);
                } catch (ApiFail notThisType) {
                    continue;
                }
                JsonObject item = obj("id", id, "object", Catalog.object(type));
                JsonObject o = obj("allowed", a.get("allowed"), "reason", a.get("reason"), "resource", item,
                        "expires_at", a.has("expires_at") ? a.get("expires_at") : null);
                if (extended) {
                    // the extended answer always names an end: the last moment there is, for an answer without one
                    if (!a.has("expires_at")) o.addProperty("expires_at", NO_END);
                    o.add("resources", item);
                    o.add("reason_object", a.has("reason_object") ? a.get("reason_object") : null);
                }
                out.add(o);
                break;
            }
        }
        return out;
    }

    private JsonObject rentPlan(JsonObject movie, JsonObject rp, JsonObject promo, Session s) {
        int hours = num(rp, "access_hours", 48);
        int price = num(rp, "price", 0);
        List<JsonObject> phases = new ArrayList<>();
        phases.add(obj("type", "evergreen", "duration", period(hours, "hours"), "access_period", period(hours, "hours"),
                "billing", billing("one_time", price, payTypes(s)), "promos", new JsonArray()));
        JsonObject promoPhase = promoPhase(promo, str(rp, "id"), "one_time", price, payTypes(s));
        if (promoPhase != null) phases.add(promoPhase);
        return obj("id", str(rp, "id"), "name", str(rp, "name"), "type", str(rp, "type"), "quality", str(rp, "quality"),
                "access_period", period(hours, "hours"), "duration", period(30, "days"), "object", str(rp, "type").toLowerCase(Locale.ROOT) + "_plan",
                "resource_id", str(movie, "id"), "phases", phases);
    }

    /** A subscription plan's or a rent plan's price, or null when no such plan exists. */
    private JsonObject priceOf(String planId) {
        JsonObject pl = plan(planId);
        if (pl != null) return money(num(pl, "price", 0));
        for (JsonObject m : b.catalog.movies) {
            for (JsonObject rp : objects(m.get("rent_plans"))) if (planId.equals(str(rp, "id"))) return money(num(rp, "price", 0));
        }
        return null;
    }

    private Reply invoice(StubBackend.Req r) {
        Session s = b.accounts.session(r, true);
        String planId = r.need("plan_id");
        JsonObject price = priceOf(planId);
        if (price == null) throw new ApiFail(404, "not_found", "No plan " + planId);
        String id = "inv-" + (++seq);
        JsonObject inv = obj("id", id, "object", "invoice", "plan_id", planId, "amount", price, "status", "created",
                "resource_id", r.p("resource_id"), "payment_method_type", r.p("payment_method_type"), "account", str(s.account(), "id"));
        invoices.put(id, inv);
        return Reply.one(inv);
    }

    private Reply pay(StubBackend.Req r, String method) {
        b.accounts.session(r, true);
        JsonObject inv = invoices.get(r.need("invoice_id"));
        if (inv == null) throw new ApiFail(404, "not_found", "No invoice " + r.need("invoice_id"));
        String id = "pay-" + (++seq);
        // A new card is entered on the gateway's web form, the plain stand-in page that takes no payment.
        String form = method.startsWith("a1_new_card") ? b.baseUrl() + "gateway/pay?plan_id=" + str(inv, "plan_id") : null;
        JsonObject payment = obj("id", id, "amount", inv.get("amount"), "status", "error", "form_url", form, "order_number", id,
                "error_reason", obj("code", "payment_declined", "message", "The stand-in server takes no payments (" + method + ")"),
                "confirmation_token", null);
        payments.put(id, payment);
        inv.addProperty("status", "unpaid");
        b.log("payment " + id + " for invoice " + str(inv, "id") + " by " + method + " answered unpaid");
        return Reply.one(payment);
    }

    void routes() {
        StubBackend.Handler productList = r -> {
            Session s = b.accounts.session(r, false);
            // With a promo code, only the products it applies to, with the promo in their plans.
            JsonObject promo = promo(r.p("catalog_promo_id"));
            if (r.p("catalog_promo_id") != null && (promo == null || flag(promo, "expired"))) return Reply.page(r, new ArrayList<>());
            Map<String, String> f = r.filters();
            Set<String> resources = new HashSet<>(csv(f.remove("resource_id_in")));
            String addOns = f.remove("included_add_on_products_id_in");
            List<JsonObject> list = Catalog.filter(products, f).stream()
                    .filter(p -> resources.isEmpty() || strings(p.get("resources")).stream().anyMatch(resources::contains))
                    .filter(p -> addOns == null)
                    .filter(p -> promo == null || strings(promo.get("products")).contains(str(p, "id")))
                    .collect(Collectors.toList());
            return Reply.page(r, map(list, p -> product(p, s, promo)));
        };
        b.route("GET", "/v1/subscriptions/products", productList);
        b.route("GET", "/v1/subscriptions/products/{id}", r -> {
            for (JsonObject p : products) {
                if (r.var("id").equals(str(p, "id"))) return Reply.one(product(p, b.accounts.session(r, false), promo(r.p("catalog_promo_id"))));
            }
            throw new ApiFail(404, "not_found", "No product " + r.var("id"));
        });
        b.route("GET", "/v3/subscriptions/products_items", r -> {
            JsonObject product = null;
            for (JsonObject p : products) if (str(p, "id").equals(r.need("filter[product_id_eq]"))) product = p;
            if (product == null) throw new ApiFail(404, "not_found", "No product " + r.p("filter[product_id_eq]"));
            List<JsonObject> items = new ArrayList<>();
            for (String id : strings(product.get("resources"))) items.add(b.catalog.byId.get(id));
            Map<String, String> f = r.filters();
            f.remove("product_id_eq");
            return Reply.page(r, b.catalog.cards(Catalog.filter(items, f)));
        });
        b.route("GET", "/v1/subscriptions/plans", r -> {
            Session s = b.accounts.session(r, false);
            JsonObject wanted = productOfPlan(r.need("filter[conflict_with_plan_id_eq]"));
            List<JsonElement> out = new ArrayList<>();
            if (s != null && wanted != null) {
                for (JsonObject sub : objects(s.account().get("subscriptions"))) {
                    JsonObject p = productOfPlan(str(sub, "plan"));
                    if (active(sub) && p != null && p != wanted && "base".equals(str(p, "type")) && "base".equals(str(wanted, "type"))) {
                        out.add(obj("id", str(sub, "plan"), "product", obj("id", str(p, "id"), "name", str(p, "name"),
                                "images", b.catalog.images(str(p, "id"), "icon"))));
                    }
                }
            }
            return Reply.page(r, out);
        });
        StubBackend.Handler subscriptions = r -> Reply.page(r,
                map(objects(b.accounts.session(r, true).account().get("subscriptions")), this::subscription));
        b.route("GET", "/v1/subscriptions", subscriptions);
        b.route("GET", "/v3/subscriptions", subscriptions);
        b.route("DELETE", "/v4/subscriptions/{id}", r -> {
            for (JsonObject sub : objects(b.accounts.session(r, true).account().get("subscriptions"))) {
                if (r.var("id").equals(str(sub, "id"))) {
                    // A product with a retention offer keeps its subscription until the offer's confirm comes back.
                    JsonObject popup = productOfPlan(str(sub, "plan")).getAsJsonObject("retention");
                    if (popup != null && !csv(r.p("confirmations")).contains(retentionConfirm(popup))) {
                        JsonObject meta = Reply.meta(422, 0, 0, 0, 0);
                        meta.add("popup", popup);
                        JsonObject err = obj("object", "error", "code", "retention_required", "title", str(popup, "title"));
                        return Reply.json(422, obj("errors", arr(List.of(err)), "meta", meta));
                    }
                    sub.addProperty("autorenew", false);
                    b.log("subscription " + str(sub, "id") + " cancelled, reasons " + csv(r.p("option_ids")));
                    return Reply.ok();
                }
            }
            throw new ApiFail(404, "not_found", "No subscription " + r.var("id"));
        });

        b.route("GET", "/v3/purchases", r -> {
            Session s = b.accounts.session(r, true);
            Set<String> ids = new HashSet<>(csv(r.p("filter[resource_id_in]")));
            List<JsonObject> mine = objects(s.account().get("purchases")).stream()
                    .filter(p -> ids.isEmpty() || ids.contains(str(p.getAsJsonObject("resource"), "id"))).collect(Collectors.toList());
            return Reply.page(r, new ArrayList<>(mine));
        });
        b.route("GET", "/v3/purchases/rent_plans", r -> {
            // The rent plans of the films asked for; with a promo code alone, the rent plans it applies to.
            JsonObject promo = promo(r.p("catalog_promo_id"));
            Set<String> ids = new HashSet<>(csv(r.p("filter[resource_id_in]")));
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject m : b.catalog.movies) {
                for (JsonObject rp : objects(m.get("rent_plans"))) {
                    boolean wanted = ids.isEmpty() ? promo != null && !flag(promo, "expired") && strings(promo.get("products")).contains(str(rp, "id"))
                            : ids.contains(str(m, "id"));
                    if (wanted) out.add(rentPlan(m, rp, promo, b.accounts.session(r, false)));
                }
            }
            return Reply.page(r, out);
        });
        b.route("GET", "/v1/accesses", r -> Reply.page(r, accesses(r, false)));
        b.route("GET", "/v4/accesses", r -> Reply.page(r, accesses(r, true)));

        b.route("POST", "/v1/payments/invoices", this::invoice);
        b.route("POST", "/v3/payments/invoices", this::invoice);
        b.route("GET", "/v1/payments/payment_methods", r -> Reply.page(r, new ArrayList<>(paymentMethods(b.accounts.session(r, true)))));
        b.route("DELETE", "/v1/payments/payment_methods/{id}", r -> {
            // Only a saved card can be removed.
            JsonArray mine = b.accounts.session(r, true).account().getAsJsonArray("cards");
            for (JsonObject m : objects(mine)) {
                if (r.var("id").equals(str(m, "id"))) {
                    mine.remove(m);
                    return Reply.ok();
                }
            }
            throw new ApiFail(404, "not_found", "No saved card " + r.var("id"));
        });
        b.route("GET", "/v1/payments", r -> {
            b.accounts.session(r, true);
            List<JsonElement> out = new ArrayList<>();
            for (String id : csv(r.need("filter[id_in]"))) if (payments.containsKey(id)) out.add(payments.get(id));
            return Reply.page(r, out);
        });
        b.route("POST", "/v1/payments/external", r -> {
            Session s = b.accounts.session(r, true);
            String planId = r.need("plan_id");
            if (priceOf(planId) == null) throw new ApiFail(404, "not_found", "No plan " + planId);
            return Reply.one(obj("url", b.baseUrl() + "gateway/pay?plan_id=" + planId, "plan_id", planId,
                    "username", str(s.account(), "username"), "externalBrowser", false));
        });
        b.route("POST", "/v1/payments/android_purchases", r -> {
            b.accounts.session(r, true);
            r.need("data");
            String id = "iap-" + (++seq);
            inApp.put(id, obj("id", id, "status", "error"));
            b.log("in-app purchase " + id + " answered unpaid");
            return Reply.one(inApp.get(id));
        });
        b.route("GET", "/v1/payments/android_purchases/status", r -> {
            JsonObject v = inApp.get(r.need("id"));
            if (v == null) throw new ApiFail(404, "not_found", "No in-app purchase " + r.need("id"));
            return Reply.one(v);
        });
        b.route("POST", "/v3/shorted_links/subscription", r -> {
            Session s = b.accounts.session(r, true);
            if (priceOf(r.need("plan_id")) == null) throw new ApiFail(404, "not_found", "No plan " + r.need("plan_id"));
            b.log("SMS to " + str(s.account(), "username") + ": payment link " + b.baseUrl() + "gateway/pay?plan_id=" + r.need("plan_id"));
            return Reply.ok();
        });
        b.route("GET", "/v1/promo_codes/{code}", r -> {
            b.accounts.session(r, true);
            JsonObject pc = promo(r.var("code"));
            if (pc == null) throw new ApiFail(404, "invalid_promo_code", "No promo code " + r.var("code"));
            return Reply.one(obj("available", !flag(pc, "expired"), "promo", promoInfo(pc)));
        });
        b.route("GET", "/v1/payment_history", r -> {
            // What the account paid: each subscription's current period, newest first.
            Session s = b.accounts.session(r, true);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sub : objects(s.account().get("subscriptions"))) {
                JsonObject pl = plan(str(sub, "plan"));
                long paidAt = sub.get("expires_ms").getAsLong() - num(pl, "months", 1) * 30L * Catalog.DAY;
                out.add(obj("amount", money(num(pl, "price", 0)), "updated_at", Catalog.iso(paidAt), "type", "subscription",
                        "description", str(productOfPlan(str(sub, "plan")), "name") + ": " + str(pl, "name"), "_at", paidAt));
            }
            out.sort((x, y) -> Long.compare(y.get("_at").getAsLong(), x.get("_at").getAsLong()));
            for (JsonObject o : out) o.remove("_at");
            return Reply.page(r, new ArrayList<>(out));
        });
        b.route("POST", "/v1/payments/{method}", r -> pay(r, r.var("method")));
    }
}
