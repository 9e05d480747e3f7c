/*
 * Parses XML from a file or a string into the map of dotted element paths to text that XMLHandler
 * builds, using the default SAX reader. Both public methods funnel into the private InputSource
 * overload. Reader creation, I/O and parse errors are logged and yield an empty immutable map
 * rather than an exception.
 */
package com.brarerix.ifsa.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.Map;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Utility to parse XML-messages into a map of element paths to their text values
 */
public class XmlMapper {

  private static final Logger LOG = Logger.getLogger(XmlMapper.class);

  public static final String TAGPATH_SEPARATOR = ".";

  private XmlMapper() {}

  public static Map parse(File fileName) {
    if (LOG.isInfoEnabled()) {
      LOG.info(">>> parse(" + fileName + ")");
    }
    // Stays the immutable empty map if the file cannot be opened.
    Map result = Collections.EMPTY_MAP;
    
    BufferedReader in = null;
    try {
      in = new BufferedReader(new FileReader(fileName));
      result = parse(new InputSource(in));
    } catch (FileNotFoundException e) {
      LOG.error("XML File " + fileName + " not found", e);
    } finally {
      // The null check covers the case where opening failed; a close failure only warns, so the
      // parsed map is still returned.
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          LOG.warn("Closing XML File " + fileName + " failed", e);
        }
      }
    }
    if (LOG.isInfoEnabled()) {
      LOG.info("<<< parse");
    }
    return result;
  }

  public static Map parse(String xml) {
    return parse(new InputSource(new StringReader(xml)));
  }

  private static Map parse(InputSource source) {
    Map result = Collections.EMPTY_MAP;
    XMLReader reader = null;

    try {
      reader = XMLReaderFactory.createXMLReader();
    } catch (SAXException e) {
      LOG.error("Creating xml reader failed", e);
      return result;
    }
    // do not resolve external entities
    try {
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (SAXException e) {
      // Parsing goes on even if the reader rejects these features.
      LOG.warn("Disabling external entities failed", e);
    }
    XMLHandler handler = new XMLHandler();
    reader.setContentHandler(handler);

    try {
      reader.parse(source);
      // Assigned only after parse returns, so data the handler gathered before an error is dropped
      // and the caller gets the empty map.
      result = handler.getData();
    } catch (IOException e) {
      LOG.error("Error reading xml", e);
    } catch (SAXException e) {
      LOG.error("Error parsing xml", e);
    }
    return result;
  }
}
