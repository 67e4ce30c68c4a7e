package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The app's engine parts; its runtime data is the one MiddlewareProxy holds.
 */
public class EngineManager {
    private static final EngineManager instance = new EngineManager();

    public static EngineManager getInstance() {
        return instance;
    }

    public RuntimeDataManager getRuntimeDataManager() {
        return MiddlewareProxy.getmRuntimeDataManager();
    }
}
