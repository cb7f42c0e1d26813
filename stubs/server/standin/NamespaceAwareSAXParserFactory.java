/*
 * The host's part (not the app's): under Robolectric, SAXParserFactory.newInstance() is the JDK's
 * parser, which is not namespace-aware and hands every element an empty localName, while Android's
 * parser hands the element's name, and the app's parsers read localName. The tests and ./start name
 * this factory in javax.xml.parsers.SAXParserFactory so that parsers are namespace-aware as on Android.
 */
package standin;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public final class NamespaceAwareSAXParserFactory extends SAXParserFactory {
	private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

	public NamespaceAwareSAXParserFactory() {
		jdk.setNamespaceAware(true);
	}

	/**
	 * Settings such as setValidating or setSchema made on this factory never reach these parsers,
	 * which come from jdk with its own defaults, unlike a JDK factory's.
	 */
	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return jdk.newSAXParser();
	}

	@Override
	public void setNamespaceAware(boolean awareness) {
		// stays namespace-aware, as Android's parser is
	}

	@Override
	public boolean isNamespaceAware() {
		return true;
	}

	@Override
	public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		jdk.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return jdk.getFeature(name);
	}
}
