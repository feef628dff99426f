package org.bukkit.configuration;

/** Stand-in for Bukkit's InvalidConfigurationException: a file that is not a YAML mapping. */
public class InvalidConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidConfigurationException(Throwable cause) {
		super(cause);
	}
}
