/*
 * Lets the user type a name and either create a new tag on the current device or rename an
 * existing one; the IS_ADD_TAG_REQUEST extra chooses the mode and defaults to add. Requests start
 * from the button or from the keyboard action. The device call runs under a loading dialog and
 * reports back through an XLDeviceListener callback. A successful create writes the result onto
 * the launching intent, opens AlbumFileViewActivity for the new tag with the pending file ids and
 * counts passed on, and finishes. A successful rename returns the tag id, list position and new
 * name to the caller. On failure the screen shows a toast, re-enables the button and raises the
 * keyboard again.
 */
package com.cyvolio.timealbum.ui.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.LoadingDialog;

public class AlbumAddTagActivity extends TABaseActivity implements
        View.OnClickListener, TextWatcher {
	/**
	 * Extra keys shared with callers: the first three carry results back, and the RENAME_ keys
	 * carry rename input in and out.
	 */
	public static final String ADD_TAG_RESULT = "add_tag_result";
	public static final String IS_ADD_TAG_REQUEST = "is_add_tag_request";
	public static final String REFRESH_TAG_ID = "refresh_tag_id";
	public static final String RENAME_TAGID = "rename_tagid";
	public static final String RENAME_POSITON = "rename_position";
	public static final String RENAME_TEXT = "rename_text";

    private EditText editText;
    private Button addTag;
    private TextView title;
    private Button leftBtn;
    private Button rightBtn;
    /**
     * Stays false until a device call succeeds; it is also reported as ADD_TAG_RESULT when the
     * user backs out.
     */
    private boolean needRefresh;
    private boolean isAddTag;
    /**
     * Both default to -1 when the launching intent lacks the extra.
     */
    private int renameTagid,renamePosition;
    /**
     * renameText is the name sent in the rename and returned as RENAME_TEXT. nameTobeRename is the
     * original name, which keeps the button disabled while the text is unchanged.
     */
    private String renameText,nameTobeRename;
    /**
     * Created on first use and reused for later requests.
     */
    private LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_add_tag_activity);
        Intent intent = getIntent();
        isAddTag = intent.getBooleanExtra(IS_ADD_TAG_REQUEST, true);
        renameTagid = intent.getIntExtra(RENAME_TAGID, -1);
        renamePosition = intent.getIntExtra(RENAME_POSITON, -1);
        needRefresh = false;
        // initView must run before setText, because it assigns editText and attaches the watcher.
        // The setText call then fires afterTextChanged, which leaves the button disabled for an
        // empty or unchanged name.
        initView();
        nameTobeRename = intent.getStringExtra(RENAME_TEXT);
        editText.setText(nameTobeRename);
        if(nameTobeRename != null && nameTobeRename.length() > 0) {
        	// Places the cursor mid-name; for example, "Summer" (length 6) puts it at index 3. The
        	// posted runnable repeats this after 100 ms.
        	editText.setSelection(nameTobeRename.length() / 2);
        }
        editText.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if(nameTobeRename != null && nameTobeRename.length() > 0) {
                	editText.setSelection(nameTobeRename.length() / 2);
                }
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("add album");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("add album");
    }

    private void initView() {
        editText = (EditText) findViewById(R.id.edit_text);
        editText.addTextChangedListener(this);
        addTag = (Button) findViewById(R.id.add_tag_btn);
        addTag.setOnClickListener(this);
        addTag.setEnabled(false);
        leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setBackgroundResource(R.drawable.top_bar_delete_selector);
        leftBtn.setOnClickListener(this);
        rightBtn = (Button) findViewById(R.id.right_btn);
        rightBtn.setBackgroundResource(R.color.white);
        title = (TextView) findViewById(R.id.titleText);
        title.setText(R.string.album_add_title);
        if(isAddTag) {
        	title.setText(R.string.album_add_title);
        	addTag.setText(R.string.album_add_btn_text);
        } else {
        	title.setText(R.string.album_rename_title);
        	addTag.setText(R.string.album_rename_btn_text);
        }
        // The keyboard-action path trims the input, ignores empty text and, in rename mode, skips
        // a name equal to the original. It always returns true, which consumes the action.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
            	String content = editText.getText().toString().trim();
                if(content.length() > 0) {
                	if(isAddTag) {
                		addNewTag(content);
                	} else {
                		if(!content.equals(nameTobeRename)) {
                			renameTag(content);
                		}
                	}
                }
                return true;
            }
        });
    }
    
    /**
     * Requires a current device; without one it only shows a toast and re-enables the button.
     */
    private void addNewTag(final String tagName) {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if(device != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
            // The creation time is passed in whole seconds since the epoch.
            long secondTime = System.currentTimeMillis() / 1000;
            device.createTag(tagName, secondTime, -1, new XLDeviceListener() {
                @Override
                public boolean onCreateTag(int result, String msg, int cookies,
                        int tagId) {
                    // A result of 0 means success; any other value takes the failure branch.
                    if(result == 0) {
                        needRefresh = true;
                        editText.setText("");
                        Toast.makeText(AlbumAddTagActivity.this, R.string.album_create_success, Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                        // The result goes onto the launching intent itself, and
                        // AlbumActivity.onActivityResult reads it from there.
                        Intent intent = getIntent();
                        intent.putExtra(ADD_TAG_RESULT, needRefresh);
                        intent.putExtra(IS_ADD_TAG_REQUEST, isAddTag);
                        intent.putExtra(REFRESH_TAG_ID, tagId);
                        setResult(RESULT_OK, intent);
                       
                        
                        // Moves straight on to adding files to the new tag, passing the tag's name
                        // and id plus the file ids, counts and addFiles=true taken from this
                        // activity's intent.
                        Intent i = new Intent();
                        i.setClass(AlbumAddTagActivity.this, AlbumFileViewActivity.class);
                        i.putExtra("requset_tag_name", tagName);
                        i.putExtra("request_tagid", tagId);
                        i.putExtra("fileIds", getIntent().getLongArrayExtra("fileIds"));
                        i.putExtra("imageCount", getIntent().getIntExtra("imageCount", 0));
                        i.putExtra("videoCount", getIntent().getIntExtra("videoCount", 0));
                        i.putExtra("addFiles", true);
                        startActivity(i);
                        // Finishing after startActivity removes this screen from the back stack.
                        finish();
                    } else {
                        Toast.makeText(AlbumAddTagActivity.this, R.string.album_create_fail, Toast.LENGTH_SHORT).show();
                        addTag.setEnabled(true);
                        loadingDialog.dismiss();
                        // On failure the keyboard is shown again so the user can edit and retry.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                    }
                    return true;
                }
            });
        } else {
            Toast.makeText(this, R.string.main_toast_disconnect_tips, Toast.LENGTH_SHORT).show();
            addTag.setEnabled(true);
        }
    }

    /**
     * Follows the same flow as addNewTag, but calls updateTag with renameTagid and finishes
     * directly on success.
     */
    private void renameTag(final String name) {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if(device != null) {
        	renameText = name;
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
            device.updateTag(renameTagid, name, new XLDeviceListener() {

				@Override
				public boolean onUpdateTag(int result, String msg, int cookies,
						int tagId) {
                    if(result == 0) {
                        needRefresh = true;
                        editText.setText("");
                        Toast.makeText(AlbumAddTagActivity.this, R.string.album_rename_success, Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                        Intent intent = getIntent();
                        intent.putExtra(ADD_TAG_RESULT, needRefresh);
                        intent.putExtra(IS_ADD_TAG_REQUEST, isAddTag);
                        intent.putExtra(REFRESH_TAG_ID, tagId);
                        // Position and new text let the caller update the renamed row in place.
                        intent.putExtra(RENAME_POSITON, renamePosition);
                        intent.putExtra(RENAME_TEXT, renameText);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(AlbumAddTagActivity.this, R.string.album_rename_fail, Toast.LENGTH_SHORT).show();
                        addTag.setEnabled(true);
                        loadingDialog.dismiss();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                    }
                    return true;
				}
            	
            });
        } else {
            Toast.makeText(this, R.string.main_toast_disconnect_tips, Toast.LENGTH_SHORT).show();
            addTag.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == addTag) {
            if(isAddTag) {
            	addNewTag(editText.getText().toString());
            } else {
            	renameTag(editText.getText().toString());
            }
            // The button is disabled after the request is dispatched; the failure paths re-enable
            // it.
            addTag.setEnabled(false);
        } else if (v == leftBtn) {
            onBackPressed();
        }
    }
    
    @Override
    public void onBackPressed() {
        // Backing out always reports RESULT_OK with needRefresh, so the caller can tell from the
        // extra whether anything changed.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        Intent intent = getIntent();
        intent.putExtra(ADD_TAG_RESULT, needRefresh);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Add mode enables the button for any non-empty text, including spaces only, since it does
        // not trim. Rename mode enables it for any text that differs from the original, including
        // empty text.
        if(isAddTag) {
        	if (editText.getText().toString().equals("")) {
        		addTag.setEnabled(false);
        	} else {
        		addTag.setEnabled(true);
        	}
        } else {
        	if(editText.getText().toString().equals(nameTobeRename)) {
        		addTag.setEnabled(false);
        	} else {
        		addTag.setEnabled(true);
        	}
        }
    }
}
