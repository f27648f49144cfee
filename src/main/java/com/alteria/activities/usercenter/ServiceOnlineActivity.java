/*
 * Runs an online customer-service chat screen. On create it reads the service account name from
 * remote config, builds the input views, then starts a status check whose success callback marks
 * the chat connected and calls initChat on the UI thread. initChat loads the conversation,
 * attaches the ChatMessageAdapter and registers this activity for chat events, so adapter and
 * conversation stay null until that callback has run. Outgoing text and images are appended to the
 * conversation before the adapter redraws, and incoming chat events are posted back to the UI
 * thread before they touch the adapter. The emoticon helper, the face button's tag and the
 * send/more buttons together track which input panel is showing.
 */
package com.alteria.activities.usercenter;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.core.util.AppToast;
import com.android.core.util.SoftInputUtil;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.views.ChatEmoticonsUtils;

import java.io.File;
import java.util.List;

import unnamed.ChatMessageAdapter;
import unnamed.PhotoPickerDialog;
import unnamed.ServiceStatusTask;
import unnamed.StatisticsUtil;
import unnamed.StringUtil;

/**
 * 在线客服
 */
public class ServiceOnlineActivity extends SlidingClosableActivity implements View.OnClickListener, EMEventListener{
	//日志信息
	private static final String TAG = ServiceOnlineActivity.class.getSimpleName();
	
	/**
	 * Upper bound on how many messages initChat pulls from the local store when the in-memory list
	 * is short.
	 */
	private final int pageSize = 20; 
	private EMConversation conversation;
	private PinkActionBar actionBar;
	private	 File cameraFile;
	private android.os.PowerManager.WakeLock wakeLock;
	private ChatMessageAdapter adapter;
	private ListView listView;
	private View sendButton,moreButton;
	private EditText editText;
	/**
	 * Set only in the status callback; onResume refreshes the adapter only while this is true.
	 */
	private boolean connected; //在线与否
	private boolean destroyed;
	private PhotoPickerDialog photoPickerDialog;
	private ImageView faceButton;
	private ChatEmoticonsUtils emoticonsUtils;
	/**
	 * Default chat peer. onCreate replaces it when the remote config value is non-empty, and it is
	 * both the receipt of every sent message and the filter for incoming ones.
	 */
	private String toChatUsername = "chatservice"; 

	@Override
	protected int getContentView() {
		return R.layout.activity_service_online;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatisticsUtil.updateOnlineConfig(this);
		
		String serviceName = StatisticsUtil.getConfigParams(this, "GewaraDramaService");
		if(StringUtil.isNotEmpty(serviceName)){
			toChatUsername = serviceName;
		}
		// Restores the camera output path saved in onSaveInstanceState, so a capture started
		// before the activity was recreated can still be found.
		if(savedInstanceState != null){
			String s = savedInstanceState.getString("image_saved_path");
            if(s != null)
                this.cameraFile = new File(s);
		}
		// Views must exist before the status task starts, because its callback's initChat uses
		// listView, editText and the emoticon helper.
		initViews();
		ServiceStatusTask serviceStatusTask = new ServiceStatusTask(this) {
			@Override
			protected void onSuccess(String currentServiceNodeId, String targetServiceNodeId) {
				super.onSuccess(currentServiceNodeId, targetServiceNodeId);
				// The callback may arrive off the main thread, so the flag, the view setup and the
				// adapter refresh are posted with runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(destroyed){
							return;
						}
						connected = true;
						initChat();
						if(adapter != null){
							adapter.scheduleRefresh();
						}
					}
				});
			}
		};
		serviceStatusTask.start();
	}
	
	/**
	 * Tapping the input jumps to the last row so the newest message stays visible. With an empty
	 * list there is no row to select, so nothing happens.
	 */
	public void editClick(View view) {
		if (listView.getCount() > 0) 
			listView.setSelection(listView.getCount() - 1); 
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only a non-null path is stored, so onCreate can tell a pending capture apart from none.
		if(photoPickerDialog != null && photoPickerDialog.imageFile != null){
			cameraFile = photoPickerDialog.imageFile;
		}
		if(cameraFile != null){
			outState.putString("image_saved_path", cameraFile.getAbsolutePath());
		}
		super.onSaveInstanceState(outState);
	}
	
	private void initChat(){
		wakeLock = ((PowerManager)getSystemService("power")).newWakeLock(6, "demo");
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Loading happens before the adapter is built, so the first refreshMessages already sees
		// the stored messages.
		conversation.markAllMessagesAsRead();
		
		List<EMMessage> emmessageList = conversation.getAllMessages();
		int count = emmessageList != null ? emmessageList.size() : 0;
		// Tops up from the database only when fewer messages are in memory than stored and fewer
		// than a page. For example, with 5 of 50 loaded it passes the first loaded message's id
		// and 20; with none loaded it passes a null id.
		if(count < conversation.getAllMsgCount() && count < pageSize){
			String msgId = null;
			if(emmessageList != null && emmessageList.size() > 0){
				msgId = emmessageList.get(0).getMsgId();
			}
			conversation.loadMoreMsgFromDB(msgId, pageSize);
		}
		adapter = new ChatMessageAdapter(this, toChatUsername);
		listView.setAdapter(adapter);
		adapter.refreshMessages();
		// Dragging or lifting a finger on the list closes whichever input panel is open; returning
		// false keeps normal list scrolling.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
					if(emoticonsUtils.isKeyBoardshowing()){
						emoticonsUtils.hideKeyboard();
					}else if(emoticonsUtils.isEmoticonsShowing()){
						emoticonsUtils.hideEmoticonsView();
					}
				}
				return false;
			}
		});
		// Swaps the more button for the send button once the trimmed text is non-empty, so
		// whitespace-only input shows the more button instead.
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(s.toString().trim())){
					moreButton.setVisibility(View.GONE);
					sendButton.setVisibility(View.VISIBLE);
				}else{
					moreButton.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void afterTextChanged(Editable s) {}
		});
		// Registered only after the adapter exists; onDestroy unregisters it.
		EMChatManager.getInstance().registerEventListener(this);
	}
	private void initViews() {
		hideActionBar();
		actionBar = (PinkActionBar)findViewById(R.id.servcie_online_pink_actionbar);
		actionBar.setTitle("在线客服");
		
		emoticonsUtils = new ChatEmoticonsUtils();
		
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
				emoticonsUtils.hideKeyboard();
			}
		});
		
		faceButton = (ImageView) findViewById(R.id.btn_smile_face);
		faceButton.setOnClickListener(this);
		
		listView = (ListView) findViewById(android.R.id.list);
		editText = (EditText)findViewById(R.id.et_sendmessage);
		emoticonsUtils.init(this, findViewById(R.id.service_online), listView, editText, findViewById(R.id.one_line_view));
		// Keeps the face button's icon and tag in step with the emoticon panel. onClick reads the
		// tag ("face" or "key") to decide which panel to open next.
		emoticonsUtils.setOnEmoticonsStateListener(new ChatEmoticonsUtils.OnEmoticonsStateListener() {
			@Override
			public void onShowing() {
				faceButton.setImageResource(R.drawable.icon_keyboard_wala);
				faceButton.setTag("key");
			}
			@Override
			public void onDismiss() {
				faceButton.setImageResource(R.drawable.icon_smile_wala);
				faceButton.setTag("face");
			}
		});
		
		sendButton = findViewById(R.id.btn_send);
		moreButton = findViewById(R.id.more_btn);
		sendButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		editText.setOnClickListener(this);
		// Touching the field opens the keyboard through the helper so its showing state stays
		// accurate. Returning false lets the EditText still take focus and place the cursor.
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					emoticonsUtils.showKeyboard();
				return false;
			}
		});
	}
	public ListView getListView() {
		return listView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adapter is null until the status check succeeds, and the refresh is skipped while not
		// connected.
		if(adapter != null){
			if(connected){
				adapter.scheduleRefresh();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The lock exists only after initChat, so both the null case and the not-held case are
		// guarded.
		if (wakeLock != null && wakeLock.isHeld()){
			wakeLock.release();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops event delivery so onEvent no longer posts work for this destroyed activity.
		destroyed = true;
		EMChatManager.getInstance().unregisterEventListener(this);
		if(emoticonsUtils.isKeyBoardshowing()){
			emoticonsUtils.hideKeyboard();
		}
	}

	@Override
	public void onClick(View v) {
		final int resId = v.getId();
		if(R.id.more_btn == resId){
			showPhotoPicker();
		}else if(R.id.et_sendmessage == resId){
			editClick(v);
		}else if(R.id.btn_send == resId){
			sendTextMessage(editText.getText().toString());
		}else if(R.id.btn_smile_face == resId){
			// The tag is written by the emoticon state listener and by resetInputState.
			String type = (String) v.getTag();
			if("face".equals(type)){
				emoticonsUtils.showEmoticonsView();
			}else if("key".equals(type)){
				emoticonsUtils.showKeyboard();
			}
		}
	}
	
	/**
	 * Puts the message back to CREATE status and refreshes with a scroll to its row. A null
	 * message leaves everything unchanged.
	 */
	public void resendMessage(int position){
		EMMessage msg = conversation.getMessage(position);
		if(msg != null){
			msg.status = EMMessage.Status.CREATE;
			adapter.refreshAndScrollTo(position);
		}
	}
	
	private void showPhotoPicker(){/** 显示相册和拍照*/
		// Closes the keyboard or emoticon panel first so neither stays open behind the dialog.
		resetInputState();
		photoPickerDialog = PhotoPickerDialog.newInstance();
		photoPickerDialog.setActivity(this);
		photoPickerDialog.show(getFragmentManager(), "");
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back first tries to close the emoticon panel. Default back handling runs only when
		// hideEmoticonsView reports nothing was closed.
		if (keyCode == KeyEvent.KEYCODE_BACK && emoticonsUtils != null && emoticonsUtils.hideEmoticonsView()){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 发送文字消息
	 */
	private void sendTextMessage(String content){
		// Empty text is ignored. setResult(RESULT_OK) tells the caller that at least one message
		// was sent.
		if(content.length() > 0){
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			TextMessageBody txtBody = new TextMessageBody(content);
			message.addBody(txtBody);
			message.setReceipt(toChatUsername);
			conversation.addMessage(message);
			adapter.refreshMessages();
			editText.setText("");
			setResult(RESULT_OK);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Per the branch comments, request 1 is a camera capture whose file the picker dialog
		// holds, and request 2 is a gallery pick delivered as a Uri.
		if (resultCode == RESULT_OK) { 
			if (requestCode == 1){   // 发送拍照图片
				File imageFile = photoPickerDialog != null ? photoPickerDialog.imageFile : cameraFile;
				if (imageFile != null && imageFile.exists()) {
					sendImageFile(imageFile.getAbsolutePath());
				}
			}else if(requestCode == 2){  // 发送从相册选取的本地图片
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						sendImageFromUri(selectedImage);
					}
				}
			}
		}
	}
	
	private void sendImageFromUri(Uri selectedImage){
    	// A Uri the resolver can query is mapped to a file path through its _data column. When the
    	// query gives no cursor, the Uri's own path is used as a file path.
    	Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
    	String picturePath = null;
    	if (cursor != null) {
             int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex("_data") : -1;
             picturePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
             cursor.close();
             // The literal text "null" is treated the same as a missing path.
             if (picturePath == null || picturePath.equals("null")) {
                 AppToast.ShowToast("找不到图片");
                 return;
             }
             sendImageFile(picturePath);
	    }else {
	    	File file = new File(selectedImage.getPath());
		    if (!file.exists()) {
		    	AppToast.ShowToast("找不到图片");
		    	return;
		    }
		    sendImageFile(file.getAbsolutePath());
		}
    }
	
	/**
	 * 发送图片消息
	 */
    private void sendImageFile(String filePath){
    	// Mirrors sendTextMessage: builds an image message addressed to the service account with
    	// the file as its body, appends it and refreshes.
    	if (conversation == null || adapter == null) {
    		return;
    	}
    	String to = toChatUsername;
    	EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		message.setReceipt(to);
    	ImageMessageBody imgBody = new ImageMessageBody(new File(filePath));
        message.addBody(imgBody);
        conversation.addMessage(message);
        adapter.refreshMessages();
        setResult(RESULT_OK);
    }
    
	/**
	 * 重置输入框，表情选择框
	 */
	private void resetInputState(){
		// Resets the face button to its smile state, then hides whichever panel is up: the
		// keyboard through SoftInputUtil, or else the emoticon view.
		faceButton.setImageResource(R.drawable.icon_smile_wala);
		faceButton.setTag("face");
		if(emoticonsUtils != null){
			if(emoticonsUtils.isKeyBoardshowing()){
				SoftInputUtil.hideShow(editText);
			}else if(emoticonsUtils.isEmoticonsShowing()){
				emoticonsUtils.hideEmoticonsView();
			}
		}
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		EMMessage message = null;
		// Only events whose data is an EMMessage set this; any other event leaves it null.
		if(event.getData() instanceof EMMessage){
			message = (EMMessage)event.getData();
		}
		switch (event.getEvent()) {
		case EventNewMessage: //收到消息
			// New messages from any sender other than the service account do not trigger a
			// refresh.
			if(TextUtils.equals(message.getFrom(), toChatUsername)){
				refreshOnNewMessage();
			}
			break;
		// Acks flag the message and then use the scheduled refresh rather than the immediate one.
		case EventDeliveryAck: //送达回执
			message.setDelivered(true);
			refreshMessages();
			break;
		case EventReadAck:
			message.setAcked(true);
			refreshMessages();
			break;
		case EventOfflineMessage: //未读的离线消息
			refreshMessages();
			break;
		default:
			refreshMessages();
			break;
		}
	}
	
	/**
	 * Both refresh helpers may run on the chat library's thread, so they switch to the UI thread
	 * and do nothing before the adapter exists. This one uses the adapter's scheduled refresh.
	 */
	private void refreshMessages(){
		if(adapter != null){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.scheduleRefresh();
				}
			});
		}
	}
	
	/**
	 * Uses the adapter's immediate refreshMessages, so incoming messages from the service account
	 * appear at once.
	 */
	private void refreshOnNewMessage(){
		if(adapter != null){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.refreshMessages();
				}
			});
		}
	}
	
}
