/*
 * Copies a database file from the app's private databases folder to Download/shows.sqlite on
 * external storage, then shows the result in a Toast. Because a Toast is shown on both success and
 * failure, it should be called from a thread with a Looper, such as the main thread. The streams
 * are closed in finally as well, so a failed copy leaves no open handles.
 */
package com.rennevia.bkaudiosongsone.database;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppDBCopyUtils {

    public static void copyDBToDevice(Context iContext, String iDBName ){
        InputStream myInput = null;
        OutputStream myOutputStream = null;
        try {
            //DB Path
            String currentDBPath = "/data/data/" + iContext.getPackageName() + "/databases/"+iDBName;
            // Source DB
            myInput = new FileInputStream(new File(currentDBPath));
            // mkdir creates only this last folder, so the external storage root must already
            // exist.
            File destDir = new File(Environment.getExternalStorageDirectory().toString() + "/Download");
            if(!destDir.exists()){
                destDir.mkdir();
            }
            // The file name is fixed whatever iDBName is, so each copy overwrites the previous
            // one.
            File destFile = new File(destDir.getAbsolutePath() + "/shows.sqlite");
            if(!destFile.exists()){
                destFile.createNewFile();
            }
            myOutputStream = new FileOutputStream(destFile);

            // transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the file, which ends the loop because the test is
            // greater than zero.
            while ((length = myInput.read(buffer)) > 0) {
                Log.d("DebugConfigOperations",""+length);
                myOutputStream.write(buffer, 0, length);
            }
            // Close and clear the streams
            myOutputStream.flush();
            myOutputStream.close();
            myInput.close();

            Log.d("DebugConfigOperations","copy done");

            // The Toast shows the absolute destination path, so the user can find the copy.
            Toast.makeText(iContext,
                    " Database Copied to : "+destFile.getAbsolutePath(), Toast.LENGTH_LONG).show();

        }catch (FileNotFoundException e){
            // This catches a missing source database as well as a destination that cannot be
            // opened for writing.
            Toast.makeText(iContext,
                    " Database Copy failed."+e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }catch (IOException e){
            Toast.makeText(iContext,
                    " Database Copy failed."+e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }finally {
            // A failed copy skips the closes above; closing again does no harm.
            try {
                if (myOutputStream != null) myOutputStream.close();
                if (myInput != null) myInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
