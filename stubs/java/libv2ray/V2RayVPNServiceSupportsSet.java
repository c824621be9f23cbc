// Stand-in for the libv2ray library (gomobile binding of the V2Ray core): the callback interface
// through which the core asks the VPN service to prepare, set up and protect its tunnel.
package libv2ray;

public interface V2RayVPNServiceSupportsSet {
    long onEmitStatus(long code, String status);

    long prepare();

    boolean protect(long fd);

    long setup(String parameters);

    long shutdown();
}
