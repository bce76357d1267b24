package com.dalrolio.im.core.config;

public class CoreConfig {
	private static CoreConfig instance;

	public String gameLang;

	public static boolean useWebSocketServer = true;

	/**
	 * Address of the chat server; the system property "chat.server.url" sets it.
	 */
	public static String chatServerUrl = System.getProperty("chat.server.url", "ws://localhost:8887");

	private LocalConfig localConfig;

	public static CoreConfig getInstance() {
		if (instance == null) {
			instance = new CoreConfig();
		}
		return instance;
	}

	public LocalConfig getLocalConfig() {
		return localConfig;
	}
}
