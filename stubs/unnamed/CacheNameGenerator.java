// Stand-in for the video cache library's file name generator (an Md5FileNameGenerator-like class,
// not served by any registry): the cached copy of a url is named by the MD5 of the url.
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheNameGenerator {

    /** MD5 hex of the url, plus the url's extension (".mp4") if it has one. */
    public String generate(String url) {
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        String extension = "";
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        if (dot > slash && dot < path.length() - 1 && path.length() - dot <= 5) {
            extension = path.substring(dot);
        }
        return md5(url) + extension;
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
