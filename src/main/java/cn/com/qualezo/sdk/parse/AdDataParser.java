/*
 * Turns a raw ad response into an AdResult. Text starting with "<VAST" is read by VastXmlParser,
 * and each ad's linear media files are mapped onto AdData contents; any other text goes to
 * AdResponseParser as a JSON ad pod. For VAST, each Material becomes one video AdData only when
 * its InLine bundle has a Creatives list. Image and video media files become AdContent entries
 * carrying the creative's click-through URL, its duration in seconds and a tracking map keyed by
 * EventType values. parseAd forwards to AdResponseParser for the download-info JSON.
 */
package cn.com.qualezo.sdk.parse;

import cn.com.qualezo.sdk.ad.model.AdDownloadInfo;
import cn.com.qualezo.sdk.ad.model.AdContent;
import cn.com.qualezo.sdk.ad.model.AdData;
import cn.com.qualezo.sdk.ad.model.AdResult;
import cn.com.qualezo.sdk.ad.model.AdType;
import cn.com.qualezo.sdk.ad.constant.AdAction;
import cn.com.qualezo.sdk.ad.constant.EventType;
import cn.com.qualezo.sdk.ad.util.StringUtil;
import cn.com.qualezo.sdk.ad.model.Candidate;
import cn.com.qualezo.sdk.ad.model.Material;
import cn.com.qualezo.sdk.ad.model.RichTyped;
import cn.com.qualezo.sdk.ad.model.TrackingEvent;
import cn.com.qualezo.sdk.ad.model.Typed;
import cn.com.qualezo.sdk.ad.model.VastNodeType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;

public final class AdDataParser {
    /**
     * Returns null for empty, unparsable or incomplete JSON, as decided by
     * AdResponseParser.parseAd.
     */
    public static AdDownloadInfo parseAd(final String result) {
        return AdResponseParser.parseAd(result);
    }
    
    public static AdResult parseVast(final String result) {
        AdResult data = new AdResult();
        // The prefix test is case-sensitive and needs the text to start exactly with the tag, so
        // leading whitespace sends the input down the JSON path.
        if (result.startsWith("<VAST")) {
            List<Material> ads = VastXmlParser.parseVastAds(result);
            for (Material ad : ads) {
                AdData adData = null;
                // Ads without an InLine element or without Creatives have no bundle or no type
                // list, and are left out of the result.
                if (ad.getBundle() != null && ad.getBundle().getTypes() != null) {
                    adData = new AdData();
                    adData.setVast();
                    adData.setType(AdType.Video.getValue());
                    for (Typed t : ad.getBundle().getTypes()) {
                        // Only Linear creatives are read here; companion creatives are PlainTyped
                        // and skipped.
                        if (t.getType() == VastNodeType.LINEAR) {
                            RichTyped linear = (RichTyped) t;
                            List<Candidate> candidates = linear.getCandidates();
                            for (Candidate candidate : candidates) {
                                // A media file with no URL text is skipped before the contents
                                // list is created.
                                if (StringUtil.isEmpty(candidate.getName())) {
                                    continue;
                                }
                                // The list is created on the first candidate with a URL, so an ad
                                // whose files all have unsupported types still ends up with an
                                // empty contents list.
                                List<AdContent> contents = adData.getContents();
                                if (contents == null) {
                                	contents = new ArrayList<AdContent>();
                                	adData.setContents(contents);
                                }
                                AdContent content = new AdContent();
                                if (StringUtil.isEmpty(candidate.getName())) {
                                	content = null;
                                } else {
                                    // host holds the MediaFile type attribute, a MIME type, so
                                    // "image/jpeg" maps to "img" and "video/mp4" to "video";
                                    // anything else, such as "application/javascript", is dropped.
                                    if (candidate.getHost().startsWith("image")) {
                                    	content.setType("img");
                                    } else {
                                        if (!candidate.getHost().startsWith("video")) {
                                        	content = null;
                                        } else {
                                        	content.setType("video");
                                        }
                                    }
                                    if (content != null) {
                                    	content.setClickUrl(AdAction.LandingPage.getValue());
                                    	content.setUrl(candidate.getName());
                                        // This replaces the LandingPage value set just above with
                                        // the ClickThrough text read into the creative's details.
                                        content.setClickUrl(linear.getDetails().getName());
                                        // shows and clicks carry the MediaFile width and height
                                        // attributes, as set by VastXmlParser.
                                        content.setWidth(candidate.getShows());
                                        content.setHeight(candidate.getClicks());
                                        final String label = linear.getLabel();
                                        if (!StringUtil.isEmpty(label)) {
                                            // duration in the form HH:MM:SS(.mmm), converted to seconds
                                            final String[] list = label.split(":");
                                            // Example: "00:01:30.500" splits into 00, 01 and
                                            // 30.500, and the fraction is cut to "30", giving
                                            // 0*3600 + 1*60 + 30 = 90 seconds. Fewer than three
                                            // parts leaves the duration unset, and a non-numeric
                                            // part throws NumberFormatException out of parseVast.
                                            if (list.length >= 3) {
                                                final int hour = Integer.parseInt(list[0]);
                                                final int min = Integer.parseInt(list[1]);
                                                final int seconds = Integer.parseInt(list[2].substring(0, (list[2].lastIndexOf(".") == -1) ? list[2].length() : list[2].lastIndexOf(".")));
                                                content.setDuration(hour * 60 * 60 + min * 60 + seconds);
                                            }
                                        }
                                        // optionMap is the EnumMap of tracking URLs filled while
                                        // VastXmlParser read the TrackingEvents element.
                                        final EnumMap<TrackingEvent, List<String>> map = linear.getOptionMap();
                                        final HashMap vastUrlMap = new HashMap();
                                        content.setTrackingMap(vastUrlMap);
                                        final List<String> showUrls = new ArrayList<String>();
                                        // The show list merges the ad's Impression URLs with the
                                        // creativeView tracking URLs, impressions first.
                                        vastUrlMap.put(EventType.Show.getValue(), showUrls);
                                        if (!StringUtil.isEmpty(ad.getBundle().getNames())) {
                                            showUrls.addAll((Collection<? extends String>)ad.getBundle().getNames());
                                        }
                                        if (!StringUtil.isEmpty((Collection)map.get(TrackingEvent.creativeView))) {
                                            showUrls.addAll(map.get(TrackingEvent.creativeView));
                                        }
                                        // Each remaining event gets a key only when its URL list
                                        // is non-empty, so consumers must read a missing key as no
                                        // URLs; the stored lists are the same objects held by the
                                        // parsed creative.
                                        if (!StringUtil.isEmpty(linear.getDetails().getClickUrls())) {
                                            vastUrlMap.put(EventType.Click.getValue(), linear.getDetails().getClickUrls());
                                        }
                                        if (!StringUtil.isEmpty((Collection)map.get(TrackingEvent.closeLinear))) {
                                            vastUrlMap.put(EventType.CustomClose.getValue(), map.get(TrackingEvent.closeLinear));
                                        }
                                        if (!StringUtil.isEmpty((Collection)map.get(TrackingEvent.start))) {
                                            vastUrlMap.put(EventType.VideoStart.getValue(), map.get(TrackingEvent.start));
                                        }
                                        if (!StringUtil.isEmpty((Collection)map.get(TrackingEvent.firstQuartile))) {
                                            vastUrlMap.put(EventType.VastFirstQuartile.getValue(), map.get(TrackingEvent.firstQuartile));
                                        }
                                        if (!StringUtil.isEmpty((Collection)map.get(TrackingEvent.midpoint))) {
                                            vastUrlMap.put(EventType.VastMidpoint.getValue(), map.get(TrackingEvent.midpoint));
                                        }
                                        if (!StringUtil.isEmpty((Collection)map.get(TrackingEvent.thirdQuartile))) {
                                            vastUrlMap.put(EventType.VastThirdQuartile.getValue(), map.get(TrackingEvent.thirdQuartile));
                                        }
                                        if (!StringUtil.isEmpty((Collection)map.get(TrackingEvent.complete))) {
                                            vastUrlMap.put(EventType.VastComplete.getValue(), map.get(TrackingEvent.complete));
                                        }
                                    }
                                }
                                if (content != null) {
                                    contents.add(content);
                                }
                            }
                        }
                    }
                }
                // The result's ads list is created lazily, so it stays null when the VAST holds no
                // usable ad.
                if (adData != null) {
                    if (data.getAds() == null) {
                        data.setAds(new ArrayList<AdData>());
                    }
                    data.getAds().add(adData);
                }
            }
        } else {
            // Non-VAST input is read as JSON; empty text yields null here.
            data = AdResponseParser.parseAdPod(result);
        }
        return data;
    }
}
