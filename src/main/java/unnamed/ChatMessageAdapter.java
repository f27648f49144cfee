/*
 * Feeds a chat ListView with rows built from an Easemob conversation, with a local welcome message
 * pinned first and an optional pending message second. Callers queue refreshes through uiHandler,
 * which rebuilds the messages list from the conversation and then scrolls the list. getView
 * inflates a row per message type and direction, fills a MessageViewHolder, sends read receipts,
 * and hands image and text rows to their setup methods. Sending, downloading and image decoding
 * report back from other threads, and the view changes they make are posted to uiHandler. Image
 * thumbnails are kept in Volley's image cache, keyed by their local thumbnail path.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppToast;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.ImageUtils;
import com.easemob.util.PathUtil;
import com.alteria.R;
import com.alteria.activities.usercenter.ServiceOnlineActivity;
import com.alteria.activities.usercenter.ShowBigImageActivity;
import com.alteria.chatlib.utils.SmileUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChatMessageAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Rows shown by the list; refilled only by rebuildMessages inside uiHandler, so getView sees
	 * the list as of the last rebuild.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	/**
	 * One polling Timer per in-progress sent image, keyed by message id; entries are never
	 * removed, so each message id starts at most one timer while this adapter lives.
	 */
	private Map<String, Timer> sendTimers = new Hashtable<String, Timer>();
	private EMConversation conversation;
	/**
	 * Local greeting placed at index 0 whenever createTextMessage succeeded; it comes from
	 * createTextMessage, not from the conversation.
	 */
	private EMMessage welcomeMessage;
	/**
	 * When non-null, pinned right after the welcome row and ahead of every conversation message.
	 */
	private EMMessage pendingMessage;
	/**
	 * Avatar URL of the signed-in user, used only for sent rows; stays null when nobody was logged
	 * in at construction.
	 */
	private String userAvatarUrl;
	private String toUser;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the adapter. what 0 rebuilds the rows, 1 scrolls to the last row, 2 scrolls to arg1.
	 * Cases 1 and 2 cast context to ServiceOnlineActivity, so they need the adapter to be created
	 * with that activity.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				rebuildMessages();
				break;
			case 1:
				// 滚动到最新一条
				if (messages != null && messages.size() > 0) {
					((ServiceOnlineActivity) context).getListView().setSelection(
							messages.size() - 1);
				}
				break;
			case 2:
				int position = message.arg1;
				((ServiceOnlineActivity) context).getListView()
						.setSelection(position);
				break;
			}

			super.handleMessage(message);
		}

		// Refills messages with the pinned rows first, then every conversation message in order,
		// and ends with notifyDataSetChanged so the list rebinds. Example: welcome present,
		// pending null and 5 stored messages give 6 rows, with pinnedMsgAdded at 1.
		private void rebuildMessages() {
			messages.clear();
			int pinnedMsgAdded = 0;
			if (welcomeMessage != null) {
				messages.add(welcomeMessage);
				++pinnedMsgAdded;
			}
			if (pendingMessage != null) {
				messages.add(pendingMessage);
				++pinnedMsgAdded;
			}
			int size = conversation.getAllMessages().size();
			for (int i = 0; i < size; i++) {
				messages.add(conversation.getAllMessages().get(i));
			}
			for (int i = 0, size2 = messages.size() - pinnedMsgAdded; i < size2; i++) {
				conversation.getMessage(i);
			}
			notifyDataSetChanged();
		}

	};

	public ChatMessageAdapter(Context context, String toUser) {
		this.context = context;
		this.toUser = toUser;
		this.inflater = LayoutInflater.from(context);
		// toUser is assigned above because createTextMessage reads it as the sender of this
		// greeting.
		this.welcomeMessage = createTextMessage("您好，请问需要什么帮助?");
		this.conversation = EMChatManager.getInstance().getConversation(
				toUser);
		// The avatar is read once here, so a later login does not change userAvatarUrl.
		if (UserSession.getInstance().isLoggedIn()) {
			userAvatarUrl = UserSession.getInstance().getUserHead();
		}
	}

	// 通过反射创建一条本地的接收文本消息
	private EMMessage createTextMessage(String txt) {
		EMMessage txtMessage = null;
		try {
			// The Type-only constructor is not public, so it is opened with setAccessible; on any
			// of the caught reflection failures the trace is printed and null is returned, leaving
			// welcomeMessage null and the welcome row absent.
			Constructor constructor = EMMessage.class
					.getDeclaredConstructor(EMMessage.Type.class);
			constructor.setAccessible(true);
			txtMessage = (EMMessage) constructor
					.newInstance(EMMessage.Type.TXT);
			txtMessage.setFrom(toUser);
			TextMessageBody body = new TextMessageBody(txt);
			txtMessage.addBody(body);
			// Marking it received with toUser as sender makes getItemViewType and createItemView
			// render it as an incoming text row from the other side.
			txtMessage.direct = EMMessage.Direct.RECEIVE;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return txtMessage;
	}

	@Override
	public int getCount() {
		return (null == messages) ? 0 : messages.size();
	}

	public EMMessage getMessage(int position) {
		// Returns null instead of throwing for a position at or past the end, which
		// getItemViewType relies on.
		return (null == messages || position >= messages.size()) ? null
				: messages.get(position);
	}

	@Override
	public int getViewTypeCount() {
		// Seven types cover every value getItemViewType returns: 0 for unknown or other messages,
		// and 1 to 6 for received and sent text, image and voice rows.
		return 7;
	}

	@Override
	public int getItemViewType(int position) {
		// Distinct types keep ListView from handing a sent-text view to a received-image row,
		// since getView reuses the recycled tag and never re-inflates.
		EMMessage message = getMessage(position);
		if (null == message)
			return super.getItemViewType(position);

		if (message.getType() == EMMessage.Type.TXT) {
			return message.direct == EMMessage.Direct.RECEIVE ? 1 : 2;
		} else if (message.getType() == EMMessage.Type.IMAGE) {
			return message.direct == EMMessage.Direct.RECEIVE ? 3 : 4;
		} else if (message.getType() == EMMessage.Type.VOICE) {
			return message.direct == EMMessage.Direct.RECEIVE ? 5 : 6;
		} else {
			return super.getItemViewType(position);
		}
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EMMessage message = getMessage(position);
		ChatType chatType = message.getChatType();
		final MessageViewHolder holder;
		// A row is inflated only when nothing is recycled. The fields found depend on type: for
		// image rows contentText is the percentage label, and rows of other types get a holder
		// with every field null.
		if (convertView == null) {
			holder = new MessageViewHolder();
			convertView = createItemView(message, position);
			if (message.getType() == EMMessage.Type.TXT) {
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.pb_sending);
				holder.statusIcon = (ImageView) convertView
						.findViewById(R.id.msg_status);
				holder.userHead = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				holder.dateText = (TextView) convertView
						.findViewById(R.id.nowdate);

			} else if (message.getType() == EMMessage.Type.IMAGE) {
				holder.pictureView = (ImageView) convertView
						.findViewById(R.id.iv_sendPicture);
				holder.userHead = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.percentage);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				holder.statusIcon = (ImageView) convertView
						.findViewById(R.id.msg_status);
				holder.dateText = (TextView) convertView
						.findViewById(R.id.nowdate);

			}
			convertView.setTag(holder);
		} else {

			holder = (MessageViewHolder) convertView.getTag();
		}

		// 时间显示逻辑
		if (holder.contentText != null && position - 1 > 0) {
			EMMessage prevMessage = getMessage(position - 1);
			if ((prevMessage != null
					&& (message.getMsgTime() - prevMessage.getMsgTime()) > 60 * 1000 * 60)
					|| position == 2)
			{
				Date date = new Date(message.getMsgTime());
				GregorianCalendar calendar = new GregorianCalendar();
				calendar.setTime(date);

				// Formats the message time as year-month-day hour:minute in the device's default
				// time zone.
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				String date_desc = format.format(calendar.getTime());
				holder.dateText.setText(date_desc);
				holder.dateText.setVisibility(View.VISIBLE);
			} else {
				holder.dateText.setVisibility(View.GONE);
			}
		} else if (holder.dateText != null) {
			holder.dateText.setVisibility(View.GONE);
		}

		// Read receipts go only for unacked received text or location messages in one-to-one chats
		// that are not voice-call records. isAcked is set only after ackMessageRead returns, so a
		// thrown exception leaves it false and the next bind tries again.
		if ((message.getType() == EMMessage.Type.TXT || message.getType() == EMMessage.Type.LOCATION)
				&& message.direct == EMMessage.Direct.RECEIVE
				&& !message.isAcked && chatType != ChatType.GroupChat
				&& chatType != ChatType.ChatRoom
				&& !message.getBooleanAttribute("is_voice_call", false)) {
			try {
				// 发送已读回执
				EMChatManager.getInstance().ackMessageRead(message.getFrom(),
						message.getMsgId());
				message.isAcked = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// loadAvatar does nothing for received rows or when no avatar URL is known.
		loadAvatar(message, holder.userHead);
		// 设置消息
		switch (message.getType()) {
		case IMAGE: // 图片消息
			setupImageMessage(message, holder, position, convertView);
			break;
		case TXT:
			// Text messages flagged is_voice_call skip setupTextMessage, so their content is not
			// set here.
			if (!message.getBooleanAttribute("is_voice_call", false))
				setupTextMessage(message, holder, position);
			break;

		}

		// The status icon of each sent row gets a resend listener; the confirm dialog passes the
		// position bound here to ServiceOnlineActivity.resendMessage and does nothing when context
		// is any other class.
		if (message.direct == EMMessage.Direct.SEND) {
			View statusView = convertView.findViewById(R.id.msg_status);
			// 重发按钮点击事件
			if (statusView != null)
			statusView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 调用重发消息的方法
					AlertDialog dlg = new AlertDialog.Builder(context)
							.setMessage("是否重新发送？")
							.setPositiveButton("重发",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (context instanceof ServiceOnlineActivity) {
												((ServiceOnlineActivity) context)
														.resendMessage(position);
											}
										}

									}).setNegativeButton("取消", null)
							.create();
					dlg.show();
				}

			});

		}
		return convertView;
	}

	private void setupImageMessage(final EMMessage message, final MessageViewHolder holder,
			int position, View convertView) {
		// Tags the progress bar with the row position it was last bound to.
		holder.progressBar.setTag(position);
		if (message.direct == EMMessage.Direct.RECEIVE) {// 接收的消息
			// 正在接收的消息
			if (message.status == EMMessage.Status.INPROGRESS) {
				holder.pictureView.setImageResource(R.drawable.default_head);
				downloadAttachment(message, holder);
			} else {
				holder.progressBar.setVisibility(View.GONE);
				holder.contentText.setVisibility(View.GONE);
				holder.pictureView.setImageResource(R.drawable.default_head);
				ImageMessageBody imgBody = (ImageMessageBody) message
						.getBody();
				// The thumbnail is drawn only once the body reports a local file; both the
				// thumbnail path and the full-size path come from file names in the body's URLs.
				if (imgBody.getLocalUrl() != null) {
					// 接收到的消息
					String remoteUrl = imgBody.getRemoteUrl();
					String filePath = getImageLocalPath(remoteUrl);

					loadImage(getThumbnailPath(imgBody.getThumbnailUrl()), holder.pictureView,
							filePath, remoteUrl, message);

				}
			}

			return;
		}

		// 发送的消息
		// process send message
		// send pic, show the pic directly
		String filePath = ((ImageMessageBody) message.getBody()).getLocalUrl();
		// For sent images a remote URL is passed only when the local file is gone, so the
		// full-size viewer can fall back to it.
		if (filePath != null && new File(filePath).exists()) {
			loadImage(getThumbnailPath(filePath), holder.pictureView,
					 filePath, null, message);
		} else {
			loadImage(getThumbnailPath(filePath), holder.pictureView,filePath,
					((ImageMessageBody) message.getBody()).getRemoteUrl(),
					message);
		}
		
		switch (message.status) {
		case SUCCESS:
			holder.progressBar.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.GONE);
			break;
		case FAIL:
			holder.progressBar.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.VISIBLE);
			break;
		case INPROGRESS:
			holder.statusIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.contentText.setVisibility(View.VISIBLE);
			// Polling starts once per message id: from delay 0 and every 500 ms after, it copies
			// message.progress into the label and cancels itself on SUCCESS or FAIL. The Timer
			// runs on its own thread, which is why view updates go through uiHandler.post.
			if (!sendTimers.containsKey(message.getMsgId())) {
				final Timer timer = new Timer();
				sendTimers.put(message.getMsgId(), timer);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								holder.progressBar.setVisibility(View.VISIBLE);
								holder.contentText.setVisibility(View.VISIBLE);
								holder.contentText
										.setText(message.progress + "%");
								if (message.status == EMMessage.Status.SUCCESS) {
									holder.progressBar
											.setVisibility(View.GONE);
									holder.contentText
											.setVisibility(View.GONE);
									timer.cancel();
								} else if (message.status == EMMessage.Status.FAIL) {
									holder.progressBar
											.setVisibility(View.GONE);
									holder.contentText
											.setVisibility(View.GONE);
									holder.statusIcon
											.setVisibility(View.VISIBLE);
									AppToast.ShowToast("发送消息失败,请检查网络或稍候重试");
									timer.cancel();
								}
							}
						});
					}
				}, 0, 500);
			}

			break;
		default:
			// Any status other than SUCCESS, FAIL and INPROGRESS starts the upload on this bind.
			sendWithProgress(message, holder);
			break;
		}

	}

	/**
	 * Resets the row to 0% with the spinner shown, then sends. Callbacks post to uiHandler:
	 * success hides progress, an error shows the failed icon and a toast, and each progress value
	 * is written as a percentage. An exception thrown by sendMessage itself is only printed,
	 * leaving the row at 0%.
	 */
	private void sendWithProgress(final EMMessage message,
			final MessageViewHolder holder) {
		try {
			holder.statusIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.contentText.setVisibility(View.VISIBLE);
			holder.contentText.setText("0%");
			EMChatManager.getInstance().sendMessage(message,
					new EMCallBack() {
						@Override
						public void onSuccess() {
							uiHandler.post(new Runnable() {
								@Override
								public void run() {
									holder.progressBar.setVisibility(View.GONE);
									holder.contentText
											.setVisibility(View.GONE);
								}
							});

						}

						@Override
						public void onError(int code, String error) {
							uiHandler.post(new Runnable() {
								@Override
								public void run() {
									holder.progressBar.setVisibility(View.GONE);
									holder.contentText
											.setVisibility(View.GONE);
									holder.statusIcon
											.setVisibility(View.VISIBLE);
									AppToast.ShowToast("发送消息失败,请检查网络或稍候重试");
								}
							});
						}

						@Override
						public void onProgress(final int progress,
								String status) {
							uiHandler.post(new Runnable() {
								@Override
								public void run() {
									holder.contentText
											.setText(progress + "%");
								}
							});
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On a cache hit keyed by thumbernailPath, it draws the bitmap scaled to 90 dp square and
	 * wires a tap that opens ShowBigImageActivity; on a miss, ImageLoadTask decodes off the main
	 * thread and fills the cache for later binds.
	 */
	private void loadImage(final String thumbernailPath,
			final ImageView iv, final String localFullSizePath, final String remoteDir,
			final EMMessage message) {
		ImageCache cache = HttpService.VOLLEY.getImageCache();
		Bitmap bitmap = cache.getBitmap(thumbernailPath);

		// if the image exists in the cache
		if (null != bitmap) {
			iv.setImageBitmap(BitmapUtil.scaleBitmap(bitmap,
					ScreenUtils.dpToPx(context, 90), ScreenUtils.dpToPx(context, 90)));
			iv.setClickable(true);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The viewer gets the local file when it exists; otherwise the body's secret
					// and the remote path go as extras.
					Intent showLargeImageIntent = new Intent(context,
							ShowBigImageActivity.class);
					File file = new File(localFullSizePath);
					if (file.exists()) {
						Uri uri = Uri.fromFile(file);
						showLargeImageIntent.setData(uri);
					} else {
						showLargeImageIntent.putExtra("secret",
								((ImageMessageBody) message.getBody())
										.getSecret());
						showLargeImageIntent.putExtra("remotepath", remoteDir);
					}

					// Opening the full image also acks an unacked received message outside group
					// chats, setting isAcked only after the call returns.
					if (message != null
							&& message.direct == EMMessage.Direct.RECEIVE
							&& !message.isAcked
							&& message.getChatType() != ChatType.GroupChat) {
						try {
							EMChatManager.getInstance().ackMessageRead(
									message.getFrom(), message.getMsgId());
							message.isAcked = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					context.startActivity(showLargeImageIntent);
				}
			});
		} else {
			// Argument order must match the indexes decodeBitmap reads: thumbnail, local, remote,
			// chat type, view, context, message, cache. Context is cast to Activity there, so this
			// adapter needs an Activity context.
			new ImageLoadTask().execute(thumbernailPath, localFullSizePath,
					remoteDir, message.getChatType(), iv, context,
					message, cache);
		}
	}

	/**
	 * Keeps the text after the last slash and places it under the SDK image directory; with no
	 * slash lastIndexOf gives -1, so the whole string is used. Example: a/b/c.jpg becomes
	 * imagePath/c.jpg.
	 */
	public String getImageLocalPath(String remoteDir) {
		String imageName = remoteDir.substring(
				remoteDir.lastIndexOf("/") + 1, remoteDir.length());
		String path = PathUtil.getInstance().getImagePath() + "/" + imageName;
		return path;
	}

	/**
	 * Same file-name rule as getImageLocalPath with a th prefix: a/b/c.jpg becomes
	 * imagePath/thc.jpg, which is also the cache key loadImage uses.
	 */
	public String getThumbnailPath(String remoteDir) {
		String imageName = remoteDir.substring(
				remoteDir.lastIndexOf("/") + 1, remoteDir.length());
		String thumbPath = PathUtil.getInstance().getImagePath() + "/th"
				+ imageName;
		return thumbPath;
	}

	/**
	 * Only shows the progress views and registers callbacks on the message body; onSuccess calls
	 * notifyDataSetChanged so the row rebinds with the message's new status.
	 */
	private void downloadAttachment(final EMMessage message,final MessageViewHolder holder) {
		FileMessageBody msgbody = (FileMessageBody) message.getBody();
		if (holder.progressBar != null) {
			holder.progressBar.setVisibility(View.VISIBLE);
		}
		if (holder.contentText != null) {
			holder.contentText.setVisibility(View.VISIBLE);
		}
		msgbody.setDownloadCallback(new EMCallBack() {

			@Override
			public void onSuccess() {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (message.getType() == Type.IMAGE) {
							holder.progressBar.setVisibility(View.GONE);
							holder.contentText.setVisibility(View.GONE);
						}
						notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (holder.progressBar != null) {
							holder.progressBar.setVisibility(View.GONE);
						}
						if (holder.contentText != null) {
							holder.contentText.setVisibility(View.GONE);
						}
					}
				});
			}

			@Override
			public void onProgress(final int progress, String status) {
				// Progress text is written only for image messages, whose contentText is the
				// percentage label.
				if (message.getType() == Type.IMAGE) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							holder.contentText.setText(progress + "%");
						}
					});
				}
			}
		});
	}

	private void setupTextMessage(final EMMessage message, final MessageViewHolder holder,int position) {
		// SmileUtils turns emoticon codes in the body into image spans before the text is set.
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		// 设置内容
		Spannable span = SmileUtils.getSmiledText(context,
				txtBody.getMessage());
		// 设置内容
		holder.contentText.setText(span, BufferType.SPANNABLE);
		// 设置长按事件监听
		holder.contentText.setOnLongClickListener(new OnLongClickListener() {

			// Returning true consumes the long press, so no other handler acts on it.
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// Only sent rows show send state; any status besides SUCCESS, FAIL and INPROGRESS makes
		// this bind send the message through resendMessage.
		if (message.direct == EMMessage.Direct.SEND) {
			switch (message.status) {
			case SUCCESS: // 发送成功
				holder.progressBar.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			case FAIL: // 发送失败
				holder.progressBar.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS: // 发送中
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			default:
				// 发送消息
				resendMessage(message, holder);
			}
		}
	}

	/**
	 * 重发消息
	 */
	public void resendMessage(final EMMessage message, final MessageViewHolder holder) {
		// No percentage is tracked here; both outcomes go to refreshMessageStatus, whose rebind
		// lets setupTextMessage read the new status.
		holder.statusIcon.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.VISIBLE);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				refreshMessageStatus(message, holder);
			}

			@Override
			public void onError(int code, String error) {
				refreshMessageStatus(message, holder);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void refreshMessageStatus(final EMMessage message, final MessageViewHolder holder) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// VIDEO messages hide contentText; success needs nothing beyond the rebind, and
				// failure also shows a toast.
				if (message.getType() == Type.VIDEO) {
					holder.contentText.setVisibility(View.GONE);
				}
				if (message.status == EMMessage.Status.SUCCESS) {
				} else if (message.status == EMMessage.Status.FAIL) {
					AppToast.ShowToast("发送消息失败,请检查网络或稍候重试");
				}
				notifyDataSetChanged();
			}
		});

	}

	/**
	 * Inflates the received or sent layout for images and text; any other type gets a bare View,
	 * in which the findViewById calls in getView find nothing.
	 */
	private View createItemView(final EMMessage message, final int position) {
		View view = null;
		switch (message.getType()) {
		// 根据消息type显示item
		case IMAGE: // 图片
			view = message.direct == EMMessage.Direct.RECEIVE ? inflater
					.inflate(R.layout.item_row_received_picture, null)
					: inflater.inflate(R.layout.item_row_sent_picture,
							null);
			break;
		case TXT: // 文本
			view = message.direct == EMMessage.Direct.RECEIVE ? inflater
					.inflate(R.layout.item_row_received_message, null)
					: inflater.inflate(R.layout.item_row_sent_message,
							null);
			break;
		default:
			view = new View(context);
			break;
		}

		return view;
	}

	/**
	 * 加载用户头像
	 */
	private void loadAvatar(EMMessage message, ImageView userHead) {
		// 加载用户头像
		if (message.direct == EMMessage.Direct.SEND
				&& !TextUtils.isEmpty(userAvatarUrl)) {
			// Requests a 90 by 90 load of the avatar URL into the row's head view.
			HttpService.VOLLEY.startImageLoader(userHead,
					ImageUrlUtil.getAvatarUrl(userAvatarUrl), 90, 90);
		}
	}

	// 异步加载消息图片
	class ImageLoadTask extends AsyncTask {
		/**
		 * These fields are filled from params inside decodeBitmap on the background thread, then
		 * read by showBitmap on the main thread.
		 */
		private ImageCache imageCache;
		private ImageView imageView = null;
		String localPath = null;
		String thumbnailPath = null;
		String remotePath = null;
		EMMessage message = null;
		ChatType chatType;
		Context context;

		@Override
		protected Object doInBackground(Object[] params) {
			return decodeBitmap(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showBitmap((Bitmap) result);
		}

		/**
		 * Decodes the thumbnail file when present, bounded by 160 by 160; if it is missing, a sent
		 * message falls back to its full-size local file, while a received one yields null.
		 */
		protected Bitmap decodeBitmap(Object... params) {
			thumbnailPath = (String) params[0];
			localPath = (String) params[1];
			remotePath = (String) params[2];
			chatType = (ChatType) params[3];
			imageView = (ImageView) params[4];
			context = (Activity) params[5];
			message = (EMMessage) params[6];
			imageCache = (ImageCache) params[7];

			Bitmap bitmap = null;
			if (new File(thumbnailPath).exists()) {
				bitmap = ImageUtils.decodeScaleImage(thumbnailPath, 160, 160);
			} else {
				if (message.direct == EMMessage.Direct.SEND) {
					bitmap = ImageUtils.decodeScaleImage(localPath, 160, 160);
				}
			}
			return bitmap;
		}

		/**
		 * Scales the decoded image to 90 dp square for display but caches the unscaled bitmap
		 * under thumbnailPath. The tap opens the viewer as loadImage does, except that the
		 * fallback passes only the remote path, with no secret.
		 */
		protected void showBitmap(Bitmap bitmap) {
			if (bitmap != null) {
				imageView.setImageBitmap(BitmapUtil.scaleBitmap(bitmap,
						ScreenUtils.dpToPx(context, 90), ScreenUtils.dpToPx(context, 90)));
				imageCache.putBitmap(thumbnailPath, bitmap);
				imageView.setClickable(true);
				imageView.setTag(thumbnailPath);
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (thumbnailPath != null) {
							Intent intent = new Intent(context, ShowBigImageActivity.class);
							File file = new File(localPath);
							if (file.exists()) {
								Uri uri = Uri.fromFile(file);
								intent.setData(uri);
							} else {
								intent.putExtra("remotepath", remotePath);
							}
							if (message.getChatType() != ChatType.Chat) {
							}
							if (message != null
									&& message.direct == EMMessage.Direct.RECEIVE
									&& !message.isAcked) {
								// Here isAcked is set before ackMessageRead, so a failed call is
								// not retried on a later tap.
								message.isAcked = true;
								try {
									// 看了大图后发个已读回执给对方
									EMChatManager.getInstance().ackMessageRead(
											message.getFrom(),
											message.getMsgId());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							context.startActivity(intent);
						}
					}
				});

			} else {
				// With no bitmap, a FAIL message on a connected network is fetched again through
				// the SDK on a new thread.
				if (message.status == EMMessage.Status.FAIL) {
					if (FileNameUtil.isNetworkConnected(context)) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								// fetch original image
								EMChatManager.getInstance().asyncFetchMessage(
										message);
							}
						}).start();
					}
				}
			}
		}
	}

	/**
	 * Views of one row, found once at inflate time; which fields are set depends on the row's
	 * message type.
	 */
	class MessageViewHolder {
		private ImageView statusIcon; // 右侧边的状态图标
		private ImageView userHead; // 用户头像
		private TextView contentText; // 文本内容
		private ImageView pictureView; // 图片内容
		private ProgressBar progressBar; // 发送进度
		private TextView dateText; // 日期内容
	}

	/**
	 * Queues a rebuild and then a scroll to the last row; the handler runs them in order, so the
	 * scroll sees the rebuilt list.
	 */
	public void refreshMessages() {
		uiHandler.sendMessage(uiHandler.obtainMessage(0));
		uiHandler.sendMessage(uiHandler.obtainMessage(1));
	}

	/**
	 * Queues a rebuild unless one is already waiting, so a burst of calls collapses into a single
	 * rebuild.
	 */
	public void scheduleRefresh() {
		if (!uiHandler.hasMessages(0)) {
			Message msg=uiHandler.obtainMessage(0);
			uiHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Rebuild first, then scroll to position, which counts the pinned rows at the top of the list.
	 */
	public void refreshAndScrollTo(final int position) {
		uiHandler.sendMessage(uiHandler.obtainMessage(0));
		Message locationMsg = uiHandler.obtainMessage(2);
		locationMsg.arg1 = position;
		uiHandler.sendMessage(locationMsg);
	}

}
