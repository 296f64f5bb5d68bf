/*
 * Downloads a gallery XML feed and turns it into GalleryItem thumbnails shown in the app's gallery
 * view. get() runs on a new thread: it installs a fresh ImageAdapter and parses the feed with
 * BasicInfoApp.CONNECTOR_GALLERY as the SAX handler. It then switches to the UI thread to attach
 * the adapter, plus a click handler that offers to save the chosen image. The handler methods
 * below build one GalleryItem per item element, fill it from its thumb and image children, and add
 * it to the shared adapter when the item closes.
 */
package com.brinetix.basicinfoapp.item;

import android.view.View;
import android.widget.AdapterView;

import com.brinetix.basicinfoapp.BasicInfoApp;
import com.brinetix.tools.AndroidTools;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GalleryConnector extends DefaultHandler {

	private GalleryItem gi;
	private String tempVal;
	
	public void get(final String url) {
		
	    BasicInfoApp.LOADING = true;
		new Thread(new Runnable() {
			public void run() {
				
				try {

				    // Make image adapter
				    BasicInfoApp.galleryAdapter = new ImageAdapter(BasicInfoApp.activity);

					// Update gallery from XML file
					SAXParserFactory spf = SAXParserFactory.newInstance();
					// Needed because startElement and endElement match on localName, which a
					// parser that isn't namespace aware may leave empty.
					spf.setNamespaceAware(true);
					SAXParser sp;
					// A failed download or parse is only printed; any items added before the
					// failure are still shown.
					try {
						sp = spf.newSAXParser();
						sp.parse(AndroidTools.openHTTP(url), BasicInfoApp.CONNECTOR_GALLERY);
					} catch (Exception se){
						se.printStackTrace();
					}

				    // Populate gallery on screen
				    BasicInfoApp.activity.runOnUiThread(new Runnable() {
						public void run() {
						    BasicInfoApp.gallery.setAdapter(BasicInfoApp.galleryAdapter);
						    BasicInfoApp.gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {											
									// Remembers the clicked entry so the save action chosen in the
									// popup knows which image to store.
									BasicInfoApp.activeGallery = (GalleryItem) BasicInfoApp.galleryAdapter.getItem(position);
									BasicInfoApp.showPopup("Save Image", "Clicking save below will save the image to your device. Open the Gallery app to set your wallpaper", "Save", BasicInfoApp.POPUP_SAVEIMG, "Cancel", BasicInfoApp.POPUP_DISMISS);
								}
						    });
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Reached on success and after any caught exception.
				BasicInfoApp.LOADING = false;
				
			}
		}).start();
	}

	// External entities are never fetched; they resolve to empty input
	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		// Text is collected from scratch for each element, because characters may be called
		// several times for one element.
		tempVal = "";

		if (localName.equalsIgnoreCase("item")) {
			gi = new GalleryItem();
		}

	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		tempVal += AndroidTools.cleanupString(new String(ch, start, length));
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		try {
			// Any failure here, such as a thumb or image element outside an item leaving gi null,
			// is swallowed and parsing continues.
			if (localName.equalsIgnoreCase("item")) {

				BasicInfoApp.galleryAdapter.addItem(gi);

			} else if (localName.equalsIgnoreCase("thumb")) {

				BasicInfoApp.log("Adding " + tempVal);
				// setThumbnail downloads the picture synchronously, so each thumbnail is fetched
				// on the parsing thread.
				gi.setThumbnail(tempVal);

			} else if (localName.equalsIgnoreCase("image")) {

				gi.setFilename(tempVal);

			}
		} catch (Throwable t) {
		}
	}

}
