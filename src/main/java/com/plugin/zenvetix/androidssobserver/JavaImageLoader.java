/*
 * Looks up the newest image row in the media store on a background thread, and keeps it only if
 * its name and path look like a screenshot and its capture time fits the bridge's last pause or
 * resume. A kept image is decoded from its file path, encoded as PNG on the main thread and passed
 * to the bridge as bytes.
 */
package com.plugin.zenvetix.androidssobserver;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class JavaImageLoader extends AsyncTask<Uri, Void, Bitmap>
{
    public JavaImageLoader(ContentResolver _contentResolver)
    {
        mContentResolver = _contentResolver;
    }

    @Override
    protected Bitmap doInBackground(Uri... _params)
    {
        // Only the first uri is used; a null uri searches the whole external image collection.
        return handleBitmap(_params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap _bitmap)
    {
        // Null means no match or a caught I/O error, so nothing is reported.
        if(_bitmap != null)
        {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 is ignored.
            _bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

            JavaSSBridge.onSSWasTakenCallback(stream.toByteArray());

            // Freed only after its pixels were copied into the stream.
            _bitmap.recycle();
        }
    }

    private Bitmap getBitmapFromUri(Uri _uri) throws IOException
    {
        ParcelFileDescriptor parcelFileDescriptor = mContentResolver.openFileDescriptor(_uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);

        parcelFileDescriptor.close();

        return image;
    }

    private Bitmap handleBitmap(Uri _uri)
    {
        Bitmap bitmap = null;
        Cursor cursor = null;

        try
        {
            // Both queries sort by date taken descending, so moveToFirst lands on the newest
            // image.
            if(_uri == null)
            {
                cursor = getExternalImagesCursor();
            }
            else
            {
                cursor = getCursorByUri(_uri);
            }

            if(cursor != null)
            {
                if(cursor.moveToFirst())
                {
                    long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                    // Example: a pause at 12:00:00 and a capture at 11:59:30 give 30000 ms, which
                    // truncates to 0 minutes and passes; a capture at 11:58:00 gives 2 and fails
                    // unless it is after the resume.
                    Date create = new Date(time);

                    // Only images taken close to the last pause or after the last resume count
                    if(getDateDiff(create, JavaSSBridge.LastPauseTime, TimeUnit.MINUTES) < 1 || JavaSSBridge.LastResumeTime.before(create))
                    {
                        String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                        if(isFileScreenshot(fileName) && isPathScreenshot(filePath))
                        {
                            bitmap = MediaStore.Images.Media.getBitmap(mContentResolver, Uri.fromFile(new File(filePath)));
                        }
                    }
                }
            }
        }
        catch (FileNotFoundException _ex)
        {
            _ex.printStackTrace();
        }
        catch (IOException _ex)
        {
            _ex.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return bitmap;
    }

    /**
     * Returns date2 minus date1; the conversion truncates toward zero, so gaps under one unit give
     * 0 and a later date1 gives a negative value.
     */
    public long getDateDiff(Date date1, Date date2, TimeUnit timeUnit)
    {
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
    }

    private Cursor getCursorByUri(Uri _uri)
    {
        return mContentResolver.query(_uri, PROJECTION, null, null, PROJECTION[2] + " DESC");
    }

    private Cursor getExternalImagesCursor()
    {
        return mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, PROJECTION[2] + " DESC");
    }

    private boolean isFileScreenshot(String _fileName)
    {
        // Case-insensitive, so Screenshot_1.png matches.
        return _fileName.toLowerCase().startsWith(FILE_NAME_PREFIX);
    }

    private boolean isPathScreenshot(String _path)
    {
        // A path containing Pictures/Screenshots/ matches after lowercasing.
        return _path.toLowerCase().contains(PATH_SCREENSHOT);
    }

    /**
     * The sort clauses use index 2, so DATE_TAKEN must stay third.
     */
    private final String[] PROJECTION = new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN};
    private final String FILE_NAME_PREFIX = "screenshot";
    private final String PATH_SCREENSHOT = "screenshots/";
    private ContentResolver mContentResolver = null;
}
