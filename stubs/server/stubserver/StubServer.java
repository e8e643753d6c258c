package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

/*
 * Stand-in for the two servers the app talks to, which can't be had: the recipe API at MyData's
 * base_url (/adcooks/..., /adinit/feedBack) and the config service at Const.getApi()
 * (/adinit/getConfig). It answers from the data files in stubs/server/data, serves one placeholder
 * image under /img/, and appends each feedback as a JSON line to the feedback file.
 * JDK only. Run: java -cp target/test-classes stubserver.StubServer [dataDir] [feedbackFile]
 */
public class StubServer {
    public static final int PORT = 8888;
    public static final String BASE = "http://api.recipes.example:" + PORT;
    static final int PAGE_SIZE = 5;
    static final int DAY_PICKS = 3;

    private static HttpServer server;

    private final Path dataDir;
    private final Path feedbackFile;
    private final List<Map<String, Object>> recipes = new ArrayList<>();
    private final Map<String, List<String>> steps = new HashMap<>();
    private final List<String[]> types = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : "stubs/server/data", args.length > 1 ? args[1] : "target/feedback.txt");
        System.out.println("stub server on " + BASE);
    }

    /** Starts the server once; when the port is already served (another run's server), does nothing. */
    public static synchronized void start(String dataDir, String feedbackFile) throws IOException {
        if (server != null) {
            return;
        }
        StubServer stub = new StubServer(Paths.get(dataDir), Paths.get(feedbackFile));
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    StubServer(Path dataDir, Path feedbackFile) throws IOException {
        this.dataDir = dataDir;
        this.feedbackFile = feedbackFile;
        for (String[] f : rows("recipes.txt")) {
            Map<String, Object> recipe = new LinkedHashMap<>();
            recipe.put("id", f[0]);
            recipe.put("category_id", f[1]);
            recipe.put("name", f[2]);
            recipe.put("large_img", BASE + "/img/" + f[0] + "_large.png");
            recipe.put("small_img", BASE + "/img/" + f[0] + "_small.png");
            recipe.put("tip", f[7]);
            recipe.put("remark", f[6]);
            List<Object> ingredients = new ArrayList<>();
            for (String item : f[8].split(";")) {
                String[] nameUnit = item.split(":", 2);
                ingredients.add(map("ylName", nameUnit[0], "ylUnit", nameUnit[1]));
            }
            recipe.put("yl_json", ingredients);
            recipe.put("hot", Integer.parseInt(f[4]));
            recipe.put("date", f[3]);
            recipe.put("tags", List.of(f[5].split(",")));
            recipes.add(recipe);
            steps.put(f[0], List.of(f[9].split(";")));
        }
        types.addAll(rows("types.txt"));
    }

    private List<String[]> rows(String file) throws IOException {
        return Files.readAllLines(dataDir.resolve(file), StandardCharsets.UTF_8).stream()
                .filter(line -> !line.isBlank() && !line.startsWith("#"))
                .map(line -> line.split("\\|", -1))
                .collect(Collectors.toList());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = params(exchange);
            byte[] body;
            String type = "application/json; charset=utf-8";
            if (path.startsWith("/img/")) {
                body = Files.readAllBytes(dataDir.resolve("img.png"));
                type = "image/png";
            } else if (path.equals("/adcooks/getCooksList")) {
                body = json(cooksList(params));
            } else if (path.equals("/adcooks/getCookOneDetail")) {
                body = json(detail(params.get("book_id")));
            } else if (path.equals("/adcooks/getTypes")) {
                body = gzip(json(map("datas", tree())));
                type = "application/octet-stream";
            } else if (path.equals("/adcooks/getRm")) {
                body = json(map("datas", ranking(params.get("category_id"))));
            } else if (path.equals("/adcooks/getDayTj")) {
                body = json(map("datas", dayPicks(LocalDate.now())));
            } else if (path.equals("/adinit/feedBack")) {
                body = json(feedBack(params));
            } else if (path.equals("/adinit/getConfig")) {
                body = config(params.get("pd"));
                type = "text/plain";
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    /** The form parameters of the query string and the POST body; an empty value counts as absent. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && !kv[1].isEmpty()) {
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    Map<String, Object> cooksList(Map<String, String> params) {
        String type = params.getOrDefault("type", "new");
        String category = params.get("category_id");
        String query = params.getOrDefault("queryname", "");
        List<Map<String, Object>> found = recipes.stream()
                .filter(r -> category == null || category.equals(r.get("category_id")))
                .filter(r -> !type.equals("jc") && !type.equals("what") || ((List<?>) r.get("tags")).contains(type))
                .filter(r -> !type.equals("query") || ((String) r.get("name")).contains(query))
                .sorted(type.equals("hot") ? byHot() : Comparator.comparing((Map<String, Object> r) -> (String) r.get("date")).reversed())
                .collect(Collectors.toList());
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        int from = Math.min(found.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(found.size(), from + PAGE_SIZE);
        return map("isend", to >= found.size(), "datas", publicFields(found.subList(from, to)));
    }

    Map<String, Object> detail(String bookId) {
        List<Object> datas = new ArrayList<>();
        List<String> texts = steps.getOrDefault(bookId, List.of());
        for (int i = 0; i < texts.size(); i++) {
            datas.add(map("order_index", i + 1, "content", texts.get(i), "img_url", BASE + "/img/" + bookId + "_step" + (i + 1) + ".png"));
        }
        return map("datas", datas);
    }

    List<Object> tree() {
        Map<String, Map<String, List<Object>>> mains = new LinkedHashMap<>();
        for (String[] t : types) {
            mains.computeIfAbsent(t[0], k -> new LinkedHashMap<>()).computeIfAbsent(t[1], k -> new ArrayList<>())
                    .add(map("id", t[2], "name", t[3]));
        }
        List<Object> datas = new ArrayList<>();
        mains.forEach((main, seconds) -> {
            List<Object> secondList = new ArrayList<>();
            seconds.forEach((second, thirds) -> secondList.add(map("name", second, "datas", thirds)));
            datas.add(map("name", main, "datas", secondList));
        });
        return datas;
    }

    List<Map<String, Object>> ranking(String category) {
        return publicFields(recipes.stream()
                .filter(r -> category == null || category.equals(r.get("category_id")))
                .sorted(byHot()).collect(Collectors.toList()));
    }

    /** The day's picks: DAY_PICKS recipes in a row, starting at a place that moves on each day. */
    List<Map<String, Object>> dayPicks(LocalDate day) {
        List<Map<String, Object>> picks = new ArrayList<>();
        int start = (int) ((day.toEpochDay() * DAY_PICKS) % recipes.size());
        for (int i = 0; i < DAY_PICKS; i++) {
            picks.add(recipes.get((start + i) % recipes.size()));
        }
        return publicFields(picks);
    }

    Map<String, Object> feedBack(Map<String, String> params) throws IOException {
        Map<String, Object> entry = new LinkedHashMap<>();
        for (String key : new String[]{"appid", "channel", "msg", "phone"}) {
            entry.put(key, params.getOrDefault(key, ""));
        }
        synchronized (this) {
            if (feedbackFile.getParent() != null) {
                Files.createDirectories(feedbackFile.getParent());
            }
            Files.write(feedbackFile, (new String(json(entry), StandardCharsets.UTF_8) + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        return map("code", 0, "msg", "ok");
    }

    /** The settings as JSON, each byte XOR-ed with pd, then Base64, as DyStar.getNet reads them. */
    byte[] config(String pd) throws IOException {
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(dataDir.resolve("config.properties"), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        Map<String, Object> values = new LinkedHashMap<>();
        settings.stringPropertyNames().stream().sorted().forEach(key -> values.put(key, settings.getProperty(key)));
        byte[] bytes = json(values);
        int key = Integer.parseInt(pd);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ key);
        }
        return Base64.getEncoder().encode(bytes);
    }

    private static Comparator<Map<String, Object>> byHot() {
        return Comparator.comparing((Map<String, Object> r) -> (Integer) r.get("hot")).reversed();
    }

    /** The recipes without the fields only the server uses. */
    private static List<Map<String, Object>> publicFields(List<Map<String, Object>> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> recipe : list) {
            Map<String, Object> copy = new LinkedHashMap<>(recipe);
            copy.remove("date");
            copy.remove("tags");
            out.add(copy);
        }
        return out;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(bytes);
        }
        return out.toByteArray();
    }

    static byte[] json(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void writeJson(StringBuilder sb, Object value) {
        if (value instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sep);
                writeJson(sb, e.getKey().toString());
                sb.append(':');
                writeJson(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object item : (List<?>) value) {
                sb.append(sep);
                writeJson(sb, item);
                sep = ",";
            }
            sb.append(']');
        } else if (value instanceof String) {
            sb.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        } else {
            sb.append(value);
        }
    }
}
