/*
 * Pins the exact strings XmlStrings builds: text and attribute values are entity-escaped, a null
 * value gives a self-closing element, and newElementInstance adds an XML declaration that
 * removeXMLDeclaration strips again.
 */
package org.obtebex.mobile.util.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XmlStringsTest {

	@Test
	public void elementsAreEscapedAndEmptyValuesSelfClose() {
		assertEquals("<a>x&lt;y</a>", XmlStrings.getElementString("a", "x<y"));
		assertEquals("<a/>", XmlStrings.getElementString("a", null));
		assertEquals("<carrier name=\"AT&amp;T\">x</carrier>", XmlStrings.getElementWithAttrString("carrier", "name", "AT&T", "x"));
		assertEquals("<a t=\"1\"/>", XmlStrings.getElementWithAttrString("a", "t", "1", null));
		assertEquals("<a></a>", XmlStrings.openTag("a") + XmlStrings.closeTag("a"));
	}

	@Test
	public void documentsGainAndLoseTheirDeclaration() {
		String document = XmlStrings.newElementInstance("r", "v");
		assertEquals("<?xml version = '1.0'?>\n<r>v</r>", document);
		// Only the declaration is stripped, so the newline after it stays; input without a
		// declaration comes back as it is, and null gives an empty string.
		assertEquals("\n<r>v</r>", XmlStrings.removeXMLDeclaration(document));
		assertEquals("<a/>", XmlStrings.removeXMLDeclaration("<a/>"));
		assertEquals("", XmlStrings.removeXMLDeclaration(null));
	}
}
