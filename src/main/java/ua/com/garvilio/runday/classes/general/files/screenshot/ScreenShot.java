package ua.com.garvilio.runday.classes.general.files.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.interfaces.files.IWorkWithFiles;

/**
 * Saves a picture of a view as a JPEG in the app's external files folder.
 */
public class ScreenShot implements IWorkWithFiles {
    private Context context;
    private File folder;

    public ScreenShot(Context context) {
        this.context = context;
    }

    /**
     * Draws the laid-out view on white and saves it as folderName/fileName.jpg. The path is
     * returned and also kept in Variables.path_to_cup, which the Google+ share reads.
     */
    public String makeScreen(View view, String folderName, String fileName) {
        folder = new File(context.getExternalFilesDir(null), folderName);
        createFolders();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File file = new File(folder, fileName + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Variables.path_to_cup = file.getAbsolutePath();
        return Variables.path_to_cup;
    }

    @Override
    public void createFolders() {
        folder.mkdirs();
    }
}
