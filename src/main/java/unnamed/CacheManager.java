package unnamed;

import android.content.Context;

import com.android.core.entry.Static;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * 数据缓存：按key保存可序列化的Feed及其过期时间，放在内存中，并写入缓存目录下的文件
 * <p>
 * 过期的数据仍然返回，由CacheEntry.expired标明
 */
public class CacheManager {

	public static class CacheEntry implements Serializable {
		private static final long serialVersionUID = 1L;
		public final Serializable data;
		/** 过期时刻（毫秒） */
		public final long expireTime;
		public final boolean expired;

		public CacheEntry(Serializable data, long expireTime) {
			this.data = data;
			this.expireTime = expireTime;
			this.expired = System.currentTimeMillis() > expireTime;
		}
	}

	public static class CacheInfo {
		private final long size;

		public CacheInfo(long size) {
			this.size = size;
		}

		/** 缓存目录占用的字节数 */
		public long getSize() {
			return size;
		}
	}

	private static CacheManager instance;
	private final HashMap<String, CacheEntry> memory = new HashMap<String, CacheEntry>();
	private File cacheRoot;
	private File feedDir;

	private CacheManager() {
	}

	public static synchronized CacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new CacheManager();
		}
		if (instance.cacheRoot == null && context != null && context.getCacheDir() != null) {
			instance.cacheRoot = context.getCacheDir();
			instance.feedDir = new File(instance.cacheRoot, "feed_cache");
		}
		return instance;
	}

	public static CacheManager getInstance() {
		return getInstance(Static.CONTEXT);
	}

	public static CacheManager get(Context context) {
		return getInstance(context);
	}

	/**
	 * 保存数据
	 * @param seconds 有效秒数
	 */
	public synchronized void put(String key, Serializable data, int seconds) {
		if (key == null || data == null) {
			return;
		}
		CacheEntry entry = new CacheEntry(data, System.currentTimeMillis() + seconds * 1000L);
		memory.put(key, entry);
		File file = fileFor(key);
		if (file == null) {
			return;
		}
		ObjectOutputStream out = null;
		try {
			feedDir.mkdirs();
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(entry);
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		} finally {
			close(out);
		}
	}

	/** 取得数据，没有时返回null */
	public synchronized CacheEntry get(String key) {
		if (key == null) {
			return null;
		}
		CacheEntry entry = memory.get(key);
		if (entry == null) {
			entry = read(key);
			if (entry == null) {
				return null;
			}
			memory.put(key, entry);
		}
		return new CacheEntry(entry.data, entry.expireTime);
	}

	/** 清除数据缓存 */
	public synchronized void clearCache() {
		memory.clear();
		delete(feedDir, false);
	}

	/** 清除数据缓存及缓存目录下的所有文件 */
	public synchronized void clearAll() {
		clearCache();
		delete(cacheRoot, false);
	}

	public synchronized CacheInfo getCacheInfo() {
		return new CacheInfo(sizeOf(cacheRoot));
	}

	private CacheEntry read(String key) {
		File file = fileFor(key);
		if (file == null || !file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return (CacheEntry) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return null;
		} finally {
			close(in);
		}
	}

	private File fileFor(String key) {
		if (feedDir == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : digest) {
				name.append(String.format("%02x", b));
			}
			return new File(feedDir, name.toString());
		} catch (Exception e) {
			return new File(feedDir, String.valueOf(key.hashCode()));
		}
	}

	private static void delete(File file, boolean self) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child, true);
			}
		}
		if (self) {
			file.delete();
		}
	}

	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += sizeOf(child);
		}
		return size;
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}
}
