/*
 * Keeps the reading, text and voice modes in one shared object that getInstance creates on its
 * first call with the constructor's defaults; the setters on that object change the modes every
 * later getInstance caller sees.
 */
package hk.com.teltavio.android.lambbible.christmas.BookOptions;

public class BookOptions {
	
	protected static BookOptions bookOptions;
	protected BookOptionReadingMode readingMode;
	protected BookOptionTextMode    textMode;
	protected BookOptionVoiceMode   voiceMode;
	
	/**
	 * Public, so an instance built here is separate from the shared one and its changes stay
	 * local.
	 */
	public BookOptions() {
		this.readingMode = BookOptionReadingMode.kReadForMe;
		this.textMode    = BookOptionTextMode.kTextChinese;
		this.voiceMode   = BookOptionVoiceMode.kVoiceCantonese;
	}
	
	public static BookOptions getInstance() {

		// The lock stops two first calls from each creating their own instance.
		synchronized (BookOptions.class) {

			if (BookOptions.bookOptions == null) {
				BookOptions.bookOptions = new BookOptions();
			}
		}
		
		return BookOptions.bookOptions;
	}
	
	public BookOptionReadingMode getReadingMode() {
	
		return this.readingMode;
	}

	public void setReadingMode(BookOptionReadingMode readingMode) {
	
		this.readingMode = readingMode;
	}

	public BookOptionTextMode getTextMode() {
	
		return this.textMode;
	}

	public void setTextMode(BookOptionTextMode textMode) {
	
		this.textMode = textMode;
	}

	public BookOptionVoiceMode getVoiceMode() {
	
		return this.voiceMode;
	}

	public void setVoiceMode(BookOptionVoiceMode voiceMode) {
	
		this.voiceMode = voiceMode;
	}
	
}
