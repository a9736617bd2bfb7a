package app.crawl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.util.Arrays;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.jabsorb.JSONRPCBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class JsonAndRpcTest {
    static class Animal {
        String name = "rex";
    }

    static class Dog extends Animal {
        int legs = 4;
    }

    static class Upper extends TypeAdapter<Tag> {
        @Override
        public void write(JsonWriter out, Tag tag) throws IOException {
            out.value(tag.text.toUpperCase());
        }

        @Override
        public Tag read(JsonReader in) throws IOException {
            Tag tag = new Tag();
            tag.text = in.nextString();
            return tag;
        }
    }

    @JsonAdapter(Upper.class)
    static class Tag {
        String text = "tag";
    }

    @JsonAdapter(String.class)
    static class Bad {
    }

    /** Calls the request helpers during a JSON-RPC call. */
    public static class Probe extends BaseService {
        @Override
        protected AppContext getContext() {
            return Fixture.context;
        }

        public boolean auth() {
            return passRpcAuth();
        }

        public String session() {
            return getSession();
        }

        public boolean can(String criterion) {
            return contains(criterion);
        }

        public Object module() {
            return getModule();
        }
    }

    @Test
    void adaptersGoThroughJsonBuilder() {
        Gson gson = new JsonBuilder().create();
        assertEquals("[{\"legs\":4,\"name\":\"rex\"}]", gson.toJson(new Animal[] {new Dog()}));
        assertArrayEquals(new int[] {1, 2}, gson.fromJson("[1,2]", int[].class));
        assertEquals(0, gson.fromJson("[]", String[].class).length);
        assertNull(gson.fromJson("null", String[].class));
        assertEquals("\"Jan 5, 2026\"", gson.toJson(Date.valueOf("2026-01-05")));
        assertEquals(Date.valueOf("2026-01-05"), gson.fromJson("\"Jan 5, 2026\"", Date.class));
        assertEquals("\"2026-01-05\"", new JsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter("yyyy-MM-dd")).create()
                .toJson(Date.valueOf("2026-01-05")));
        assertEquals("\"TAG\"", gson.toJson(new Tag()));
        assertEquals("x", gson.fromJson("\"x\"", Tag.class).text);

        assertThrows(DateParseException.class, () -> gson.fromJson("\"someday\"", Date.class));
        assertThrows(IllegalArgumentException.class, () -> gson.toJson(new Bad()));
    }

    private static Object call(String method, String rpcAuth, Object... params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Fixture.context().getServerUrl() + "/crawl/JSON-RPC").openConnection();
        connection.setDoOutput(true);
        if (rpcAuth != null) {
            connection.setRequestProperty("rpcAuth", rpcAuth);
        }
        JSONObject request = new JSONObject().put("id", 1).put("method", "probe." + method).put("params", new JSONArray(Arrays.asList(params)));
        connection.getOutputStream().write(request.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).get("result");
    }

    @Test
    void requestHelpersDuringACall() throws Exception {
        JSONRPCBridge.getGlobalBridge().registerObject("probe", new Probe());
        assertEquals(true, call("auth", "test-key"));
        assertEquals(false, call("auth", "other"));
        assertEquals(false, call("auth", null));
        assertFalse(call("session", null).toString().isEmpty());
        assertEquals(true, call("can", null, "spider.manage"));
        assertEquals(false, call("can", null, "spider.other"));
        assertEquals(JSONObject.NULL, call("module", null));
        System.setProperty("modules.PC", "spider.count,probe.module");
        try {
            assertEquals("probe.module", call("module", null));
        } finally {
            System.clearProperty("modules.PC");
        }

        DefaultSessionStore store = new DefaultSessionStore(Fixture.context);
        store.putSession(null, "a");
        store.removeSession(1L);
        assertSame(store.getSession("a"), store.getSession(null));
        assertSame(Fixture.context, store.getSession("b").getContext());
        assertFalse(store.isExpired());
    }
}
