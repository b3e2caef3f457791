// Stand-in for the catalogue/blog backend (GET /tribunjualbeli/api/index.php/v1/...): answers
// home, category, navigasi, blog, blog_read, sublocation, subcategory, search and detail from the
// stored seed.json, filtering and paging it the way the app's screens ask.
package com.solnorio.tribunjualbeli.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import static com.solnorio.tribunjualbeli.stub.StubServer.obj;

/**
 * Loads seed.json once in the constructor, numbering specifications in one sequence across all
 * categories, indexing cities by alias and sorting products and blogs by age_hours so the newest
 * come first. handle builds one data object per endpoint from these lists, pages them with slice
 * at no more than 50 items, and always adds categories (empty when the endpoint set none) and an
 * info block with page, limit and endpoint name; a missing product or article gives a 404. search
 * and subcategory share filter, which compares normalised query values with each product. A search
 * with no category lists the specifications of the category most common in its results.
 */
final class Catalogue {
    private final JsonObject seed;
    private final long startedAt = System.currentTimeMillis() / 1000;
    private final List<JsonObject> categories = new ArrayList<>();
    private final List<JsonObject> provinces = new ArrayList<>();
    private final Map<String, String[]> cities = new HashMap<>();        // alias -> {title, lat, lon, provinceAlias, provinceTitle}
    private final Map<String, JsonObject> sellers = new HashMap<>();
    private final Map<String, List<String[]>> specs = new LinkedHashMap<>(); // category -> {alias, title, id}
    private final List<JsonObject> products = new ArrayList<>();          // newest first
    private final List<JsonObject> blogs = new ArrayList<>();             // newest first

    Catalogue() throws IOException {
        try (InputStream in = Catalogue.class.getResourceAsStream("/seed.json");
             Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        }
        int specId = 0;
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            categories.add(c);
            List<String[]> list = new ArrayList<>();
            for (JsonElement s : c.getAsJsonArray("specs")) {
                list.add(new String[]{str(s, 0), str(s, 1), String.valueOf(++specId)});
            }
            specs.put(s(c, "alias"), list);
        }
        for (JsonElement e : seed.getAsJsonArray("provinces")) {
            JsonObject p = e.getAsJsonObject();
            provinces.add(p);
            for (JsonElement c : p.getAsJsonArray("cities")) {
                cities.put(str(c, 0), new String[]{str(c, 1), str(c, 2), str(c, 3), s(p, "alias"), s(p, "title")});
            }
        }
        for (JsonElement e : seed.getAsJsonArray("sellers")) sellers.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("products")) products.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("blogs")) blogs.add(e.getAsJsonObject());
        products.sort(Comparator.comparingInt(p -> p.get("age_hours").getAsInt()));
        blogs.sort(Comparator.comparingInt(b -> b.get("age_hours").getAsInt()));
    }

    JsonObject seed() {
        return seed;
    }

    /** Answers one endpoint; null means unknown endpoint (404). */
    StubServer.Reply handle(String endpoint, Map<String, String> q, String base) {
        JsonObject data = new JsonObject();
        int page = 1, limit = 0;
        switch (endpoint) {
            case "home": {
                page = num(q, "page", 1);
                limit = Math.min(num(q, "limit", 20), 50);
                data.add("populer", productList(top(products, "views", 5), base));
                data.add("categories", categoryList(base));
                data.add("blog", articleList(slice(blogs, page, limit), base));
                data.add("mobil", productList(slice(inCategory("mobil"), page, limit), base));
                data.add("motor", productList(slice(inCategory("motor"), page, limit), base));
                data.add("property", productList(slice(inCategory("properti"), page, limit), base));
                data.add("handphone", productList(slice(inCategory("handphone"), page, limit), base));
                break;
            }
            case "category":
                data.add("categories", categoryList(base));
                break;
            case "navigasi":
                data.add("categories", categoryList(base));
                data.add("list_location", provinceList());
                data.add("subcategory", specList(null));
                break;
            case "blog": {
                page = num(q, "page", 1);
                limit = Math.min(num(q, "limit", 10), 50);
                data.add("latest_blog", articleList(slice(blogs, page, limit), base));
                break;
            }
            case "blog_read": {
                JsonObject b = byId(blogs, q.get("id"));
                if (b == null) return StubServer.Reply.error(404, "error", "Artikel tidak ditemukan");
                data.add("detail_blog", articleDetail(b, base));
                break;
            }
            case "sublocation": {
                JsonArray list = new JsonArray();
                for (JsonObject p : provinces) {
                    if (!s(p, "parentId").equals(q.get("parentid"))) continue;
                    for (JsonElement c : p.getAsJsonArray("cities")) list.add(obj("alias", str(c, 0), "title", str(c, 1)));
                }
                data.add("sublocation", list);
                break;
            }
            case "subcategory":
            case "search": {
                page = num(q, "page", 1);
                limit = Math.min(num(q, "limit", 10), 50);
                boolean search = endpoint.equals("search");
                String category = search ? q.get("category") : q.get("keyword");
                if (category != null && (category.isEmpty() || category.equalsIgnoreCase("null"))) category = null;
                List<JsonObject> found = filter(q, category, search);
                data.add("latest", productList(slice(found, page, limit), base));
                List<JsonObject> pool = search ? found : category == null ? products : inCategory(category);
                data.add("populer", productList(top(pool, "views", 5), base));
                if (search && category == null) category = dominantCategory(found);
                data.add("subcategory", category == null ? new JsonArray() : specList(category.toLowerCase(Locale.ROOT)));
                data.add("list_location", provinceList());
                break;
            }
            case "detail": {
                JsonObject p = byId(products, q.get("id"));
                if (p == null) return StubServer.Reply.error(404, "error", "Produk tidak ditemukan");
                data.add("detail", productDetail(p, base));
                List<JsonObject> related = inCategory(s(p, "category")).stream()
                        .filter(o -> o != p).limit(6).collect(Collectors.toList());
                data.add("related", productList(related, base));
                data.add("blog_populer", articleList(top(blogs, "hit", 5), base));
                break;
            }
            default:
                return null;
        }
        if (!data.has("categories")) data.add("categories", new JsonArray());
        data.add("info", obj("limit", String.valueOf(limit), "page", String.valueOf(page), "section", endpoint));
        return new StubServer.Reply(200, obj("status", "success", "message", "OK", "data", data));
    }

    // ---- filtering -------------------------------------------------------------------------

    private List<JsonObject> filter(Map<String, String> q, String category, boolean search) {
        String keyword = search ? norm(q.get("keyword")) : "";
        String type = norm(q.get("type"));
        String spec = norm(q.get("subcategory"));
        String kota = norm(q.get("kota"));
        String merk = norm(q.get("merk"));
        String model = norm(q.get("model"));
        List<String> provs = new ArrayList<>();
        for (String p : (q.get("prov") == null ? "" : q.get("prov")).split(",")) if (!norm(p).isEmpty()) provs.add(norm(p));
        Long min = price(q.get("min")), max = price(q.get("max"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : products) {
            String[] city = cities.get(s(p, "city"));
            if (category != null && !s(p, "category").equalsIgnoreCase(category)) continue;
            if (!type.isEmpty() && !norm(s(p, "type")).equals(type)) continue;
            if (!spec.isEmpty() && !norm(s(p, "spec")).equals(spec) && !norm(specTitle(p)).equals(spec)) continue;
            if (!provs.isEmpty() && !provs.contains(norm(city[3]))) continue;
            if (!kota.isEmpty() && !norm(s(p, "city")).equals(kota)) continue;
            if (!merk.isEmpty() && !norm(s(p, "merk")).equals(merk)) continue;
            if (!model.isEmpty() && !norm(s(p, "title")).contains(model)) continue;
            long harga = p.get("price").getAsLong();
            if (min != null && harga < min || max != null && harga > max) continue;
            if (!keyword.isEmpty() && !norm(String.join(" ", s(p, "title"), s(p, "merk"), s(p, "category"),
                    specTitle(p), tags(p), city[0])).contains(keyword)) continue;
            out.add(p);
        }
        return out;
    }

    private String dominantCategory(List<JsonObject> found) {
        return found.stream().collect(Collectors.groupingBy(p -> s(p, "category"), Collectors.counting()))
                .entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
    }

    private List<JsonObject> inCategory(String alias) {
        return products.stream().filter(p -> s(p, "category").equalsIgnoreCase(alias)).collect(Collectors.toList());
    }

    private static List<JsonObject> top(List<JsonObject> list, String key, int n) {
        return list.stream().sorted(Comparator.comparingLong((JsonObject o) -> o.get(key).getAsLong()).reversed())
                .limit(n).collect(Collectors.toList());
    }

    private static <T> List<T> slice(List<T> list, int page, int limit) {
        long from = (long) (page - 1) * limit;
        if (from >= list.size()) return new ArrayList<>();
        return list.subList((int) from, (int) Math.min(list.size(), from + limit));
    }

    private static JsonObject byId(List<JsonObject> list, String id) {
        for (JsonObject o : list) if (s(o, "id").equals(id)) return o;
        return null;
    }

    /** A positive int query value, its default when absent or empty; anything else is a 400. */
    private static int num(Map<String, String> q, String key, int def) {
        String v = q.get(key);
        if (v == null || v.isEmpty()) return def;
        try {
            int n = Integer.parseInt(v.trim());
            if (n >= 1) return n;
        } catch (NumberFormatException ignored) {
            // reported below
        }
        throw new IllegalArgumentException(key + " must be a whole number >= 1");
    }

    /** Price bound in rupiah; empty or non-numeric values (the app sends raw typed text) are ignored. */
    private static Long price(String v) {
        if (v == null || !v.trim().matches("\\d{1,15}")) return null;
        return Long.parseLong(v.trim());
    }

    /** Lower case, with '-' and '_' read as spaces, so "Layar Besar" equals "layar-besar". */
    private static String norm(String v) {
        return v == null ? "" : v.toLowerCase(Locale.ROOT).replaceAll("[-_\\s]+", " ").trim();
    }

    // ---- JSON shapes the app reads ---------------------------------------------------------

    private JsonArray productList(List<JsonObject> list, String base) {
        JsonArray a = new JsonArray();
        for (JsonObject p : list) {
            a.add(obj("id", s(p, "id"), "nama", s(p, "title"), "harga", s(p, "price"),
                    "lokasi", cities.get(s(p, "city"))[0], "image", image(base, str(p.get("images"), 0))));
        }
        return a;
    }

    private JsonObject productDetail(JsonObject p, String base) {
        String[] city = cities.get(s(p, "city"));
        JsonObject seller = sellers.get(s(p, "seller"));
        JsonArray images = new JsonArray();
        for (JsonElement i : p.getAsJsonArray("images")) images.add(image(base, i.getAsString()));
        JsonArray tags = new JsonArray();
        for (JsonElement t : p.getAsJsonArray("tags")) {
            String alias = t.getAsString().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
            tags.add(obj("alias", alias, "title", t.getAsString(), "type", s(p, "type")));
        }
        JsonArray rows = new JsonArray();
        int n = 0;
        for (JsonElement r : p.getAsJsonArray("specs")) {
            rows.add(obj("id", s(p, "id") + "-" + ++n, "meta_key", str(r, 0), "meta_value", str(r, 1), "post_id", s(p, "id")));
        }
        return obj("id", s(p, "id"), "title", s(p, "title"), "harga", s(p, "price"), "alamat", city[0] + ", " + city[4],
                "dateago", ago(p), "deskripsi", s(p, "description"), "category", s(p, "category"), "type", s(p, "type"),
                "link", base + "/iklan/" + s(p, "id"), "image", images, "lokasi", obj("lat", city[1], "lon", city[2]),
                "seller", obj("alamat", s(seller, "alamat"), "id", s(seller, "id"), "nama", s(seller, "nama"), "telp", s(seller, "telp")),
                "tag", tags, "spesifikasi", rows);
    }

    private JsonArray categoryList(String base) {
        JsonArray a = new JsonArray();
        for (JsonObject c : categories) {
            a.add(obj("alias", s(c, "alias"), "guid", base + "/kategori/" + s(c, "alias"),
                    "thumb", image(base, s(c, "alias") + "-1"), "title", s(c, "title")));
        }
        return a;
    }

    /** Specifications of one category, or of all categories when alias is null. */
    private JsonArray specList(String alias) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, List<String[]>> e : specs.entrySet()) {
            if (alias != null && !e.getKey().equals(alias)) continue;
            for (String[] s : e.getValue()) {
                a.add(obj("alias", s[0], "id", s[2], "site", e.getKey(), "title", s[1], "typedata", "spesifikasi"));
            }
        }
        return a;
    }

    private JsonArray provinceList() {
        JsonArray a = new JsonArray();
        for (JsonObject p : provinces) {
            a.add(obj("parentId", s(p, "parentId"), "alias", s(p, "alias"), "title", s(p, "title"), "checked", false));
        }
        return a;
    }

    private JsonArray articleList(List<JsonObject> list, String base) {
        JsonArray a = new JsonArray();
        for (JsonObject b : list) {
            a.add(obj("id", s(b, "id"), "title", s(b, "title"), "thumb", image(base, s(b, "image")),
                    "image", image(base, s(b, "image")), "dateAgo", ago(b), "hit", s(b, "hit"),
                    "date_publish", published(b), "writter", s(b, "writer")));
        }
        return a;
    }

    private JsonObject articleDetail(JsonObject b, String base) {
        return obj("id", s(b, "id"), "title", s(b, "title"), "thumb", image(base, s(b, "image")), "dateAgo", ago(b),
                "PublishedBy", s(b, "writer"), "p", s(b, "body").replace("{base}", base),
                "link", base + "/blog/" + s(b, "id"), "category", s(b, "category"), "Copyright", "Data contoh");
    }

    // ---- small helpers ---------------------------------------------------------------------

    private String specTitle(JsonObject p) {
        for (String[] s : specs.getOrDefault(s(p, "category"), new ArrayList<>())) if (s[0].equals(s(p, "spec"))) return s[1];
        return "";
    }

    private static String tags(JsonObject p) {
        List<String> out = new ArrayList<>();
        for (JsonElement t : p.getAsJsonArray("tags")) out.add(t.getAsString());
        return String.join(" ", out);
    }

    private static String image(String base, String name) {
        return base + "/images/" + name + ".png";
    }

    /** Seed ages are hours before server start, so "x jam lalu" stays meaningful. */
    private long created(JsonObject o) {
        return startedAt - o.get("age_hours").getAsLong() * 3600;
    }

    private String ago(JsonObject o) {
        long min = Math.max(1, (System.currentTimeMillis() / 1000 - created(o)) / 60);
        if (min < 60) return min + " menit lalu";
        if (min < 60 * 24) return min / 60 + " jam lalu";
        long days = min / (60 * 24);
        if (days < 7) return days + " hari lalu";
        if (days < 30) return days / 7 + " minggu lalu";
        return days / 30 + " bulan lalu";
    }

    private String published(JsonObject o) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
        return f.format(new Date(created(o) * 1000));
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String str(JsonElement array, int i) {
        return array.getAsJsonArray().get(i).getAsString();
    }
}
