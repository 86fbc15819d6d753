package elderen.client;

public class LogUtil {

	/**
	 * Make a standard log tag, given the class making the log call.
	 * 
	 * @param cls
	 *            the class
	 * @return the log tag
	 */
	public static String makeLogTag(Class cls) {
		// Simple name only, so same-named classes in different packages share a tag.
		return "Elderen_" + cls.getSimpleName();
	}

}
