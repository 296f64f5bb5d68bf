/*
 * Builds the home menu and the five numbered tab menus from the bundled TabSpecs.xml asset,
 * turning each item element into a TopMenuItem filed in BasicInfoApp. The SAX callbacks share
 * state between calls. A homepart element selects the home list until its closing tag, and a tab
 * element named TAB1 to TAB5 selects that tab and records its title. Child elements of an item set
 * its URL, colour, premium flag and gallery type, and the closing item tag adds it to the list
 * that state names. Element text is gathered in tempVal and cleared by every start tag.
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

public class TabSpecParser extends DefaultHandler {
	
	private final int STATE_HOME = 0;
	private final int STATE_TAB1 = 1;
	private final int STATE_TAB2 = 2;
	private final int STATE_TAB3 = 3;
	private final int STATE_TAB4 = 4;
	private final int STATE_TAB5 = 5;
	
	private String tempVal;
	/**
	 * Target list for closing items; -1 means none, so such items are built but never added.
	 */
	private int state;
	
	private TopMenuItem tempItem;
	
	/**
	 * Title of the current tab, used as the item name when the item's name attribute is empty.
	 */
	private String tabTitle;
	
	public TabSpecParser() {
	}

	public void parse(Activity a) {
	
		BasicInfoApp.log("Parsing TabSpecs");
		
		state = -1;
		
		/* parse xml file */
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			InputSource source = new InputSource(a.getAssets().open("TabSpecs.xml"));
			source.setEncoding("UTF-8");
			sp.parse(source, this);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			BasicInfoApp.loadingProgress++;
		}
		
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		tempVal = "";

		if (localName.equalsIgnoreCase("homepart")) {
			
			state = STATE_HOME;

		} else if (localName.equalsIgnoreCase("tab") && state != STATE_HOME) {
			
			try {
				if (attributes.getValue("name").equalsIgnoreCase("TAB1")) {
					state = STATE_TAB1;
				} else if (attributes.getValue("name").equalsIgnoreCase("TAB2")) {
					state = STATE_TAB2;
				} else if (attributes.getValue("name").equalsIgnoreCase("TAB3")) {
					state = STATE_TAB3;
				} else if (attributes.getValue("name").equalsIgnoreCase("TAB4")) {
					state = STATE_TAB4;
				} else if (attributes.getValue("name").equalsIgnoreCase("TAB5")) {
					state = STATE_TAB5;
				}
			} catch (Exception e) {
				// A tab without a name attribute throws on the null value and stops filing items
				// until the next recognised tab.
				state = -1;
			}
			try {
				// Attributes.getValue returns null for a missing attribute instead of throwing, so
				// in that case tabTitle becomes null.
				tabTitle = attributes.getValue("title");
			} catch (Exception e) {
				tabTitle = "";
			}

		} else if (localName.equalsIgnoreCase("item")) {
		
			tempItem = new TopMenuItem();
			try {
				// An empty name falls back to the tab title: name="" under title="News" gives
				// "News". A missing name attribute throws instead and leaves the name empty.
				if (attributes.getValue("name").length() < 1) {
					tempItem.setName(tabTitle);
				} else {
					tempItem.setName(attributes.getValue("name"));
				}
			} catch (Exception e) {
				tempItem.setName("");
			}
			try {
				// ShareApp items get a fixed local page as their URL; a later url child would
				// overwrite it.
				if (attributes.getValue("viewType").equalsIgnoreCase("ShareApp")) {
					tempItem.setUrl("share.html");
				}
			} catch (Exception e) {
			}
			
		}

	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		tempVal += new String(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (localName.equalsIgnoreCase("homepart")) {
			// Leaving homepart returns to no list, so later items are filed only once a tab
			// element sets the state.
			state = -1;
		} else if (localName.equalsIgnoreCase("url")) {
			tempItem.setUrl(tempVal);
		} else if (localName.equalsIgnoreCase("webColor")) {
			tempItem.setColour(tempVal);
		} else if (localName.equalsIgnoreCase("walledIN")) {
			// The presence of walledIN alone marks the item premium; its text is not read.
			tempItem.setPremium(true);
		} else if (localName.equalsIgnoreCase("gallery")) {
			if (tempVal.equalsIgnoreCase("yes")) tempItem.setType(TopMenuItem.TYPE_GALLERY);
		} else if (localName.equalsIgnoreCase("item")) {

			BasicInfoApp.log("Adding to TAB" + state + " " + tempItem.getName() + " " + tempItem.getURL() + " " + tempItem.getType());

			switch (state) {
			case STATE_HOME:
				// Every item filed under homepart also sets the hasHome flag.
				BasicInfoApp.hasHome(true);
				BasicInfoApp.addItem(BasicInfoApp.TAB_HOME, tempItem);
				break;
			case STATE_TAB1:
				BasicInfoApp.addItem(BasicInfoApp.TAB_TAB1, tempItem);
				break;
			case STATE_TAB2:
				BasicInfoApp.addItem(BasicInfoApp.TAB_TAB2, tempItem);
				break;
			case STATE_TAB3:
				BasicInfoApp.addItem(BasicInfoApp.TAB_TAB3, tempItem);
				break;
			case STATE_TAB4:
				BasicInfoApp.addItem(BasicInfoApp.TAB_TAB4, tempItem);
				break;
			case STATE_TAB5:
				BasicInfoApp.addItem(BasicInfoApp.TAB_TAB5, tempItem);
				break;
			}

		}

	}

	
		
}
