/*
 * Reads the bundled extraTABS.xml asset with a SAX parser and turns each item element into a
 * TopMenuItem filed in one of two extra tab lists in BasicInfoApp. The parser is its own handler,
 * so parse resets the state and the SAX callbacks then run in document order. A tab element picks
 * the target list, an item element starts a new item, child elements fill it in, and the closing
 * item tag files it. Element text is gathered in tempVal, which every start tag clears.
 */
package com.brinetix.basicinfoapp.xml;

import android.app.Activity;

import com.brinetix.basicinfoapp.BasicInfoApp;
import com.brinetix.basicinfoapp.item.TopMenuItem;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExtraTabsParser extends DefaultHandler {

	private final int STATE_MATCH = 0;
	private final int STATE_PREVIEW = 1;
	
	private String tempVal;
	/**
	 * Tab list that closing items go to, where -1 means none; items under an unrecognised or
	 * unnamed tab are built but never added.
	 */
	private int state;
	
	private TopMenuItem tempItem;
	
	public ExtraTabsParser() {
	}

	public void parse(Activity a) {
	
		BasicInfoApp.log("Parsing Extra Tabs");
		
		// Reset so that items appearing before any tab element are not filed.
		state = -1;
		
		/* parse xml file */
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			InputSource source = new InputSource(a.getAssets().open("extraTABS.xml"));
			source.setEncoding("UTF-8");
			sp.parse(source, this);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Counts this parser as finished even when the asset is missing or parsing fails, so
			// the loading progress always advances.
			BasicInfoApp.loadingProgress++;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		tempVal = "";

		if (localName.equalsIgnoreCase("tab")) {
			
			try {
				// A tab without a name attribute gives null here, and the resulting exception sets
				// state to -1.
				if (attributes.getValue("name").equalsIgnoreCase("MatchTabs")) {
					state = STATE_MATCH;
				} else if (attributes.getValue("name").equalsIgnoreCase("PreviewTabs")) {
					state = STATE_PREVIEW;
				}
			} catch (Exception e) {
				state = -1;
			}

		} else if (localName.equalsIgnoreCase("item")) {
		
			tempItem = new TopMenuItem();
			tempItem.setName(attributes.getValue("name"));
			
		}

	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split an element's text into several chunks, so they are appended rather than
		// assigned.
		tempVal += new String(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (localName.equalsIgnoreCase("dynamicURL")) {
			try {
				// Keeps only the text before the first "#PARAM1" marker, so "a/b?x=#PARAM1"
				// becomes "a/b?x=". If no item has been started, tempItem is null and the
				// exception is swallowed.
				tempItem.setUrl(tempVal.indexOf("#PARAM1") > -1 ? tempVal.substring(0,tempVal.indexOf("#PARAM1")) : tempVal);
			} catch (Exception e) {
			}
		} else if (localName.equalsIgnoreCase("gallery")) {
			if (tempVal.equalsIgnoreCase("yes")) tempItem.setType(TopMenuItem.TYPE_GALLERY);
		} else if (localName.equalsIgnoreCase("item")) {

			BasicInfoApp.log("Adding to TAB" + state + " " + tempItem.getName() + " " + tempItem.getURL());

			// Any state other than the two tab states files nothing.
			switch (state) {
			case STATE_MATCH:
				BasicInfoApp.addItem(BasicInfoApp.TAB_TABADDITIONAL, tempItem);
				break;
			case STATE_PREVIEW:
				BasicInfoApp.addItem(BasicInfoApp.TAB_TABADDITIONAL2, tempItem);
				break;
			}

		}

	}

}
