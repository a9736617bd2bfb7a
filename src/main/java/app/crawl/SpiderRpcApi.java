package app.crawl;

import java.util.Map;

/**
 * The API a spider serves at "<spider url>_ah/remote/API202".
 */
public interface SpiderRpcApi {
    boolean isAlive();

    void setServerUrl(String url);

    /** Registers the server's URL and key; the map holds an Integer "code" (1 = accepted) and "msg". */
    Map<String, Object> fetchInfo(String url, String key);

    String getResult();
}
