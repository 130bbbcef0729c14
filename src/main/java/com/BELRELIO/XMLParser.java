/*
 * Parses two XML configuration formats from an input stream with SAX and returns filled objects
 * instead of throwing. readWDAConfig copies the text of known elements into a WDA.
 * readFileListConfig sorts text into a list of directory names and a list of FileList entries
 * inside a DirectoryListing. Both handlers share the instance's current element name, counter and
 * error fields, so one instance should not run two parses at once. Failures are recorded in
 * HasError and CurrentException, which callers check after each read.
 */
package com.BELRELIO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParser {

	// XML node keys
	static final String ITEM = "Class1";
	static final String ALTURL = "AlternateURL";
	static final String URL = "URL";
	static final String MAX = "MaxStages";
	static final String CURRENT = "CurrentStage";
	static final String METHOD = "Method";
	static final String POSTDATA = "PostData";
	static final String ORDER = "OrderID";
	static final String HEADERS = "Headers";
	static final String RETURNDATA = "ReturnData";
	/**
	 * Local name of the element whose text is being read. It is cleared on each end tag, so
	 * whitespace between elements matches no key.
	 */
	private String _currElement = "";
	private int curr = 0;
	private Boolean inDirectories;
	/**
	 * FileList being filled by readFileListConfig. It is created in the constructor and replaced
	 * after each File end tag, so it carries over between calls on one instance.
	 */
	private FileList file;
	private ArrayList<FileList> files;
	private ArrayList<String> directories;
	private DirectoryListing listing;

	public XMLParser() {
		file = new FileList();
	}

	private Exception _currentException;

	public Exception CurrentException() {
		return _currentException;
	}

	/**
	 * Set by caught parse failures and not cleared in this class, so it stays true for later calls
	 * on the same instance.
	 */
	private Boolean _hasError = false;

	public Boolean HasError() {
		return _hasError;
	}

	/**
	 * Returns a WDA built from the stream; on a caught failure it still returns the object with
	 * whatever fields were set before the error.
	 */
	public WDA readWDAConfig(InputStream in) {
		final WDA items = new WDA();
		items.init();

		try {
			

			SAXParserFactory inputFactory = SAXParserFactory.newInstance();
			inputFactory.setNamespaceAware(true);
			SAXParser sx = inputFactory.newSAXParser();
			XMLReader xr = sx.getXMLReader();
			try {
				// Turns off loading of external entities where the parser allows it; if a feature
				// is unsupported the parse continues with the defaults.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// the parser may not support these features
			}
			InputSource is = new InputSource(in);
			items.init();

			DefaultHandler handler = new DefaultHandler() {
				public void startElement(String uri, String localName,
						String qName, Attributes attributes)
						throws SAXException {
					_currElement = localName;
				}

				public void endElement(String uri, String localName, String qName)
						throws SAXException {
					curr = curr + 1;
					_currElement = "";

				}

				public void characters(char[] ch, int start, int length)
						throws SAXException {

					// Chunks that are exactly a line break are skipped, and other text is matched
					// on the current element. Because SAX may split one text node across several
					// calls, most string fields are appended rather than replaced.
					if (!new String(ch, start, length).equals(System
							.getProperty("line.separator"))) {
						if (!new String(ch, start, length).equals("\n")) {
							if (URL.equals(_currElement) && length > 0)
								if (!new String(ch, start, length).equals("")) {
									items.setURL(items.getURL()
											+ new String(ch, start, length));
									items.setHasData(true);
								}

							if (ALTURL.equals(_currElement))
								if (!new String(ch, start, length).equals("")) {
									items.setAltURL(items.getAltURL()
											+ new String(ch, start, length));
								}

							// Parses only this chunk, so a number split across calls is read in
							// parts. Non-numeric text throws NumberFormatException, which the
							// final catch records as an error.
							if (MAX.equals(_currElement) && length > 0)
								items.setMaxCalls(Integer.parseInt(new String(
										ch, start, length)));

							if (METHOD.equals(_currElement))
								if (!new String(ch, start, length).equals("")) {
									// Method and ReturnData are replaced, so only the last chunk
									// of their text is kept.
									items.setMode(new String(ch, start, length));
								}

							if (POSTDATA.equals(_currElement))
								if (!new String(ch, start, length).equals("")) {
									items.setPostData(items.getPostData()
											+ new String(ch, start, length));
								}

							if (CURRENT.equals(_currElement) && length > 0)
								items.setCurrentCall(Integer.parseInt(new String(
										ch, start, length)));

							if (RETURNDATA.equals(_currElement))
								if (!new String(ch, start, length).equals("")) {
									items.setReturnData(new String(ch, start,
											length));
								}

							if (HEADERS.equals(_currElement))
								if (!new String(ch, start, length).equals("")) {
									items.setHeaderString(items.getHeaderString()
											+ new String(ch, start, length));
								}

							// OrderID, like URL, both appends its text and marks the WDA as
							// holding data.
							if (ORDER.equals(_currElement))
								if (!new String(ch, start, length).equals(""))
									if (length > 0)
										if (!new String(ch, start, length).equals("")) {
											items.setOrderID(items.getOrderID()
													+ new String(ch, start,
															length));
											items.setHasData(true);
										}

						}
					}
				};
			};
			if (is.toString().length() > 0) {
				xr.setContentHandler(handler);
				xr.parse(is);
			}

		} catch (ParserConfigurationException e) {
			_hasError = true;
			_currentException = e;
		} catch (SAXException e) {
			_hasError = true;
			_currentException = e;
		} catch (FactoryConfigurationError error) {
		} catch (IOException e) {
			_hasError = true;
			_currentException = e;
		} catch (Exception e) {
			_hasError = true;
			_currentException = e;
		}
		return items;
	};

	/**
	 * Resets the directory mode and both lists on every call, then returns a DirectoryListing of
	 * the directory names and file entries found.
	 */
	public DirectoryListing readFileListConfig(InputStream in) {

		try {

			inDirectories = false;
			listing = new DirectoryListing();
			files = new ArrayList<FileList>();
			directories = new ArrayList<String>();

			SAXParserFactory inputFactory = SAXParserFactory.newInstance();
			inputFactory.setNamespaceAware(true);
			SAXParser sx = inputFactory.newSAXParser();

			XMLReader xr = sx.getXMLReader();
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// the parser may not support these features
			}

			InputSource is = new InputSource(in);

			
			DefaultHandler handler = new DefaultHandler() {

				public void startElement(String uri, String localName,
						String qName, Attributes attributes)
						throws SAXException {

					_currElement = localName;

					// A Directories start tag routes later text into the directory list until a
					// Files start tag switches it back to file fields.
					if ("Directories".equals(_currElement))
						inDirectories = true;
					if ("Files".equals(_currElement))
						inDirectories = false;

				}

				public void endElement(String uri, String localName, String qName)
						throws SAXException {
					// Closing a File element stores the current entry and starts a fresh one, so
					// Path, size_bytes and modification_timestamp are grouped per File element.
					if (localName.equals("File")) {
						files.add(file);
						file = new FileList();
					}
					curr = curr + 1;
					_currElement = "";

				}

				public void characters(char[] ch, int start, int length)
						throws SAXException {

					if (inDirectories) {
						if (!new String(ch, start, length).equals(System
								.getProperty("line.separator"))) {
							if (!new String(ch, start, length).equals("\n")) {
								// Inside Directories only text of string elements is kept, each
								// chunk as its own entry.
								if (!new String(ch, start, length).equals(""))
									if ("string".equals(_currElement))
										directories.add(new String(ch, start, length));
							}
						}
					} else {
						if (!new String(ch, start, length).equals(System
								.getProperty("line.separator"))) {
							if (!new String(ch, start, length).equals("\n")) {
								// File fields are replaced per chunk, so a value split across
								// calls keeps only its last part.
								if ("Path".equals(_currElement) && length > 0)
									if (!new String(ch, start, length).equals(""))
										file.setPath(new String(ch, start,
												length));

								if ("size_bytes".equals(_currElement))
									if (!new String(ch, start, length).equals(""))
										file.setSize_Bytes(new String(ch,
												start, length));
								if ("modification_timestamp".equals(_currElement)
										&& length > 0)
									file.setMod_Time(new String(ch, start,
											length));

							}
						}
					}
				};
			};
			if (is.toString().length() > 0) {
				xr.setContentHandler(handler);
				xr.parse(is);
			}

		} catch (ParserConfigurationException e) {
			_hasError = true;
			_currentException = e;
		} catch (SAXException e) {
			_hasError = true;
			_currentException = e;
		} catch (FactoryConfigurationError error) {
		} catch (IOException e) {
			_hasError = true;
			_currentException = e;
		} catch (Exception e) {
			_hasError = true;
			_currentException = e;
		}

		// The listing is filled even after a failure, holding the entries read so far, and its
		// path is always empty.
		listing.set_directories(directories);
		listing.set_files(files);
		listing.set_path("");

		return listing;
	}

}
