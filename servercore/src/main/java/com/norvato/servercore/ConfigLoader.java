/*
 * Opens a YAML file at the given path and keeps the loaded configuration for later reads. When the
 * file is missing, it first creates the parent folders and then the file, with a single "next" key
 * set to 0.
 */
package com.norvato.servercore;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

public final class ConfigLoader {

	protected static final String path = "./plugins/ServerCore/";
	protected static final String config = "./plugins/ServerCore/config.yml";
	
	private YamlConfiguration yaml;
	
	protected ConfigLoader(final String file) {
		final File f = new File(file);
		if(!f.exists()) {
			if(!f.getParentFile().exists()) {
				f.getParentFile().mkdirs();
			}
			try {
				f.createNewFile();
				yaml = new YamlConfiguration();
				yaml.set("next", 0);
				yaml.save(f);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		// Replaces the configuration built above, so the kept state is whatever is read back from
		// the file.
		yaml = YamlConfiguration.loadConfiguration(f);
	}
	
	protected YamlConfiguration getRaw() {
		return yaml;
	}
	
}
