package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's PluginDescriptionFile: the fields of a plugin.yml. */
public class PluginDescriptionFile {
	private final Map<String, Object> fields;

	/**
	 * Missing name, version or main passes here; Bukkit throws InvalidDescriptionException
	 * instead.
	 */
	public PluginDescriptionFile(InputStream stream) {
		fields = new Yaml().load(stream);
	}

	public String getName() {
		return (String) fields.get("name");
	}

	public String getVersion() {
		return String.valueOf(fields.get("version"));
	}

	public String getMain() {
		return (String) fields.get("main");
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getCommands() {
		return (Map<String, Object>) fields.getOrDefault("commands", Collections.emptyMap());
	}
}
