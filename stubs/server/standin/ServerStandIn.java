/* Stand-in for the app's backend, written for this app (the real server cannot be had): a small
   working server on the JDK's HttpServer. A call is keyed by the path after "/app/" without
   ".jhtml" (any host or prefix), e.g. ".../xinyunlian-app-ecom/app/index/getProducts.jhtml" ->
   "index/getProducts". Replies are {"code":1,"msg":"","object":...} (0 failure + msg, 2 needs
   login). State is in memory, seeded from data.json beside this file (system property
   "standin.data" overrides the path). Each area's calls live in a class standin.XxxCalls with
   `public static void register(ServerStandIn s)`; every such class is found and registered at start. */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ServerStandIn {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** 全部业务数据 (data.json 的内容, 在内存中修改) */
    public final JsonObject data;
    /** createToken 发出的 token */
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** token 头 -> 已登录的会员 (Request.signIn 设置) */
    public final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, Call> calls = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(100000);
    private HttpServer http;

    private ServerStandIn(JsonObject data) {
        this.data = data;
        on("login/createToken", r -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            return token;
        });
    }

    /** 在 127.0.0.1 上启动; port 为 0 时取一个空闲端口 */
    public static ServerStandIn start(int port) throws Exception {
        String file = System.getProperty("standin.data", "stubs/server/standin/data.json");
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        ServerStandIn s = new ServerStandIn(JsonParser.parseString(text).getAsJsonObject());
        File dir = new File(ServerStandIn.class.getResource("").toURI());
        String[] areas = dir.list((d, name) -> name.matches("\\w+Calls\\.class"));
        Arrays.sort(areas);
        for (String area : areas)
            Class.forName("standin." + area.replace(".class", ""))
                    .getMethod("register", ServerStandIn.class).invoke(null, s);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        ServerStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("server stand-in on http://127.0.0.1:" + s.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** 不套 {"code","msg","object"} 的回复, 如服务器上的网页 */
    public record Raw(String type, byte[] bytes) {
    }

    /** 注册一个接口, key 如 "index/getProducts" */
    public void on(String key, Call call) {
        if (calls.put(key, call) != null)
            throw new IllegalStateException("two handlers for " + key);
    }

    /** 新记录的 id (购物车行、订单等) */
    public long nextId() {
        return ids.incrementAndGet();
    }

    /** data 中的一个列表, 如 list("products") */
    public JsonArray list(String key) {
        return data.getAsJsonArray(key);
    }

    /** 列表中 id 相同的记录, 没有时为 null */
    public JsonObject find(String key, long id) {
        for (JsonElement e : list(key))
            if (e.getAsJsonObject().get("id").getAsLong() == id)
                return e.getAsJsonObject();
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int app = path.indexOf("/app/");
        String key = (app < 0 ? path : path.substring(app + 5)).replaceFirst("\\.jhtml$", "");
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject reply = new JsonObject();
        Raw raw = null;
        try {
            Call call = calls.get(key);
            if (call == null) {
                System.err.println("server stand-in: unknown call " + key);
                throw new Failure("unknown call " + key);
            }
            JsonElement body = text.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(text);
            Object object = call.handle(new Request(this, body, ex.getRequestHeaders()));
            if (object instanceof Raw)
                raw = (Raw) object;
            reply.addProperty("code", 1);
            reply.addProperty("msg", "");
            reply.add("object", GSON.toJsonTree(object));
        } catch (Failure f) {
            reply.addProperty("code", f.code);
            reply.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.addProperty("code", 0);
            reply.addProperty("msg", String.valueOf(e));
        }
        byte[] bytes = raw != null ? raw.bytes() : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw != null ? raw.type() : "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
