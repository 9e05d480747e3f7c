/*
 * Turns SAX events into a map from dotted element paths to their text. startElement and endElement
 * keep a stack of qualified names, and characters stores each text chunk under the path that stack
 * spells. textRun and runBase carry one text run across chunk calls, and startDocument clears all
 * shared state before each parse.
 */
package com.brarerix.ifsa.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class XMLHandler extends DefaultHandler {

  private static final Logger LOG = Logger.getLogger(XMLHandler.class);

  private Stack elementStack;

  private Map data;

  /**
   * Text of the current run; emptied at every element start and end so a run never spans a tag.
   */
  private StringBuffer textRun = new StringBuffer();

  /**
   * Value the path already had when the current run began, e.g. from an earlier sibling element of
   * the same name.
   */
  private String runBase;

  public XMLHandler() {
    elementStack = new Stack();
    data = new HashMap();
  }

  public void endDocument() throws SAXException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("endDocument");
    }
  }

  public void endElement(String uri, String localName, String qName) throws SAXException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("endElement(" + uri + ", " + localName + ", " + qName + ")");
    }
    elementStack.pop();
    textRun.setLength(0);
  }

  public void startDocument() throws SAXException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("startDocument");
    }
    data.clear();
    elementStack.clear();
    textRun.setLength(0);
  }

  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("startElement(" + uri + ", " + localName + ", " + qName + ", " + attributes + ")");
    }
    elementStack.push(qName);
    textRun.setLength(0);
  }

  /**
   * Walks the stack from bottom to top, so the root comes first: a stack of msg, head, id yields
   * msg.head.id.
   */
  private String elementPath() {
    String result = "";
    String element;
    for (Iterator it = elementStack.listIterator(); it.hasNext();) {
      element = (String) it.next();
      if (!"".equals(result)) {
        result += ".";
      }
      result += element;
    }
    return result;
  }

  public void characters(char[] ch, int start, int length) throws SAXException {
    String value = new String(ch, start, length);
    String elementPath = elementPath();
    addElementData(elementPath, value);
    if (LOG.isDebugEnabled()) {
      LOG.debug(elementPath() + " value: " + value);
    }
  }

  private void addElementData(String elementPath, String value) {
    if (value != null) {
      // The prior value is read only on the first chunk of a run; later chunks would otherwise see
      // the run's own partial text.
      if (textRun.length() == 0) {
        runBase = (String) data.get(elementPath);
      }
      textRun.append(value);
      value = textRun.toString().trim();
    }
    String newValue = value;
    String existingValue = runBase;
    if (existingValue != null) {
      // xml parser might split values; the chunks of one run are joined in textRun before trimming
      newValue = existingValue + value;
    }
    // Example: two sibling b elements under a holding x and y leave a.b as xy, while
    // whitespace-only text between tags stores an empty string under a.
    data.put(elementPath, newValue);
  }

  public Map getData() {
    return data;
  }
}
