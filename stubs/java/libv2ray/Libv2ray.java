// Stand-in for the libv2ray library (gomobile binding of the V2Ray core): the factory of the core.
package libv2ray;

public abstract class Libv2ray {
    private Libv2ray() {
    }

    /** Makes a core that reports to [supportSet]; no core runs until runLoop. */
    public static V2RayPoint newV2RayPoint(V2RayVPNServiceSupportsSet supportSet, boolean isUnix) {
        return new V2RayPoint(supportSet, isUnix);
    }
}
