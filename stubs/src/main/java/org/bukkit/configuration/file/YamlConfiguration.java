// Stand-in for the Bukkit API: a YAML file as nested sections, read and written by SnakeYAML. A dotted path such as
// pvpStats.enabled names a key in a section.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {

	private Map<String, Object> root = new LinkedHashMap<>();

	@SuppressWarnings("unchecked")
	public void set(final String path, final Object value) {
		final String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for(int i = 0; i < keys.length - 1; i++) {
			if(!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		section.put(keys[keys.length - 1], value);
	}

	public Object get(final String path, final Object def) {
		Object value = root;
		for(String key : path.split("\\.")) {
			if(!(value instanceof Map)) {
				return def;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value == null ? def : value;
	}

	public boolean contains(final String path) {
		return get(path, null) != null;
	}

	public String getString(final String path) {
		final Object value = get(path, null);
		return value == null ? null : value.toString();
	}

	/** 0 where the key is missing or holds no number. */
	public long getLong(final String path) {
		return get(path, 0) instanceof Number n ? n.longValue() : 0;
	}

	public boolean getBoolean(final String path) {
		return Boolean.TRUE.equals(get(path, false));
	}

	/** Empty where the key is missing or holds no list. */
	public List<String> getStringList(final String path) {
		final List<String> list = new ArrayList<>();
		if(get(path, null) instanceof List<?> values) {
			for(Object value : values) {
				list.add(String.valueOf(value));
			}
		}
		return list;
	}

	/** Creates the missing parent folders. */
	public void save(final File file) throws IOException {
		final DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		if(file.getAbsoluteFile().getParentFile() != null) {
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		Files.writeString(file.toPath(), new Yaml(options).dump(root), StandardCharsets.UTF_8);
	}

	/** A missing or unreadable file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(final File file) {
		try(Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			return loadConfiguration(reader);
		} catch(IOException e) {
			return new YamlConfiguration();
		}
	}

	/** Empty text gives an empty configuration. */
	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(final Reader reader) {
		final YamlConfiguration yaml = new YamlConfiguration();
		if(new Yaml().load(reader) instanceof Map<?, ?> map) {
			yaml.root = (Map<String, Object>) map;
		}
		return yaml;
	}
}
