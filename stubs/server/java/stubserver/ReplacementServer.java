/*
 * Replacement server: stands in for the web services the app calls and that can't be had here
 * (POI search, address completion, geocoding, sale events, reviews, media, the bookable check, the
 * VM/MPM/APIR POI services, the map tiles, the map micro catalog and the Bing imagery metadata).
 * Each answer is computed from the request and the data file stubs/server/data/restaurants.json
 * (the restaurants and places of the bundled database); tiles and photos are plain generated
 * PNG images (no map renderer). Requests arrive as /<original host>/<original path>?<query>
 * (see the system property server.url); routes match on the path after the host.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ReplacementServer {

    /** The data file, relative to the project root; the system property server.data overrides it. */
    public static final String DATA_FILE = "stubs/server/data/restaurants.json";
    private static final String MEDIA_BASE = "https://media.guide-app.example";
    private static final String TILE_BASE = "https://map1.tiles.example/map/mapdirect";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer server;
    private static String baseUrl;

    private final JsonObject data;
    private final List<JsonObject> restaurants = new ArrayList<>();
    private final List<JsonObject> places = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();

    /**
     * Starts the server once per process on a free loopback port, sets the system property
     * server.url to its base URL and returns it (later calls return the same URL).
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            File file = new File(System.getProperty("server.data", DATA_FILE));
            ReplacementServer handler;
            try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
                handler = new ReplacementServer(new JsonParser().parse(reader).getAsJsonObject());
            }
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            s.createContext("/", handler::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "replacement-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            baseUrl = "http://127.0.0.1:" + s.getAddress().getPort();
        }
        System.setProperty("server.url", baseUrl);
        return baseUrl;
    }

    private ReplacementServer(JsonObject data) {
        this.data = data;
        for (JsonElement p : data.getAsJsonArray("places")) places.add(p.getAsJsonObject());
        for (JsonElement r : data.getAsJsonArray("restaurants")) {
            JsonObject restaurant = r.getAsJsonObject();
            restaurant.add("datasheet", datasheet(restaurant));
            restaurants.add(restaurant);
            // Restaurant addresses can be geocoded and completed like the places.
            JsonObject address = new JsonObject();
            address.addProperty("id", "ITA-ADDR-" + restaurant.get("id").getAsInt());
            address.addProperty("name", str(restaurant, "address"));
            address.addProperty("type", 3);
            for (String k : new String[]{"lat", "lon", "postcode", "city"}) address.add(k, restaurant.get(k));
            address.add("region", placeNamed(str(restaurant, "city")).get("region"));
            places.add(address);
        }
        // POI search (MR): around a centre, or by criteria.
        route("/2/findPoi\\.json2/RESTAURANT/([^/]+)$", (m, q) -> json(q, mrSearch(q, true)));
        route("/2/findPOIByCriteria\\.json2/RESTAURANT/([^/]+)$", (m, q) -> json(q, mrSearch(q, false)));
        // Search library: completion, geocoding, reverse geocoding.
        route("/recoa/rMob/\\d+/[^/]+/([^/]+)$", (m, q) -> json(q, completion(q, m.group(1))));
        route("/geocoding/geocode/\\d+/[^/]+/([^/]+)$", (m, q) -> json(q, geocode(q, q.get("query"), m.group(1))));
        route("/geocoding/rgeocode/\\d+/[^/]+/([^/:]+):([^/]+)$", (m, q) -> json(q, reverseGeocode(m.group(1), m.group(2))));
        // The app's own legacy REST calls.
        route("/recoa/r$", (m, q) -> jsonp(q.get("callBack"), legacyCompletion(q)));
        route("/apir/1/geocode1F\\.json$", (m, q) -> json(q, legacyGeocode(q)));
        route("/getAppData\\.json2$", (m, q) -> json(q, appData(q)));
        route("/myvm\\.json/contributions/reviews/poi/_/([^/]+)$", (m, q) -> json(q, reviews(find(m.group(1)))));
        route("/apiw/poi/search/restaurant$", (m, q) -> new Reply(200, "application/javascript",
                ("/**/" + q.get("callback") + "(" + GSON.toJson(mediaSearch(q)) + ")").getBytes(StandardCharsets.UTF_8)));
        route("/api/v1/restaurants/bookable/([^/]+)$", (m, q) -> json(q, bookable(find(m.group(1)))));
        // VM / APIR / MPM POI services.
        route("/adinmap/vmm/\\d+/conf\\.json$", (m, q) -> json(q, object("content", adInMapConf(q.get("lg")))));
        route("/pod/find/\\d+/[^/]+/[^/]+/([^/]+)/\\d+$", (m, q) -> json(q, object("content",
                q.all("db").contains("REST") ? pods(bbox(m.group(1), false), "REST", "REST") : new JsonArray())));
        route("/poi/findPoi/\\d+/[^/]+/([^/]+)/([^/]+)/([^/:]+):([^/]+)$", (m, q) -> json(q, vmPoiList(m, q)));
        route("/poi/getPoi/\\d+/[^/]+/([^/]+)/([^/:]+):([^/]+)$", (m, q) -> json(q, object("content", vmRow(find(m.group(3)), m.group(2), m.group(1)))));
        route("/1/PoiCrit\\.json2/([^/]+)$", (m, q) -> json(q, object("res", pods(bbox(m.group(1), false), "REST", firstType(q)))));
        route("/10/POD\\.json/([^/]+)$", (m, q) -> json(q, object("res",
                q.all("param").contains("MOBREST") ? pods(bbox(m.group(1), true), "MOBREST", "MOBREST") : new JsonArray())));
        route("/10/PoiCrit\\.json2/([^/]+)$", (m, q) -> json(q, object("res", mpmArea(bbox(m.group(1), false), q.all("param")))));
        route("/2/findPoi\\.json2/([^/]+)/([^/]+)/([^/]+)$", (m, q) -> json(q, "RESTAURANT".equalsIgnoreCase(m.group(1))
                ? mrSearch(q, true) : mrResponse(new ArrayList<>(), 0, 0, false)));
        route("/2/POI\\.json2/([^/]+)/([^/]+)$", (m, q) -> json(q, poiDetails(find(m.group(1)))));
        // Map engine: tiles, micro catalog, Bing imagery metadata; generated photos and logos.
        route("/map/mapdirect$", (m, q) -> tile(q));
        route("/apir/\\d+/MicroCatalog\\.json2$", (m, q) -> json(q, data.getAsJsonObject("microCatalog")));
        route("/REST/v1/Imagery/Metadata/(\\w+)$", (m, q) -> bingMetadata(m.group(1), q));
        route("/(photo|event)/.+\\.png$", (m, q) -> image(q.path));
    }

    // ----------------------------------------------------------------------------------------
    // HTTP plumbing

    interface Answer {
        Reply answer(Matcher m, Query q) throws Exception;
    }

    private static final class Route {
        final Pattern pattern;
        final Answer answer;

        Route(Pattern pattern, Answer answer) {
            this.pattern = pattern;
            this.answer = answer;
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** The request: its path without the original host, and its query parameters in order. */
    static final class Query {
        final String path;
        final Map<String, List<String>> params = new LinkedHashMap<>();

        Query(String path, String rawQuery) throws UnsupportedEncodingException {
            this.path = path;
            if (rawQuery == null) return;
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        String get(String key) {
            List<String> values = params.get(key);
            return values == null ? null : values.get(0);
        }

        List<String> all(String key) {
            List<String> values = params.get(key);
            return values == null ? Collections.<String>emptyList() : values;
        }

        int getInt(String key, int defaultValue) {
            String value = get(key);
            return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value.trim());
        }
    }

    /** A request the service refuses: answered with its status and the error body the clients read. */
    static final class ServiceError extends RuntimeException {
        final int status;

        ServiceError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void route(String regex, Answer answer) {
        routes.add(new Route(Pattern.compile(regex), answer));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String fullPath = exchange.getRequestURI().getPath();
        int slash = fullPath.indexOf('/', 1);
        String path = slash < 0 ? fullPath : fullPath.substring(slash);
        Reply reply = null;
        try {
            Query query = new Query(path, exchange.getRequestURI().getRawQuery());
            for (Route route : routes) {
                Matcher matcher = route.pattern.matcher(path);
                if (matcher.find()) {
                    reply = route.answer.answer(matcher, query);
                    break;
                }
            }
            if (reply == null) throw new ServiceError(404, "No service at " + path);
        } catch (ServiceError e) {
            reply = error(e.status, e.getMessage());
        } catch (Exception e) {
            reply = error(400, "Bad request: " + e);
        }
        System.out.println("[replacement-server] " + exchange.getRequestMethod() + " " + fullPath + " " + reply.status);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Error body read by the nf and rest converters: {"error":{"code","errorCode","message","errorMsg"}}. */
    private static Reply error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("errorCode", status);
        error.addProperty("message", message);
        error.addProperty("errorMsg", message);
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(object("error", error)).getBytes(StandardCharsets.UTF_8));
    }

    /** JSON, wrapped as JSONP when the request names a callback. */
    private static Reply json(Query q, JsonElement body) {
        return jsonp(q.get("callback"), body);
    }

    private static Reply jsonp(String callback, JsonElement body) {
        String text = GSON.toJson(body);
        if (callback != null && !callback.isEmpty()) {
            return new Reply(200, "application/javascript; charset=utf-8", (callback + "(" + text + ")").getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    // ----------------------------------------------------------------------------------------
    // Restaurants: the datasheet as the POI service serves it

    private JsonObject datasheet(JsonObject r) {
        int id = r.get("id").getAsInt();
        JsonObject d = new JsonObject();
        d.addProperty("dts_id", String.valueOf(id));
        d.addProperty("provider", "RESGR");
        for (String k : new String[]{"name", "chef", "address", "city", "postcode", "specialite", "description"}) d.add(k, r.get(k));
        d.add("description.PRO", r.get("description"));
        d.add("description.RESGR", r.get("description"));
        d.add("chef_words", r.get("chefWords"));
        d.addProperty("text_menu", "<menus><menu price=\"" + r.get("priceMin").getAsInt() + "\"><label>"
                + str(r, "specialite") + "</label></menu></menus>");
        d.addProperty("country", data.getAsJsonObject("country").get("iso3").getAsString());
        d.addProperty("currency", data.getAsJsonObject("country").get("currency").getAsString());
        d.add("latitude", r.get("lat"));
        d.add("longitude", r.get("lon"));
        d.add("michelin_stars", r.get("stars"));
        d.add("bib_gourmand", r.get("bib"));
        d.add("assiette", r.get("plate"));
        d.addProperty("michelin_guide_selection", 1);
        d.add("pro_visibility", r.get("proVisibility"));
        d.add("price_min_gm21", r.get("priceMin"));
        d.add("price_max_gm21", r.get("priceMax"));
        d.addProperty("price_range", r.get("priceMin").getAsInt() + "-" + r.get("priceMax").getAsInt());
        d.add("cooking_type", r.getAsJsonObject("cooking").get("code"));
        d.addProperty("formated_address_line", str(r, "address"));
        d.addProperty("formated_city_line", str(r, "postcode") + " " + str(r, "city"));
        JsonObject city = placeNamed(str(r, "city"));
        String phone = "+39 " + (city == null ? "0" : str(city, "phonePrefix")) + " 1234 " + (5000 + id % 1000);
        d.addProperty("phone", phone);
        d.addProperty("local_phone", phone.substring(4));
        d.addProperty("web", "https://example.com/" + id);
        d.addProperty("email", "info" + id + "@example.com");
        d.addProperty("ref_lieu", city == null ? null : str(city, "id"));
        d.addProperty("millesime", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        d.add("parking", r.get("parking"));
        boolean bookable = r.get("bookable").getAsBoolean();
        d.addProperty("affiliated_resa", bookable ? 1 : 0);
        d.addProperty("resa_provider", bookable ? "provId:LB|poiId:poi" + id : null);
        String opening = str(r, "opening");
        d.addProperty("opening_times", opening);
        d.addProperty("opening_times_details", openingsXml(opening));
        d.addProperty("closures", closuresXml(r.getAsJsonArray("closures")));
        d.addProperty("prices", "<prices><price type=\"carte\" agg=\"min\" val=\"" + r.get("priceMin").getAsInt()
                + "\"/><price type=\"carte\" agg=\"max\" val=\"" + r.get("priceMax").getAsInt() + "\"/></prices>");
        JsonArray vouchers = r.getAsJsonArray("vouchers");
        d.addProperty("has_promo", vouchers.size() > 0 ? 1 : 0);
        d.addProperty("vouchers", vouchers.size() > 0 ? vouchersXml(vouchers, opening, bookable) : null);
        List<String> thematics = new ArrayList<>();
        for (JsonElement v : vouchers) thematics.add(str(v.getAsJsonObject(), "thematic"));
        d.addProperty("vouchers_thematics", thematics.isEmpty() ? null : String.join(",", thematics));
        JsonArray reviews = r.getAsJsonArray("reviews");
        double sum = 0;
        for (JsonElement review : reviews) sum += rating(review.getAsJsonObject());
        float average = reviews.size() == 0 ? 0 : (float) (sum / reviews.size());
        d.addProperty("nb_reviews", reviews.size());
        d.addProperty("avg_rating", average);
        // Adjusted like a Bayesian mean towards 3, so one review weighs less than several.
        d.addProperty("avg_rating_adjusted", reviews.size() == 0 ? 0 : (float) ((sum + 3 * 2) / (reviews.size() + 2)));
        JsonArray medias = new JsonArray();
        for (int n = 1; n <= r.get("photos").getAsInt(); n++) {
            JsonObject media = new JsonObject();
            media.addProperty("identifier", id + "-" + n);
            // A restaurant with a professional's visibility shows its professional's photos.
            media.addProperty("provider", r.has("proVisibility") && r.get("proVisibility").getAsInt() == 1 ? "PRO" : "RESGR");
            media.addProperty("type", "image");
            media.addProperty("copyright", "Guide");
            media.addProperty("media_representative", n == 1 ? 1 : 0);
            media.addProperty("logo", 0);
            for (String size : new String[]{"xl", "l", "m", "s"}) media.addProperty("url_" + size, photoUrl(id, n, size));
            medias.add(media);
        }
        d.add("medias", medias);
        d.addProperty("main_photo", medias.size() > 0 ? photoUrl(id, 1, "l") : null);
        if (r.has("pdfMenu") && r.get("pdfMenu").getAsBoolean()) {
            JsonObject pdf = new JsonObject();
            pdf.addProperty("identifier", id + "-menu");
            pdf.addProperty("provider", "PRO");
            pdf.addProperty("type", "pdf");
            pdf.addProperty("desc_ln", "pdf_menu");
            pdf.addProperty("url", MEDIA_BASE + "/menu/" + id + ".pdf");
            medias.add(pdf);
        }
        return d;
    }

    private static String photoUrl(int id, int n, String size) {
        return MEDIA_BASE + "/photo/" + id + "/" + n + "_" + size + ".png";
    }

    private static double rating(JsonObject review) {
        double sum = 0;
        for (JsonElement r : review.getAsJsonArray("ratings")) sum += r.getAsInt();
        return sum / review.getAsJsonArray("ratings").size();
    }

    /** opening_times holds 14 slots, Monday lunch .. Sunday dinner; "1" is open. */
    private static String openingsXml(String opening) {
        String[] days = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
        StringBuilder xml = new StringBuilder("<openings>");
        for (int day = 0; day < 7; day++) {
            boolean lunch = opening.charAt(2 * day) == '1', dinner = opening.charAt(2 * day + 1) == '1';
            if (!lunch && !dinner) continue;
            xml.append("<opening day=\"").append(days[day]).append("\">");
            if (lunch) xml.append("<range start=\"12:00:00\" end=\"14:30:00\"/>");
            if (dinner) xml.append("<range start=\"19:30:00\" end=\"22:30:00\"/>");
            xml.append("</opening>");
        }
        return xml.append("</openings>").toString();
    }

    private static String closuresXml(JsonArray closures) {
        StringBuilder xml = new StringBuilder("<closures>");
        for (JsonElement c : closures) {
            xml.append("<closure start=\"").append(c.getAsJsonArray().get(0).getAsString())
                    .append("\" end=\"").append(c.getAsJsonArray().get(1).getAsString()).append("\"/>");
        }
        return xml.append("</closures>").toString();
    }

    /** Vouchers in the standard format; a voucher runs as long as its sale event, else this year. */
    private String vouchersXml(JsonArray vouchers, String opening, boolean bookable) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        StringBuilder xml = new StringBuilder("<vouchers>");
        for (JsonElement e : vouchers) {
            JsonObject v = e.getAsJsonObject();
            String start = year + "-01-01", end = year + "-12-31";
            for (JsonElement event : data.getAsJsonArray("saleEvents")) {
                if (str(event.getAsJsonObject(), "code").equals(str(v, "thematic"))) {
                    start = str(event.getAsJsonObject(), "startDate");
                    end = str(event.getAsJsonObject(), "endDate");
                }
            }
            xml.append("<voucher id=\"").append(str(v, "id")).append("\" provider=\"RESGR\" type=\"").append(str(v, "type"))
                    .append("\" start=\"").append(start).append("\" end=\"").append(end).append("\" service=\"").append(opening)
                    .append("\" resa=\"").append(bookable).append("\"><name>").append(str(v, "name")).append("</name>");
            if (v.has("discount")) xml.append("<discount type=\"percent\">").append(v.get("discount").getAsInt()).append("</discount>");
            xml.append("<thematics><thematic>").append(str(v, "thematic")).append("</thematic></thematics>");
            if (v.has("price")) xml.append("<price>").append(v.get("price").getAsFloat()).append("</price>");
            xml.append("</voucher>");
        }
        return xml.append("</vouchers>").toString();
    }

    /** The fields a filter term can name: the datasheet's, plus the service's own index fields. */
    private JsonObject index(JsonObject r) {
        JsonObject index = r.getAsJsonObject("datasheet").deepCopy();
        index.addProperty("poi_id", poiId(r));
        index.addProperty("datasheet_id", r.get("id").getAsString());
        index.addProperty("countrycode", data.getAsJsonObject("country").get("iso3").getAsString());
        index.addProperty("dishes_type", "");
        index.addProperty("original_surroundings", "");
        List<String> types = new ArrayList<>();
        for (JsonElement v : r.getAsJsonArray("vouchers")) types.add(str(v.getAsJsonObject(), "type"));
        index.addProperty("voucher_type", String.join(",", types));
        return index;
    }

    private static String poiId(JsonObject r) {
        return "poi" + r.get("id").getAsInt();
    }

    /** A restaurant by online POI id ("poi1001") or datasheet id ("1001"). */
    private JsonObject find(String id) {
        for (JsonObject r : restaurants) {
            if (poiId(r).equals(id) || r.get("id").getAsString().equals(id)) return r;
        }
        throw new ServiceError(404, "Unknown POI " + id);
    }

    // ----------------------------------------------------------------------------------------
    // POI search

    private static final List<String> SORT_FIELDS = Arrays.asList("distance", "relevancyLvl5", "relevancyLvl2",
            "UGC.nb_reviews", "UGC.avg_rating_adjusted", "price_min_gm21", "price_max_gm21");

    private static final class Hit {
        final JsonObject restaurant;
        final double distance;

        Hit(JsonObject restaurant, double distance) {
            this.restaurant = restaurant;
            this.distance = distance;
        }

        double value(String field) {
            JsonObject d = restaurant.getAsJsonObject("datasheet");
            switch (field) {
                case "distance": return distance;
                case "relevancyLvl5":
                case "relevancyLvl2":
                    return 10 * d.get("michelin_stars").getAsInt() + 5 * d.get("bib_gourmand").getAsInt()
                            + 3 * d.get("assiette").getAsInt() + d.get("avg_rating_adjusted").getAsDouble();
                case "UGC.nb_reviews": return d.get("nb_reviews").getAsDouble();
                case "UGC.avg_rating_adjusted": return d.get("avg_rating_adjusted").getAsDouble();
                default: return d.get(field).getAsDouble(); // price_min_gm21, price_max_gm21
            }
        }
    }

    /** findPoi (around center = lon:lat, within dist metres) or findPOIByCriteria. */
    private JsonObject mrSearch(Query q, boolean geo) {
        double[] center = geo ? lonLat(q.get("center")) : null;
        double dist = 0;
        for (String d : (q.get("dist") == null ? "10000" : q.get("dist")).split(";")) dist = Math.max(dist, Double.parseDouble(d));
        int nb = q.getInt("nb", 20), start = q.getInt("sidx", 0);
        String filter = q.get("filter");
        List<Hit> hits = new ArrayList<>();
        for (JsonObject r : restaurants) {
            if (filter != null && !Filter.matches(filter, index(r))) continue;
            double distance = center == null ? 0 : distanceMetres(center[1], center[0], r.get("lat").getAsDouble(), r.get("lon").getAsDouble());
            if (center != null && distance > dist) continue;
            hits.add(new Hit(r, distance));
        }
        String orderBy = q.get("orderby");
        if (orderBy == null || orderBy.isEmpty()) orderBy = geo ? "distance:asc" : "relevancyLvl5:desc";
        Comparator<Hit> order = null;
        for (String sort : orderBy.split(";")) {
            String[] parts = sort.split(":");
            String field = parts[0];
            boolean desc = parts.length > 1 && parts[1].equalsIgnoreCase("desc");
            if (parts.length > 1 && !desc && !parts[1].equalsIgnoreCase("asc")) throw new ServiceError(400, "Bad sort order " + sort);
            if (!SORT_FIELDS.contains(field)) throw new ServiceError(400, "Unknown sort field " + field);
            Comparator<Hit> c = Comparator.comparingDouble(h -> h.value(field));
            if (desc) c = c.reversed();
            order = order == null ? c : order.thenComparing(c);
        }
        hits.sort(order.thenComparingInt(h -> h.restaurant.get("id").getAsInt()));
        List<Hit> page = hits.subList(Math.min(start, hits.size()), Math.min(start + nb, hits.size()));
        return mrResponse(page, hits.size(), start, center != null);
    }

    private static JsonObject mrResponse(List<Hit> page, int numFound, int start, boolean withDistance) {
        JsonArray poiList = new JsonArray();
        for (Hit hit : page) {
            JsonObject datasheet = hit.restaurant.getAsJsonObject("datasheet").deepCopy();
            if (withDistance) datasheet.addProperty("distance", Math.round(hit.distance));
            JsonObject poi = new JsonObject();
            poi.addProperty("poi_id", poiId(hit.restaurant));
            poi.addProperty("type", "RESTAURANT");
            JsonArray datasheets = new JsonArray();
            datasheets.add(datasheet);
            poi.add("datasheets", datasheets);
            poiList.add(poi);
        }
        JsonObject infos = new JsonObject();
        infos.addProperty("numFound", numFound);
        infos.addProperty("QTime", 1);
        infos.addProperty("start", start);
        infos.addProperty("status", 0);
        JsonObject response = object("searchInfos", infos);
        response.add("poiList", poiList);
        return response;
    }

    private JsonObject poiDetails(JsonObject r) {
        return mrResponse(Collections.singletonList(new Hit(r, 0)), 1, 0, false);
    }

    /** The filter grammar of the POI service: terms joined by AND, OR groups in parentheses. */
    static final class Filter {
        private static final Pattern TERM = Pattern.compile("^(\\S+)\\s+(eq|ne|le|ge|lt|gt|like|in|is not|is)\\s+(.*)$", Pattern.CASE_INSENSITIVE);

        static boolean matches(String filter, JsonObject index) {
            for (String term : split(filter, " AND ")) {
                boolean any = false;
                for (String atom : split(unwrap(term.trim()), " OR ")) {
                    if (atom(atom.trim(), index)) {
                        any = true;
                        break;
                    }
                }
                if (!any) return false;
            }
            return true;
        }

        private static String unwrap(String term) {
            return term.startsWith("(") && term.endsWith(")") ? term.substring(1, term.length() - 1) : term;
        }

        /** Splits on the separator outside brackets and parentheses. */
        private static List<String> split(String text, String separator) {
            List<String> parts = new ArrayList<>();
            int depth = 0, from = 0;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '(' || c == '[') depth++;
                else if (c == ')' || c == ']') depth--;
                else if (depth == 0 && text.startsWith(separator, i)) {
                    parts.add(text.substring(from, i));
                    from = i + separator.length();
                }
            }
            parts.add(text.substring(from));
            return parts;
        }

        static boolean atom(String atom, JsonObject index) {
            Matcher m = TERM.matcher(atom);
            if (!m.matches()) throw new ServiceError(400, "Bad filter term: " + atom);
            String field = m.group(1), op = m.group(2).toLowerCase(Locale.ROOT), value = m.group(3).trim();
            if (!index.has(field)) throw new ServiceError(400, "Unknown filter field: " + field);
            // This service holds one guide (one country): the country scope the client adds to
            // every search selects that guide whichever country codes it lists.
            if (field.equals("countrycode")) return true;
            JsonElement element = index.get(field);
            String text = element.isJsonNull() ? null : element.getAsString();
            switch (op) {
                case "is": return text == null || text.isEmpty();
                case "is not": return text != null && !text.isEmpty();
                case "like": return text != null && normalize(text).contains(normalize(value.replaceAll("[\"'*%]", "")));
                default: break;
            }
            List<String> values = text == null ? Collections.<String>emptyList() : Arrays.asList(text.split("\\s*[,;|]\\s*"));
            if (op.equals("in")) {
                for (String wanted : value.replaceAll("^\\[|\\]$", "").split(",")) {
                    if (contains(values, wanted.trim())) return true;
                }
                return false;
            }
            if (op.equals("eq")) return contains(values, value);
            if (op.equals("ne")) return !contains(values, value);
            if (text == null || text.isEmpty()) return false;
            double left = Double.parseDouble(text), right = Double.parseDouble(value);
            return op.equals("le") ? left <= right : op.equals("ge") ? left >= right : op.equals("lt") ? left < right : left > right;
        }

        private static boolean contains(List<String> values, String wanted) {
            for (String v : values) {
                if (v.equalsIgnoreCase(wanted)) return true;
                try {
                    if (Double.parseDouble(v) == Double.parseDouble(wanted)) return true;
                } catch (NumberFormatException ignored) {
                    // not numbers
                }
            }
            return false;
        }
    }

    // ----------------------------------------------------------------------------------------
    // Places: completion and geocoding

    private JsonObject placeNamed(String name) {
        for (JsonObject p : places) if (p.get("type").getAsInt() == 0 && str(p, "name").equals(name)) return p;
        return null;
    }

    private String countryLabel(String language3) {
        JsonObject labels = data.getAsJsonObject("country").getAsJsonObject("labels");
        return labels.has(language3) ? str(labels, language3) : str(labels, "eng");
    }

    private static String language3(String language2) {
        switch (language2 == null ? "" : language2) {
            case "fr": return "fra";
            case "de": return "deu";
            case "it": return "ita";
            case "es": return "spa";
            default: return "eng";
        }
    }

    private boolean inCountry(String country) {
        JsonObject c = data.getAsJsonObject("country");
        return country == null || country.isEmpty() || country.equalsIgnoreCase(str(c, "iso3")) || country.equalsIgnoreCase(str(c, "iso2"));
    }

    /** Places whose name starts with the text, or one of whose words does; cities first. */
    private List<JsonObject> complete(String text, int nb) {
        String wanted = normalize(text);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : places) {
            String name = normalize(str(p, "name"));
            if (!wanted.isEmpty() && (name.startsWith(wanted) || name.contains(" " + wanted))) found.add(p);
        }
        found.sort(Comparator.comparingInt((JsonObject p) -> p.get("type").getAsInt()).thenComparing(p -> str(p, "name")));
        return found.subList(0, Math.min(nb, found.size()));
    }

    private String fullAddress(JsonObject place, String language3) {
        String city = place.get("type").getAsInt() == 0 ? "" : ", " + str(place, "city");
        return str(place, "name") + city + ", " + countryLabel(language3);
    }

    private JsonObject completion(Query q, String language3) {
        String text = q.get("query");
        if (text == null || text.isEmpty()) throw new ServiceError(400, "Missing query");
        if (!inCountry(q.get("country"))) return object("content", new JsonArray());
        JsonArray content = new JsonArray();
        for (JsonObject place : complete(text, q.getInt("nb", 20))) {
            JsonObject item = new JsonObject();
            String full = fullAddress(place, language3);
            item.addProperty("cs", full);
            item.addProperty("rv", str(place, "name"));
            if ("true".equals(q.get("highlight"))) {
                JsonArray highlights = new JsonArray();
                Matcher m = Pattern.compile(Pattern.quote(normalize(text))).matcher(normalize(full));
                while (m.find()) {
                    JsonArray range = new JsonArray();
                    range.add(m.start());
                    range.add(m.end() - m.start());
                    highlights.add(range);
                }
                item.add("hl", highlights);
            }
            content.add(item);
        }
        return object("content", content);
    }

    /**
     * "name[, city or postcode or country ...]": the places named so (exactly, else by prefix)
     * whose city, postcode or country matches every further part.
     */
    private List<JsonObject> geocodeText(String text, String country) {
        if (text == null || text.trim().isEmpty()) throw new ServiceError(400, "Missing query");
        List<JsonObject> found = new ArrayList<>();
        if (!inCountry(country)) return found;
        String[] parts = text.split(",");
        String name = normalize(parts[0]);
        for (boolean exact : new boolean[]{true, false}) {
            for (JsonObject p : places) {
                String placeName = normalize(str(p, "name"));
                if (!(exact ? placeName.equals(name) || str(p, "postcode").equals(name) : placeName.startsWith(name))) continue;
                boolean all = true;
                for (int i = 1; i < parts.length; i++) all &= qualifies(p, normalize(parts[i]));
                if (all) found.add(p);
            }
            if (!found.isEmpty()) break;
        }
        return found;
    }

    private boolean qualifies(JsonObject place, String part) {
        if (part.isEmpty() || part.equals(normalize(str(place, "city"))) || part.equals(str(place, "postcode"))) return true;
        for (Map.Entry<String, JsonElement> label : data.getAsJsonObject("country").getAsJsonObject("labels").entrySet()) {
            if (part.equals(normalize(label.getValue().getAsString()))) return true;
        }
        return part.equalsIgnoreCase(str(data.getAsJsonObject("country"), "iso3"));
    }

    /** Geocoding content: [nbResult, [[id, type, lon, lat, zoom, address, city, countryLabel, ambiguity (region), zipcode], ...]]. */
    private JsonObject geocodingContent(List<JsonObject> found, String language3) {
        JsonArray locations = new JsonArray();
        for (JsonObject p : found) {
            boolean city = p.get("type").getAsInt() == 0;
            JsonArray row = new JsonArray();
            row.add(str(p, "id"));
            row.add(p.get("type").getAsInt());
            row.add(p.get("lon").getAsDouble());
            row.add(p.get("lat").getAsDouble());
            row.add(city ? 12 : 16);
            row.add(city ? JsonNull.INSTANCE : new JsonPrimitive(str(p, "name")));
            row.add(city ? str(p, "city") : str(p, "postcode") + " " + str(p, "city"));
            row.add(countryLabel(language3));
            row.add(str(p, "region"));
            row.add(str(p, "postcode"));
            locations.add(row);
        }
        JsonArray content = new JsonArray();
        content.add(found.size());
        content.add(locations);
        return object("content", content);
    }

    private JsonObject geocode(Query q, String text, String language3) {
        return geocodingContent(geocodeText(text, q.get("country")), language3);
    }

    private JsonObject reverseGeocode(String lon, String lat) {
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonObject p : places) {
            double d = distanceMetres(Double.parseDouble(lat), Double.parseDouble(lon), p.get("lat").getAsDouble(), p.get("lon").getAsDouble());
            if (d < best) {
                best = d;
                nearest = p;
            }
        }
        return geocodingContent(Collections.singletonList(nearest), "eng");
    }

    /** Legacy completion: groups CITY and ADDRESS of {lFs, rEs[{cNt, l, mVe:{vLe}}]}, countries of "if". */
    private JsonObject legacyCompletion(Query q) {
        String allowed = q.get("if");
        JsonObject cityGroup = new JsonObject(), addressGroup = new JsonObject();
        JsonArray cities = new JsonArray(), addresses = new JsonArray();
        String iso3 = str(data.getAsJsonObject("country"), "iso3").toLowerCase(Locale.ROOT);
        if (allowed == null || Arrays.asList(allowed.split(",")).contains(iso3)) {
            for (JsonObject place : complete(q.get("ks") == null ? "" : q.get("ks"), q.getInt("nb", 20))) {
                boolean city = place.get("type").getAsInt() == 0;
                JsonObject item = new JsonObject();
                item.addProperty("cNt", iso3);
                item.addProperty("l", city ? "" : str(place, "name"));
                item.add("mVe", object("vLe", new JsonPrimitive(str(place, "city"))));
                (city ? cities : addresses).add(item);
            }
        }
        cityGroup.addProperty("lFs", cities.size() == 0 ? -1 : cities.size());
        cityGroup.add("rEs", cities);
        addressGroup.addProperty("lFs", addresses.size() == 0 ? -1 : addresses.size());
        addressGroup.add("rEs", addresses);
        JsonObject response = object("CITY", cityGroup);
        response.add("ADDRESS", addressGroup);
        return response;
    }

    /** Legacy geocoding: {locationList:[{location:{countryISO, coords, formatted lines, reflexId, type, postalCode}}]}. */
    private JsonObject legacyGeocode(Query q) {
        JsonArray list = new JsonArray();
        for (JsonObject p : geocodeText(q.get("query"), q.get("country"))) {
            boolean city = p.get("type").getAsInt() == 0;
            JsonObject location = new JsonObject();
            location.addProperty("countryISO", str(data.getAsJsonObject("country"), "iso3"));
            JsonObject coords = new JsonObject();
            coords.add("lat", p.get("lat"));
            coords.add("lon", p.get("lon"));
            location.add("coords", coords);
            location.addProperty("formattedCityLine", str(p, "postcode") + " " + str(p, "city"));
            if (!city) location.addProperty("formattedAddressLine", str(p, "name"));
            location.addProperty("reflexId", str(p, "id"));
            location.add("type", p.get("type"));
            location.addProperty("postalCode", str(p, "postcode"));
            location.addProperty("city", str(p, "city"));
            list.add(object("location", location));
        }
        return object("locationList", list);
    }

    // ----------------------------------------------------------------------------------------
    // Sale events, reviews, media, bookable check

    /** getAppData: the entity's records as arrays of the requested fields, in the requested order. */
    private JsonObject appData(Query q) {
        if (!"animations_commerciales".equals(q.get("entity"))) throw new ServiceError(404, "Unknown entity " + q.get("entity"));
        String lg = q.get("lg") == null ? "en" : q.get("lg");
        String[] fields = (q.get("field") == null ? "lg;code" : q.get("field")).split(";");
        JsonArray entity = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("saleEvents")) {
            JsonObject event = e.getAsJsonObject();
            JsonArray row = new JsonArray();
            for (String field : fields) {
                if (field.equals("lg")) {
                    row.add(lg);
                } else if (field.equals("B2Cdescription")) {
                    JsonObject texts = event.getAsJsonObject(field);
                    row.add(texts.has(lg) ? texts.get(lg) : texts.get("en"));
                } else if (field.equals("logoUrlXL") || field.startsWith("AnimCo")) {
                    String size = field.equals("logoUrlXL") ? "xl" : field.substring("AnimCo".length());
                    row.add(MEDIA_BASE + "/event/" + str(event, "code") + "/" + size + ".png");
                } else {
                    row.add(event.has(field) ? event.get(field) : JsonNull.INSTANCE);
                }
            }
            entity.add(row);
        }
        return object("entity", entity);
    }

    private static JsonObject reviews(JsonObject r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("reviews")) {
            JsonObject review = e.getAsJsonObject(), out = new JsonObject();
            out.add("lastUpdate", review.get("date"));
            out.add("contextLunch", review.get("lunch"));
            out.add("contextParticipant", review.get("with"));
            out.add("pricePerPerson", review.get("price"));
            out.addProperty("rating", Math.round(rating(review)));
            for (int i = 0; i < 4; i++) out.add("rating" + (i + 1), review.getAsJsonArray("ratings").get(i));
            out.add("goodPoints", review.get("good"));
            out.add("badPoints", review.get("bad"));
            out.add("ownerProfile", object("pseudo", review.get("pseudo")));
            list.add(out);
        }
        return object("Rx", list);
    }

    /** Media search: filter "provider eq RESGR AND datasheet_id in [..]" (or eq); hits of the matching datasheets. */
    private JsonObject mediaSearch(Query q) {
        String filter = q.get("filter");
        if (filter == null) throw new ServiceError(400, "Missing filter");
        JsonArray hits = new JsonArray();
        for (JsonObject r : restaurants) {
            if (!Filter.matches(filter.replaceAll("datasheet_id in ([^\\[\\]]+)$", "datasheet_id in [$1]"), index(r))) continue;
            JsonObject datasheet = r.getAsJsonObject("datasheet"), source = new JsonObject();
            source.addProperty("provider", "RESGR");
            source.addProperty("datasheet_id", r.get("id").getAsString());
            JsonArray media = new JsonArray();
            for (JsonElement e : datasheet.getAsJsonArray("medias")) {
                JsonObject m = e.getAsJsonObject(), out = new JsonObject();
                if (!str(m, "type").equals("image")) continue;
                out.addProperty("mimeType", "");
                for (String k : new String[]{"url_xl", "url_l", "url_m", "identifier", "copyright"}) out.add(k, m.get(k));
                out.addProperty("isRepresentative", m.get("media_representative").getAsInt() == 1);
                media.add(out);
            }
            source.add("media", media);
            JsonObject hit = new JsonObject();
            hit.addProperty("_id", poiId(r));
            hit.add("_source", object("datasheet", object("DEFAULT", source)));
            hits.add(hit);
        }
        JsonObject result = object("hits", hits);
        result.addProperty("total", hits.size());
        return object("hits", result);
    }

    private static JsonObject bookable(JsonObject r) {
        boolean bookable = r.get("bookable").getAsBoolean();
        JsonObject out = new JsonObject();
        out.addProperty("is_bookable", bookable);
        out.addProperty("booking_url", bookable ? "https://guide.example/booking/" + r.get("id").getAsInt() : "");
        return out;
    }

    // ----------------------------------------------------------------------------------------
    // VM / APIR / MPM services

    /** The ad-in-map conf: the data's adInMap entries {id, databaseId, desc}, desc in the language lg (else English). */
    private JsonArray adInMapConf(String lg) {
        JsonArray content = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("adInMap")) {
            JsonObject entry = e.getAsJsonObject(), out = new JsonObject();
            out.add("id", entry.get("id"));
            out.add("databaseId", entry.get("databaseId"));
            JsonObject texts = entry.getAsJsonObject("desc");
            out.add("desc", texts.has(lg) ? texts.get(lg) : texts.get("eng"));
            content.add(out);
        }
        return content;
    }

    /** A "lon:lat:lon:lat" (or lat-first) bounding box as {latMin, latMax, lonMin, lonMax}. */
    private static double[] bbox(String text, boolean latitudeFirst) {
        String[] v = text.split(":");
        if (v.length != 4) throw new ServiceError(400, "Bad bounding box " + text);
        double a = Double.parseDouble(v[0]), b = Double.parseDouble(v[1]), c = Double.parseDouble(v[2]), d = Double.parseDouble(v[3]);
        double lat1 = latitudeFirst ? a : b, lon1 = latitudeFirst ? b : a, lat2 = latitudeFirst ? c : d, lon2 = latitudeFirst ? d : c;
        return new double[]{Math.min(lat1, lat2), Math.max(lat1, lat2), Math.min(lon1, lon2), Math.max(lon1, lon2)};
    }

    private List<JsonObject> inBox(double[] box) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : restaurants) {
            double lat = r.get("lat").getAsDouble(), lon = r.get("lon").getAsDouble();
            if (lat >= box[0] && lat <= box[1] && lon >= box[2] && lon <= box[3]) found.add(r);
        }
        return found;
    }

    private static JsonObject pod(JsonObject r, String databaseId, String param) {
        JsonObject pod = new JsonObject();
        pod.addProperty("id", poiId(r));
        pod.addProperty("databaseId", databaseId);
        pod.addProperty("productId", databaseId);
        pod.addProperty("param", param);
        pod.addProperty("desc", str(r, "name"));
        JsonObject coords = new JsonObject();
        coords.add("longitude", r.get("lon"));
        coords.add("latitude", r.get("lat"));
        pod.add("coords", coords);
        return pod;
    }

    private JsonArray pods(double[] box, String databaseId, String param) {
        JsonArray pods = new JsonArray();
        for (JsonObject r : inBox(box)) pods.add(pod(r, databaseId, param));
        return pods;
    }

    private static String firstType(Query q) {
        String param = q.get("param");
        return param == null ? "" : param.split("\\|")[0];
    }

    /** MPM area search: restaurants for a RESMPMVM param, filtered by the "field cmp value" parts it carries. */
    private JsonArray mpmArea(double[] box, List<String> params) {
        JsonArray res = new JsonArray();
        for (String param : params) {
            String[] parts = param.split("\\|");
            if (!parts[0].equals("RESMPMVM")) continue;
            for (JsonObject r : inBox(box)) {
                boolean all = true;
                for (int i = 1; i < parts.length && all; i++) {
                    String part = parts[i].trim();
                    if (part.isEmpty() || part.contains(":") || !part.contains(" ")) continue;
                    boolean any = false;
                    for (String atom : part.split(" or ")) any |= Filter.atom(atom.trim(), index(r));
                    all = any;
                }
                if (all) res.add(pod(r, "RESGR", "RESMPMVM"));
            }
        }
        return res;
    }

    /**
     * A VM POI row: [id, productId, lg, title, lon, lat, address, city, phone, meta1 = stars,
     * meta4 = bib, meta6 = plate, meta7 = price class, meta14 = reviews, meta15 = rounded rating].
     */
    private static JsonArray vmRow(JsonObject r, String productId, String lg) {
        JsonObject d = r.getAsJsonObject("datasheet");
        JsonArray row = new JsonArray();
        row.add(poiId(r));
        row.add(productId);
        row.add(lg);
        row.add(str(r, "name"));
        row.add(r.get("lon"));
        row.add(r.get("lat"));
        row.add(str(r, "address"));
        row.add(str(r, "city"));
        row.add(str(d, "phone"));
        for (String k : new String[]{"stars", "bib", "plate", "priceClass"}) row.add(r.get(k));
        row.add(d.get("nb_reviews"));
        row.add(Math.round(d.get("avg_rating").getAsFloat()));
        return row;
    }

    private JsonObject vmPoiList(Matcher m, Query q) {
        double lon = Double.parseDouble(m.group(3)), lat = Double.parseDouble(m.group(4));
        List<JsonObject> sorted = new ArrayList<>(restaurants);
        sorted.sort(Comparator.comparingDouble(r -> distanceMetres(lat, lon, r.get("lat").getAsDouble(), r.get("lon").getAsDouble())));
        int start = q.getInt("sidx", 0), nb = q.getInt("nb", 20);
        JsonArray rows = new JsonArray();
        for (JsonObject r : sorted.subList(Math.min(start, sorted.size()), Math.min(start + nb, sorted.size()))) {
            rows.add(vmRow(r, m.group(2), m.group(1)));
        }
        return object("content", rows);
    }

    // ----------------------------------------------------------------------------------------
    // Map engine: tiles and Bing metadata; generated images

    /** A tile z/x/y (or quadkey): a plain land colour, the tile border, and a dot per restaurant on it. */
    private Reply tile(Query q) throws IOException {
        int z, x, y;
        String quadKey = q.get("quadkey");
        if (quadKey != null) {
            z = quadKey.length();
            x = 0;
            y = 0;
            for (char c : quadKey.toCharArray()) {
                int digit = c - '0';
                x = 2 * x + (digit & 1);
                y = 2 * y + ((digit >> 1) & 1);
            }
        } else {
            if (q.get("z") == null || q.get("x") == null || q.get("y") == null) throw new ServiceError(400, "Missing z, x or y");
            z = q.getInt("z", 0);
            x = q.getInt("x", 0);
            y = q.getInt("y", 0);
        }
        final List<int[]> dots = new ArrayList<>();
        double size = 256 * Math.pow(2, z);
        for (JsonObject r : restaurants) {
            double lat = r.get("lat").getAsDouble(), sin = Math.sin(lat * Math.PI / 180);
            double px = (r.get("lon").getAsDouble() + 180) / 360 * size;
            double py = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
            dots.add(new int[]{(int) px - 256 * x, (int) py - 256 * y});
        }
        return png(256, 256, (px, py) -> {
            for (int[] dot : dots) if (Math.abs(px - dot[0]) <= 3 && Math.abs(py - dot[1]) <= 3) return 0xC0392B;
            return px == 0 || py == 0 ? 0xB0A890 : 0xF2EEE0;
        });
    }

    private Reply bingMetadata(String imagerySet, Query q) {
        String key = q.get("key");
        // Any non-empty key passes and is reported as ValidCredentials, whereas Bing Maps checks
        // the key and refuses a bad one with 401 and InvalidCredentials; a missing key here gets
        // this server's generic error body rather than Bing's resourceSets-style answer with an
        // errorDetails list.
        if (key == null || key.isEmpty()) throw new ServiceError(401, "Missing key");
        JsonObject resource = new JsonObject();
        resource.addProperty("imageHeight", 256);
        resource.addProperty("imageWidth", 256);
        // Bing's metadata gives an imageUrl with {subdomain} and {quadkey} placeholders and a
        // non-empty imageUrlSubdomains list; here the URL leads to this server's own tile route
        // with only {quadkey} to fill and the subdomain list is empty, so a client that picks a
        // subdomain finds none.
        resource.addProperty("imageUrl", TILE_BASE + "?quadkey={quadkey}&layer=" + imagerySet.toLowerCase(Locale.ROOT));
        resource.add("imageUrlSubdomains", new JsonArray());
        resource.addProperty("zoomMin", 1);
        resource.addProperty("zoomMax", 19);
        JsonArray resources = new JsonArray();
        resources.add(resource);
        JsonObject set = object("resources", resources);
        set.addProperty("estimatedTotal", 1);
        JsonArray sets = new JsonArray();
        sets.add(set);
        JsonObject out = object("resourceSets", sets);
        out.addProperty("authenticationResultCode", "ValidCredentials");
        out.addProperty("statusCode", 200);
        out.addProperty("statusDescription", "OK");
        // Only the key is read from the query: parameters Bing's REST services honour, such as a
        // JSONP callback or an XML output format, are ignored, so the answer is always plain JSON.
        return jsonp(null, out);
    }

    /** A photo or logo: a plain image whose colour comes from its path, sized by its _xl/_l/_m/_s suffix. */
    private static Reply image(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int width = name.contains("_xl") ? 800 : name.contains("_l") ? 640 : name.contains("_m") ? 320 : name.contains("_s") ? 160 : 480;
        int color = (path.hashCode() & 0x7F7F7F) | 0x404040;
        return png(width, width * 3 / 4, (px, py) -> color);
    }

    interface Pixels {
        int rgb(int x, int y);
    }

    /** A minimal PNG encoder (8-bit RGB, one IDAT chunk). */
    private static Reply png(int width, int height, Pixels pixels) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(raw)) {
            byte[] line = new byte[1 + 3 * width];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int rgb = pixels.rgb(x, y);
                    line[1 + 3 * x] = (byte) (rgb >> 16);
                    line[2 + 3 * x] = (byte) (rgb >> 8);
                    line[3 + 3 * x] = (byte) rgb;
                }
                deflater.write(line);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        putInt(header, 0, width);
        putInt(header, 4, height);
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] length = new byte[4], crc = new byte[4];
        putInt(length, 0, body.length);
        CRC32 checksum = new CRC32();
        checksum.update(type.getBytes(StandardCharsets.US_ASCII));
        checksum.update(body);
        putInt(crc, 0, (int) checksum.getValue());
        out.write(length);
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.write(crc);
    }

    private static void putInt(byte[] bytes, int offset, int value) {
        for (int i = 0; i < 4; i++) bytes[offset + i] = (byte) (value >>> (24 - 8 * i));
    }

    // ----------------------------------------------------------------------------------------
    // Helpers

    private static JsonObject object(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    /** "lon:lat" as {lon, lat}. */
    private static double[] lonLat(String center) {
        if (center == null) throw new ServiceError(400, "Missing center");
        String[] v = center.split(":");
        if (v.length != 2) throw new ServiceError(400, "Bad center " + center);
        return new double[]{Double.parseDouble(v[0]), Double.parseDouble(v[1])};
    }

    static double distanceMetres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
