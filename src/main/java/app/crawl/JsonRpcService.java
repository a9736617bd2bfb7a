/*
 * Base for JSON-RPC services: subclasses supply the AppContext, and the helpers read the current
 * request through RpcContextHolder. They offer a shared-key header check, the session id, a
 * permission-cache lookup and the invoked method name gated by module enablement. contains and
 * getModule swallow any exception and return false or null, while passRpcAuth lets failures
 * propagate.
 */
package app.crawl;

import org.json.JSONObject;

/**
 * JSON-RPC 服务基类，提供身份验证与权限检查
 */

public abstract class JsonRpcService {

    protected abstract AppContext getContext();

    /**
     * 判断是否通过rpc身份验证
     */
    protected boolean passRpcAuth() {
        boolean r = false;
        // An absent or empty rpcAuth header is rejected before the configured key is read, so an
        // empty configured key can never be matched.
        String agentKey = RpcContextHolder.current().getRequest().getHeader("rpcAuth");
        if (agentKey != null && !"".equals(agentKey)) {
            String key = this.getContext().getSettings().getRpcAuth();
            // Plain equals against the settings value; a null configured key never matches.
            if (agentKey.equals(key)) {
                r = true;
            }
        }
        return r;
    }

    /**
     * 当前会话标识
     */
    protected String getSession() {
        return RpcContextHolder.current().getSessionId();
    }

    /**
     * 检查权限缓存中是否包含给定条件，出错时视为不包含
     */
    protected boolean contains(String criterion) {
        boolean permitted = false;
        try {
            permitted = this.getContext().getCacheHolder().getPermissionCache().has(criterion);
        } catch (Exception e) {
            permitted = false;
        }
        return permitted;
    }

    /**
     * 获取当前请求调用的方法名，若其未在PC端启用则返回null
     */
    protected Object getModule() {
        try {
            // Reads the raw JSON-RPC request text stored under this request attribute; any failure
            // reading or parsing it, or a missing method field, lands in the catch and yields
            // null.
            String json = (String) RpcContextHolder.current().getRequest().getAttribute("_jabsorb_beenHere");
            JSONObject jsonObj = new JSONObject(json);
            String moduleName = jsonObj.getString("method");
            // Enablement is checked only against the fixed "PC" channel.
            if (!this.getContext().getModuleRegistry().isEnabled("PC", moduleName)) {
                return null;
            }
            return moduleName;

        } catch (Exception e) {
            return null;
        }
    }
}
