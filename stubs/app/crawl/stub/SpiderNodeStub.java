package app.crawl.stub;

import app.crawl.SpiderRpcApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of a spider node (an outside crawler machine): serves SpiderRpcApi at
 * "/_ah/remote/API202", is alive while it runs, and keeps the server URL and key it is given.
 * Start: port, then its version, project and key.
 */
public class SpiderNodeStub implements SpiderRpcApi {
    private final String version;
    private final String project;
    private final String key;
    private volatile String serverUrl;
    private volatile String serverKey;

    public SpiderNodeStub(String version, String project, String key) {
        this.version = version;
        this.project = project;
        this.key = key;
    }

    public static void main(String[] args) throws Exception {
        StubServer.serve(Integer.parseInt(args[0]), "/_ah/remote/API202", SpiderRpcApi.class,
                new SpiderNodeStub(args[1], args[2], args[3])).join();
    }

    @Override
    public boolean isAlive() {
        return true;
    }

    @Override
    public void setServerUrl(String url) {
        serverUrl = url;
    }

    @Override
    public Map<String, Object> fetchInfo(String url, String key) {
        serverUrl = url;
        serverKey = key;
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("code", 1);
        info.put("msg", "registered");
        info.put("version", version);
        info.put("project", project);
        info.put("key", this.key);
        return info;
    }

    @Override
    public String getResult() {
        return "alive; server " + serverUrl + " with key " + serverKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
