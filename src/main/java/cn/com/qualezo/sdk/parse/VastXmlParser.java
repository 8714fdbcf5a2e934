/*
 * Reads a VAST XML document in one pass of an XmlPullParser, building a list of Material objects,
 * one per Ad element. parseVastAds tracks the current ad and the current creative: InLine creates
 * the bundle, Creatives its type list, Linear a RichTyped and CompanionAds a PlainTyped. Child
 * elements of a linear creative go to parseLinearCreative, which fills durations, tracking events,
 * click URLs and media-file candidates. Each step depends on document order, since a child only
 * attaches to a container created by an earlier parent element.
 */
package cn.com.qualezo.sdk.parse;

import cn.com.qualezo.sdk.ad.util.StringUtil;
import cn.com.qualezo.sdk.ad.model.Candidate;
import cn.com.qualezo.sdk.ad.model.Material;
import cn.com.qualezo.sdk.ad.model.MaterialBundle;
import cn.com.qualezo.sdk.ad.model.PlainTyped;
import cn.com.qualezo.sdk.ad.model.RichTyped;
import cn.com.qualezo.sdk.ad.model.TrackingEvent;
import cn.com.qualezo.sdk.ad.model.Tracking;
import cn.com.qualezo.sdk.ad.model.Typed;
import cn.com.qualezo.sdk.ad.model.VastNodeType;
import cn.com.qualezo.sdk.util.Logger;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class VastXmlParser {
    /**
     * nextText advances the parser to the element's end tag, so the main loop's next() then moves
     * past that element; on an error this returns "".
     */
    private static String readText(final XmlPullParser parser) {
        try {
            final String text = parser.nextText();
            if (text != null) {
                return text;
            }
        }
        catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        catch (IOException e2) {
            Logger.error("vast getNextText is error" + e2.getMessage());
        }
        return "";
    }
    
    /**
     * A null namespace matches the attribute by local name alone; an absent attribute becomes "".
     */
    private static String getAttributeValue(final XmlPullParser xmlPullParser, final String attr) {
        String value = xmlPullParser.getAttributeValue((String)null, attr);
        if (value == null) {
            value = "";
        }
        return value;
    }
    
    /**
     * The raw attribute, which is null when absent, is passed straight to StringUtil.toInt.
     */
    private static int getIntAttribute(final XmlPullParser parser, final String uri) {
        return StringUtil.toInt(parser.getAttributeValue((String)null, uri));
    }
    
    /**
     * Returns the ads read before any exception, or null if the parser could not be created. An
     * element such as InLine that comes before any Ad throws through the null material and ends
     * parsing, returning the list so far.
     */
    public static List<Material> parseVastAds(final String xml) {
        List<Material> list = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            Material material = null;
            Typed t = null;
            // The event codes are XmlPullParser constants: 0 is START_DOCUMENT, 1 END_DOCUMENT and
            // 2 START_TAG. Text and end-tag events fall through and are skipped.
            while (eventType != 1) {
                switch (eventType) {
                    // The list is created at document start, so a document with no Ad elements
                    // gives an empty list rather than null.
                    case 0: {
                        list = new ArrayList<Material>();
                        break;
                    }
                    case 2: {
                        if (parser.getName().equals("Ad")) {
                            material = new Material();
                            // Resetting the current creative keeps a new Ad from receiving
                            // children of the previous ad's last creative.
                            t = null;
                            list.add(material);
                            material.setUrl(getAttributeValue(parser, "id"));
                            // The id attribute is stored as the material's url, and sequence as
                            // its index.
                            material.setIndex(getIntAttribute(parser, "sequence"));
                            break;
                        }
                        if (parser.getName().equals("InLine")) {
                            material.setBundle(new MaterialBundle());
                            break;
                        }
                        if (parser.getName().equals("AdSystem")) {
                            if (material.getBundle() != null) {
                                // AdSystem's version attribute becomes the bundle title and its
                                // text becomes the cover; AdTitle text becomes the link.
                                material.getBundle().setTitle(getAttributeValue(parser, "version"));
                                material.getBundle().setCover(readText(parser));
                                break;
                            }
                            break;
                        }
                        else if (parser.getName().equals("AdTitle")) {
                            if (material.getBundle() != null) {
                                material.getBundle().setLink(readText(parser));
                                break;
                            }
                            break;
                        }
                        else if (parser.getName().equals("Impression")) {
                            if (material.getBundle() != null) {
                                if (material.getBundle().getNames() == null) {
                                    material.getBundle().setNames(new ArrayList<String>());
                                }
                                final String shwUrl = readText(parser);
                                if (!StringUtil.isEmpty(shwUrl)) {
                                    material.getBundle().getNames().add(shwUrl);
                                    break;
                                }
                                break;
                            }
                            break;
                        }
                        else if (parser.getName().equals("Creatives")) {
                            // Only the first Creatives element creates the list; later ones keep
                            // adding to it.
                            if (material.getBundle() != null && material.getBundle().getTypes() == null) {
                            	material.getBundle().setTypes(new ArrayList<Typed>());
                                break;
                            }
                            break;
                        }
                        else if (parser.getName().equals("Linear")) {
                            // A Linear outside Creatives is ignored, because the type list is
                            // still null.
                            if (material.getBundle() != null && material.getBundle().getTypes() != null) {
                            	t = new RichTyped();
                            	material.getBundle().getTypes().add(t);
                                break;
                            }
                            break;
                        }
                        else {
                            // These elements belong to a linear creative and are passed on only
                            // while the current creative is linear. Once CompanionAds makes it a
                            // PlainTyped, they are ignored until the next Linear.
                            if (parser.getName().equals("Duration") || parser.getName().equals("TrackingEvents") || parser.getName().equals("Tracking") || parser.getName().equals("VideoClicks") || parser.getName().equals("ClickThrough") || parser.getName().equals("ClickTracking") || parser.getName().equals("CustomClick") || parser.getName().equals("MediaFiles") || parser.getName().equals("MediaFile")) {
                                if (t != null && t.getType() == VastNodeType.LINEAR) {
                                    parseLinearCreative(parser, (RichTyped)t);
                                    break;
                                }
                                break;
                            }
                            else {
                                if (parser.getName().equals("CompanionAds")) {
                                    if (material.getBundle() != null && material.getBundle().getTypes() != null) {
                                        t = new PlainTyped();
                                        material.getBundle().getTypes().add(t);
                                        break;
                                    }
                                    break;
                                }
                                break;
                            }
                        }
                    }
                }
                // After readText the parser already sits on an end tag, so this call fetches the
                // event after it.
                eventType = parser.next();
            }
        }
        catch (Exception e) {
            Logger.error("vast data parse error=" + e.getMessage());
        }
        return list;
    }
    
    /**
     * Handles one start tag inside a linear creative. An exception here is logged and confined to
     * this call, so the main loop keeps reading.
     */
    private static void parseLinearCreative(final XmlPullParser parser, final RichTyped linear) {
        try {
            if (parser == null || linear == null) {
                return;
            }
            if (parser.getName().equals("Duration")) {
                // The raw duration text, such as "00:00:15", is kept as the label; AdDataParser
                // converts it to seconds.
                linear.setLabel(readText(parser));
            } else if (parser.getName().equals("TrackingEvents") || parser.getName().equals("Tracking")) {
                if (parser == null || linear == null) {
                    return;
                }
                if (parser.getName().equals("TrackingEvents")) {
                    if (linear.getOptionMap() == null) {
                        // The map is created once per creative, and Tracking elements met before
                        // it are dropped by the null check below.
                        linear.setOptionMap(new EnumMap<TrackingEvent, List<String>>(TrackingEvent.class));
                    }
                    } else if (parser.getName().equals("Tracking")) {
                        final EnumMap<TrackingEvent, List<String>> map = linear.getOptionMap();
                        // valueOf needs the event attribute to match a TrackingEvent constant name
                        // exactly, including case, such as "firstQuartile". An unknown or missing
                        // name throws IllegalArgumentException, which the catch below logs,
                        // dropping that URL.
                        final TrackingEvent event = TrackingEvent.valueOf(getAttributeValue(parser, "event"));
                    if (map == null || event == null) {
                        return;
                    }
                    // Repeated Tracking elements for the same event append to one list, in
                    // document order.
                    List<String> set = map.get(event);
                    if (set == null) {
                        set = new ArrayList<String>();
                        map.put(event, set);
                    }
                    final String shwUrl = readText(parser);
                    set.add(shwUrl);
                }
            }
            else if (parser.getName().equals("VideoClicks") || parser.getName().equals("ClickThrough") || parser.getName().equals("ClickTracking") || parser.getName().equals("CustomClick")) {
                if (parser == null || linear == null) {
                    return;
                }
                if (parser.getName().equals("VideoClicks")) {
                    if (linear.getDetails() == null) {
                        // ClickThrough, ClickTracking and CustomClick are read only after
                        // VideoClicks has created this details object.
                        linear.setDetails(new Tracking());
                    }
                    } else if (parser.getName().equals("ClickThrough")) {
                        if (linear.getDetails() != null) {
                            // The ClickThrough text becomes the details name, which AdDataParser
                            // uses as the content click URL.
                            linear.getDetails().setName(readText(parser));
                        }
                    } else if (parser.getName().equals("ClickTracking")) {
                        if (linear.getDetails() != null) {
                            final Tracking tracking = linear.getDetails();
                            List<String> clickUrls = tracking.getClickUrls();
                            if (clickUrls == null) {
                                clickUrls = new ArrayList<String>();
                                tracking.setClickUrls(clickUrls);
                            }
                            final String str = readText(parser);
                            // ClickTracking URLs gather into clickUrls, while CustomClick URLs
                            // below go into the impression URL list.
                            clickUrls.add(str);
                        }
                    } else if (parser.getName().equals("CustomClick") && linear.getDetails() != null) {
                        final Tracking tracking = linear.getDetails();
                        List<String> clickUrls = tracking.getImpressionUrls();
                        if (clickUrls == null) {
                            clickUrls = new ArrayList<String>();
                            tracking.setImpressionUrls(clickUrls);
                        }
                        final String str = readText(parser);
                        clickUrls.add(str);
                    }
            }
            else {
                if (!parser.getName().equals("MediaFiles") && !parser.getName().equals("MediaFile")) {
                    return;
                }
                if (parser == null || linear == null) {
                    return;
                }
                final List<Candidate> list = linear.getCandidates();
                if (parser.getName().equals("MediaFiles")) {
                    // MediaFile elements count only after MediaFiles has created the candidates
                    // list.
                    if (list == null) {
                        linear.setCandidates(new ArrayList<Candidate>());
                    }
                    } else if (parser.getName().equals("MediaFile") && list != null) {
                        final Candidate candidate = new Candidate();
                        // Attributes land in fields with different names: delivery to path, type
                        // to host, width to shows, height to clicks, id to label, bitrate to
                        // width, apiFramework to tag, and the element's media URL text to name.
                        candidate.setPath(getAttributeValue(parser, "delivery"));
                        candidate.setHost(getAttributeValue(parser, "type"));
                        candidate.setShows(getIntAttribute(parser, "width"));
                        candidate.setClicks(getIntAttribute(parser, "height"));
                        candidate.setLabel(getAttributeValue(parser, "id"));
                        candidate.setWidth(getIntAttribute(parser, "bitrate"));
                        // Boolean.valueOf is true only for "true" in any case, so a missing
                        // attribute gives false.
                        candidate.setValid(Boolean.valueOf(getAttributeValue(parser, "maintainAspectRatio")));
                        candidate.setTag(getAttributeValue(parser, "apiFramework"));
                        candidate.setName(readText(parser));
                        list.add(candidate);
                    }
            }
        }
        catch (Exception e) {
            Logger.error("vast parseLinearCreative error" + e.getMessage());
        }
    }
}
