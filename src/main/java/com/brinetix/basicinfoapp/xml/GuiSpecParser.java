/*
 * Scans the bundled GUISpec.xml asset, decoded as ISO-8859-1, for the url that follows the subview
 * named "ticker", and stores it in BasicInfoApp.tickerUrl. A matching subview start tag raises
 * foundTicker. The next closing url element supplies the value and lowers the flag, so only the
 * first url after each ticker subview is taken.
 */
package com.brinetix.basicinfoapp.xml;

import android.app.Activity;

import com.brinetix.basicinfoapp.BasicInfoApp;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GuiSpecParser extends DefaultHandler {
	
	private String tempVal;
	private boolean foundTicker;
	
	public GuiSpecParser() {
	}

	public void parse(Activity a) {
	
		foundTicker = false;
		
		BasicInfoApp.log("Parsing GUISpec");
		
		/* parse xml file */
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			InputSource source = new InputSource(a.getAssets().open("GUISpec.xml"));
			source.setEncoding("ISO-8859-1");
			sp.parse(source, this);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Progress advances whether or not parsing succeeded.
			BasicInfoApp.loadingProgress++;
		}

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		tempVal = "";

		if (localName.equalsIgnoreCase("subview")) {
			
			try {
				// A subview without a name attribute throws here and is ignored.
				if (attributes.getValue("name").equalsIgnoreCase("ticker")) {
					foundTicker = true;
				}
			} catch (Exception e) {}

		}

	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text chunks are appended because SAX may split one element's text.
		tempVal += new String(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (localName.equalsIgnoreCase("url") && foundTicker) {
			BasicInfoApp.tickerUrl = tempVal;
			BasicInfoApp.log("Ticker URL is: " + tempVal);
			foundTicker = false;
		} 

	}

	
		
}
