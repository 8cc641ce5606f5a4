/*
 * Stand-in for the game's server (not rebuilt here), so that runs of the plug-in have somewhere to
 * send their requests. JDK only: java stubs/gameserver/GameServer.java PORT
 * It listens on 127.0.0.1 and prints each request: its path, then its form fields, JSON body or
 * uploaded files' names and sizes. A pay order (a form with paySign) is answered with code "1", a
 * new tradeNo and the amount and goodsId it was sent; any other request with code "1".
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class GameServer {
    private static final AtomicInteger orders = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", GameServer::handle);
        server.start();
        System.out.println("game server on http://127.0.0.1:" + args[0] + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        String answer = "{\"code\":\"1\"}";
        if (type.startsWith("multipart/form-data")) {
            printParts(body, type.substring(type.indexOf("boundary=") + 9));
        } else if (type.startsWith("application/json")) {
            System.out.println("  json " + new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        } else {
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : body.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            System.out.println("  form " + form);
            if (form.containsKey("paySign")) {
                answer = "{\"code\":\"1\",\"tradeNo\":\"T" + System.currentTimeMillis() + "-" + orders.incrementAndGet()
                        + "\",\"amount\":\"" + quote(form.get("amount")) + "\",\"goodsId\":\"" + quote(form.get("goodsId")) + "\"}";
            }
        }
        System.out.println("  answer " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Prints each part: a file's name and size, or a field's value. */
    private static void printParts(String body, String boundary) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            int file = headers.indexOf("filename=\"");
            if (file >= 0) {
                String name = headers.substring(file + 10, headers.indexOf('"', file + 10));
                System.out.println("  file " + name + " (" + content.length() + " bytes)");
            } else {
                int field = headers.indexOf("name=\"");
                String name = headers.substring(field + 6, headers.indexOf('"', field + 6));
                System.out.println("  field " + name + "=" + new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String quote(String text) {
        return text == null ? "" : text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
