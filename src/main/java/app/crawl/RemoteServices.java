package app.crawl;

import java.net.Proxy;

/**
 * Clients of the servers this one talks to.
 */
public class RemoteServices {
    private final SpiderRemoteApi spiderRemote;

    public RemoteServices(String memberServerUrl) {
        this.spiderRemote = new SpiderRemoteClient(Proxy.NO_PROXY, memberServerUrl);
    }

    public SpiderRemoteApi getSpiderRemote() {
        return spiderRemote;
    }
}
