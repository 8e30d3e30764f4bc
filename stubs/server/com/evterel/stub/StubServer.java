// Stand-in for the passenger server (ApiConfig.HOST): a small HTTP server on this machine that
// answers the app's calls from in-memory state. Run on its own: see README.md.
package com.evterel.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class StubServer {

    public interface Route extends Function<Map<String, String>, Object> {
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    public final PersonalRoutes personal;
    public final PincheRoutes pinche;
    public final ZhuancheRoutes zhuanche;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        personal = new PersonalRoutes(this);
        pinche = new PincheRoutes(this);
        zhuanche = new ZhuancheRoutes(this);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public static Map<String, Object> ok(Object data) {
        return ok(data, 0);
    }

    public static Map<String, Object> ok(Object data, int total) {
        Map<String, Object> body = error(0, "成功");
        body.put("data", data);
        body.put("total", total);
        return body;
    }

    public static Map<String, Object> error(int code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        return body;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        byte[] answer;
        String type = "application/json; charset=utf-8";
        int status = 200;
        Route route = routes.get(path);
        if (path.startsWith("images/")) {
            File file = new File(System.getProperty("stub.images", "../stubs/server/images"), path.substring(7));
            answer = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            type = "image/png";
            status = file.isFile() ? 200 : 404;
        } else if (route == null) {
            answer = new Gson().toJson(error(404, "no such call: " + path)).getBytes(StandardCharsets.UTF_8);
            status = 404;
        } else {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Object body = route.apply(params);
            answer = (body instanceof String ? (String) body : new Gson().toJson(body)).getBytes(StandardCharsets.UTF_8);
            if (body instanceof String) {
                type = "text/html; charset=utf-8";
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088).start();
        System.out.println("stub passenger server at " + stub.url());
    }
}
