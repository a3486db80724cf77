/*
 * Walks a VAST XML string with a pull parser and writes what it finds straight into the VastAd
 * passed in. Calling it on each wrapper layer's document therefore gathers impressions, trackers,
 * verifications and creatives in one object. Verification data is buffered and added as each
 * Verification element closes. Media files are buffered until the end, then added in a fixed type
 * order.
 */
package pelvarix;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads one VAST document into a VastAd, adding to what earlier wrapper layers put there.
 */
public final class VastParser {
    public String xml;

    public VastParser(String xml) {
        this.xml = xml;
    }

    /**
     * Returns into, or null when the document holds no ad. Malformed XML throws IOException.
     */
    public VastAd parseVast(VastAd into) throws IOException {
        boolean hasAd = false;
        List<String[]> media = new ArrayList<>();
        String vendor = null;
        String params = null;
        List<String> scripts = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                String name = parser.getName();
                // Closing tags are handled before the start-tag filter below. A closing
                // Verification packs the vendor, parameters and scripts read so far into one
                // entry.
                if (type == XmlPullParser.END_TAG && "Verification".equals(name)) {
                    into.addVerification(new Verification(vendor, params, scripts));
                    // A new list is needed because Verification keeps the list it is given, so
                    // reusing it would put later scripts into the earlier entry.
                    scripts = new ArrayList<>();
                }
                // Only start tags reach the switch. Text events have a null name, and switching on
                // a null string would throw.
                if (type != XmlPullParser.START_TAG) continue;
                switch (name) {
                    case "Ad": hasAd = true; break;
                    case "AdSystem": into.setAdSystem(text(parser)); break;
                    case "AdTitle": into.setTitle(text(parser)); break;
                    case "Description": into.setDescription(text(parser)); break;
                    case "Impression": into.addTrackingUrl(text(parser)); break;
                    case "Error": into.addErrorUrl(text(parser)); break;
                    case "Tracking":
                        // Java evaluates arguments left to right, so both attributes are read
                        // before text moves the parser to the end tag.
                        into.addTrackingEvent(parser.getAttributeValue(null, "event"), parser.getAttributeValue(null, "offset"), text(parser));
                        break;
                    case "ClickThrough": into.addTrackingEvent("ClickThrough", null, text(parser)); break;
                    case "ClickTracking": into.addClickTracker(text(parser)); break;
                    case "MediaFile":
                        // Attributes again come before text, for the same reason; a missing
                        // attribute is stored as null.
                        media.add(new String[]{parser.getAttributeValue(null, "width"), parser.getAttributeValue(null, "height"),
                                parser.getAttributeValue(null, "type"), parser.getAttributeValue(null, "id"), text(parser)});
                        break;
                    // params is cleared so an entry without VerificationParameters does not
                    // inherit the previous entry's value; scripts were already renewed at the last
                    // closing tag.
                    case "Verification": vendor = parser.getAttributeValue(null, "vendor"); params = null; break;
                    case "JavaScriptResource": scripts.add(text(parser)); break;
                    case "VerificationParameters": params = text(parser); break;
                    // A wrapper's VASTAdTagURI text is stored through setAdId.
                    case "VASTAdTagURI": into.setAdId(text(parser)); break;
                    default: break;
                }
            }
        } catch (XmlPullParserException e) {
            // Pull-parser errors, including nextText failing on an element that holds child
            // elements, are rethrown as IOException.
            throw new IOException(e);
        }
        // mp4 files first: the player takes the first creative
        for (int pass = 0; pass < 2; pass++) {
            for (String[] m : media) {
                // Pass 0 adds video/mp4 entries and pass 1 the rest, each in document order, so
                // webm A, mp4 B and mp4 C are added as B, C, A. addCreative gets the URL (m[4])
                // before the id (m[3]).
                if ("video/mp4".equals(m[2]) == (pass == 0)) into.addCreative(m[0], m[1], m[2], m[4], m[3]);
            }
        }
        // into may already have been changed, for example with error URLs, even when null is
        // returned for a document without an Ad element.
        return hasAd ? into : null;
    }

    public static String text(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Trims surrounding whitespace, such as line breaks around a URL inside CDATA.
        return parser.nextText().trim();
    }
}
