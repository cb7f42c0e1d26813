/*
 * Loads rule sets from a cached XML file, downloading it when asked to or when the file is missing
 * or empty, and parses it with FilterXmlHandler, which appends each accepted RuleSet to the shared
 * filters list. findFilter calls refresh first, which starts a load when nothing is loaded or the
 * list is empty. The loaded flag is set to true only by a parse that followed no failed download.
 */
package com.dorvetra.park.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import com.dorvetra.park.rule.RuleSet;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.FileUtils;

public class FilterManager {
	private static boolean loaded = false;
	static ArrayList filters = new ArrayList();

	/**
	 * Returns the first rule set whose level equals resType; if that one is a wildcard, the first
	 * level-0 rule set is returned instead, or null when there is none. refresh(true) runs the
	 * load on this thread, so the first call may block on network and parsing.
	 */
	public static RuleSet findFilter(int resType) {
		refresh(true);
		RuleSet filter = null;
		for (Iterator iterator = filters.iterator(); iterator.hasNext();) {
			filter = (RuleSet) iterator.next();
			if (filter.getLevel() == resType) {
				break;
			} else {
				filter = null;
			}
		}
		if (filter != null && filter.isWildcard()) {
			for (Iterator iterator = filters.iterator(); iterator.hasNext();) {
				filter = (RuleSet) iterator.next();
				if (filter.getLevel() == 0) {
					break;
				} else {
					filter = null;
				}
			}
		}
		return filter;
	}

	private static void loadAsync(boolean forceDownload, boolean onCurrentThread) {
		if (onCurrentThread) {
			load(forceDownload);
		} else {
			AppHost.executor.execute(new FilterLoadTask(
					forceDownload));
		}
	}

	public static synchronized boolean isLoaded() {
		return FilterManager.loaded;
	}

	public static synchronized boolean load(boolean forceDownload) {
		boolean loaded = false;

		// A forced call always re-downloads and re-parses; otherwise an already loaded state
		// returns false without doing anything.
		if ((!FilterManager.loaded) || forceDownload) {
			File dir = new File(AppConfig.filterFile);
			Boolean failed = false;
			// 没有内容
			if (forceDownload || !dir.exists() || (dir.length() == 0)) {
				String url = "http://filters.example/shaixuan.xml";

				try {
					URL Url = new URL(url);
					InputStream is = Url.openStream();
					FileUtils.writeStream(dir, is);
				} catch (IOException e) {
					e.printStackTrace();
					// A failed download still lets an existing file be parsed, but the result is
					// then reported as not loaded.
					failed = true;
				}
			}

			// The list is emptied before parsing, so a parse failure leaves no rules behind.
			clearFilters();

			// 开始解析XML
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				// Disabling external entities stops the parser from fetching outside resources
				// named in the downloaded XML.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser parser = factory.newSAXParser();
				FileInputStream fis = new FileInputStream(dir);
				parser.parse(fis, new FilterXmlHandler());
				loaded = !failed;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				// A file that will not parse is deleted, so the next load finds it missing and
				// downloads a fresh copy.
				dir.delete();
			} catch (SAXException e) {
				e.printStackTrace();
				dir.delete();
			} catch (IOException e) {
				e.printStackTrace();
			}

			setLoaded(loaded);
		}
		return loaded;
	}

	public static void clearFilters() {
		filters.clear();
		setLoaded(false);
	}

	public static void refresh(boolean asynchronous) {
		boolean setup;
		try {
			setup = !isLoaded();
			setup = setup || (filters.size() == 0);
		} catch (NullPointerException e) {
			setup = true;
		}
		if (setup) {
			loadAsync(false, asynchronous);
		}
	}

	private static synchronized void setLoaded(boolean loaded) {
		FilterManager.loaded = loaded;
	}
}
