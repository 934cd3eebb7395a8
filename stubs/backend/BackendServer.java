/*
 * Stand-in for the app's backend server, for runs and tests on this machine: serves the ApiService
 * calls over HTTP on 127.0.0.1 from its data file backend-data.json (customers, their data, news)
 * and the placeholder news image.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public final class BackendServer {
    private static final String API = "/api/v1/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, JsonObject> refreshTokens = new HashMap<>();
    private final List<String> pushTokens = new ArrayList<>();
    private long tokenLifetimeMillis = 60 * 60 * 1000L;
    private boolean failNext;

    private static final class Session {
        final JsonObject customer;
        final long expiresAt;
        final String refreshToken;

        Session(JsonObject customer, long expiresAt, String refreshToken) {
            this.customer = customer;
            this.expiresAt = expiresAt;
            this.refreshToken = refreshToken;
        }
    }

    /** An answer other than 200, with its message. */
    private static final class Fault extends RuntimeException {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private BackendServer() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/backend-data.json");
        if (in == null)
            throw new IOException("/backend/backend-data.json is not on the classpath");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free port and points the app's setting mymoeckel.api.url at it. */
    public static BackendServer start() {
        try {
            BackendServer server = new BackendServer();
            System.setProperty("mymoeckel.api.url", server.baseUrl());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:PORT/api/v1/ */
    public String baseUrl() {
        return origin() + API;
    }

    private String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Lifetime of the tokens issued from now on (tests: a short one lets a token expire). */
    public synchronized void setTokenLifetime(long millis) {
        tokenLifetimeMillis = millis;
    }

    /** Makes the next request's handler throw, which answers 500. */
    public synchronized void failNextRequest() {
        failNext = true;
    }

    /** The push tokens that the client path has recorded, oldest first. */
    public synchronized List<String> getPushTokens() {
        return new ArrayList<>(pushTokens);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] body;
        try {
            if (failNext) {
                failNext = false;
                throw new IllegalStateException("fault requested by failNextRequest()");
            }
            if (path.startsWith("/images/")) {
                body = image(path.substring("/images/".length()));
                type = "image/png";
            } else {
                body = GSON.toJson(route(exchange, path)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fault f) {
            code = f.code;
            body = message(f.getMessage());
        } catch (Exception e) {
            code = 500;
            body = message("Internal server error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement route(HttpExchange exchange, String path) throws IOException {
        if (!path.startsWith(API))
            throw new Fault(404, "Not found: " + path);
        String call = exchange.getRequestMethod() + " " + path.substring(API.length());
        Map<String, String> form = readForm(exchange);
        switch (call) {
            case "POST auth/login":
                return login(form.get("customer_number"), form.get("email"), form.get("password"));
            case "POST auth/refresh":
                JsonObject owner = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
                if (owner == null)
                    throw new Fault(401, "Unknown refresh token");
                return issueToken(owner);
            case "POST auth/password-reset":
                if (findCustomer(null, form.get("email")) == null)
                    throw new Fault(404, "Unknown email address");
                return new JsonObject();
        }
        String token = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        Session session = token.startsWith("JWT ") ? sessions.get(token.substring(4)) : null;
        if (session == null || System.currentTimeMillis() >= session.expiresAt)
            throw new Fault(401, session == null ? "Not logged in" : "Token expired");
        JsonObject customer = session.customer;
        JsonObject user = customer.getAsJsonObject("user");
        switch (call) {
            case "POST auth/logout":
                sessions.remove(token.substring(4));
                refreshTokens.remove(session.refreshToken);
                return new JsonObject();
            case "PUT user/credentials":
                if (!isEmpty(form.get("email")))
                    user.addProperty("email", form.get("email"));
                if (!isEmpty(form.get("password")))
                    customer.addProperty("password", form.get("password"));
                return new JsonObject();
            case "PUT client":
                pushTokens.add(form.get("fcm_token"));
                return new JsonObject();
            case "GET user":
                return user;
            case "GET appointments":
                return appointments(customer);
            case "GET branch":
                return customer.get("branch");
            case "GET service-data":
                return serviceData(customer);
            case "GET audiograms":
                return customer.get("audiograms");
            case "GET devices":
                return customer.get("devices");
            case "GET news":
                return news(null);
        }
        if (call.startsWith("GET news/"))
            return news(call.substring("GET news/".length()));
        throw new Fault(404, "Not found: " + call);
    }

    private JsonElement login(String customerNumber, String email, String password) {
        JsonObject customer = findCustomer(customerNumber, email);
        if (customer == null || !customer.get("password").getAsString().equals(password))
            throw new Fault(401, "Wrong customer number, email or password");
        return issueToken(customer);
    }

    /** By customer number when one is given, else by email. */
    private JsonObject findCustomer(String customerNumber, String email) {
        for (JsonElement element : data.getAsJsonArray("customers")) {
            JsonObject customer = element.getAsJsonObject();
            JsonElement key = isEmpty(customerNumber)
                    ? customer.getAsJsonObject("user").get("email") : customer.get("customer_number");
            String wanted = isEmpty(customerNumber) ? email : customerNumber;
            if (!isEmpty(wanted) && key != null && key.getAsString().equalsIgnoreCase(wanted.trim()))
                return customer;
        }
        return null;
    }

    private JsonElement issueToken(JsonObject customer) {
        String token = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        long expiresAt = System.currentTimeMillis() + tokenLifetimeMillis;
        sessions.put(token, new Session(customer, expiresAt, refreshToken));
        refreshTokens.put(refreshToken, customer);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.addProperty("token_expiration", format(new Date(expiresAt)));
        answer.addProperty("refresh_token", refreshToken);
        answer.addProperty("token_type", "JWT");
        return answer;
    }

    /** The data's day offsets from today, times and lengths become begin and end dates. */
    private JsonArray appointments(JsonObject customer) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : customer.getAsJsonArray("appointments")) {
            JsonObject given = element.getAsJsonObject();
            long begin = LocalDate.now(ZoneOffset.UTC).plusDays(given.get("day").getAsLong())
                    .atTime(LocalTime.parse(given.get("time").getAsString()))
                    .toInstant(ZoneOffset.UTC).toEpochMilli();
            JsonObject appointment = new JsonObject();
            appointment.add("uid", given.get("uid"));
            appointment.add("reason", given.get("reason"));
            appointment.addProperty("begin", format(new Date(begin)));
            appointment.addProperty("end", format(new Date(begin + given.get("minutes").getAsLong() * 60000L)));
            answer.add(appointment);
        }
        return answer;
    }

    /** The patient file, with the latest appointment that has begun as its last appointment. */
    private JsonObject serviceData(JsonObject customer) {
        JsonObject answer = customer.getAsJsonObject("service_data").deepCopy();
        String now = format(new Date());
        for (JsonElement appointment : appointments(customer)) {
            String begin = appointment.getAsJsonObject().get("begin").getAsString();
            JsonElement last = answer.get("last_appointment");
            if (begin.compareTo(now) <= 0
                    && (last == null || begin.compareTo(last.getAsJsonObject().get("begin").getAsString()) > 0))
                answer.add("last_appointment", appointment);
        }
        return answer;
    }

    /** All news items, or the one with the given id; image names become URLs of this server. */
    private JsonElement news(String id) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("news")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            JsonElement image = item.remove("image");
            if (image != null)
                item.addProperty("image_url", origin() + "/images/" + image.getAsString());
            if (id == null)
                answer.add(item);
            else if (item.get("uid").getAsString().equals(id))
                return item;
        }
        if (id != null)
            throw new Fault(404, "Unknown news item " + id);
        return answer;
    }

    private static byte[] image(String name) throws IOException {
        InputStream in = name.matches("[\\w-]+\\.png") ? BackendServer.class.getResourceAsStream("/backend/" + name) : null;
        if (in == null)
            throw new Fault(404, "Unknown image " + name);
        try (InputStream stream = in) {
            return readAll(stream);
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static byte[] message(String text) {
        JsonObject error = new JsonObject();
        error.addProperty("message", text);
        return GSON.toJson(error).getBytes(StandardCharsets.UTF_8);
    }

    private static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
