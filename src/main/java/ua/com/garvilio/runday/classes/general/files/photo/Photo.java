/*
 * Loads, stores and shows profile and list pictures in an Android app. Three AsyncTask subclasses
 * fetch a bitmap from a URL on a background thread. Then, on the UI thread, they put it into an
 * ImageView and sometimes into a list item, cropping some results to a circle with
 * getRoundedBitmap. A fourth task writes the fetched picture to portret.jpg in the private
 * "imageDir" directory. Camera results, gallery results and the default drawable go to that same
 * file, and each writer also records its absolute path in ProfileDB and in
 * Variables.path_to_photo. The one-argument showPhotoFromStorage reads that path back from
 * ProfileDB.
 */
package ua.com.garvilio.runday.classes.general.files.photo;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.files.photo.util.Decoder;
import ua.com.garvilio.runday.classes.main.dao.ProfileDB;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.models.Category;
import ua.com.garvilio.runday.classes.run.fragments.friends.models.FriendModel;

public class Photo {

    /**
     * Fetches a friend's picture; position indexes users, and the rounded result is both shown and
     * stored on that FriendModel.
     */
    class BitmapDownloader extends AsyncTask<String, Void, Bitmap> {
        ImageView all_friend_card_image;
        int position;
        List<FriendModel> users;

        public BitmapDownloader(int position, ImageView all_friend_card_image, List<FriendModel> users) {
            this.all_friend_card_image = all_friend_card_image;
            this.position = position;
            this.users = users;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL given to execute is used; a network error or undecodable data
            // leaves mIcon null, and that null is returned.
            String url = urls[0];
            Bitmap mIcon = null;
            try {
                InputStream in = new java.net.URL(url).openStream();
                mIcon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {

            }
            return mIcon;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            try {
                Bitmap roundedBitmap = getRoundedBitmap(result);
                // The view may be null; the list entry is still updated in that case.
                if (all_friend_card_image != null)
                    all_friend_card_image.setImageBitmap(roundedBitmap);
                // If the list has shrunk since the task started, get throws
                // IndexOutOfBoundsException, which is logged, and the view keeps the picture
                // already set on it.
                users.get(position).setBitmap(roundedBitmap);
            } catch (IndexOutOfBoundsException e) {
                Log.d("tag", "IndexOutOfBoundsException - " + e);
            } catch (NullPointerException | IllegalArgumentException e) {
                // A failed download gives a null result, which rounds to a zero-size bitmap.
                Log.d("tag", "IndexOutOfBoundsException - " + e);
            }
        }
    }

    /**
     * Same fetch for food categories but without rounding, so a null result is set on the view and
     * stored on the category as it is.
     */
    class BitmapCategoryDownloader extends AsyncTask<String, Void, Bitmap> {
        ImageView image_view;
        int position;
        List<Category> categories;

        public BitmapCategoryDownloader(int position, ImageView image_view, List<Category> categories) {
            this.image_view = image_view;
            this.position = position;
            this.categories = categories;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap mIcon = null;
            try {
                InputStream in = new java.net.URL(url).openStream();
                mIcon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {

            }
            return mIcon;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            try {
                // A null image_view throws NullPointerException here, which is logged and skips
                // the category update.
                image_view.setImageBitmap(result);
                categories.get(position).setBitmap(result);
            } catch (IndexOutOfBoundsException e) {
                Log.d("tag", "IndexOutOfBoundsException - " + e);
            } catch (NullPointerException e) {
                Log.d("tag", "IndexOutOfBoundsException - " + e);
            }
        }
    }

    /**
     * Shared with the inner tasks: PhotoDownloader reads it for getDir, and loadDefaultPhoto and
     * the one-argument showPhotoFromStorage use it as well.
     */
    private Context context;
    private ProfileDB profileDB;

    /**
     * Downloads the profile picture into internal storage; the URL reaches the task only through
     * execute.
     */
    class PhotoDownloader extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public PhotoDownloader(String URL) {
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap mIcon = null;
            try {
                InputStream in = new java.net.URL(url).openStream();
                mIcon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {

            }
            // getDir creates imageDir on first use, so the file can be opened without checking the
            // directory.
            File directory = new ContextWrapper(context).getDir("imageDir", Context.MODE_PRIVATE);
            File portret = new File(directory, "portret.jpg");
            // The path is saved to the database before the file is written, so it is recorded
            // whether or not the write below succeeds.
            profileDB.updatePathToLocalIconFile(portret.getAbsolutePath());

            try {
                FileOutputStream fos = new FileOutputStream(portret);
                // Stored as PNG under the .jpg name, and PNG ignores the quality value. A null
                // mIcon throws here, the handler catches it, and the freshly opened file may be
                // left empty.
                mIcon.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set from the background thread, after the write attempt.
            Variables.path_to_photo = portret.getAbsolutePath();
            return mIcon;

        }
    }

    /**
     * Shows a URL picture cropped to a circle in the given view.
     */
    class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public ImageDownloader(ImageView bmImage) {
            this.bmImage = bmImage;

        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap mIcon = null;
            try {
                InputStream in = new java.net.URL(url).openStream();
                mIcon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {

            }
            return mIcon;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // A null download makes getRoundedBitmap throw; the exception is caught, result
                // stays null, and setImageBitmap(null) then clears the view.
                result = getRoundedBitmap(result);
            } catch (NullPointerException | IllegalArgumentException e) {
                e.printStackTrace();
            }

            Log.d("photo", "result - " + result);
            bmImage.setImageBitmap(result);
        }
    }

    public Photo(Context context) {
        this.context = context;
        profileDB = new ProfileDB(context);
    }

    /**
     * Saves the camera thumbnail from the intent's "data" extra as JPEG at quality 20 into
     * portret.jpg.
     */
    public void startActivityResultForCamera(Intent data, Context context) {

        int compressPhotoInPercent = 20;
        Bitmap imageBitmap = getAndSaveBitmap(data);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // With no bitmap the exception is swallowed and bytes stays empty, so a zero-length
            // portret.jpg is written below.
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, compressPhotoInPercent, bytes);
        } catch (NullPointerException e) {

        }
        File directory = new ContextWrapper(context).getDir("imageDir", Context.MODE_PRIVATE);
        File portrait = new File(directory, "portret.jpg");
        // The old picture is removed and the file recreated, so nothing of the previous photo
        // remains.
        if (portrait.exists())
            portrait.delete();
        try {
            portrait.createNewFile();
            FileOutputStream fo = new FileOutputStream(portrait);
            fo.write(bytes.toByteArray());
            fo.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Both path stores are updated even if the write failed.
        Variables.path_to_photo = portrait.getAbsolutePath();
        profileDB.updatePathToLocalIconFile(portrait.getAbsolutePath());
        Log.d("photo", "path in  startActivityResultForCamera:" + Variables.path_to_photo);
    }

    /**
     * Resolves the picked content URI to a file path through the MediaStore DATA column, then
     * decodes the image, rotates it upright and stores it as portret.jpg.
     */
    public void startActivityResultForGallery(Intent data, Context context) {

        int compressPhotoInPercent = 20;
        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        // A provider that gives no file path for the picture leaves the stored photo as it is.
        if (picturePath == null) return;
        Bitmap imageBitmap = new Decoder().decodeURI(picturePath);
        // The EXIF orientation is turned into degrees, for example ORIENTATION_ROTATE_90 gives 90,
        // and the bitmap is rotated by that amount.
        imageBitmap = new Decoder().rotateBitmap(imageBitmap, new Photo(context).getImageOrientation(picturePath));
        File directory = new ContextWrapper(context).getDir("imageDir", Context.MODE_PRIVATE);
        File portrait = new File(directory, "portret.jpg");
        if (portrait.exists())
            portrait.delete();

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(portrait);
            // PNG ignores the quality of 20, so the gallery picture is stored lossless under the
            // .jpg name.
            imageBitmap.compress(Bitmap.CompressFormat.PNG, compressPhotoInPercent, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Variables.path_to_photo = portrait.getAbsolutePath();
        profileDB.updatePathToLocalIconFile(portrait.getAbsolutePath());
        Log.d("photo", "path in  startActivityResultForGallery:" + Variables.path_to_photo);
    }

    /**
     * Returns null when the intent or its extras are null, because the NullPointerException is
     * caught.
     */
    private Bitmap getAndSaveBitmap(Intent data) {
        Bitmap imageBitmap = null;
        try {
            imageBitmap = (Bitmap) data.getExtras().get("data");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return imageBitmap;
    }

    /**
     * Starts the task; execute is meant to be called on the UI thread, and the view is set later.
     */
    public void showPhotoFromUrl(ImageView imageView, String URL) {
        ImageDownloader imageDownloader = new ImageDownloader(imageView);
        imageDownloader.execute(URL);
    }

    /**
     * The result arrives asynchronously and is written to users at position when the download
     * finishes.
     */
    public void addPhotoFromUrlToFriendCollection(String URL, ImageView all_friend_card_image, int position, List<FriendModel> users) {
        BitmapDownloader bitmapDownloader = new BitmapDownloader(position, all_friend_card_image, users);
        bitmapDownloader.execute(URL);
    }

    public void addPhotoFromUrlToFoodCategoryCollection(String URL, ImageView image_view, int position, List<Category> categories) {
        BitmapCategoryDownloader bitmapDownloader = new BitmapCategoryDownloader(position, image_view, categories);
        bitmapDownloader.execute(URL);
    }

    /**
     * Reads the stored path through a new ProfileDB; a non-null bitmap is rounded, and a null one
     * clears the view.
     */
    public void showPhotoFromStorage(ImageView imageView) {
        Log.d("photo", "showPhotoFromStorage");

        try {
            String path = new ProfileDB(context).getPathToLocalIconFile();

            Log.d("photo2", "path in showPhotoFromStorage - " + path + "");

            Bitmap imageBitmap = new Decoder().decodeURI(path);
            if (imageBitmap != null)
                imageBitmap = getRoundedBitmap(imageBitmap);
            imageView.setImageBitmap(imageBitmap);
        } catch (NullPointerException e) {
            Log.d("photo", "NullPointerException - " + e);
        }
    }

    /**
     * Same as the one-argument version, but uses the caller's path instead of the database.
     */
    public void showPhotoFromStorage(ImageView imageView, String path) {
        Log.d("photo", "showPhotoFromStorage()");
        Log.d("photo", "path = " + path);
        try {
            Log.d("photo", "path - " + path);
            Bitmap imageBitmap = new Decoder().decodeURI(path);
            Log.d("photo", "imageBitmap - " + imageBitmap);
            if (imageBitmap != null)
                imageBitmap = getRoundedBitmap(imageBitmap);
            imageView.setImageBitmap(imageBitmap);
        } catch (NullPointerException e) {
            Log.d("photo", "NullPointerException - " + e);
        }
    }

    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees, for example
     * ORIENTATION_ROTATE_270 gives 270. Flipped or transposed values, a missing tag and an
     * IOException all give 0.
     */
    public int getImageOrientation(String imagePath) { ////////////// узнаем, как изображение было изначально повёрнуто
        int rotate = 0;
        try {

            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;


    }

    /**
     * Returns at once; the file and both path stores are updated later, on the task's thread.
     */
    public void downloadPhotoFromUrlToInternalStorage(String URL) {
        Log.d("profile1","downloadPhotoFromUrlToInternalStorage");
        try {
            PhotoDownloader photoDownloader = new PhotoDownloader(URL);
            photoDownloader.execute(URL);
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        }

    }

    /**
     * Crops to a square of the shorter side, anchored at the top left, and masks it with a circle.
     * A null bitmap leaves both sizes at 0, so createBitmap throws IllegalArgumentException, which
     * callers catch.
     */
    public Bitmap getRoundedBitmap(Bitmap bitmap) {
        // установка различных параметров
        int originalWidth = 0;
        int originalHeight = 0;

        try {
            originalWidth = bitmap.getWidth();
            originalHeight = bitmap.getHeight();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        Bitmap roundBitmap;
        float r;
        if (originalWidth > originalHeight) {
            roundBitmap = Bitmap.createBitmap(originalHeight, originalHeight, Bitmap
                    .Config.ARGB_8888);
            // Integer division runs before the float conversion: a height of 201 gives r = 100,
            // and a 300x200 input gives a 200x200 bitmap with r = 100.
            r = originalHeight / 2;
        } else {
            roundBitmap = Bitmap.createBitmap(originalWidth, originalWidth, Bitmap
                    .Config.ARGB_8888);
            r = originalWidth / 2;
        }
        Canvas canvas = new Canvas(roundBitmap);
        Paint color = new Paint();
        // Source and destination are the same full-size rect, so the picture is drawn unscaled at
        // the origin and clipped by the square; for 300x200, the left 200 columns are kept.
        Rect rect = new Rect(0, 0, originalWidth, originalHeight);
        // отрисовка
        color.setAntiAlias(true);
        // Starts fully transparent so that the corners outside the circle stay clear.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(r, r, r, color);
        // режим отображения
        color.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, color);
        return roundBitmap;
    }

    /**
     * Replaces portret.jpg with the bundled user drawable, saved as PNG, after first recording its
     * path in both stores.
     */
    public void loadDefaultPhoto() {
        Log.d("photo", "loadDefaultPhoto()");
        File directory = new ContextWrapper(context).getDir("imageDir", Context.MODE_PRIVATE);
        File portret = new File(directory, "portret.jpg");
        profileDB.updatePathToLocalIconFile(portret.getAbsolutePath());
        Variables.path_to_photo = portret.getAbsolutePath();
        // The old file is removed before the new stream opens it again.
        portret.delete();
        Bitmap portretBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.user);
        try {
            FileOutputStream fos = new FileOutputStream(portret);
            portretBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
