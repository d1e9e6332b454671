package org.obtebex.android.service.bitly;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The XML parser, for parsing bitly service XML responses.
 * 
 * Currently oriented for shorten requests.
 */
public class BitlyParser {

    // Tags we handle
    private static final String TAG_BITLY = "bitly"; // root element
    private static final String TAG_RESULTS = "results";
    private static final String TAG_NODE_KEY_VAL = "nodeKeyVal";
    private static final String TAG_SHORT_URL = "shortUrl";

    /**
     * Returns the text of the last shortUrl under bitly/results/nodeKeyVal, or null if there is
     * none. Returns null also for a well-formed reply without one. Malformed XML, or a root other
     * than bitly, raises XmlPullParserException.
     */
    public static String parse(InputStream inStream) throws XmlPullParserException, IOException {

        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        // The reader fixes the decoding to UTF-8.
        parser.setInput(new InputStreamReader(inStream, "UTF-8"));
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        // Skips the prolog and whitespace so the parser rests on the root start tag that
        // parseBitlyRoot requires.
        parser.nextTag();

        return parseBitlyRoot(parser);
    }

    // Expects parser's current location to be at START_TAG for BitlyParser.TAG_BITLY
    // Leaves parser at the portion of the subtree that follows TAG_BITLY.
    // Assumes namespace processing has already been enabled on the parser.
    private static String parseBitlyRoot(XmlPullParser parser) throws XmlPullParserException, IOException {

        String result = null;

        // A null namespace makes require check only the local name.
        parser.require(XmlPullParser.START_TAG, null, BitlyParser.TAG_BITLY);

        result = parseResultsList(parser);

        // Ensure we processed correctly
        parser.require(XmlPullParser.END_TAG, null, BitlyParser.TAG_BITLY);

        return result;
    }

    // Expects parser's current location to be at a start tag that occurs a 
    // child of the start tag for an bitly.
    // Leaves parser at the portion of the subtree that follows TAG_RESULTS.
    private static String parseResultsList(XmlPullParser parser) throws XmlPullParserException, IOException {

        String result = null;

        // same level, looking for consecutive response nodes
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (BitlyParser.TAG_RESULTS.equals(parser.getName())) {
                // With several results elements, the last one decides, even when it yields null.
                result = parseResults(parser);

            } else {
                // Leaves the parser on the skipped element's end tag, so the next nextTag stays at
                // this level.
                skipSubTree(parser);
            }
        }

        return result;
    }

    // Expects parser's current location to be at START_TAG for BitlyParser.TAG_RESULTS
    // Leaves parser at the portion of the subtree that follows BitlyParser.TAG_RESULTS.
    // Keeps the result of the last TAG_NODE_KEY_VAL it finds.
    private static String parseResults(XmlPullParser parser) throws XmlPullParserException, IOException {

        String result = null;

        parser.require(XmlPullParser.START_TAG, null, BitlyParser.TAG_RESULTS);

        // same level, looking for consecutive items
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (BitlyParser.TAG_NODE_KEY_VAL.equals(parser.getName())) {
                result = parseNodeKeyVal(parser);

            } else {
                skipSubTree(parser);
            }
        }

        parser.require(XmlPullParser.END_TAG, null, BitlyParser.TAG_RESULTS);

        return result;
    }

    // Expects parser's current location to be at START_TAG for TAG_NODE_KEY_VAL
    // Leaves parser at the portion of the subtree that follows TAG_NODE_KEY_VAL. 
    // Keeps the text of the last TAG_SHORT_URL it finds.
    private static String parseNodeKeyVal(XmlPullParser parser) throws XmlPullParserException, IOException {

        String result = null;

        parser.require(XmlPullParser.START_TAG, null, BitlyParser.TAG_NODE_KEY_VAL);

        // same level, looking for consecutive entries
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (BitlyParser.TAG_SHORT_URL.equals(parser.getName())) {
                // nextText leaves the parser on the shortUrl end tag. It throws if shortUrl
                // contains child elements.
                result = parser.nextText();

            } else {
                skipSubTree(parser);
            }
        }

        parser.require(XmlPullParser.END_TAG, null, BitlyParser.TAG_NODE_KEY_VAL);

        return result;
    }

    // Expects parser's current position to be at the beginning of a subtree.
    // After running, it is at the end of said subtree.
    private static void skipSubTree(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The skip ends at the first end tag whose name matches the start tag.
        String startTagName = parser.getName();
        do {
            parser.next();
        } while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals(startTagName)));
    }
}
