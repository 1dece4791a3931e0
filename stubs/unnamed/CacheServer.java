// Stand-in for the video cache library the app used (not served by any registry). getProxyUrl(url)
// gives the cached copy of a video when it is complete, else the url itself while a copy is fetched
// into getCacheDir()/video-cache.
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CacheServer {
    public final File cacheDir;
    public final long maxCacheSize;
    public final CacheNameGenerator nameGenerator;
    /** urls being fetched now, so none is fetched twice at once */
    public final Set<String> fetching = new HashSet<>();
    // 一个后台线程依次下载
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "video-cache");
            thread.setDaemon(true);
            return thread;
        }
    });

    public CacheServer(Builder builder) {
        cacheDir = new File(builder.context.getCacheDir(), "video-cache");
        maxCacheSize = builder.maxCacheSize;
        nameGenerator = builder.nameGenerator;
    }

    /** The file:// address of the complete cached copy, or the url itself (and a copy is fetched). */
    public String getProxyUrl(final String url) {
        final File file = new File(cacheDir, nameGenerator.generate(url));
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        synchronized (fetching) {
            if (!fetching.add(url)) {
                return url;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, file);
                    trim();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    synchronized (fetching) {
                        fetching.remove(url);
                    }
                }
            }
        });
        return url;
    }

    /** Writes to a temp file and renames it once complete, so only complete copies count. */
    public void download(String url, File file) throws IOException {
        cacheDir.mkdirs();
        File temp = new File(cacheDir, file.getName() + ".download");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("cannot rename " + temp + " to " + file);
            }
        } finally {
            temp.delete();
            connection.disconnect();
        }
    }

    /** Deletes the least recently modified files until the folder is within maxCacheSize. */
    public void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxCacheSize) {
                break;
            }
            long length = f.length();
            if (f.delete()) {
                total -= length;
            }
        }
    }

    public static class Builder {
        public final Context context;
        public long maxCacheSize;
        public CacheNameGenerator nameGenerator;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder maxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public Builder fileNameGenerator(CacheNameGenerator nameGenerator) {
            this.nameGenerator = nameGenerator;
            return this;
        }

        public CacheServer build() {
            return new CacheServer(this);
        }
    }
}
