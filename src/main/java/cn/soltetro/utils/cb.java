package cn.soltetro.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * The chat emoticons by the names of their picture cells (ee_1 ... ee_100, looked up by the chat
 * screen through reflection), each the text tag EmoticonParser turns into the picture.
 */
public class cb {

	public static String ee_1 = EmoticonParser.emoticonTag1;
	public static String ee_2 = EmoticonParser.emoticonTag2;
	public static String ee_3 = EmoticonParser.emoticonTag3;
	public static String ee_4 = EmoticonParser.emoticonTag4;
	public static String ee_5 = EmoticonParser.emoticonTag5;
	public static String ee_6 = EmoticonParser.emoticonTag6;
	public static String ee_7 = EmoticonParser.emoticonTag7;
	public static String ee_8 = EmoticonParser.emoticonTag8;
	public static String ee_9 = EmoticonParser.emoticonTag9;
	public static String ee_10 = EmoticonParser.emoticonTag10;
	public static String ee_11 = EmoticonParser.emoticonTag11;
	public static String ee_12 = EmoticonParser.emoticonTag12;
	public static String ee_13 = EmoticonParser.emoticonTag13;
	public static String ee_14 = EmoticonParser.emoticonTag14;
	public static String ee_15 = EmoticonParser.emoticonTag15;
	public static String ee_16 = EmoticonParser.emoticonTag16;
	public static String ee_17 = EmoticonParser.emoticonTag17;
	public static String ee_18 = EmoticonParser.emoticonTag18;
	public static String ee_19 = EmoticonParser.emoticonTag19;
	public static String ee_20 = EmoticonParser.emoticonTag20;
	public static String ee_21 = EmoticonParser.emoticonTag21;
	public static String ee_22 = EmoticonParser.emoticonTag22;
	public static String ee_23 = EmoticonParser.emoticonTag23;
	public static String ee_24 = EmoticonParser.emoticonTag24;
	public static String ee_25 = EmoticonParser.emoticonTag25;
	public static String ee_26 = EmoticonParser.emoticonTag26;
	public static String ee_27 = EmoticonParser.emoticonTag27;
	public static String ee_28 = EmoticonParser.emoticonTag28;
	public static String ee_29 = EmoticonParser.emoticonTag29;
	public static String ee_30 = EmoticonParser.emoticonTag30;
	public static String ee_31 = EmoticonParser.emoticonTag31;
	public static String ee_32 = EmoticonParser.emoticonTag32;
	public static String ee_33 = EmoticonParser.emoticonTag33;
	public static String ee_34 = EmoticonParser.emoticonTag34;
	public static String ee_35 = EmoticonParser.emoticonTag35;
	public static String ee_36 = EmoticonParser.emoticonTag36;
	public static String ee_37 = EmoticonParser.emoticonTag37;
	public static String ee_38 = EmoticonParser.emoticonTag38;
	public static String ee_39 = EmoticonParser.emoticonTag39;
	public static String ee_40 = EmoticonParser.emoticonTag40;
	public static String ee_41 = EmoticonParser.emoticonTag41;
	public static String ee_42 = EmoticonParser.emoticonTag42;
	public static String ee_43 = EmoticonParser.emoticonTag43;
	public static String ee_44 = EmoticonParser.emoticonTag44;
	public static String ee_45 = EmoticonParser.emoticonTag45;
	public static String ee_46 = EmoticonParser.emoticonTag46;
	public static String ee_47 = EmoticonParser.emoticonTag47;
	public static String ee_48 = EmoticonParser.emoticonTag48;
	public static String ee_49 = EmoticonParser.emoticonTag49;
	public static String ee_50 = EmoticonParser.emoticonTag50;
	public static String ee_51 = EmoticonParser.emoticonTag51;
	public static String ee_52 = EmoticonParser.emoticonTag52;
	public static String ee_53 = EmoticonParser.emoticonTag53;
	public static String ee_54 = EmoticonParser.emoticonTag54;
	public static String ee_55 = EmoticonParser.emoticonTag55;
	public static String ee_56 = EmoticonParser.emoticonTag56;
	public static String ee_57 = EmoticonParser.emoticonTag57;
	public static String ee_58 = EmoticonParser.emoticonTag58;
	public static String ee_59 = EmoticonParser.emoticonTag59;
	public static String ee_60 = EmoticonParser.emoticonTag60;
	public static String ee_61 = EmoticonParser.emoticonTag61;
	public static String ee_62 = EmoticonParser.emoticonTag62;
	public static String ee_63 = EmoticonParser.emoticonTag63;
	public static String ee_64 = EmoticonParser.emoticonTag64;
	public static String ee_65 = EmoticonParser.emoticonTag65;
	public static String ee_66 = EmoticonParser.emoticonTag66;
	public static String ee_67 = EmoticonParser.emoticonTag67;
	public static String ee_68 = EmoticonParser.emoticonTag68;
	public static String ee_69 = EmoticonParser.emoticonTag69;
	public static String ee_70 = EmoticonParser.emoticonTag70;
	public static String ee_71 = EmoticonParser.emoticonTag71;
	public static String ee_72 = EmoticonParser.emoticonTag72;
	public static String ee_73 = EmoticonParser.emoticonTag73;
	public static String ee_74 = EmoticonParser.emoticonTag74;
	public static String ee_75 = EmoticonParser.emoticonTag75;
	public static String ee_76 = EmoticonParser.emoticonTag76;
	public static String ee_77 = EmoticonParser.emoticonTag77;
	public static String ee_78 = EmoticonParser.emoticonTag78;
	public static String ee_79 = EmoticonParser.emoticonTag79;
	public static String ee_80 = EmoticonParser.emoticonTag80;
	public static String ee_81 = EmoticonParser.emoticonTag81;
	public static String ee_82 = EmoticonParser.emoticonTag82;
	public static String ee_83 = EmoticonParser.emoticonTag83;
	public static String ee_84 = EmoticonParser.emoticonTag84;
	public static String ee_85 = EmoticonParser.emoticonTag85;
	public static String ee_86 = EmoticonParser.emoticonTag86;
	public static String ee_87 = EmoticonParser.emoticonTag87;
	public static String ee_88 = EmoticonParser.emoticonTag88;
	public static String ee_89 = EmoticonParser.emoticonTag89;
	public static String ee_90 = EmoticonParser.emoticonTag90;
	public static String ee_91 = EmoticonParser.emoticonTag91;
	public static String ee_92 = EmoticonParser.emoticonTag92;
	public static String ee_93 = EmoticonParser.emoticonTag93;
	public static String ee_94 = EmoticonParser.emoticonTag94;
	public static String ee_95 = EmoticonParser.emoticonTag95;
	public static String ee_96 = EmoticonParser.emoticonTag96;
	public static String ee_97 = EmoticonParser.emoticonTag97;
	public static String ee_98 = EmoticonParser.emoticonTag98;
	public static String ee_99 = EmoticonParser.emoticonTag99;
	public static String ee_100 = EmoticonParser.emoticonTag100;

	public static Spannable toEmoticonSpannable(Context context, CharSequence text) {
		return EmoticonParser.toEmoticonSpannable(context, text);
	}

	public static boolean containsEmoticon(String text) {
		return EmoticonParser.containsEmoticon(text);
	}
}
