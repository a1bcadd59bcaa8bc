// Stand-in for the school's guard server, which can't be had here: serves the routes that the app
// calls, with teachers, guard hours and recorded guards kept in memory and the courses read from
// stubs/cursos.txt. Listens on the address of "ip" in src/main/assets/config.properties.
// Start from the project root: java stubs/Server.java

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringJoiner;

public class Server {
    static final List<String> cursos = new ArrayList<>();
    /** Teacher id to {nombre, apellidos}. */
    static final Map<Integer, String[]> profesores = new LinkedHashMap<>();
    /** Hora id to the ids of the teachers on guard then. */
    static final Map<Integer, Set<Integer>> enGuardia = new HashMap<>();
    static int enlaces;
    /** Guards done, each {profe, horaid, fecha, grupo}. */
    static final List<Object[]> guardias = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        Properties config = new Properties();
        try (FileReader reader = new FileReader("src/main/assets/config.properties")) {
            config.load(reader);
        }
        String[] ip = config.getProperty("ip").split(":");
        cursos.addAll(Files.readAllLines(Path.of("stubs/cursos.txt")));
        HttpServer server = HttpServer.create(new InetSocketAddress(ip[0], Integer.parseInt(ip[1])), 0);
        server.createContext("/guardias/index.php/", Server::handle);
        server.start();
        System.out.println("Listening on http://" + ip[0] + ":" + ip[1] + "/guardias/");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String[] route = exchange.getRequestURI().getPath().substring("/guardias/index.php/".length()).split("/");
        int code = 200;
        String body;
        try {
            if (exchange.getRequestMethod().equals("POST")) {
                Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                body = post(route[0], form);
            } else if (route[0].equals("cursos")) {
                StringJoiner list = new StringJoiner(",", "[", "]");
                for (int i = 0; i < cursos.size(); i++) {
                    list.add("{\"id\":" + (i + 1) + ",\"nombre\":" + q(cursos.get(i)) + "}");
                }
                body = list.toString();
            } else if (route[0].equals("profesor") && route.length == 3) {
                body = historial(Integer.parseInt(route[1]), Integer.parseInt(route[2]));
            } else {
                body = deGuardia(horaId(Integer.parseInt(route[0])));
            }
        } catch (NumberFormatException e) {
            code = 400;
            body = "";
        } catch (Rejection e) {
            code = e.code;
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String post(String route, Map<String, String> form) throws Rejection {
        int profe = Integer.parseInt(form.get(route.equals("profesor") ? "id" : "profe"));
        switch (route) {
            case "profesor":
                if (form.get("nombre") == null || form.get("apellidos") == null) throw new Rejection(400);
                if (profesores.containsKey(profe)) throw new Rejection(409);
                profesores.put(profe, new String[]{form.get("nombre"), form.get("apellidos")});
                return "{\"id\":" + profe + ",\"nombre\":" + q(form.get("nombre")) + ",\"apellidos\":" + q(form.get("apellidos")) + "}";
            case "profeguardia": {
                int hora = Integer.parseInt(form.get("hora"));
                if (!profesores.containsKey(profe)) throw new Rejection(404);
                enGuardia.computeIfAbsent(hora, h -> new LinkedHashSet<>()).add(profe);
                return "{\"id\":" + ++enlaces + ",\"profe\":" + profe + ",\"grupo\":" + hora + "}";
            }
            case "guardia": {
                int horaid = Integer.parseInt(form.get("horaid"));
                if (form.get("grupo") == null) throw new Rejection(400);
                if (!profesores.containsKey(profe)) throw new Rejection(404);
                guardias.add(new Object[]{profe, horaid, LocalDate.now().toString(), form.get("grupo")});
                return "{\"id\":" + guardias.size() + ",\"profe\":" + profe + ",\"grupo\":" + horaid + "}";
            }
            default:
                throw new Rejection(404);
        }
    }

    /** Same rule as the app: Monday's hours are 1 to 6, Tuesday's 7 to 12, and so on. */
    static int horaId(int hora) {
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY) * 6 + hora;
    }

    static String deGuardia(int horaid) {
        StringJoiner list = new StringJoiner(",", "[", "]");
        for (int profe : enGuardia.getOrDefault(horaid, Set.of())) {
            String[] p = profesores.get(profe);
            list.add("{\"id\":" + profe + ",\"nombre\":" + q(p[0]) + ",\"apellidos\":" + q(p[1])
                    + ",\"horaid\":" + horaid + ",\"numero\":" + hechas(profe, horaid).size() + "}");
        }
        return list.toString();
    }

    static String historial(int profe, int horaid) {
        StringJoiner list = new StringJoiner(",", "[", "]");
        for (Object[] g : hechas(profe, horaid)) {
            list.add("{\"fecha\":" + q((String) g[2]) + ",\"grupo\":" + q((String) g[3]) + "}");
        }
        return list.toString();
    }

    static List<Object[]> hechas(int profe, int horaid) {
        List<Object[]> hechas = new ArrayList<>();
        for (Object[] g : guardias) {
            if (g[0].equals(profe) && g[1].equals(horaid)) hechas.add(g);
        }
        return hechas;
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static class Rejection extends Exception {
        final int code;

        Rejection(int code) {
            this.code = code;
        }
    }
}
