/*
 * Appends one timestamped line to logging.txt in a "Volume Butler" folder on external storage,
 * creating the folder and file when they are missing. Each entry is the day, month, hours and
 * minutes with no year, then the message, ended by CRLF. Any exception while creating or writing
 * is caught here, so callers never see a failure.
 */
package com.brirotix.volumebutler.resource;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OutputToFile {

   public static void outputToFile( Context context, String msg ) {
      try {
         final String dateMask = "dd-MM HH:mm";
         String dateTime = new SimpleDateFormat( dateMask ).format( new Date() );

         File dir = new File( Environment.getExternalStorageDirectory() + "/Volume Butler" );
         if( !dir.exists() ) dir.mkdir();

         final File loggingFile = new File( Environment.getExternalStorageDirectory() + "/Volume Butler", "logging.txt" );
         // createNewFile leaves an existing file untouched, and the append-mode stream below keeps
         // earlier lines.
         loggingFile.createNewFile();

         // Closed also when writing fails.
         try( FileOutputStream fOut = new FileOutputStream( loggingFile, true ) ) {
            final String logMsg = dateTime + " " + msg + "\r\n";
            Utils.d( logMsg );
            // getBytes uses the platform default charset.
            fOut.write( logMsg.getBytes() );
            fOut.flush();
         }
      } catch( Exception ex ) {
         Utils.e( "Error writing to file: " + ex );
      }
   }
}
