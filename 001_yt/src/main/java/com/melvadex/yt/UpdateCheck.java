/*
 * Fetches the latest version text on an async task and reports it through a callback on the main
 * thread. Callers chain of, resourceId and handleResponse before check. The handler is read only
 * when the main-thread task runs, and resourceId stays 0 unless set.
 */
package com.melvadex.yt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks the update API (config.yml plugin.update-url followed by the resource id) for the latest
 * version off the main thread, then hands the answer to the handler on the main thread.
 */
public class UpdateCheck {
	private final JavaPlugin plugin;
	private int resourceId;
	private BiConsumer<VersionResponse, String> handler;

	private UpdateCheck(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	public static UpdateCheck of(JavaPlugin plugin) {
		return new UpdateCheck(plugin);
	}

	public UpdateCheck resourceId(int resourceId) {
		this.resourceId = resourceId;
		return this;
	}

	public UpdateCheck handleResponse(BiConsumer<VersionResponse, String> handler) {
		this.handler = handler;
		return this;
	}

	public void check() {
		// The id is appended as is, so the URL must end where the id belongs, as in
		// '...?resource=' followed by 79340.
		String address = plugin.getConfig().getString("plugin.update-url") + resourceId;
		// Read on the calling thread, before the work moves off it.
		String current = plugin.getDescription().getVersion();
		Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
			String latest = null;
			try {
				URLConnection connection = new URL(address).openConnection();
				// Both limits are 5000 ms, so a silent host ends as UNAVAILABLE instead of holding
				// the async worker.
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
					latest = in.readLine();
				}
			} catch (IOException e) {
				// No answer: reported as UNAVAILABLE below.
			}
			String version = latest == null ? null : latest.trim();
			// Only the trimmed first line counts, compared as an exact string: with current 1.0,
			// any other text such as 2.0 gives FOUND_NEW, while no reply or a blank one gives
			// UNAVAILABLE.
			VersionResponse response = version == null || version.isEmpty() ? VersionResponse.UNAVAILABLE
					: version.equals(current) ? VersionResponse.LATEST : VersionResponse.FOUND_NEW;
			Bukkit.getScheduler().runTask(plugin, () -> handler.accept(response, version));
		});
	}
}
