package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's API server, for the tests and the start command: one GET endpoint,
 * /app/api.php?action=NAME[&id=N], on 127.0.0.1 and a free port, answering every action the app
 * sends from its data (api-data.json beside it, or the data a test hands in). The real server is
 * not available here.
 */
public class ApiServer {

    private final HttpServer server;
    private final JSONArray categorias;
    private final JSONArray contenidos;
    private final List<Map<String, String>> dispositivos = new CopyOnWriteArrayList<>();

    public ApiServer(JSONObject datos) throws IOException, JSONException {
        categorias = datos.getJSONArray("categorias");
        contenidos = datos.getJSONArray("contenidos");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/api.php", this::handle);
        server.start();
    }

    /** Starts a server with the data of api-data.json. */
    public static ApiServer start() throws IOException, JSONException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/api-data.json")) {
            return new ApiServer(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    /** The address to give the app's setting salesiansbook.api. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The query of each device registration (getNotificacion) accepted so far. */
    public List<Map<String, String>> getDispositivos() {
        return dispositivos;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            body = answer(query(exchange.getRequestURI().getRawQuery()));
            if (body == null) {
                status = 404;
                body = "unknown action";
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = String.valueOf(e.getMessage());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(Map<String, String> query) throws JSONException {
        String id = query.get("id");
        switch (String.valueOf(query.get("action"))) {
            case "getCategories":
                return categorias.toString();
            case "getContenidos":
                return contenidos(null, true);
            case "getContenidosByCategoria":
                return contenidos(Set.of(Integer.parseInt(id)), false);
            case "getTitulosContenidos":
                return contenidos(rama(Integer.parseInt(id)), false);
            case "getContenido":
                JSONArray uno = new JSONArray();
                for (int i = 0; i < contenidos.length(); i++) {
                    if (contenidos.getJSONObject(i).getInt("id") == Integer.parseInt(id)) {
                        uno.put(contenidos.getJSONObject(i));
                    }
                }
                return uno.toString();
            case "getNotificacion":
                JSONObject respuesta = new JSONObject();
                if (id == null || id.isEmpty()) {
                    respuesta.put("Exito", 0);
                } else {
                    dispositivos.add(query);
                    respuesta.put("Exito", 1);
                }
                return respuesta.toString();
            default:
                return null;
        }
    }

    /** The contents of the given categories (all of them for null), with or without their texts. */
    private String contenidos(Set<Integer> idsCategoria, boolean conTextos) throws JSONException {
        JSONArray lista = new JSONArray();
        for (int i = 0; i < contenidos.length(); i++) {
            JSONObject contenido = new JSONObject(contenidos.getJSONObject(i).toString());
            if (idsCategoria == null || idsCategoria.contains(contenido.getInt("idcategoria"))) {
                if (!conTextos) {
                    Iterator<String> claves = contenidos.getJSONObject(i).keys();
                    while (claves.hasNext()) {
                        String clave = claves.next();
                        if (clave.startsWith("contenido")) {
                            contenido.remove(clave);
                        }
                    }
                }
                lista.put(contenido);
            }
        }
        return lista.toString();
    }

    /** The category and every category below it. */
    private Set<Integer> rama(int idCategoria) throws JSONException {
        Set<Integer> ids = new HashSet<>();
        ids.add(idCategoria);
        boolean creciendo = true;
        while (creciendo) {
            creciendo = false;
            for (int i = 0; i < categorias.length(); i++) {
                JSONObject categoria = categorias.getJSONObject(i);
                if (ids.contains(categoria.getInt("padre")) && ids.add(categoria.getInt("id"))) {
                    creciendo = true;
                }
            }
        }
        return ids;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> valores = new HashMap<>();
        if (raw != null) {
            for (String par : raw.split("&")) {
                String[] kv = par.split("=", 2);
                valores.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return valores;
    }
}
