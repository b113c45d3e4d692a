/*
 * Reads fields of a news item from an XML DOM node with XPath and stores them on a News instance
 * of the type given to the constructor. Each field has its own private reader that evaluates a
 * child element name relative to the node, trims its text and sets it on the instance. The XPath
 * object is static, so every parser instance shares it. An XPath or date-parse failure is printed
 * and leaves that field unset.
 */
package com.telsavel.restaurants.parser;

import com.telsavel.restaurants.online.helpers.News;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class APICommonsNewsParser<T extends News> {
	
	/**
	 * Only stored by the constructor; the parse methods receive the instance to fill instead of
	 * creating one.
	 */
	private final Class<T> newsInstanceClass;
	
	private static final XPath XPATH = XPathFactory.newInstance().newXPath();

	
	public APICommonsNewsParser(final Class<T> newsInstanceClass) {
		this.newsInstanceClass = newsInstanceClass;
	}

	private void parseTitle(final T newsInstance, final Node node) {
		NodeList newsNodes = null;
        try {
             newsNodes = (NodeList) XPATH.evaluate("title", node, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
              e.printStackTrace();
              return;
        }
        // Only the first matching child is read, and it must exist, because item(0) of an empty
        // node list is null.
        newsInstance.setTitle(newsNodes.item(0).getTextContent().trim());
	}
	
    private void parseDescription(final T newsInstance, final Node node) {
		NodeList newsNodes = null;
        try {
             newsNodes = (NodeList) XPATH.evaluate("description", node, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
              e.printStackTrace();
              return;
        }
        newsInstance.setDescription(newsNodes.item(0).getTextContent().trim());
}
    
    private void parsePubDate(final T newsInstance, final Node node) {
		NodeList newsNodes = null;
        try {
             newsNodes = (NodeList) XPATH.evaluate("pubDate", node, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
              e.printStackTrace();
              return;
        }
        String value = newsNodes.item(0).getTextContent().trim();        
        Date d = null;
        // Expects an RFC 822 style date such as "Tue, 03 Jun 2014 09:15:00 +0200"; Locale.US keeps
        // day and month names in English whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        try {
        	d = (Date) sdf.parseObject(value);
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}
        newsInstance.setPubDate(d);
    }
}
