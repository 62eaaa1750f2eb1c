// Stand-in for the Translator library, which no registry serves: keeps each plugin's registered texts and answers
// with the one stored under a key.
package com.norvato.api.translator;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public final class Translator {

	private static final Translator translator = new Translator();

	private final Map<Plugin, YamlConfiguration> texts = new HashMap<>();

	public static Translator getTranslator() {
		return translator;
	}

	public void register(final Plugin plugin, final YamlConfiguration translations) {
		texts.put(plugin, translations);
	}

	public String getTranslation(final Plugin plugin, final String key) {
		return texts.get(plugin).getString(key);
	}
}
