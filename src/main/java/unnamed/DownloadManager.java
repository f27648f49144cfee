/*
 * Runs a single, app-wide download queue for URL-keyed tasks that are grouped into dramas. Each
 * task sits in exactly one of the lists for downloading, waiting, paused, failed or broken work,
 * while finished work is kept as plain data records. Tasks move between these lists, run on a
 * fixed thread pool, and report back through callbacks that lead to complete, fail or progress
 * handling. Database writes are posted to one shared background HandlerThread, and listener events
 * go through mainHandler. Callers must call setContext and setWorkingDir before init, which
 * restores saved state and starts watching connectivity so that losing the network pauses the
 * queue.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.android.core.util.AppToast;
import com.alteria.database.DownloadService;
import com.alteria.model.DownloadDrama;
import com.alteria.model.DownloadDramaRecord;
import com.alteria.model.DownloadTaskData;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.conn.ConnectTimeoutException;

import unnamed.DownloadConstants.DownloadState;
import unnamed.DownloadStatus.TaskCallback;
import unnamed.DramaDownloads.DownloadListener;

public enum DownloadManager {

	/**
	 * Sole instance; every list, flag and record below is shared by caller threads, the pool's
	 * worker threads and the workHandler thread.
	 */
	INSTANCE;
	/**
	 * Directory that holds finished and temp files; init refuses to run while this is null or
	 * empty.
	 */
	private String workingDir = null;
	/**
	 * Extra margin added to every hasFreeSpace request: 1024*1024*5 = 5,242,880 bytes.
	 */
	private long reservedSpace = 1024 * 1024 * 5;
	/**
	 * Fixes the thread pool size when init runs, and is read again by startWaitingTasks and
	 * pollNext on every call.
	 */
	private int maxConcurrent = 1;
	private int bufferSize = 8192;
	/**
	 * Appended to the derived file name to form the in-progress file, so a name "a.mp4" gives
	 * "a.mp4.tmp".
	 */
	private String tempSuffix = ".tmp";
	/**
	 * Gates all Log output in this class.
	 */
	private boolean debug = false;
	private int timeout = 30000;
	private int defaultLength = -1;
	/**
	 * External storage path with a trailing separator, used by isInStorage to decide whether SD
	 * card checks apply.
	 */
	private String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	private Context context;
	/**
	 * Set by init; createTask rejects every task until it is true.
	 */
	private boolean started = false;
	/**
	 * While true, startNext does nothing, so waiting tasks stay queued.
	 */
	private boolean paused = false;
	/**
	 * Last known connectivity, compared by NetworkReceiver so that only changes trigger pause or
	 * resume.
	 */
	private boolean networkAvailable = false;
	/**
	 * When null, every completed download counts as verified.
	 */
	private FileVerifier fileVerifier;
	private List<DownloadStatus> downloadingTasks = new ArrayList<DownloadStatus>();
	private List<DownloadStatus> pausedTasks = new ArrayList<DownloadStatus>();
	/**
	 * Holds data records rather than tasks, because finished downloads need no running task
	 * object.
	 */
	private List<DownloadTaskData> doneTasks = new ArrayList<DownloadTaskData>();
	private List<DownloadStatus> failedTasks = new ArrayList<DownloadStatus>();
	private List<DownloadStatus> brokenTasks = new ArrayList<DownloadStatus>();
	/**
	 * A no-argument Handler, bound to the Looper of the thread that first loads this enum; all
	 * TaskEvents run there.
	 */
	private final Handler mainHandler = new Handler();
	private List<TaskListener> taskListeners = new ArrayList<TaskListener>();
	private List<InitListener> initListeners = new ArrayList<InitListener>();
	private List<TaskStateListener> stateListeners = new ArrayList<TaskStateListener>();
	private List<CountListener> countListeners = new ArrayList<CountListener>();
	private List<DownloadListener> dramaListeners = new ArrayList<DownloadListener>();
	/**
	 * FIFO queue whose poll and pollNext also submit the task for execution.
	 */
	private TaskQueue waitingTasks = new TaskQueue();
	private ExecutorService executor;
	/**
	 * Set true at the end of restoreTasks.
	 */
	private boolean initialized;

	/**
	 * Returns the live map, so callers see and can change the same records the manager uses.
	 */
	public HashMap<String, DownloadDramaRecord> getDramaRecords() {
		return dramaRecords;
	}

	private NetworkReceiver networkReceiver = new NetworkReceiver();
	/**
	 * Maps each dramaid to its drama and the list of its task data records.
	 */
	private HashMap<String, DownloadDramaRecord> dramaRecords = new HashMap<String, DownloadDramaRecord>();

	public DownloadManager setContext(Context context) {
		this.context = context;
		return this;
	}

	public Context getContext() {
		return context;
	}

	public DownloadManager setWorkingDir(final String workingDir) {
		this.workingDir = workingDir;
		return this;
	}

	public String getWorkingDir() {
		return workingDir;
	}

	public DownloadManager setMaxConcurrent(int maxConcurrent) {
		this.maxConcurrent = maxConcurrent;
		return this;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public boolean isDebug() {
		return debug;
	}

	public int getTimeout() {
		return timeout;
	}

	public String getStorageRoot() {
		return storageRoot;
	}

	public void putDramaRecord(String key, DownloadDramaRecord value) {
		dramaRecords.put(key, value);
	}

	/**
	 * Must be called once, after setContext and setWorkingDir. started is set before restoreTasks
	 * because restoring goes through createTask, which throws unless started is true. dbService
	 * and the executor must also exist first, since restoring reads the database and may submit
	 * tasks at once.
	 */
	public void init() {
		if (context == null || !(context instanceof Context)) {
			throw new RuntimeException("context invalid");
		}
		if (TextUtils.isEmpty(workingDir)) {
			throw new RuntimeException("should set working dir with the method \"setWokringDir\"");
		}
		started = true;
		dbService = new DownloadService(getContext());
		executor = Executors.newFixedThreadPool(maxConcurrent);
		FileNameUtil.ensureDirectory(workingDir);
		// Runs on the calling thread and may already start downloads.
		restoreTasks();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		context.registerReceiver(networkReceiver, mIntentFilter);
		// Read after the receiver is registered, so later broadcasts compare against the state at
		// startup.
		networkAvailable = FileNameUtil.isNetworkConnected(context);
	}

	/**
	 * The whole sequence runs in order on the workHandler thread. The drama is saved, then its
	 * size is computed over the network, then its tasks are queued, and the queueing step only
	 * happens while the drama status is DOWNLOADING.
	 */
	public void startDrama(final DownloadDrama drama) {
		workHandler.post(new Runnable() {
			@Override
			public void run() {
				dbService.updataDrama(drama);
				computeDramaSize(drama.dramaid);
				startDramaTasks(drama.dramaid);

			}
		});
	}

	/**
	 * Sums the Content-Length of each task URL. Asking for identity encoding keeps the length at
	 * the raw byte count. getContentLength returns -1 when the length is unknown, so lengths 100,
	 * -1 and 200 give 299. Any exception, including a dramaid with no record, ends the method
	 * without saving anything.
	 */
	private void computeDramaSize(String dramaid) {
		long totalSize = 0;
		try {
			for (DownloadTaskData task : dramaRecords.get(dramaid).downloadTaskDatas) {
				HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
				conn.setRequestProperty("Accept-Encoding", "identity");
				totalSize += conn.getContentLength();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		DownloadDrama drama = dramaRecords.get(dramaid).downloadDrama;
		// Runs only after every URL was probed. The drama is then saved synchronously on the
		// current thread, and listeners are notified on that same thread.
		drama.totalSize = totalSize;
		dbService.updataDrama(drama);
		for (DownloadListener dramaListener : dramaListeners) {
			dramaListener.onSizeComputed(drama.dramaid, totalSize);
		}
	}

	/**
	 * Called when the network is lost. Iterating from the last task and using offerFirst keeps the
	 * original order at the head of the queue: running [A, B] becomes waiting [A, B, ...]. The
	 * paused flag then stops startNext from picking them up again.
	 */
	public void pauseManager() {
		paused = true;
		for (int index = downloadingTasks.size() - 1; index >= 0; index--) {
			DownloadStatus task = downloadingTasks.get(index);
			task.stop();
			task.setState(DownloadStatus.DownloadState.WAITING);
			waitingTasks.offerFirst(task);
			saveTask(task.getData(), false);
		}
		downloadingTasks.clear();
	}

	/**
	 * Starts as many tasks as there are free slots, capped by the waiting count. With a limit of
	 * 2, 1 running and 3 waiting, one task starts. If more tasks are running than the limit
	 * allows, the size is negative and the loop is skipped.
	 */
	private void startWaitingTasks() {
		int size = Math.min(maxConcurrent - countTasks(DownloadStatus.DownloadState.DOWNLOADING),
				countTasks(DownloadStatus.DownloadState.WAITING));
		while (size > 0) {
			startNext();
			size--;
		}
	}

	/**
	 * Clears the flag before filling slots, because startNext refuses to run while paused is true.
	 */
	public void resumeAll() {
		paused = false;
		startWaitingTasks();
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Created in init; stays null until then.
	 */
	private DownloadService dbService;
	/**
	 * Started in the static initializer, so workHandler runs every posted database write one at a
	 * time, in post order, for the life of the process.
	 */
	private static final HandlerThread workThread = new HandlerThread("download manager database");
	private static final Handler workHandler;
	static {
		workThread.start();
		workHandler = new Handler(workThread.getLooper());
	}

	/**
	 * Makes two passes over the saved records. The first pass re-adds DOWNLOADING records through
	 * addTaskSafely so they join the waiting queue before anything else. The second pass sorts the
	 * other states: FAILED and WAITING records are rewritten as PAUSED, so they need an explicit
	 * resume. After that, drama records are rebuilt and the queue is filled.
	 */
	private void restoreTasks() {
		List<DownloadTaskData> datas = dbService.findAll();
		if (datas == null) {
			return;
		}
		for (DownloadTaskData data : datas) {
			if (data.status == DownloadState.DOWNLOADING) {
				DownloadStatus task = addTaskSafely(data);
				if (task != null) {
					// Runs only after createTask has queued the task, and it may already have been
					// submitted by then.
					task.reset();
				}
			}
		}
		for (DownloadTaskData data : datas) {
			switch (data.status) {
			case PAUSED:
				DownloadStatus task = newTask(data);
				if (task != null) {
					task.reset();
					pausedTasks.add(task);
				}
				break;
			case DONE:
				File file = getDownloadFile(data.url);
				// A null file means no file name could be derived from the URL.
				if (file != null && file.exists()) {
					doneTasks.add(data);
				} else {
					// Posts only a database delete of the record; no file on disk is touched.
					deleteFile(data.url);
				}
				break;
			case FAILED:
				task = newTask(data);
				if (task != null) {
					data.status = DownloadState.PAUSED;
					task.reset();
					pausedTasks.add(task);
					saveTask(task.getData(), false);
				}
				break;
			case WAITING:
				task = newTask(data);
				if (task != null) {
					data.status = DownloadState.PAUSED;
					task.reset();
					pausedTasks.add(task);
					saveTask(task.getData(), false);
				}
				break;
			case DOWNLOADING:

				break;
			}
		}
		List<DownloadDrama> data = dbService.findAllDrama();

		// Both DOWNLOADING and PAUSED dramas come back as PAUSED, matching the task records that
		// were not resumed.
		for (DownloadDrama alldrama : data) {
			if (alldrama.status == DownloadState.DOWNLOADING || alldrama.status == DownloadState.PAUSED) {
				alldrama.status = DownloadState.PAUSED;
			}
			List<DownloadTaskData> tasks = new ArrayList<DownloadTaskData>();
			for (DownloadTaskData downloadTaskData : datas) {
				// dramaid is matched ignoring case. The same data objects given to newTask above
				// are stored here.
				if (downloadTaskData.dramaid.equalsIgnoreCase(alldrama.dramaid)) {
					tasks.add(downloadTaskData);
				}
			}
			DownloadDramaRecord dramaData = new DownloadDramaRecord();
			dramaData.downloadDrama = alldrama;
			dramaData.downloadTaskDatas = tasks;
			dramaRecords.put(alldrama.dramaid, dramaData);
			saveDrama(alldrama);
		}

		initialized = true;
		postTaskEvent(TaskEvent.NA_MGR_INIT, null, null);
		startWaitingTasks();
	}

	/**
	 * Queues every task record of a drama whose status is DOWNLOADING. Duplicates or finished
	 * files are skipped quietly, because addTaskSafely swallows the exceptions.
	 */
	public void startDramaTasks(String dramaid) {
		if (dramaRecords.containsKey(dramaid)) {
			List<DownloadTaskData> datatask = dramaRecords.get(dramaid).downloadTaskDatas;
			DownloadDrama drama = dramaRecords.get(dramaid).downloadDrama;
			for (DownloadTaskData downloadTaskData : datatask) {
				if (drama.status == DownloadState.DOWNLOADING) {
					addTaskSafely(downloadTaskData);
				}
			}
		}

	}

	/**
	 * Add one download task safely If exception throws, return null
	 * 
	 * @param data
	 * @return DownloadTask or null
	 */
	public DownloadStatus addTaskSafely(DownloadTaskData data) {
		DownloadStatus task = null;
		try {
			// Any failure, including TaskExistsException or FileExistsException, results in null;
			// the message is logged only in debug mode.
			task = createTask(data);
		} catch (Exception e) {
			if (isDebug()) {
				Log.e("DownloadManager", "---addTaskSafely---" + e.getMessage());
			}
		}
		return task;
	}

	/**
	 * @return Count of done tasks
	 */
	public int getDoneCount() {
		return doneTasks.size();
	}

	/**
	 * @return All done tasks list
	 */
	public List<DownloadTaskData> getDoneTasks() {
		// Returns the live list, not a copy.
		return doneTasks;
	}

	/**
	 * @param data
	 * @return True if task is done and file exist, otherwise false
	 */
	public boolean isDownloaded(DownloadTaskData data) {
		return isUrlDownloaded(data.url);
	}

	/**
	 * True only when a done record exists and the file length equals totalSize. With totalSize
	 * 1000 and a 999-byte file it returns false, so createTask would accept the URL again.
	 */
	public boolean isUrlDownloaded(String url) {
		DownloadTaskData data = findDoneTask(url);
		if (data != null) {
			File file = getDownloadFile(url);
			if (file.exists() && file.length() == data.totalSize) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Linear scan that returns the first record whose URL matches.
	 */
	public DownloadTaskData findDoneTask(String url) {
		for (DownloadTaskData doneTask : doneTasks) {
			if (doneTask.url.equals(url)) {
				return doneTask;
			}
		}
		return null;
	}

	/**
	 * A substring test, not a prefix test, against the storage root.
	 */
	public boolean isInStorage(String filePath) {
		return !TextUtils.isEmpty(filePath) && filePath.contains(getStorageRoot());
	}

	/**
	 * Create one download task and put it into the waiting queue
	 * 
	 * @param data
	 * @throws MalformedURLException
	 *             Invalid url
	 * @throws TaskExistsException
	 *             Task already exists
	 * @return the new task
	 * @throws FileExistsException
	 *             File already downloaded
	 */
	public DownloadStatus createTask(DownloadTaskData data) throws SdCardMissingException, SdCardReadOnlyException,
			MalformedURLException, TaskExistsException, TaskNotRunningException, FileExistsException {

		// check if task is running
		if (!isStarted()) {
			throw new TaskNotRunningException("下载任务没有运行");
		}

		// check if already exists
		if (isDownloaded(data)) {
			throw new FileExistsException("文件已经存在");
		}

		if (hasTask(data.url)) {
			throw new TaskExistsException("已存在该下载任务");
		}

		if (isInStorage(workingDir)) {
			// check if sdcard mounted
			if (!FileNameUtil.isSdCardMounted()) {
				throw new SdCardMissingException("找不到sd卡");
			}

			// check if sdcard writable
			if (!FileNameUtil.isSdCardWritable()) {
				throw new SdCardReadOnlyException("sd卡不可写");
			}

		}

		DownloadStatus task = newTask(data);

		// A task with no target file is rejected after a toast is shown, before it reaches the
		// queue.
		if (task.getFile() == null) {
			AppToast.ShowToast("url错误");
			throw new MalformedURLException();
		}

		enqueueTask(task);
		return task;
	}

	/**
	 * Synchronized on the manager. It marks the record WAITING, appends it to the tail, saves it,
	 * posts events and then fills free slots. The count event reads getAliveTaskCount only when it
	 * is delivered.
	 */
	private synchronized void enqueueTask(DownloadStatus task) {
		task.getData().status = DownloadState.WAITING;
		waitingTasks.offer(task);
		if (isDebug()) {
			Log.e("DownloadManager", "---addTask---" + task.getName() + "---" + task.getUrl());
		}
		saveTask(task.getData(), false);
		postTaskEvent(TaskEvent.NA_ADD, task);
		postTaskEvent(TaskEvent.NA_COUNT_CHANGE, null);
		startWaitingTasks();
	}

	/**
	 * Searches the five task lists but not doneTasks; use isUrlDownloaded for finished URLs.
	 */
	public boolean hasTask(String url) {
		return getTask(url) != null;
	}

	public DownloadStatus getTask(String url) {
		return findAnyTask(url, false);
	}

	/**
	 * Removes through the iterator, so the list can be changed while it is scanned. Only the first
	 * match is taken, and the method also works on the TaskQueue because it is a List.
	 */
	private synchronized DownloadStatus findTaskInList(String url, boolean remove, List<DownloadStatus> tasks) {
		Iterator<DownloadStatus> it = tasks.iterator();
		while (it.hasNext()) {
			DownloadStatus task = it.next();
			if (task.getUrl().equals(url)) {
				if (remove) {
					it.remove();
				}
				return task;
			}
		}
		return null;
	}

	/**
	 * Lists are searched in a fixed order: downloading, waiting, paused, failed, broken. The first
	 * hit wins, and with remove set only that one entry is taken out.
	 */
	private DownloadStatus findAnyTask(String url, boolean remove) {
		DownloadStatus tempTask;
		if ((tempTask = findTaskInList(url, remove, downloadingTasks)) != null) {
			return tempTask;
		} else if ((tempTask = findTaskInList(url, remove, waitingTasks)) != null) {
			return tempTask;
		} else if ((tempTask = findTaskInList(url, remove, pausedTasks)) != null) {
			return tempTask;
		} else if ((tempTask = findTaskInList(url, remove, failedTasks)) != null) {
			return tempTask;
		} else if ((tempTask = findTaskInList(url, remove, brokenTasks)) != null) {
			return tempTask;
		}
		return null;
	}

	/**
	 * DONE is counted from doneTasks; states with no list give null from getTasksByState and count
	 * as 0.
	 */
	public int countTasks(DownloadState state) {
		if (state == DownloadState.DONE) {
			return getDoneCount();
		}
		List<DownloadStatus> tasks = getTasksByState(state);
		return tasks == null ? 0 : tasks.size();
	}

	/**
	 * Returns live lists; DONE and any state not listed give null.
	 */
	public List<DownloadStatus> getTasksByState(DownloadState state) {
		switch (state) {
		case WAITING:
			return waitingTasks;
		case DOWNLOADING:
			return downloadingTasks;
		case FAILED:
			return failedTasks;
		case BROKEN:
			return brokenTasks;
		case PAUSED:
			return pausedTasks;
		}
		return null;
	}

	/**
	 * Counts every unfinished task whatever its state; done records are excluded.
	 */
	public int getAliveTaskCount() {
		int count = countTasks(DownloadState.DOWNLOADING) // running
				+ countTasks(DownloadState.PAUSED) // paused
				+ countTasks(DownloadState.WAITING) // waiting
				+ countTasks(DownloadState.FAILED) // failed
				+ countTasks(DownloadState.BROKEN);// broken
		if (isDebug()) {
			Log.e("DownloadManager", "---getAliveTaskCount--" + count);
		}
		return count;
	}

	/**
	 * Asking for 10 MiB checks for 15 MiB free, because the reserved 5 MiB is added.
	 */
	public boolean hasFreeSpace(long requiredSpace) {
		return FileNameUtil.hasFreeSpace(workingDir, (reservedSpace + requiredSpace));
	}

	/**
	 * Returns null when FileNameUtil yields no file name for the URL.
	 */
	public File getDownloadFile(String url) {
		String fileName = FileNameUtil.fileNameOf(url);
		return TextUtils.isEmpty(fileName) ? null : new File(workingDir, fileName);
	}

	/**
	 * @param url
	 * @return Temp file
	 */
	public File getTempFile(String url) {
		String fileName = FileNameUtil.fileNameOf(url);
		return TextUtils.isEmpty(fileName) ? null : new File(workingDir, fileName + tempSuffix);
	}

	// \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
	// TASK LISTENER RELATED
	// \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

	public synchronized void addTaskListener(TaskListener listener) {
		taskListeners.add(listener);
	}

	public synchronized void removeTaskListener(TaskListener listener) {
		taskListeners.remove(listener);
	}

	public synchronized void addStateListener(TaskStateListener listener) {
		stateListeners.add(listener);
	}

	public synchronized void removeStateListener(TaskStateListener listener) {
		stateListeners.remove(listener);
	}

	public synchronized void addDramaListener(DownloadListener listener) {
		dramaListeners.add(listener);
	}

	public synchronized void removeDramaListener(DownloadListener listener) {
		dramaListeners.remove(listener);
	}

	// \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
	// TASK RELATED
	// \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

	private void deleteTask(DownloadStatus task) {
		// delete it's file
		if (task != null) {
			task.stop();
			task.cleanup();
			postTaskEvent(TaskEvent.NA_DELETE, task);
			postTaskEvent(TaskEvent.NA_COUNT_CHANGE, null);
			String url = task.getUrl();
			if (task.getFile().exists()) {
				task.getFile().delete();
			}
			if (task.getTempFile().exists()) {
				task.getTempFile().delete();
			}
			deleteFile(url);
		}
	}

	/**
	 * Deleting a running task frees a slot, so waiting tasks are started afterward.
	 */
	public synchronized void removeTask(String url) {
		DownloadStatus task = findAnyTask(url, true);
		if (task != null) {
			deleteTask(task);
		}
		startWaitingTasks();
	}

	/**
	 * deleteTask runs before it.remove, and the iterator removal also works for the TaskQueue.
	 */
	private void clearTasks(List<DownloadStatus> tasks) {
		// clean up downloaded files
		Iterator<DownloadStatus> it = tasks.iterator();
		while (it.hasNext()) {
			DownloadStatus item = it.next();
			deleteTask(item);
			it.remove();
		}
	}

	public synchronized void removeAllTasks() {
		clearTasks(downloadingTasks);
		clearTasks(pausedTasks);
		clearTasks(waitingTasks);
		clearTasks(failedTasks);
		clearTasks(brokenTasks);
		postTaskEvent(TaskEvent.NA_COUNT_CHANGE, null);
	}

	/**
	 * Keeps scanning after a match, so every done record for the URL is removed. The URL goes as
	 * the payload because there is no task object to send.
	 */
	public void deleteDoneTask(String url) {
		Iterator<DownloadTaskData> it = doneTasks.iterator();
		while (it.hasNext()) {
			DownloadTaskData next = it.next();
			if (next.url.equals(url)) {
				File file = getDownloadFile(url);
				if (file.exists()) {
					file.delete();
				}
				postTaskEvent(TaskEvent.NA_DELETE, null, url);
				postTaskEvent(TaskEvent.NA_COUNT_CHANGE, null);
				deleteFile(url);
				it.remove();
			}
		}

	}

	/**
	 * Posts no events, unlike deleteDoneTask.
	 */
	public void deleteAllDoneTasks() {
		Iterator<DownloadTaskData> it = doneTasks.iterator();
		while (it.hasNext()) {
			DownloadTaskData next = it.next();
			File file = getDownloadFile(next.url);
			if (file.exists()) {
				file.delete();
			}
			deleteFile(next.url);
			it.remove();
		}
	}

	public void pauseTask(String url) {
		doPauseTask(url, true);
	}

	/**
	 * Takes the task out of whichever list holds it. Tasks in FAILED, WAITING or DOWNLOADING are
	 * paused and marked PAUSED. Any other state except NONE, for example BROKEN, is added to the
	 * paused list without a status change. A NONE task is removed from its list and not re-added.
	 */
	private synchronized void doPauseTask(String url, boolean startNext) {
		DownloadStatus task = findAnyTask(url, true);
		if (task != null) {
			boolean pause = true;
			DownloadTaskData data = task.getData();
			switch (task.getState()) {
			case FAILED:
			case WAITING:
			case DOWNLOADING:
				task.pause();
				data.status = DownloadState.PAUSED;
				break;
			default:
				if (task.getState().equals(DownloadState.NONE)) {
					pause = false;
				}
				break;
			}
			if (pause) {
				if (isDebug()) {
					Log.e("DownloadManager", "---pauseTask---" + task.getName() + "---" + task.getUrl());
				}
				if (!pausedTasks.contains(task)) {
					pausedTasks.add(task);
				}
				saveTask(data, false);
				postTaskEvent(TaskEvent.NA_PAUSE, task);
			}
			// Pausing may free a running slot, which the next waiting task can then take.
			if (startNext) {
				startWaitingTasks();
			}
		}
	}

	/**
	 * Running tasks go to the paused list first, then waiting ones, keeping both orders. Nothing
	 * is started afterward, because the waiting queue is empty by then.
	 */
	public synchronized void pauseAllTasks() {
		for (DownloadStatus task : downloadingTasks) {
			task.pause();
			DownloadTaskData data = task.getData();
			data.status = DownloadState.PAUSED;
			pausedTasks.add(task);
			postTaskEvent(TaskEvent.NA_PAUSE, task);
			saveTask(data, false);
		}
		downloadingTasks.clear();
		Iterator<DownloadStatus> tasks = waitingTasks.iterator();
		while (tasks.hasNext()) {
			DownloadStatus task = tasks.next();
			task.pause();
			DownloadTaskData data = task.getData();
			data.status = DownloadState.PAUSED;
			pausedTasks.add(task);
			postTaskEvent(TaskEvent.NA_PAUSE, task);
			saveTask(data, false);
		}
		waitingTasks.clear();
	};

	public void resumeTask(String url) {
		requeueTask(findAnyTask(url, false));
	}

	/**
	 * Does nothing for tasks that are already waiting or running. Otherwise the task is removed
	 * from its list and appended to the queue tail without a reset, unlike resumePausedTasks.
	 */
	private synchronized void requeueTask(DownloadStatus downloadTask) {
		if (downloadTask != null) {
			if (downloadTask.getState().equals(DownloadState.WAITING)
					|| downloadTask.getState().equals(DownloadState.DOWNLOADING)) {
				return;
			}
			findAnyTask(downloadTask.getUrl(), true);
			enqueueTask(downloadTask);
		}
	}

	/**
	 * An unknown URL creates a new task; a known one is requeued instead.
	 */
	public void downloadTask(final DownloadTaskData data) {
		DownloadStatus existTaskWithSameUrl = findAnyTask(data.url, false);
		if (existTaskWithSameUrl == null) {
			addTaskSafely(data);
		} else {
			requeueTask(existTaskWithSameUrl);
		}
	}

	/**
	 * The clear happens after the loop, because enqueueTask never touches pausedTasks.
	 */
	public synchronized void resumePausedTasks() {
		for (DownloadStatus task : pausedTasks) {
			task.reset();
			enqueueTask(task);
		}
		pausedTasks.clear();
	}

	/**
	 * retry one download task
	 * 
	 * @param url
	 */
	public synchronized void retryTask(String url) {
		DownloadStatus task = findAnyTask(url, true);
		if (task == null) {
			if (isDebug()) {
				Log.w("DownloadManager", "retryTask---" + url + "-----not found!");
				return;
			}
		} else {
			// findAnyTask above has already removed the task from its list. A BROKEN task loses
			// both files, so it restarts from zero. A DOWNLOADING task is only put back in the
			// running list, and other states are requeued without a reset.
			switch (task.getState()) {
			case FAILED:
				task.reset();
				enqueueTask(task);
				break;
			case BROKEN:
				task.getFile().delete();
				task.getTempFile().delete();
				task.reset();
				enqueueTask(task);
				break;
			case DOWNLOADING:
				downloadingTasks.add(task);
				break;
			default:
				// other state, just re-enqueue
				enqueueTask(task);
				break;
			}
		}
	}

	/**
	 * Failed tasks keep their files and are reset, while broken tasks have both files deleted
	 * first; both lists are cleared after their loops.
	 */
	public synchronized void retryFailedTasks() {
		for (DownloadStatus task : failedTasks) {
			task.reset();
			enqueueTask(task);
		}
		failedTasks.clear();
		for (DownloadStatus task : brokenTasks) {
			task.getFile().delete();
			task.getTempFile().delete();
			task.reset();
			enqueueTask(task);
		}
		brokenTasks.clear();
	}

	// \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
	// INTERNAL METHODS
	// \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

	private void startNext() {
		if (!isPaused()) {
			waitingTasks.pollNext();
		}
	}

	/**
	 * Acts only if the task is still in the running list, so a second completion signal for the
	 * same task changes nothing. Passing verification leads to DONE and a done record, failing it
	 * leads to BROKEN. Waiting tasks are started in every case.
	 */
	private void completeTask(DownloadStatus task) {
		if (isDebug()) {
			Log.e("DownloadManager", "---completeTask---" + task.getName());
		}
		// hold condition whether task complete
		if (downloadingTasks.contains(task)) {
			downloadingTasks.remove(task);
			if (isDebug()) {
				Log.e("DownloadManager", "---completeTask---" + task.getName() + "------" + "2");
			}
			boolean verified = true;
			if (fileVerifier != null) {
				verified = fileVerifier.verify(task);
			}
			if (isDebug()) {
				Log.e("DownloadManager", "---completeTask---" + task.getName() + "------" + verified);
			}
			if (verified) {
				task.getData().status = DownloadState.DONE;
				DownloadTaskData data = task.getData();
				if (!doneTasks.contains(data)) {
					doneTasks.add(data);
				}
				postTaskEvent(TaskEvent.NA_DONE, task);
			} else {
				task.getData().status = DownloadState.BROKEN;
				if (!brokenTasks.contains(task)) {
					brokenTasks.add(task);
				}
				postTaskEvent(TaskEvent.NA_ERROR, task, new BrokenFileException("file broken"));
			}
			saveTask(task.getData(), false);
			postTaskEvent(TaskEvent.NA_COUNT_CHANGE, null);
			updateDramaState(task.getData().dramaid);
		}
		startWaitingTasks();
	}

	/**
	 * Derives a drama's state from its task records, and the checks run in a set order: all PAUSED
	 * gives PAUSED, then all DONE gives DONE, and anything else is DOWNLOADING. With 2 DONE and 1
	 * PAUSED the result is DOWNLOADING, and an empty list gives PAUSED because 0 equals 0.
	 * downloadedSize values are summed into the drama.
	 */
	public void updateDramaState(String dramaid) {
		List<DownloadTaskData> datatask = dramaRecords.get(dramaid).downloadTaskDatas;
		long sizeSum = 0;
		int dwonDoneSum = 0;
		int downLoadingSum = 0;
		int downLoadPausedSum = 0;
		for (DownloadTaskData data : datatask) {
			sizeSum += data.downloadedSize;
			if (data.status == DownloadState.DONE) {
				dwonDoneSum++;
			}
			if (data.status == DownloadState.DOWNLOADING) {
				downLoadingSum++;
			}
			if (data.status == DownloadState.PAUSED) {
				downLoadPausedSum++;
			}
		}
		DownloadState state = DownloadState.NONE;
		if (downLoadPausedSum == datatask.size()) {
			state = DownloadStatus.DownloadState.PAUSED;
		} else if (dwonDoneSum == datatask.size()) {
			state = DownloadStatus.DownloadState.DONE;
		} else {
			state = DownloadStatus.DownloadState.DOWNLOADING;
		}
		DownloadDrama drama = dramaRecords.get(dramaid).downloadDrama;
		drama.status = state;
		drama.downloadedSize = sizeSum;
		saveDramaState(dramaid, sizeSum, state);
		// onDramaDone fires on every call that finds the drama DONE.
		if (state == DownloadState.DONE) {
			for (DownloadListener dramaListener : dramaListeners) {
				dramaListener.onDramaDone(dramaid);
			}
		}
	}

	/**
	 * Only a task still in the running list is moved to failedTasks. The whole drama is paused in
	 * every case, and each listener is told the drama failed.
	 */
	private void failTask(DownloadStatus task, Throwable e) {
		if (downloadingTasks.contains(task)) {
			downloadingTasks.remove(task);
			task.getData().status = DownloadState.FAILED;
			if (!failedTasks.contains(task)) {
				failedTasks.add(task);
			}
			postTaskEvent(TaskEvent.NA_ERROR, task, e);
			saveTask(task.getData(), false);
		}
		pauseDrama(task.getData().dramaid);
		for (DownloadListener dramaListener : dramaListeners) {
			dramaListener.onDramaFailed();
		}
		startWaitingTasks();
	}

	/**
	 * The data object is captured by reference, so the row that is written holds the field values
	 * at the time the runnable runs.
	 */
	private void saveTask(final DownloadTaskData data, boolean checkContains) {
		workHandler.post(new Runnable() {
			@Override
			public void run() {
				dbService.update(data);
			}
		});

	}

	public void saveDramaState(final String dramaid, final long size, final DownloadState state) {
		workHandler.post(new Runnable() {
			@Override
			public void run() {
				dbService.updataDrama(dramaid, size, state);
			}
		});
	}

	public void saveDrama(final DownloadDrama alldrama) {
		workHandler.post(new Runnable() {
			@Override
			public void run() {
				dbService.updataDrama(alldrama);
			}
		});

	}

	/**
	 * Pauses every task of the drama through pauseTask, which may start other waiting tasks after
	 * each one. The drama row is updated synchronously on the caller's thread with size -1, and
	 * the total size is recomputed in the background if it is still unknown.
	 */
	public void pauseDrama(final String dramaid) {
		List<DownloadTaskData> downloadListTasks = dramaRecords.get(dramaid).downloadTaskDatas;
		if (downloadListTasks != null) {
			for (DownloadTaskData task : downloadListTasks) {
				pauseTask(task.url);
			}
			final DownloadState state = DownloadState.PAUSED;
			DownloadDrama drama = dramaRecords.get(dramaid).downloadDrama;
			drama.status = state;
			dbService.updataDrama(dramaid, -1, state);
			if (drama.totalSize <= 0) {
				workHandler.post(new Runnable() {
					@Override
					public void run() {
						computeDramaSize(dramaid);
					}
				});
			}
		}

	}

	/**
	 * Each task record is either created or requeued through downloadTask, then the drama is
	 * marked DOWNLOADING and saved synchronously on the caller's thread.
	 */
	synchronized public void resumeDrama(final String dramaid) {
		List<DownloadTaskData> downloadListTasks = dramaRecords.get(dramaid).downloadTaskDatas;
		if (downloadListTasks != null) {
			for (DownloadTaskData task : downloadListTasks) {
				downloadTask(task);
			}
			final DownloadState dowloading = DownloadState.DOWNLOADING;
			DownloadDrama drama = dramaRecords.get(dramaid).downloadDrama;
			drama.status = dowloading;
			dbService.updataDrama(dramaid, -1, dowloading);
			if (drama.totalSize <= 0) {
				workHandler.post(new Runnable() {
					@Override
					public void run() {
						computeDramaSize(dramaid);
					}
				});
			}
		}

	}

	/**
	 * The whole deletion runs later on the workHandler thread, including removeTask and
	 * deleteDoneTask for each URL, so it happens after any writes already posted.
	 */
	synchronized public void deleteDrama(final String dramaid) {
		workHandler.post(new Runnable() {
			@Override
			public void run() {
				List<DownloadTaskData> downloadListTasks = dramaRecords.get(dramaid).downloadTaskDatas;
				dramaRecords.remove(dramaid);
				dbService.deleteDrama(dramaid);
				for (DownloadTaskData task : downloadListTasks) {
					removeTask(task.url);
					deleteDoneTask(task.url);
				}
			}
		});
	}

	/**
	 * Deletes only the database record for the URL.
	 */
	private void deleteFile(final String url) {
		workHandler.post(new Runnable() {
			@Override
			public void run() {
				dbService.delete(url);
			}
		});

	}

	/**
	 * Each task gets its own callback object that closes over this manager.
	 */
	private DownloadStatus newTask(DownloadTaskData data) {
		TaskCallback callback = new TaskCallback() {

			@Override
			public void onProgress(final DownloadStatus task) {
				// Progress from a task already in the paused list is ignored, so a late report
				// cannot change its drama's state again.
				if (!pausedTasks.contains(task)) {
					List<DownloadTaskData> datatask = dramaRecords.get(task.getData().dramaid).downloadTaskDatas;
					long sizeSum = 0;
					int dwonDoneSum = 0;
					int downLoadingSum = 0;
					int downLoadPausedSum = 0;
					for (DownloadTaskData data : datatask) {
						sizeSum += data.downloadedSize;
						if (data.status == DownloadState.DONE) {
							dwonDoneSum++;
						}
						if (data.status == DownloadState.DOWNLOADING) {
							downLoadingSum++;
						}
						if (data.status == DownloadState.PAUSED) {
							downLoadPausedSum++;
						}
					}
					// Uses the same priority as updateDramaState but only notifies listeners and
					// saves the task, without saving the drama or firing onDramaDone.
					DownloadState state = DownloadState.NONE;
					if (downLoadPausedSum == datatask.size()) {
						state = DownloadStatus.DownloadState.PAUSED;
					} else if (dwonDoneSum == datatask.size()) {
						state = DownloadStatus.DownloadState.DONE;
					} else {
						state = DownloadStatus.DownloadState.DOWNLOADING;
					}
					DownloadDrama drama = dramaRecords.get(task.getData().dramaid).downloadDrama;
					drama.status = state;
					drama.downloadedSize = sizeSum;
					for (DownloadListener dramaListener : dramaListeners) {
						dramaListener.onDramaStateChanged(task.getData().dramaid, sizeSum, state);
					}
					saveTask(task.getData(), true);
					postTaskEvent(TaskEvent.NA_UPDATE, task);
				}
			}

			@Override
			public void onPause(DownloadStatus task) {
			}

			@Override
			public void onError(DownloadStatus task, Throwable e) {
				// A file that already exists is treated as a finished download.
				if (e instanceof FileExistsException) {
					completeTask(task);
				} else {
					if (e instanceof SocketTimeoutException || e instanceof UnknownHostException
							|| e instanceof ConnectTimeoutException || e instanceof RetryableException) {
					} else if (e instanceof IOException) {
					} else if (e instanceof FatalException) {
					} else if (e instanceof SdCardReadOnlyException) {
					} else if (e instanceof SdCardMissingException) {
					}
					// every other error fails the task
					failTask(task, e);
				}

			}

			@Override
			public void onComplete(DownloadStatus task) {
				completeTask(task);
			}

			@Override
			public void onCancel(DownloadStatus task) {
			}

			@Override
			public void onBegin(final DownloadStatus task) {
				postTaskEvent(TaskEvent.NA_BEGIN, task);
			}
		};
		return new DownloadStatus(this, data, workingDir, callback);
	}

	// \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
	// INTER CLASSES
	// \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

	class TaskEventRunnable implements Runnable {

		private TaskEvent event;
		private DownloadStatus task;
		/**
		 * Holds a Throwable for NA_ERROR and a URL String for NA_DELETE of a done record.
		 */
		private Object payload;

		TaskEventRunnable(TaskEvent event, DownloadStatus task, Object payload) {
			this.event = event;
			this.task = task;
			this.payload = payload;
		}

		@Override
		public void run() {
			switch (event) {
			case NA_MGR_INIT:
				for (InitListener stateListener : initListeners) {
					stateListener.onInit();
				}
				break;
			case NA_COUNT_CHANGE:
				for (CountListener cl : countListeners) {
					// The count is computed when the event is delivered, not when it was posted.
					cl.onCountChanged(getAliveTaskCount());
				}
				break;
			case NA_ADD:
			case NA_DONE:
			case NA_DELETE:
			case NA_ERROR:
				for (final TaskStateListener l : stateListeners) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							switch (event) {
							case NA_ADD:
								if (isDebug()) {
									Log.w("DownloadManager", "---NA_ADD--" + task.getName());
								}
								l.onTaskAdded(task);
								break;
							case NA_DONE:
								if (isDebug()) {
									Log.w("DownloadManager", "---NA_DONE--" + task.getName());
								}
								l.onTaskDone(task);
								break;
							case NA_DELETE:
								if (isDebug()) {
									Log.w("DownloadManager", "---NA_DELETE--" + task.getName());
								}
								// task is null when a done record was deleted, so the URL comes
								// from the payload.
								if (task != null) {
									l.onTaskDeleted(task.getUrl());
								} else if (payload != null && payload instanceof String) {
									l.onTaskDeleted((String) payload);
								}
								break;
							case NA_ERROR:
								if (isDebug()) {
									Log.w("DownloadManager", "---NA_ERROR--" + task.getName());
								}
								l.onTaskError(task, (Throwable) payload);
								break;
							default:
								break;
							}
						}
					});
				}

				break;
			case NA_BEGIN:
			case NA_UPDATE:
			case NA_PAUSE:
				for (TaskListener l : taskListeners) {
					switch (event) {
					case NA_BEGIN:
						if (isDebug()) {
							Log.w("DownloadManager", "---NA_BEGIN--" + task.getName());
						}
						l.onTaskBegin(task);
						break;
					case NA_UPDATE:
						if (isDebug()) {
							Log.w("DownloadManager", "---NA_UPDATE--" + task.getName() + task.getProgress());
						}
						// Progress above 100 is not passed on to listeners.
						if (task.getProgress() <= 100) {
							l.onTaskUpdate(task);
						}
						break;
					case NA_PAUSE:
						if (isDebug()) {
							Log.w("DownloadManager", "---NA_PAUSE--" + task.getName());
						}
						l.onTaskPause(task);
						break;
					default:
						break;
					}
				}
				break;
			default:
				break;
			}
		}
	}

	enum TaskEvent {
		NA_MGR_INIT, NA_ADD, NA_BEGIN, NA_UPDATE, NA_SUSPEND, NA_DONE, NA_DELETE, NA_ERROR, NA_COUNT_CHANGE, NA_PAUSE
	}

	private void postTaskEvent(TaskEvent event, DownloadStatus task, Object payload) {
		mainHandler.post(new TaskEventRunnable(event, task, payload));
	}

	private void postTaskEvent(TaskEvent event, DownloadStatus task) {
		postTaskEvent(event, task, null);
	}

	/**
	 * Reacts only to changes against the cached flag, so repeated broadcasts in the same state are
	 * ignored.
	 */
	class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (networkAvailable && !FileNameUtil.isNetworkConnected(context)) {
				networkAvailable = false;
				pauseManager();
			} else if (!networkAvailable && FileNameUtil.isNetworkConnected(context)) {
				networkAvailable = true;
				resumeAll();
			}
		}
	}

	/**
	 * A LinkedList whose get returns null when the index is past the end, and whose poll starts
	 * the task it removes.
	 */
	class TaskQueue extends LinkedList<DownloadStatus> {

		private TaskQueue() {
		}

		@Override
		public DownloadStatus get(int index) {
			return getTaskAt(index);
		}

		@Override
		public DownloadStatus poll() {
			return pollNext();
		}

		/**
		 * Takes the head only when the running list is below maxConcurrent; the task is marked
		 * running, submitted to the executor and added to downloadingTasks. With a limit of 1 and
		 * one task running, it returns null and leaves the queue untouched.
		 */
		public DownloadStatus pollNext() {
			DownloadStatus task = null;
			if (downloadingTasks.size() < maxConcurrent) {
				task = super.poll();
				if (task != null) {
					task.markRunning();
					executor.submit(task);
					downloadingTasks.add(task);
				}
			}
			return task;
		}

		public DownloadStatus getTaskAt(int index) {
			if (index >= size()) {
				return null;
			} else {
				return super.get(index);
			}
		}
	}
}
