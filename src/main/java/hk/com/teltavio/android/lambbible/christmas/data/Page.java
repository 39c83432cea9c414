/*
 * Serializable description of one page of a chapter: its text in three languages plus layout
 * settings for placing that text. Every field is a string or int with a default and a plain getter
 * and setter; no method checks or converts the values.
 */
package hk.com.teltavio.android.lambbible.christmas.data;

import java.io.Serializable;

public class Page implements Serializable{

	private static final long serialVersionUID = 4888064760337589284L;
	
	/**
	 * Chapter and page numbers stay 0 until set.
	 */
	private int    chapter;
	private int    page;
	/**
	 * Empty-string defaults keep the text getters non-null unless a setter stores null.
	 */
	private String englishText     = "";
	private String tradChineseText = "";
	private String simpChineseText = "";

	/**
	 * Justification defaults put text at the left and bottom; the values are free-form strings.
	 */
	private String hJustification  = "left";
	private String vJustification  = "bottom";
	
	/**
	 * Sizes are stored as text with a dp suffix, such as 5dp, not as numbers.
	 */
	private String hPadding        = "5dp";
	private String vPadding        = "5dp";
	
	/**
	 * The default text box is 800dp wide and 0dp high.
	 */
	private String textWidth       = "800dp";
	private String textHeight      = "0dp";
	
	public int getChapter() {
		return chapter;
	}
	public void setChapter(int chapter) {
		this.chapter = chapter;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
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
	public String getHJustification() {
		return hJustification;
	}
	public void setHJustification(String hJustification) {
		this.hJustification = hJustification;
	}
	public String getVJustification() {
		return vJustification;
	}
	public void setVJustification(String vJustification) {
		this.vJustification = vJustification;
	}
	public String gethPadding() {
		return hPadding;
	}
	public void sethPadding(String hPadding) {
		this.hPadding = hPadding;
	}
	public String getvPadding() {
		return vPadding;
	}
	public void setvPadding(String vPadding) {
		this.vPadding = vPadding;
	}
	public String getTextWidth() {
		return textWidth;
	}
	public void setTextWidth(String textWidth) {
		this.textWidth = textWidth;
	}
	public String getTextHeight() {
		return textHeight;
	}
	public void setTextHeight(String textHeight) {
		this.textHeight = textHeight;
	}

}
