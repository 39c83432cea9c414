/*
 * Shows the picture for the current chapter and page, lets the user type a caption, and uploads
 * both to the user's Facebook photos. onCreate builds the Facebook client and its async runner
 * from the app id held by FBSharing. onStart puts the page image on screen and stores its drawable
 * name back in FBSharing, and publishDialog later reads that name. The post button runs
 * tappedPostToFacebook, which restores a saved token, logs in first if the session is not valid,
 * then calls publishDialog to send the photo. onActivityResult hands the login result back to the
 * client, and PhotoUploadListener closes the screen once the upload answers.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import hk.com.teltavio.android.lambbible.christmas.data.ChapterManager;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookShareActivity extends Activity implements View.OnClickListener, GestureDetector.OnGestureListener,TextView.OnEditorActionListener {
    protected String TAG = this.getClass().getName();

    protected ImageButton backButton;
	protected Button postButton;

	protected TextView pageTitle;
    protected ImageView imageView;
	protected EditText textField;

    protected GestureDetector gestureDetector;

    /**
     * Both managers are process-wide singletons, so the chapter, page and picture name here are
     * the ones other screens set or read.
     */
    protected ChapterManager chapterManager = ChapterManager.getInstance();
    private FBSharing fbSharing = FBSharing.getInstance();

	/**
	 * Uses the text field's window token, so it must only run after initUIElements has assigned
	 * textField.
	 */
	protected void dismissKeyboard() {
		InputMethodManager imeMan = (InputMethodManager)textField.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
	    imeMan.hideSoftInputFromWindow(textField.getWindowToken(), 0);
	}

	/**
	 * Window features must be requested before content is set, which is why onCreate calls this
	 * ahead of setContentView.
	 */
	protected void initFeatureRequests() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
    protected void initUIElements() {
        backButton = (ImageButton)findViewById(R.id.goBackButton);
        imageView = (ImageView)findViewById(R.id.imageView);
		postButton = (Button)findViewById(R.id.postButton);
        textField = (EditText)findViewById(R.id.textField);
        
        backButton.setOnClickListener(this);
		postButton.setOnClickListener(this);
        textField.setOnClickListener(this);
        textField.setOnEditorActionListener(this);
        
        // The activity is its own gesture listener; of its callbacks only onSingleTapUp acts, by
        // hiding the keyboard.
        gestureDetector = new GestureDetector(this);
    }
    
    /**
     * Builds the drawable name from the manager's numbers, e.g. chapter 2, page 5 gives "ch2_p5".
     */
    private String getCurrentPageImageFilename() {
        return String.format("ch%d_p%d", chapterManager.getCurrentChapterNum(), chapterManager.getCurrentPageNum());
    }

    @Override
    public void onClick(View v) {
        // The text field also reports clicks here, but it matches neither branch, so its taps are
        // ignored.
        if(v == backButton) {
            tappedBack();
		} else if(v == postButton) {
            tappedPostToFacebook();
	    }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// The client is built here rather than later because onActivityResult and both posting
		// paths dereference it.
		facebook = new Facebook(fbSharing.getApp_Id());
        mAsyncRunner = new AsyncFacebookRunner(facebook);
        initFeatureRequests();
        overridePendingTransition(R.anim.slide_right, R.anim.slide_right);
        setContentView(R.layout.facebook_share);

        initUIElements();
    }
    

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // Runs each time the screen becomes visible, so returning to it refreshes the image and
        // the stored picture name to the current page.
        setImageViewWithResource(imageView, getCurrentPageImageFilename());
		fbSharing.setPicture(getCurrentPageImageFilename());

    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes reach the gesture detector.
        return gestureDetector.onTouchEvent(event);
    }
    
    protected void tappedBack() {
    	overridePendingTransition(R.anim.slide_right, R.anim.slide_right);
        finish();
    }

	protected void tappedPostToFacebook() {
		// getIdentifier gives 0 for an unknown name, and opening resource 0 throws, which the
		// catch at the end turns into a log entry.
		try (InputStream is = getResources().openRawResource(getResources().getIdentifier(getCurrentPageImageFilename(),
																				   "drawable",
																				   getPackageName()));
			FileOutputStream os = new FileOutputStream(getApplicationContext().getCacheDir().getAbsolutePath() + "/LBSinaShare.jpg")) {
			Log.e(TAG, String.format("! failed to post; img=%s; resourceId=%d", getCurrentPageImageFilename(), getResources().getIdentifier(getCurrentPageImageFilename(), "drawable", getPackageName())));
			// Copies in 4096-byte chunks; read returns -1 at end of stream, so the loop stops on
			// any non-positive count.
			byte[] buffer = new byte[4096];
            while(true) {
                int readSize = is.read(buffer);
                if(readSize <= 0) {
                    break;
                }
                os.write(buffer, 0, readSize);
            }
            os.flush();

			/*
             * Get existing access_token if any
             */
			mPrefs = getSharedPreferences("lamBibile_fb", MODE_PRIVATE);
			// Absent keys yield null and 0, and both checks below then leave the client's token
			// and expiry untouched.
			String access_token = mPrefs.getString("access_token",null);
			long expires =  mPrefs.getLong("access_expires", 0);
			if (access_token != null) {
				facebook.setAccessToken(access_token);
			}
			if (expires != 0) {
				facebook.setAccessExpires(expires);
			}

			/*
             * Only call authorize if the access_token has expired.
             */
			if (!facebook.isSessionValid()) {
				facebook.authorize(this, new DialogListener() {
					@Override
					public void onComplete(Bundle values) {
						// Saving the new token and expiry lets the next post skip the login dialog
						// while the session stays valid.
						SharedPreferences.Editor editor = mPrefs.edit();
						editor.putString("access_token", facebook.getAccessToken());
						editor.putLong("access_expires", facebook.getAccessExpires());
						editor.commit();
						// The photo is published only from the success callback; the error and
						// cancel callbacks are empty, so a failed or cancelled login posts
						// nothing.
						publishDialog();
					}

					@Override
					public void onFacebookError(FacebookError error) {
					}

					@Override
					public void onError(DialogError e) {
					}

					@Override
					public void onCancel() {
					}
				});
			} else {
				publishDialog();
			}

		} catch(Exception ex) {
			// Any failure in the copy, preference read or login start ends here with a log entry
			// and no message to the user.
			Log.e(TAG, "! failed to post to facebook", ex);
		}
	}

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
    
    @Override
    public void onLongPress(MotionEvent e) {}
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    
    @Override
    public void onShowPress(MotionEvent e) {}
    
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Returns false so the tap is not reported as consumed.
        dismissKeyboard();
        return false;
    }

    protected void setImageViewWithResource(ImageView imageView, String resourceName) {
        int resourceID = this.getResources().getIdentifier(resourceName, "drawable", this.getPackageName());
        imageView.setImageResource(resourceID);
    }

	/**
	 * A successful login reruns the whole post flow from the start.
	 */
	public void onSuccessfulLogin(final String uid) {
		tappedPostToFacebook();
	}

	public void onFailedLogin() {
	}

	public void onErrorResponse(String errorMsg) {}

	public void onGetFollowerIdsResult(ArrayList<String> ids) {}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The Done key moves focus to the post button; returning false still lets the default
		// editor action run.
		if(actionId == EditorInfo.IME_ACTION_DONE) {
			postButton.requestFocus();
		}
		return false;
	}

	private AsyncFacebookRunner mAsyncRunner;
	private Facebook facebook;
	private SharedPreferences mPrefs;

	/**
	 * Handles the answer to the photo upload; onComplete is called by the async runner rather than
	 * on the UI thread.
	 */
	public class PhotoUploadListener extends BaseRequestListener {

		@Override
		public void onComplete(final String response, final Object state) {
			try {
				// The activity is finished before parsing, so the screen closes even when the
				// response is not valid JSON.
				finish();
				Log.d("Facebook-Example", "Response: " + response.toString());
				// Reading "src" throws JSONException when the key is absent, which is logged as a
				// JSON error.
				JSONObject json = Util.parseJson(response);
				json.getString("src");
				FacebookShareActivity.this.runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			} catch (JSONException e) {
				Log.w("Facebook-Example", "JSON Error in response");
			} catch (FacebookError e) {
				Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
			}
		}

		@Override
		public void onFacebookError(FacebookError e, final Object state) {}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the login activity's result to the Facebook client so the DialogListener given to
		// authorize gets its callback.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	private void publishDialog() {
		Bundle params = new Bundle();

		// Relies on onStart having stored the current page's drawable name.
		String drawableName = fbSharing.getPicture();
		int imageResource = getResources().getIdentifier(drawableName, "drawable", getPackageName());

		Drawable image = getResources().getDrawable(imageResource);
		// The page drawable is taken as a bitmap and re-encoded as JPEG at quality 100 into an
		// in-memory byte array.
		Bitmap bitmap = ((BitmapDrawable)image).getBitmap();

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] bitmapdata = stream.toByteArray();

		// "source" carries the image bytes and "message" the caption the user typed.
		params.putByteArray("source", bitmapdata);
		params.putString("message", textField.getText().toString());

		// The request runs on the runner's own thread, so the toast appears at once while the
		// upload is still in progress.
		mAsyncRunner.request("me/photos", params, "POST",
							 new PhotoUploadListener(), null);
		Toast.makeText(getApplicationContext(), getString(R.string.loading), Toast.LENGTH_LONG).show();
	}
}
