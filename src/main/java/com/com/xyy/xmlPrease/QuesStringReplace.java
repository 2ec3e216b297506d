/*
 * Static helpers that turn question HTML from the server into display strings. getReplace
 * normalises line breaks, puts sub-question markers on new lines and makes relative Upload/ image
 * paths absolute. Several extractors run it first and then use regular expressions to pull out the
 * stem, the option cells, image sources or answer letters.
 */
package com.com.xyy.xmlPrease;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuesStringReplace {
	//该类用来过滤出Ques中的各个字符串
	
	public static String getReplace(String quesStr){
		String info=quesStr;
		// "<br>" is changed first, so the break that the next line inserts uses the same form.
		info=info.replaceAll("<br>", "<br />");
		info=info.replaceAll("【小", "<br />【小");
		// replace matches literally, so only double-quoted src values that begin exactly with
		// Upload/ are rewritten.
		info=info.replace("src=\"Upload/", "src=\"http://uploadservice.zujuan.com/Upload/");
		return info;
	}
	
	public static String wrongOrGoodReplace(String quesStr){
		//该函数过滤错题好题中HTML标签
		String info=quesStr;
		// Strips every tag, then collapses whitespace runs and only after that turns &nbsp; into
		// spaces; e.g. "<p>a&nbsp;&nbsp;b</p>" gives "a  b", keeping two spaces.
		info=info.replaceAll("<[^>]*>", "");
		info=info.replaceAll("\\s+", " ").replaceAll("&nbsp;", " ");
		return info;
	}
	
	
	public static String getQuesContent(String quesStr){
		String info=getReplace(quesStr);
		//得到title到table前的字符串
		Pattern p=Pattern.compile("(.+)<table",Pattern.DOTALL);
		Matcher m=p.matcher(info);
		if(m.find()){
			info=m.group(1);
		}
		return info;
	}
	
	public static String getBadBody(String quesStr){
		String info=getReplace(quesStr);
		return info;
	}
	
	
	public static String getQuesParse(String quesParse){
		String info=getReplace(quesParse);
		return info;
	}
	
	public static ArrayList<String> getQuesOption(String quesOption){
		String info=getReplace(quesOption);
		ArrayList<String> optionStr=new ArrayList<String>();
		// Each td's inner HTML is added in document order; input with no td cells gives an empty
		// list.
		Pattern p=Pattern.compile("<td[^>]*>(.+?)</td>",Pattern.DOTALL);
		Matcher m=p.matcher(info);
		while(m.find()){
			optionStr.add(m.group(1));
		}
		return optionStr;
		
	}
	//根据传入字符串的用<image 直接获得字符串

	public static ArrayList<String> getQuesImage(String quesStr){
		ArrayList<String> str=new ArrayList<String>();
		// Captures only img tags whose src follows "<img" and optional whitespace, and the value
		// is kept as written because this method does not call getReplace.
		Pattern p=Pattern.compile("<img\\s*src=\"(.+?)\"",Pattern.DOTALL);
		Matcher m=p.matcher(quesStr);
		while(m.find()){
			str.add(m.group(1));
		}
		return str;
	}
	
	public static String quchuImg(String str){
		return str.replaceAll("(<img[^>]*>)", "");
	}
		
		
	public static ArrayList<String> getQuesAnswer(String quesAnswer){
		String info=getOKstr(quesAnswer);
		ArrayList<String> str=new ArrayList<String>();
		// Each run of letters becomes one entry; e.g. "ａ，Ｃ" turns into "A，C" and yields ["A",
		// "C"], while "AB" yields the single entry "AB".
		Pattern p=Pattern.compile("([a-zA-ZＡＢＣＤＥＦＧａｂｃｄｅｆｇ]+)",Pattern.DOTALL);
		Matcher m=p.matcher(info);
		while(m.find()){
			str.add(m.group(1));
		}
		return str;
	}
	
	public static String getOKstr(String quesAnswer){
		// Removing &nbsp; matters here because its letters would otherwise be matched as an
		// answer; full-width A to G, in both cases, become ASCII capitals, and ASCII lowercase is
		// left unchanged.
		return quesAnswer.replaceAll("<br>", "").replaceAll("<br />", "").replaceAll("<br/>", "")
				.replaceAll("<BR>", "").replaceAll("<BR />", "").replaceAll("<BR/>", "")
				.replaceAll("Ａ", "A")
				.replaceAll("Ｂ", "B")
				.replaceAll("Ｃ", "C")
				.replaceAll("Ｄ", "D")
				.replaceAll("Ｅ", "E")
				.replaceAll("Ｆ", "F")
				.replaceAll("Ｇ", "G")
				.replaceAll("ａ", "A")
				.replaceAll("ｂ", "B")
				.replaceAll("ｃ", "C")
				.replaceAll("ｄ", "D")
				.replaceAll("ｅ", "E")
				.replaceAll("ｆ", "F")
				.replaceAll("ｇ", "G")
				.replaceAll("&nbsp;", "")
				.replaceAll("&NBSP;", "");
		
				
	}
}
