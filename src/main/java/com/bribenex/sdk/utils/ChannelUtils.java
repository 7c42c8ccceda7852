/*
 * Maps numeric channel ID strings to channel name strings through a fixed table. The table is a
 * static map that the private constructor fills, and getInstance runs that constructor once on
 * first use, so lookups only work after getInstance. Matches are exact string compares, several
 * IDs share one name, and there is no reverse lookup.
 */
package com.bribenex.sdk.utils;

import java.util.HashMap;
import java.util.Map;

public class ChannelUtils {
	/**
	 * Each ID key is put only once, so no entry overwrites another, and HashMap order plays no
	 * part in lookups.
	 */
	private static final Map<String,String> CHANNEL_MAP = new HashMap<String,String>();
	
	private static ChannelUtils instance;
	
	private ChannelUtils() {
		// 1000, 1122, 1136 and 1137 all map to this same name, so the table cannot be inverted to
		// one ID per name.
		CHANNEL_MAP.put("1000", "HUAQING");
		
		CHANNEL_MAP.put("1001", "QIHOO");
		CHANNEL_MAP.put("1002", "XIAOMI");
		CHANNEL_MAP.put("1003", "BAIDU");
		CHANNEL_MAP.put("1004", "SOGOU");
		CHANNEL_MAP.put("1005", "WANDOUJIA");
		CHANNEL_MAP.put("1006", "UC");
		CHANNEL_MAP.put("1007", "HUAWEI");
		CHANNEL_MAP.put("1008", "LENOVO");
		CHANNEL_MAP.put("1009", "OPPO");
		
		CHANNEL_MAP.put("1010", "GIONEE");
		CHANNEL_MAP.put("1011", "COOLPAD");
		CHANNEL_MAP.put("1012", "VIVO");
		CHANNEL_MAP.put("1013", "MEIZU");
		CHANNEL_MAP.put("1014", "HTC");
		CHANNEL_MAP.put("1015", "YOUKU");
		CHANNEL_MAP.put("1016", "PPS");
		CHANNEL_MAP.put("1017", "ANZHI");
		CHANNEL_MAP.put("1018", "PIPAW");
		
		CHANNEL_MAP.put("1019", "APPCHINA");
		CHANNEL_MAP.put("1020", "DANG");
		CHANNEL_MAP.put("1021", "MUZHIWAN");
		
		// The IDs are not contiguous: 2000 and 2010 lie outside the 10xx and 11xx run, and gaps
		// such as 1044 to 1047, 1052 to 1059 and 1075 have no entry.
		CHANNEL_MAP.put("2000", "KUAIFA");
		
		CHANNEL_MAP.put("1022", "ITOOLS");
		CHANNEL_MAP.put("1023", "Nduo");
		CHANNEL_MAP.put("1024", "4399");
		CHANNEL_MAP.put("1025", "YOUMI");
		CHANNEL_MAP.put("1026", "MUMAYI");
		CHANNEL_MAP.put("1027", "JIFENG");
		CHANNEL_MAP.put("1028", "YONGLONG");
		CHANNEL_MAP.put("1029", "YOUYOU");
		CHANNEL_MAP.put("1030", "SINA");
		CHANNEL_MAP.put("1031", "KUGOU");
		CHANNEL_MAP.put("1032", "XUNLEI");
		CHANNEL_MAP.put("1033", "PPTV");
		CHANNEL_MAP.put("1034", "KUWO");
		CHANNEL_MAP.put("1035", "BAOFENG");
		CHANNEL_MAP.put("1036", "LETV");
		
		CHANNEL_MAP.put("1037", "UUCUN");
		CHANNEL_MAP.put("1038", "KAOPU");
		CHANNEL_MAP.put("1039", "ZHUOYI");
		CHANNEL_MAP.put("1040", "PAOJIAO");
		CHANNEL_MAP.put("1041", "XXZHUSHOU");
		CHANNEL_MAP.put("1042", "GOOGLE");
		CHANNEL_MAP.put("1043", "TENCENT");
		
		CHANNEL_MAP.put("1048", "SAMSUNG");
		CHANNEL_MAP.put("1049", "DOUYU");
		CHANNEL_MAP.put("1050", "JRTT");
		CHANNEL_MAP.put("1051", "NUBIA");
		
		CHANNEL_MAP.put("1060", "YESHEN");
		CHANNEL_MAP.put("1061", "ITOOLS_ANDROID");
		CHANNEL_MAP.put("1062", "LEYOU");
		CHANNEL_MAP.put("1063", "PAIPAI");
		CHANNEL_MAP.put("1064", "XIAO7");
		CHANNEL_MAP.put("1065", "BENSJ");
		CHANNEL_MAP.put("1066", "GAMEFAN");
		CHANNEL_MAP.put("1067", "91A");
		CHANNEL_MAP.put("1068", "AIWAN");
		
		CHANNEL_MAP.put("1069", "DIANYOU");
		CHANNEL_MAP.put("2010", "YIJIE");
		CHANNEL_MAP.put("1070", "QSZS");
		CHANNEL_MAP.put("1071", "IFENG");
		CHANNEL_MAP.put("1072", "57K");
		CHANNEL_MAP.put("1073", "AILEYOU");
		CHANNEL_MAP.put("1074", "LEHAIHAI");
		CHANNEL_MAP.put("1076", "TIEXIE");
		CHANNEL_MAP.put("1077", "HANFENG");
		CHANNEL_MAP.put("1078", "YAOWANG");
		CHANNEL_MAP.put("1079", "MIGU");
		
		CHANNEL_MAP.put("1125", "MEITU");
		CHANNEL_MAP.put("1130", "MUMU");
		CHANNEL_MAP.put("1122", "HUAQING");
		CHANNEL_MAP.put("1131", "PLAY800");
		CHANNEL_MAP.put("1132", "JRYX");
		CHANNEL_MAP.put("1133", "HUANJUYOU");
		CHANNEL_MAP.put("1134", "XIANTU");
		CHANNEL_MAP.put("1135", "DACHEN");
		CHANNEL_MAP.put("1136", "HUAQING");
		CHANNEL_MAP.put("1137", "HUAQING");
	}
	
	/**
	 * Builds the table on the first call; until then CHANNEL_MAP is empty.
	 */
	public static ChannelUtils getInstance(){
		if(null == instance){
			instance = new ChannelUtils();
		}
		return instance;
	}
	
	public String getChannel(String channelID){
		// Null or empty input returns an empty string, but an unknown non-empty ID returns null
		// from the map, so callers must handle both; for example, "1006" gives its mapped name,
		// "1044" gives null and "" gives "".
		if(null == channelID || "".equals(channelID)){
			return "";
		}
		return CHANNEL_MAP.get(channelID);
	}
}
