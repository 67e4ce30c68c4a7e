/*
 * Hands out the middleware's runtime data manager and encryption policy through one shared
 * instance; it keeps no state, so each call asks MiddlewareProxy anew.
 */
package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The app's engine parts, as the middleware holds them.
 */
public class EngineManager {
    private static final EngineManager instance = new EngineManager();

    public static EngineManager getInstance() {
        return instance;
    }

    public RuntimeDataManager getRuntimeDataManager() {
        return MiddlewareProxy.getmRuntimeDataManager();
    }

    public EncryptionPolicy getNodeManager() {
        return MiddlewareProxy.getNodeManager();
    }
}
