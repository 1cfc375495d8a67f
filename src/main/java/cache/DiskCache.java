/*
 * Stores JSON objects as files in one directory, naming each file from the key's hash and length.
 * Every successful put then trims the directory, deleting files oldest-modified first until both
 * the total byte size and the file count are within the limits. Reads return null for a missing
 * entry, and they delete an entry that cannot be read or parsed.
 */
package cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * 接口结果的磁盘缓存，每个 key 一个文件；超过大小或个数上限时先删除最旧的文件
 */
public class DiskCache {

	private final File dir;
	private final long maxSize;
	private final int maxCount;

	private DiskCache(File dir, long maxSize, int maxCount) {
		this.dir = dir;
		this.maxSize = maxSize;
		this.maxCount = maxCount;
		dir.mkdirs();
	}

	/**
	 * Builds a new instance on each call, so the synchronized methods only serialize calls made on
	 * the same instance.
	 */
	public static DiskCache get(File dir, long maxSize, int maxCount) {
		return new DiskCache(dir, maxSize, maxCount);
	}

	private File fileOf(String key) {
		return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
	}

	public synchronized void put(String key, JSONObject value) {
		byte[] data = value.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
		try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
			out.write(data);
		} catch (IOException e) {
			// A failed write skips trim and returns silently.
			return;
		}
		trim();
	}

	public synchronized JSONObject getJSONObject(String key) {
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return new JSONObject(new String(data, 0, read, java.nio.charset.StandardCharsets.UTF_8));
		} catch (Exception e) {
			// Whether the read or the JSON parse failed, the file is dropped, so the next lookup
			// is a plain miss.
			file.delete();
			return null;
		}
	}

	/** 与 getJSONObject 相同 */
	public JSONObject getJson(String key) {
		return getJSONObject(key);
	}

	public synchronized boolean remove(String key) {
		return fileOf(key).delete();
	}

	private void trim() {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		int count = files.length;
		// With maxCount 3 and 5 files, the two oldest files are deleted. The loop stops as soon as
		// both limits hold, and it checks the size limit the same way.
		for (int i = 0; i < files.length && (size > maxSize || count > maxCount); i++) {
			size -= files[i].length();
			count--;
			files[i].delete();
		}
	}
}
