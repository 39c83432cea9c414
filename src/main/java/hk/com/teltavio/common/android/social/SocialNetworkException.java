/*
 * A checked exception for social network failures, carrying an optional message and cause.
 */
package hk.com.teltavio.common.android.social;

public class SocialNetworkException extends Exception {

	/**
	 * Fixed so that serialized instances stay readable after the class is recompiled.
	 */
	private static final long serialVersionUID = -5669708889762509597L;

	public SocialNetworkException() {
	}

	public SocialNetworkException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SocialNetworkException(String detailMessage) {
		super(detailMessage);
	}

	public SocialNetworkException(Throwable throwable) {
		super(throwable);
	}

}
