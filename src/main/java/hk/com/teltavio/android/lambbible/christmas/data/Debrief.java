/*
 * Serializable holder of one chapter's debrief text in English, traditional Chinese and simplified
 * Chinese, with plain getters and setters.
 */
package hk.com.teltavio.android.lambbible.christmas.data;

import java.io.Serializable;

public class Debrief implements Serializable{

	private static final long serialVersionUID = 4888064760337589284L;
	
	/**
	 * Chapter number stays 0 until setChapter is called.
	 */
	private int    chapter;
	/**
	 * Text fields start as empty strings, so getters return non-null until a setter passes null.
	 */
	private String englishText     = "";
	private String tradChineseText = "";
	private String simpChineseText = "";
	public int getChapter() {
		return chapter;
	}
	public void setChapter(int chapter) {
		this.chapter = chapter;
	}
	public String getEnglishText() {
		return englishText;
	}
	public void setEnglishText(String englishText) {
		this.englishText = englishText;
	}
	public String getTradChineseText() {
		return tradChineseText;
	}
	public void setTradChineseText(String tradChineseText) {
		this.tradChineseText = tradChineseText;
	}
	public String getSimpChineseText() {
		return simpChineseText;
	}
	public void setSimpChineseText(String simpChineseText) {
		this.simpChineseText = simpChineseText;
	}

}
