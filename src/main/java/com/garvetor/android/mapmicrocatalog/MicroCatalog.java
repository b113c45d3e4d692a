package com.garvetor.android.mapmicrocatalog;

import com.garvetor.android.mapmicrocatalog.utils.Utils;

import java.util.ArrayList;

/**
 * The micro catalog as the server sends it: maps and their layers, and the configs, server
 * groups, copyrights and locale groups they name by id.
 */
public class MicroCatalog {
	public ArrayList<Map> maps;
	ArrayList<Config> configs;
	ArrayList<ServerGroup> serverGroups;
	ArrayList<Copyright> copyrights;
	ArrayList<LocaleGroup> localeGroups;

	public Map getMap(final String id) {
		if (maps == null || id == null) {
			return null;
		}
		return Utils.findFirst(maps, new Utils.Filter<Map>() {
			@Override
			public boolean isValid(Map map) {
				return id.equals(map.id);
			}
		});
	}

	/**
	 * Resolves the ids into objects: each layer gets its config, each config its server group,
	 * copyrights and locale group. Throws when a layer's config or a config's server group is
	 * missing, as such a catalog can build no tile URL.
	 */
	public void buildExternalKeys() {
		for (Config config : listOf(configs)) {
			config.setServerGroup(required(findServerGroup(config.serverGroupId), "server group " + config.serverGroupId));
			config.setLocaleGroup(findLocaleGroup(config.localeGroupId));
			ArrayList<Copyright> configCopyrights = new ArrayList<>();
			if (config.copyrightIds != null) {
				for (String copyrightId : config.copyrightIds) {
					Copyright copyright = findCopyright(copyrightId);
					if (copyright != null) {
						configCopyrights.add(copyright);
					}
				}
			}
			config.setCopyrights(configCopyrights);
		}
		for (Map map : listOf(maps)) {
			for (Layer layer : listOf(map.layers)) {
				layer.setConfig(required(findConfig(layer.confId), "config " + layer.confId));
			}
		}
	}

	private static <T> T required(T item, String name) {
		if (item == null) {
			throw new IllegalStateException("Micro catalog: unknown " + name);
		}
		return item;
	}

	private static <T> ArrayList<T> listOf(ArrayList<T> list) {
		return list != null ? list : new ArrayList<T>();
	}

	private Config findConfig(final String id) {
		return Utils.findFirst(listOf(configs), new Utils.Filter<Config>() {
			@Override
			public boolean isValid(Config item) {
				return item.id != null && item.id.equals(id);
			}
		});
	}

	private ServerGroup findServerGroup(final String id) {
		return Utils.findFirst(listOf(serverGroups), new Utils.Filter<ServerGroup>() {
			@Override
			public boolean isValid(ServerGroup item) {
				return item.id != null && item.id.equals(id);
			}
		});
	}

	private Copyright findCopyright(final String id) {
		return Utils.findFirst(listOf(copyrights), new Utils.Filter<Copyright>() {
			@Override
			public boolean isValid(Copyright item) {
				return item.id != null && item.id.equals(id);
			}
		});
	}

	private LocaleGroup findLocaleGroup(final String id) {
		return Utils.findFirst(listOf(localeGroups), new Utils.Filter<LocaleGroup>() {
			@Override
			public boolean isValid(LocaleGroup item) {
				return item.id != null && item.id.equals(id);
			}
		});
	}
}
