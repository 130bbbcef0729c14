/*
 * Sends HTTP requests for the tracker and turns the answers into parsed objects or raw streams.
 * The public send methods all go through sendRequest. POSTs use HttpURLConnection and stream a
 * Reader as a UTF-8 XML body. GETs use one shared DefaultHttpClient whose cookie store is the one
 * the caller supplies. Failures are usually recorded in _hasError and _currentException rather
 * than thrown, so callers check HasError() after each call.
 */
package com.BELRELIO;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;

public class HTTPUtility {
	DefaultHttpClient httpclient = new DefaultHttpClient();
	/**
	 * Cookie store owned by the caller and attached to both the client and the context, so cookies
	 * set by GET responses land in the caller's store and are sent on later GETs.
	 */
	CookieStore m_CookieStore;
	BasicHttpContext mHttpContext = new BasicHttpContext();
	private String _userAgent;

	/**
	 * Once set, these error fields stay set for the life of the instance, since nothing in this
	 * class clears them.
	 */
	private Exception _currentException;
	private Boolean _hasError = false;
	/**
	 * When true, successful parses write an info line to the log; it has no other effect here.
	 */
	private Boolean _staging = true;

	public HTTPUtility(CookieStore mCookieStore, Boolean staging, String UserAgent) {
		m_CookieStore = mCookieStore;
		_staging = staging;
		_userAgent = UserAgent;

		// Session Handling: Save the cookie store information
		mHttpContext.setAttribute(ClientContext.COOKIE_STORE, m_CookieStore);
		// The client gets the store directly, because execute() in the GET paths is called without
		// mHttpContext.
		httpclient.setCookieStore(m_CookieStore);
	}

	public Exception CurrentException() {
		return _currentException;
	}

	public Boolean HasError() {
		return _hasError;
	}

	/**
	 * endpoint is a full URL string and requestParameters an already-encoded query string without
	 * the leading '?'; the call returns whatever sendRequest builds for the given type.
	 */
	public Object sendGetRequest(String endpoint, String requestParameters, String headers, Boolean parse, int type)
			throws Exception {
		return sendRequest(null, null, headers, parse, type, "", "GET", requestParameters, endpoint);
	}

	/**
	 * The POST form takes a URL object and a Reader for the body, plus the Content-Length as text;
	 * query parameters and the string URL are unused on this path.
	 */
	public Object sendPostRequest(Reader data, URL endpoint, String headers, Boolean parse, int type, String PostLength)
			throws Exception {
		return sendRequest(data, endpoint, headers, parse, type, PostLength, "POST", "", "");
	}

	private Object sendRequest(Reader data, URL endpoint, String headers, Boolean parse, int type, String PostLength,
			String method, String requestParameters, String url) throws Exception {
		// A plain Object is returned when nothing better is produced, for example with parse
		// false, a non-http URL or a failure, so callers must type-check the result.
		Object o = new Object();
		InputStream in;
		XMLParser read = new XMLParser();
		HttpURLConnection urlc = null;

		if (method == "POST") {
			try {
				urlc = (HttpURLConnection) endpoint.openConnection();

				urlc.setRequestProperty("User-Agent", _userAgent);
				if (headers.length() > 0) {
					// Headers arrive as one string of "Name:Value" pairs joined by '#'. Each pair
					// is split on the first colon only, so "Accept:text/xml#X-A:b:c" sets Accept
					// to "text/xml" and X-A to "b:c". Pieces with no colon are skipped.
					String headerLines[] = headers.split("#");
					for (int i = 0; i < headerLines.length; i++) {
						String pair[] = headerLines[i].split(":", 2);
						if (pair.length == 2)
							urlc.setRequestProperty(pair[0], pair[1]);
					}
				}

				try {
					urlc.setRequestMethod("POST");
				} catch (ProtocolException e) {
					// Shouldn't happen: HttpURLConnection doesn't support
					// POST??
				}

				urlc.setDoOutput(true);
				urlc.setDoInput(true);
				urlc.setUseCaches(false);
				urlc.setAllowUserInteraction(false);

				urlc.setRequestProperty("Content-type", "text/xml; charset=" + "UTF-8");
				// The length is sent exactly as the caller gave it; it is not computed from the
				// Reader.
				urlc.setRequestProperty("Content-Length", PostLength);

				// Opening the output stream commits the method and headers, so every
				// setRequestProperty call must come before this line.
				OutputStream out = urlc.getOutputStream();

				try {
					Writer writer = new OutputStreamWriter(out, "UTF-8");
					pipe(data, writer);
					writer.close();
				} catch (IOException e) {
					_hasError = true;
					_currentException = e;
				} finally {

					if (out != null)
						out.close();
				}

				// Type 1 and type 2 go through the matching XMLParser reader and copy any parser
				// error into this object. Any other type hands back the live response stream,
				// which the caller must read and close.
				if (parse) {
					if (type == 1) {// WDA
						o = read.readWDAConfig(urlc.getInputStream());

						if (read.HasError()) {
							_hasError = true;
							_currentException = read.CurrentException();
						} else {
							if (_staging)
								Log.i("WDA", "Request Successful ");
						}

					}
					else if (type == 2) {// DirectoryListing
						o = read.readFileListConfig(urlc.getInputStream());

						if (read.HasError()) {
							_hasError = true;
							_currentException = read.CurrentException();
						} else {
							if (_staging)
								Log.i("WDA", "Request Successful ");
						}
					} else {
						o = urlc.getInputStream();
					}
				} else {
					// the request is only sent once its answer is asked for
					urlc.getResponseCode();
				}

			} catch (IOException e) {
				_hasError = true;
				_currentException = e;
			} finally {
				// a returned stream is still to be read; closing it releases the connection
				if (urlc != null && !(o instanceof InputStream))
					urlc.disconnect();
			}
		} else {
			if (url != "" && url.startsWith("http://")) {
				try {
					if (requestParameters != null && requestParameters.length() > 0) {
						url = url + "?" + requestParameters;
					}
					HttpGet httpGet = new HttpGet(url);
					httpGet.setHeader("User-Agent", _userAgent);
					if (headers.length() > 0) {
						String headerLines[] = headers.split("#");
						for (int i = 0; i < headerLines.length; i++) {
							String pair[] = headerLines[i].split(":", 2);
							if (pair.length == 2)
								httpGet.addHeader(pair[0], pair[1]);
						}
					}

					// Executing through httpclient both sends the stored cookies and saves any new
					// ones into m_CookieStore.
					HttpResponse response = httpclient.execute(httpGet);
					in = response.getEntity().getContent();

					if (parse) {
						if (type == 1) {// WDA
							o = read.readWDAConfig(in);
							if (read.HasError()) {
								_hasError = true;
								_currentException = read.CurrentException();
							} else {
								if (_staging)
									Log.i("WDA", "Request Successful ");
							}
						} else {
							if (type == 2) {// DirectoryListing
								o = read.readFileListConfig(in);

								if (read.HasError()) {
									_hasError = true;
									_currentException = read.CurrentException();
								} else {
									if (_staging)
										Log.i("WDA", "Request Successful ");
								}
							}

							// Type 3 returns the entity stream unread; like the POST raw-stream
							// case, the caller owns and must close it.
							if (type == 3) {// Get file from Web Service

								o = in;

								if (read.HasError()) {
									_hasError = true;
									_currentException = read.CurrentException();
								} else {
									if (_staging)
										Log.i("WDA", "Request Successful ");
								}

							}
						}
					}
					// The entity stream is closed unless it is the value being returned, so a
					// connection is not left held after parsing.
					if (!(o instanceof InputStream))
						in.close();

				} catch (Exception e) {
					_hasError = true;
					_currentException = e;
				}
			}
		}
		httpclient.getCookieStore().getCookies();
		List<Cookie> cookies = httpclient.getCookieStore().getCookies();

		String res = "";
		if (cookies.isEmpty() == false) {
			for (int i = 0; i < cookies.size(); i++) {
				res = res + "- " + cookies.get(i).toString() + "\n";
			}
		}

		// This drops pooled connections whose keep-alive has run out; it runs after every request,
		// whether or not it succeeded.
		httpclient.getConnectionManager().closeExpiredConnections();

		return o;
	}

	/**
	 * Copies the Reader into the Writer in 1024-char chunks until read() returns -1, then flushes.
	 * It closes neither stream; the POST path closes the writer itself.
	 */
	private static void pipe(Reader reader, Writer writer) throws IOException {
		char[] buf = new char[1024];
		int read = 0;
		while ((read = reader.read(buf)) >= 0) {
			writer.write(buf, 0, read);
		}
		writer.flush();
	}

	/**
	 * A bare GET for file downloads. It sends the User-Agent header only, parses nothing, and
	 * returns the open entity stream for the caller to close. It returns null for a non-http URL
	 * or on failure, with the failure recorded in the error fields.
	 */
	public InputStream sendGetFileRequest(String requestParameters, String url) throws Exception {
		InputStream result = null;
		if (url != "" && url.startsWith("http://")) {
			try {
				if (requestParameters != null && requestParameters.length() > 0) {
					url = url + "?" + requestParameters;
				}
				HttpGet httpGet = new HttpGet(url);
				httpGet.setHeader("User-Agent", _userAgent);

				HttpResponse response = httpclient.execute(httpGet);
				InputStream in = response.getEntity().getContent();
				result = in;

			} catch (Exception e) {
				_hasError = true;
				_currentException = e;
			}
		}

		httpclient.getConnectionManager().closeExpiredConnections();
		return result;

	}

}
