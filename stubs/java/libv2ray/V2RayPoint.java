// Stand-in for the libv2ray library (gomobile binding of the V2Ray core): one core instance.
// It checks its configuration, calls the service back as the core does (prepare, setup, status)
// and keeps its running state; it carries no traffic.
package libv2ray;

import org.json.JSONException;
import org.json.JSONObject;

public final class V2RayPoint {
    private final V2RayVPNServiceSupportsSet supportSet;
    private String configureFileContent = "";
    private volatile boolean isRunning;

    V2RayPoint(V2RayVPNServiceSupportsSet supportSet, boolean isUnix) {
        this.supportSet = supportSet;
    }

    public String getConfigureFileContent() {
        return configureFileContent;
    }

    public void setConfigureFileContent(String content) {
        configureFileContent = content;
    }

    public boolean getIsRunning() {
        return isRunning;
    }

    /** Starts the core; throws when the configuration cannot be loaded or the tunnel setup fails. */
    public synchronized void runLoop(boolean preferIPv6) throws Exception {
        if (isRunning) {
            return;
        }
        try {
            // Only JSON syntax is checked, so any well-formed object starts the stub, unlike the
            // V2Ray core, which also rejects invalid settings.
            new JSONObject(configureFileContent == null ? "" : configureFileContent);
        } catch (JSONException e) {
            throw new Exception("infra/conf: failed to load config: " + e.getMessage(), e);
        }
        supportSet.prepare();
        if (supportSet.setup("") != 0) {
            throw new Exception("failed to set up the VPN tunnel");
        }
        isRunning = true;
        supportSet.onEmitStatus(0, "Running");
    }

    /** Stops the core if it runs. */
    public synchronized void stopLoop() throws Exception {
        if (isRunning) {
            isRunning = false;
            supportSet.onEmitStatus(0, "Closed");
        }
    }
}
