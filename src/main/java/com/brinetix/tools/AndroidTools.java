/*
 * Static helpers with no state of their own: text cleanup, fitting and wrapping against a Paint's
 * measured width, HTTP fetching and image download, stream and string conversion, MD5 hashing and
 * toasts. The HTTP path runs through the six-argument openHTTP, which the shorter overloads and
 * makeTinyUrl call with GET. Its stream feeds streamToString, which also closes it. Failures are
 * swallowed and show up as null, an empty string or a placeholder bitmap rather than as
 * exceptions.
 */
package com.brinetix.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AndroidTools {

    /**
     * HTTP GET Request
     */
    public final static int HTTP_GET = 0;

    /**
     * HTTP POST Request
     */
    public final static int HTTP_POST = 1;
    
    /**
     * replaceAll takes regex patterns, but these hold no metacharacters, so they match literally.
     * "A&amp;B" becomes "A and B".
     */
    public static String cleanupString(String string) {
    	string = string.replaceAll("&pound;", "\u00A3");
    	string = string.replaceAll("&nbsp;", " ");
    	string = string.replaceAll("&amp;", " and ");
    	return string;
    }
          	
    /**
     * Without points, whole trailing words are dropped until the text fits, e.g. "one two three"
     * becomes "one two". With points, characters are dropped one at a time and "..." is appended;
     * the "..." is not included in the measured width. Without points, a single word that is too
     * wide gives "".
     */
    public static String fitStringToWidth(String str, int width, Paint font, boolean points) {
    	if (!points) {
    		while (font.measureText(str) > width) {
    			// lastIndexOf gives -1 when no space is left; Math.max clamps it to 0, so the
    			// whole string is cut to empty.
    			str = str.substring(0, Math.max(0, str.lastIndexOf(' ')));
    		}
    		return str.trim();
    	} else {
	    	String string;
	    	int pos = str.length();
	    	if (font.measureText(str) > width) {
		    	// The first pass takes the whole string, because pos is decremented only after the
		    	// substring; each later pass removes one more character.
		    	do {
		    		string = str.substring(0, pos);
		    		pos--;
		    	} while (font.measureText(string) > width);
		    	return string.trim() + "...";
	    	} else
	    		return str;
    	}
    }

    /**
     * Splits text into lines narrower than maxwidth as measured by font. Each line grows one
     * character at a time and is then cut back to a preferred break: a ¬ marker first, then the
     * first newline, then the last space, slash, full stop, comma or colon, and otherwise the full
     * measured span. A marker at index 0 is ignored, because the tests use > 0.
     */
    public static String[] wrapString(Paint font, String str, int maxwidth) {
    	// Each newline becomes the marker "||". A break at the first | leaves the second | to lead
    	// the next line, where it is turned into a space and trimmed.
    	String text = str.replaceAll("\n", "||");
    	Vector<String> lines = new Vector<String>();
    	int i = 1;
    	String line;
    	while (text.length() > 0) {
    		while ((font.measureText(text.substring(0, i)) < maxwidth) && (i < text.length())) {
    			i++;
    		}
    		line = text.substring(0, i);
    		boolean addSpacer = false;
    		// Break rules apply only when the rest of the text did not fit. If it fits, the rest
    		// becomes one line and any newline markers in it turn into spaces, so "ab\ncd" on a
    		// wide width gives the single line "ab  cd".
    		if (i != text.length()) {
	    		if (line.indexOf("¬") > 0)
	    			i = line.indexOf("¬");
	    		else {
	    			if (line.indexOf("|") > 0) {
	    				i = line.indexOf("|")+1;
	    				// A newline break adds a " " line after the current one as a blank spacer.
	    				addSpacer = true;
	    			} else {
		    			if (line.lastIndexOf(' ') > 0)
		    				i = line.lastIndexOf(' ');
		    			else {
		    				if (line.lastIndexOf('/') > 0)
			    				i = line.lastIndexOf('/');
		    				else {
		    					if (line.lastIndexOf('.') > 0)
		    						i = line.lastIndexOf('.');
				    			else {
				    				if (line.lastIndexOf(',') > 0)
					    				i = line.lastIndexOf(',');
				    				else {
				    					if (line.lastIndexOf(':') > 0)
				    						i = line.lastIndexOf(':');
				    					else
				    						i = line.length();
				    				}
				    			}
		    				}
		    			}
	    			}
	    		}
    		}
		    line = text.substring(0, i).trim().replace('|', ' ').replace('¬', ' ');
    		if (line.startsWith(" ")) {
    			line = line.substring(1);
    		}
    		lines.addElement(line.trim());
    		if (addSpacer) lines.addElement(" ");
    		
    		// The break character stays at the start of the remaining text. A space is trimmed
    		// away on the next pass, but a slash, full stop, comma or colon starts the next line:
    		// "path/to" split at the slash gives "path" and then "/to".
    		text = text.substring(i);
    		i = 1;
    	}
    	String[] wrapped = new String[lines.size()]; 
    	lines.copyInto(wrapped);
    	lines.removeAllElements();
    	System.gc();
		return wrapped;
    }
    
    public static BitmapDrawable getDrawableFromUrl(String url) {
    	Bitmap o;
    	try (InputStream in = new URL(url).openStream()) {
    	  	o = BitmapFactory.decodeStream(in);
    	} catch(Exception e) {
    		// Any failure, such as a bad URL or a network error, yields a 1x1 RGB_565 bitmap
    		// instead of an exception.
    		o = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
    	}
    	return new BitmapDrawable(o);
    }

    public static InputStream openHTTP(String urlString) {
       return openHTTP(HTTP_GET, urlString, null, null, null, false);
    }

    public static InputStream openHTTP(String urlString, boolean verbose) {
        return openHTTP(HTTP_GET, urlString, null, null, null, verbose);
    }

    public static InputStream openHTTP(String urlString, String username, String password, boolean verbose) {
        return openHTTP(HTTP_GET, urlString, username, password, null, verbose);
     }

    /**
     * Builds a new client on each call, with a 30 s connect timeout and a 60 s read timeout.
     * Returns the response body stream, or null on any exception; the caller must close a non-null
     * stream.
     */
    public static InputStream openHTTP(int method, String urlString, String username, String password, BasicNameValuePair[] params, boolean verbose) {
    	InputStream in = null;
    	try {
    		URI url = new URI(urlString);
    		if (verbose) Log.i("Opening URL", url.toString());
    		HttpParams httpParameters = new BasicHttpParams();
    		// Set the timeout in milliseconds until a connection is established.
    		// The default value is zero, that means the timeout is not used.
    		int timeoutConnection = 30000;
    		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
    		// Set the default socket timeout (SO_TIMEOUT) 
    		// in milliseconds which is the timeout for waiting for data.
    		int timeoutSocket = 60000;
    		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
    		
    		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
    		// Credentials are used only when both are non-null, and they apply to any host and any
    		// port (-1).
    		if (username != null && password != null) {
    			// set the credentials we were passed
    			CredentialsProvider credProvider = new BasicCredentialsProvider();
    			credProvider.setCredentials(				
    					new AuthScope(AuthScope.ANY_HOST,  -1),
    					new UsernamePasswordCredentials(username, password));
    			httpClient.setCredentialsProvider(credProvider);			
    		}

    		HttpResponse response;
    		if (method == HTTP_POST) {
    			HttpPost httppost = new HttpPost(url);

    			// params are sent only for POST, as a form-encoded body; a GET ignores them. The 2
    			// is only the list's starting capacity.
    			if (params != null) {
    				List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair> (2);
    				for (int i = 0; i < params.length; i++) {
    					nameValuePairs.add(params[i]);
    					if (verbose) Log.i("HTTP POST", "Adding Param " + params[i].getName() + " " + params[i].getValue());
    				}    					
    				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    			}
    			    			
    			response = httpClient.execute(httppost);
    		} else {
    			// Prepare a request object
    			HttpGet httpget = new HttpGet(url);    			
    			// Execute the request
    			response = httpClient.execute(httpget);
    		}
    		
		    in = response.getEntity().getContent();
    	} catch (SocketTimeoutException e) {
    		in = null;
    	} catch (Exception e) {
    		in = null;
    	}
    	return in;
    }
        
    public static InputStream stringToStream(String  string) {
    	InputStream in = null;
    	// UTF-8 is a charset every Java platform must support, so the null left by the empty catch
    	// is not expected in practice.
    	try {
    		in = new ByteArrayInputStream(string.getBytes("UTF-8"));
    	} catch (UnsupportedEncodingException uee) {
    		
    	}
    	return in;
    }
    
    /**
     * Uppercases the first character and the one after each space, and lowercases the rest: "hELLO
     * wORLD" gives "Hello World". A space that arrives while nextIsUpper is set clears the flag,
     * so after two spaces the next word stays lowercase: "a  b" gives "A  b".
     */
    public static String capitaliseString(String string) {
    	String output = "";    	
    	boolean nextIsUpper = true;
    	for (int i = 0; i < string.length(); i++) {
    		String nextChar = string.substring(i, i+1);
    		if (i == 0 || nextIsUpper) {
    			output += nextChar.toUpperCase();
    			if (nextIsUpper) nextIsUpper = false;
    		} else {
    			output += nextChar.toLowerCase();
    			if (nextChar.equals(" ")) nextIsUpper = true;
    		}  
    	}
		return output;
    }
    
    public static byte[] makeMD5(String input) {
    	// getBytes() uses the platform default charset, so the hash of non-ASCII text depends on
    	// it.
    	return makeMD5(input.getBytes()); 
    }
    
    public static byte[] makeMD5(byte[] input) {
    	byte[] b = null;
    	try {
    		MessageDigest md = MessageDigest.getInstance("MD5");
    		b = md.digest(input);
    	} catch (NoSuchAlgorithmException nsae) {
    		Log.e("MD5", nsae.getMessage());
    	}
    	return b;
    }
    
    public static String makeMD5String(String input) {
    	try {
    		Log.i("MD5", "Hashing using NEW method");
    		StringBuilder temp = new StringBuilder();
    		for (byte b :  makeMD5(input.getBytes())) {
    			// Adding 0x100 makes every byte three hex digits, so dropping the first digit
    			// leaves a zero-padded pair: 0x0A gives "10a" and then "0a", and -1 gives 0x1FF
    			// and then "ff".
    			temp.append(Integer.toHexString((b & 0xFF) + 0x100).substring(1));
    		}
    		return temp.toString();
    	} catch (Exception e) {
    		Log.e("MD5", e.getMessage());
    		return "";
    	}
    }
    
    public static String makeTinyUrl(String bigUrl) {
        // bigUrl is URL-encoded, so its own query stays whole. A failed request gives "", because
        // streamToString turns a null stream into "".
        return streamToString(openHTTP("http://tinyurl.com/api-create.php?url="+ Uri.encode(bigUrl)));        
    }
    
    public static String streamToString(InputStream input) {
    	String result = "";
    	if (input != null) {
	    	try {
	    		Writer writer = new StringWriter();
	    		char[] buffer = new char[1024];
	    		try {
	    			// Decodes as UTF-8 in 1024-character chunks; the finally block closes input
	    			// even when reading fails.
	    			Reader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
	    			int n;
	    			while ((n = reader.read(buffer)) != -1)
	    				writer.write(buffer, 0, n);
	    		} finally {
	    			input.close();
	    		}
	    		// result is set only after the whole read succeeds, so an exception discards any
	    		// partial text and "" is returned.
	    		result = writer.toString();
	    	} catch (Exception e) {
	    		// Not a good solution but IS a solution!
	    	}
    	}
    	return result;
    }
     
    public static void toast(final Activity a,final String msg) {
    	a.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			// runOnUiThread runs this on the UI thread, which already has a Looper, so prepare
    			// throws there and the catch ignores it.
    			try { Looper.prepare(); } catch (Exception e) {}
    			try {
    				Toast.makeText(a, msg, Toast.LENGTH_SHORT).show();
    			} catch (Exception e) {
    				// Not a good solution but IS a solution!
    			}
    		}
		});
    }
    
}
