/*
 * Runs comment publishing as a bound service. Callers reach it through LocalBinder and call
 * publishComment, saveComment, discardComment or cancelPublish, and each of these updates the
 * draft store and posts an EventDeliverModel on EventBus. A publish creates one PublishTask per
 * relateid and keeps it in publishTasks until it succeeds, fails or is cancelled, so a second
 * publish for the same relateid is refused in the meantime. A task first uploads any local
 * pictures through UploadQueue and collects the returned paths and sizes. It then builds a
 * parameter map and sends it with FeedRequest2. Success deletes the draft; failure saves it with
 * publishState 2.
 */
package com.alteria.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppToast;
import com.alteria.activities.wala.ShareImage;
import com.alteria.database.service.WalaDraftDao;
import com.alteria.model.Comment;
import com.alteria.model.Picture;
import com.alteria.model.json.UploadFeed;
import com.alteria.model.wala.CommentFeed;
import com.alteria.model.wala.Feed;
import com.alteria.statsasync.model.EventDeliverModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.CallbackHandler;
import unnamed.CommentHolder;
import unnamed.CommentRecord;
import de.greenrobot.event.EventBus;
import unnamed.FeedRequest2;
import unnamed.NetworkState;
import unnamed.ResponseCallbacks;
import unnamed.StringUtil;
import unnamed.UploadQueue;
import com.android.volley.VolleyError;

public class WalaSendService extends Service {

	public class LocalBinder extends Binder {
		/**
		 * Returns the enclosing service instance itself, so a client bound in the same process
		 * calls its public methods directly.
		 */
		public WalaSendService getService() {
			return WalaSendService.this;
		}
	}

	/**
	 * Holds the state of one publish attempt for one Comment. Once the cancelled flag is set,
	 * later callbacks skip the removal from publishTasks and the status events, so a cancelled
	 * task stops reporting.
	 */
	class PublishTask {
		private UploadQueue uploader;
		private FeedRequest2 request;
		private CallbackHandler handler = new CallbackHandler();
		/**
		 * Comma-joined server paths and sizes of uploaded pictures, appended in the order uploads
		 * succeed and sent as picturepath and picturesize.
		 */
		private StringBuilder pictureUrls = new StringBuilder();
		private StringBuilder pictureSizes = new StringBuilder();
		private boolean cancelled;

		private Comment comment;

		private WalaSendService service;

		public PublishTask(Comment comment, WalaSendService service) {
			this.service = service;
			this.comment = comment;
		}

		public Comment getComment() {
			return comment;
		}

		/**
		 * Ends the attempt with an error. Unless the task is cancelled, it toasts msg, drops the
		 * task from publishTasks, sets publishState 2 and posts a CommentRecord with code 2. The
		 * draft is saved in every case, so the comment can be sent again later.
		 */
		private void fail(String msg) {
			if (!cancelled) {
				AppToast.ShowToast(msg);
				service.publishTasks.remove(comment.relateid);
				comment.publishState = 2;
				EventBus.getDefault().post(
						new EventDeliverModel(11,
								new CommentRecord(2, comment)));
			}
			WalaSendService.this.saveDraft(comment);
			request = null;
		}

		/**
		 * Receives the server's copy of the comment. The local draft is deleted even when the task
		 * was cancelled, but removal from publishTasks and the CommentRecord with code 1 (carrying
		 * the server copy) happen only if it was not.
		 */
		public void onPublished(Comment comment) {
			service.deleteDraft(this.comment.relateid, this.comment.memberid);
			if (!cancelled) {
				service.publishTasks.remove(this.comment.relateid);
				EventBus.getDefault().post(
						new EventDeliverModel(11,
								new CommentRecord(1, comment)));
			}
			request = null;
		}

		/**
		 * fail runs before cancelled is set, so a cancel still takes the non-cancelled branch
		 * once: the toast, removal from publishTasks and the code 2 record. Setting the flag
		 * afterwards makes any later upload or network callback return early or post nothing.
		 */
		public void cancel() {
			if (uploader != null)
				uploader.cancel();
			if (request != null)
				request = null;
			fail("发送失败");
			cancelled = true;
		}

		/**
		 * Shows the sending toast and begins the upload stage, which continues asynchronously
		 * through callbacks.
		 */
		protected void start() {
			AppToast.ShowToast("发送中...");
			uploadPictures();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, 1000);
		}

		private void uploadPictures() {
			// With no pictures the upload stage is skipped, and the comment is submitted with
			// empty picturepath and picturesize.
			if (comment.pictureList.size() == 0) {
				submitComment();
			} else {
				uploader = new UploadQueue(buildUploadList(comment.pictureList));
				// local files are uploaded; entries that are already remote are skipped
				uploader.setInterceptor(new UploadQueue.UploadInterceptor() {
					@Override
					public boolean shouldSkip(UploadQueue.UploadItem item) {
						boolean flag = item.filePath.startsWith("file://");
						if (flag) {
							item.filePath = item.filePath.replace("file://", "");
						}
						return !flag;
					}
				});
				uploader.start(
						new UploadQueue.UploadCallback() {
							@Override
							public void onItemStart(UploadQueue.UploadItem item) {
							}

							@Override
							public void onItemSuccess(UploadQueue queue, UploadFeed uploadFeed,
									UploadQueue.UploadItem item) {
								// item.source holds the picture index set in buildUploadList,
								// which ties each upload result back to its Picture so the remote
								// URL and size are recorded on it.
								Picture picture = comment.pictureList.get(((Integer) item.source).intValue());
								picture.setRemoteUrl(uploadFeed.successFile);
								picture.setWidth(item.width);
								picture.setHeight(item.height);
								appendUploaded(uploadFeed);
								// Progress toast shows successes against the queue's total, for
								// example 2/3 after the second of three uploads succeeds.
								AppToast.ShowToast(String.format(
										"上传%d/%d",
										new Object[] { Integer.valueOf(queue.getSuccessCount()),
												Integer.valueOf(queue.getTotal()) }));
							}

							@Override
							public void onItemFail(VolleyError error) {

							}

							@Override
							public void onFinished(boolean success) {
								// Only when the queue reports overall success are the trailing
								// commas removed and the comment submitted; otherwise the task
								// fails and the draft is saved.
								if (success) {
									trimTrailingSeparators();
									submitComment();
								} else {
									fail("图片上传失败 :<");
								}
							}
						}, UploadFeed.class);
			}

		}

		/**
		 * Builds one upload item per picture, carrying its index as source and preferring the
		 * remote URL when one is set, so on a retry the interceptor sees the stored remote URL
		 * instead of the local file.
		 */
		private List<UploadQueue.UploadItem> buildUploadList(List<Picture> list) {
			List<UploadQueue.UploadItem> itemList = new ArrayList<UploadQueue.UploadItem>();
			for (int i = 0; i < list.size(); i++) {
				// Reads comment.pictureList rather than list; the only caller passes
				// comment.pictureList, so both index the same pictures.
				Picture picture = comment.pictureList.get(i);
				UploadQueue.UploadItem item = new UploadQueue.UploadItem();
				item.width = picture.getWidth();
				item.height = picture.getHeight();
				item.source = Integer.valueOf(i);
				if (!TextUtils.isEmpty(picture.getRemoteUrl()))
					item.filePath = picture.getRemoteUrl();
				else
					item.filePath = picture.getPictureUrl();
				itemList.add(item);
			}

			return itemList;
		}

		/**
		 * Each success appends a value plus a comma; after uploads a.jpg then b.jpg the path
		 * builder reads a.jpg,b.jpg, until trimTrailingSeparators runs.
		 */
		private void appendUploaded(UploadFeed uploadFeed) {
			pictureUrls.append(uploadFeed.successFile).append(',');
			pictureSizes.append(uploadFeed.retSizeFile).append(',');
		}

		/**
		 * Drops one trailing comma from each builder if present, so a.jpg,b.jpg, becomes
		 * a.jpg,b.jpg; empty builders stay empty.
		 */
		private void trimTrailingSeparators() {
			if (pictureUrls.length() > 0 && pictureUrls.charAt(pictureUrls.length() - 1) == ',')
				pictureUrls.deleteCharAt(pictureUrls.length() - 1);
			if (pictureSizes.length() > 0 && pictureSizes.charAt(pictureSizes.length() - 1) == ',')
				pictureSizes.deleteCharAt(pictureSizes.length() - 1);
		}

		/**
		 * Returns at once after a cancel and fails when relateid is empty. Otherwise relateid "0"
		 * sends only tag drama. If not, a source with id "0" also sends only tag drama, and any
		 * other source sends its own tag and id. With no source, the comment's tag and relateid
		 * are sent. For example, relateid 42 with a source of id 7 and tag movie sends tag movie
		 * and relatedid 7.
		 */
		private void submitComment() {
			if (cancelled)
				return;

			if (StringUtil.isEmpty(comment.relateid)) {
				fail("哇啦发送失败");
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				if ("0".equals(comment.relateid)) {
					map.put("tag", "drama");
				} else {
					String tag = "";
					String relatedid = "";
					if (comment.source != null) {
						if ("0".equals(comment.source.id)) {
							map.put("tag", "drama");
						} else {
							tag = comment.source.tag;
							relatedid = comment.source.id;
							map.put("tag", tag);
							map.put("relatedid", relatedid);
						}
					} else {
						tag = comment.tag;
						relatedid = comment.relateid;
						map.put("tag", tag);
						map.put("relatedid", relatedid);
					}
				}
				if (StringUtil.isNotEmpty(comment.redPackageTag))
					map.put("redTag", comment.redPackageTag);
				map.put("title", comment.title);
				map.put("body", comment.body);
				map.put("apptype", "drama");
				// A comment with a poll is sent as type debate below, so spoiler is set only for
				// comments without one.
				if (comment.spoiler && StringUtil.isEmpty(comment.poll))
					map.put("type", "spoiler");
				// A mark value is sent only for movie or drama comments (drama matched in any
				// letter case) that have a non-empty generalmark.
				if (("movie".equals(comment.tag) || "drama".equals(comment.tag) || "drama"
						.equalsIgnoreCase(comment.tag))
						&& StringUtil.isNotEmpty(comment.generalmark)) {
					map.put("markvalue", String.valueOf(comment.generalmark));
				}
				map.put("picturepath", pictureUrls.toString());
				map.put("picturesize", pictureSizes.toString());
				// A non-empty poll switches both the type and the remote method; voteTag carries
				// the poll value.
				if (StringUtil.isNotEmpty(comment.poll)) {
					map.put("type", "debate");
					map.put("voteTag", comment.poll);
					map.put("method", "com.gewara.mobile.comment.commentPkorVote");
				} else {
					map.put("method", "com.gewara.mobile.comment.addComment");
				}
				
				String label = comment.getUploadLabel();
				if (!TextUtils.isEmpty(label)) {
					map.put("labels", label);
				}

				// The listener runs later. Each branch checks cancelled, directly or inside fail,
				// so a cancelled task leaves publishTasks and the events alone.
				request = new FeedRequest2(6, map, new ResponseCallbacks.ResponseListener() {
	                @Override
	                public void onStart() {
	                }
	                
	                @Override
	                public void onResponse(Object response) {
	                    if (cancelled)
	                        return;
	                    handleFeed((Feed) response);
	                }
	                
	                @Override
	                public void onErrorResponse(VolleyError error) {
	                    fail(error.getMessage());
	                }
	                
	                public void handleFeed(Feed feed) {
	                    CommentFeed commentFeed = (CommentFeed) feed;
	                    // Success needs a non-null CommentFeed that reports success and holds at
	                    // least one comment; the first comment is the server's copy.
	                    if (commentFeed != null && commentFeed.success() && commentFeed.getCommentCount() > 0) {
	                        AppToast.ShowToast("哇啦发送成功");
	                        Comment shareComment = commentFeed.getItem(0);
	                        // The server copy is broadcast with code 15 before the clone is built,
	                        // so listeners on that event get the object returned by the server.
	                        EventBus.getDefault()
	                                .post(
	                                        new EventDeliverModel(
	                                                15,
	                                                new CommentHolder(shareComment)));
	                        // The clone takes isGlobal and source from the local comment, and the
	                        // original relateid as conId. The local comment learns the new
	                        // commentid before onPublished deletes the draft and posts the clone.
	                        Comment comment = ShareImage.deepClone(shareComment);
	                        comment.isGlobal = PublishTask.this.comment.isGlobal;
	                        comment.source = PublishTask.this.comment.source;
	                        comment.conId = PublishTask.this.comment.relateid;
	                        PublishTask.this.comment.commentid = comment.commentid;
	                        onPublished(comment);
	                    } else
	                        fail("发送失败");
	                }
				});
				HttpService.VOLLEY.startCashLoad("", request, true);
			}
		}
	}

	private WalaDraftDao draftDao;

	/**
	 * In-flight tasks keyed by relateid; there is at most one per relateid because publishComment
	 * refuses a second while an entry exists.
	 */
	private HashMap<String, PublishTask> publishTasks;

	private LocalBinder binder;

	public WalaSendService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// binder, publishTasks and draftDao are created here, so the public methods depend on
		// onCreate having run.
		binder = new LocalBinder();
		publishTasks = new HashMap<String, PublishTask>();
		draftDao = WalaDraftDao.getInstance(this);
	}

	/**
	 * Ignores a null comment. Cancelling goes through fail, so the task is removed, the draft
	 * saved and a code 2 record posted.
	 */
	public void cancelPublish(Comment comment) {
		if (comment != null) {
			PublishTask publishTask = publishTasks.get(comment.relateid);
			if (publishTask != null) {
				publishTask.cancel();
			}
		}
	}

	/**
	 * Cancels any running task, then deletes the draft and posts code 5. Because cancel saves the
	 * draft through fail, the deleteDraft call afterwards is what leaves it removed.
	 */
	public void discardComment(Comment comment) {
		PublishTask task = publishTasks.get(comment.relateid);
		if (task != null) {
			task.cancel();
			publishTasks.remove(comment.relateid);
		}
		deleteDraft(comment.relateid, comment.memberid);
		EventBus.getDefault().post(
				new EventDeliverModel(11,
						new CommentRecord(5, comment)));
	}

	/**
	 * Stores the draft without sending, fills in a missing id and time through stampComment, and
	 * posts code 4.
	 */
	public void saveComment(Comment comment) {
		saveDraft(comment);
		stampComment(comment);
		EventBus.getDefault().post(
				new EventDeliverModel(11,
						new CommentRecord(4, comment)));
	}

	/**
	 * Returns false without changes when offline or when a task for the same relateid is running.
	 * Otherwise the task is registered before start, so a repeated call is refused, and the event
	 * with code 0 follows. Returning true means sending began, not that it succeeded.
	 */
	public boolean publishComment(Comment comment) {
		if (!NetworkState.getInstance().isNetworkAvailable(this)) {
			AppToast.ShowToast("网络异常");
			return false;
		}
		PublishTask task = publishTasks.get(comment.relateid);
		if (task != null) {
			AppToast.ShowToast("亲，哇啦正在发送哟，请稍等！");
			return false;
		}
		// the draft is stored in the failed state so it survives if sending is interrupted
		comment.publishState = 2;
		saveDraft(comment);
		// Only the saved copy keeps state 2; the object held by the task reports 1 while sending.
		comment.publishState = 1;
		task = new PublishTask(comment, this);
		publishTasks.put(comment.relateid, task);
		task.start();
		stampComment(comment);
		EventBus.getDefault().post(
				new EventDeliverModel(11,
						new CommentRecord(0, comment)));
		return true;
	}

	/**
	 * A running task's comment is preferred over the stored draft, so its live publishState is
	 * returned. A found comment is stamped with a missing id and time, and null comes back when
	 * neither source has one.
	 */
	public Comment findComment(String relateid, String memberid) {
		PublishTask task = publishTasks.get(relateid);
		Comment comment = task == null ? null : task.getComment();
		if (comment == null) {
			comment = draftDao.find(relateid, memberid);
		}
		if (comment != null) {
			String strPoll = comment.getPollStr();
			if (StringUtil.isNotEmpty(strPoll)) {
				applyPoll(comment, strPoll);
			}
			stampComment(comment);
		}
		return comment;
	}
	
	/**
	 * Follows the same order as findComment: the running task first, then the draft store, then
	 * the poll step and stamping.
	 */
	public Comment findDraftComment(String relatedId, String memberId) {
        PublishTask task = publishTasks.get(relatedId);
        Comment comment = task == null ? null : task.getComment();
        if (comment == null) {
            comment = draftDao.find(relatedId, memberId);
        }
        if (comment != null) {
            String strPoll = comment.getPollStr();
            if (StringUtil.isNotEmpty(strPoll)) {
                applyPoll(comment, strPoll);
            }
            stampComment(comment);
        }
        return comment;
    }
	
	public Comment loadDraft(String memberId) {
	    // Looks up the member's draft stored under relateid "-1".
	    return findDraftComment("-1", memberId);
	}

	private void applyPoll(Comment comment, String strPoll) {
	}

	/**
	 * Fills gaps only. commentid becomes "-1" when it is empty and the comment has a source.
	 * addtime and addTimeStr are set to now, as epoch milliseconds and as yyyy-MM-dd HH:mm:ss in
	 * the default time zone, only while addTimeStr is empty, so a comment keeps its first
	 * timestamp.
	 */
	public void stampComment(Comment comment) {
		if (comment != null) {
			if (StringUtil.isEmpty(comment.commentid) && comment.source != null) {
				comment.commentid = "-1";
			}
			if (StringUtil.isEmpty(comment.addTimeStr)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				comment.addtime = date.getTime();
				comment.addTimeStr = sdf.format(date);
			}
		}
	}

	private void deleteDraft(String relateid, String memberid) {
		draftDao.delete(relateid, memberid);
	}

	/**
	 * Ignores a null comment; otherwise runs the poll step and passes the comment to
	 * draftDao.save.
	 */
	private void saveDraft(Comment comment) {
		if (comment != null) {
			String strPoll = comment.getPollStr();
			if (StringUtil.isNotEmpty(strPoll)) {
				applyPoll(comment, strPoll);
			}
			draftDao.save(comment);
		}
	}
}
