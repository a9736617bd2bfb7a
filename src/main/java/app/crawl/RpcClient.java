package app.crawl;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls a spider's API with the arguments as request headers.
 */
public class RpcClient {
    /** The calls need nothing of the context beyond their arguments. */
    public RpcClient(SpiderContext context) {
    }

    public <T> T invoke(Class<T> type, String url, Map<String, Object> arguments) throws MalformedURLException {
        Map<String, String> headers = new HashMap<String, String>();
        for (Map.Entry<String, Object> argument : arguments.entrySet()) {
            headers.put(argument.getKey(), argument.getValue() == null ? null : argument.getValue().toString());
        }
        return RpcFactory.newProxy(type, url, false, headers);
    }
}
