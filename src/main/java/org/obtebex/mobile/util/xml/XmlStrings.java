package org.obtebex.mobile.util.xml;

import org.apache.commons.lang.StringEscapeUtils;
import org.obtebex.mobile.util.text.Text;

/**
* Class for methods used to create Strings with xml tags
**/
public class XmlStrings {

  public static final String XML_SCHEMA_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";

  /**
   * The method creates a String with a specified xml element tag name with value
   * 
   * @param elementName  The element tag name
   * @param value the String wrapped with the xml element
   * 
   * @return String  The String with the tagged xml element
   */
  public static String getElementString(String elementName, String value) {
    StringBuffer elementStringBuffer = new StringBuffer();
    elementStringBuffer.append("<");
    elementStringBuffer.append(elementName);

    // A null value, as Text.isNull judges it, gives a self-closing element: ("a", null) yields
    // "<a/>".
    if (Text.isNull(value)) {
      elementStringBuffer.append("/>");
    } else {
      // Only the text content is escaped, e.g. "a<b" becomes "a&lt;b"; the element name is written
      // as given.
      String escapedValue = StringEscapeUtils.escapeXml(value);
      elementStringBuffer.append(">");
      elementStringBuffer.append(escapedValue);
      elementStringBuffer.append(closeTag(elementName));
    }

    return elementStringBuffer.toString();
  }

  /**
   * The method creates a String with a specified xml element tag name with a xml attribute and value
   * 
   * @param elementName   The element tag name
   * @param attributeName The attribute name
   * @param attributeValue   The value of the attribute
   * @param value   The String wrapped with the xml element
   * 
   * @return String  The String with the tagged xml element
   */
  public static String getElementWithAttrString(String elementName, String attributeName, String attributeValue, String value) {
    StringBuffer elementStringBuffer = new StringBuffer();
    elementStringBuffer.append("<");
    elementStringBuffer.append(elementName);
    elementStringBuffer.append(' ');
    elementStringBuffer.append(attributeName);
    elementStringBuffer.append("=\"");
    elementStringBuffer.append(StringEscapeUtils.escapeXml(attributeValue));
    elementStringBuffer.append("\"");

    // Same null rule as getElementString; the attribute is still written on the self-closing
    // element.
    if (Text.isNull(value)) {
      elementStringBuffer.append("/>");
    } else {
      String escapedValue = StringEscapeUtils.escapeXml(value);
      elementStringBuffer.append(">");
      elementStringBuffer.append(escapedValue);
      elementStringBuffer.append(closeTag(elementName));
    }

    return elementStringBuffer.toString();
  }

  /**
   * Returns an XML Header with the specified element wrapped with value
   * 
   * @param elementName  The element tag name of the root element
   * @param value The String wrapped within the root element
   * 
   * @return String 
   */
  public static String newElementInstance(String elementName, String value) {
    StringBuffer returnStringBuffer = new StringBuffer();
    // Fixed declaration ending in a newline, so the root element starts on the second line.
    returnStringBuffer.append("<?xml version = '1.0'?>\n");
    returnStringBuffer.append(getElementString(elementName, value));
    return returnStringBuffer.toString();
  }

  public static String removeXMLDeclaration(String xmlString) {
    if (!Text.isNull(xmlString)) {
      // Cuts through the first "?>" wherever it occurs, so "<?xml version='1.0'?><a/>" becomes
      // "<a/>". Input with no "?>" comes back unchanged.
      int index = xmlString.indexOf("?>");
      if (index != -1) {
        xmlString = xmlString.substring(index + 2, xmlString.length());
      }
    } else {
      // Null input yields an empty string, never null.
      xmlString = "";
    }
    return xmlString;
  }

  /**
   * Creates a String with the specified xml opening
   * 
   * @param elementName 
   * @return String
   */
  public static String openTag(String elementName) {
    return new StringBuffer().append("<").append(elementName).append(">").toString();
  }

  /**
   * Creates a String with the specified xml closing
   * 
   * @param elementName 
   * @return String
   */
  public static String closeTag(String elementName) {
    return new StringBuffer().append("</").append(elementName).append(">").toString();
  }

}
