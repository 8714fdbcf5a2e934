/*
 * Turns bracketed text tokens such as [:D] into inline images in Android text. A static block run
 * at class load compiles each of the hundred tag constants into a literal-matching Pattern and
 * maps it to a drawable resource id in one shared map. addEmoticonSpans walks that map, finds
 * every occurrence of each pattern in a Spannable and attaches an ImageSpan over the matched
 * characters, leaving the characters themselves unchanged. toEmoticonSpannable wraps plain text
 * before doing the same, and containsEmoticon only tests whether any pattern matches. The map is
 * only read after the static block, and its iteration order is not fixed.
 */
package cn.soltetro.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.chinamobile.cloudapp.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonParser {
	/**
	 * Each tag is the exact text a message must contain, brackets included; characters such as (,
	 * ), *, $, | and + in them are regex syntax, which is why registerEmoticon quotes them.
	 */
	public static final String emoticonTag1 = "[):]";
	public static final String emoticonTag2 = "[:D]";
	public static final String emoticonTag3 = "[;)]";
	public static final String emoticonTag4 = "[:-o]";
	public static final String emoticonTag5 = "[:p]";
	public static final String emoticonTag6 = "[(H)]";
	public static final String emoticonTag7 = "[:@]";
	public static final String emoticonTag8 = "[:s]";
	public static final String emoticonTag9 = "[:$]";
	public static final String emoticonTag10 = "[:(]";
	public static final String emoticonTag11 = "[:'(]";
	public static final String emoticonTag12 = "[:|]";
	public static final String emoticonTag13 = "[(a)]";
	public static final String emoticonTag14 = "[8o|]";
	public static final String emoticonTag15 = "[8-|]";
	public static final String emoticonTag16 = "[+o(]";
	public static final String emoticonTag17 = "[<o)]";
	public static final String emoticonTag18 = "[|-)]";
	public static final String emoticonTag19 = "[*-)]";
	public static final String emoticonTag20 = "[:-#]";
	public static final String emoticonTag21 = "[:-*]";
	public static final String emoticonTag22 = "[^o)]";
	public static final String emoticonTag23 = "[8-)]";
	public static final String emoticonTag24 = "[(|)]";
	public static final String emoticonTag25 = "[(u)]";
	public static final String emoticonTag26 = "[(S)]";
	public static final String emoticonTag27 = "[(*)]";
	public static final String emoticonTag28 = "[(#)]";
	public static final String emoticonTag29 = "[(R)]";
	public static final String emoticonTag30 = "[({)]";
	public static final String emoticonTag31 = "[(})]";
	public static final String emoticonTag32 = "[(k)]";
	public static final String emoticonTag33 = "[(F)]";
	public static final String emoticonTag34 = "[(W)]";
	public static final String emoticonTag35 = "[(D)]";
	public static final String emoticonTag36 = "[(A)]";
	public static final String emoticonTag37 = "[(B)]";
	public static final String emoticonTag38 = "[(C)]";
	public static final String emoticonTag39 = "[(E)]";
	public static final String emoticonTag40 = "[(G)]";
	public static final String emoticonTag41 = "[(J)]";
	public static final String emoticonTag42 = "[(M)]";
	public static final String emoticonTag43 = "[(N)]";
	public static final String emoticonTag44 = "[(O)]";
	public static final String emoticonTag45 = "[(P)]";
	public static final String emoticonTag46 = "[(Q)]";
	public static final String emoticonTag47 = "[(V)]";
	public static final String emoticonTag48 = "[(W0)]";
	public static final String emoticonTag49 = "[(T)]";
	public static final String emoticonTag50 = "[(U)]";
	public static final String emoticonTag51 = "[(X)]";
	public static final String emoticonTag52 = "[(Y)]";
	public static final String emoticonTag53 = "[(Z)]";
	public static final String emoticonTag54 = "[(A1)]";
	public static final String emoticonTag55 = "[(A2)]";
	public static final String emoticonTag56 = "[(A3)]";
	public static final String emoticonTag57 = "[(A4)]";
	public static final String emoticonTag58 = "[(A5)]";
	public static final String emoticonTag59 = "[(A6)]";
	public static final String emoticonTag60 = "[(A7)]";
	public static final String emoticonTag61 = "[(A8)]";
	public static final String emoticonTag62 = "[(A9)]";
	public static final String emoticonTag63 = "[(B0)]";
	public static final String emoticonTag64 = "[(B1)]";
	public static final String emoticonTag65 = "[(B2)]";
	public static final String emoticonTag66 = "[(B3)]";
	public static final String emoticonTag67 = "[(B4)]";
	public static final String emoticonTag68 = "[(B5)]";
	public static final String emoticonTag69 = "[(B6)]";
	public static final String emoticonTag70 = "[(B7)]";
	public static final String emoticonTag71 = "[(B8)]";
	public static final String emoticonTag72 = "[(B9)]";
	public static final String emoticonTag73 = "[(B00)]";
	public static final String emoticonTag74 = "[(C1)]";
	public static final String emoticonTag75 = "[(C2)]";
	public static final String emoticonTag76 = "[(C3)]";
	public static final String emoticonTag77 = "[(C4)]";
	public static final String emoticonTag78 = "[(C5)]";
	public static final String emoticonTag79 = "[(C6)]";
	public static final String emoticonTag80 = "[(C7)]";
	public static final String emoticonTag81 = "[(C8)]";
	public static final String emoticonTag82 = "[(C9)]";
	public static final String emoticonTag83 = "[(D0)]";
	public static final String emoticonTag84 = "[(D1)]";
	public static final String emoticonTag85 = "[(D2)]";
	public static final String emoticonTag86 = "[(D3)]";
	public static final String emoticonTag87 = "[(D4)]";
	public static final String emoticonTag88 = "[(D5)]";
	public static final String emoticonTag89 = "[(D6)]";
	public static final String emoticonTag90 = "[(D7)]";
	public static final String emoticonTag91 = "[(D8)]";
	public static final String emoticonTag92 = "[(D9)]";
	public static final String emoticonTag93 = "[(D00)]";
	public static final String emoticonTag94 = "[(E1)]";
	public static final String emoticonTag95 = "[(E2)]";
	public static final String emoticonTag96 = "[(E3)]";
	public static final String emoticonTag97 = "[(E4)]";
	public static final String emoticonTag98 = "[(E5)]";
	public static final String emoticonTag99 = "[(E6)]";
	/**
	 * A new tag needs a constant here, a matching drawable and a registerEmoticon call in the
	 * static block; the constant alone is never matched.
	 */
	public static final String emoticonTag100 = "[(E7)]";
	
	/**
	 * Shared factory used by toEmoticonSpannable to wrap a CharSequence into a Spannable that can
	 * take spans.
	 */
	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
	/**
	 * Pattern does not override equals or hashCode, so keys compare by identity and registering
	 * the same tag twice adds a second entry instead of replacing the first. HashMap iteration
	 * order is unspecified, so patterns are tried in no set order.
	 */
	private static final Map<Pattern, Integer> emoticonPatterns = new HashMap<Pattern, Integer>();
	
	/**
	 * Pattern.quote makes the whole tag match literally; unquoted, "[:D]" would be a character
	 * class matching a single ':' or 'D'.
	 */
	private static void registerEmoticon(Map<Pattern,Integer> paternMap,final String regular,final int rID){
		paternMap.put(Pattern.compile( Pattern.quote( regular ) ), rID) ;
	}
	
	static {
		// Pairs tag N with drawable ee_N for N from 1 to 100, filled once when the class loads and
		// before any public method can use the map.
		registerEmoticon( emoticonPatterns, emoticonTag1,R.drawable.ee_1);
		registerEmoticon( emoticonPatterns, emoticonTag2,R.drawable.ee_2);
		registerEmoticon( emoticonPatterns, emoticonTag3,R.drawable.ee_3);
		registerEmoticon( emoticonPatterns, emoticonTag4,R.drawable.ee_4);
		registerEmoticon( emoticonPatterns, emoticonTag5,R.drawable.ee_5);
		registerEmoticon( emoticonPatterns, emoticonTag6,R.drawable.ee_6);
		registerEmoticon( emoticonPatterns, emoticonTag7,R.drawable.ee_7);
		registerEmoticon( emoticonPatterns, emoticonTag8,R.drawable.ee_8);
		registerEmoticon( emoticonPatterns, emoticonTag9,R.drawable.ee_9);
		registerEmoticon( emoticonPatterns, emoticonTag10,R.drawable.ee_10);
		registerEmoticon( emoticonPatterns, emoticonTag11,R.drawable.ee_11);
		registerEmoticon( emoticonPatterns, emoticonTag12,R.drawable.ee_12);
		registerEmoticon( emoticonPatterns, emoticonTag13,R.drawable.ee_13);
		registerEmoticon( emoticonPatterns, emoticonTag14,R.drawable.ee_14);
		registerEmoticon( emoticonPatterns, emoticonTag15,R.drawable.ee_15);
		registerEmoticon( emoticonPatterns, emoticonTag16,R.drawable.ee_16);
		registerEmoticon( emoticonPatterns, emoticonTag17,R.drawable.ee_17);
		registerEmoticon( emoticonPatterns, emoticonTag18,R.drawable.ee_18);
		registerEmoticon( emoticonPatterns, emoticonTag19,R.drawable.ee_19);
		registerEmoticon( emoticonPatterns, emoticonTag20,R.drawable.ee_20);
		registerEmoticon( emoticonPatterns, emoticonTag21,R.drawable.ee_21);
		registerEmoticon( emoticonPatterns, emoticonTag22,R.drawable.ee_22);
		registerEmoticon( emoticonPatterns, emoticonTag23,R.drawable.ee_23);
		registerEmoticon( emoticonPatterns, emoticonTag24,R.drawable.ee_24);
		registerEmoticon( emoticonPatterns, emoticonTag25,R.drawable.ee_25);
		registerEmoticon( emoticonPatterns, emoticonTag26,R.drawable.ee_26);
		registerEmoticon( emoticonPatterns, emoticonTag27,R.drawable.ee_27);
		registerEmoticon( emoticonPatterns, emoticonTag28,R.drawable.ee_28);
		registerEmoticon( emoticonPatterns, emoticonTag29,R.drawable.ee_29);
		registerEmoticon( emoticonPatterns, emoticonTag30,R.drawable.ee_30);
		registerEmoticon( emoticonPatterns, emoticonTag31,R.drawable.ee_31);
		registerEmoticon( emoticonPatterns, emoticonTag32,R.drawable.ee_32);
		registerEmoticon( emoticonPatterns, emoticonTag33,R.drawable.ee_33);
		registerEmoticon( emoticonPatterns, emoticonTag34,R.drawable.ee_34);
		registerEmoticon( emoticonPatterns, emoticonTag35,R.drawable.ee_35);
		registerEmoticon( emoticonPatterns, emoticonTag36,R.drawable.ee_36);
		registerEmoticon( emoticonPatterns, emoticonTag37,R.drawable.ee_37);
		registerEmoticon( emoticonPatterns, emoticonTag38,R.drawable.ee_38);
		registerEmoticon( emoticonPatterns, emoticonTag39,R.drawable.ee_39);
		registerEmoticon( emoticonPatterns, emoticonTag40,R.drawable.ee_40);
		registerEmoticon( emoticonPatterns, emoticonTag41,R.drawable.ee_41);
		registerEmoticon( emoticonPatterns, emoticonTag42,R.drawable.ee_42);
		registerEmoticon( emoticonPatterns, emoticonTag43,R.drawable.ee_43);
		registerEmoticon( emoticonPatterns, emoticonTag44,R.drawable.ee_44);
		registerEmoticon( emoticonPatterns, emoticonTag45,R.drawable.ee_45);
		registerEmoticon( emoticonPatterns, emoticonTag46,R.drawable.ee_46);
		registerEmoticon( emoticonPatterns, emoticonTag47,R.drawable.ee_47);
		registerEmoticon( emoticonPatterns, emoticonTag48,R.drawable.ee_48);
		registerEmoticon( emoticonPatterns, emoticonTag49,R.drawable.ee_49);
		registerEmoticon( emoticonPatterns, emoticonTag50,R.drawable.ee_50);
		registerEmoticon( emoticonPatterns, emoticonTag51,R.drawable.ee_51);
		registerEmoticon( emoticonPatterns, emoticonTag52,R.drawable.ee_52);
		registerEmoticon( emoticonPatterns, emoticonTag53,R.drawable.ee_53);
		registerEmoticon( emoticonPatterns, emoticonTag54,R.drawable.ee_54);
		registerEmoticon( emoticonPatterns, emoticonTag55,R.drawable.ee_55);
		registerEmoticon( emoticonPatterns, emoticonTag56,R.drawable.ee_56);
		registerEmoticon( emoticonPatterns, emoticonTag57,R.drawable.ee_57);
		registerEmoticon( emoticonPatterns, emoticonTag58,R.drawable.ee_58);
		registerEmoticon( emoticonPatterns, emoticonTag59,R.drawable.ee_59);
		registerEmoticon( emoticonPatterns, emoticonTag60,R.drawable.ee_60);
		registerEmoticon( emoticonPatterns, emoticonTag61,R.drawable.ee_61);
		registerEmoticon( emoticonPatterns, emoticonTag62,R.drawable.ee_62);
		registerEmoticon( emoticonPatterns, emoticonTag63,R.drawable.ee_63);
		registerEmoticon( emoticonPatterns, emoticonTag64,R.drawable.ee_64);
		registerEmoticon( emoticonPatterns, emoticonTag65,R.drawable.ee_65);
		registerEmoticon( emoticonPatterns, emoticonTag66,R.drawable.ee_66);
		registerEmoticon( emoticonPatterns, emoticonTag67,R.drawable.ee_67);
		registerEmoticon( emoticonPatterns, emoticonTag68,R.drawable.ee_68);
		registerEmoticon( emoticonPatterns, emoticonTag69,R.drawable.ee_69);
		registerEmoticon( emoticonPatterns, emoticonTag70,R.drawable.ee_70);
		registerEmoticon( emoticonPatterns, emoticonTag71,R.drawable.ee_71);
		registerEmoticon( emoticonPatterns, emoticonTag72,R.drawable.ee_72);
		registerEmoticon( emoticonPatterns, emoticonTag73,R.drawable.ee_73);
		registerEmoticon( emoticonPatterns, emoticonTag74,R.drawable.ee_74);
		registerEmoticon( emoticonPatterns, emoticonTag75,R.drawable.ee_75);
		registerEmoticon( emoticonPatterns, emoticonTag76,R.drawable.ee_76);
		registerEmoticon( emoticonPatterns, emoticonTag77,R.drawable.ee_77);
		registerEmoticon( emoticonPatterns, emoticonTag78,R.drawable.ee_78);
		registerEmoticon( emoticonPatterns, emoticonTag79,R.drawable.ee_79);
		registerEmoticon( emoticonPatterns, emoticonTag80,R.drawable.ee_80);
		registerEmoticon( emoticonPatterns, emoticonTag81,R.drawable.ee_81);
		registerEmoticon( emoticonPatterns, emoticonTag82,R.drawable.ee_82);
		registerEmoticon( emoticonPatterns, emoticonTag83,R.drawable.ee_83);
		registerEmoticon( emoticonPatterns, emoticonTag84,R.drawable.ee_84);
		registerEmoticon( emoticonPatterns, emoticonTag85,R.drawable.ee_85);
		registerEmoticon( emoticonPatterns, emoticonTag86,R.drawable.ee_86);
		registerEmoticon( emoticonPatterns, emoticonTag87,R.drawable.ee_87);
		registerEmoticon( emoticonPatterns, emoticonTag88,R.drawable.ee_88);
		registerEmoticon( emoticonPatterns, emoticonTag89,R.drawable.ee_89);
		registerEmoticon( emoticonPatterns, emoticonTag90,R.drawable.ee_90);
		registerEmoticon( emoticonPatterns, emoticonTag91,R.drawable.ee_91);
		registerEmoticon( emoticonPatterns, emoticonTag92,R.drawable.ee_92);
		registerEmoticon( emoticonPatterns, emoticonTag93,R.drawable.ee_93);
		registerEmoticon( emoticonPatterns, emoticonTag94,R.drawable.ee_94);
		registerEmoticon( emoticonPatterns, emoticonTag95,R.drawable.ee_95);
		registerEmoticon( emoticonPatterns, emoticonTag96,R.drawable.ee_96);
		registerEmoticon( emoticonPatterns, emoticonTag97,R.drawable.ee_97);
		registerEmoticon( emoticonPatterns, emoticonTag98,R.drawable.ee_98);
		registerEmoticon( emoticonPatterns, emoticonTag99,R.drawable.ee_99);
		// After this line the map holds 100 entries, one per tag constant.
		registerEmoticon( emoticonPatterns, emoticonTag100,R.drawable.ee_100);
	}
	
	/**
	 * Adds ImageSpans to a Spannable to replace textual emoticons such as [):] with
	 * a graphical version.
	 * 
	 * @param context
	 *            A Context necessary to retrieve the graphical smileys.
	 * @param spannable
	 *            A Spannable object containing the text to add graphical
	 *            smileys to.
	 * @return True if at least one emoticon span was set, false otherwise.
	 */
	static public boolean addEmoticonSpans(Context context , Spannable spannable) {
		// Becomes true once any span is set, including when a call only replaces spans set by an
		// earlier call.
		boolean hasChanges = false;
		// Each pattern scans the whole text on its own, so the work grows with the number of
		// patterns times the text length.
		for (Entry<Pattern, Integer> entry : emoticonPatterns.entrySet()) {
			// Matching reads only the characters; spans added below leave them unchanged, so match
			// positions stay valid.
			Matcher matcher = entry.getKey().matcher(spannable);
			// find resumes after the previous match, so each non-overlapping occurrence gets its
			// own span; in "[:D][:D]" the matches are 0..4 and 4..8.
			while (matcher.find()) {
				boolean set = true;
				// Looks at the ImageSpans the Spannable reports for the matched range, to decide
				// whether to replace them or leave this match alone.
				for (ImageSpan span : spannable.getSpans(matcher.start(),
						matcher.end(), ImageSpan.class))
				{
					// A span lying wholly inside the match is removed so the new image takes its
					// place; for example, calling this twice on the same text finds its own
					// earlier span at exactly the match bounds and replaces it.
					if (spannable.getSpanStart(span) >= matcher.start()
							&& spannable.getSpanEnd(span) <= matcher.end()) {
					    spannable.removeSpan(span);
					}
					else {
						// A span reaching outside the match covers more than this tag, so this
						// match gets no image and the loop stops checking.
						set = false;
						break;
					}
				}
				// Reached with set still true only when every ImageSpan found was inside the
				// match, or none was found.
				if (set) {
					hasChanges = true;
					// The span covers exactly the tag's characters, e.g. 3..7 for "hi [:D]";
					// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
					// image span.
					spannable.setSpan(new ImageSpan(context ,entry.getValue() ),
							matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		// False for text without any tag, and also when every match was blocked by a wider
		// existing span.
		return hasChanges;
	}
	
	/**
	 * Get a span text with emoticon from a normal String.
	 * 
	 * @param context
	 *            A Context necessary to retrieve the graphical smileys.
	 * @param text
	 *            A CharSequence of the text to parser.
	 * @return the parsed Spannable.
	 */
	static public Spannable toEmoticonSpannable(Context context ,CharSequence text) {
		// Wraps the text in a new Spannable from the shared factory so spans can be attached to
		// it.
		Spannable spannable = spannableFactory.newSpannable(text);
		// The boolean result is not needed here; text with no tags comes back as a Spannable with
		// no emoticon spans.
		addEmoticonSpans(context ,spannable);
		return spannable;
	}
	
	/**
	 * Check a text if it has a emoticon pattern.
	 * 
	 * @param text the text to check.
	 * @return true if it has the emoticon pattern
	 */
	static public boolean containsEmoticon(String text){
		// Stops at the first pattern that finds a match; matching is literal and case-sensitive,
		// so "ok [:p]" gives true while "[:P]" gives false, as no tag is written that way.
		for (Entry<Pattern, Integer> entry : emoticonPatterns.entrySet()) {
			Matcher matcher = entry.getKey().matcher(text);
			if (matcher.find()) {
				return true;
			}
		}
		// Reached only when no registered pattern occurs in the text, which includes the empty
		// string.
		return false;
	}
	
}
