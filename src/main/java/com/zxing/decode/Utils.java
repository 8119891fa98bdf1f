/*
 * Resolves an image Uri returned by the gallery to an absolute file path, or null when it can't. A
 * file Uri gives its path directly. A document Uri (API 19+) is handled by its provider authority:
 * external storage maps to a storage path, while downloads and media are looked up through
 * getDataColumn. Any other content Uri is queried directly. getDataColumn reads the _data column
 * of the first result row and closes its cursor on every path.
 */
package com.zxing.decode;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/*
  扫码用到的工具方法
 */
public class Utils {

    /**
     * 由相册返回的 Uri（file、content 或文档 Uri）取得图片文件的绝对路径，取不到时返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path, so no provider query is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // DocumentsContract exists only from API 19. Document Uris are handled here, before the
        // generic content branch, because they need their id taken apart first.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // An id such as "primary:DCIM/a.jpg" splits into volume and relative path, and one
            // such as "image:12" splits into media type and row id.
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // primary:DCIM/a.jpg
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    // For "primary:DCIM/a.jpg" this gives the external storage directory +
                    // "/DCIM/a.jpg". Ids from other volumes fall through to the null at the end of
                    // the block.
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id already carries the path; substring(4) drops exactly those four
                // characters.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                // Other download ids must be numeric row ids; a non-numeric id throws
                // NumberFormatException and yields null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                // image:12
                Uri contentUri;
                // The prefix picks the table. Any prefix other than video or audio, "image"
                // included, queries the images table.
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                // split[1], the row id, is bound as the argument of "_id=?" instead of being
                // concatenated into the selection.
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * 查询内容提供者中的 _data 列
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Only the _data column is requested.
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // An empty result makes moveToFirst false, so the method returns null; only the first
            // row is read.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            // 提供者不支持 _data 列
        } finally {
            // The finally block closes the cursor even when the return inside the try is taken.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
