package alromex.platf;

/**
 * Facts about the platform the program runs on.
 */
public class NativeFactory {

	/**
	 * Does the program run on the named platform.
	 * @param name start of the operating system name, e.g. "Windows" or "Mac"
	 * @return true when the os.name property starts with the name
	 */
	public static boolean isPlatform(String name) {
		return System.getProperty("os.name", "").startsWith(name);
	}
}
