/*
 * Server stand-in: the small catalogue of books, picture books, albums, tracks and videos, kept as
 * data files under stubs/data (each *.txt there, one per area: one item a line, tab-separated
 * name=value fields; '#' starts a comment). Each item has at least type and code; parent names the album or series
 * it belongs to; file names a file under stubs/data/files served by downloads.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Catalogue {
	public final File dir;
	private final List<Map<String, String>> items = new ArrayList<Map<String, String>>();

	Catalogue(File dir) {
		this.dir = dir;
		File[] files = dir.listFiles((d, name) -> name.endsWith(".txt"));
		if (files == null)
			return;
		java.util.Arrays.sort(files);
		for (File f : files)
			load(f);
	}

	private void load(File f) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (line.trim().isEmpty() || line.startsWith("#"))
					continue;
				Map<String, String> item = new LinkedHashMap<String, String>();
				for (String field : line.split("\t")) {
					int eq = field.indexOf('=');
					if (eq > 0)
						item.put(field.substring(0, eq).trim(), field.substring(eq + 1));
				}
				items.add(item);
			}
		} catch (IOException e) {
			throw new IllegalStateException("catalogue: " + e, e);
		}
	}

	/** The items whose field has the given value, in file order. */
	public List<Map<String, String>> where(String field, String value) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> item : items)
			if (value.equals(item.get(field)))
				out.add(item);
		return out;
	}

	/** The item of a code, or null. */
	public Map<String, String> get(String code) {
		List<Map<String, String>> l = where("code", code);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The search words offered: the items' keys fields, each word once, comma-separated. */
	public String hotKeys() {
		java.util.Set<String> words = new java.util.LinkedHashSet<String>();
		for (Map<String, String> item : items)
			if (item.containsKey("keys"))
				words.addAll(java.util.Arrays.asList(item.get("keys").split(",")));
		return String.join(",", words);
	}

	public List<Map<String, String>> all() {
		return items;
	}

	/** A served file under stubs/data/files. */
	public File file(String name) {
		return new File(new File(dir, "files"), name);
	}
}
