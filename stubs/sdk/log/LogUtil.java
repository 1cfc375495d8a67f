// Stand-in for the QN/Yolanda scale SDK's LogUtil (flattened into package "log").
package log;

public class LogUtil extends Logger {

	public static void debug(Object[] messages) {
		debugMessages(messages);
	}
}
