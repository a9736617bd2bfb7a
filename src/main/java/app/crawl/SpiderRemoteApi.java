package app.crawl;

import java.util.Map;

/**
 * The API the member server serves at "<member server>member/_ah/remote/API001".
 */
public interface SpiderRemoteApi {
    boolean checkMemberRights(String error, String apiUrl, String apiKey);

    boolean deleteSpider(String apiUrl);

    String queryStatus(String apiUrl);

    String queryVersion(String apiUrl);

    Map<String, Object> getSpiderInfo();

    Boolean shareSpider(String url, String rpcAuth);

    Boolean removeShareSpider(String url, String rpcAuth);
}
