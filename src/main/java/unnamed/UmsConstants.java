package unnamed;

/**
 * 统计的常量：在线配置的拉取周期(毫秒)，PullConfigManager按它定时。
 */
public class UmsConstants {
    /**
     * Ten minutes: 10 × 60 × 1000 = 600000 ms.
     */
    public static long onlineConfigInterval = 10 * 60 * 1000L;
}
