package app.crawl;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Every call forwards through withHeaders so the current session cookie goes with each remote
 * request.
 */
public final class SpiderRemoteClient extends RemoteClientBase<SpiderRemoteApi> implements SpiderRemoteApi {
    private static final String API_PATH = "member/_ah/remote/API001";

    public SpiderRemoteClient (Proxy proxy, String server) {
        super(proxy, server, SpiderRemoteApi.class, API_PATH);
    }

    @Override
    public boolean checkMemberRights(String error, String apiUrl, String apiKey) {
        // Pass in the session cookie
        Map<String, String> headers = new HashMap<String, String>();
        // Read on every call, so each request carries whatever cookie the session holds at that
        // moment.
        String cookie = SessionManager.getInstance().getCookie(); 
        headers.put("Cookie", cookie);
        return withHeaders(headers).checkMemberRights(error, apiUrl, apiKey);
    }

    @Override
    public boolean deleteSpider(String apiUrl) {
        // Pass in the session cookie
        Map<String, String> headers = new HashMap<String, String>();
        String cookie = SessionManager.getInstance().getCookie(); 
        headers.put("Cookie", cookie);
        return withHeaders(headers).deleteSpider(apiUrl);
    }

    @Override
    public String queryStatus(String apiUrl) {
        // Pass in the session cookie
        Map<String, String> headers = new HashMap<String, String>();
        String cookie = SessionManager.getInstance().getCookie(); 
        headers.put("Cookie", cookie);
        return withHeaders(headers).queryStatus(apiUrl);
    }

    @Override
    public String queryVersion(String apiUrl) {
        // Pass in the session cookie
        Map<String, String> headers = new HashMap<String, String>();
        String cookie = SessionManager.getInstance().getCookie(); 
        headers.put("Cookie", cookie);
        return withHeaders(headers).queryVersion(apiUrl);
    }

    @Override
    public Map<String, Object> getSpiderInfo() {
        // Pass in the session cookie
        Map<String, String> headers = new HashMap<String, String>();
        String cookie = SessionManager.getInstance().getCookie(); 
        headers.put("Cookie", cookie);
        return withHeaders(headers).getSpiderInfo();
    }

    @Override
    public Boolean shareSpider(String url, String rpcAuth) {
        // Pass in the session cookie
        Map<String, String> headers = new HashMap<String, String>();
        String cookie = SessionManager.getInstance().getCookie(); 
        headers.put("Cookie", cookie);
        return withHeaders(headers).shareSpider(url, rpcAuth);
    }

    @Override
    public Boolean removeShareSpider(String url, String rpcAuth) {
        // Pass in the session cookie
        Map<String, String> headers = new HashMap<String, String>();
        String cookie = SessionManager.getInstance().getCookie(); 
        headers.put("Cookie", cookie);
        return withHeaders(headers).removeShareSpider(url, rpcAuth);
    }
}
