package app.crawl;

/**
 * The base of the server's JSON-RPC services.
 */
public abstract class BaseService extends JsonRpcService {
}
