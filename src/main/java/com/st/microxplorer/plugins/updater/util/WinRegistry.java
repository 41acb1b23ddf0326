package com.st.microxplorer.plugins.updater.util;

/**
 * \~English Windows registry access: the version shown by the uninstall entry of the software.
 */
public class WinRegistry {
	private static final String UninstallKeyCte = "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\STM32CubeMX";

	/**
	 * \~English Record the installed version in the uninstall entry (through "reg add").
	 * 
	 * @param sVersion installed version, e.g. "4.6.0"
	 * @throws Exception when "reg" cannot run or fails
	 */
	public static void setMXVersion(String sVersion) throws Exception {
		// Passing an array keeps a version with spaces as one argument; /f overwrites an existing
		// value without a prompt.
		Process clProcess = Runtime.getRuntime().exec(new String[] { "reg", "add", UninstallKeyCte,
				"/v", "DisplayVersion", "/d", sVersion, "/f" });
		int iExitCode = clProcess.waitFor();
		// Only exit code 0 counts as success; waitFor has already blocked until reg ended.
		if (iExitCode != 0) {
			throw new Exception("reg add failed with exit code " + iExitCode);
		}
	}
}
