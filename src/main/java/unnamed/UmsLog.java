package unnamed;

/**
 * 统计的日志：与应用日志(Logger)是同一个，按标签加文字写到logcat。
 */
public class UmsLog extends Logger {
}
