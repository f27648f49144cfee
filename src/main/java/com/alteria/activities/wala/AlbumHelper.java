/*
 * Reads images from external MediaStore storage through one lazily created instance. It produces
 * two cached results: images grouped into buckets, and a flat list sorted by modified date, newest
 * first. init has to run before any query, because contentResolver is null until then. Both
 * builders look up each image's thumbnail path in an id-keyed map filled by getThumbnail. Each
 * cached list is rebuilt only when the caller passes refresh=true or the list hasn't been built
 * yet.
 */
package com.alteria.activities.wala;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.alteria.model.ImageBucket;
import com.alteria.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Album polling helper class.
 */
public class AlbumHelper {

    private List<ImageBucket> bucketList;
    private List<ImageItem> imageList;

    private Context context;
    private ContentResolver contentResolver;

    /**
     * Created on the first getHelper call and reused afterwards.
     */
    private static AlbumHelper instance;

    private AlbumHelper() {
    }

    /**
     * Checks for null a second time inside the lock, so two threads arriving together create only
     * one instance.
     */
    public static AlbumHelper getHelper() {
        if (instance == null) {
            synchronized (AlbumHelper.class) {
                if (instance == null) {
                    instance = new AlbumHelper();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // The first context wins. Later init calls, even with a different context, are ignored.
        if (this.context == null) {
            this.context = context;
            contentResolver = context.getContentResolver();
        }
    }

    /**
     * Reads image index and path from cursors.
     * 
     * @return A map of id-path pairs.
     */
    public SparseArray<String> getThumbnail() {
        String[] projection = { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA };
        Cursor cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null,
                null, null);
        // Returns null rather than an empty map when the query returns no cursor or no rows, so
        // callers must check for null.
        SparseArray<String> thumbnailList = null;
        if (cursor != null && cursor.moveToFirst()) {
            thumbnailList = new SparseArray<String>();
            int thumbnailPathIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            int thumbnailImageIDIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);

            do {
                int imageID = cursor.getInt(thumbnailImageIDIndex);
                String path = cursor.getString(thumbnailPathIndex);
                // Keyed by IMAGE_ID, so if one image has several thumbnails, the last one read
                // replaces the others.
                thumbnailList.put(imageID, path);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return thumbnailList;
    }

    /**
     * Reads photo album and all images from cursors.
     */
    private void buildImagesBucketList() {
        bucketList = new ArrayList<ImageBucket>();
        ImageBucket bucket;

        // Groups images by BUCKET_ID as the cursor is walked, so images from one bucket end up
        // together even when the rows are interleaved.
        SparseArray<ImageBucket> bucketCache = new SparseArray<ImageBucket>();

        // Queries all thumbnails.
        SparseArray<String> thumbnailList = getThumbnail();
        
        // Queries all image source files with _ID, bucket, path etc.
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
        Cursor cursorTmp = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                null);
        if (cursorTmp != null && cursorTmp.moveToFirst()) {
            // getColumnIndexOrThrow throws IllegalArgumentException if a requested column is
            // missing.
            int photoIDIndex = cursorTmp.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int photoPathIndex = cursorTmp.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int photoNameIndex = cursorTmp.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int photoTitleIndex = cursorTmp.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
            int photoSizeIndex = cursorTmp.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            int bucketDisplayNameIndex = cursorTmp.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cursorTmp.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int picasaIdIndex = cursorTmp.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);

            do {
                int photoID = cursorTmp.getInt(photoIDIndex);
                String photoName = cursorTmp.getString(photoNameIndex);
                String photoPath = cursorTmp.getString(photoPathIndex);
                String photoTitle = cursorTmp.getString(photoTitleIndex);
                String photoSize = cursorTmp.getString(photoSizeIndex);
                String bucketDisplayName = cursorTmp.getString(bucketDisplayNameIndex);
                int bucketId = cursorTmp.getInt(bucketIdIndex);
                String picasaId = cursorTmp.getString(picasaIdIndex);

                // The first image in a bucket creates it and supplies its name. count goes up once
                // per image, so it always equals imageList.size().
                bucket = bucketCache.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucketCache.put(bucketId, bucket);
                    bucket.imageList = new ArrayList<ImageItem>();
                    bucket.bucketName = bucketDisplayName;
                }
                bucket.count++;
                ImageItem imageItem = new ImageItem();
                imageItem.setPictureid(photoID + "");
                imageItem.setPictureUrl(photoPath);
                // A thumbnail lookup runs only when the map exists.
                if(thumbnailList != null) {
                    imageItem.setThumbnailPath(thumbnailList.get(photoID));
                }
                if (imageItem.getThumbnailPath() == null) {
                    imageItem.setThumbnailPath(photoPath);
                }
                bucket.imageList.add(imageItem);

            } while (cursorTmp.moveToNext());
        }
        if (cursorTmp != null) {
            cursorTmp.close();
        }
        
        // Converts all of parsed the image source buckets into a bucket list.
        for (int i = 0, size = bucketCache.size(); i < size; ++i) {
            bucket = bucketCache.valueAt(i);
            bucketList.add(bucket);
        }
    }

    /**
     * Refreshes the photo album.
     * 
     * @param refresh
     *            Refreshes album.
     * @return The album photos.
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        // Equivalent to refresh || bucketList == null.
        if (refresh || (!refresh && bucketList == null)) {
            buildImagesBucketList();
        }
        return bucketList;
    }

    /**
     * Pre-loads image lists into memory.
     */
    private void buildImagesItemList() {
        imageList = new ArrayList<ImageItem>();
        SparseArray<String> thumbnailList = getThumbnail();

        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

        // The sort order makes this list differ from the bucket lists, which are left in the
        // provider's default order.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                "date_modified DESC");
        
        if (cursor != null && cursor.moveToFirst()) {
            int photoIDIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

            int photoPathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            
            do {
                int photoID = cursor.getInt(photoIDIndex);
                String photoPath = cursor.getString(photoPathIndex);
                ImageItem imageItem = new ImageItem();
                imageItem.setPictureid(photoID + "");
                imageItem.setPictureUrl("file://" + photoPath);
                if (thumbnailList != null) {
                    imageItem.setThumbnailPath(thumbnailList.get(photoID));
                    if (imageItem.getThumbnailPath() != null) {
                        imageItem.setThumbnailPath("file://" + imageItem.getThumbnailPath());
                    }
                }
                imageList.add(imageItem);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Gets native system image array.
     * 
     * @param refresh
     *            Refreshes current buffer.
     * @return Image list.
     */
    public List<ImageItem> getImagesList(boolean refresh) {
        // Same caching rule as the bucket list: rebuild on refresh or when the list hasn't been
        // built yet.
        if (refresh || (!refresh && imageList == null)) {
            buildImagesItemList();
        }
        return imageList;
    }

    /**
     * Matches the bucketId argument against the image _ID column and returns the DATA path of the
     * first row. Returns null when nothing matches or the query gives no cursor.
     */
    String getOriginalImagePath(String bucketId) {
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media._ID + "=?",
                new String[] { bucketId }, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

}
