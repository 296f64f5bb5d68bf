/*
 * Downloads a page list over HTTP and parses it with SAX into BoximoPageItem objects. get resets
 * the result vector, runs the parse with this object as handler, and returns the vector. Each page
 * element starts an item, pageID and pageType children set its pageref and name, and the closing
 * page tag appends it. Any network or parse failure returns a new empty vector instead of a
 * partial list.
 */
package com.brinetix.boximo;

import com.brinetix.tools.AndroidTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BoximoPageParser extends DefaultHandler {
	 
	Vector<BoximoPageItem> tempVector;
	
	BoximoPageItem tempPageItem;
	
	private String tempVal;

	public BoximoPageParser() {

		tempVector = new Vector<BoximoPageItem>();

	}

	public Vector<BoximoPageItem> get(String url) {
		
		// Reset so that repeated calls on the same parser do not accumulate pages.
		tempVector = new Vector<BoximoPageItem>();
		try {
		
			InputStream in = AndroidTools.openHTTP(url);

			try {

				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);
				SAXParser sp = spf.newSAXParser();

				InputSource source = new InputSource(in);
				source.setEncoding("ISO-8859-1");

				sp.parse(source, this);

			} catch (Exception se) {
				se.printStackTrace();
				return new Vector<BoximoPageItem>();
			}

		} catch(Exception ex) {
			
			ex.printStackTrace();
			return new Vector<BoximoPageItem>();
			
		}
		
		return tempVector;

	}

	// external entities in the downloaded document are never resolved
	public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
		return new InputSource(new StringReader(""));
	}

	public void startElement(String uri, String localName, String qName,	Attributes attributes) throws SAXException {
		
		tempVal = "";
		
		if(localName.equalsIgnoreCase("page")) tempPageItem = new BoximoPageItem();

	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Each text chunk is cleaned by AndroidTools.cleanupString before being appended, because
		// SAX may deliver one element's text in pieces.
		tempVal += AndroidTools.cleanupString(new String(ch, start, length));
		
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (localName.equalsIgnoreCase("page")) {

			// Items are added only when their closing page tag is reached.
			tempVector.addElement(tempPageItem);
			
		} else if (localName.equalsIgnoreCase("pageID")) {
		
			tempPageItem.setPageref(tempVal);
			
		} else if (localName.equalsIgnoreCase("pageType")) {
			
			tempPageItem.setName(tempVal);
				
		} 
			
	}
	
}
