// Stand-in for the app's servers (ApiUtils.BASE_URL and SUTV_BASE_URL), which can't be had here: an in-memory
// server on a loopback port that serves every endpoint of APIService and SuTVApiService in the servers' JSON,
// and stores uploaded files. It makes no real 3D reconstruction: finishRequestedModel() turns a request into
// finished models, each with a file to download. The billing answers unpaid unless setSubscriptionPaid(true).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class BackendStandIn {
    private static final String[] EXTS = {"USDZ", "GLB", "GLTF", "OBJ"};

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Map<String, JsonObject>> tables = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> uploadPaths = new HashSet<>();
    private final SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private boolean subscriptionPaid;
    private boolean uploadsRefused;
    private long lastCreated;
    private int lastId;

    static class HttpError extends RuntimeException {
        final int code;
        final JsonObject details;

        HttpError(int code, String message, JsonObject details) {
            super(message);
            this.code = code;
            this.details = details;
        }
    }

    public BackendStandIn(int port) throws IOException {
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void reset() {
        for (String table : new String[]{"users", "tokens", "objects", "photos", "models"}) {
            tables.put(table, new LinkedHashMap<>());
        }
        passwords.clear();
        files.clear();
        uploadPaths.clear();
        subscriptionPaid = false;
        uploadsRefused = false;
    }

    /** Rows of users, tokens, objects, photos or models, as the server holds them. */
    public synchronized List<JsonObject> rows(String table) {
        return new ArrayList<>(tables.get(table).values());
    }

    public synchronized void setSubscriptionPaid(boolean paid) {
        subscriptionPaid = paid;
    }

    public synchronized void setUploadsRefused(boolean refused) {
        uploadsRefused = refused;
    }

    public synchronized JsonObject createUser(String email, String password) {
        for (JsonObject user : tables.get("users").values()) {
            if (user.get("email").getAsString().equalsIgnoreCase(email)) {
                JsonObject details = new JsonObject();
                details.add("codes", gson.toJsonTree(Map.of("email", List.of("uniqueness"))));
                throw new HttpError(422, "The user instance is not valid: Email already exists", details);
            }
        }
        JsonObject user = insert("users", null);
        user.addProperty("email", email);
        passwords.put(user.get("id").getAsString(), password);
        return user;
    }

    public synchronized JsonObject createObject(String userId, String name, boolean isPublic) {
        JsonObject object = insert("objects", null);
        object.addProperty("name", name);
        object.addProperty("isPublic", isPublic);
        object.addProperty("status", 0);
        object.addProperty("userId", userId);
        return object;
    }

    public synchronized JsonObject addPhoto(String objectId, String fileName, String url, String localFilePath, boolean video) {
        JsonObject photo = insert("photos", objectId);
        photo.addProperty("fileName", fileName);
        photo.addProperty("downloadUrl", url);
        photo.addProperty("localFilePath", localFilePath);
        photo.addProperty("video", video);
        return photo;
    }

    /** What the server does when the 3D reconstruction of a requested object is done. */
    public synchronized void finishRequestedModel(String objectId) {
        JsonObject object = find("objects", objectId);
        for (JsonElement ext : object.getAsJsonArray("requestModelExts")) {
            JsonObject model = insert("models", objectId);
            String name = EXTS[ext.getAsInt()].toLowerCase();
            model.addProperty("ext", EXTS[ext.getAsInt()]);
            model.addProperty("type", object.get("requestModelType").getAsInt());
            model.addProperty("status", 2);
            model.addProperty("fileName", object.get("name").getAsString() + "." + name);
            model.addProperty("downloadUrl", url() + "files/models/" + model.get("id").getAsString() + "." + name);
            files.put("/files/models/" + model.get("id").getAsString() + "." + name, new byte[65536]);
        }
        object.addProperty("status", 2);
        object.add("requestModelExts", new JsonArray());
    }

    private JsonObject insert(String table, String objectId) {
        JsonObject row = new JsonObject();
        row.addProperty("id", table.substring(0, 1) + (++lastId));
        lastCreated = Math.max(System.currentTimeMillis(), lastCreated + 1);
        row.addProperty("created", iso.format(new Date(lastCreated)));
        if (objectId != null) {
            row.addProperty("capturedObjectId", objectId);
        }
        tables.get(table).put(row.get("id").getAsString(), row);
        return row;
    }

    private JsonObject find(String table, String id) {
        JsonObject row = tables.get(table).get(id);
        if (row == null) {
            throw new HttpError(404, "Unknown id " + id, null);
        }
        return row;
    }

    private JsonObject owned(String table, String id, JsonObject me) {
        JsonObject row = find(table, id);
        JsonObject object = row.has("capturedObjectId") ? find("objects", row.get("capturedObjectId").getAsString()) : row;
        if (!object.get("userId").getAsString().equals(me.get("id").getAsString())) {
            throw new HttpError(401, "Authorization Required", null);
        }
        return row;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        int code = 200;
        byte[] answer;
        synchronized (this) {
            if (path.startsWith("/files/")) {
                if (exchange.getRequestMethod().equals("PUT") && !uploadsRefused && uploadPaths.remove(path)) {
                    files.put(path, body);
                    answer = new byte[0];
                } else {
                    answer = exchange.getRequestMethod().equals("GET") ? files.get(path) : null;
                    code = answer == null ? 403 : 200;
                    answer = answer == null ? new byte[0] : answer;
                }
            } else {
                Object result;
                try {
                    String query = exchange.getRequestURI().getRawQuery();
                    String filter = query != null && query.startsWith("filter=")
                            ? URLDecoder.decode(query.substring(7), StandardCharsets.UTF_8) : null;
                    JsonObject json = body.length > 0 ? new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
                    result = route(exchange.getRequestMethod(), path.substring(1).split("/"), filter, json,
                            exchange.getRequestHeaders().getFirst("Authorization"));
                } catch (HttpError e) {
                    code = e.code;
                    JsonObject error = new JsonObject();
                    error.addProperty("statusCode", e.code);
                    error.addProperty("name", "Error");
                    error.addProperty("message", e.getMessage());
                    if (e.details != null) {
                        error.add("details", e.details);
                    }
                    JsonObject wrapper = new JsonObject();
                    wrapper.add("error", error);
                    result = wrapper;
                }
                answer = result == null ? new byte[0] : gson.toJson(result).getBytes(StandardCharsets.UTF_8);
                code = result == null ? 204 : code;
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            }
        }
        exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private Object route(String method, String[] p, String filter, JsonObject body, String authorization) {
        String route = method + " " + String.join("/", p).replaceAll("/[uopmt]\\d+(?=/|$)", "/{id}");
        if (route.equals("POST api/users/login")) {
            for (JsonObject user : tables.get("users").values()) {
                String id = user.get("id").getAsString();
                if (user.get("email").getAsString().equalsIgnoreCase(str(body, "email")) && passwords.get(id).equals(str(body, "password"))) {
                    JsonObject token = insert("tokens", null);
                    token.addProperty("userId", id);
                    return token;
                }
            }
            throw new HttpError(401, "login failed", null);
        } else if (route.equals("POST api/users")) {
            return createUser(str(body, "email"), str(body, "password"));
        } else if (route.equals("POST api/apps/purchase/verify-subscription")) {
            if (!subscriptionPaid) {
                throw new HttpError(402, "SUBSCRIPTION_NOT_PAID", null);
            }
            JsonObject purchase = body.deepCopy();
            purchase.addProperty("paymentState", 1);
            purchase.addProperty("expiryTimeMillis", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
            return purchase;
        }
        JsonObject token = authorization == null ? null : tables.get("tokens").get(authorization);
        if (token == null) {
            throw new HttpError(401, "Authorization Required", null);
        }
        JsonObject me = find("users", token.get("userId").getAsString());
        String id = p.length > 2 ? p[2] : null;
        if (route.startsWith("GET api/users/{id}/accessTokens/")) {
            if (!p[4].equals(authorization) || !id.equals(me.get("id").getAsString())) {
                throw new HttpError(401, "Authorization Required", null);
            }
            return token;
        } else if (route.startsWith("api/users/{id}", method.length() + 1) && !id.equals(me.get("id").getAsString())) {
            throw new HttpError(401, "Authorization Required", null);
        }
        switch (route) {
            case "GET api/users/{id}":
                return me;
            case "PATCH api/users/{id}":
                for (String field : new String[]{"firstName", "lastName", "email", "deviceToken"}) {
                    if (body.has(field)) {
                        me.add(field, body.get(field));
                    }
                }
                if (body.has("password")) {
                    passwords.put(id, str(body, "password"));
                }
                return me;
            case "POST api/users/{id}/refresh":
                me.add("deviceId", body.get("deviceId"));
                me.add("isPremium", body.get("isPremium"));
                return me;
            case "GET api/users/{id}/captured-objects":
            case "GET api/captured-objects":
                return query(route.contains("users") ? id : null, filter);
            case "POST api/users/{id}/captured-objects":
                JsonObject created = createObject(id, str(body, "name"), body.has("isPublic") && body.get("isPublic").getAsBoolean());
                return created;
            case "PATCH api/captured-objects/{id}":
                JsonObject object = owned("objects", id, me);
                object.add("name", body.get("name"));
                object.add("isPublic", body.get("isPublic"));
                return object;
            case "DELETE api/captured-objects/{id}":
                owned("objects", id, me);
                tables.get("objects").remove(id);
                tables.get("photos").values().removeIf(row -> id.equals(str(row, "capturedObjectId")));
                tables.get("models").values().removeIf(row -> id.equals(str(row, "capturedObjectId")));
                return null;
            case "POST api/captured-objects/{id}/request-model":
                object = owned("objects", id, me);
                boolean premium = me.has("isPremium") && !me.get("isPremium").isJsonNull() && me.get("isPremium").getAsBoolean();
                for (JsonObject other : tables.get("objects").values()) {
                    int status = other.get("status").getAsInt();
                    if (!premium && other.get("userId").equals(me.get("id")) && (status == 1 || status == 3)) {
                        throw new HttpError(403, "MAX_PROCESSING_COUNT_REACHED", null);
                    }
                }
                object.addProperty("status", 1);
                object.add("requestModelType", body.get("requestModelType"));
                object.add("requestModelExts", body.get("requestModelExts"));
                return object;
            case "POST api/captured-objects/{id}/cancel-request":
                object = owned("objects", id, me);
                object.getAsJsonArray("requestModelExts").remove(body.get("idx").getAsInt());
                if (object.getAsJsonArray("requestModelExts").size() == 0) {
                    object.addProperty("status", 5);
                }
                return object;
            case "GET api/captured-objects/{id}/photos":
            case "GET api/captured-objects/{id}/models":
                return children(p[3], id);
            case "POST api/captured-objects/{id}/photos":
                owned("objects", id, me);
                return addPhoto(id, str(body, "fileName"), str(body, "url"), str(body, "localFilePath"), body.get("video").getAsBoolean());
            case "POST api/captured-objects/{id}/generate-upload-photo-url":
                owned("objects", id, me);
                String path = "/files/" + id + "/" + (++lastId) + "-" + str(body, "fileName");
                uploadPaths.add(path);
                JsonObject generated = new JsonObject();
                generated.addProperty("url", url() + path.substring(1));
                return generated;
            case "DELETE api/photos/{id}":
            case "DELETE api/models/{id}":
                owned(p[1], id, me);
                tables.get(p[1]).remove(id);
                return null;
            default:
                throw new HttpError(404, "Unknown route " + route, null);
        }
    }

    private List<JsonObject> children(String table, String objectId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : tables.get(table).values()) {
            if (objectId.equals(str(row, "capturedObjectId"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private List<JsonObject> query(String userId, String filterJson) {
        JsonObject filter = filterJson == null ? new JsonObject() : new JsonParser().parse(filterJson).getAsJsonObject();
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject object : tables.get("objects").values()) {
            if ((userId == null || userId.equals(str(object, "userId")))
                    && (!filter.has("where") || matches(object, filter.getAsJsonObject("where")))) {
                JsonObject row = object.deepCopy();
                for (JsonElement include : filter.has("include") ? filter.getAsJsonArray("include") : new JsonArray()) {
                    String name = include.getAsString();
                    row.add(name, name.equals("user") ? tables.get("users").get(str(object, "userId"))
                            : gson.toJsonTree(children(name, str(object, "id"))));
                }
                result.add(row);
            }
        }
        if (filter.has("order") && filter.getAsJsonArray("order").toString().contains("created DESC")) {
            result.sort((a, b) -> str(b, "created").compareTo(str(a, "created")));
        }
        return result;
    }

    private boolean matches(JsonObject row, JsonObject where) {
        for (Map.Entry<String, JsonElement> condition : where.entrySet()) {
            if (condition.getKey().equals("and")) {
                for (JsonElement part : condition.getValue().getAsJsonArray()) {
                    if (!matches(row, part.getAsJsonObject())) {
                        return false;
                    }
                }
            } else if (condition.getValue().isJsonObject() && condition.getValue().getAsJsonObject().has("like")) {
                JsonObject like = condition.getValue().getAsJsonObject();
                int flags = like.has("options") && str(like, "options").contains("i") ? Pattern.CASE_INSENSITIVE : 0;
                if (!Pattern.compile(str(like, "like"), flags).matcher(str(row, condition.getKey())).find()) {
                    return false;
                }
            } else if (!condition.getValue().equals(row.get(condition.getKey()))) {
                return false;
            }
        }
        return true;
    }

    private static String str(JsonObject json, String field) {
        return json.has(field) && !json.get(field).isJsonNull() ? json.get(field).getAsString() : null;
    }
}
