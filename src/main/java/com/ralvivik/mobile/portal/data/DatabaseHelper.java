package com.ralvivik.mobile.portal.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the database file bundled with the app; onCreate and onUpgrade do nothing, so the schema
 * comes entirely from the copied file.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {


    private static String databaseName = "portalDB"; // name of the database in the assets and in the database directory
    private final String databaseDir;    
    private SQLiteDatabase database;
    private final Context context; 
   

    public DatabaseHelper(final Context context) { 

            super(context, databaseName, null, 1);
            this.context = context;
            this.databaseDir = context.getDatabasePath(databaseName).getParent() + "/";
    }	
  
       
    /**
    * Copies the bundled database from the assets into the database directory if it does not exist yet
    * */
    public final void copyDatabase() throws IOException { 

       // Copies only when the file can't be opened; an existing database is never replaced.
       if(!databaseExists()){

			// Opening the database first creates the databases directory so the FileOutputStream
			// below can write into it.
			this.getReadableDatabase();

			try { 
			     
				InputStream myInput = this.context.getAssets().open(databaseName);             
			    String outFileName = databaseDir + databaseName; 
			 
				OutputStream myOutput = new FileOutputStream(outFileName); 
			 
				byte[] buffer = new byte[1024];
				
				// read returns -1 at end of stream, which ends the loop; zero also ends it.
				for (int length; (length = myInput.read(buffer)) > 0;){
						myOutput.write(buffer, 0, length); 
					}
			 
			           myOutput.flush();
			           myOutput.close(); 
					myInput.close();
			 
			}
			catch (IOException e){ 
	            // Any copy failure is turned into an Error, which stops the app instead of leaving
	            // it without data.
	            throw new Error("Error copying database");
	        }     
		}
	}
    
    /**
     * Checks if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean databaseExists(){ 

        SQLiteDatabase checkDB = null;

        try{
        	
            String myPath = databaseDir + databaseName;
            // Opening read-write fails with SQLiteException when the file is missing or
            // unreadable, and checkDB then stays null.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE); 
            checkDB.close();

    	}
        catch(SQLiteException e) {
        }

        if(checkDB != null){
            
            checkDB.close(); 
        }
 
        return checkDB != null;
    }
    
    @Override	
    public final synchronized void close() {    
        if(this.database != null){
              
            this.database.close();            
        }    
          
        super.close();    
    }    
    
    @Override	

    public final void onCreate(final SQLiteDatabase db){	
    	
    }     
    
    @Override	
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    	
    }    
        
    
}
