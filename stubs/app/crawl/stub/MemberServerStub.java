package app.crawl.stub;

import app.crawl.SpiderRemoteApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the member server (an outside server): serves SpiderRemoteApi at
 * "/member/_ah/remote/API001", keeps the spiders shared with it (URL, key, times shared) and
 * answers from them. It sets a session cookie; getSpiderInfo tells the session a call came with.
 * Start: port.
 */
public class MemberServerStub implements SpiderRemoteApi {
    private final Map<String, String> keys = new ConcurrentHashMap<String, String>();
    private final Map<String, Integer> shares = new ConcurrentHashMap<String, Integer>();

    public static void main(String[] args) throws Exception {
        StubServer.serve(Integer.parseInt(args[0]), "/member/_ah/remote/API001", SpiderRemoteApi.class, new MemberServerStub()).join();
    }

    @Override
    public boolean checkMemberRights(String error, String apiUrl, String apiKey) {
        return apiKey != null && apiKey.equals(keys.get(apiUrl));
    }

    @Override
    public boolean deleteSpider(String apiUrl) {
        shares.remove(apiUrl);
        return keys.remove(apiUrl) != null;
    }

    @Override
    public String queryStatus(String apiUrl) {
        return keys.containsKey(apiUrl) ? "shared" : "not shared";
    }

    @Override
    public String queryVersion(String apiUrl) {
        return String.valueOf(shares.getOrDefault(apiUrl, 0));
    }

    @Override
    public Map<String, Object> getSpiderInfo() {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("spiders", new ArrayList<String>(keys.keySet()));
        info.put("session", String.valueOf(StubServer.REQUEST.get().getRequestedSessionId()));
        return info;
    }

    @Override
    public Boolean shareSpider(String url, String rpcAuth) {
        keys.put(url, rpcAuth);
        shares.merge(url, 1, Integer::sum);
        return true;
    }

    @Override
    public Boolean removeShareSpider(String url, String rpcAuth) {
        if (rpcAuth == null || !rpcAuth.equals(keys.get(url))) {
            return false;
        }
        shares.remove(url);
        return keys.remove(url) != null;
    }
}
